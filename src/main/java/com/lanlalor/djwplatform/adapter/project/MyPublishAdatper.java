/*
 * Binds WokerInfoBean project listings to my_publish_item rows, each showing title, category,
 * creation time, address, several flag badges and up to three thumbnail photos. Rows are recycled
 * through a holder kept on the row's tag, so each bind sets the text fields and badges again.
 * Thumbnails load through the shared ImageLoader, with a per-slot progress bar shown while
 * loading. Tapping a thumbnail starts ImageActivity with the listing's whole photo list and the
 * tapped index, and the status field switches a row between an open layout with bid type and work
 * types and an ended layout.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class MyPublishAdatper extends BaseAdapter {
    private ArrayList<WokerInfoBean> mList;
    /**
     * Used to inflate rows, look up colours and launch ImageActivity when a thumbnail is tapped.
     */
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Thumbnail settings: pic_loading while loading, pic_loadfail for an empty URI or a failed
     * load, disk-only caching, RGB_565 decoding, EXACTLY scaling and no rounding.
     */
    private DisplayImageOptions options2;

    public MyPublishAdatper(Context context, ArrayList<WokerInfoBean> list) {
        this.mContext = context;
        this.mList = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image) // resource
                        // or // drawable
                .showImageForEmptyUri(R.mipmap.icon_gy_image) // resource or
                        // drawable
                .showImageOnFail(R.mipmap.icon_gy_image) // resource or
                        // drawable
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        options2 = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.mipmap.pic_loadfail)
                .showImageForEmptyUri(R.mipmap.pic_loadfail)
                .showImageOnLoading(R.mipmap.pic_loading).cacheInMemory(false)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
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
            convertView = View.inflate(mContext, R.layout.my_publish_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Final because the thumbnail click handlers built below read this listing's photo list
        // when tapped.
        final WokerInfoBean bean = mList.get(position);

        mHolder.titletext.setText(bean.getProjectName());
        mHolder.classifytext.setText(bean.getSortName());
        mHolder.timetext.setText(Utils.dateTime(bean.getCreateTime()));
        mHolder.addresstext.setText(bean.getProjectAddress());
        // Status "1" marks an open listing: the badge shows "工班" (crew) on blue for bid type "2"
        // and "工人" (worker) on yellow for any other bid type, and the work types are listed. Any
        // other status hides the badge and shows "已结束" (ended) in black.
        if(bean.getStatus().equals("1")){
            mHolder.workgroupimg.setVisibility(View.VISIBLE);
            if (bean.getBidType().equals("2")) {
                mHolder.workgroupimg.setBackgroundResource(R.drawable.icon_blue_select);
                mHolder.workgroupimg.setText("工班");
            } else {
                mHolder.workgroupimg.setBackgroundResource(R.drawable.icon_yellow_select);
                mHolder.workgroupimg.setText("工人");
            }
            // Each work type is appended with a leading space, so ["A", "B"] gives " A B"; a null
            // list leaves the line empty.
            String workers = "";
            if (bean.getWorkTypeList() != null) {
                for (int i = 0; i < bean.getWorkTypeList().size(); i++) {
                    workers += " " + bean.getWorkTypeList().get(i);
                }
            }
            mHolder.worktypetext.setText(workers);
            mHolder.worktypetext.setTextColor(mContext.getResources().getColor(R.color.colorText));
        }else{
            mHolder.workgroupimg.setVisibility(View.GONE);
            mHolder.worktypetext.setText("已结束");
            mHolder.worktypetext.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
        }

        // Each of the four flags below shows its label only when the field is exactly "1"; any
        // other value hides it, which also clears a badge left visible by a recycled row.
        if (bean.getIsPlatformPro().equals("1")) {
            mHolder.platformtext.setVisibility(View.VISIBLE);
        } else {
            mHolder.platformtext.setVisibility(View.GONE);
        }
        if (bean.getIsCert().equals("1")) {
            mHolder.authenticationtext.setVisibility(View.VISIBLE);
        } else {
            mHolder.authenticationtext.setVisibility(View.GONE);
        }

        if (bean.getOpenAutoSend().equals("1")) {
            mHolder.automaticText.setVisibility(View.VISIBLE);
        } else {
            mHolder.automaticText.setVisibility(View.GONE);
        }

        if (bean.getOpenSub().equals("1")) {
            mHolder.subscriptionText.setVisibility(View.VISIBLE);
        } else {
            mHolder.subscriptionText.setVisibility(View.GONE);
        }

        // Thumbnails appear only for a non-null, non-empty photo list, and at most three, since
        // the holder has three slots. A listing with five photos fills slots 0 to 2, and the rest
        // can be reached only in ImageActivity.
        if (bean.getPhotoUrls() != null&&bean.getPhotoUrls().size() > 0) {
            mHolder.img_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.getPhotoUrls().size()&&i<3; i++) {
                // Final copies of the loop index and holder let the loading callbacks reach the
                // progress bar of this exact slot after the loop has moved on.
                final int j = i;
                final ViewHolder holder = mHolder;
                // The callback shows the slot's progress bar when loading starts and hides it on
                // success or failure, so the bar is visible only while this slot's image is
                // loading.
                ImageLoader.getInstance().displayImage(bean.getPhotoUrls().get(i), mHolder.listimgs[i], options2, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        holder.probarList.get(j).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        holder.probarList.get(j).setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        holder.probarList.get(j).setVisibility(View.GONE);
                    }
                });
                // The tag holds the slot index, which equals the photo's index in the list because
                // slots are filled in order starting from the first photo.
                mHolder.listimgs[i].setTag(i);
                mHolder.listimgs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a tap on the third slot the tag is 2, so ImageActivity receives the
                        // full photo list under "list" and opens at index 2.
                        int position = (int) v.getTag();
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putStringArrayListExtra("list", bean.getPhotoUrls());
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }

                });
            }
            // Slots beyond this bean's photo count are cleared so a recycled row shows nothing stale.
            for (int i = bean.getPhotoUrls().size(); i < 3; i++) {
                // Cancelling first stops an earlier request for this recycled slot from finishing
                // later and repainting the slot just cleared. With three or more photos this loop
                // does nothing.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.listimgs[i]);
                mHolder.listimgs[i].setImageDrawable(null);
                mHolder.listimgs[i].setOnClickListener(null);
                mHolder.probarList.get(i).setVisibility(View.GONE);
            }
        } else {
            mHolder.img_layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views on first inflation; thumbnails and progress bars are stored in
     * matching slot order, so index i in listimgs pairs with index i in probarList.
     */
    public class ViewHolder {
        public final TextView workgroupimg;
        public final TextView worktypetext;
        public final TextView subscriptionText;
        public final TextView automaticText;
        public final TextView platformtext;
        public final TextView authenticationtext;
        public final TextView classifytext;
        public final TextView titletext;
        public final TextView timetext;
        public final TextView addresstext;
        public ImageView[] listimgs = new ImageView[3];
        public ArrayList<ProgressBar> probarList;
        public final LinearLayout img_layout;
        public final View root;

        public ViewHolder(View root) {
            workgroupimg = (TextView) root.findViewById(R.id.work_group_img);
            worktypetext = (TextView) root.findViewById(R.id.work_type_text);
            subscriptionText = (TextView) root.findViewById(R.id.subscriptionText);
            automaticText = (TextView) root.findViewById(R.id.automaticText);
            platformtext = (TextView) root.findViewById(R.id.platform_text);
            authenticationtext = (TextView) root.findViewById(R.id.authentication_text);
            classifytext = (TextView) root.findViewById(R.id.classify_text);
            titletext = (TextView) root.findViewById(R.id.title_text);
            timetext = (TextView) root.findViewById(R.id.time_text);
            addresstext = (TextView) root.findViewById(R.id.address_text);
            listimgs[0] = (ImageView) root.findViewById(R.id.listimg1);
            listimgs[1] = (ImageView) root.findViewById(R.id.listimg2);
            listimgs[2] = (ImageView) root.findViewById(R.id.listimg3);
            probarList = new ArrayList<>();
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar1));
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar2));
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar3));
            img_layout = (LinearLayout) root.findViewById(R.id.img_layout);
            this.root = root;
        }
    }
}
