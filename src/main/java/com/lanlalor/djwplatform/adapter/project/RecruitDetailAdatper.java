/*
 * Binds RecruitBean entries to rows of one layout for an Android ListView. Each row shows a
 * recruitment slot with a round progress bar, requirement fields, message dots and state icons.
 * getView reuses a ViewHolder kept as the row tag and picks between an individual-worker view and
 * a team view, depending on whether the bean has a remaining people count. The status set through
 * setStatus decides which action bar shows, so it must be set before the list is drawn. Five
 * action views share the constructor's listener and carry the row position as their tag.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.view.base.util.RoundProgressBar;

import java.util.ArrayList;

public class RecruitDetailAdatper extends BaseAdapter {
    private ArrayList<RecruitBean> mList;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private String status;

    public RecruitDetailAdatper(Context context, ArrayList<RecruitBean> list, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mList = list;
        this.mOnClickListener = onClickListener;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.recruit_detail_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        RecruitBean bean = mList.get(position);
        mHolder.classifytext.setText(bean.getJoinTime());
        mHolder.titletext.setText(bean.getWorkType());
        // The bar's maximum is 100, so progress counts out of 100; for example, "40" fills 40 of
        // 100. getProgress must return integer text, because Integer.parseInt throws
        // NumberFormatException otherwise.
        mHolder.recruitebar.setMax(100);
        mHolder.recruitebar.setCurrentCount(Integer.parseInt(bean.getProgress()));
        // A non-empty remaining people count marks an individual recruit: level and work-year
        // names show, with "不限" for empty ones, and the unit is "个". Otherwise team type and scale
        // fill the same two views, with "组" as the unit.
        if(!StringUtil.isNull(bean.getSurplusPeopleNum())){
        	if(StringUtil.isNull(bean.getLevelName())){
        		mHolder.leveltext.setText("不限");
        	}else{
        		mHolder.leveltext.setText(bean.getLevelName());
        	}
        	if(StringUtil.isNull(bean.getWorkYearName())){
        		mHolder.woketimetext.setText("不限");
        	}else{
        		mHolder.woketimetext.setText(bean.getWorkYearName());
        	}
            mHolder.surpluspositionText.setText(bean.getSurplusPeopleNum());  //人数
            mHolder.unitText.setText("个");
        }else{
        	if(StringUtil.isNull(bean.getProTypeName())){
        		mHolder.leveltext.setText("不限");
        	}else{
        		mHolder.leveltext.setText(bean.getProTypeName());
        	}
        	if(StringUtil.isNull(bean.getScaleName())){
        		mHolder.woketimetext.setText("不限");
        	}else{
        		mHolder.woketimetext.setText(bean.getScaleName());
        	}
        	// With no remaining team count either, both count and unit are blanked, so a recycled
        	// row keeps neither.
        	if(!StringUtil.isNull(bean.getSurplusTeamNum())){
        		mHolder.surpluspositionText.setText(bean.getSurplusTeamNum());
        		mHolder.unitText.setText("组");
        	}else{
        		mHolder.surpluspositionText.setText("");
        		mHolder.unitText.setText("");
        	}
        }
        
        // getHasApplyMsg, getHasSubMsg, getIsSuspend, getIsOpen, getIsAutoEnable and
        // getIsSubEnable must return non-null values, since equals is called on them directly.
        if (bean.getHasApplyMsg().equals("1")) {
            mHolder.signNewsImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.signNewsImg.setVisibility(View.GONE);
        }
        if (bean.getHasSubMsg().equals("1")) {
            mHolder.autoNewsImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.autoNewsImg.setVisibility(View.GONE);
        }
        
        // When status is "1", a suspended item shows openRl and any other item shows defaultRl.
        // Any other status hides both. status must be non-null, since equals is called on it.
        if(status.equals("1")){
        	if(bean.getIsSuspend().equals("1")){
        		mHolder.openRl.setVisibility(View.VISIBLE);
        		mHolder.defaultRl.setVisibility(View.GONE);
        	}else{
        		mHolder.openRl.setVisibility(View.GONE);
        		mHolder.defaultRl.setVisibility(View.VISIBLE);
        	}
        }else{
        	mHolder.openRl.setVisibility(View.GONE);
        	mHolder.defaultRl.setVisibility(View.GONE);
        }

        
        
        if(bean.getIsOpen().equals("1")){
        	mHolder.iconopentext.setVisibility(View.VISIBLE);
        }else{
        	mHolder.iconopentext.setVisibility(View.GONE);
        }
        
        if(bean.getIsAutoEnable().equals("1")){
        	mHolder.iconmailtext.setVisibility(View.VISIBLE);
        }else{
        	mHolder.iconmailtext.setVisibility(View.GONE);
        }
        if(bean.getIsSubEnable().equals("1")){
        	mHolder.icontakestext.setVisibility(View.VISIBLE);
        }else{
        	mHolder.icontakestext.setVisibility(View.GONE);
        }

        // Each action view carries the row position so the shared listener can find the bean. The
        // listener can tell the five actions apart by the view it receives.
        mHolder.moreText.setTag(position);
        mHolder.moreText.setOnClickListener(mOnClickListener);

        mHolder.automaticText.setTag(position);
        mHolder.automaticText.setOnClickListener(mOnClickListener);

        mHolder.signtext.setTag(position);
        mHolder.signtext.setOnClickListener(mOnClickListener);

        mHolder.pointText.setTag(position);
        mHolder.pointText.setOnClickListener(mOnClickListener);

        mHolder.openText.setTag(position);
        mHolder.openText.setOnClickListener(mOnClickListener);
        return convertView;
    }
    
    
    /**
     * This only swaps the list reference. Nothing here calls notifyDataSetChanged, so the caller
     * decides when the rows refresh.
     */
    public void setmList(ArrayList<RecruitBean> mList) {
		this.mList = mList;
	}
    
    /**
     * The status is read on every getView call, so a change affects a row only when it is bound
     * again.
     */
    public void setStatus(String status) {
		this.status = status;
	}

    /**
     * Caches the child views of recruit_detail_item once per inflated row, so getView does not
     * look them up again on every bind.
     */
    public class ViewHolder {
        public final TextView userheadimg;
        public final TextView classifytext;
        public final TextView titletext;
        public final TextView iconmailtext;
        public final TextView icontakestext;
        public final TextView iconopentext;
        public final RoundProgressBar recruitebar;
        public final TextView leveltext;
        public final TextView woketimetext;
        public final TextView surpluspositionText;
        public final TextView signtext;
        public final ImageView signNewsImg;
        public final TextView automaticText;
        public final ImageView autoNewsImg;
        public final TextView pointText;
        public final TextView moreText;
        public final RelativeLayout defaultRl;
        public final TextView openText;
        public final RelativeLayout openRl;
        public final TextView unitText;

        public final View root;

        public ViewHolder(View root) {
            userheadimg = (TextView)root.findViewById(R.id.user_head_img);
            classifytext = (TextView)root.findViewById(R.id.classify_text);
            titletext = (TextView)root.findViewById(R.id.title_text);
            iconmailtext = (TextView)root.findViewById(R.id.icon_mail_text);
            icontakestext = (TextView)root.findViewById(R.id.icon_takes_text);
            iconopentext = (TextView)root.findViewById(R.id.icon_open_text);
            recruitebar =(RoundProgressBar)root.findViewById(R.id.recruite_bar);
            leveltext = (TextView)root.findViewById(R.id.level_text);
            woketimetext = (TextView)root.findViewById(R.id.woke_time_text);
            surpluspositionText = (TextView)root.findViewById(R.id.surplus_position_Text);
            signtext = (TextView)root.findViewById(R.id.sign_text);
            signNewsImg = (ImageView)root.findViewById(R.id.signNewsImg);
            automaticText = (TextView)root.findViewById(R.id.automaticText);
            autoNewsImg = (ImageView)root.findViewById(R.id.autoNewsImg);
            pointText = (TextView)root.findViewById(R.id.pointText);
            moreText = (TextView)root.findViewById(R.id.moreText);
            defaultRl = (RelativeLayout)root.findViewById(R.id.defaultRl);
            openText = (TextView)root.findViewById(R.id.openText);
            openRl = (RelativeLayout)root.findViewById(R.id.openRl);
            unitText = (TextView) root.findViewById(R.id.unitText);

            this.root = root;
        }
    }
}
