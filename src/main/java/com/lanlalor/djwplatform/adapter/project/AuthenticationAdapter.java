/*
 * Binds a list of FriendBean records to list-view rows, one inflated authentication_item per
 * record, reusing each row's view holder through the row's tag. A mode string fixed at
 * construction decides whether a row shows its time and a fixed certified message, or hides the
 * time and shows the project name. The VIP flag toggles a badge, and the avatar loads
 * asynchronously through the shared ImageLoader. The caller's click listener is attached to every
 * avatar, which carries its row position as a tag.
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
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class AuthenticationAdapter extends BaseAdapter {
    private ArrayList<FriendBean> mList;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions options;
    /**
     * Mode: "1" shows the creation time and the fixed certified text; any other value hides the
     * time and shows the record's project name instead. The constructor always overwrites this
     * default.
     */
    private String type = "1";


    public AuthenticationAdapter(String type, ArrayList<FriendBean> list, View.OnClickListener onClickListener) {
        this.type = type;
        this.mOnClickListener = onClickListener;
        this.mList = list;
        // Built once and reused for every row: head_default stands in while loading, for an empty
        // URI and on failure. Images are cached on disk only, decoded as RGB_565 and drawn with a
        // corner radius of 180.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default) // resource
                // or // drawable
                .showImageForEmptyUri(R.mipmap.head_default) // resource or
                // drawable
                .showImageOnFail(R.mipmap.head_default) // resource or
                // drawable
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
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
        // Only a fresh row is inflated and given a holder; a recycled row brings its holder back
        // from the tag, so every field below must be set again or the row would keep values from
        // an earlier position.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.authentication_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        FriendBean model = mList.get(position);


        if (type.equals("1")) {
            mHolder.timeText.setVisibility(View.VISIBLE);
            mHolder.contextText.setText("Ta已认证");
        } else {
            mHolder.timeText.setVisibility(View.GONE);
            mHolder.contextText.setText(model.getProjectName());
        }

        if (model.getIsVip().equals("1")) {
            mHolder.levelImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.levelImg.setVisibility(View.GONE);
        }

        mHolder.timeText.setText(Utils.dateTime(model.getCreateTime()));
        mHolder.nameText.setText(model.getRealName());
        ImageLoader.getInstance().displayImage(model.getHeadImgUrl(), mHolder.headImg, options);

        // The row position travels on the avatar's tag so the one shared listener can tell which
        // record was tapped. It must be set on every bind because a recycled row still carries its
        // old position.
        mHolder.headImg.setTag(position);
        mHolder.headImg.setOnClickListener(mOnClickListener);

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding skips
     * repeated findViewById calls.
     */
    public class ViewHolder {
        public final View root;
        public final ImageView headImg;
        public final ImageView levelImg;
        public final TextView nameText;
        public final TextView contextText;
        public final TextView timeText;
        public final TextView line;

        public ViewHolder(View root) {
            headImg = (ImageView) root.findViewById(R.id.headImg);
            levelImg = (ImageView) root.findViewById(R.id.levelImg);
            nameText = (TextView) root.findViewById(R.id.nameText);
            contextText = (TextView) root.findViewById(R.id.contextText);
            timeText = (TextView) root.findViewById(R.id.timeText);
            line = (TextView) root.findViewById(R.id.line);
            this.root = root;
        }
    }
}
