/*
 * Binds WokerInfoBean records to job rows with badges, project texts, up to three photo thumbnails
 * and a worker-or-team label. getView reuses a Holder stored in each row's tag, sets every view
 * explicitly on both branches so recycled rows are fully reset, and loads photos with options2. A
 * progress bar paired by index with each thumbnail shows while its image loads. Every thumbnail
 * gets the one click listener passed in, along with tags that let it tell which photo of which row
 * was tapped.
 */
package com.lanlalor.djwplatform.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.util.FlowLayout;

import java.util.ArrayList;

/**
 * @desc 找活适配器
 */

public class FindJobAdatper extends BaseAdapter {

    private Context mContext;

    private String TAG = "FindJobAdatper";

    /**
     * This single listener is shared by every thumbnail in every row; it finds the tapped photo
     * through the tag_first and tag_second tags set in getView.
     */
    private View.OnClickListener mOnClickListener;

    private ArrayList<WokerInfoBean> wokerList ;

    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    /**
     * The caller's list is kept by reference, so its contents must stay valid for every position
     * up to getCount while rows are drawn.
     */
    public FindJobAdatper(Context context, View.OnClickListener mOnClickListener,ArrayList<WokerInfoBean> wokerList) {
        this.mContext = context;
        this.wokerList = wokerList;
        this.mOnClickListener = mOnClickListener;
        initLoadImage();
        // Photo options: disk cache on and memory cache off, RGB_565 decoding to halve bitmap
        // memory, exact scaling to the view, and separate loading and failure images.
        options2 = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                .showImageOnFail(R.mipmap.pic_loadfail)//设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.mipmap.pic_loadfail)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.mipmap.pic_loading)//设置图片在下载期间显示的图片
                .cacheInMemory(false)//设置下载的图片是否缓存在内存中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();//创建配置过得DisplayImageOption对象
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return wokerList == null ? 0 : wokerList.size();
    }

    @Override
    public Object getItem(int position) {
        return wokerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.find_job_item, null);
            mHolder = new Holder(convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (Holder)convertView.getTag();
        }

        WokerInfoBean wokerBean = wokerList.get(position);

        // Only the exact string "1" shows the badge; any other value hides it, which also clears a
        // badge left over from a recycled row.
        if(wokerBean.getIsPlatformPro().equals("1")){
            mHolder.platform_text.setVisibility(View.VISIBLE);
        }else {
            mHolder.platform_text.setVisibility(View.GONE);
        }

        if(wokerBean.getIsCert().equals("1")){
            mHolder.authentication_text.setVisibility(View.VISIBLE);
        }else {
            mHolder.authentication_text.setVisibility(View.GONE);
        }

        mHolder.classify_text.setText(wokerBean.getSortName());
        mHolder.title_text.setText(wokerBean.getProjectName());
        mHolder.address_text.setText(wokerBean.getProjectAddress());
        // The raw creation time is turned into display text by Utils.dateTime before it is shown.
        mHolder.time_text.setText(Utils.dateTime(wokerBean.getCreateTime()));

