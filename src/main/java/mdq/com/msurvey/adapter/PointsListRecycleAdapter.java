/*
 * Shows a list of points records, one points_item row per Points, each with a note, a time and a
 * signed amount. Callers own the paging: they store the page count with setTotalPage, ask hasMore
 * before loading further, and feed rows in with setData or addDatas. None of these methods
 * notifies the RecyclerView, so the caller must trigger a refresh after changing data.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.Points;

public class PointsListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int COUNT_PER_PAGE = 15;
    private int totalPage = 1; //总页数
    private Context context;
    private LayoutInflater inflater;
    private List<Points> data = null;

    public PointsListRecycleAdapter(ArrayList<Points> pointsArrayList, Context ctx) {
        this.data = pointsArrayList;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public PointsListRecycleAdapter(List<Points> datas) {
        this.data = datas;
    }

    public boolean hasMore(int currentPage) {
        // With the default of 1, hasMore(1) is false until setTotalPage raises it; a totalPage of
        // 3 gives true for pages 1 and 2 and false for 3.
        return currentPage < totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setData(List<Points> pointsList){
        this.data = pointsList;
    }

    public void addDatas(List<Points> datas) {
        // Appends into the list already held, so the list passed to the constructor or to setData
        // grows too.
        data.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.points_item, parent, false);
        return new PointsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Points points = data.get(position);
        PointsViewHolder pointsViewHolder = (PointsViewHolder) holder;
        //标题只显示冒号以前的
        if( points.getNote().indexOf("：") >= 0 ){
            String[] possStr = points.getNote().split("：");
            pointsViewHolder.pointsNote.setText(possStr[0]);
        } else {
            pointsViewHolder.pointsNote.setText(points.getNote());
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        pointsViewHolder.pointsDate.setText(dateFormat.format(points.getCreateDate()));
        String countStr = "";
        // A note containing 兑换 puts a minus sign before the amount, so a countVal of 50 shows as
        // "-50 积分".
        if ( points.getNote().indexOf("兑换") >= 0 ){
            countStr += "-";
        }
        countStr += points.getCountVal() + " 积分";
        pointsViewHolder.pointsValue.setText(countStr);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
