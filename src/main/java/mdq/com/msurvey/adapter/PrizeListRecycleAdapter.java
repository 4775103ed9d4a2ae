/*
 * Shows prize orders, one prize_item row per Prize, with the date, title, address, order code,
 * points and a status label. Paging works as in the points list: the caller sets the page count,
 * checks hasMore and supplies rows with setData or addDatas. The caller then tells the
 * RecyclerView to refresh, since these methods do not.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.Prize;

public class PrizeListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int COUNT_PER_PAGE = 15;
    private int totalPage = 1; //总页数
    private Context context;
    private LayoutInflater inflater;
    private List<Prize> data = null;

    public PrizeListRecycleAdapter(ArrayList<Prize> prizesArrayList, Context ctx) {
        this.data = prizesArrayList;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * This constructor leaves context and inflater unset; binding does not need them, since
     * onCreateViewHolder inflates from the parent's context.
     */
    public PrizeListRecycleAdapter(List<Prize> datas) {
        this.data = datas;
    }

    public boolean hasMore(int currentPage) {
        return currentPage < totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setData(List<Prize> prizesList){
        this.data = prizesList;
    }

    public void addDatas(List<Prize> datas) {
        // Appends into the list instance currently held rather than into a copy.
        data.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prize_item, parent, false);
        return new PrizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Prize prize = data.get(position);
        PrizeViewHolder prizeViewHolder = (PrizeViewHolder) holder;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        prizeViewHolder.orderDate.setText(dateFormat.format(prize.getDate()));
        // Title and address go through Html.fromHtml, so markup in them is rendered rather than
        // shown as tags.
        prizeViewHolder.orderTitle.setText(Html.fromHtml(prize.getTitle()));
        prizeViewHolder.orderAddress.setText(Html.fromHtml(prize.getAddress()));
        prizeViewHolder.orderCode.setText(prize.getOrdercode());
        // String.valueOf keeps the number from being read as a resource id by setText(int); 200
        // points shows as "200积分".
        prizeViewHolder.orderPoints.setText( String.valueOf(prize.getPoints()) + "积分");

        String status = "";
        // Status codes 0 to 5 each map to one label; any other code leaves the status text empty.
        if ( prize.getStatus() == 0) {
            status = "请求订单";
        } else if ( prize.getStatus() == 2) {
            status = "审核中";
        } else if ( prize.getStatus() == 1) {
            status = "已处理";
        } else if ( prize.getStatus() == 4) {
            status = "复核中";
        } else if ( prize.getStatus() == 3) {
            status = "未通过";
        } else if ( prize.getStatus() == 5) {
            status = "审核通过";
        }
        prizeViewHolder.orderStatus.setText(status);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
