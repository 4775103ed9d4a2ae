package mdq.com.msurvey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eric.util.Validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.adapter.PrizeListRecycleAdapter;
import mdq.com.msurvey.bean.Prize;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PrizeActivity extends Activity {

    // 订单类型下拉框
    Spinner orderType;
    // 定义下拉刷新的组件
    SwipeRefreshLayout swipeRefreshPrize = null;
    // 定义显示的组件
    LoadMoreRecyclerView prizeListView = null;
    // 存放数据
    List<Prize> dataList = null;
    // 定义数据显示的适配器
    PrizeListRecycleAdapter adapter = null;
    // 总记录数
    private int totalCount = 0;
    // 加载的是第几页
    private int page = 0;
    // 是否初始化的标识符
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
                prizeListView.notifyMoreFinish(true);
                swipeRefreshPrize.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // 如果适配器没有，则创建
            if (adapter == null) {
                // 创建适配器
                adapter = new PrizeListRecycleAdapter(dataList);
            } else {
                // 把查询的数据添加到适配器里
                adapter.addDatas(dataList);
            }
            // Rounds the page count up: with 10 per page, 25 records give 3 pages and 20 give 2.
            // When the response has no totalCount this gives 0 pages.
            int maxPage = totalCount % PrizeListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount / PrizeListRecycleAdapter.COUNT_PER_PAGE : totalCount / PrizeListRecycleAdapter.COUNT_PER_PAGE + 1;
            // 设置总页数
            adapter.setTotalPage(maxPage);
            // Only a new adapter is put in: putting it in again for a further page would throw the
            // list back to its top. hasMore is asked once this page's count is known.
            if (prizeListView.getAdapter() != adapter) {
                // 创建布局管理器
                prizeListView.switchLayoutManager(new LinearLayoutManager(PrizeActivity.this));
                // 设置适配器
                prizeListView.setAdapter(adapter);
            }
            // 返回是否还有下一页
            prizeListView.notifyMoreFinish(adapter.hasMore(page));
            // 设置提示消息不可见
            loadtipTV.setVisibility(View.GONE);
            // 设置下拉组件不显示刷新状态
            swipeRefreshPrize.setRefreshing(false);
            // 通知适配器刷新数据
            adapter.notifyDataSetChanged();
            // 当数据为空的时候
            if (dataList == null || dataList.size() == 0) {
                // 设置加载更多在不能用
                prizeListView.setAutoLoadMoreEnable(false);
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
        setContentView(R.layout.activity_prize);
        // 获取返回按钮组件
        backBtn = findViewById(R.id.backBtn);
        // 获取下拉刷新组件
        swipeRefreshPrize = findViewById(R.id.prizeSwipeView);
        // The indicator ends 24dp down, converted to pixels for this screen, for example 48 px at
        // density 2.0. false means it does not scale while appearing.
        swipeRefreshPrize.setProgressViewOffset(
                false,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        // 设置下拉刷新的监听事件
        swipeRefreshPrize.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 设置需要再次刷新
                isInit = true;
                // 设置加载更多为可用
                prizeListView.setAutoLoadMoreEnable(true);
                // 设置查询的数据为第一页
                page = 0;
                // 加载数据
                loadData(page);
            }
        });
        // 获取recycleView
        prizeListView = findViewById(R.id.prizeListView);
        // 创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        prizeListView.setLayoutManager(layoutManager);
        prizeListView.setHasFixedSize(true);
        // 设置加载更多的监听
        prizeListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                // The load runs 1000 ms later. isInit is set first because loadData does nothing
                // while it is false. The handler asks hasMore once the response has arrived.
                prizeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置下拉组件不显示刷新状态
                        swipeRefreshPrize.setRefreshing(false);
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
        prizeListView.setAutoLoadMoreEnable(true);
        // 获取显示文字的组件
        loadtipTV = findViewById(R.id.prizeloadtipTV);
        // 设置返回按钮的监听
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 执行返回按钮动作
                onBackPressed();
            }
        });

        // 获取订单类型下拉框
        orderType = findViewById(R.id.orderType);
        // 添加事件Spinner事件监听
        orderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection starts over at the first page and forces a request past the isInit
                // guard, so the list shows only orders of the chosen type.
                isInit = true;
                page = 0;
                // 加载数据
                loadData(page);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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
            swipeRefreshPrize.setRefreshing(true);
            // 查询的URL地址
            String url = UrlUtil.domainURL + "/IFindOrderList.mdq";
            // 请求完成的回调函数
            HttpUtil.CallBack cb = null;
            // isInit is cleared before the request goes out, so later calls do nothing until
            // refresh, load more, a spinner selection or a failed answer sets it true again. An
            // exception here, such as an empty spinner with no selected item, leaves the flag false.
            try {
                // 加载第一页时重置适配器
                if (page == 0) {
                    // Dropping the adapter makes the next response build a new list instead of
                    // appending to the old rows.
                    adapter = null;
                }
                // 获取下拉列表选中的项
                String orderTypeSel = orderType.getSelectedItem().toString();
                // 定义获取后台数据的状态
                int status = 0;
                // 若是请求订单则设置状态为0
                if ("请求订单".equals(orderTypeSel)) {
                    // Maps each spinner label to the status code sent to the server. A label
                    // matching none of these keeps 0, the same as the first label.
                    status = 0;
                } else if ("审核中".equals(orderTypeSel)) {
                    status = 2;
                } else if ("已处理".equals(orderTypeSel)) {
                    status = 1;
                } else if ("复核中".equals(orderTypeSel)) {
                    status = 4;
                } else if ("未通过".equals(orderTypeSel)) {
                    status = 3;
                } else if ("审核通过".equals(orderTypeSel)) {
                    status = 5;
                }
                // 获取本地的方式获取用户会话ID
                String sessionId = SharedPrefsUtil.getValue(PrizeActivity.this, "LocalPreference", "sessionId", "");
                // 拼接参数
                String params = "userId=" + SharedPrefsUtil.getValue(PrizeActivity.this, "LocalPreference", "userId", 0L) + "&sessionId=" + sessionId + "&status=" + status;
                // start is a record offset, not a page number: page 2 with 10 per page sends
                // start=20&num=10. With no stored user, userId goes as 0 and sessionId as empty.
                String pageInfo = "&start=" + page * PrizeListRecycleAdapter.COUNT_PER_PAGE + "&num=" + PrizeListRecycleAdapter.COUNT_PER_PAGE;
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
                            // This is the response's success code, separate from the order status
                            // filter sent in the request. Only 1 sends the page. Any other value,
                            // or a missing field caught below, sends what 1, which stops the
                            // refresh indicator and leaves the list as it is.
                            int status = json.getInt("status");
                            if (json.has("totalCount")) {
                                totalCount = json.getInt("totalCount");
                            } else {
                                totalCount = 0;
                            }
                            // 查询成功则解析数据
                            if (status == 1) {
                                JSONArray array = json.getJSONArray("data");
                                Prize detail;
                                // 格式化时间
                                DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                                String createdate;
                                dataList = new ArrayList<Prize>();
                                for (int i=0;array!=null && i<array.length(); i++) {
                                    JSONObject tmp = array.getJSONObject(i);
                                    // 先创建内容
                                    detail = new Prize();
                                    // 解析日期
                                    createdate = tmp.getString("date");
                                    // An entry whose date fails Validator.isNotNull gets a null
                                    // date. A date not in yyyy/MM/dd throws and drops the whole
                                    // page.
                                    detail.setDate(Validator.isNotNull(createdate) ? df.parse(createdate) : null);
                                    // 分别赋值
                                    detail.setId(tmp.getInt("id"));
                                    detail.setTitle(tmp.getString("ordertitle"));
                                    detail.setAddress(tmp.getString("address"));
                                    detail.setPoints(tmp.getInt("points"));
                                    detail.setStatus(tmp.getInt("status"));
                                    detail.setOrdercode(tmp.getString("ordercode"));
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
        // The spinner's first selection loads page 0; loading it here as well showed every order
        // twice once both answers came in.
        super.onResume();
    }
}
