/*
 * Shows messages as rows of date and subject, and opens a message when its row is tapped.
 * onCreateViewHolder gives each MessageViewHolder a listener that looks up the tapped position in
 * the adapter's current list. That listener starts MessageContentActivity with the subject,
 * content, date, read flag and id as extras. onBindViewHolder renders the subject as HTML and
 * bolds it while the read flag is 0. Paging works as in the other list adapters: totalPage feeds
 * hasMore, and setData and addDatas change the list without notifying the view.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.MessageContentActivity;
import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.Msgs;
import mdq.com.msurvey.listener.MessageItemClickListener;

public class MessageListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Msgs> data;
    private LayoutInflater inflater;
    private Context context;
    private int totalPage = 1;//总页数
    //每页记录数
    public static int COUNT_PER_PAGE = 15;

    public MessageListRecycleAdapter(ArrayList<Msgs> data, Context ctx){
        this.data = data;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public MessageListRecycleAdapter(List<Msgs> data){
        this.data = data;
    }

    /**
     ** 加载时判断是否还有数据
     */
    public boolean hasMore(int currPage) {
        // With totalPage 3, page 2 returns true and page 3 false.
        if(currPage<totalPage)
            return true;
        return false;
    }

    public void setTotalPage(int totalPage){
        this.totalPage = totalPage;
    }

    public void setData(List<Msgs> data) {
        this.data = data;
    }

    /**
     ** 加载时将新数据加入数组
     */
    public void addDatas(List<Msgs> data) {
        // Appends into the current list object, which must therefore be modifiable.
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item,parent,false);
        MessageViewHolder messageViewHolder = new MessageViewHolder(view, new MessageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener reads the data field at tap time, so after setData it uses the new
                // list. The position comes from the holder's getLayoutPosition.
                Msgs msgs = data.get(position);
                Intent intent = new Intent(view.getContext(), MessageContentActivity.class); 
                intent.putExtra("subject", msgs.getSubject());
                intent.putExtra("content", msgs.getContent());
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                // A missing date becomes an empty extra. The detail screen gets year-month-day,
                // while the row shows month/day and time.
                intent.putExtra("date", msgs.getDate() == null ? "" : dateformat.format(msgs.getDate()));
                intent.putExtra("rflag", msgs.getReadFlag());
                intent.putExtra("mid", msgs.getId());
                view.getContext().startActivity(intent);
            }
        });
        return messageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Msgs nf = data.get(position);
        MessageViewHolder viewHolder=(MessageViewHolder)holder;
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd HH:mm");
        viewHolder.messageDate.setText(nf.getDate() == null ? "" : dateformat.format(nf.getDate()));//日期
        // Html.fromHtml renders markup in the subject rather than showing tags.
        viewHolder.messageSubject.setText(Html.fromHtml(nf.getSubject()));//标题
        //未读
        if(nf.getReadFlag()==0){
            viewHolder.messageSubject.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            // A recycled row may have been bold for an unread message.
            viewHolder.messageSubject.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
