/*
 * Lists feedback entries the server holds for the user id kept in preferences, in a list that
 * pages in as it scrolls and restarts at page 0 on a pull, with a button that opens
 * FeedbackAddActivity. loadData posts the stored user id, session id, an item offset and the page
 * size; the async callback parses the answer into dataList and totalCount and signals the handler,
 * which creates or extends the adapter and updates the spinner, footer and tip. page, isInit,
 * adapter and dataList are shared by these paths, and isInit lets a single request run at a time.
 */
package mdq.com.msurvey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.adapter.FeedBackListRecycleAdapter;
import mdq.com.msurvey.bean.FeedBack;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackActivity extends Activity {
    SwipeRefreshLayout swipeRefreshFeedback = null;
    LoadMoreRecyclerView feedbackListView = null;
    /**
     * Only the latest page, replaced on every status-1 answer; rows from earlier pages live in the
     * adapter.
     */
    List<FeedBack> dataList = null;
    FeedBackListRecycleAdapter adapter = null;
    /**
     * Total entries reported by the last answer, 0 when the key is absent.
     */
    private int totalCount = 0;
    /**
     * Zero-based page last requested; raised before a load-more request and lowered again when
     * that request fails.
     */
    private int page = 0;
    /**
     * True while a new request may start; loadData clears it on entry.
     */
    boolean isInit = true;
    TextView loadtipTV = null;
    ImageButton backBtn = null;
    ImageButton addFeedbackBtn = null;
    /**
     * Bound to the thread that constructs the activity, so view updates run there; what 0 signals
     * that dataList and totalCount hold a fresh page, what 1 a failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // what 1: the page was refused or could not be read. The spinner stops and the gate
            // opens on the same page, so a pull or a scroll asks for it again.
            if(msg.what==1){
                // At page 0 there is no earlier page, so it stays put.
                if(page>0){
                    page--;
                }
                isInit = true;
                feedbackListView.notifyMoreFinish(true);
                swipeRefreshFeedback.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // A null adapter marks a first page, because loadData nulls it for start 0; any other
            // page is added to the existing rows.
            if(adapter==null) {
                adapter = new FeedBackListRecycleAdapter(dataList);
            }else{
                adapter.addDatas(dataList);
            }
            // Ceiling division: if COUNT_PER_PAGE were 10, totalCount 31 gives 4 pages, 30 gives 3
            // and 0 gives 0.
            adapter.setTotalPage(totalCount % FeedBackListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount / FeedBackListRecycleAdapter.COUNT_PER_PAGE : (totalCount / FeedBackListRecycleAdapter.COUNT_PER_PAGE) + 1);


            // Only a new adapter is put in: putting it in again for a further page would throw the
            // list back to its top. hasMore is asked once this page's count is known.
            if(feedbackListView.getAdapter()!=adapter){
                feedbackListView.switchLayoutManager(new LinearLayoutManager(FeedbackActivity.this));
                feedbackListView.setAdapter(adapter);
            }
            feedbackListView.notifyMoreFinish(adapter.hasMore(page));
            loadtipTV.setVisibility(View.GONE);
            swipeRefreshFeedback.setRefreshing(false);
            adapter.notifyDataSetChanged();
            // An empty page halts auto load-more until a pull re-enables it; the no-records tip
            // appears only when that empty page is page 0, so a later empty page keeps the current
            // rows.
            if(dataList==null||dataList.size()==0){
                feedbackListView.setAutoLoadMoreEnable(false);
                if(page==0){
                    loadtipTV.setText("未查询到记录");
                    loadtipTV.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);


        backBtn = (ImageButton) findViewById(R.id.backBtn);
        addFeedbackBtn=(ImageButton)findViewById(R.id.addFeedbackBtn);
        swipeRefreshFeedback = (SwipeRefreshLayout) this.findViewById(R.id.feedbackSwipeView);
        // The spinner settles 24dp from the top, converted to pixels by density, e.g. 72 px at
        // density 3.0, with the fraction cut by the cast.
        swipeRefreshFeedback.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefreshFeedback.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // Reopens the gate, re-enables load-more that an empty page may have switched off,
                // and resets to page 0 so loadData also discards the old adapter.
                isInit = true;
                feedbackListView.setAutoLoadMoreEnable(true);
                page = 0;
                loadData(page);
            }
        });

        feedbackListView = (LoadMoreRecyclerView) findViewById(R.id.feedbackListView);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(FeedbackActivity.this);
        feedbackListView.setLayoutManager(recycleLayoutManager);
        //如果列表自身尺寸不随内容变化，设置这个选项可以提高性能
        feedbackListView.setHasFixedSize(true);
        feedbackListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener(){
            @Override
            public void onLoadMore(){
                // Waits one second before asking for the next page; the pull spinner is hidden
                // first, and loadData then shows it again.
                feedbackListView.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        swipeRefreshFeedback.setRefreshing(false);
                        isInit = true;
                        // Increments page before requesting it.
                        loadData(++page);
                    }
                }, 1000);
            }
        });
        //初始时可以自动加载更多，也可以主动及进入界面就调用onLoadMore进行加载
        feedbackListView.setAutoLoadMoreEnable(true);

        loadtipTV = (TextView) findViewById(R.id.feedbackloadtipTV);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        addFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the add form from the button's context; when it closes, onResume calls
                // loadData(0), which acts only if isInit is true.
                Intent intent = new Intent(v.getContext(), FeedbackAddActivity.class);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Guarded by isInit and clears it first, so a second call before refresh, load-more or a failed
     * answer sets it again is ignored.
     */
    public void loadData(int start){
        if(isInit) {
            isInit = false;
            swipeRefreshFeedback.setRefreshing(true);
            String sendURL = UrlUtil.domainURL + "/IFindFeedbackList.mdq";

            try {
                // A null adapter makes the handler build a new one so a reload replaces the list
                // rather than appending; the previous rows stay visible until the answer comes.
                if(start==0){
                    adapter = null;
                }
                String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
                String data = "userId=" + SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L)+"&sessionId="+sessionId;
                // The server takes an item offset: with 10 per page, page 3 sends start=30&num=10.
                String data_start = "&start=" + (start * FeedBackListRecycleAdapter.COUNT_PER_PAGE);
                String data_num = "&num=" + FeedBackListRecycleAdapter.COUNT_PER_PAGE;
                data = data + data_start + data_num;
                HttpUtil.doPostAsyn(sendURL, data, new HttpUtil.CallBack() {

                    @Override
                    public void onRequestComplete(String result) {
                        System.out.println(result);
                        JSONTokener jsonTokener = new JSONTokener(result);
                        try {
                            // An answer that is not a JSON object throws here and reaches the
                            // handler as what 1; so does a missing status.
                            JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                            int status = jsonObj.getInt("status");
                            if (jsonObj.has("totalCount")) {
                                totalCount=jsonObj.getInt("totalCount");
                            } else {
                                totalCount=0;
                            }
                            // Only status 1 replaces dataList and sends the page to the handler;
                            // other statuses and unreadable answers send what 1.
                            if (status == 1) {
                                JSONArray array = jsonObj.getJSONArray("data");
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                JSONObject jobj = null;
                                FeedBack feedback = null;
                                dataList = new ArrayList<FeedBack>();
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    jobj = array.getJSONObject(i);
                                    feedback = new FeedBack();
                                    // A date not matching yyyy-MM-dd HH:mm throws and fails the
                                    // whole page; a value Validator.isNotNull rejects leaves the
                                    // date null.
                                    String value = jobj.getString("date");
                                    feedback.setDate(Validator.isNotNull(value) ? dateFormat.parse(value) : null);
                                    // getInt and getString throw when a key is missing, so one
                                    // incomplete entry fails the whole page.
                                    feedback.setId(jobj.getInt("id"));
                                    feedback.setContent(jobj.getString("content"));
                                    feedback.setFeedback(jobj.getString("feedback"));
                                    // The entry's own type and status go to Qtype and Qstatus;
                                    // they are separate from the answer's top-level status read
                                    // above.
                                    feedback.setQtype(jobj.getString("type"));
                                    feedback.setQstatus(jobj.getString("status"));
                                    dataList.add(feedback);

                                }

                                // A fresh Message carries what 0, the success case in the handler.
                                Message message = new Message();
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Loads page 0 on first display, because isInit starts true.
        loadData(0);
    }
}
