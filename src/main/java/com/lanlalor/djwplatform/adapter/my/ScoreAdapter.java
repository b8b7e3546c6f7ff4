/*
 * A RecyclerView adapter that draws one RoundProgressBar per grade item: the maximum comes from
 * "sumGrade", the progress from "avgGrade" and the label from "gradeItemName". The data list is
 * not passed to the constructor, so setGradesList must be called before rows can appear; until
 * then getItemCount returns zero. Item clicks go to the OnItemClickLitener given in the
 * constructor or replaced later through setOnItemClickLitener.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.view.base.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分数
 *
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.Holder> {

    private Context context;
    private ArrayList<HashMap<String, String>> gradesList;
    private OnItemClickLitener mOnItemClickLitener;

    public ScoreAdapter(Context context,
                        OnItemClickLitener mOnItemClickLitener) {
        this.context = context;
        this.mOnItemClickLitener = mOnItemClickLitener;

    }

    @Override
    public ScoreAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attach false applies the item layout's XML params while leaving
        // the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false);
        ScoreAdapter.Holder holder = new ScoreAdapter.Holder(view);
        // Child views are looked up here and stored on the holder, not in the Holder constructor.
        holder.progress_ll = ((LinearLayout) view.findViewById(R.id.progress_ll));
        holder.round_progressbar = ((RoundProgressBar) view.findViewById(R.id.round_progressbar));
        holder.name_text = ((TextView) view.findViewById(R.id.name_text));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        // Values are parsed as doubles and then truncated: sumGrade "100" and avgGrade "87.6" give
        // max 100 and progress 87. setCurrentCount gets 87.6 as a float from the same string.
        holder.round_progressbar.setMax((int) Double.parseDouble(gradesList.get(position).get("sumGrade")));
        holder.round_progressbar.setProgress((int) Double.parseDouble(gradesList.get(position).get("avgGrade")));
        holder.round_progressbar.setCurrentCount(Float.parseFloat(gradesList.get(position).get("avgGrade")));
        holder.name_text.setText(gradesList.get(position).get("gradeItemName"));
        //先将item设置一个tag
        holder.progress_ll.setTag(position);
        //设置item的点击事件
        holder.progress_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the tag at click time and unboxed from Integer. A
                // new anonymous listener is created on each bind.
                int itepositioncom = (int) v.getTag();//从tag中取出item的位置
                //回调接口中的onItemClick()方法
                mOnItemClickLitener.onItemClick(v, itepositioncom);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list has been set.
        return gradesList == null ? 0 : gradesList.size();
    }

    /**
     * Callback for item clicks, receiving the clicked item view and its adapter position.
     */
    public interface OnItemClickLitener {
        //item点击方法
        void onItemClick(View view, int position);      //view 表示控件本身，position  表示控件在整个的view中的位置
    }

    /**
     * 设置item点击的回调接口
     *
     * @param mOnItemClickLitener
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout progress_ll;
        RoundProgressBar round_progressbar;
        TextView name_text;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only stores the reference; it does not notify the RecyclerView, so the caller triggers the
     * refresh.
     */
    public void setGradesList(ArrayList<HashMap<String, String>> gradesList) {
        this.gradesList = gradesList;
    }
}
