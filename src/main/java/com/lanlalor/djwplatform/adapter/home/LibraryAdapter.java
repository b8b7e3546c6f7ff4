/*
 * Lists saved articles with a title, date, source, optional icon and a check mark, and slides row
 * content sideways while edit mode is on. Each row's content layout holds a Boolean tag recording
 * whether it is currently shifted, and getView animates only when that tag disagrees with isEdit.
 * Recycled rows therefore slide once per mode change instead of on every bind. setIsEdit flips the
 * mode, which rows pick up as they are next drawn.
 */
package com.lanlalor.djwplatform.adapter.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

/**
 * @desc 知识库
 */

public class LibraryAdapter extends BaseAdapter {


    // 是否编辑
    private boolean isEdit = false;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    private ArrayList<CollectionBean> collecList;

    private DisplayImageOptions options;

    /**
     * The caller's list is kept by reference, and each CollectionBean's isCheck value decides
     * which check image its row shows.
     */
    public LibraryAdapter(ArrayList<CollectionBean>  collecList) {
        this.collecList = collecList;
        initLoadImage();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getCount() { return collecList == null ? 0 : collecList.size(); }

    @Override
    public Object getItem(int position) {
        return collecList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.libray_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 编辑状态下内容右移，标签记录当前是否已移开
        if (isEdit) {
            // The unboxing cast relies on the tag set to false in the ViewHolder constructor;
            // without that tag it would throw a NullPointerException.
            if (!(boolean) mHolder.contentRl.getTag()) {
                // With only one value given, the animation runs from the current translation to
                // the layout_dimen_130 offset over 500 ms.
                ObjectAnimator oa = ObjectAnimator.ofFloat(mHolder.contentRl, "translationX", parent.getResources().getDimension(R.dimen.layout_dimen_130));
                oa.setDuration(500);
                oa.start();
                mHolder.contentRl.setTag(true);
            }
        } else {
            if ((boolean) mHolder.contentRl.getTag()) {
                // Explicit start and end values slide the content from the offset back to 0 over
                // 500 ms.
                ObjectAnimator oa = ObjectAnimator.ofFloat(mHolder.contentRl, "translationX", parent.getResources().getDimension(R.dimen.layout_dimen_130), 0f);
                oa.setDuration(500);
                oa.start();
                // Resetting the tag keeps later binds of this view from animating again until edit
                // mode changes.
                mHolder.contentRl.setTag(false);
            }
        }

        CollectionBean collectionBean = collecList.get(position);

        mHolder.titletext.setText(collectionBean.getTitle());
        mHolder.timeText.setText(Utils.longToDate(collectionBean.getCreateTime()));
        // Both branches set the text, so a recycled row never keeps a stale source.
        if(Utils.isNull(collectionBean.getArticleFrom())){
            mHolder.fromText.setText("");
        }else {
            mHolder.fromText.setText(collectionBean.getArticleFrom());
        }

        String icon = collectionBean.getIcon();
        // An empty or null icon hides the image view and makes no load request; otherwise the view
        // is made visible again before loading.
        if(TextUtils.isEmpty(icon)){
            mHolder.itemImg.setVisibility(View.GONE);
        }else {
            mHolder.itemImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(collectionBean.getIcon(), mHolder.itemImg, options);
        }

        // The check image follows each bean's isCheck flag, so toggling selection only needs the
        // bean updated and the row redrawn.
        if (collectionBean.isCheck()){
            mHolder.selectcheck.setBackgroundResource(R.mipmap.input_tick);
        } else {
            mHolder.selectcheck.setBackgroundResource(R.mipmap.input_check);
        }

        return convertView;
    }

    public class ViewHolder {

        public final TextView selectcheck;
        public final ImageView itemImg;
        public final TextView titletext;
        public final TextView timeText;
        public final TextView fromText;
        public final RelativeLayout contentRl;
        public final View root;

        public ViewHolder(View root) {
            this.selectcheck =(TextView)root.findViewById(R.id.select_check);
            this.itemImg =(ImageView) root.findViewById(R.id.itemImg);
            this.titletext =(TextView) root.findViewById(R.id.title_text);
            this.timeText =(TextView) root.findViewById(R.id.timeText);
            this.fromText =(TextView) root.findViewById(R.id.fromText);

            this.contentRl =(RelativeLayout) root.findViewById(R.id.contentRl);
            // The tag starts as false so getView can always cast it to boolean and knows the
            // content is not shifted yet.
            this.contentRl.setTag(false);

            this.root = root;
        }

    }

    /**
     * No redraw happens here; the new mode shows only when getView runs again for each row.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * The placeholder resource ids are all set to 0, unlike the other adapters; images are cached
     * in memory only and fade in over 500 ms.
     */
    public void initLoadImage(){
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500, true, true, true))
                .build();
    }

}
