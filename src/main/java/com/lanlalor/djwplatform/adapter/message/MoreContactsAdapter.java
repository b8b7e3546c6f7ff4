/*
 * Renders a flat list of ContactsBean rows in one of two modes fixed at construction: when the
 * caller's flag equals FLAG_ALREADY_JOINED every row shows a nickname, VIP badge, friend-status
 * button and avatar, and with any other flag every row shows only a plain name and an invite
 * label. The status label and avatar of each row carry the row position as their view tag and
 * share the one click listener passed in, so that listener reads getTag() to find the tapped
 * contact. Rows are recycled through a ViewHolder stored in the inflated view's tag, and avatar
 * display options are built once by initLoadImage from the constructor.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.ContactsBean;

import java.util.ArrayList;

public class MoreContactsAdapter extends BaseAdapter {

    private ArrayList<ContactsBean> mList;

    private View.OnClickListener mOnClickListener;

    private DisplayImageOptions options;

    /**
     * Mode value the constructor's flag is compared against; any other value selects the
     * not-joined row layout.
     */
    private int FLAG_ALREADY_JOINED = 1;

    private int FLAG_NOT_JOINED = 2;

    /**
     * Placeholder default only, since the constructor always overwrites it with the caller's
     * value.
     */
    private int flag = FLAG_ALREADY_JOINED;

    /**
     * The list may be null, in which case getCount reports zero rows; mFlag applies to every row,
     * not per contact.
     */
    public MoreContactsAdapter(ArrayList<ContactsBean> list, int mFlag,
                               View.OnClickListener mOnClickListener) {
        this.mList = list;
        this.flag = mFlag;
        this.mOnClickListener = mOnClickListener;

        initLoadImage();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so the position must lie within getCount().
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // No recycled row is available, so inflate one and cache its child views in a ViewHolder
        // so later rebinding skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.one_contacts_item, null);

            viewHolder = new ViewHolder();

            viewHolder.levelImg = (ImageView) convertView
                    .findViewById(R.id.levelImg);

            viewHolder.userHeadImg = (ImageView) convertView
                    .findViewById(R.id.user_head_img);

            viewHolder.userNameText = (TextView) convertView
                    .findViewById(R.id.user_name_text);

            viewHolder.userSignatureText = (TextView) convertView
                    .findViewById(R.id.user_signature_text);

            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.name_text);

            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.status_text);

            viewHolder.is_join_rl = (RelativeLayout) convertView
                    .findViewById(R.id.is_join_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactsBean bean = mList.get(position);

        // Both branches set the visibility of is_join_rl and nameText explicitly, because a
        // recycled row may still hold the other mode's state.
        if (flag == FLAG_ALREADY_JOINED) {
            //已加入平台
            viewHolder.is_join_rl.setVisibility(View.VISIBLE);
            viewHolder.nameText.setVisibility(View.GONE);

            //用户昵称
            viewHolder.userNameText.setText(bean.getContactsName());

            //好友状态按钮
            viewHolder.statusText.setOnClickListener(null);

            //是否是vip
            String isVip = bean.getIsVip();
            // Only the exact value "1" shows the VIP badge; null, empty or any other value (for
            // example "0") hides it.
            if (TextUtils.isEmpty(isVip)) {
                viewHolder.levelImg.setVisibility(View.GONE);
            } else {
                if (isVip.equals("1")) {
                    viewHolder.levelImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.levelImg.setVisibility(View.GONE);
                }
            }

            //是否是我的好友
            String isFriend = bean.getIsFriend();
            // Only isFriend "2" renders the blue add-friend button with white text; null, empty or
            // any other value shows the already-friends text with no background and the default
            // text colour.
            if (TextUtils.isEmpty(isFriend)) {
                viewHolder.statusText
                        .setBackgroundResource(0);
                viewHolder.statusText.setText("您与Ta是好友");
                viewHolder
                        .statusText.setTextColor(parent.getContext().getResources()
                        .getColor(R.color.default_text_color));
            } else {
                if (isFriend.equals("2")) {
                    viewHolder.statusText.setText("加好友");
                    viewHolder.statusText
                            .setBackgroundResource(R.drawable.btn_blue_select);
                    viewHolder
                            .statusText.setTextColor(parent.getContext().getResources()
                            .getColor(R.color.white));
                } else {
                    viewHolder.statusText.setText("您与Ta是好友");
                    viewHolder.statusText
                            .setBackgroundResource(0);
                    viewHolder
                            .statusText.setTextColor(parent.getContext().getResources()
                            .getColor(R.color.default_text_color));
                }
            }
            // The position tag lets the shared listener map a click on this button back to mList.
            viewHolder.statusText.setTag(position);
            viewHolder.statusText.setOnClickListener(mOnClickListener);

            //用户头像
            ImageLoader.getInstance().displayImage(bean.getContactsHeadUrl(), viewHolder.userHeadImg, options);
        } else {
            // Not-joined rows hide the joined block and show only the contact name with an invite
            // label on the status view.
            viewHolder.is_join_rl.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(bean.getContactsName());

            viewHolder.statusText.setTag(position);
            viewHolder.statusText.setOnClickListener(mOnClickListener);
            viewHolder.statusText.setText("邀请Ta加入平台");
        }
        // The avatar gets the same position tag in both modes, so the listener can tell which
        // row's avatar was tapped.
        viewHolder.userHeadImg.setTag(position);
        viewHolder.userHeadImg.setOnClickListener(mOnClickListener);

        return convertView;
    }

    /**
     * Holds the child views found once at inflation; the adapter reads and writes its private
     * fields directly.
     */
    protected class ViewHolder {
        private ImageView levelImg;

        private ImageView userHeadImg;

        private TextView userNameText;

        private TextView userSignatureText;

        private TextView nameText;

        private TextView statusText;

        private RelativeLayout is_join_rl;
    }

    /**
     * Shows the default head picture while loading, for an empty URI and on failure, caches on
     * disk but not in memory, decodes in RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
     * and draws with a 180-pixel corner radius; calling it again simply replaces options.
     */
    public void initLoadImage() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)
                .showImageForEmptyUri(R.mipmap.head_default)
                .showImageOnFail(R.mipmap.head_default).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }
}
