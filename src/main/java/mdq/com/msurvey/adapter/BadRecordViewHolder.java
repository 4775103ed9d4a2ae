/*
 * Holds the three text views of one bad-record row, found once when the row is inflated. The
 * fields are package-private so the adapter in this package fills them directly on each bind.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;

public class BadRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    //各个组件
     TextView badRecordOperation=null;
     TextView badRecordDate=null;
     TextView badRecordNote=null;
    public BadRecordViewHolder(View itemView){
        super(itemView);
        badRecordOperation= itemView.findViewById(R.id.badRecordOperation);
        badRecordDate=itemView.findViewById(R.id.badRecordDate);
        badRecordNote=itemView.findViewById(R.id.badRecordNote);
    }
    @Override
    public void onClick(View v) {

    }
}
