/*
 * Shows the teams the user has joined, one TeamInfoBean per my_join_team_item row. Each row shows
 * the captain's head image, gender icon, name and place, a joined-count link, and a FlowLayout of
 * member avatars that is rebuilt on every bind. Clicks on the count text go to the listener the
 * caller passes in, which finds the row through the position stored in the view's tag. The
 * constructor calls initLoadImage, which builds the image options that captain and member images
 * share.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.view.base.util.FlowLayout;

import java.util.ArrayList;

/**
 * Function: 我参与的队
 */
public class MyJoinTeamInfoAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * One listener instance serves every row, so it can only tell rows apart by the position tag
     * set in getView.
     */
    private View.OnClickListener onClickListener;
    private ArrayList<TeamInfoBean> teamList;

    private DisplayImageOptions options;

    public MyJoinTeamInfoAdapter(Context context, View.OnClickListener onClickListener, ArrayList<TeamInfoBean> teamList) {
        this.mContext = context;
        this.onClickListener = onClickListener;
        this.teamList = teamList;
        // Must run before any getView, because options is read there.
        initLoadImage();
    }

    @Override
    public int getCount() {
        return teamList == null ? 0 : teamList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered; the Holder in the tag avoids repeated
        // lookups.
        Holder mHolder = null;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.my_join_team_item, null);
            mHolder = new Holder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        TeamInfoBean teamInfoBean= teamList.get(position);
        if (teamInfoBean != null) {

            //图像
            ImageLoader.getInstance().displayImage(teamInfoBean.getMemberUrl(), mHolder.team_user_head_img, options);
            // A sex of "1" picks the man icon and any other value the woman icon. Both branches
            // set the image, so a recycled row never keeps the previous icon.
            if (teamInfoBean.getSex().equals("1")) {
                //男
                mHolder.sex_img.setImageResource(R.mipmap.gender_man);
            } else {
                //女
                mHolder.sex_img.setImageResource(R.mipmap.gender_woman);
            }

            //参与人数
            mHolder.team_no_text.setText("更多(" + teamInfoBean.getJoinCount() + ")");
            //名字
            mHolder.captain_name_text.setText(teamInfoBean.getMemberName());
            //地址
            mHolder.captain_address_text.setText(teamInfoBean.getLocalPlace());
        }
            ArrayList<TeamMenberInfoBean> memberList = teamInfoBean.getTeamMenberInfoBeans();
            // Clearing first drops avatars left by the record this recycled row showed before;
            // without it, avatars would pile up as the list scrolls.
            mHolder.flowLayout.removeAllViews();
            for (int i = 0; i < memberList.size(); i++) {

                // Each member gets a freshly inflated user_head_item. With a null parent the XML
                // root's layout params are ignored, so WRAP_CONTENT params are set explicitly
                // next.
                View view = LayoutInflater.from(mContext).inflate(R.layout.user_head_item, null);

                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Padding comes from the layout_dimen_32 (horizontal) and layout_dimen_50
                // (vertical) resources. getDimension returns pixels as a float, and the cast
                // truncates, so 32.7 becomes 32.
                view.setPadding((int) mContext.getResources().getDimension(R.dimen.layout_dimen_32),
                        (int) mContext.getResources().getDimension(R.dimen.layout_dimen_50),
                        (int) mContext.getResources().getDimension(R.dimen.layout_dimen_32),
                        (int) mContext.getResources().getDimension(R.dimen.layout_dimen_50));

                ImageView user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
                TextView user_name_text = (TextView) view.findViewById(R.id.user_name_text);
                user_name_text.setText(memberList.get(i).getNickName());
                ImageLoader.getInstance().displayImage(memberList.get(i).getHeadImageUrl(), user_head_img, options);

                // Avatars are added in member-list order, and the FlowLayout arranges them.
                mHolder.flowLayout.addView(view);
            }

        // The tag must be reset on every bind, because a recycled row may now stand for a
        // different position; the listener reads it to index teamList.
        mHolder.team_no_text.setTag(position);
        mHolder.team_no_text.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Holds the row's fixed child views; member avatars are not cached because their number
     * changes per record.
     */
    private class Holder {
        private TextView team_no_text;
        private FlowLayout flowLayout;
        private TextView captain_name_text;
        private TextView captain_address_text;
        private ImageView sex_img, team_user_head_img;

        public Holder(View view) {
            team_no_text = (TextView) view.findViewById(R.id.team_no_text);
            flowLayout = (FlowLayout) view.findViewById(R.id.flowslayout);
            captain_name_text = (TextView) view.findViewById(R.id.captain_name_text);
            captain_address_text = (TextView) view.findViewById(R.id.captain_address_text);
            sex_img = (ImageView) view.findViewById(R.id.sex_img);
            team_user_head_img = (ImageView) view.findViewById(R.id.team_user_head_img);
        }
    }

    /**
     * Builds circular-cornered options with the default head image for loading, empty URI and
     * failure, caching in memory but not on disk.
     */
    public void initLoadImage() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default).showImageForEmptyUri(R.mipmap.head_default)
                .showImageOnFail(R.mipmap.head_default).cacheOnDisk(false)
                .cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(180))
                .build();
    }
}
