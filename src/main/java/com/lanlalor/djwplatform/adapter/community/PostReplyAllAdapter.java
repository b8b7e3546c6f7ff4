/*
 * Renders each reply as one TextView. A direct reply reads "name：text", and a reply to another
 * member reads "name回复parent：text". The leading name is a clickable span that opens
 * HisInfoActivity for the reply's author. The rest is a second span that hands the tap to the
 * CommentClick callback with the TextView, whose tag holds the reply. Emoticon conversion runs on
 * the built text after both spans are set.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class PostReplyAllAdapter extends BaseAdapter {

    private ArrayList<PostComment> commentsList;

    /**
     * Receives taps on the body part of a reply.
     */
    private CommentClick commentClick;

    public PostReplyAllAdapter(ArrayList<PostComment> commentsList,CommentClick commentClick) {
        this.commentsList = commentsList;
        this.commentClick = commentClick;
    }

    @Override
    public int getCount() {
        return commentsList == null ? 0 : commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.reply_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Both spans' onClick read this tag back through widget.getTag().
        PostComment p = commentsList.get(position);
        mHolder.reply_text.setTag(p);

        final String str, rep1;
        // Example: member "A", parent "B", text "hi" give "A回复B：hi" and rep1 "A" (length 1), so
        // only "A" is blue and "回复B：hi" goes to commentClick. Without a parent, "A：hi" gives rep1
        // "A：".
        if(Utils.isNull(p.getParentMemberName())){
            str = p.getMemberName() + "：" + p.getCommentTxt();
            rep1 = str.substring(0, str.indexOf("：") + 1);
        }else{
            str = p.getMemberName() + "回复"+ p.getParentMemberName() +"：" + p.getCommentTxt();
            rep1 = str.substring(0, str.indexOf("回复"));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        final String rep2 = str.substring(rep1.length(), str.length());

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PostComment c = (PostComment) widget.getTag();
                Intent intent = new Intent(parent.getContext(), HisInfoActivity.class);
                intent.putExtra("isRecruit", 2);
                intent.putExtra("memberId", c.getMemberId());
                parent.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(parent.getContext().getResources().getColor(R.color.default_blue_color));
                ds.setUnderlineText(false);
            }
        }, 0, rep1.length(), 0);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                commentClick.Onclick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(parent.getContext().getResources().getColor(R.color.default_text_color));
                ds.setUnderlineText(false);
            }
        }, rep1.length(), str.length(), 0);
        // Needed so the spans receive taps.
        mHolder.reply_text.setMovementMethod(LinkMovementMethod.getInstance());
        // Emoticons are converted from ssb after its spans are set.
        Spannable span = EaseSmileUtils.getSmiledText(parent.getContext(), ssb);
        mHolder.reply_text.setText(span, TextView.BufferType.SPANNABLE);
        return convertView;
    }

    public class ViewHolder {
        public final TextView reply_text;
        public final View root;

        public ViewHolder(View root) {
            reply_text = (TextView) root.findViewById(R.id.reply_text);
            this.root = root;
        }
    }

    /**
     * Callback for taps on a reply's body; the View passed is the reply TextView carrying the
     * PostComment tag.
     */
    public interface CommentClick{
        void Onclick(View v);
    }

}