        final ArrayList<String> photoUrls = wokerList.get(position).getPhotoUrls();
        // With no photos, the whole strip is hidden, so the per-image loop below never runs for
        // that row.
        if(photoUrls!=null && photoUrls.size()>0){
            mHolder.img_layout.setVisibility(View.VISIBLE);
            // With two URLs and three views, views 0 and 1 are shown and loaded, and view 2 is
            // hidden; a row that has more than three URLs still shows only the first three.
            for (int i = 0; i < mHolder.imagewList.size(); i++) {
                if(i<=photoUrls.size()-1){
                    mHolder.imagewList.get(i).setVisibility(View.VISIBLE);
                    // tag_first stores the photo index and tag_second the row position, so one
                    // listener can locate the URL as row position, then photo index.
                    mHolder.imagewList.get(i).setTag(R.id.tag_first,i);
                    mHolder.imagewList.get(i).setTag(R.id.tag_second,position);
                    mHolder.imagewList.get(i).setOnClickListener(mOnClickListener);
                    final int j = i;
                    // Final copies are needed because the anonymous listener captures them; j ties
                    // each callback to the progress bar that sits at the same index as its image
                    // view.
                    final Holder holder1 = mHolder;
                    ImageLoader.getInstance().displayImage(photoUrls.get(i), mHolder.imagewList.get(i),
                            options2, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // The progress bar for this thumbnail is shown when loading
                                    // starts and hidden again on either failure or completion, so
                                    // it never stays visible after a finished request.
                                    super.onLoadingStarted(imageUri, view);
                                    holder1.probarList.get(j).setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    holder1.probarList.get(j).setVisibility(View.GONE);
                                }
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    holder1.probarList.get(j).setVisibility(View.GONE);
                                }
                    });
                }else {
                    mHolder.imagewList.get(i).setVisibility(View.GONE);
                }
            }
        }else {
            mHolder.img_layout.setVisibility(View.GONE);
        }

        // 1：工人；其他：工班
        if(wokerBean.getBidType().equals("1")){
            // A bid type of "1" gets the yellow background, and every other value gets the blue
            // one.
            mHolder.work_group_img.setBackgroundResource(R.drawable.icon_yellow_select);
            mHolder.work_group_img.setText("工人");
        } else {
            mHolder.work_group_img.setBackgroundResource(R.drawable.icon_blue_select);
            mHolder.work_group_img.setText("工班");
        }


        ArrayList<String> workList = wokerList.get(position).getWorkTypeList();
        // Work types are joined with a leading space before each name; for ["木工","瓦工","木工"] the
        // result is " 木工 瓦工", and a null or empty list leaves it blank.
        String workers = "";

        if(workList != null) {

            if (workList.size() == 1) {
                workers = workers + " " + workList.get(0);
            } else if (workList.size() > 1) {

                for (int i = 0; i < workList.size(); i++) {
                    // Repeats are skipped with a substring check on the text built so far, so a
                    // name already contained in that text is not appended again.
                    if (!workers.contains(workList.get(i))) {
                        workers = workers + " " + workList.get(i);
                    }
                }
            }

        }

        // The text is always set, even when blank, so a recycled row does not keep the previous
        // row's work types.
        mHolder.work_type_text.setText(workers);

        return convertView;
    }

    /**
     * The three image views and three progress bars are added in matching order, so the same index
     * in imagewList and probarList refers to one thumbnail slot.
     */
    private class Holder {

        private TextView platform_text;
        private TextView work_type_text;
        private TextView authentication_text;
        private TextView classify_text;
        private TextView address_text;
        private TextView time_text;
        private TextView title_text;
        private TextView work_group_img;

        public ArrayList<ImageView> imagewList;
        private FlowLayout flowslayout;
        private RelativeLayout my_team_ll;
        private LinearLayout img_layout;
        public ArrayList<ProgressBar> probarList;

        public Holder(View view) {
            this.platform_text = (TextView)view.findViewById(R.id.platform_text);
            this.work_type_text = (TextView)view.findViewById(R.id.work_type_text);
            this.authentication_text = (TextView)view.findViewById(R.id.authentication_text);
            this.classify_text = (TextView)view.findViewById(R.id.classify_text);
            this.address_text = (TextView)view.findViewById(R.id.address_text);
            this.time_text = (TextView)view.findViewById(R.id.time_text);
            this.title_text = (TextView)view.findViewById(R.id.title_text);
            this.work_group_img = (TextView)view.findViewById(R.id.work_group_img);

            // The list order listimg1 to listimg3 fixes which URL index each view shows.
            imagewList = new ArrayList<ImageView>();
            imagewList.add((ImageView)view.findViewById(R.id.listimg1));
            imagewList.add((ImageView)view.findViewById(R.id.listimg2));
            imagewList.add((ImageView)view.findViewById(R.id.listimg3));
            flowslayout = (FlowLayout)view.findViewById(R.id.flowslayout);
            my_team_ll = (RelativeLayout) view.findViewById(R.id.my_team_ll);
            img_layout = (LinearLayout) view.findViewById(R.id.img_layout);
            probarList = new ArrayList<ProgressBar>();
            probarList.add((ProgressBar) view.findViewById(R.id.progressBar1));
            probarList.add((ProgressBar) view.findViewById(R.id.progressBar2));
            probarList.add((ProgressBar) view.findViewById(R.id.progressBar3));

        }

    }

    public void initLoadImage(){
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image)
                .showImageForEmptyUri(R.mipmap.icon_gy_image)
                .showImageOnFail(R.mipmap.icon_gy_image)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500, true, true, true))
                .build();
    }

}
