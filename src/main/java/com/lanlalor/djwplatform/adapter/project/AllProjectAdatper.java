/*
 * Binds ProjectBean records to list rows showing name, address, badges and up to three photo
 * thumbnails; each thumbnail opens ImageActivity on the project's full photo list. When type is
 * "1" the rows are read-only. Otherwise they also show category, time and a check mark, and the
 * flag set through setIsEdit slides each row sideways with an animation. The tag on each row's
 * projectRl view records whether that row is slid out. ViewHolder sets it to false, and getView
 * animates only when the wanted state differs from it.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AllProjectAdatper extends BaseAdapter {

    private Context mContext;

    /**
     * Display mode set by the caller: "1" hides category and time and skips the check-mark and
     * edit handling.
     */
    private String type = "1";

    private ArrayList<ProjectBean> mList;

    private DisplayImageOptions options;

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public AllProjectAdatper(Context context, String type, ArrayList<ProjectBean> mList) {
        super();
        this.mContext = context;
        this.type = type;
        this.mList = mList;
        options = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.mipmap.icon_gy_image)
            .showImageForEmptyUri(R.mipmap.icon_gy_image)
            .showImageOnFail(R.mipmap.icon_gy_image)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(false)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(0))
            .build();

        // Thumbnail options: pic_loading while loading, pic_loadfail for an empty or failed URI,
        // disk caching only, and exact scaling with RGB_565 bitmaps.
        options2 = new DisplayImageOptions.Builder()//
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.mipmap.pic_loadfail)
            .showImageForEmptyUri(R.mipmap.pic_loadfail)
            .showImageOnLoading(R.mipmap.pic_loading)
            .cacheInMemory(false)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }

    private DisplayImageOptions options2;

    /**
     * Read only inside getView, so a change takes effect when rows are next rebound.
     */
    private boolean isEdit = false;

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
            convertView = View.inflate(mContext, R.layout.my_project_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final ProjectBean bean = mList.get(position);
        mHolder.addresstext.setText(bean.getProjectAddress());
        mHolder.titletext.setText(bean.getProjectName());
        mHolder.classifytext.setText(bean.getSortName());
        mHolder.timetext.setText(Utils.dateTime(bean.getCreateTime()));
        // Badge visibility follows the "1" flag. Both branches set it because rows are recycled.
        if (bean.getIsPlatformPro().equals("1")) {
            mHolder.platformtext.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.platformtext.setVisibility(View.GONE);
        }

        if (bean.getIsCert().equals("1")) {
            mHolder.authenticationtext.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.authenticationtext.setVisibility(View.GONE);
        }
        ArrayList<HashMap<String, String>> list = bean.getImgList();
        // Holds every URL of this project, not just the three shown, so the viewer can page
        // through all of them.
        final ArrayList<String> photoList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            mHolder.img_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                // Each image map is read by its "url" key.
                photoList.add(list.get(i).get("url"));
            }
            // at most three thumbnails are shown
            int len = photoList.size() > 3 ? 3 : photoList.size();
            // With five URLs, len is 3 and all three slots load. With two URLs, slot 2 is hidden
            // by the loop below.
            for (int i = 0; i < len; i++) {
                mHolder.listimgs[i].setVisibility(View.VISIBLE);
                // tag_first and tag_second store the slot and row index under separate keys. The
                // plain tag set after loading starts holds the slot index that the click handler
                // reads.
                mHolder.listimgs[i].setTag(R.id.tag_first, i);
                mHolder.listimgs[i].setTag(R.id.tag_second, position);
                String fileUrl = photoList.get(i);
                // j and holder are copied into finals so the loading callbacks toggle the progress
                // bar of this slot in this row.
                final int j = i;
                final ViewHolder holder = mHolder;
                ImageLoader.getInstance().displayImage(fileUrl, mHolder.listimgs[i], options2, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // The progress bar at the thumbnail's index is shown while loading and
                        // hidden on failure or completion.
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
                mHolder.listimgs[i].setTag(i);
                mHolder.listimgs[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The slot index becomes the start position in ImageActivity, which
                        // receives the whole photoList. For example, tapping slot 1 of a
                        // five-photo project opens the viewer on the second of five.
                        int field = (Integer) v.getTag();
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putStringArrayListExtra("list", photoList);
                        intent.putExtra("position", field);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Slots beyond len are hidden so a recycled row does not keep thumbnails from another
            // project.
            for (int i = len; i < 3; i++) {
                mHolder.listimgs[i].setVisibility(View.GONE);
            }
        }
        else {
            // Rows without images hide the whole thumbnail strip.
            mHolder.img_layout.setVisibility(View.GONE);
        }
        if (type.equals("1")) {
            mHolder.classifytext.setVisibility(View.GONE);
            mHolder.timetext.setVisibility(View.GONE);
        }
        else {
            mHolder.classifytext.setVisibility(View.VISIBLE);
            mHolder.timetext.setVisibility(View.VISIBLE);
            if (bean.getIsCheck().equals("1")) {
                // input_tick marks a checked project and input_check an unchecked one; both are
                // set explicitly because rows are recycled.
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_tick);
            }
            else {
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_check);
            }
            // the row's tag records whether it is currently slid out for editing
            if (isEdit) {
                // The row is disabled while in edit mode and re-enabled when leaving it.
                mHolder.projectRl.setEnabled(false);
                // The unboxing cast needs a Boolean tag, which ViewHolder sets to false when the
                // row is created.
                if (!(boolean) mHolder.projectRl.getTag()) {
                    // A single-value ofFloat animates from the current translationX to the
                    // layout_dimen_130 offset over 500 ms. Setting the tag to true keeps later
                    // rebinds from replaying the slide.
                    ObjectAnimator oa =
                            ObjectAnimator.ofFloat(mHolder.projectRl, "translationX",
                                new float[] { parent.getResources().getDimension(R.dimen.layout_dimen_130) });
                    oa.setDuration(500);
                    oa.start();
                    mHolder.projectRl.setTag(true);
                }

            }
            else {
                if ((boolean) mHolder.projectRl.getTag()) {
                    // The reverse slide runs from the full offset back to 0, and then the tag is
                    // cleared so the next edit mode slides again.
                    ObjectAnimator oa =
                            ObjectAnimator.ofFloat(mHolder.projectRl, "translationX",
                                new float[] { parent.getResources().getDimension(R.dimen.layout_dimen_130), 0 });
                    oa.setDuration(500);
                    oa.start();
                    mHolder.projectRl.setTag(false);
                }
                mHolder.projectRl.setEnabled(true);
            }

        }

        return convertView;

    }

    /**
     * Caches a row's child views once per inflated row, so recycled rows skip the view lookups.
     */
    public class ViewHolder {

        public final TextView selectcheck;

        public final RelativeLayout projectRl;

        public final TextView platformtext;

        public final TextView authenticationtext;

        public final TextView classifytext;

        public final TextView titletext;

        public final TextView timetext;

        public final TextView addresstext;

        /**
         * Three thumbnail slots; slot i pairs with the progress bar at index i of probarList.
         */
        public ImageView[] listimgs = new ImageView[3];

        public ArrayList<ProgressBar> probarList;

        public final LinearLayout img_layout;

        public final View root;

        public ViewHolder(View root) {
            selectcheck = (TextView) root.findViewById(R.id.select_check);
            projectRl = (RelativeLayout) root.findViewById(R.id.projectRl);
            platformtext = (TextView) root.findViewById(R.id.platform_text);
            authenticationtext = (TextView) root.findViewById(R.id.authentication_text);
            classifytext = (TextView) root.findViewById(R.id.classify_text);
            titletext = (TextView) root.findViewById(R.id.title_text);

            timetext = (TextView) root.findViewById(R.id.time_text);
            addresstext = (TextView) root.findViewById(R.id.address_text);
            listimgs[0] = (ImageView) root.findViewById(R.id.listimg1);
            listimgs[1] = (ImageView) root.findViewById(R.id.listimg2);
            listimgs[2] = (ImageView) root.findViewById(R.id.listimg3);
            img_layout = (LinearLayout) root.findViewById(R.id.img_layout);
            probarList = new ArrayList<>();
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar1));
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar2));
            probarList.add((ProgressBar) root.findViewById(R.id.progressBar3));
            // Starts each new row in the not-slid state that the edit handling in getView expects.
            projectRl.setTag(false);
            this.root = root;
        }

    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Rows pick up the new mode on their next getView; until then they keep their current position
     * and enabled state.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setmOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
    }
}
