/*
 * Binds a list of sign-up records, each a string map, into rows of an Android ListView, using one
 * of two row layouts chosen by the map's "isDemand" value. getItemViewType picks the layout, and
 * getView inflates it once per new row and caches its child views in a Holder stored as the row's
 * tag. On every call getView then refills text, badges and images from the map. Images load
 * through the shared ImageLoader with two option sets, one for the avatar and one for the skill
 * icon. One click listener, set through setmOnClickListener, is shared by several child views that
 * carry their row position as a tag.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MySignedAdatper extends BaseAdapter {
    private ArrayList<HashMap<String,String>> mList;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * Avatar options: head_default stands in while loading, for an empty URI and on failure.
     * Images are cached on disk only, decoded as RGB_565 (2 bytes per pixel) and drawn with
     * rounded corners of radius 180.
     */
    private DisplayImageOptions options;
    /**
     * Skill-level icon options, the same as the avatar options except that grade_a is the
     * placeholder and failure image.
     */
    private DisplayImageOptions options1;

    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_YTPE_2 = 2;
    /**
     * ListView needs every type returned by getItemViewType to be below getViewTypeCount. The
     * types used are 1 and 2, so a count of 3 covers both, and type 0 is never returned.
     */
    private final int VIEW_TYPE_COUNT = 3;

    public MySignedAdatper(Context context, ArrayList<HashMap<String,String>> list) {
        mContext = context;
        mList = list;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)          // resource or drawable
                .showImageForEmptyUri(R.mipmap.head_default)         // resource or drawable
                .showImageOnFail(R.mipmap.head_default)             // resource or drawable
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.grade_a)          // resource or drawable
                .showImageForEmptyUri(R.mipmap.grade_a)         // resource or drawable
                .showImageOnFail(R.mipmap.grade_a)             // resource or drawable
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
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
        if (null == convertView) {
            // The layout is chosen only when a new row is inflated. A recycled convertView already
            // matches this position's type because ListView recycles views per view type.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_1:
                    convertView = View.inflate(mContext, R.layout.my_signed_item, null);
                    break;
                case VIEW_YTPE_2:
                    convertView = View.inflate(mContext, R.layout.my_signed_item1, null);
                    break;
            }
            // The holder gets the type so it knows whether the layout has a projectRl to look up.
            mholder = new Holder(convertView, getItemViewType(position));
            convertView.setTag(mholder);
        } else {
            mholder = (Holder) convertView.getTag();
        }

        // Values are read straight from the map. "bidType", "isVip", "isEnd" and, when "isEnd" is
        // "1", "isGrade" must be present, since equals is called on them directly.
        HashMap<String, String> map = mList.get(position);
        mholder.nameText.setText(map.get("realName"));
        mholder.projectNameText.setText(map.get("projectName"));
        // For example, signDesc "A" and workTypeName "B" give "A:B". A missing key is concatenated
        // as the text "null".
        mholder.workersText.setText(map.get("signDesc")+ ":" + map.get("workTypeName"));
        mholder.timeText.setText(Utils.dateTime(map.get("signTime")));
        mholder.projectAddressText.setText(map.get("projectAddress"));
        mholder.ageText.setText(map.get("age"));
        // Both place lines are set to an empty string when there is no value, rather than left
        // alone, so a recycled row never shows the previous row's text.
        if(Utils.isNull(map.get("nativeCityName"))){
            mholder.penetrationText.setText("");
        } else {
            mholder.penetrationText.setText("籍贯" + map.get("nativeCityName"));
        }

        if(Utils.isNull(map.get("localPlaceName"))) {
            mholder.addressText.setText("");
        } else {
            mholder.addressText.setText("现在" + map.get("localPlaceName"));
        }
        // A bidType of "1" gets the yellow badge background; any other value gets the blue one.
        if (map.get("bidType").equals("1")) {
            mholder.typeText.setBackgroundResource(R.drawable.icon_yellow_select);
        } else {
            mholder.typeText.setBackgroundResource(R.drawable.icon_blue_select);
        }
        mholder.typeText.setText(map.get("bidTypeName"));
        if (map.get("isVip").equals("1")) {
            mholder.levelImg.setVisibility(View.VISIBLE);
        } else {
            mholder.levelImg.setVisibility(View.GONE);
        }
        // With no skill icon the image is hidden. Otherwise it is shown and loaded with the
        // grade_a options.
        if(StringUtil.isNull(map.get("skillLvIcon"))){
            mholder.skillImg.setVisibility(View.GONE);
        }else{
            mholder.skillImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(map.get("skillLvIcon"), mholder.skillImg, options1);
        }
        ImageLoader.getInstance().displayImage(map.get("headImgUrl"), mholder.headImg, options);
        // Ended and graded rows show plain text, ended but ungraded rows show a blue underlined
        // prompt, and rows that have not ended show statusName. Each branch sets text, colour and
        // paint flags, so a recycled row never keeps the underline or colour of another state.
        if (map.get("isEnd").equals("1")) {
        	if(map.get("isGrade").equals("1")){
        		mholder.statueText.setText("已结束");
                mholder.statueText.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
                mholder.statueText.getPaint().setFlags(0);
        	}else{
        		mholder.statueText.setText("已结束，去评价Ta  >");
                mholder.statueText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
                mholder.statueText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        		
        	}
        } else {
            mholder.statueText.setText(map.get("statusName"));
            mholder.statueText.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
            mholder.statueText.getPaint().setFlags(0);
        }

        // The position tag lets the shared listener read which row a tap came from.
        mholder.statueText.setTag(position);
        mholder.statueText.setOnClickListener(mOnClickListener);
        
        mholder.headImg.setTag(position);
        mholder.headImg.setOnClickListener(mOnClickListener);
        
        // projectRl is found only in type 1 rows and stays null in type 2 holders, so it is wired
        // only here. user_info_rl is looked up for both types but wired only for type 2.
        if (getItemViewType(position) == VIEW_TYPE_1) {
            mholder.projectRl.setTag(position);
            mholder.projectRl.setOnClickListener(mOnClickListener);
        }

        mholder.statueRl.setTag(position);
        mholder.statueRl.setOnClickListener(mOnClickListener);

        if (getItemViewType(position) == VIEW_YTPE_2) {
            mholder.user_info_rl.setTag(position);
            mholder.user_info_rl.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }
    
    
    /**
     * Rows bound before this is called keep a null listener until they are bound again, so set it
     * before the adapter is attached.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // An "isDemand" of "1" selects layout type 2 and any other value type 1. The key must
        // exist for every item.
        return mList.get(position).get("isDemand").equals("1") ? VIEW_YTPE_2 : VIEW_TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    private static class Holder {
        public TextView nameText;
        public TextView projectNameText;
        public TextView workersText;
        public TextView timeText;
        public RelativeLayout projectRl;
        public TextView projectAddressText;
        public TextView ageText;
        public TextView penetrationText;
        public TextView addressText;
        public TextView statueText;
        public ImageView headImg;
        public TextView typeText;
        public ImageView levelImg;
        public ImageView skillImg;

        public RelativeLayout statueRl;
        public RelativeLayout user_info_rl;

        /**
         * The switch falls through from type 1 into type 2, so type 1 gets projectRl plus every
         * shared view and type 2 only the shared ones. Any other type leaves every field null.
         */
        public Holder(View view, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_1:
                    projectRl = (RelativeLayout) view.findViewById(R.id.projectRl);
                case VIEW_YTPE_2:
                    skillImg = (ImageView)  view.findViewById(R.id.skillImg);
                    headImg = (ImageView)  view.findViewById(R.id.headImg);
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

                    user_info_rl = (RelativeLayout) view.findViewById(R.id.user_info_rl);
                    statueRl = (RelativeLayout) view.findViewById(R.id.statueRl);
                    break;
            }
        }
    }
}
