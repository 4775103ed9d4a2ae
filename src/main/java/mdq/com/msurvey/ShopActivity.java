/*
 * Loads the first page of shop prizes from the server and lists them. onCreate wires the list and
 * the back button, then calls loadData. loadData posts the session and user id from
 * LocalPreference. The response is parsed on HttpUtil's worker thread into a new list and stored
 * in dataList. A message to the handler then moves to the main thread to set the adapter and
 * update the load tip.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mdq.com.msurvey.adapter.PrizeListRecycleAdapter;
import mdq.com.msurvey.adapter.ShopListRecycleAdapter;
import mdq.com.msurvey.bean.Prize;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 积分商城: the shop's prizes with their points.
 */
public class ShopActivity extends Activity {
	RecyclerView shopListView = null;
	TextView loadtipTV = null;
	ArrayList<Prize> dataList = null;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. It is
	 * only sent after dataList is assigned, so the size check never sees null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shopListView.setAdapter(new ShopListRecycleAdapter(dataList, ShopActivity.this));
			// An empty page keeps the tip visible with a no-records text; otherwise the tip is
			// hidden.
			if (dataList.size() == 0) {
				loadtipTV.setText("未查询到记录");
			} else {
				loadtipTV.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		shopListView = (RecyclerView) findViewById(R.id.shopListView);
		shopListView.setLayoutManager(new LinearLayoutManager(this));
		loadtipTV = (TextView) findViewById(R.id.shoploadtipTV);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadData();
	}

	public void loadData() {
		String url = UrlUtil.domainURL + "/IFindShopList.mdq";
		String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
		long userId = SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L);
		// start=0 always asks for the first page, sized by PrizeListRecycleAdapter.COUNT_PER_PAGE;
		// without a stored login the params carry userId 0 and an empty sessionId.
		String params = "userId=" + userId + "&sessionId=" + sessionId + "&start=0&num=" + PrizeListRecycleAdapter.COUNT_PER_PAGE;
		HttpUtil.doPostAsyn(url, params, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				System.out.println(result);
				try {
					JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
					// Any status other than 1, or a parse error such as the empty body sent after
					// a failed request, leaves the list and tip unchanged.
					if (json.getInt("status") == 1) {
						JSONArray array = json.getJSONArray("data");
						ArrayList<Prize> prizes = new ArrayList<Prize>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							Prize prize = new Prize();
							prize.setId(item.getInt("id"));
							prize.setTitle(item.getString("title"));
							prize.setPoints(item.getInt("points"));
							prizes.add(prize);
						}
						dataList = prizes;
						handler.sendMessage(new Message());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
