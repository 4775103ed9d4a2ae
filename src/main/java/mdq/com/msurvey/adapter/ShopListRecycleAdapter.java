/*
 * Shows shop prizes as shop_item rows, each with a title, a points value and an image fetched over
 * the network. onCreateViewHolder wraps each row in a ShopViewHolder. onBindViewHolder fills the
 * text at once, then starts a background thread that downloads and decodes a bitmap and hands it
 * back to the UI thread through the image view's post.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.Prize;
import mdq.com.msurvey.listener.ShopItemClickListener;
import mdq.com.msurvey.util.UrlUtil;

public class ShopListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Prize> data = null;

    public ShopListRecycleAdapter(ArrayList<Prize> prizesArrayList, Context ctx){
        this.data = prizesArrayList;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopViewHolder(inflater.inflate(R.layout.shop_item,
                parent, false), new ShopItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses each prize's id as the row id; RecyclerView consults it only when stable ids are
        // enabled.
        return data.get(position).getId();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Prize prize = data.get(position);
        final ShopViewHolder shopViewHolder = (ShopViewHolder) holder;

        shopViewHolder.shopTitle.setText(prize.getTitle());
        // Appending "" makes a String, so setText shows the number instead of treating the int as
        // a resource id.
        shopViewHolder.shopPoints.setText(prize.getPoints()+"");
        // The image is fetched and decoded on every bind, off the UI thread, which then shows it.
        // On any exception the stack trace is printed and the image view is left unchanged.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(UrlUtil.domainURL + "/");
                    InputStream in = url.openStream();
                    final Bitmap image = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, so the bitmap is set from a
                    // Runnable posted to the image view; if decoding returned null, the image is
                    // cleared.
                    shopViewHolder.shopImage.post(new Runnable() {
                        @Override
                        public void run() {
                            shopViewHolder.shopImage.setImageBitmap(image);
                        }
                    });
                }  catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
