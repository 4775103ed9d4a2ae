/*
 * Shows one paged list of questionnaires for the tab and flag given in the arguments. loadData
 * posts the user, session, tab, flag, start row and row count. Its callback turns each row into a
 * Naire, keeps that page in dataList and totalCount, and messages the handler. The handler creates
 * or extends the adapter and stops the spinners. A pull reloads page 0, reaching the end loads the
 * next page after a delay, and onResume and setUserVisibleHint ask for page 0 while visible. The
 * isInit gate, page, dataList and adapter are shared by all these paths, and the handler reads
 * whatever the latest response left.
 */
package mdq.com.msurvey.fragment;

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

public class SurveyContentFragment extends Fragment{
    private View view;
    private SwipeRefreshLayout naireSwipeLayout;
    LoadMoreRecyclerView naireListView = null;
    NaireListRecycleAdapter adapter = null;

    /**
     * isPrepared becomes true once the views exist, so a visibility change before that loads
     * nothing. isInit gates loadData: a call runs only while it is true and closes it at once.
     * Swipe, load-more, a failed answer and a new view reopen the gate, but onResume and
     * setUserVisibleHint do not.
     */
    boolean isPrepared = false;
    boolean isInit = true;

    /**
     * Holds only the rows of the latest response; the adapter keeps the accumulated rows through
     * addDatas.
     */
    List<Naire> dataList = null;

    /**
     * Set from arguments and sent as type; for tab 0, pages after the first never reach the
     * server.
     */
    private int surveyActionTab = 0;
    private int sysFlag = 0;
    /**
     * Taken from the latest response, or 0 when the key is absent, and used only for the page
     * count.
     */
    private int totalCount = 0;
    /**
     * Index of the last requested page; the request starts at page times COUNT_PER_PAGE.
     */
    private int page = 0;

    TextView loadtipTV = null;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaching is left to the fragment manager, so the view comes back without a parent.
        view = inflater.inflate(R.layout.activity_survey_content, container,false);

