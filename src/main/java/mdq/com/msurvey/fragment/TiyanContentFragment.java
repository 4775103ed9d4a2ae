package mdq.com.msurvey.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eric.util.Validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.adapter.NaireListRecycleAdapter;
import mdq.com.msurvey.bean.Naire;
import mdq.com.msurvey.component.LoadMoreRecyclerView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 体验问卷内容
 * 问卷类型:0-可执行问卷,1-未完成问卷,2-已完成问卷
 */
@SuppressLint("ValidFragment")
public class TiyanContentFragment extends Fragment{
    private View view;
    private int surveyActionTab;
    private int sysFlag;//0-功能问卷,1-体验问卷

    LoadMoreRecyclerView naireListView=null;
    NaireListRecycleAdapter adapter=null;
    private  SwipeRefreshLayout naireSwipeLayout;

    /**
     * isPrepared turns true only at the end of onCreateView, so setUserVisibleHint cannot load
     * before the views exist. isInit gates loadData: a call runs only while it is true and clears
     * it. Only refresh, load-more, a failed answer and a new view set it again, so after the first
     * load, onResume and visibility changes do not reload.
     */
    boolean isPrepared = false; boolean isInit = true;
    private View footerView;
    List<Naire> dataList=null;
    private int totalCount=0;
    /**
     * Pages are zero-based, and the request start is page * COUNT_PER_PAGE; for example, page 2
     * with 10 per page gives start=20.
     */
    private int page=0;
    TextView loadtipTV=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_tiyan_content,container,false);

        naireListView = (LoadMoreRecyclerView) view.findViewById(R.id.tiyanListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        naireListView.setLayoutManager(layoutManager);


        naireSwipeLayout =(SwipeRefreshLayout)view.findViewById(R.id.tiyanSwipeView);
        naireSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0 and reopens auto load-more, which an empty result
                // closes.
                isInit = true;
                naireListView.setAutoLoadMoreEnable(true);
                page = 0;
                loadData(page);
            }
        });
        naireSwipeLayout.setRefreshing(true);
        naireListView.setHasFixedSize(true);

        //这里用线程模拟分页加载
        naireListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Runs 1000 ms after the trigger. page is incremented before loading, and the
                // handler calls notifyMoreFinish when its result arrives.
                naireListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        naireSwipeLayout.setRefreshing(false);
                        isInit = true;
                        loadData(++page);
                    }
                }, 1000);
            }
        });
        naireListView.setAutoLoadMoreEnable(true);

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        loadtipTV = (TextView)view.findViewById(R.id.tiyanloadtipTV);
        // The tab's child manager builds this view again when the tab comes back, and a new view
        // holds no rows: the gate opens for its first page.
        isInit = true;
        page = 0;
        isPrepared = true;

        return view;
    }

    /**
     * A no-arg Handler binds to the looper of the thread that constructs it, which is the main
     * thread when this fragment is built by the pager setup. handleMessage therefore does the UI
     * work for results delivered by the HTTP callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg){
            // what 1: the page was refused or could not be read. The spinner stops and the gate
            // opens on the same page, so a pull, a scroll or showing the tab again asks for it.
            if(msg.what == 1) {
                if(page > 0)
                    page--;
                isInit = true;
                naireListView.notifyMoreFinish(true);
                naireSwipeLayout.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // loadData(0) clears adapter, so a first page builds a new adapter and later pages
            // append to it.
            if(adapter == null){
                adapter = new NaireListRecycleAdapter(dataList);
            }else{
                adapter.addDatas(dataList);
            }
            // Ceiling division: totalCount 25 with 10 per page gives 3 pages, 20 gives 2, and 0
            // gives 0.
            adapter.setTotalPage(totalCount%NaireListRecycleAdapter.COUNT_PER_PAGE==0?totalCount/ NaireListRecycleAdapter.COUNT_PER_PAGE:totalCount/ NaireListRecycleAdapter.COUNT_PER_PAGE+1);
            // Only a new adapter is put in: putting it in again for a further page would throw the
            // list back to its top. hasMore is asked once this page's count is known.
            if(naireListView.getAdapter() != adapter) {
                naireListView.switchLayoutManager(new LinearLayoutManager(view.getContext()));
                naireListView.setAdapter(adapter);
            }
            naireListView.notifyMoreFinish(adapter.hasMore(page));
            loadtipTV.setVisibility(View.GONE);
            naireSwipeLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            // An empty page stops auto load-more. The no-records tip is shown only when the empty
            // page is page 0.
            if(dataList==null||dataList.size()==0){
                naireListView.setAutoLoadMoreEnable(false);
                if(page==0){
                    loadtipTV.setText("未查询到记录");
                    loadtipTV.setVisibility(View.VISIBLE);
                }
            }
        }


    };

    public void loadData(int newPage){
        if(isInit) {
            isInit = false;
            naireSwipeLayout.setRefreshing(true);
            String url = UrlUtil.domainURL + "/IFindNaireList.mdq";
            try {
                // Page 0 replaces the list instead of appending to it.
                if(newPage == 0){
                    adapter = null;
                }
                // 可执行问卷只有一页，翻页时返回空列表
                if (surveyActionTab==0 && newPage > 0) {
                    dataList = new ArrayList<>();
                    Message msg = new Message();
                    // Tab 0 never requests past page 0. The empty list still goes through the
                    // handler so that load-more is switched off.
                    handler.sendMessage(msg);
                } else {
                    // Missing preferences fall back to "" and 0, and those values are still sent.
                    String sessionId = SharedPrefsUtil.getValue(view.getContext(), "LocalPreference", "sessionId", "");
                    long userId = SharedPrefsUtil.getValue(view.getContext(), "LocalPreference", "userId", 0L);
                    String postData = "userId=" + userId + "&sessionId=" + sessionId + "&type=" + surveyActionTab+"&sflag="+sysFlag
                            + "&start="+newPage * NaireListRecycleAdapter.COUNT_PER_PAGE
                            + "&num="+ NaireListRecycleAdapter.COUNT_PER_PAGE;
                    HttpUtil.doPostAsyn(url, postData, new HttpUtil.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            System.out.println(result);
                            JSONTokener jsonTokener = new JSONTokener(result);
                            try {
                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                int status = jsonObject.getInt("status");
                                // On any status other than 1, or on any exception below, what 1
                                // is sent: the list stays unchanged, the spinner stops and isInit
                                // opens again.
                                if (status == 1) {
                                   totalCount = jsonObject.has("totalCount")?jsonObject.getInt("totalCount"):0;
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    dataList = new ArrayList<Naire>();
                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        Naire naire = new Naire();
                                        // naireId, title, code and createDate are required, and a
                                        // missing one throws and drops the whole page. The
                                        // remaining keys default to "" or 0.
                                        naire.setId(job.getInt("naireId"));
                                        naire.setTitle(job.getString("title"));
                                        naire.setCode(job.getString("code"));
                                        naire.setDescription("");
                                        String date = job.getString("createDate");
                                        // Dates must be yyyy-MM-dd, and a parse failure also drops
                                        // the whole page.
                                        if (Validator.isNotNull(date)) {
                                            naire.setDate(format.parse(date));
                                        }
                                        naire.setNcode(job.has("ncode")?job.getString("ncode"):"");
                                        naire.setNstatus(job.has("nstatus")?job.getInt("nstatus"):0);
                                        naire.setSuccessRate(job.has("successRate")?job.getDouble("successRate"):0);
                                        naire.setTotalTime(job.has("totalTime")?job.getInt("totalTime"):0);
                                        naire.setCount(job.has("acount")?job.getInt("acount"):0);
                                        naire.setSysFlag(job.has("sysFlag")?job.getInt("sysFlag"):0);
                                        dataList.add(naire);
                                    }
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
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page loads; neighbouring pages kept by the pager wait until they are
        // shown.
        if(getUserVisibleHint()) {
            loadData(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isPrepared check is needed because the pager can call this before onCreateView.
        if(isVisibleToUser && isPrepared){
            loadData(0);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // The Bundle is read into fields and kept by super, so a fragment the system recreates
        // gets it back here. args must be non-null, and a missing key reads as 0.
        super.setArguments(args);
        surveyActionTab =args.getInt("actionTab");
        sysFlag = args.getInt("sysFlag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
