/*
 * Holds the subject, content and date views of one message row. It forwards taps on the whole row
 * to the MessageItemClickListener supplied by the adapter, along with the row's position.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;
import mdq.com.msurvey.listener.MessageItemClickListener;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    //各个组件
     TextView messageSubject=null;
     TextView messageContent=null;
     TextView messageDate=null;

    private MessageItemClickListener nListener;

    public MessageViewHolder(View itemView, MessageItemClickListener listener){
        super(itemView);
        messageSubject=itemView.findViewById(R.id.messageSubject);
        messageContent=itemView.findViewById(R.id.messageContent);
        messageDate=itemView.findViewById(R.id.messageDate);
        this.nListener = listener;
        itemView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // getLayoutPosition is the row's position as laid out when tapped. With a null listener,
        // the tap does nothing.
        if(nListener!=null){
            nListener.onItemClick(v,getLayoutPosition());
        }
    }
}
