/*
 * Feeds a RecyclerView with feedback rows showing type, status, date, the submitted content and
 * the feedback text. Content and feedback are rendered from HTML, and the date is left blank when
 * absent. The list and paging handling work as in the other list adapters: the caller's list is
 * kept by reference and totalPage drives hasMore. setData and addDatas change the list without
 * notifying the view.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eric.util.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.FeedBack;

public class FeedBackListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FeedBack> data;
    private LayoutInflater inflater;
    private Context context;
    private int totalPage = 1;//总页数
    //每页记录数
    public static int COUNT_PER_PAGE = 15;
    public FeedBackListRecycleAdapter(ArrayList<FeedBack> data,  Context ctx){
        this.data = data;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public FeedBackListRecycleAdapter(List<FeedBack> data){
        this.data = data;
    }

    /**
     ** 加载时判断是否还有数据
     */
    public boolean hasMore(int currPage) {
        // With totalPage 3, page 2 returns true and page 3 false; the default of 1 means no second
        // page.
        if(currPage<totalPage)
            return true;
        return false;
    }

    public void setTotalPage(int totalPage){
        this.totalPage = totalPage;
    }

    public void setData(List<FeedBack> data) {
        this.data = data;
    }

    /**
     ** 加载时将新数据加入数组
     */
    public void addDatas(List<FeedBack> data) {
        // Appends into the current list object, which must therefore be modifiable.
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context, so the inflater field isn't needed here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item,parent,false);
        FeedBackViewHolder feedBackViewHolder = new FeedBackViewHolder(view);
        return feedBackViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedBack nf = data.get(position);
        FeedBackViewHolder viewHolder=(FeedBackViewHolder)holder;
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd HH:mm");
        // Html.fromHtml turns markup into styled text, so tags are not shown literally.
        viewHolder.feedBackContent.setText(Html.fromHtml(nf.getContent()));//内容
        // An empty string is shown when Validator.isNotNull rejects the date, so format is only
        // called with a date present.
        viewHolder.feedBackDate.setText(Validator.isNotNull(nf.getDate())?dateformat.format(nf.getDate()):"");//日期
        viewHolder.feedBackFeedback.setText(Html.fromHtml(nf.getFeedback()));//说明
        viewHolder.feedBackQstatus.setText(nf.getQstatus());//状态
        viewHolder.feedBackQtype.setText(nf.getQtype());//类型
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
