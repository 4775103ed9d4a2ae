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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mdq.com.msurvey.adapter.PointsListRecycleAdapter;
import mdq.com.msurvey.bean.Points;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PointsActivity extends Activity {
    // 定义下拉刷新的组件
    SwipeRefreshLayout swipeRefreshPoints = null;
    // 定义显示的组件
    LoadMoreRecyclerView pointsListView = null;
    // 存放数据
    ArrayList<Points> dataList = null;
    // 定义数据显示的适配器
    PointsListRecycleAdapter adapter = null;
    // 总记录数
    private int totalCount = 0;
    // 加载的是第几页
    private int page = 0;
    // 是否初始化
    boolean isInit = true;
    // 加载提示文字
    TextView loadtipTV = null;
    // 按钮
    ImageButton backBtn = null;

    /**
     * 自定义Handler
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so the network callback hands its results
        // here instead of touching views itself. Here page is the activity field, not the loadData
        // parameter.
        public void handleMessage(Message msg) {
            // what 1: the page was refused or could not be read. The spinner stops and the gate
            // opens on the same page, so a pull or a scroll asks for it again.
            if (msg.what == 1) {
                if (page > 0) {
                    page--;
                }
                isInit = true;
                pointsListView.notifyMoreFinish(true);
                swipeRefreshPoints.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // 如果适配器没有，则创建
            if (adapter == null) {
                // 创建适配器
                adapter = new PointsListRecycleAdapter(dataList);
            } else {
                // 把查询的数据添加到适配器里
                adapter.addDatas(dataList);
            }
            // Rounds the page count up: with 10 per page, 25 records give 3 pages and 20 give 2.
            // When the response has no totalCount this gives 0 pages.
            int maxPage = totalCount % PointsListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount / PointsListRecycleAdapter.COUNT_PER_PAGE : totalCount / PointsListRecycleAdapter.COUNT_PER_PAGE + 1;
            // 设置总页数
            adapter.setTotalPage(maxPage);
            // Only a new adapter is put in: putting it in again for a further page would throw the
            // list back to its top. hasMore is asked once this page's count is known.
            if (pointsListView.getAdapter() != adapter) {
                // 创建布局管理器
                pointsListView.switchLayoutManager(new LinearLayoutManager(PointsActivity.this));
                // 设置适配器
                pointsListView.setAdapter(adapter);
            }
            // 返回是否还有下一页
            pointsListView.notifyMoreFinish(adapter.hasMore(page));
            // 设置提示消息不可见
            loadtipTV.setVisibility(View.GONE);
            // 设置下拉组件不显示刷新状态
            swipeRefreshPoints.setRefreshing(false);
            // 通知适配器刷新数据
            adapter.notifyDataSetChanged();
            // 当数据为空的时候
            if (dataList == null || dataList.size() == 0) {
                // 设置加载更多在不能用
                pointsListView.setAutoLoadMoreEnable(false);
                // 判断是否为第一页
                if (page == 0) {
                    // 设置显示的加载提示
                    loadtipTV.setText("未查询到记录");
                    // 设置提示信息可见
                    loadtipTV.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        // 获取返回按钮组件
        backBtn = findViewById(R.id.backBtn);
        // 获取下拉刷新组件
        swipeRefreshPoints = findViewById(R.id.pointsSwipeView);
        // The indicator ends 24dp down, converted to pixels for this screen, for example 48 px at
        // density 2.0. false means it does not scale while appearing.
        swipeRefreshPoints.setProgressViewOffset(
                false,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        // 设置下拉刷新的监听事件
        swipeRefreshPoints.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 设置需要再次刷新
                isInit = true;
                // 设置加载更多为可用
                pointsListView.setAutoLoadMoreEnable(true);
                // 设置查询的数据为第一页
                page = 0;
                // 加载数据
                loadData(page);
            }
        });
        // 获取recycleView
        pointsListView = findViewById(R.id.pointsListView);
        // 创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        pointsListView.setLayoutManager(layoutManager);
        // Item changes do not change the list's own size, so adapter updates can skip a full
        // relayout.
        pointsListView.setHasFixedSize(true);
        // 设置加载更多的监听
        pointsListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                // The load runs 1000 ms later. isInit is set first because loadData does nothing
                // while it is false. The handler asks hasMore once the response has arrived.
                pointsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置下拉组件不显示刷新状态
                        swipeRefreshPoints.setRefreshing(false);
                        // 设置需要再次刷新
                        isInit = true;
                        // 页数加1
                        page += 1;
                        // 加载数据
                        loadData(page);
                    }
                }, 1000);
            }
        });
        // 设置加载更多可用
        pointsListView.setAutoLoadMoreEnable(true);
        // 获取显示文字的组件
        loadtipTV = findViewById(R.id.pointsloadtipTV);
        // 设置返回按钮的监听
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 执行返回按钮动作
                onBackPressed();
            }
        });
    }

    /**
     * 加载数据
     * @param page 要加载的页数，从0开始
     */
    public void loadData(int page) {
        // 判断是否需要刷新
        if (isInit) {
            // 设置初始状态为已刷新
            isInit = false;
            // 设置下拉列表为刷新状态
            swipeRefreshPoints.setRefreshing(true);
            // 查询的URL地址
            String url = UrlUtil.domainURL + "/IFindPointsList.mdq";
            // 请求完成的回调函数
            HttpUtil.CallBack cb = null;
            // isInit is cleared before the request goes out, so later calls do nothing until pull
            // to refresh, load more or a failed answer sets it true again. If an exception is
            // thrown here, the flag stays false.
            try {
                // 加载第一页时重置适配器
                if (page == 0) {
                    // Dropping the adapter makes the next response build a new list instead of
                    // appending to the old rows.
                    adapter = null;
                }
                // 获取本地的方式获取用户会话ID
                String sessionId = SharedPrefsUtil.getValue(PointsActivity.this, "LocalPreference", "sessionId", "");
                // 拼接参数
                String params = "userId=" + SharedPrefsUtil.getValue(PointsActivity.this, "LocalPreference", "userId", 0L) + "&sessionId=" + sessionId;
                // start is a record offset, not a page number: page 2 with 10 per page sends
                // start=20&num=10. With no stored user, userId goes as 0 and sessionId as empty.
                String pageInfo = "&start=" + page * PointsListRecycleAdapter.COUNT_PER_PAGE + "&num=" + PointsListRecycleAdapter.COUNT_PER_PAGE;
                params += pageInfo;
                // 请求之后的回调
                cb = new HttpUtil.CallBack() {
                    @Override
                    public void onRequestComplete(final String result) {
                        // 在这里根据返回内容执行具体的逻辑
                        System.out.println(result);
                        // 解析返回的内容
                        JSONTokener jsonTokener = new JSONTokener(result);
                        try {
                            // 解析返回的数据
                            JSONObject json = (JSONObject) jsonTokener.nextValue();
                            // Only status 1 sends the page. Any other status, or a missing field
                            // or bad date caught below, sends what 1, which stops the refresh
                            // indicator and leaves the list as it is.
                            int status = json.getInt("status");
                            if (json.has("totalCount")) {
                                totalCount = json.getInt("totalCount");
                            } else {
                                totalCount = 0;
                            }
                            // 查询成功则解析数据
                            if (status == 1) {
                                JSONArray array = json.getJSONArray("data");
                                // 格式化时间
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String createdate;
                                dataList = new ArrayList<Points>();
                                for (int i=0;array!=null && i<array.length(); i++) {
                                    JSONObject tmp = array.getJSONObject(i);
                                    // 解析日期
                                    createdate = tmp.getString("createDate");
                                    // An entry whose createDate fails Validator.isNotNull gets a
                                    // null date. A date that does not match yyyy-MM-dd HH:mm
                                    // throws and drops the whole page.
                                    Points detail = new Points(tmp.getInt("userId"), tmp.getInt("countVal"),
                                            Validator.isNotNull(createdate) ? df.parse(createdate) : null,
                                            tmp.getString("note"));
                                    dataList.add(detail);
                                }
                                // 显示消息Handler
                                Message msg = new Message();
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1);
                            e.printStackTrace();
                        }
                    }
                };
                HttpUtil.doPostAsyn(url, params, cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Loads page 0 only while isInit is true. Once the first load clears it, a resume does
        // nothing unless something set the flag again.
        super.onResume();
        // 加载数据
        loadData(0);
    }
}
