/*
 * Backs an expandable contacts list in which each group is a BaseContactBean holding a list of
 * contacts and each child is one ContactsBean. The look depends on group position rather than on
 * group data: group 0 is labelled as joined and its children show nickname, VIP badge,
 * friend-status button and avatar, while every later group is labelled as not joined and its
 * children show a plain name with an invite label. Status labels and avatars carry both the group
 * and child position under the tag_first and tag_second keys and share one click listener, which
 * reads those tags to find the contact. Views are recycled through holder objects kept in each
 * view's tag, and avatar options are built by initLoadImage in the constructor.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.BaseContactBean;
import com.lanlalor.djwplatform.bean.ContactsBean;

import java.util.ArrayList;

public class OneContactsAdapter extends BaseExpandableListAdapter {

    private String TAG = "OneContactsAdapter";

    private ArrayList<BaseContactBean> mList;

    private View.OnClickListener mOnClickListener;

    private DisplayImageOptions options;

    public OneContactsAdapter(View.OnClickListener mOnClickListener,
                              ArrayList<BaseContactBean> list) {
        this.mOnClickListener = mOnClickListener;
        // The list may be null, which getGroupCount reports as zero groups.
        this.mList = list;

        initLoadImage();
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose contacts list is null counts as having zero children, so its header still
        // shows; the group element itself must be non-null.
        return mList.get(groupPosition).getContactsList() == null ? 0 : mList
                .get(groupPosition).getContactsList().size();
    }

    @Override
    public BaseContactBean getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public ContactsBean getChild(int groupPosition, int childPosition) {
        // The cast requires every element of a group's contacts list to be a ContactsBean; any
        // other element type throws ClassCastException when the child is bound.
        return (ContactsBean) mList.get(groupPosition).getContactsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;

        if (convertView == null) {
            // Group headers are recycled the same way as child rows, with their two text views
            // cached in a GroupViewHolder.
            convertView = View.inflate(parent.getContext(),
                    R.layout.contacts_lable, null);

            viewHolder = new GroupViewHolder();

            viewHolder.labelText = (TextView) convertView
                    .findViewById(R.id.label_text);

            viewHolder.divider_text = (TextView) convertView
                    .findViewById(R.id.divider_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The header depends only on position: group 0 hides the divider and reads as joined, and
        // every later group, for example a third one, shows the divider and reads as not joined.
        if (groupPosition == 0) {
            viewHolder.divider_text.setVisibility(View.GONE);
            viewHolder.labelText.setText("已加入平台");
        } else {
            viewHolder.divider_text.setVisibility(View.VISIBLE);
            viewHolder.labelText.setText("尚未加入平台");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.one_contacts_item, null);

            viewHolder = new ChildViewHolder();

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
            // The label's layout-defined background and text colours are captured once at
            // inflation, so the not-joined branch can restore them after a recycled joined row has
            // replaced them.
            viewHolder.statusDefaultBackground = viewHolder.statusText.getBackground();
            viewHolder.statusDefaultTextColors = viewHolder.statusText.getTextColors();

            viewHolder.is_join_rl = (RelativeLayout) convertView
                    .findViewById(R.id.is_join_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        ContactsBean bean = getChild(groupPosition, childPosition);

        // Children of group 0 render the joined layout; children of any other group render the
        // invite layout, whatever their bean contains.
        if (groupPosition == 0) {
            viewHolder.is_join_rl.setVisibility(View.VISIBLE);
            viewHolder.nameText.setVisibility(View.GONE);

            //用户昵称
            viewHolder.userNameText.setText(bean.getContactsName());

            //好友状态按钮
            viewHolder.statusText.setTag(R.id.tag_first, groupPosition);
            // A child is identified by a pair of positions, so two keyed tags are used; for
            // example the third contact of group 0 gets tag_first 0 and tag_second 2.
            viewHolder.statusText.setTag(R.id.tag_second, childPosition);
            viewHolder.statusText.setOnClickListener(mOnClickListener);

            //是否是vip
            String isVip = bean.getIsVip();
            // Only the exact value "1" shows the VIP badge; null, empty or any other value hides
            // it.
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
            // colour.
            if (TextUtils.isEmpty(isFriend)) {
                viewHolder.statusText.setBackgroundResource(0);
                viewHolder.statusText.setText(
                        "您与Ta是好友");
                viewHolder.statusText.setTextColor(parent.getContext()
                        .getResources().getColor(R.color.default_text_color));
            } else {
                if (isFriend.equals("2")) {

                    viewHolder.statusText.setText("加好友");
                    viewHolder.statusText
                            .setBackgroundResource(R.drawable.btn_blue_select);
                    viewHolder.statusText.setTextColor(parent.getContext()
                            .getResources().getColor(R.color.white));
                } else {

                    viewHolder.statusText.setBackgroundResource(0);
                    viewHolder.statusText.setText(
                            "您与Ta是好友");
                    viewHolder.statusText.setTextColor(parent.getContext()
                            .getResources().getColor(R.color.default_text_color));
                }
            }

            //用户头像
            ImageLoader.getInstance().displayImage(bean.getContactsHeadUrl(), viewHolder.userHeadImg, options);
        } else {
            // Not-joined children hide the joined block and show just the contact name plus the
            // invite label.
            viewHolder.is_join_rl.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(bean.getContactsName());

            viewHolder.statusText.setTag(R.id.tag_first, groupPosition);
            viewHolder.statusText.setTag(R.id.tag_second, childPosition);
            viewHolder.statusText.setOnClickListener(mOnClickListener);
            viewHolder.statusText.setText("邀请Ta加入平台");
            // Restoring the captured background and colours undoes a blue add-friend style left on
            // this label by a recycled joined row.
            viewHolder.statusText.setBackgroundDrawable(viewHolder.statusDefaultBackground);
            viewHolder.statusText.setTextColor(viewHolder.statusDefaultTextColors);
        }
        // The avatar is tagged with both positions in either layout, so the shared listener can
        // resolve a click on it too.
        viewHolder.userHeadImg.setTag(R.id.tag_first, groupPosition);
        viewHolder.userHeadImg.setTag(R.id.tag_second, childPosition);
        viewHolder.userHeadImg.setOnClickListener(mOnClickListener);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; the only interaction is through the click listeners on the
        // status label and avatar.
        return false;
    }

    protected class GroupViewHolder {
        private TextView labelText;
        private TextView divider_text;
    }

    /**
     * Besides the child views, it keeps the status label's original background and text colours
     * for restoring on reuse.
     */
    protected class ChildViewHolder {
        private ImageView levelImg;

        private ImageView userHeadImg;

        private TextView userNameText;

        private TextView userSignatureText;

        private TextView nameText;

        private TextView statusText;

        private Drawable statusDefaultBackground;

        private ColorStateList statusDefaultTextColors;

        private RelativeLayout is_join_rl;
    }

    /**
     * Shows the default head picture while loading, for an empty URI and on failure, caches on
     * disk but not in memory, decodes in RGB_565 and draws with a 180-pixel corner radius.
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
