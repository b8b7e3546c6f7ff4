/*
 * Binds FriendBean records to certification_item rows showing age, name, native place, current
 * place, avatar, a VIP badge and an invite status line. Holders are cached on the row's tag, and
 * every bound field is set again on each call because rows are recycled. One caller-supplied
 * listener serves the avatar and, for people not yet invited, the status text. Each clickable view
 * carries the row position in its tag, and the status text loses its listener once the record is
 * marked invited.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.FriendBean;

import java.util.ArrayList;

public class InviteCertificationAdapter extends BaseAdapter {
    private ArrayList<FriendBean> mList;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions options;

    public InviteCertificationAdapter(ArrayList<FriendBean> list, View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        this.mList = list;
        // Avatar settings: head_default while loading, for an empty URI and on failure, disk-only
        // caching, RGB_565 decoding and rounded drawing with radius 180.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default) // resource
                // or // drawable
                .showImageForEmptyUri(R.mipmap.head_default) // resource or
                // drawable
                .showImageOnFail(R.mipmap.head_default) // resource or
                // drawable
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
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
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.certification_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        FriendBean model = mList.get(position);

        mHolder.ageText.setText(model.getAge());
        mHolder.nameText.setText(model.getRealName());
        // Each place name gets a fixed label in front, so a native city "X" is shown as "籍贯X" and
        // a current place "Y" as "现在Y".
        mHolder.penetrationText.setText("籍贯" + model.getNativeCityName());
        mHolder.addressText.setText("现在" + model.getLocalPlaceName());
        ImageLoader.getInstance().displayImage(model.getHeadImgUrl(), mHolder.headImg, options);
        if (model.getIsVip().equals("1")) {
            mHolder.levelImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.levelImg.setVisibility(View.GONE);
        }

        // An invite flag of "1" greys the status text, marks it as already invited and removes its
        // listener, so a recycled row that was once invitable cannot fire an invite. Any other
        // value colours it blue, offers the invite and tags it with the position for the shared
        // listener.
        if (model.getIsInvite().equals("1")) {
            mHolder.statueText.setTextColor(parent.getContext().getResources().getColor(R.color.default_text_color));
            mHolder.statueText.setText("已邀请");
            mHolder.statueText.setOnClickListener(null);
        } else {
            mHolder.statueText.setTextColor(parent.getContext().getResources().getColor(R.color.default_blue_color));
            mHolder.statueText.setText("邀请他认证");
            mHolder.statueText.setTag(position);
            mHolder.statueText.setOnClickListener(mOnClickListener);
        }

        // The avatar shares the status text's listener and also carries the row position as its
        // tag, so both kinds of tap reach the same handler with the index of the tapped record.
        mHolder.headImg.setTag(position);
        mHolder.headImg.setOnClickListener(mOnClickListener);

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and then reused through
     * the row's tag.
     */
    public class ViewHolder {
        public final View root;
        public final ImageView headImg;
        public final ImageView levelImg;
        public final TextView nameText;
        public final ImageView rankImg;
        public final TextView ageText;
        public final TextView penetrationText;
        public final TextView addressText;
        public final TextView statueText;

        public ViewHolder(View root) {
            headImg = (ImageView) root.findViewById(R.id.headImg);
            levelImg = (ImageView) root.findViewById(R.id.levelImg);
            nameText = (TextView) root.findViewById(R.id.nameText);
            rankImg = (ImageView) root.findViewById(R.id.rankImg);
            ageText = (TextView) root.findViewById(R.id.ageText);
            penetrationText = (TextView) root.findViewById(R.id.penetrationText);
            addressText = (TextView) root.findViewById(R.id.addressText);
            statueText = (TextView) root.findViewById(R.id.statueText);
            this.root = root;
        }
    }
}
