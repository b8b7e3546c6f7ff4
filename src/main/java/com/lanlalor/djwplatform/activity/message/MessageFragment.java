/*
 * Builds the message tab: a fixed header with five assistant entries, followed by the signed-in
 * user's stored conversations read from SQLite and sorted newest first. refresh reloads that list,
 * sums the unread counts, writes them to the "system_info" preferences and broadcasts whether
 * anything is still unread. It runs when the tab becomes visible while resumed, on resume while
 * visible, and on MainActivity's new-message and group-change commands. Tapping an assistant opens
 * its screen; tapping a conversation opens ChatActivity.
 */
package com.lanlalor.djwplatform.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.BASE64Decoder.BASE64Decoder;
import com.teltetra.common.utils.DateUtils;
import com.teltetra.common.utils.SharedPreferenceUtils;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.ease.broadcast.MessageBroadcast;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Common;
import com.lanlalor.djwplatform.utils.GroupImageUtil;
import com.lanlalor.djwplatform.utils.ImageOpetion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 消息 tab: the five assistants, then the stored conversations (newest first). It keeps the
 * "system_info" unread state MainActivity's dot reads: MESSAGE_SIZE (unread chat messages),
 * NOTICE_SIZE (a social notice not yet looked at, from ACTION_NEW_MESSAGE_TYPE 2), and resets
 * ACTION_NEW_MESSAGE_TYPE once shown.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView message_listview;
    private View social_mark;
    private ArrayList<HashMap<String, String>> chatList = new ArrayList<HashMap<String, String>>();
    private ChatRecodeAdapter chatAdapter;
    private BASE64Decoder decoder = new BASE64Decoder();
    private GroupImageUtil groupImageUtil;
    private DisplayImageOptions headOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
        // The title height is set in code, not by the layout: the 150 dimen, plus the status bar
        // height from API 19 on.
        int titleHeight = (int) getResources().getDimension(R.dimen.layout_dimen_150);
        if (Build.VERSION.SDK_INT >= 19) {
            titleHeight += getStatusBarHeight(getActivity());
        }
        title_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
        message_listview = (ListView) view.findViewById(R.id.message_listview);
        View head = View.inflate(getActivity(), R.layout.message_head_layout, null);
        social_mark = head.findViewById(R.id.social_mark);
        head.findViewById(R.id.system_notice_rl).setOnClickListener(this);
        head.findViewById(R.id.comment_assistant_rl).setOnClickListener(this);
        head.findViewById(R.id.response_assistant_rl).setOnClickListener(this);
        head.findViewById(R.id.recruit_assistant_rl).setOnClickListener(this);
        head.findViewById(R.id.social_assistant_rl).setOnClickListener(this);
        // The header takes list position 0, so conversation rows start at position 1; onItemClick
        // relies on getItemAtPosition to handle this offset.
        message_listview.addHeaderView(head);
        groupImageUtil = new GroupImageUtil(getActivity());
        headOptions = new ImageOpetion().getHeadImageOption();
        chatAdapter = new ChatRecodeAdapter();
        message_listview.setAdapter(chatAdapter);
        message_listview.setOnItemClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks are needed because the hint can change before the views and adapter exist.
        // onResume covers the other order, so refresh runs once the tab is both visible and
        // resumed.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void call(int cmd, Object arg) {
        // Only these two commands refresh, and only while resumed, since refresh needs the views
        // and adapter from onViewCreated; visibility is not checked here.
        if ((cmd == MainActivity.GET_NEW_MESSAGE || cmd == MainActivity.GROUP_CHANGE) && isResumed()) {
            refresh();
        }
    }

    private void refresh() {
        Context context = getActivity();
        chatList.clear();
        // Without an access token, the list is shown empty, and the unread preferences and
        // broadcast are left as they were.
        if (StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(context))) {
            chatAdapter.notifyDataSetChanged();
            return;
        }
        chatList.addAll(SQLiteManger.getInstance().getAllChatRecode(UserInfoBean.getInstance().getId(context)));
        // last_time is "yyyy-MM-dd HH:mm:ss", so text order is time order.
        Collections.sort(chatList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                return String.valueOf(b.get("last_time")).compareTo(String.valueOf(a.get("last_time")));
            }
        });
        // For example, three conversations with unread_num "2", "0" and "5" give a total of 7.
        long messageSize = 0;
        for (HashMap<String, String> map : chatList) {
            messageSize += StringUtil.stringToInt(map.get("unread_num"));
        }
        chatAdapter.notifyDataSetChanged();

        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance();
        String file = DJWApplication.SHAREDPRE_SYSTEM;
        // Type 2 marks a pending social notice. It becomes a notice count of 1 here so that it
        // outlives the reset of the type just below, which is why these two writes must stay in
        // this order.
        if (sp.getLong(context, file, MessageBroadcast.ACTION_NEW_MESSAGE_TYPE) == 2) {
            sp.put(context, file, MessageBroadcast.ACTION_NOTICE_SIZE_KEY, 1L);
        }
        sp.put(context, file, MessageBroadcast.ACTION_NEW_MESSAGE_TYPE, 0L);
        sp.put(context, file, MessageBroadcast.ACTION_MESSAGE_SIZE_KEY, messageSize);
        // The count is read back after the writes, so it reflects both a notice still unseen from
        // before and one recorded just above.
        long noticeSize = sp.getLong(context, file, MessageBroadcast.ACTION_NOTICE_SIZE_KEY);
        social_mark.setVisibility(noticeSize > 0 ? View.VISIBLE : View.GONE);
        // The not-read action is sent when either count is above zero, and the all-read action
        // only when both are zero.
        context.sendBroadcast(new Intent(messageSize > 0 || noticeSize > 0
                ? Common.ACTION_MESSAGE_NOT_READ : MessageBroadcast.ACTION_MESSAGE_ALL_READED));
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.system_notice_rl:
                target = SystemNoticeActivity.class;
                break;
            case R.id.comment_assistant_rl:
                target = CommentAssistantActivity.class;
                break;
            case R.id.response_assistant_rl:
                target = ResponseAssistantActivity.class;
                break;
            case R.id.recruit_assistant_rl:
                target = RecruitAssistantActivity.class;
                break;
            case R.id.social_assistant_rl:
                target = SocialAssistantActivity.class;
                // Opening the social assistant counts as seeing the notice: the count goes to 0,
                // the mark is hidden and ACTION_NOTICE_ALL_READED is broadcast, while the message
                // count is left alone.
                SharedPreferenceUtils.getInstance().put(getActivity(), DJWApplication.SHAREDPRE_SYSTEM,
                        MessageBroadcast.ACTION_NOTICE_SIZE_KEY, 0L);
                social_mark.setVisibility(View.GONE);
                getActivity().sendBroadcast(new Intent(MessageBroadcast.ACTION_NOTICE_ALL_READED));
                break;
        }
        // Any other id leaves target null, and nothing is started.
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
        if (map == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("to_chat_id", map.get("to_id"));
        intent.putExtra("flag", map.get("to_user_name"));
        intent.putExtra("to_chat_img", map.get("head_url"));
        // Only "2" means a group chat; any other or missing chat_type opens a one-to-one chat as
        // type 1.
        intent.putExtra("chat_type", "2".equals(map.get("chat_type")) ? 2 : 1);
        intent.putExtra("chat_is_stranger", map.get("is_stranger"));
        startActivity(intent);
    }

    /**
     * "HH:mm" for today, else "MM-dd".
     */
    private String showTime(String lastTime) {
        // A value shorter than 16 characters cannot hold the "HH:mm" part, so it shows nothing.
        if (lastTime == null || lastTime.length() < 16) {
            return "";
        }
        String today = DateUtils.currentTime2format(System.currentTimeMillis(), "yyyy-MM-dd");
        // With "yyyy-MM-dd HH:mm:ss", characters 11 to 15 are hour and minute and 5 to 9 are month
        // and day; a time from today shows, for example, "14:20", and an older one shows its month
        // and day.
        return lastTime.startsWith(today) ? lastTime.substring(11, 16) : lastTime.substring(5, 10);
    }

    private class ChatRecodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chatList.size();
        }

        @Override
        public Object getItem(int position) {
            return chatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.message_chat_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, String> map = chatList.get(position);
            holder.name_text.setText(map.get("to_user_name"));
            String content = "";
            try {
                // last_recode is stored Base64-encoded. The decoded bytes become text in the
                // platform default charset, and a decoding failure leaves the preview empty.
                content = new String(decoder.decodeBuffer(map.get("last_recode")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // getSmiledText replaces emoji codes in the preview with images, hence the spannable
            // buffer.
            holder.content_text.setText(EaseSmileUtils.getSmiledText(getActivity(), content), TextView.BufferType.SPANNABLE);
            holder.time_text.setText(showTime(map.get("last_time")));
            int unread = StringUtil.stringToInt(map.get("unread_num"));
            holder.unread_text.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // A count of 0 hides the badge, and counts above 99 are capped, so 120 shows "99+".
            holder.unread_text.setText(unread > 99 ? "99+" : String.valueOf(unread));
            String headUrl = map.get("head_url");
            // Group avatars are stored as "<base>&name1,name2,..." and composed from the members.
            if ("2".equals(map.get("chat_type")) && headUrl != null && headUrl.contains("&")) {
                holder.head_img.setImageResource(R.mipmap.head_default);
                groupImageUtil.loadImg(holder.head_img, headUrl);
            } else {
                ImageLoader.getInstance().displayImage(headUrl, holder.head_img, headOptions);
            }
            return convertView;
        }

        /**
         * The row's views are looked up once, stored as the row's tag and reused together with
         * convertView.
         */
        private class Holder {
            private ImageView head_img;
            private TextView name_text, content_text, time_text, unread_text;

            Holder(View view) {
                head_img = (ImageView) view.findViewById(R.id.head_img);
                name_text = (TextView) view.findViewById(R.id.name_text);
                content_text = (TextView) view.findViewById(R.id.content_text);
                time_text = (TextView) view.findViewById(R.id.time_text);
                unread_text = (TextView) view.findViewById(R.id.unread_text);
            }
        }
    }
}
