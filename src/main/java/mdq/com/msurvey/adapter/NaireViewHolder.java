/*
 * Holds the seven text views of one survey-list row and forwards taps on the whole row to a
 * NaireItemClickListener, along with the row's position. The views are looked up once in the
 * constructor and left package-private so an adapter in this package can fill them.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;
import mdq.com.msurvey.listener.NaireItemClickListener;

public class NaireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    TextView naireTitle = null;
    TextView naireDate = null;
    TextView naireDescription = null;
    TextView naireStatus = null;
    TextView naireCount = null;
    TextView naireSuccessrate = null;
    TextView naireTime = null;
    //声明自定义的监听接口
    private NaireItemClickListener nListener;

    public NaireViewHolder(View itemView, NaireItemClickListener listener) {
        super(itemView);
        naireTitle = itemView.findViewById(R.id.naireTitle);
        naireDate = itemView.findViewById(R.id.naireDate);
        naireDescription = itemView.findViewById(R.id.naireDescription);
        naireStatus = itemView.findViewById(R.id.naireStatus);
        // naireCount holds the view whose id is nairePoints.
        naireCount = itemView.findViewById(R.id.nairePoints);
        naireSuccessrate = itemView.findViewById(R.id.naireSuccessrate);
        naireTime = itemView.findViewById(R.id.naireTime);
        this.nListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null listener makes taps do nothing; getLayoutPosition reports where the row sat in
        // the last layout pass.
        if (nListener != null) {
            nListener.onItemClick(view, getLayoutPosition());
        }
    }
}