        naireListView = (LoadMoreRecyclerView)view.findViewById(R.id.naireListView);
        LinearLayoutManager clayoutManager= new LinearLayoutManager(this.view.getContext());
        naireListView.setLayoutManager(clayoutManager);
        naireSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.naireSwipeView);
        naireSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reopens the gate and turns auto load back on, since an empty page turns it off;
                // page 0 then drops the old adapter.
                isInit = true;
                naireListView.setAutoLoadMoreEnable(true);
                page = 0;
                loadData(page);
            }
        });
        naireListView.setHasFixedSize(true);
        naireListView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page after a one-second delay. The handler calls notifyMoreFinish
                // once the response has arrived.
                naireListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        naireSwipeLayout.setRefreshing(false);
                        isInit = true;
                        page++;
                        loadData(page);
                    }
                }, 1000);
            }
        });
        naireListView.setAutoLoadMoreEnable(true);

        ViewGroup parent = (ViewGroup)view.getParent();
        if(parent!=null)
        {
            parent.removeView(view);
        }

        loadtipTV = (TextView) view.findViewById(R.id.surveyloadtipTV);
        // The tab's child manager builds this view again when the tab comes back, and a new view
        // holds no rows: the gate opens for its first page.
        isInit = true;
        page = 0;
        isPrepared = true;

        return view;
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // what 1: the page was refused or could not be read. The spinner stops and the gate
            // opens on the same page, so a pull, a scroll or showing the tab again asks for it.
            if(msg.what == 1) {
                // Undoes the page++ of a load-more; page never drops below 0.
                if(page > 0)
                    page--;
                isInit = true;
                naireListView.notifyMoreFinish(true);
                naireSwipeLayout.setRefreshing(false);
                loadtipTV.setText("加载失败，请下拉刷新重试");
                loadtipTV.setVisibility(View.VISIBLE);
                return;
            }
            // adapter is null after any page-0 load, because loadData cleared it, so page 0 builds
            // a new adapter and later pages append to it.
            if (adapter == null)
                adapter = new NaireListRecycleAdapter(dataList);
            else
                adapter.addDatas(dataList);

            // Rounds up: with 23 rows and 10 per page, 23 % 10 is 3, giving 23 / 10 + 1 = 3 pages;
            // 20 rows give 2, and 0 rows give 0.
            int pageCount = totalCount % NaireListRecycleAdapter.COUNT_PER_PAGE == 0 ? totalCount / NaireListRecycleAdapter.COUNT_PER_PAGE : (totalCount / NaireListRecycleAdapter.COUNT_PER_PAGE + 1);
            adapter.setTotalPage(pageCount);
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

            // An empty page stops auto load, so scrolling asks no further. Only the first page
            // shows the no-records tip, because later empty pages sit below rows already shown.
            if(dataList == null || dataList.size() == 0) {
                naireListView.setAutoLoadMoreEnable(false);
                if(page == 0){
                    loadtipTV.setText("未查询到记录");
                    loadtipTV.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public void loadData(int iPage)
    {
        // A call made while the gate is closed returns at once, which covers a second trigger
        // while a request is still pending.
        if(isInit)
        {
            isInit = false;

            // The handler turns the spinner off on success and on what 1.
            naireSwipeLayout.setRefreshing(true);

            String findNaireListUrl = UrlUtil.domainURL + "/IFindNaireList.mdq";

            try
            {
                // The old list stays on screen until the handler puts in the new adapter.
                if(iPage == 0)
                    adapter = null;

                // Tab 0 has only one page. A later page produces an empty list through the handler
                // with what 0 and no request, and the handler then turns off auto load.
                if(surveyActionTab == 0 && iPage > 0) {
                    dataList = new ArrayList<Naire>();
                    Message msg = new Message();
                    handler.sendMessage(msg);
                    return;
                }

                String sessionId = SharedPrefsUtil.getValue(this.view.getContext(), "LocalPreference", "sessionId", "");
                long pUserId = SharedPrefsUtil.getValue(this.view.getContext(), "LocalPreference", "userId", 0L);

                // E.g. tab 2, sysFlag 1, page 3 and 10 per page give
                // "...&type=2&sflag=1&start=30&num=10".
                String params="userId="+pUserId+"&sessionId="+sessionId+"&type="+surveyActionTab+"&sflag=" + sysFlag + "&start="+iPage * NaireListRecycleAdapter.COUNT_PER_PAGE + "&num=" + NaireListRecycleAdapter.COUNT_PER_PAGE;
                HttpUtil.doPostAsyn(findNaireListUrl, params, new HttpUtil.CallBack()
                {
                    public void onRequestComplete(String result)
                    {
                        System.out.println(result);

                        JSONTokener jsonParser = new JSONTokener(result);

                        try
                        {
                            JSONObject jData = (JSONObject)jsonParser.nextValue();
                            int status = jData.getInt("status");

                            if(status==1)
                            {
                                if(jData.has("totalCount")){
                                    totalCount = jData.getInt("totalCount");
                                }else{
                                    totalCount = 0;
                                }

                                JSONArray jsonArr = jData.getJSONArray("data");

                                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                // A new list per response, so the handler never appends the same
                                // rows twice.
                                dataList = new ArrayList<Naire>();
                                JSONObject json = null;
                                for( int i=0; jsonArr!=null && i<jsonArr.length(); i++)
                                {
                                    json = jsonArr.getJSONObject(i);

                                    Naire item = new Naire();
                                    item.setId(json.getInt("naireId"));
                                    item.setTitle(json.getString("title"));
                                    item.setCode(json.getString("code"));
                                    item.setDescription("");

                                    // Required: a missing createDate throws and, through the
                                    // catch, becomes message 1.
                                    String createDateStr = json.getString("createDate");
                                    if(Validator.isNotNull(createDateStr)){
                                        item.setDate(sdf.parse(createDateStr));
                                    }

                                    // Optional keys fall back to an empty string or 0; the row
                                    // count arrives under the key acount.
                                    item.setNcode(json.has("ncode") ? json.getString("ncode") : "");
                                    item.setNstatus(json.has("nstatus") ? json.getInt("nstatus") : 0);
                                    item.setSuccessRate(json.has("successRate") ? json.getDouble("successRate") : 0);
                                    item.setTotalTime(json.has("totalTime") ? json.getInt("totalTime") : 0);
                                    item.setCount(json.has("acount") ? json.getInt("acount") : 0);
                                    item.setSysFlag(json.has("sysFlag") ? json.getInt("sysFlag") : 0);

                                    dataList.add(item);
                                }

                                Message msg = new Message();
                                // what defaults to 0, which the handler takes as a page to show.
                                handler.sendMessage(msg);
                            }
                            else
                            {
                                handler.sendEmptyMessage(1);
                            }
                        }
                        catch(Exception ex)
                        {
                            handler.sendEmptyMessage(1);
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visible hint defaults to true, so a fragment outside a pager also loads on resume,
        // subject to the gate.
        if(getUserVisibleHint()) {
            loadData(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared keeps a hint that arrives before onCreateView from touching views that do not
        // exist yet.
        if(isVisibleToUser && isPrepared) {
            loadData(0);
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        // The bundle is also kept by super, so a fragment the system recreates gets it back here.
        // A missing key reads as 0, and a null bundle throws.
        super.setArguments(bundle);
        surveyActionTab = bundle.getInt("actionTab");
        sysFlag = bundle.getInt("sysFlag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
