/*
 * Fills a photo grid from a list of image paths or URLs and adds a trailing "add" cell while fewer
 * than nine images exist. getCount decides whether that extra cell exists. getView compares each
 * position with the last index to choose between the add cell and an image cell. Remote URLs go
 * straight to the shared ImageLoader, and local paths are first wrapped as file URIs. The caller's
 * click listener is shared by the add cell and every delete label, and each label carries its row
 * index as a tag. Tapping an image opens ImageActivity on that single image.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;

import java.util.ArrayList;

public class AddProjectAdapter extends BaseAdapter {

    /**
     * Image sources in display order: entries containing "http" are loaded as remote URLs, and all
     * others are treated as local file paths.
     */
    private ArrayList<String> imgList;

    public AddProjectAdapter(ArrayList<String> imgList, View.OnClickListener mOnClickListener) {
        super();
        this.imgList = imgList;
        this.selectList = new ArrayList<>();
        // Image cell options: memory and disk caching, exact scaling, RGB_565 bitmaps and EXIF
        // orientation applied. resetViewBeforeLoading clears a recycled view before loading, so it
        // does not briefly show the previous image.
        options = new DisplayImageOptions.Builder()//
            .cacheInMemory(true)//
            .cacheOnDisc(true)//
            .imageScaleType(ImageScaleType.EXACTLY)//
            .bitmapConfig(Bitmap.Config.RGB_565)//
            .displayer(new SimpleBitmapDisplayer())//
            .resetViewBeforeLoading(true)//
            .considerExifParams(true)
            .build();
        this.mOnClickListener = mOnClickListener;
    }

    private DisplayImageOptions options;
    private View.OnClickListener mOnClickListener;
    /**
     * Reused on every tap: it is cleared and given only the tapped path before being sent to
     * ImageActivity.
     */
    private ArrayList<String> selectList;

    /**
     * With 3 images the count is 4, and position 3 is the add cell. With 9 or more images there is
     * no add cell, and the count equals the list size.
     */
    @Override
    public int getCount() {
        // one extra cell for the "add" button while fewer than 9 images are present
        return imgList == null ? 0 : (imgList.size() >= 0 & imgList.size() < 9) ? imgList.size() + 1 : imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.img_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Logs each position together with the last index, at error level.
        LogUtil.e("", "=position===" + position + "===" + (getCount() - 1));
        if (position == getCount() - 1) {
            // The add cell exists only when getCount exceeds the list size, so the last position
            // shows an image whenever nine or more are present.
            if (getCount() > imgList.size()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_photo, mHolder.post_img);
                // Hiding the delete label and clearing its listener stops a recycled image view
                // from keeping a delete handler on the add cell.
                mHolder.delete_text.setVisibility(View.GONE);
                mHolder.delete_text.setOnClickListener(null);
                // Taps on the add image reach the caller's shared listener; no position tag is set
                // on this view.
                mHolder.post_img.setOnClickListener(mOnClickListener);

            }
            else {
                if (imgList.get(position).contains("http")) {
                    ImageLoader.getInstance().displayImage(imgList.get(position), mHolder.post_img, options);
                }
                else {
                    // Local paths must be wrapped as file URIs before the image loader can read
                    // them.
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgList.get(position)), mHolder.post_img, options);
                }
                mHolder.delete_text.setVisibility(View.VISIBLE);
                // The tag carries the row index, so the shared listener knows which image to
                // delete.
                mHolder.delete_text.setTag(position);
                mHolder.delete_text.setOnClickListener(mOnClickListener);
                mHolder.post_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the tapped image goes to the viewer, so the position extra is
                        // always 0.
                        selectList.clear();
                        selectList.add(imgList.get(position));
                        Intent intent = new Intent(parent.getContext(), ImageActivity.class);
                        intent.putStringArrayListExtra("list", selectList);
                        intent.putExtra("position", 0);
                        parent.getContext().startActivity(intent);

                    }
                });

            }

        }
        else {

            // Every cell before the last one uses the same loading and click wiring as the image
            // branch above.
            if (imgList.get(position).contains("http")) {
                ImageLoader.getInstance().displayImage(imgList.get(position), mHolder.post_img, options);
            }
            else {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgList.get(position)), mHolder.post_img, options);
            }
            mHolder.delete_text.setVisibility(View.VISIBLE);
            mHolder.delete_text.setTag(position);
            mHolder.delete_text.setOnClickListener(mOnClickListener);
            mHolder.post_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectList.clear();
                    selectList.add(imgList.get(position));
                    Intent intent = new Intent(parent.getContext(), ImageActivity.class);
                    intent.putStringArrayListExtra("list", selectList);
                    intent.putExtra("position", 0);
                    parent.getContext().startActivity(intent);

                }
            });
        }

        return convertView;
    }

    public class ViewHolder {

        public final ImageView post_img;

        public final TextView delete_text;

        public final View root;

        public ViewHolder(View root) {
            post_img = (ImageView) root.findViewById(R.id.post_img);
            delete_text = (TextView) root.findViewById(R.id.delete_text);
            this.root = root;
        }

    }

}
