/*
 * Looks up the amount, date and note text views of one points_item row once, so
 * PointsListRecycleAdapter can fill them on each bind through these package-private fields.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;

public class PointsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView pointsValue = null;
    TextView pointsDate = null;
    TextView pointsNote = null;

    public PointsViewHolder(View itemView) {
        super(itemView);
        pointsValue = (TextView) itemView.findViewById(R.id.pointsValue);
        pointsDate = (TextView) itemView.findViewById(R.id.pointsDate);
        pointsNote = (TextView) itemView.findViewById(R.id.pointsNote);
    }

    @Override
    public void onClick(View view) {

    }

}
