/*
 * Shows local image files in a RecyclerView, loading each path through Universal Image Loader as a
 * file URI. The type given at construction decides whether each cell shows a selection overlay,
 * marked ticked or unticked from PhotoBean.isSelect. Taps on the image or the overlay both go to
 * one OnRecyclerItemListener with the tapped view and the adapter position, so the listener tells
 * them apart by the view. Each holder receives its listener copy during binding.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.PhotoBean;
import com.lanlalor.djwplatform.view.base.Interface.OnRecyclerItemListener;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type values: ONE hides the selection overlay, and any other value, MORE included, shows it.
     */
    public static final int ONE = 0x01;
    public static final int MORE = 0x02;

    private ArrayList<PhotoBean> imgList;

    private int type;
    private DisplayImageOptions options;
    private ArrayList<String> list;

    public PhotoAdapter(ArrayList<PhotoBean> imgList, int type, ArrayList<String> list) {
        super();
        this.imgList = imgList;
        this.type = type;
        this.list = list;
        // The placeholder icon shows while loading, for an empty path and on failure.
        // resetViewBeforeLoading clears a recycled cell so it does not show the previous photo,
        // and RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image)
                .showImageForEmptyUri(R.mipmap.icon_gy_image)
                .showImageOnFail(R.mipmap.icon_gy_image).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true)
                .considerExifParams(true).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.photo_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Copied on every bind, so a listener set later reaches rows only once they are rebound.
        mHolder.mOnRecyclerItemListener = mOnRecyclerItemListener;
        PhotoBean b = imgList.get(position);
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgList.get(position).getImgPath()), mHolder.item_img, options);
        if (type == ONE) {
            mHolder.check_rl.setVisibility(View.GONE);
        } else {
            mHolder.check_rl.setVisibility(View.VISIBLE);
            // Reflects only the bean's flag; to toggle the mark, the caller must change the bean
            // and notify the adapter.
            if (b.isSelect()) {
                mHolder.is_check_text.setBackgroundResource(R.mipmap.input_tick);
            } else {
                mHolder.is_check_text.setBackgroundResource(R.mipmap.input_check);
            }
        }
    }

    @Override
    public int getItemCount() {
        return imgList == null ? 0 : imgList.size();
    }


    private OnRecyclerItemListener mOnRecyclerItemListener;

    public void setmOnRecyclerItemListener(OnRecyclerItemListener mOnRecyclerItemListener) {
        this.mOnRecyclerItemListener = mOnRecyclerItemListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView item_img;
        private TextView is_check_text;
        private RelativeLayout check_rl;
        public OnRecyclerItemListener mOnRecyclerItemListener;

        public ViewHolder(View itemView) {
            super(itemView);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            is_check_text = (TextView) itemView.findViewById(R.id.is_check_text);
            check_rl = (RelativeLayout) itemView.findViewById(R.id.check_rl);
            item_img.setOnClickListener(this);
            check_rl.setOnClickListener(this);
        }

        /**
         * Both item_img and check_rl route here, and the position is read at click time so it
         * matches the row's current place.
         */
        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemListener != null) {
                mOnRecyclerItemListener.onItemClick(v, getPosition());
            }
        }
    }

}
