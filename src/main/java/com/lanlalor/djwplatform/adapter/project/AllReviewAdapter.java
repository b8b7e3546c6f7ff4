/*
 * Binds CommentBean records to rows showing the commenter's rounded avatar, name, comment text,
 * time and a VIP marker. Each avatar carries its row index as a tag, and all avatars share the
 * click listener passed to the constructor. That listener reads the tag to find which comment was
 * tapped.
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
import com.lanlalor.djwplatform.bean.CommentBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class AllReviewAdapter extends BaseAdapter {

    private ArrayList<CommentBean> mList;

    private View.OnClickListener mOnClickListener;

    public AllReviewAdapter(ArrayList<CommentBean> mList, View.OnClickListener mOnClickListener) {
        super();
        this.mList = mList;
        this.mOnClickListener = mOnClickListener;
        // Avatar options: head_default while loading, for an empty URI and on failure. Disk
        // caching only, exact scaling, RGB_565 bitmaps, and corners rounded with a 180-pixel
        // radius.
        options = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.mipmap.head_default)
            .showImageForEmptyUri(R.mipmap.head_default)
            .showImageOnFail(R.mipmap.head_default)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(false)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(180))
            .build();
    }

    private DisplayImageOptions options;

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
            convertView = View.inflate(parent.getContext(), R.layout.authentication_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        CommentBean bean = mList.get(position);
        mHolder.contextText.setText(bean.getDetail());
        mHolder.nameText.setText(bean.getRealName());
        // The approval time, formatted by Utils.dateTime, is shown as the comment time.
        mHolder.timeText.setText(Utils.dateTime(bean.getApproveTime()));
        ImageLoader.getInstance().displayImage(bean.getHeadImgUrl(), mHolder.headImg, options);
        // A VIP flag of "1" shows the level image. Both branches set visibility because rows are
        // recycled.
        if (bean.getIsVip().equals("1")) {
            mHolder.levelImg.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.levelImg.setVisibility(View.GONE);
        }
        // The tag and listener are reset on each bind, so a recycled row reports its new position.
        mHolder.headImg.setTag(position);
        mHolder.headImg.setOnClickListener(mOnClickListener);
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {

        public final ImageView headImg;

        public final ImageView levelImg;

        public final TextView nameText;

        public final TextView contextText;

        public final TextView timeText;

        public final View root;

        public ViewHolder(View root) {
            headImg = (ImageView) root.findViewById(R.id.headImg);
            levelImg = (ImageView) root.findViewById(R.id.levelImg);
            nameText = (TextView) root.findViewById(R.id.nameText);
            contextText = (TextView) root.findViewById(R.id.contextText);
            timeText = (TextView) root.findViewById(R.id.timeText);
            this.root = root;
        }

    }
}
