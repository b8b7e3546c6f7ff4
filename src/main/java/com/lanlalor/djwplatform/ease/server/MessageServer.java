/*
 * Background service that connects the chat SDK to the app. onCreate registers connection and
 * group listeners, turns off the SDK's own notifications, requests acks and registers receivers
 * for new-message, read-ack and delivery-ack broadcasts; onDestroy removes the two listeners. Each
 * new message is written to the local chat database through SQLiteManger. It is then rebroadcast
 * inside the package to MessageBroadcast when the app is in the foreground, or passed to a lazily
 * created EaseNotifier when it is in the background. Messages with a "msgSort" attribute only
 * update group name and avatar. Being removed from a group or the group's destruction deletes
 * local records and rebroadcasts the event.
 */
package com.lanlalor.djwplatform.ease.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.ease.broadcast.MessageBroadcast;
import com.lanlalor.djwplatform.ease.model.EaseNotifier;
import com.lanlalor.djwplatform.ease.model.IMsgSettingsProvider;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageServer extends Service {

	private EaseNotifier notifier;

	/**
	 * Kept in fields so onDestroy can remove the same instances that onCreate added.
	 */
	private MyConnectionListener connectionListener = new MyConnectionListener();
	private MyGroupChangeListener groupChangeListener = new MyGroupChangeListener();

	@Override
	public void onCreate() {
		super.onCreate();

		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// 注册一个群聊相关的listener
		EMGroupManager.getInstance().addGroupChangeListener(
				groupChangeListener);
		
		//设置通知栏
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		// Turns off the SDK's own sound, vibration and background notification, leaving
		// EaseNotifier as the only source of alerts.
		chatOptions.setNotifyBySoundAndVibrate(false);
		chatOptions.setShowNotificationInBackgroud(false);//进入后台不用通知
		// Both acks are requested so that the ack and delivery receivers below get their
		// broadcasts.
		chatOptions.setRequireDeliveryAck(true);
		chatOptions.setRequireAck(true);//需要回执ack

		NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority of the ordered broadcast: higher values are delivered first. The delivery
		// receiver uses 5 and the other two use 3.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		
		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance()
						.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		this.registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// ###############注册消息送达回执BroadcastReceiver

		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance()
						.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		this.registerReceiver(deliveryAckMessageReceiver,
				deliveryAckMessageIntentFilter);
		

		// 初始化SDK
		EMChat.getInstance().setAppInited();
	}

	@Override
	public void onDestroy() {
		// The SDK managers are singletons: a recreated service must not leave these behind.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
		super.onDestroy();
	}

	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			LogUtil.d("MEChat", "已连接到服务器");
		}

		@Override
		public void onDisconnected(int error) {
			// Each branch only logs. Codes other than these two are split by whether any network
			// is available.
			if (error == -1023) {
				// 显示帐号已经被移除
				LogUtil.d("MEChat", "帐号已经被移除");
			} else if (error == -1014) {
				// 显示帐号在其他设备登陆
				LogUtil.d("MEChat", "帐号在其他设备登陆");
			} else {
				// 连接不到聊天服务器
				if (NetUtils.hasNetwork(MessageServer.this)) {
					LogUtil.d("MEChat", "连接不到聊天服务器");
				} else {
					// 当前网络不可用，请检查网络设置
					LogUtil.d("MEChat", "当前网络不可用，请检查网络设置");
				}
			}
		}
	}

	private class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// 被移出群组，删除本地聊天记录并通知界面
			SQLiteManger.getInstance().delChatRecode(
					UserInfoBean.getInstance().getId(getApplicationContext()),
					groupId);
			// Runs after the user's local records for the group are deleted. setPackage restricts
			// delivery to this app's own receivers, where MessageBroadcast passes groupId to its
			// group listener.
			Intent intent1 = new Intent(MessageBroadcast.ACTION_EASE_USER_REMOVED);
			intent1.setPackage(getPackageName());
			intent1.putExtra("groupId", groupId);
			MessageServer.this.sendBroadcast(intent1);
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 群被解散
			SQLiteManger.getInstance().delChatRecode(
					UserInfoBean.getInstance().getId(getApplicationContext()),
					groupId);
			Intent intent1 = new Intent(MessageBroadcast.ACTION_GROUP_DESTROY);
			intent1.setPackage(getPackageName());
			intent1.putExtra("groupId", groupId);
			MessageServer.this.sendBroadcast(intent1);
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Created with the receiver's context on the first background message and then reused; the
	 * provider is attached so the sound and vibration switches apply.
	 */
	private void initNofifier(Context context) {
		notifier = new EaseNotifier(context);
		notifier.setSettingsProvider(settingsProvider);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks the message up by its "msgid" extra in the chat manager.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// Marks the incoming message as delivered locally before any filtering.
			message.isDelivered = true;

			// 如果处在与聊天对象的聊天界面并且APP处于前台，就传入聊天内容页面
			if (settingsProvider.isMsgNotifyAllowed()) {
				// 消息提示设置(用户免打扰设置)中是否允许提示消息
				if (settingsProvider.isMessageAllowed()) {
						// 检查消息的类型 常规
						String toId;
						// Same key rule as EaseNotifier, so the database row, the notification and
						// the conversation share toId.
						if (message.getChatType() == EMMessage.ChatType.Chat) {
							toId = message.getFrom();
						} else {
							toId = message.getTo();
						}
						EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
						// A non-empty msgSort marks a control message. It only updates the stored
						// group name and avatar, then is removed from the conversation so it is
						// never listed.
						if(!message.getStringAttribute("msgSort", "").equals("")){
							
							String name = message.getStringAttribute("groupNames", "");
        		        	String head = parseGroupImg(message.getStringAttribute("headImages", ""));
        		        	SQLiteManger.getInstance().updateHeadAndName(MessageServer.this, toId, name, head);
							
							conversation.removeMessage(msgId);
						}else{
							
							// The conversation's unread count is stored with the record.
							int unreadNum = conversation.getUnreadMsgCount();
							
							String toUserName = message.getStringAttribute("chat_user_name", "");
	        	        	String toUserImg = message.getStringAttribute("chat_user_head_url", "");
	        	        	String toChatName;
	        	        	String toChatImg;
	        	        	String msgContext;
	        	        	if(message.getChatType() == EMMessage.ChatType.Chat){
	        	        		toChatName = toUserName;
	        	        		toChatImg = toUserImg;
	        	        		msgContext = EaseCommonUtils.getMessageDigest(message, context);
	        	        	}else{
	        	        		toChatName = message.getStringAttribute("to_chat_name","");
	        	        		toChatImg = message.getStringAttribute("to_chat_img","");
	        	        		// Group records prefix the digest with the sender's name, e.g.
	        	        		// "Ann:hi"; one-to-one records store the digest alone.
	        	        		msgContext = toUserName+":"+ EaseCommonUtils.getMessageDigest(message, context);
	        	        	}
	        	        	SQLiteManger.getInstance().addChatRecode(MessageServer.this, toId, toChatName, toChatImg, msgContext, message,unreadNum);					
	        	        	
	        	        	if (!Utils.isApplicationBroughtToBackground(MessageServer.this)) {
								//在前台
	        	        		Intent intent1;
	        	        		// When ChatActivity is on top, the refresh action is sent instead,
	        	        		// so MessageBroadcast delivers the message without storing a type.
	        	        		if(!EasyUtils.getTopActivityName(MessageServer.this).equals(ChatActivity.class.getName())){
	        	        			intent1 = new Intent(MessageBroadcast.ACTION_EASE_NEW_MESSAGE);
	        	        		}else{
	        	        			intent1 = new Intent(MessageBroadcast.ACTION_REFRESH_LIST_DATA);
	        	        		}
	        	        		intent1.setPackage(getPackageName());
	        	        		// Always "1", so every new-message broadcast from here makes
	        	        		// MessageBroadcast store type 1.
	        	        		intent1.putExtra("type", "1");
	        	        		intent1.putExtra("message", message);
	        	        		MessageServer.this.sendBroadcast(intent1);
							}else{
								//在后台
								if(notifier == null){
	        	        			initNofifier(context);
	        	        		}
	        	        		notifier.onNewMsg(message);
							}
						}
				}
			}
		}
	}
	
	//解析群头像字符串
	private String parseGroupImg(String json){
		try {
			String serverUrl = "";
			StringBuffer groupHeads = new StringBuffer();
			JSONArray array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject object = (JSONObject) array.get(i);
				String filePath = (String) object.get("headImageUrl");
				if(serverUrl.equals("")){
					serverUrl = filePath.substring(0,filePath.lastIndexOf("/"));
					groupHeads.append(serverUrl+"&");
				}
				if(i == array.length() - 1){
					groupHeads.append(filePath.substring(filePath.lastIndexOf("/")+1));
				}else{
					groupHeads.append(filePath.substring(filePath.lastIndexOf("/")+1)+",");
				}
			}
			return groupHeads.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Preference switches default to true, so missing keys allow everything; notify and vibrate
	 * are always allowed.
	 */
	IMsgSettingsProvider settingsProvider = new IMsgSettingsProvider() {
		
		@Override
		public boolean isMsgVibrateAllowed() {
			return true;
		}
		
		@Override
		public boolean isMsgSoundAllowed() {
			return DJWApplication.sharedpre_info.getBoolean("noticeVoice", true);
		}
		
		@Override
		public boolean isMsgNotifyAllowed() {
			return true;
		}

		@Override
		public boolean isMessageAllowed() {
			return DJWApplication.sharedpre_info.getBoolean("noticeMessage", true);
		}

		@Override
		public boolean isRecruitAllowed() {
			return DJWApplication.sharedpre_info.getBoolean("noticeRecruit", true);
		}

		@Override
		public boolean isSystemAllowed() {
			return DJWApplication.sharedpre_info.getBoolean("noticeSystem", true);
		}
	};
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("=======进来ACK");
			// Stops the ordered broadcast here, so lower-priority receivers of the read ack never
			// see it.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			// The "from" extra names the conversation; an unknown conversation or message id is
			// ignored.
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					System.out.println("==========已送达");
					// isAcked is the flag that marks the message as read by the peer.
					msg.isAcked = true;
				}
			}
		}
	};
	
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("==========进来Delivery");
			// Also ends the ordered delivery-ack broadcast at this receiver.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已传送
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					System.out.println("==========已送达");
					// Only the delivered flag is set here; read state comes from
					// ackMessageReceiver.
					msg.isDelivered = true;
				}
			}
		}
	};
	
	
	
}
