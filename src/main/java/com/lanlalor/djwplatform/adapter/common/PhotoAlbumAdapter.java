/*
 * Lists photo albums in a RecyclerView, with each cell showing the album name and a cover image.
 * Items of view type 1 show a fixed add-photo drawable. Every other album uses its first photo as
 * the cover, preferring an existing thumbnail file, then an image file, and otherwise a gray
 * placeholder icon. The constructor runs initLoadImage before any binding, since those options
 * feed every cover load. A tap on a cell's albumRl reports the bound position to the listener set
 * through setOnClikListener.
 */
package com.lanlalor.djwplatform.adapter.common;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.PhotoAlbum;
import com.lanlalor.djwplatform.view.base.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PhotoAlbum> mList;

    private OnPhotoClickListener mOnPhotoClickListener;

    private DisplayImageOptions options;

    public PhotoAlbumAdapter(ArrayList<PhotoAlbum> list) {
        this.mList = list;
        initLoadImage();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.photo_album_item, null);
        PhotoHolder holder = new PhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder mHolder = (PhotoHolder) holder;
        PhotoAlbum bean = mList.get(position);
        mHolder.photoAlbumName.setText(getItem(position).getAlbumName());
        if (bean.getViewType() == 1) {
            // The listener is attached on both branches; when none is set, setClick attaches
            // nothing.
            mHolder.setClick(mOnPhotoClickListener, position);
            ImageLoader.getInstance()
                    .displayImage("drawable://" + R.drawable.add_photo, mHolder.imageView);
        } else {
            mHolder.setClick(mOnPhotoClickListener, position);
            // Cancels a load still pending from this view's previous album, so a late result
            // cannot overwrite the cover about to be chosen.
            ImageLoader.getInstance().cancelDisplayTask(mHolder.imageView);
            if (getItem(position).getPhotoList() != null
                    && getItem(position).getPhotoList().size() > 0) {
                if (getItem(position).getPhotoList().get(0) != null) {
                    // Cover choice order: a set thumb path whose file exists loads the thumbnail.
                    // Otherwise a set image path whose file exists loads the full image. Otherwise
                    // the placeholder is shown. Checking each file on disk avoids queuing a load
                    // for a missing file.
                    if (!StringUtil.isNull(getItem(position).getPhotoList().get(0).getThumbPath())) {
                        if (new File(getItem(position).getPhotoList().get(0).getThumbPath()).exists()) {
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(getItem(position).getPhotoList().get(0).getThumbPath()), mHolder.imageView, options);
                        } else {
                            if (!StringUtil.isNull(getItem(position).getPhotoList().get(0).getImgPath())) {
                                if (new File(getItem(position).getPhotoList().get(0).getImgPath()).exists()) {
                                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(getItem(position).getPhotoList().get(0).getImgPath()), mHolder.imageView, options);
                                } else {
                                    mHolder.imageView.setImageResource(R.mipmap.icon_gy_image);
                                }
                            } else {
                                mHolder.imageView.setImageResource(R.mipmap.icon_gy_image);
                            }
                        }
                    } else {
                        // With no thumb path, the image path is loaded without checking that the
                        // file exists; a missing file ends on the options' showImageOnFail
                        // placeholder.
                        if (!StringUtil.isNull(getItem(position).getPhotoList().get(0).getImgPath())) {
                            ImageLoader.getInstance().displayImage(
                                    ImageDownloader.Scheme.FILE.wrap(
                                            getItem(position).getPhotoList().get(0).getImgPath()),
                                    mHolder.imageView, options);
                        } else {
                            mHolder.imageView.setImageResource(R.mipmap.icon_gy_image);
                        }
                    }
                } else {
                    mHolder.imageView.setImageResource(R.mipmap.icon_gy_image);
                }

            } else {
                mHolder.imageView.setImageResource(R.mipmap.icon_gy_image);
            }

        }

    }

    public void initLoadImage() {
        // Sets the placeholder for loading, empty URI and failure. Images fade in over 500 ms
        // whether they come from network, disk or memory, and RGB_565 halves bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image)
                .showImageForEmptyUri(R.mipmap.icon_gy_image)
                .showImageOnFail(R.mipmap.icon_gy_image).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500, true, true, true)).build();
    }

    /**
     * Throws on an out-of-range position; binding only passes positions below getItemCount.
     */
    public PhotoAlbum getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnClikListener(OnPhotoClickListener mOnClikListener) {
        this.mOnPhotoClickListener = mOnClikListener;
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView photoAlbumName;
        public RelativeLayout albumRl;

        public PhotoHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            photoAlbumName = (TextView) itemView.findViewById(R.id.photoAlbumName);
            albumRl = (RelativeLayout) itemView.findViewById(R.id.albumRl);
        }

        /**
         * Captures the position at bind time, so a click reports the index the row had when it was
         * last bound.
         */
        public void setClick(final OnPhotoClickListener click, final int position) {
            if (click != null) {
                albumRl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        click.onClick(position);
                    }
                });
            }

        }

    }

}
