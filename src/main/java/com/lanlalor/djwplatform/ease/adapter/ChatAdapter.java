/*
 * Shows the messages of one Easemob chat conversation in a ListView, with six row layouts chosen
 * by message type (text, image, voice) and direction (received on the left, sent on the right).
 * getView picks the layout through getItemViewType, keeps a holder in each row's tag, and each
 * holder's setData first runs the shared setBaseData (time header, resend icon, avatar) and then
 * fills its own content. The adapter reads straight from the list the conversation returned at
 * construction, and the message at position 0 supplies the id that loadMore pages back from. The
 * long-press delete in each holder removes the message from the conversation, then rewrites or
 * drops the stored chat record through SQLiteManger, using the name and image given by setToChat.
 */
package com.lanlalor.djwplatform.ease.adapter;

import static com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.easemob.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.DateUtils;
import com.teltetra.common.utils.FileUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.dialog.IMDeleteDialog;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.ImageOpetion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private Context context;
	private EMConversation conversation;
	/**
	 * Used both to fetch the conversation from EMChatManager and as the key of the stored chat
	 * record.
	 */
	private String toChatId;
	/**
	 * This and toCahtName are set only by setToChat and go into addChatRecode after a delete; they
	 * stay null until setToChat is called.
	 */
	private String toChatImg;
	private View.OnClickListener resendMsgListener;
	/**
	 * Holds the callback from the most recent setMessageReceiveCallback call; each downloading
	 * image row replaces it.
	 */
	protected EMCallBack messageReceiveCallback;
	/**
	 * The conversation's own list from getAllMessages; getCount, getItem and setBaseData all index
	 * into it.
	 */
	private List<EMMessage> messages;
	/**
	 * Page size for loadMore; a page shorter than this means no older history is left.
	 */
	private int pagerSize = 20;
	/**
	 * Id of the message at position 0, recorded when that row is bound; loadMore uses it as the
	 * anchor for older pages and it stays empty until then.
	 */
	private String msgId = "";
	/**
	 * Set to false once a short page comes back; after that loadMore returns false without
	 * querying.
	 */
	private boolean isHavaData = true;
	/**
	 * Pixel size from the dimension resource, cast to int when image display options are built.
	 */
	private float imgWidth;
	private int index = 0;
	private String recode;
	private String toCahtName;
	private ListView listview;
	private ImageOpetion imageOpetion;
	
	/**
	 * Values 0 to 5 match getViewTypeCount; LEFT means received and RIGHT means sent.
	 */
	private static final int MESSAGE_TYPE_LEFT_TXT = 0;
	private static final int MESSAGE_TYPE_RIGHT_TXT = 1;
	private static final int MESSAGE_TYPE_LEFT_IMG = 2;
	private static final int MESSAGE_TYPE_RIGHT_IMG = 3;
	private static final int MESSAGE_TYPE_LEFT_VOICE = 4;
	private static final int MESSAGE_TYPE_RIGHT_VOICE = 5;

	/**
	 * The context must be an Activity, because VoiceHolder casts it for the voice play listener.
	 */
	public ChatAdapter(Context context,ListView listview,String toChatId,View.OnClickListener resendMsgListener) {
		this.context = context;
		this.toChatId = toChatId;
		this.listview = listview;
		this.resendMsgListener = resendMsgListener;
		isHavaData = true;
		imageOpetion = new ImageOpetion();
		imgWidth = context.getResources().getDimension(R.dimen.layout_dimen_360);
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		messages = conversation.getAllMessages();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binding row 0 records the oldest loaded message as the paging anchor.
		if(position == 0){
			msgId = messages.get(position).getMsgId();
		}
		index = position;
		EMMessage message = getItem(position);
		// ListView only passes a convertView built for the same view type, so each tag cast below
		// matches the holder that was stored.
		int type = getItemViewType(position);
		TxtHolder txtHolder;
		ImgHolder imgHolder;
		VoiceHolder voiceHolder;
		switch (type) {
		case MESSAGE_TYPE_LEFT_TXT:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_left_txt, null);
				txtHolder = new TxtHolder(convertView);
				convertView.setTag(txtHolder);
			}else{
				txtHolder = (TxtHolder) convertView.getTag();
			}
			// Only received rows show a sender name, taken from the "chat_user_name" attribute
			// with an empty default.
			txtHolder.name_text.setText(message.getStringAttribute("chat_user_name",""));
			txtHolder.setData(message);
			break;
			
		case MESSAGE_TYPE_RIGHT_TXT:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_right_txt, null);
				txtHolder = new TxtHolder(convertView);
				convertView.setTag(txtHolder);
			}else{
				txtHolder = (TxtHolder) convertView.getTag();
			}
			txtHolder.setData(message);
			break;
			
		case MESSAGE_TYPE_LEFT_IMG:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_left_img, null);
				imgHolder = new ImgHolder(convertView);
				convertView.setTag(imgHolder);
			}else{
				imgHolder = (ImgHolder) convertView.getTag();
			}
			imgHolder.name_text.setText(message.getStringAttribute("chat_user_name",""));
			imgHolder.setData(message);
			break;
			
		case MESSAGE_TYPE_RIGHT_IMG:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_right_img, null);
				imgHolder = new ImgHolder(convertView);
				convertView.setTag(imgHolder);
			}else{
				imgHolder = (ImgHolder) convertView.getTag();
			}
			imgHolder.setData(message);
			break;
			
		case MESSAGE_TYPE_LEFT_VOICE:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_left_voice, null);
				voiceHolder = new VoiceHolder(convertView);
				convertView.setTag(voiceHolder);
			}else{
				voiceHolder = (VoiceHolder) convertView.getTag();
			}
			voiceHolder.name_text.setText(message.getStringAttribute("chat_user_name",""));
			// The unread marker stays visible until the voice message has been listened to.
			if(!message.isListened()){
				voiceHolder.read_state_img.setVisibility(View.VISIBLE);
			}else{
				voiceHolder.read_state_img.setVisibility(View.INVISIBLE);
			}
			voiceHolder.setData(message);
			break;
			
		case MESSAGE_TYPE_RIGHT_VOICE:
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_chat_right_voice, null);
				voiceHolder = new VoiceHolder(convertView);
				convertView.setTag(voiceHolder);
			}else{
				voiceHolder = (VoiceHolder) convertView.getTag();
			}
			voiceHolder.setData(message);
			break;
			
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		if (message.getType() == EMMessage.Type.TXT) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_LEFT_TXT : MESSAGE_TYPE_RIGHT_TXT;
		}
		if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_LEFT_IMG : MESSAGE_TYPE_RIGHT_IMG;
		}
		if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_LEFT_VOICE : MESSAGE_TYPE_RIGHT_VOICE;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	private class ChatBaseHolder {
		TextView dateText;
		ImageView head_img;
		ImageView msg_status_img;
		TextView name_text;

		public void initBaseHolder(View convertView) {
			dateText = (TextView) convertView.findViewById(R.id.date_text);
			head_img = (ImageView) convertView.findViewById(R.id.head_img);
			name_text = (TextView) convertView.findViewById(R.id.name_text);
			msg_status_img = (ImageView) convertView.findViewById(R.id.msg_status_img);
		}
		
		/**
		 * A time header appears on the first message, and on any message that falls on a different
		 * day from the one before it or comes more than 4 minutes after it. Example: previous
		 * 10:00 and current 10:03 on the same day is 3 minutes, so the header is hidden; 10:05
		 * gives 5 minutes, so it is shown.
		 */
		public void setBaseData(EMMessage message) {
			String currentMsgTime = DateUtils.currentTime2format(message.getMsgTime());// 当前消息时间
			// indexOf searches the shared list, so the header depends on the message's place in
			// that list and not on the row position.
			int position = messages.indexOf(message);// 当前消息下标
			if (position != 0) {
				String lastMsgTime = DateUtils.currentTime2format(messages.get(position - 1).getMsgTime());// 上一条消息时间
				if (isSameDay(lastMsgTime,currentMsgTime)&& !beyond4(messages.get(position - 1).getMsgTime(),message.getMsgTime())) {
					dateText.setVisibility(View.GONE);
				} else {
					dateText.setText(currentMsgTime);
					dateText.setVisibility(View.VISIBLE);
				}
			} else {
				dateText.setText(currentMsgTime);
				dateText.setVisibility(View.VISIBLE);
			}

			// For sent messages the resend icon shows only when the message is more than 4 minutes
			// old relative to now and its status is not SUCCESS. A failed message under 4 minutes
			// old keeps the icon hidden.
			if (message.direct == EMMessage.Direct.SEND) {
				if(beyond4(message.getMsgTime(),System.currentTimeMillis())){//是否超过4分钟
					if (conversation.getType() == EMConversationType.Chat) {
						if (message.status != EMMessage.Status.SUCCESS) {
							msg_status_img.setVisibility(View.VISIBLE);
							// The message goes into the tag so that resendMsgListener can read
							// which message to resend.
							msg_status_img.setTag(message);
							msg_status_img.setOnClickListener(resendMsgListener);
						}else{
							msg_status_img.setVisibility(View.GONE);
						}
					} else if (conversation.getType() == EMConversationType.GroupChat) {
						if (message.status != EMMessage.Status.SUCCESS) {
							msg_status_img.setVisibility(View.VISIBLE);
							msg_status_img.setTag(message);
							msg_status_img.setOnClickListener(resendMsgListener);
						}else{
							msg_status_img.setVisibility(View.GONE);
						}
					}
				}else{
					msg_status_img.setVisibility(View.GONE);
				}
	
			} else {
				// 更新为已读
				if(!message.isAcked){
					message.isAcked = true;
				}
			}
			
			// The click handler reads the message back from the tag, so a recycled row opens the
			// profile of the message it now shows.
			head_img.setTag(message);
			head_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EMMessage message = (EMMessage) v.getTag();
					Intent intent = new Intent(context,HisInfoActivity.class);
					intent.putExtra("isRecruit", "2");
					// Sent messages open the current user's own profile id; received ones open the
					// sender's user name.
					if(message.direct == EMMessage.Direct.SEND){
						intent.putExtra("memberId", UserInfoBean.getInstance().getId(context));
					}else{
						intent.putExtra("memberId", message.getUserName());
					}
					context.startActivity(intent);
				}
			});
			// The avatar URL is read from the message's "chat_user_head_url" attribute, with an
			// empty default.
			ImageLoader.getInstance().displayImage(message.getStringAttribute("chat_user_head_url", ""),head_img,imageOpetion.getHeadImageOption());
		}
	}
	
	private class TxtHolder extends ChatBaseHolder{
		public TextView text;
		public TxtHolder(View convertView) {
			initBaseHolder(convertView);
			text = (TextView) convertView.findViewById(R.id.text);
		}
		
		public void setData(EMMessage message) {
			setBaseData(message); // 设置基础数据
			// 设置消息内容
			String txtMsg = EaseCommonUtils.getMessageDigest(message, context);
			// A "chat_msg_type" of "2" marks a broadcast, and a missing attribute defaults to "1",
			// which shows as plain text. For projectName "A", str is "[广播] A" (6 characters), and
			// the color span covers indexes 0 to 6, leaving the newline and message text unstyled.
			if (message.getStringAttribute("chat_msg_type", "1").equals("2")) {// 广播
				String projectName = message.getStringAttribute("projectName", "");
				String str = "[广播] " + projectName;
				SpannableStringBuilder builder = new SpannableStringBuilder(str + "\n");
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#aaaaaa"));
				builder.setSpan(blueSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// getSmiledText turns emoticon codes in the message digest into image spans.
				Spannable span = EaseSmileUtils.getSmiledText(context, txtMsg);
				builder.append(span);
				text.setText(builder);
			} else {
				Spannable span = EaseSmileUtils.getSmiledText(context,txtMsg);
				text.setText(span, BufferType.SPANNABLE);
			}

			// Returning false from onLongClick leaves the event unconsumed after the delete dialog
			// opens.
			text.setTag(message);
			text.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final EMMessage message = (EMMessage) v.getTag();
					final IMDeleteDialog dialog = new IMDeleteDialog(context);
					dialog.show();
					dialog.setOnMessageClick(new IMDeleteDialog.onMessageClick() {

						@Override
						public void onDelete() {
							// Because messages is the conversation's own list, getCount already
							// reflects the removal once removeMessage returns.
							conversation.removeMessage(message.getMsgId());// 删除消息
							notifyDataSetChanged();
							// The stored chat record follows the new last message, or goes when nothing is left.
							if (getCount() == 0) {
								// With no messages left, the record keyed by the current user id
								// and toChatId is deleted; otherwise it is rewritten from the new
								// last message's digest.
								SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(context),toChatId);
							} else {
								recode = EaseCommonUtils.getMessageDigest(getItem(getCount() - 1), context);
								SQLiteManger.getInstance().addChatRecode(context,toChatId, toCahtName, toChatImg, recode,getItem(getCount() - 1), 0);
							}
							dialog.dismiss();
						}
					});
					return false;
				}
			});
		}
	}
	
	private class ImgHolder extends ChatBaseHolder{
		ImageView img;
		RelativeLayout rl;
		
		public ImgHolder(View convertView) {
			initBaseHolder(convertView);
			img = (ImageView) convertView.findViewById(R.id.img);
		}
		
		public void setData(EMMessage message) {
			setBaseData(message); // 设置基础数据
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			String imgUrl = "";
			// The placeholder is set first so that a recycled row never shows the previous
			// message's picture.
			if (message.direct == EMMessage.Direct.RECEIVE) {// 接受
				imgUrl = imageBody.getRemoteUrl();
				img.setImageResource(R.mipmap.icon_gy_image);
				// While still downloading, only the placeholder is shown and the method returns
				// early. In that case the click handlers below are not set on this bind, and those
				// from an earlier bind are cleared.
				if (message.status == EMMessage.Status.INPROGRESS) {
					img.setTag(R.id.tag_second, message);
					img.setOnClickListener(null);
					img.setOnLongClickListener(null);
					setMessageReceiveCallback(message,img);
					return;
				} else {
					// The thumbnail is looked for on disk first and wrapped as a file URI; if it
					// is missing, the remote URL is loaded instead.
					String localImgUrl = getThumbnailImagePath(imageBody.getLocalUrl());
					if (FileUtils.isFileExist(localImgUrl)) {
						ImageLoader.getInstance().displayImage(FILE.wrap(localImgUrl),img, imageOpetion.getChatMsgImageOption((int) imgWidth));
					} else {
						ImageLoader.getInstance().displayImage(imgUrl,img, imageOpetion.getChatMsgImageOption((int) imgWidth));
					}
				}
	
			} else {// 发送
				// For sent images the local file is preferred, with the remote URL as a fallback,
				// and imgUrl ends up holding whichever source was displayed.
				imgUrl = imageBody.getLocalUrl();
				if (FileUtils.isFileExist(imgUrl)) {
					ImageLoader.getInstance().displayImage(FILE.wrap(imgUrl), img,imageOpetion.getChatMsgImageOption((int) imgWidth));
				} else {
					imgUrl = imageBody.getRemoteUrl();
					ImageLoader.getInstance().displayImage(imgUrl, img,imageOpetion.getChatMsgImageOption((int) imgWidth));
				}
			}
			// tag_first feeds the full-screen preview, while tag_second lets the delete handler
			// and the download callback find the message this row shows.
			img.setTag(R.id.tag_first, imgUrl);
			img.setTag(R.id.tag_second, message);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The preview opens a one-item list at position 0, using the URL stored in the
					// tag when the row was last bound.
					String imgUrl = v.getTag(R.id.tag_first).toString();
					ArrayList<String> imgList = new ArrayList<String>();
					imgList.add(imgUrl);
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putStringArrayListExtra("list",imgList);
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final EMMessage message = (EMMessage) v.getTag(R.id.tag_second);
					final IMDeleteDialog dialog = new IMDeleteDialog(context);
					dialog.show();
					dialog.setOnMessageClick(new IMDeleteDialog.onMessageClick() {

						@Override
						public void onDelete() {
							conversation.removeMessage(message.getMsgId());// 删除消息
							notifyDataSetChanged();
							if (getCount() == 0) {
								SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(context),toChatId);
							} else {
								recode = EaseCommonUtils.getMessageDigest(getItem(getCount() - 1), context);
								SQLiteManger.getInstance().addChatRecode(context,toChatId, toCahtName, toChatImg, recode,getItem(getCount() - 1), 0);
							}
							dialog.dismiss();
						}
					});
					return false;
				}
			});
		}
	}
	
	private class VoiceHolder extends ChatBaseHolder{
		RelativeLayout voice_rl;
		ImageView voice_img;
		ImageView read_state_img;
		public TextView voice_time_tv;
		
		public VoiceHolder(View convertView) {
			initBaseHolder(convertView);
			voice_rl = (RelativeLayout) convertView.findViewById(R.id.voice_rl);
			voice_img = (ImageView) convertView.findViewById(R.id.voice_img);
			read_state_img = (ImageView) convertView.findViewById(R.id.read_state_img);
			voice_time_tv= (TextView) convertView.findViewById(R.id.voice_time_tv);
		}
		
		public void setData(final EMMessage message) {
			setBaseData(message); // 设置基础数据
			final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
			// The length is followed by two apostrophes as the seconds mark.
			voice_time_tv.setText(body.getLength()+ "''");
			// A new play listener is attached on every bind, and it receives this adapter and the
			// context cast to Activity.
			voice_rl.setOnClickListener(new EaseChatRowVoicePlayClickListener(
					message, voice_img, read_state_img,
					ChatAdapter.this, (Activity) context));
			voice_rl.setTag(message);
			voice_rl.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final EMMessage message = (EMMessage) v.getTag();
					final IMDeleteDialog dialog = new IMDeleteDialog(context);
					dialog.show();
					dialog.setOnMessageClick(new IMDeleteDialog.onMessageClick() {

						@Override
						public void onDelete() {
							conversation.removeMessage(message.getMsgId());// 删除消息
							notifyDataSetChanged();
							if (getCount() == 0) {
								SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(context),toChatId);
							} else {
								recode = EaseCommonUtils.getMessageDigest(getItem(getCount() - 1), context);
								SQLiteManger.getInstance().addChatRecode(context,toChatId, toCahtName, toChatImg, recode,getItem(getCount() - 1), 0);
							}
							dialog.dismiss();
						}
					});
					return false;
				}
			});
		}
	}
	
	/**
	 * Refreshes the rows, marks every message in the conversation as read and optionally scrolls
	 * to the end. The delete handlers call the no-argument version instead, so deleting neither
	 * marks messages read nor scrolls.
	 */
	public void notifyDataSetChanged(boolean isScrollBottom){
		super.notifyDataSetChanged();
		conversation.markAllMessagesAsRead();
		if(isScrollBottom){
			scrollBottom();
		}
	}
	private void scrollBottom(){
		listview.post(new Runnable() {
            @Override
            public void run() {
            	// The last position is selected. It is posted so that it runs after the
            	// list has laid out the refreshed data.
            	listview.setSelection(listview.getCount() - 1);
            }
        });
	}

	/**
	 * 分页查询数据
	 */
	public boolean loadMore() {
		// Returns true whenever a query ran, whatever it returned. Example with pagerSize 20: a
		// page of 20 keeps isHavaData true; a page of 7 sets it false, and the next call returns
		// false. A conversation that is neither Chat nor GroupChat keeps the empty list, whose
		// size 0 also ends paging.
		boolean b = false;
		if(isHavaData){
			// This local list hides the field; the adapter code here does not add the loaded page
			// to the field itself.
			List<EMMessage> messages = new ArrayList<EMMessage>();
			if(conversation.getType() == EMConversationType.Chat){
				messages = conversation.loadMoreMsgFromDB(msgId, pagerSize);
			}else if(conversation.getType() == EMConversationType.GroupChat){
				messages = conversation.loadMoreGroupMsgFromDB(msgId, pagerSize);
			}
			if (messages.size() != pagerSize) {
				isHavaData = false;
			} 
			b = true;
		}
		return b;
	}

	/**
	 * 判断两条消息是不是同一天
	 */
	private boolean isSameDay(String lastMsgTime, String currentMsgTime) {
		// Both strings are parsed back with the "yyyy-MM-dd HH:mm:ss" pattern, and the year, month
		// and day-of-month are compared in the default Calendar.
		boolean isFlag = true;
		Date currentMsgDate = DateUtils.currentTime2Date(currentMsgTime,"yyyy-MM-dd HH:mm:ss");
		Date lastMsgDate = DateUtils.currentTime2Date(lastMsgTime,"yyyy-MM-dd HH:mm:ss");
		Calendar cal1 = Calendar.getInstance();// 获得一个日历的实例
		cal1.setTime(currentMsgDate);
		Calendar cal2 = Calendar.getInstance();// 获得一个日历的实例
		cal2.setTime(lastMsgDate);

		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		if (isSameMonth
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
						.get(Calendar.DAY_OF_MONTH)) {
			isFlag = true;
		} else {
			isFlag = false;
		}
		return isFlag;
	}

	/**
	 * 判断两条消息是否超过4分钟
	 */
	private boolean beyond4(long lastMsgTime, long currentMsgTime) {
		// The day and minute parts together give the difference in whole minutes, with seconds cut
		// off. Example: 300000 ms gives day 0 and min 5, so true; 4 min 59 s gives 4, so false; 1
		// day 2 min gives 1442, so true. A negative difference truncates toward zero and gives
		// false.
		long millisecond = 86400000;
		long minute = 60000;
		Calendar cal1 = Calendar.getInstance();// 获得一个日历的实例
		cal1.setTimeInMillis(lastMsgTime);
		lastMsgTime = cal1.getTimeInMillis();
		Calendar cal2 = Calendar.getInstance();// 获得一个日历的实例
		cal2.setTimeInMillis(currentMsgTime);
		currentMsgTime = cal2.getTimeInMillis();

		long time = currentMsgTime - lastMsgTime;
		long day = time / millisecond;
		long min = (time % millisecond) / minute;
		return (day * 24 * 60 + min) > 4;
	}

	/**
	 * Registers a status callback on a message whose download is still running. On success it
	 * posts to the UI thread and loads the local thumbnail; progress and errors are only printed.
	 */
	protected void setMessageReceiveCallback(final EMMessage message,final ImageView img) {
		messageReceiveCallback = new EMCallBack() {

			@Override
			public void onSuccess() {
				System.out.println("=======================下载成功");
				final ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				img.post(new Runnable() {
					@Override
					public void run() {
						// The identity check skips the update if the ImageView has since been
						// recycled for another message.
						if (img.getTag(R.id.tag_second) == message) {
							ImageLoader.getInstance().displayImage(FILE.wrap(getThumbnailImagePath(imageBody.getLocalUrl())),img,imageOpetion.getChatMsgImageOption((int)imgWidth));
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				System.out.println("=======================进度：" + progress);
			}

			@Override
			public void onError(int code, String error) {
				System.out.println("=======================下载失败");
			}
		};

		message.setMessageStatusCallback(messageReceiveCallback);
	}

	/**
	 * Takes the text after the last '/' and prefixes it with "th" inside the SDK image directory.
	 * Example: "/a/b/abc.jpg" gives imagePath + "/thabc.jpg". With no '/', lastIndexOf returns -1
	 * and the whole string is used; a null argument throws NullPointerException.
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + "th"+ thumbImageName;
		return path;
	}
	
	/**
	 * Must be called before a delete for the rewritten chat record to carry the peer's name and
	 * image.
	 */
	public void setToChat(String toChatImg,String toCahtName){
		this.toChatImg = toChatImg;
		this.toCahtName = toCahtName;
	}
}
