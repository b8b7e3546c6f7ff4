/*
 * Binds a list of post comments to rows, each showing avatar, name, a floor number with relative
 * time, emoticon-converted text, a delete control and up to three nested replies. getView reuses
 * rows through the ViewHolder stored as the row's tag, then rebinds the row's views for the
 * current comment. Taps on the avatar, delete, reply and more-replies controls all go to the
 * single View.OnClickListener passed in. That listener must tell them apart by view and read the
 * tags set here: the comment object for avatar and delete, the row position for reply and more.
 * Taps inside nested reply text go to a profile screen or to the OnRecyclerItemListener instead.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.Interface.OnRecyclerItemListener;

import java.util.ArrayList;

/**
 * 评论列表适配器
 */
public class PostReplyAdapter extends BaseAdapter {

    /**
     * Backing list, held by the reference the caller passed in; null is treated as empty by
     * getCount.
     */
    private ArrayList<PostComment> list;
    /**
     * "1" shows the delete control on every comment; "0" leaves the choice to each comment's own
     * is_my flag.
     */
    private String is_my = "0";
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions options;
    private OnRecyclerItemListener onRecyclerItemListener;

    public PostReplyAdapter(View.OnClickListener mOnClickListener, ArrayList<PostComment> list, OnRecyclerItemListener onRecyclerItemListener) {
        this.mOnClickListener = mOnClickListener;
        this.list = list;
        this.onRecyclerItemListener = onRecyclerItemListener;

        // Avatar options: the head placeholder while loading, on failure and for an empty URL,
        // disk cache but no memory cache, RGB_565 bitmaps and a rounded displayer with radius 180.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.mipmap.head)
                .showImageForEmptyUri(R.mipmap.head).showImageOnLoading(R.mipmap.head).cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
    }

    public void setIs_my(String is_my) {
        this.is_my = is_my;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from calling getItem or getView on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.post_reply_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.reply_user_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.comments_reply_text = (TextView) convertView.findViewById(R.id.comments_reply_text);
            viewHolder.comments_delete_text = (TextView) convertView.findViewById(R.id.comments_delete_text);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.lineText = (TextView) convertView.findViewById(R.id.line_text);
            viewHolder.reply2replyLl = (LinearLayout) convertView.findViewById(R.id.reply2reply_ll);
            viewHolder.moreReplyText = (TextView) convertView.findViewById(R.id.more_reply_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        PostComment postComment = list.get(position);
        Spannable span = EaseSmileUtils.getSmiledText(parent.getContext(), postComment.getCommentTxt());
        viewHolder.contentText.setText(span, TextView.BufferType.SPANNABLE);
        if (Utils.isNull(postComment.getMemberName()))
            viewHolder.nameText.setText("");
        else
            viewHolder.nameText.setText(postComment.getMemberName());
        // Floors count from 1, so position 0 reads as floor 1; Utils.dateDiff gets the comment
        // time and the current time as a millisecond string.
        viewHolder.timeText.setText("第" + (position + 1) + "楼 " + Utils.dateDiff(postComment.getCommentTime(), System.currentTimeMillis() + ""));
        // Stored under R.id.tag_first so the shared click listener can get the comment for the
        // tapped avatar.
        viewHolder.userImg.setTag(R.id.tag_first, postComment);
        viewHolder.userImg.setOnClickListener(mOnClickListener);
        ImageLoader.getInstance().displayImage(postComment.getHeadImgUrl(), viewHolder.userImg, options);

        // With is_my "0", a comment flagged "0" hides delete and one flagged "1" shows it; with
        // is_my "1" delete always shows. Any other value leaves the visibility the recycled row
        // already had.
        if (is_my.equals("0")) {
            if (postComment.getIs_my().equals("0")) {
                viewHolder.comments_delete_text.setVisibility(View.GONE);
            } else if (postComment.getIs_my().equals("1")) {
                viewHolder.comments_delete_text.setVisibility(View.VISIBLE);
            }
        } else if (is_my.equals("1")) {
            viewHolder.comments_delete_text.setVisibility(View.VISIBLE);
        }
        viewHolder.comments_delete_text.setTag(postComment);
        viewHolder.comments_delete_text.setOnClickListener(mOnClickListener);

        // Rows are recycled, so reply views from the previous comment are cleared before this
        // comment's are added; otherwise they would pile up.
        viewHolder.reply2replyLl.removeAllViews();
        ArrayList<PostComment> childs = postComment.getChildCommentList();
        if (childs == null || childs.size() <= 0) {
            viewHolder.reply2replyLl.setVisibility(View.GONE);
            viewHolder.moreReplyText.setVisibility(View.GONE);
            viewHolder.lineText.setVisibility(View.GONE);
        }else {
            viewHolder.reply2replyLl.setVisibility(View.VISIBLE);
            viewHolder.lineText.setVisibility(View.VISIBLE);

            int len = childs.size();
            // Only the first three replies are drawn, while the label shows the full count.
            // Example: 5 replies give a label with 5 and three reply TextViews.
            if (len > 3) {
                viewHolder.moreReplyText.setVisibility(View.VISIBLE);
                viewHolder.moreReplyText.setText("更多" + len + "条回复");
                len = 3;
            } else {
                viewHolder.moreReplyText.setVisibility(View.GONE);
            }
            for (int i = 0; i < len; i++) {
                final PostComment child = childs.get(i);
                TextView tv = new TextView(parent.getContext());
                tv.setTag(child);
                final String str = child.getMemberName() + "：" + child.getCommentTxt();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(str);
                // rep1 is the text through the first fullwidth colon. For example, "Ann：hello"
                // gives "Ann：" (length 4), so the name span covers 0 to 4 and the body span runs
                // from 4 to the end.
                final String rep1 = str.substring(0, str.indexOf("：") + 1);
                final String rep2 = str.substring(rep1.length(), str.length());
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // widget is the reply's own TextView, whose tag is the child reply, so the
                        // profile opened is the reply author's and not the parent comment's.
                        PostComment c = (PostComment) widget.getTag();
                        Intent intent = new Intent(parent.getContext(), HisInfoActivity.class);
                        intent.putExtra("isRecruit", 2);
                        intent.putExtra("memberId", c.getMemberId());
                        parent.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The name part is drawn in the blue colour with no underline.
                        ds.setColor(parent.getContext().getResources().getColor(R.color.default_blue_color));
                        ds.setUnderlineText(false);
                    }
                }, 0, rep1.length(), 0);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Passes the outer comment's position, not the reply index, so the
                        // listener learns which top-level comment owns the tapped reply.
                        onRecyclerItemListener.onItemClick(widget,position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(parent.getContext().getResources().getColor(R.color.default_text_color));
                        ds.setUnderlineText(false);
                    }
                }, rep1.length(), str.length(), 0);
                // Without LinkMovementMethod the spans are drawn but their onClick is never
                // called.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(ssb, TextView.BufferType.SPANNABLE);
                viewHolder.reply2replyLl.addView(tv);
            }
        }
        // The reply and more-replies controls carry the row position as an Integer tag for the
        // shared listener.
        viewHolder.comments_reply_text.setTag(position);
        viewHolder.comments_reply_text.setOnClickListener(mOnClickListener);
        viewHolder.moreReplyText.setTag(position);
        viewHolder.moreReplyText.setOnClickListener(mOnClickListener);
        return convertView;
    }


    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    protected class ViewHolder {
        private ImageView userImg;
        private TextView nameText, timeText, comments_reply_text, comments_delete_text, contentText, lineText;
        private LinearLayout reply2replyLl;
        private TextView moreReplyText;
    }

}
