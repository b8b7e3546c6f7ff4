/*
 * Shows one row per recruitment message, each given as a map from field name to string value, in
 * the my_signed_item layout. getView reads the map for the applicant's avatar, VIP flag, age,
 * places, name and project, picks a team or individual badge from bidTypeName, and picks the apply
 * or sign wording and timestamp from contentType. Four views per row (the status link, avatar,
 * project area and status area) carry the row position as their tag and share the constructor's
 * listener, which uses that tag to find the map. Holder caches the looked-up child views in each
 * recycled row's tag.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecruiAssistantAdatper extends BaseAdapter {
    /**
     * Each map is read by the keys headImgUrl, isVip, age, nativeCityName, localPlaceName,
     * projectName, projectAddress, realName, bidTypeName, contentType, workTypeName, applyTime and
     * signTime.
     */
    private ArrayList<HashMap<String, String>> mList;
    private DisplayImageOptions options;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public RecruiAssistantAdatper(Context context, ArrayList<HashMap<String, String>> list, View.OnClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mOnClickListener = listener;
        // Avatar options: default head picture while loading, for an empty URI and on failure;
        // disk cache only; RGB_565 decoding; 180-pixel corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)
                .showImageForEmptyUri(R.mipmap.head_default)
                .showImageOnFail(R.mipmap.head_default).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        Holder mholder;
        if (convertView == null) {
            // Inflates with the constructor's context, then builds a Holder once so recycled rows
            // skip the findViewById lookups.
            convertView = View.inflate(mContext, R.layout.my_signed_item, null);
            mholder = new Holder(convertView);
            convertView.setTag(mholder);
        } else {
            mholder = (Holder) convertView.getTag();
        }
        HashMap<String, String> map = mList.get(position);
        //头像
        ImageLoader.getInstance().displayImage(map.get("headImgUrl"), mholder.headImg, options);
        //是否是vip
        String isVip = map.get("isVip");
        // Only the exact value "1" shows the VIP badge; null, empty or any other value hides it.
        if (TextUtils.isEmpty(isVip)) {
            mholder.levelImg.setVisibility(View.GONE);
        } else {
            if (isVip.equals("1")) {
                mholder.levelImg.setVisibility(View.VISIBLE);
            } else {
                mholder.levelImg.setVisibility(View.GONE);
            }
        }
        mholder.ageText.setText(map.get("age"));
        // When StringUtil.isNull reports the place missing, the label is blanked instead of
        // showing its prefix alone; otherwise the prefix is prepended, so a nativeCityName of X
        // displays as 籍贯X.
        if (StringUtil.isNull(map.get("nativeCityName"))) {
            mholder.penetrationText.setText("");
        } else {
            mholder.penetrationText.setText("籍贯" + map.get("nativeCityName"));
        }
        if (StringUtil.isNull(map.get("localPlaceName"))) {
            mholder.addressText.setText("");
        } else {
            mholder.addressText.setText("现在" + map.get("localPlaceName"));
        }
        mholder.projectNameText.setText(map.get("projectName"));
        mholder.projectAddressText.setText(map.get("projectAddress"));
        mholder.nameText.setText(map.get("realName"));
        // The status link is restyled in full on every bind, so a recycled row always shows the
        // same blue, underlined 去查看 text.
        mholder.statueText.setVisibility(View.VISIBLE);
        mholder.statueText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
        mholder.statueText.setText("去查看  >");
        mholder.statueText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // bidTypeName must be present, since equals is called on the value itself; exactly 工班
        // gives the blue badge, and any other value is shown as 工人 with the yellow badge.
        if (map.get("bidTypeName").equals("工班")) {
            mholder.typeText.setBackgroundResource(R.drawable.icon_blue_select);
            mholder.typeText.setText("工班");
        } else {
            mholder.typeText.setBackgroundResource(R.drawable.icon_yellow_select);
            mholder.typeText.setText("工人");
        }
        // contentType must also be present; BID_TO_APPLY shows the 他想应工 wording with applyTime,
        // and any other value shows the 他同意签订 wording with signTime.
        if (map.get("contentType").equals("BID_TO_APPLY")) {
            mholder.workersText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
            mholder.workersText.setText("他想应工:" + map.get("workTypeName"));
            mholder.timeText.setText(map.get("applyTime"));
        } else {
            mholder.workersText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
            mholder.workersText.setText("他同意签订:" + map.get("workTypeName"));
            mholder.timeText.setText(map.get("signTime"));
        }
        // All four clickable views carry the position, so the one listener must tell them apart by
        // the view it receives and use the tag to index mList.
        mholder.statueText.setTag(position);
        mholder.statueText.setOnClickListener(mOnClickListener);
        mholder.headImg.setTag(position);
        mholder.headImg.setOnClickListener(mOnClickListener);
        mholder.projectRl.setTag(position);
        mholder.projectRl.setOnClickListener(mOnClickListener);
        mholder.statueRl.setTag(position);
        mholder.statueRl.setOnClickListener(mOnClickListener);
        return convertView;
    }

    /**
     * Finds every child view once for a newly inflated row; getView then binds the cached fields
     * directly.
     */
    private static class Holder {
        public ImageView skillImg;//技能图标
        public ImageView headImg;//头像
        public ImageView levelImg;//等级图标
        public TextView nameText;//名字
        public TextView ageText;//年龄
        public TextView penetrationText;//籍贯
        public TextView projectNameText;//项目名称
        public TextView addressText;//现在
        public TextView timeText;//时间
        public TextView projectAddressText;//项目地址
        public TextView typeText;//工种人
        public TextView workersText;//工种
        public TextView statueText;//状态
        public RelativeLayout projectRl;//项目名称
        public RelativeLayout statueRl;//状态
        private RelativeLayout user_info_rl;

        public Holder(View view) {
            skillImg = (ImageView) view.findViewById(R.id.skillImg);
            headImg = (ImageView) view.findViewById(R.id.headImg);
            levelImg = (ImageView) view.findViewById(R.id.levelImg);
            nameText = (TextView) view.findViewById(R.id.nameText);
            ageText = (TextView) view.findViewById(R.id.ageText);
            penetrationText = (TextView) view.findViewById(R.id.penetrationText);
            projectNameText = (TextView) view.findViewById(R.id.projectNameText);
            addressText = (TextView) view.findViewById(R.id.addressText);
            timeText = (TextView) view.findViewById(R.id.timeText);
            projectAddressText = (TextView) view.findViewById(R.id.projectAddressText);
            typeText = (TextView) view.findViewById(R.id.typeText);
            workersText = (TextView) view.findViewById(R.id.workersText);
            statueText = (TextView) view.findViewById(R.id.statueText);
            projectRl = (RelativeLayout) view.findViewById(R.id.projectRl);
            statueRl = (RelativeLayout) view.findViewById(R.id.statueRl);
            user_info_rl = (RelativeLayout) view.findViewById(R.id.user_info_rl);
        }
    }
}
