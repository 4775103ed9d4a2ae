/*
 * Shows the user's messages as a paged list with pull-to-refresh and scroll-to-load-more. loadData
 * posts one request per page, with offset pageIndex times COUNT_PER_PAGE. Its callback parses the
 * reply into a new dataList and hands it to the handler, which creates the adapter or appends to
 * it and updates the refresh spinner, load-more state and tip text. The fields isInit, page,
 * adapter, dataList and totalCount are shared between the listeners, the callback and the handler.
 * Refresh returns to page 0 and rebuilds the adapter; load-more asks for the next page after a
 * one-second delay.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eric.util.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.adapter.MessageListRecycleAdapter;
import mdq.com.msurvey.bean.Msgs;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageActivity extends Activity {
	SwipeRefreshLayout swipeRefreshMessage = null;
	LoadMoreRecyclerView messageListView = null;
	/**
	 * Replaced on every successful reply, so it holds only the latest page, which the handler then
	 * hands to the adapter.
	 */
	List<Msgs> dataList = null;
	MessageListRecycleAdapter adapter = null;
	/**
	 * Set from the reply's totalCount, or 0 when that key is missing, and turned into a page count
	 * by the handler.
	 */
	private int totalCount = 0;
	/**
	 * Index of the page most recently asked for; the handler reads it for hasMore and for the
	 * empty-list tip.
	 */
	private int page = 0;
	/**
	 * loadData does nothing unless this is true, and clears it when a request starts. Only a
	 * failed response resets it, so later onResume calls send no request unless refresh or
	 * load-more set it again.
	 */
	boolean isInit = true;
	TextView loadtipTV = null;
	ImageButton backBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		swipeRefreshMessage = (SwipeRefreshLayout) findViewById(R.id.messageSwipeView);
		swipeRefreshMessage.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		swipeRefreshMessage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reopens the request gate, turns auto load-more back on in case an empty
				// page turned it off, and restarts from page 0, which drops the adapter.
				isInit = true;
				messageListView.setAutoLoadMoreEnable(true);
				page = 0;
				loadData(page);
			}
		});
		messageListView = (LoadMoreRecyclerView) findViewById(R.id.messageListView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		messageListView.setLayoutManager(layoutManager);
		messageListView.setHasFixedSize(true);
		messageListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				messageListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshMessage.setRefreshing(false);
						isInit = true;
						// The pre-increment makes page hold the page being requested; the failure
						// path in the handler steps it back.
						loadData(++page);
					}
				}, 1000);
			}
		});
		messageListView.setAutoLoadMoreEnable(true);
		loadtipTV = (TextView) findViewById(R.id.messageloadtipTV);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivity.this.onBackPressed();
			}
		});
	}

	public void loadData(int pageIndex) {
		if (isInit) {
			isInit = false;
			// The spinner starts here, and the handler stops it on both the success and the
			// failure path.
			swipeRefreshMessage.setRefreshing(true);
			String url = UrlUtil.domainURL + "/IFindMessageList.mdq";
			try {
				// Page 0 drops the adapter so the handler builds a new one instead of appending to
				// the old rows.
				if (pageIndex == 0)
					adapter = null;
				String sessionId = SharedPrefsUtil.getValue(this,
						"LocalPreference", "sessionId", "");
				long userId = SharedPrefsUtil.getValue(this,
						"LocalPreference", "userId", 0L);
				StringBuilder params = new StringBuilder();
				params.append("userId=" + userId + "&sessionId=" + sessionId);
				// The offset is in rows. For example, with a page size of 10, page 2 sends
				// start=20&num=10.
				params.append("&rflag=-1&start="
						+ (pageIndex * MessageListRecycleAdapter.COUNT_PER_PAGE));
				params.append("&num=" + MessageListRecycleAdapter.COUNT_PER_PAGE);
				HttpUtil.doPostAsyn(url, params.toString(), new HttpUtil.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						System.out.println(result);
						JSONTokener jts = new JSONTokener(result);
						try {
							JSONObject json = (JSONObject) jts.nextValue();
							int status = json.getInt("status");
							// totalCount is read before status is checked, so a reply with a
							// status other than 1 can still set it.
							totalCount = json.has("totalCount") ? json
									.getInt("totalCount") : 0;
							if (status == 1) {
								JSONArray data = json.getJSONArray("data");
								Msgs msg = null;
								JSONObject item = null;
								String dateStr = null;
								SimpleDateFormat formate = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								dataList = new ArrayList<Msgs>();
								for (int i = 0; data != null
										&& i < data.length(); i++) {
									item = data.getJSONObject(i);
									msg = new Msgs();
									dateStr = item.getString("date");
									msg.setDate(Validator.isNotNull(dateStr) ? formate
											.parse(dateStr) : null);
									msg.setId(item.getInt("id"));
									msg.setContent(item.getString("content"));
									msg.setSubject(item.getString("subject"));
									msg.setReadFlag(item.getInt("readFlag"));
									dataList.add(msg);
								}
								// A new Message has what 0, which sends the handler down its
								// success path.
								Message mess = new Message();
								handler.sendMessage(mess);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							// Bad JSON, a missing key or a date that does not parse ends on the
							// same failure path as a refused request.
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built when the activity is constructed, so it is bound to the main thread's looper, and the
	 * views it touches are changed on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1: the page was refused or could not be read. The spinner stops and the gate
			// opens on the same page, so a pull or a scroll asks for it again.
			if (msg.what == 1) {
				if (page > 0)
					page--;
				isInit = true;
				messageListView.notifyMoreFinish(true);
				swipeRefreshMessage.setRefreshing(false);
				loadtipTV.setText("加载失败，请下拉刷新重试");
				loadtipTV.setVisibility(View.VISIBLE);
				return;
			}
			// A null adapter, after page 0 or on the first load, means a new adapter; otherwise
			// this page's rows are appended.
			if (adapter == null)
				adapter = new MessageListRecycleAdapter(dataList);
			else
				adapter.addDatas(dataList);
			// The total page count is rounded up. For example, with a page size of 10, 23 records
			// give 23/10 = 2 plus 1 = 3 pages, 20 give exactly 2, and 0 give 0.
			adapter.setTotalPage(totalCount
					% MessageListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount
					/ MessageListRecycleAdapter.COUNT_PER_PAGE
					: (totalCount / MessageListRecycleAdapter.COUNT_PER_PAGE) + 1);
			// Only a new adapter is put in: putting it in again for a further page would throw
			// the list back to its top. hasMore is asked once this page's count is known.
			if (messageListView.getAdapter() != adapter) {
				messageListView.switchLayoutManager(new LinearLayoutManager(
						MessageActivity.this));
				messageListView.setAdapter(adapter);
			}
			messageListView.notifyMoreFinish(adapter.hasMore(page));
			loadtipTV.setVisibility(View.GONE);
			swipeRefreshMessage.setRefreshing(false);
			// Redraws the list after rows were added to an adapter that was already set.
			adapter.notifyDataSetChanged();
			// An empty page turns auto load-more off so scrolling stops asking for more. The "no
			// records" tip appears only when page 0 is empty.
			if (dataList == null || dataList.size() == 0) {
				messageListView.setAutoLoadMoreEnable(false);
				if (page == 0) {
					loadtipTV.setText("未查询到记录");
					loadtipTV.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// This is where page 0 is first loaded, since onCreate itself sends no request.
		this.loadData(0);
	}

}
