/*
 * Holds the six text views of one prize_item order row, found once in the constructor so that
 * binding avoids repeated lookups. PrizeListRecycleAdapter writes the date, title, address, code,
 * points and status into them through the package-private fields.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;

public class PrizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView orderTitle = null;
    TextView orderAddress = null;
    TextView orderDate = null;
    TextView orderPoints = null;
    TextView orderStatus = null;
    TextView orderCode = null;

    public PrizeViewHolder(View itemView) {
        super(itemView);
        orderTitle = (TextView) itemView.findViewById(R.id.orderTitle);
        orderAddress = (TextView) itemView.findViewById(R.id.orderAddress);
        orderDate = (TextView) itemView.findViewById(R.id.orderDate);
        orderPoints = (TextView) itemView.findViewById(R.id.orderPoints);
        orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        orderCode = (TextView) itemView.findViewById(R.id.orderCode);
    }

    @Override
    public void onClick(View view) {

    }

}
