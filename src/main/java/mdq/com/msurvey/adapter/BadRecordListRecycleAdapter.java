/*
 * Feeds a RecyclerView with bad-record rows, one badrecord_item per list entry, each showing date,
 * subject and operation. The adapter keeps the caller's list reference rather than copying it.
 * setData swaps that list and addDatas appends a loaded page to it. totalPage, set from outside,
 * lets hasMore tell a paging caller whether another page exists. Neither mutator notifies the
 * RecyclerView, so the caller must call a notify method afterwards.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.BadRecord;

public class BadRecordListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BadRecord> data;
    private LayoutInflater inflater;
    private Context context;
    private int totalPage = 1;//总页数
    //每页记录数
    public static int COUNT_PER_PAGE = 15;
    public BadRecordListRecycleAdapter(ArrayList<BadRecord> data, Context ctx){
        this.data = data;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public BadRecordListRecycleAdapter(List<BadRecord> data){
        this.data = data;
    }

    /**
     ** 加载时判断是否还有数据
     */
    public boolean hasMore(int currPage) {
        // True only while currPage is below totalPage. With totalPage 3, page 2 gives true and
        // page 3 false. Until setTotalPage is called, totalPage is 1, so page 1 already reports no
        // more.
        if(currPage<totalPage)
            return true;
        return false;
    }

    public void setTotalPage(int totalPage){
        this.totalPage = totalPage;
    }

    public void setData(List<BadRecord> data) {
        this.data = data;
    }

    /**
     ** 加载时将新数据加入数组
     */
    public void addDatas(List<BadRecord> data) {
        // addAll changes the list handed to the constructor or setData, so that list must be
        // modifiable; an unmodifiable one throws UnsupportedOperationException.
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so this works whichever constructor built the
        // adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badrecord_item,parent,false);
        BadRecordViewHolder badRecordViewHolder = new BadRecordViewHolder(view);
        return badRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BadRecord nf = data.get(position);
        BadRecordViewHolder viewHolder=(BadRecordViewHolder)holder;
        // A new formatter is made on each bind, in the default locale and time zone: two-digit
        // month and day, then 24-hour time.
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd HH:mm");
        viewHolder.badRecordDate.setText(dateformat.format(nf.getDate()));//日期
        viewHolder.badRecordNote.setText(nf.getSubject());//说明
        viewHolder.badRecordOperation.setText(nf.getOperation());//操作
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
