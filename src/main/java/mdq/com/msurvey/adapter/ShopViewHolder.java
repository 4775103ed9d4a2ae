/*
 * Holds the title, points and image views of one shop_item row and routes taps on the whole row to
 * a ShopItemClickListener with the row's position. ShopListRecycleAdapter fills the views and sets
 * the image asynchronously.
 */
package mdq.com.msurvey.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mdq.com.msurvey.R;
import mdq.com.msurvey.listener.ShopItemClickListener;

public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    TextView shopTitle = null;
    TextView shopPoints = null;
    ImageView shopImage = null;
    //声明自定义的监听接口
    private ShopItemClickListener nListener;

    public ShopViewHolder(View itemView, ShopItemClickListener listener) {
        super(itemView);
        shopTitle = (TextView) itemView.findViewById(R.id.shopTitle);
        shopPoints = (TextView) itemView.findViewById(R.id.shopPoints);
        shopImage = (ImageView) itemView.findViewById(R.id.shopImage);
        this.nListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null listener turns taps into no-ops.
        if (nListener != null) {
            nListener.onItemClick(view, getLayoutPosition());
        }
    }
}
