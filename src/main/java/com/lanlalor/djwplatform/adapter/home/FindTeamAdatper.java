/*
 * Binds string maps to recruitment rows whose fields and action button depend on a mode string and
 * on per-row status flags. When type is "1", rows show level, work years and remaining people
 * counted in "个"; any other type shows project type, scale and remaining teams counted in "组". The
 * flags isSigned, isApplyed and isReceivedOffer choose the button text, colour and status labels.
 * Each button carries its row position as its tag and shares the caller's click listener.
 */
package com.lanlalor.djwplatform.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.util.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class FindTeamAdatper extends BaseAdapter {

    private Context mContext;

    private String TAG = "FindTeamAdatper";

    /**
     * The mode defaults to "1" and changes only through setType; it applies to every row drawn
     * afterwards.
     */
    private String type = "1";

    private View.OnClickListener mOnClickListener;

    private ArrayList<HashMap<String,String>> hashMaps ;

    /**
     * The map list is kept by reference; each map must hold the keys read in getView.
     */
    public FindTeamAdatper(Context context, View.OnClickListener mOnClickListener,ArrayList<HashMap<String,String>> hashMaps) {
        this.mContext = context;
        this.mOnClickListener = mOnClickListener;
        this.hashMaps = hashMaps;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        return hashMaps == null ? 0 : hashMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return hashMaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.find_team_item, null);
            mHolder = new Holder(convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (Holder)convertView.getTag();
        }

        HashMap<String,String> map = hashMaps.get(position);

        mHolder.title_text.setText(map.get("workTypeName"));

        // Utils.longToDate formats joinTime, and "入场" is appended to it.
        mHolder.classify_text.setText(Utils.longToDate(map.get("joinTime"))+"入场");

        if(type.equals("1")){
            // A missing or empty level falls back to "不限", and the other optional fields below
            // follow the same pattern.
            if(StringUtil.isNull(map.get("levelName"))){
                mHolder.level_text.setText("不限");
            }else {
                mHolder.level_text.setText(map.get("levelName"));
            }

            if(StringUtil.isNull(map.get("workYearName"))){
                mHolder.woke_time_text.setText("不限");
            }else {
                mHolder.woke_time_text.setText(map.get("workYearName"));
            }
            mHolder.surplus_position_Text.setText(map.get("surplusPeopleNum"));
            mHolder.unitText.setText("个");
        }else {
            if(StringUtil.isNull(map.get("proTypeName"))){
                mHolder.level_text.setText("不限");
            }else {
                mHolder.level_text.setText(map.get("proTypeName"));
            }

            if(StringUtil.isNull(map.get("scaleName"))){
                mHolder.woke_time_text.setText("不限");
            }else {
                mHolder.woke_time_text.setText(map.get("scaleName"));
            }
            mHolder.surplus_position_Text.setText(map.get("surplusTeamNum"));
            mHolder.unitText.setText("组");
        }

        // The bar's maximum is fixed at 100, so "progress" is read as a percentage: "40" draws 40
        // of 100. Integer.parseInt throws if the value is null or not a decimal integer.
        mHolder.recruite_bar.setMax(100);
        mHolder.recruite_bar.setCurrentCount(Integer.parseInt(map.get("progress")));

        String isApplyed = map.get("isApplyed");
        String isSigned = map.get("isSigned");
        String isReceivedOffer = map.get("isReceivedOffer");
        String canApply = map.get("isCanApply");

        // Signed rows take precedence over every applied state. They show "去查看" on yellow, and the
        // application status checks below are skipped.
        if(isSigned.equals("1")){
            mHolder.options_text.setVisibility(View.VISIBLE);
            mHolder.signed_text.setVisibility(View.GONE);
            mHolder.respon_work_text.setVisibility(View.VISIBLE);
            mHolder.respon_work_text.setText("已签订");
            mHolder.options_text.setText("去查看");
            mHolder.options_text.setBackgroundResource(R.drawable.btn_yellow_select);
            mHolder.options_img.setVisibility(View.GONE);
        }else {
            mHolder.signed_text.setVisibility(View.GONE);
            // Applied with offer state "2" shows "去应工" on blue with the status label visible;
            // applied with "1" shows "去签订" on yellow plus options_img.
            if(isApplyed.equals("1") && isReceivedOffer.equals("2")){
                mHolder.options_text.setVisibility(View.VISIBLE);
                mHolder.respon_work_text.setVisibility(View.VISIBLE);
                mHolder.options_text.setEnabled(true);
                mHolder.options_text.setText("去应工");
                mHolder.options_text.setBackgroundResource(R.drawable.btn_blue_select);
                mHolder.options_img.setVisibility(View.GONE);
            }else if(isApplyed.equals("1") && isReceivedOffer.equals("1")){
                mHolder.options_text.setVisibility(View.VISIBLE);
                mHolder.respon_work_text.setVisibility(View.VISIBLE);
                mHolder.options_text.setText("去签订");
                mHolder.options_img.setVisibility(View.VISIBLE);
                mHolder.options_text.setBackgroundResource(R.drawable.btn_yellow_select);
            } else if(isApplyed.equals("2")){
                mHolder.respon_work_text.setVisibility(View.GONE);
                mHolder.options_text.setVisibility(View.VISIBLE);
                mHolder.options_text.setEnabled(true);
                mHolder.options_text.setText("去应工");
                mHolder.options_text.setBackgroundResource(R.drawable.btn_blue_select);
                mHolder.options_img.setVisibility(View.GONE);
            } else {
                mHolder.respon_work_text.setVisibility(View.GONE);
                mHolder.options_text.setVisibility(View.VISIBLE);
                mHolder.options_text.setEnabled(true);
                mHolder.options_text.setText("去应工");
                mHolder.options_text.setBackgroundResource(R.drawable.btn_blue_select);
                mHolder.options_img.setVisibility(View.GONE);
            }
        }

        // The button is tagged with the row position so the shared listener can look up the
        // matching map.
        mHolder.options_text.setTag(position);
        mHolder.options_text.setOnClickListener(mOnClickListener);

        return convertView;
    }

    private class Holder {

        private TextView level_text;
        private TextView title_text;
        private TextView unitText;
        private TextView woke_time_text;
        private TextView surplus_position_Text;
        private TextView classify_text;
        private TextView options_text;
        private TextView respon_work_text;
        private TextView signed_text;
        private TextView options_img;
        private RoundProgressBar recruite_bar;

        public Holder(View view) {
            this.level_text = (TextView)view.findViewById(R.id.level_text);
            this.title_text = (TextView)view.findViewById(R.id.title_text);
            this.signed_text = (TextView)view.findViewById(R.id.signed_text);
            this.options_text = (TextView)view.findViewById(R.id.options_text);
            this.woke_time_text = (TextView)view.findViewById(R.id.woke_time_text);
            this.respon_work_text = (TextView)view.findViewById(R.id.respon_work_text);
            this.recruite_bar = (RoundProgressBar)view.findViewById(R.id.recruite_bar);
            this.surplus_position_Text = (TextView)view.findViewById(R.id.surplus_position_Text);
            this.unitText = (TextView)view.findViewById(R.id.unitText);
            this.options_img = (TextView)view.findViewById(R.id.options_img);
            this.classify_text = (TextView)view.findViewById(R.id.classify_text);

        }

    }

    /**
     * This only changes which fields later getView calls read; rows already on screen update only
     * when they are drawn again.
     */
    public void setType(String s){
        type = s;
    }

}
