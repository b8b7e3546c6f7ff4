/*
 * Supplies a RecyclerView with the avatars of users who praised a post, one praise_item cell per
 * entry. Above six entries, getItemCount adds one extra cell, and onBindViewHolder fills that last
 * cell with the head_more icon instead of an avatar.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PostPraiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Each map's headImageUrl is loaded as a rounded avatar, and head_s shows while loading, on
     * failure or for an empty URL.
     */
    private ArrayList<HashMap<String, String>> praiseList;
    private DisplayImageOptions options;

    public PostPraiseAdapter(ArrayList<HashMap<String, String>> praiseList){
        this.praiseList = praiseList;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.mipmap.head_s)
                .showImageForEmptyUri(R.mipmap.head_s)
                .showImageOnLoading(R.mipmap.head_s)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = View.inflate(viewGroup.getContext(), R.layout.praise_item, null);

        // Every cell is the private Holder, which onBindViewHolder relies on when it casts.
        Holder mHolder = new Holder(view);

        return  mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Holder mHolder = (Holder) viewHolder;

        // For example, 8 praises give 9 cells: positions 0 to 7 show all eight avatars and
        // position 8 shows head_more. With six or fewer praises, every cell is an avatar.
        if (getItemCount() > praiseList.size()) {
            // the extra last cell shows the "more" icon
            if(position == getItemCount()-1){
                mHolder.praise_img.setImageResource(R.mipmap.head_more);
            }else{
                HashMap<String, String> map = praiseList.get(position);

                ImageLoader.getInstance().displayImage(map.get("headImageUrl"),
                        mHolder.praise_img, options);
            }

        }else{
            HashMap<String, String> map = praiseList.get(position);

            ImageLoader.getInstance().displayImage(map.get("headImageUrl"),
                    mHolder.praise_img, options);

        }

    }

    @Override
    public int getItemCount() {
        // A null list gives no cells, and the extra cell appears only for seven or more entries.
        return praiseList == null ? 0 : (praiseList.size()>6 ? praiseList.size()+1 : praiseList.size());
    }

    /**
     * Looks up the single avatar view once for each inflated cell.
     */
    private class Holder extends RecyclerView.ViewHolder{
        private ImageView praise_img;


        public Holder(View itemView) {
            super(itemView);
            praise_img = (ImageView) itemView.findViewById(R.id.praise_img);

        }
    }
}
