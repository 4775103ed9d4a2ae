/*
 * Lists records (date, operation, subject) fetched from the server for the user id kept in
 * preferences, in a list that pages in as it scrolls and starts over at page 0 on a pull. loadData
 * posts the stored user id and session id with an item offset and page size; the async callback
 * parses the answer into dataList and totalCount and signals the handler, which builds or extends
 * the adapter and settles the spinner, the load-more footer and the tip text. page, isInit,
 * adapter and dataList are shared by these paths, and isInit lets one request run at a time.
 */
package mdq.com.msurvey;

import android.annotation.SuppressLint;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.adapter.BadRecordListRecycleAdapter;
import mdq.com.msurvey.bean.BadRecord;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BadRecordActivity extends Activity {
    SwipeRefreshLayout swipeRefreshBadrecord = null;
    LoadMoreRecyclerView badrecordListView = null;
    /**
     * Holds only the page last received, replaced on each status-1 answer; the adapter keeps the
     * rows gathered so far.
     */
    List<BadRecord> dataList = null;
    BadRecordListRecycleAdapter adapter = null;
    /**
     * Row count the last answer reported, or 0 when it carried none; it drives the adapter's page
     * total.
     */
    private int totalCount = 0;
    /**
     * Zero-based index of the page last asked for; load-more raises it before the request and a
     * failed answer lowers it back.
     */
    private int page = 0;
    /**
     * Gate for loadData: true means a request may start.
     */
    boolean isInit = true;
    TextView loadtipTV = null;
    ImageButton backBtn = null;
    /**
     * Built on the thread that creates the activity, so the view work below happens there; an
     * empty message (what 0) means dataList and totalCount already hold the new page.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // what 1: the page was refused or could not be read. The spinner stops and the gate
            // opens on the same page, so a pull or a scroll asks for it again.
            if(msg.what==1){
                // Page 0 stays at 0, since there is no earlier page to fall back to.
                if(page>0){
                    page--;
                }
                isInit = true;
                badrecordListView.notifyMoreFinish(true);
                swipeRefreshBadrecord.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // A null adapter means a first page, since loadData clears it for start 0; otherwise
            // the page is appended to the rows already shown.
            if(adapter==null) {
                adapter = new BadRecordListRecycleAdapter(dataList);
            }else{
                adapter.addDatas(dataList);
            }
            // Rounds up: if COUNT_PER_PAGE were 10, a totalCount of 25 gives 3 pages, 20 gives 2
            // and 0 gives 0.
            adapter.setTotalPage(totalCount % BadRecordListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount / BadRecordListRecycleAdapter.COUNT_PER_PAGE : (totalCount / BadRecordListRecycleAdapter.COUNT_PER_PAGE) + 1);


            // Only a new adapter is put in: putting it in again for a further page would throw the
            // list back to its top. hasMore is asked once this page's count is known.
            if(badrecordListView.getAdapter()!=adapter){
                badrecordListView.switchLayoutManager(new LinearLayoutManager(BadRecordActivity.this));
                badrecordListView.setAdapter(adapter);
            }
            badrecordListView.notifyMoreFinish(adapter.hasMore(page));
            loadtipTV.setVisibility(View.GONE);
            swipeRefreshBadrecord.setRefreshing(false);
            adapter.notifyDataSetChanged();
            // An empty page stops auto load-more until a pull turns it back on; only an empty
            // first page shows the no-records tip, while a later empty page leaves the shown rows
            // in place.
            if(dataList==null||dataList.size()==0){
                badrecordListView.setAutoLoadMoreEnable(false);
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
        setContentView(R.layout.activity_badrecord);


        backBtn = (ImageButton) findViewById(R.id.backBtn);
        swipeRefreshBadrecord = (SwipeRefreshLayout) this.findViewById(R.id.badrecordSwipeView);
        // The spinner comes to rest 24dp below the top, turned into pixels by screen density, e.g.
        // 48 px at density 2.0; the cast drops any fraction.
        swipeRefreshBadrecord.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,getResources().getDisplayMetrics()));

        swipeRefreshBadrecord.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // Opens the gate, turns load-more back on after an empty page stopped it, and
                // starts over from page 0, which also drops the old adapter inside loadData.
                isInit = true;
                badrecordListView.setAutoLoadMoreEnable(true);
                page = 0;
                loadData(page);
            }
        });


        badrecordListView = (LoadMoreRecyclerView) findViewById(R.id.badrecordListView);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(BadRecordActivity.this);
        badrecordListView.setLayoutManager(recycleLayoutManager);
        //如果列表自身尺寸不随内容变化，设置这个选项可以提高性能
        badrecordListView.setHasFixedSize(true);
        badrecordListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener(){
            @Override
            public void onLoadMore(){
                // The request waits one second after the list asks for more; the pull spinner is
                // stopped first because loadData shows it again.
                badrecordListView.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        swipeRefreshBadrecord.setRefreshing(false);
                        isInit = true;
                         // Page advances before the request.
                         loadData(++page);
                    }
                }, 1000);
            }
        });
        //初始时可以自动加载更多，也可以主动及进入界面就调用onLoadMore进行加载
         badrecordListView.setAutoLoadMoreEnable(true);


        loadtipTV = (TextView) findViewById(R.id.badrecordloadtipTV);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    /**
     * Runs only while isInit is true and clears it, so overlapping calls are dropped. A later
     * onResume does nothing until refresh, load-more or a failed answer sets the flag again.
     */
    public void loadData(int start){
        if(isInit) {
            isInit = false;
            swipeRefreshBadrecord.setRefreshing(true);
            String sendURL = UrlUtil.domainURL + "/IFindBadRecordList.mdq";

            try {
                // Dropping the adapter makes the handler build a fresh one, so a reload replaces
                // the rows instead of appending; the old adapter stays on screen until the answer
                // arrives.
                if(start==0){
                    adapter = null;
                }
                String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
                String data = "userId=" + SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L)+"&sessionId="+sessionId;
                // start is an item offset, not a page number: with 10 per page, page 2 posts
                // start=20&num=10.
                String data_start = "&start=" + (start * BadRecordListRecycleAdapter.COUNT_PER_PAGE);
                String data_num = "&num=" + BadRecordListRecycleAdapter.COUNT_PER_PAGE;
                data = data + data_start + data_num;
                HttpUtil.doPostAsyn(sendURL, data, new HttpUtil.CallBack() {

                    @Override
                    public void onRequestComplete(String result) {
                        System.out.println(result);
                        JSONTokener jsonTokener = new JSONTokener(result);
                        try {
                            // A body that is not a JSON object throws here and ends in what 1, as
                            // does a missing status.
                            JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                            int status = jsonObj.getInt("status");
                            if (jsonObj.has("totalCount")) {
                                totalCount=jsonObj.getInt("totalCount");
                            } else {
                                totalCount=0;
                            }
                            // Only status 1 builds a new dataList and posts it to the handler; any
                            // other status, like an unreadable answer, posts what 1.
                            if (status == 1) {
                                JSONArray array = jsonObj.getJSONArray("data");
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                JSONObject jobj = null;
                                BadRecord badrecord = null;
                                dataList = new ArrayList<BadRecord>();
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    jobj = array.getJSONObject(i);
                                    badrecord = new BadRecord();
                                    // A createDate not in yyyy-MM-dd HH:mm form throws and fails
                                    // the whole page, while a value Validator.isNotNull rejects
                                    // leaves the date null.
                                    String value = jobj.getString("createDate");
                                    badrecord.setDate(Validator.isNotNull(value) ? dateFormat.parse(value) : null);
                                    badrecord.setOperation(jobj.getString("operation"));
                                    badrecord.setSubject(jobj.getString("subject"));
                                    dataList.add(badrecord);
                                }

                                // A new Message has what 0, which the handler takes as success.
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
        // Runs the first load when the screen appears, since isInit starts true.
        loadData(0);
    }
}
