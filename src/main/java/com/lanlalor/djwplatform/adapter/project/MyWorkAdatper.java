/*
 * Binds WokerInfoBean project records to rows of one layout for an Android ListView. getView
 * reuses a ViewHolder stored as the row's tag, fills the project text and badges, and joins the
 * work types into one line. It also loads up to three project photos through the shared
 * ImageLoader, toggling a matching progress bar for each slot. The listener passed to the
 * constructor handles taps on the project detail area, whose tag holds the row position. Tapping a
 * photo opens ImageActivity with the row's whole photo list and the tapped index.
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
import android.widget.RelativeLayout;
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

public class MyWorkAdatper extends BaseAdapter {
    private ArrayList<WokerInfoBean> mList;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    public MyWorkAdatper(Context context, ArrayList<WokerInfoBean> list, View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        mOnClickListener = onClickListener;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image)          // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_gy_image)         // resource or drawable
                .showImageOnFail(R.mipmap.icon_gy_image)             // resource or drawable
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();


        // Photo options: pic_loading shows while loading and pic_loadfail for empty URIs and
        // failures. Images use a disk-only cache, RGB_565 decoding and plain display with no
        // rounding.
        options2 = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.mipmap.pic_loadfail)
                .showImageForEmptyUri(R.mipmap.pic_loadfail) // empty
                .showImageOnLoading(R.mipmap.pic_loading)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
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
        if (null == convertView) {
            // There is only one layout, inflated only when ListView supplies no recycled row.
            convertView = View.inflate(mContext, R.layout.my_work_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // bean is final so the photo click listeners below can read its photo list when tapped.
        // getBidType, getIsPlatformPro and getIsCert must return non-null values, since equals is
        // called on them.
        final WokerInfoBean bean = mList.get(position);
        mHolder.titletext.setText(bean.getProjectName());
        mHolder.classifytext.setText(bean.getSortName());
        mHolder.timetext.setText(Utils.dateTime(bean.getCreateTime()));
        mHolder.addresstext.setText(bean.getProjectAddress());

        // A bidType of "2" gets the blue badge; any other value gets the yellow one.
        if (bean.getBidType().equals("2")) {
            mHolder.typeText.setBackgroundResource(R.drawable.icon_blue_select);
        } else {
            mHolder.typeText.setBackgroundResource(R.drawable.icon_yellow_select);
        }
        mHolder.typeText.setText(bean.getBidTypeName());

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
        // Each work type is prefixed with a space, so ["a", "b"] becomes " a b". A null list
        // leaves the line empty, which also clears text left from a recycled row.
        String str = "";
        if (bean.getWorkTypeList()!=null) {
            for (int i = 0; i < bean.getWorkTypeList().size(); i++) {
                str += " " + bean.getWorkTypeList().get(i);
            }
        }
        mHolder.workersText.setText(str);
        // The position tag lets the constructor's listener find which row's detail area was
        // tapped.
        mHolder.projectDetailRl.setTag(position);
        mHolder.projectDetailRl.setOnClickListener(mOnClickListener);
        //加载项目图标
        if(bean.getPhotoUrls()!=null && bean.getPhotoUrls().size() > 0){
        	// The photo strip shows only when the list holds at least one URL.
        	mHolder.img_layout.setVisibility(View.VISIBLE);
        	// Only the first three URLs are shown, matching the three image slots. For example,
        	// five URLs fill slots 0 to 2 and the rest are skipped here, though the viewer still
        	// receives all five.
        	for(int i=0;i< bean.getPhotoUrls().size() && i < 3; i++){
        		// j and holder are final copies so the loading callbacks can reach this slot's
        		// progress bar; index j of probarList pairs with listimgs[j].
        		final int j = i;
        		final ViewHolder holder = mHolder;
        		ImageLoader.getInstance().displayImage(bean.getPhotoUrls().get(i), mHolder.listimgs[i], options2, new SimpleImageLoadingListener() {
                    // The bar is shown when a load starts and hidden on both failure and
                    // completion, so it does not stay on after a load ends either way.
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

                // The tag is the slot index, not the row position, and it becomes the starting
                // position in the viewer.
                mHolder.listimgs[i].setTag(i);
                mHolder.listimgs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        // The full list is passed, not just the first three, so the viewer can
                        // page through every photo of the row.
                        intent.putStringArrayListExtra("list", bean.getPhotoUrls());
                        intent.putExtra("position", pos);
                        mContext.startActivity(intent);
                    }
                });
           }
            // Slots past this row's photo count are cleared so a recycled view shows nothing there.
            for(int i = bean.getPhotoUrls().size(); i < 3; i++){
                // Cancelling first keeps a pending load from an earlier row from landing in the
                // slot after it is cleared. For example, with two photos only slot 2 is reset.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.listimgs[i]);
                mHolder.listimgs[i].setImageDrawable(null);
                mHolder.listimgs[i].setOnClickListener(null);
                mHolder.probarList.get(i).setVisibility(View.GONE);
            }
        	
        } else{
        	// With no photos the whole strip is hidden, so any slot contents left from a recycled
        	// row stay out of sight.
        	mHolder.img_layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated layout. listimgs and probarList are
     * index-aligned, so slot i pairs listimg(i+1) with progressBar(i+1).
     */
    public class ViewHolder {
        public final TextView platformtext;
        public final TextView authenticationtext;
        public final TextView classifytext;
        public final TextView titletext;
        public final TextView timetext;
        public final TextView addresstext;
        public ImageView[] listimgs = new ImageView[3];
        public final TextView typeText;
        public final TextView statueText;
        public final TextView workersText;
        public final RelativeLayout projectDetailRl;
        public final android.widget.LinearLayout img_layout;
        public ArrayList<ProgressBar> probarList;

        public final View root;

        public ViewHolder(View root) {
            platformtext = (TextView)root.findViewById(R.id.platform_text);
            authenticationtext = (TextView)root.findViewById(R.id.authentication_text);
            classifytext = (TextView)root.findViewById(R.id.classify_text);
            titletext = (TextView)root.findViewById(R.id.title_text);
            timetext = (TextView)root.findViewById(R.id.time_text);
            addresstext = (TextView)root.findViewById(R.id.address_text);
            listimgs[0] = (ImageView)root.findViewById(R.id.listimg1);
            listimgs[1] = (ImageView)root.findViewById(R.id.listimg2);
            listimgs[2] = (ImageView)root.findViewById(R.id.listimg3);
            typeText = (TextView)root.findViewById(R.id.typeText);
            statueText = (TextView)root.findViewById(R.id.statueText);
            workersText = (TextView)root.findViewById(R.id.workersText);

            projectDetailRl = (RelativeLayout)root.findViewById(R.id.projectDetailRl);

            probarList = new ArrayList<>();
            probarList.add(((ProgressBar) root.findViewById(R.id.progressBar1)));
            probarList.add(((ProgressBar) root.findViewById(R.id.progressBar2)));
            probarList.add(((ProgressBar) root.findViewById(R.id.progressBar3)));

            img_layout = (LinearLayout) root.findViewById(R.id.img_layout);
            this.root = root;
        }
    }
}
