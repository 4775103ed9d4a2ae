/*
 * Caches the five text views of one feedback row (type, status, date, content and feedback) by
 * looking them up once in the inflated item. FeedBackListRecycleAdapter, in the same package,
 * writes to these package-private fields directly when binding.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;

public class FeedBackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    //各个组件
     TextView feedBackQtype=null;
     TextView feedBackQstatus=null;
     TextView feedBackDate=null;
     TextView feedBackContent=null;
     TextView feedBackFeedback=null;

    public FeedBackViewHolder(View itemView){
        super(itemView);
        feedBackQtype=itemView.findViewById(R.id.feedBackQtype);
        feedBackQstatus=itemView.findViewById(R.id.feedBackQstatus);
        feedBackDate=itemView.findViewById(R.id.feedBackDate);
        feedBackContent=itemView.findViewById(R.id.feedBackContent);
        feedBackFeedback=itemView.findViewById(R.id.feedBackFeedback);
    }
    @Override
    public void onClick(View v) {

    }
}
