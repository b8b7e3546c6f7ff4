/*
 * Binds RecruitBean records to rows showing bid type, worker types, remaining positions, a round
 * progress gauge and creation time. The bid type string selects one of two row styles. "1" uses
 * the individual unit and shows level and work-year; any other value uses the group unit and
 * clears those. Each branch sets every view it touches, so a recycled row never keeps the previous
 * record's values.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.bean.WorkerTypeBean;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.util.RoundProgressBar;

import java.util.ArrayList;

public class AllRecruitAdapter extends BaseAdapter {

    private ArrayList<RecruitBean> mList;

    public AllRecruitAdapter(ArrayList<RecruitBean> mList) {
        super();
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.common_sign_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        RecruitBean bean = mList.get(position);
        // "1" marks individual recruitment: unit 个, level visible, yellow type background and the
        // work-year name.
        if (bean.getBidType().equals("1")) {
            mHolder.woke_time_text.setText(bean.getWorkYearName());
            mHolder.leveltext.setVisibility(View.VISIBLE);
            mHolder.typetext.setBackgroundResource(R.drawable.icon_yellow_select);
            mHolder.unitText.setText("个");

        }
        else {
            // Other types count in groups (组). The work-time text is set to empty rather than
            // skipped because the row may be recycled.
            mHolder.unitText.setText("组");
            mHolder.woke_time_text.setText("");
            mHolder.leveltext.setVisibility(View.GONE);
            mHolder.typetext.setBackgroundResource(R.drawable.icon_blue_select);

        }
        // Status "1" shows 进行中 (in progress); any other value shows 已结束 (ended).
        if (bean.getStatus().equals("1")) {
            mHolder.options_text.setText("进行中");
        }
        else {
            mHolder.options_text.setText("已结束");
        }
        mHolder.typetext.setText(bean.getBidTypeName());

        String workerType = "";
        // Names are joined with a leading space before each one, so types A and B give " A B". A
        // null list leaves the title empty.
        if (bean.getWorkerTypeList() != null) {

            for (int j = 0; j < bean.getWorkerTypeList().size(); j++) {
                workerType += " " + ((WorkerTypeBean) bean.getWorkerTypeList().get(j)).getWorkTypeName();
            }
        }
        mHolder.titletext.setText(workerType);
        mHolder.surpluspositionText.setText(bean.getSurplusNum());
        // Progress is a percentage against a maximum of 100. A value that StringUtil.isNull treats
        // as empty shows 0, and text that is not an integer makes parseInt throw
        // NumberFormatException.
        mHolder.recruitebar.setMax(100);
        if (StringUtil.isNull(bean.getProgress())) {
            mHolder.recruitebar.setCurrentCount(0);
        }
        else {
            mHolder.recruitebar.setCurrentCount(Integer.parseInt(bean.getProgress()));
        }
        // The creation time is formatted by Utils.dateTime into the classify text view.
        mHolder.classifytext.setText(Utils.dateTime(bean.getCreateTime()));
        return convertView;

    }

    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {

        public final TextView userheadimg;

        public final TextView classifytext;

        public final TextView typetext;

        public final TextView titletext;

        public final RoundProgressBar recruitebar;

        public final TextView leveltext;

        public final TextView surpluspositionText;

        public final TextView unitText;

        public final TextView woke_time_text;

        public final TextView options_text;

        public final View root;

        public ViewHolder(View root) {
            userheadimg = (TextView) root.findViewById(R.id.user_head_img);
            classifytext = (TextView) root.findViewById(R.id.classify_text);
            typetext = (TextView) root.findViewById(R.id.type_text);
            titletext = (TextView) root.findViewById(R.id.title_text);
            recruitebar = (RoundProgressBar) root.findViewById(R.id.recruite_bar);
            leveltext = (TextView) root.findViewById(R.id.level_text);
            surpluspositionText = (TextView) root.findViewById(R.id.surplus_position_Text);
            unitText = (TextView) root.findViewById(R.id.unitText);
            woke_time_text = (TextView) root.findViewById(R.id.woke_time_text);
            options_text = (TextView) root.findViewById(R.id.options_text);
            this.root = root;
        }

    }
}
