/*
 * Lists surveys with title, date, points, success rate, length and a status label, and opens
 * NaireInfoActivity for a tapped survey that may be taken. Both the tap rule and the label rule
 * depend on nstatus and sysFlag. Status 0 opens and shows no label. Statuses 1, 2 and 3 show
 * completed, quota-full and failed labels and do not open. Status 4 opens when sysFlag is 0 or 1,
 * and otherwise shows a not-available label. Paging works as in the other list adapters.
 */
package mdq.com.msurvey.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.NaireInfoActivity;
import mdq.com.msurvey.R;
import mdq.com.msurvey.bean.Naire;
import mdq.com.msurvey.listener.NaireItemClickListener;

public class NaireListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Naire> data;
    private LayoutInflater inflater;
    private Context context;
    private int totalPage = 1;//总页数
    //每页记录数
    public static int COUNT_PER_PAGE = 15;
    public NaireListRecycleAdapter(ArrayList<Naire> data, Context ctx){
        this.data = data;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public NaireListRecycleAdapter(List<Naire> data){
        this.data = data;
    }

    /**
     ** 加载时判断是否还有数据
     */
    public boolean hasMore(int currPage) {
        // With totalPage 3, page 2 returns true and page 3 false.
        if(currPage<totalPage)
            return true;
        return false;
    }

    public void setTotalPage(int totalPage){
        this.totalPage = totalPage;
    }

    public void setData(List<Naire> data) {
        this.data = data;
    }

    /**
     ** 加载时将新数据加入数组
     */
    public void addDatas(List<Naire> data) {
        // Appends into the current list object, which must therefore be modifiable.
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.naire_item,parent,false);
        NaireViewHolder naireViewHolder = new NaireViewHolder(view, new NaireItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter's current list at tap time, using the holder's layout
                // position.
                Naire naire = data.get(position);
                int sysFlag = naire.getSysFlag();

                //状态为0，或状态为4且sysFlag为0、1时可进入，其他不能进去
                if(naire.getNstatus()==0 || ((sysFlag==0||sysFlag==1) && naire.getNstatus()==4)
                        ){
                    // For example, nstatus 4 with sysFlag 2 fails both tests, so the tap does
                    // nothing, while nstatus 4 with sysFlag 1 opens.
                    Intent intent = new Intent(view.getContext(), NaireInfoActivity.class);
                    intent.putExtra("nid", naire.getId());
                    intent.putExtra("ncode", naire.getCode());
                    intent.putExtra("naireTitle", naire.getTitle());
                    intent.putExtra("naireDescription", naire.getDescription());
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                    // An empty string is passed when the survey has no date.
                    String datestr="";
                    if(naire.getDate()!=null){
                        datestr=dateformat.format(naire.getDate());
                    }
                    intent.putExtra("naireDate", datestr);
                    view.getContext().startActivity(intent);
                }

            }
        });
        return naireViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Naire nf = data.get(position);
        NaireViewHolder viewHolder=(NaireViewHolder)holder;
        viewHolder.naireTitle.setText((data.get(position).getTitle()));//标题
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String date=nf.getDate()==null?"":dateformat.format(nf.getDate());
        viewHolder.naireDate.setText(date);//日期
        // A count of 5 shows as ￥5积分.
        viewHolder.naireCount.setText("￥"+nf.getCount()+"积分");//积分
        // A rate of exactly 0 shows "--". Otherwise the fraction is scaled by 100 and the int cast
        // truncates it, so 0.856 shows 85%.
        viewHolder.naireSuccessrate.setText("成功率 "+(nf.getSuccessRate()==0?"--":(int)(nf.getSuccessRate()*100)+"%"));//成功率
        viewHolder.naireTime.setText("卷长 "+nf.getTotalTime()+"分钟");//时间
        //总状态; 1：成功完成；2：配额满；3：失败；4：sysFlag不为0、1时不可参与
        // A recycled row may still show another survey's label, and an open survey shows none.
        viewHolder.naireStatus.setText("");
        // Resource id 0 removes the background.
        viewHolder.naireStatus.setBackgroundResource(0);
        // These checks are separate ifs, but a row has one nstatus, so at most one label is
        // applied.
        if(nf.getNstatus()==1){
            viewHolder.naireStatus.setText("成功完成");//状态描述
            viewHolder.naireStatus.setBackgroundResource(R.drawable.red_btn_bgx25);
        }
        if(nf.getNstatus()==2){
            viewHolder.naireStatus.setText("配额满");//状态描述
            viewHolder.naireStatus.setBackgroundResource(R.drawable.yellow_btn_bgx25);
        }
        if(nf.getNstatus()==3){
            viewHolder.naireStatus.setText("失败");//状态描述
            viewHolder.naireStatus.setBackgroundResource(R.drawable.yellow_btn_bgx25);
        }
        if(nf.getNstatus()==4){
            // Status 4 with sysFlag 0 or 1 gets no label, which matches the tap rule in
            // onCreateViewHolder.
            if(nf.getSysFlag()!=1 && nf.getSysFlag()!=0){
                viewHolder.naireStatus.setText("不可参与");//状态描述
                viewHolder.naireStatus.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
