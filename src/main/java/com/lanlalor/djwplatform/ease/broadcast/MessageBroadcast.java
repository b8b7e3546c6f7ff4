/*
 * Receives the app's own chat broadcasts and hands them to two optional callbacks set by the
 * owner: message events go to an IEASEMessageListener and group events go to an
 * IEASEGroupStatusListener. A new-message broadcast first records its "type" extra in the
 * "system_info" preferences, then passes the message on. Each "all read" action calls
 * messageAllReaded only when the other unread values stored there are zero. MessageServer sends
 * these intents with the "type", "message" and "groupId" extras that this receiver reads.
 */
package com.lanlalor.djwplatform.ease.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.teltetra.common.utils.SharedPreferenceUtils;

public class MessageBroadcast extends BroadcastReceiver{
	
	public static final String ACTION_EASE_NEW_MESSAGE = "ACTION_EASE_NEW_MESSAGE";
	/**
	 * Used as a preference key holding 1 or 2, not as an intent action.
	 */
	public static final String ACTION_NEW_MESSAGE_TYPE = "ACTION_NEW_MESSAGE_TYPE";
	public static final String ACTION_REFRESH_LIST_DATA = "ACTION_REFRESH_LIST_DATA";
	public static final String ACTION_MESSAGE_SENDED = "ACTION_MESSAGE_SENDED";//消息发送状态
	public static final String ACTION_MESSAGE_ALL_READED = "ACTION_MESSAGE_ALL_READED";//消息标记全为已读
	public static final String ACTION_NOTICE_ALL_READED = "ACTION_NOTICE_ALL_READED";//通知标记全为已读
	/**
	 * Preference keys, not actions, under which the unread counts are read from "system_info".
	 */
	public static final String ACTION_MESSAGE_SIZE_KEY = "MESSAGE_SIZE";//消息未读条数
	public static final String ACTION_NOTICE_SIZE_KEY = "NOTICE_SIZE";//通知未读条数
	public static final String ACTION_EASE_USER_REMOVED = "ACTION_EASE_USER_REMOVED";//被移出群组
	public static final String ACTION_GROUP_DESTROY = "ACTION_GROUP_DESTROY";//群组被销毁

	@Override
	public void onReceive(Context context, Intent intent) {
		// Message actions are dropped entirely while no message listener is set; the group branch
		// below is checked on its own.
		if(listener != null){
			if(intent.getAction().equals(ACTION_EASE_NEW_MESSAGE)){
				// The sender must supply a "type" extra: without it getStringExtra returns null
				// and this call throws. Values other than "1" and "2" leave the stored type
				// unchanged.
				if(intent.getStringExtra("type").equals("1")){
					SharedPreferenceUtils.getInstance().put(context, "system_info", MessageBroadcast.ACTION_NEW_MESSAGE_TYPE, 1L);
				}else if(intent.getStringExtra("type").equals("2")){
					SharedPreferenceUtils.getInstance().put(context, "system_info", MessageBroadcast.ACTION_NEW_MESSAGE_TYPE, 2L);
				}
				EMMessage message = intent.getParcelableExtra("message");
				listener.getNewMessage(message);
			}else if(intent.getAction().equals(ACTION_REFRESH_LIST_DATA)){
				// Delivers the same message to the same callback, but unlike a new message it does
				// not touch the stored type.
				EMMessage message = intent.getParcelableExtra("message");
				listener.getNewMessage(message);
			}else if(intent.getAction().equals(ACTION_MESSAGE_ALL_READED)){
				long unReadNoticeSize = SharedPreferenceUtils.getInstance().getLong(context, "system_info", MessageBroadcast.ACTION_NOTICE_SIZE_KEY);
				long unReadNewMessageType = SharedPreferenceUtils.getInstance().getLong(context, "system_info", MessageBroadcast.ACTION_NEW_MESSAGE_TYPE);
				// For example, notice size 0 with a stored type of 0 fires the callback; once a
				// new message has stored type 1, it stays silent.
				if(unReadNoticeSize == 0 && unReadNewMessageType == 0){
					listener.messageAllReaded();
				}
			}else if(intent.getAction().equals(ACTION_NOTICE_ALL_READED)){
				long unReadMessageSize = SharedPreferenceUtils.getInstance().getLong(context, "system_info", MessageBroadcast.ACTION_MESSAGE_SIZE_KEY);
				long unReadNewMessageType = SharedPreferenceUtils.getInstance().getLong(context, "system_info", MessageBroadcast.ACTION_NEW_MESSAGE_TYPE);
				if(unReadMessageSize == 0 && unReadNewMessageType == 0){
					listener.messageAllReaded();
				}
			}
		}
		if(groupStatusListener != null){
			// A missing groupId is passed on as "", so group listeners never receive null.
			String groupId = intent.getStringExtra("groupId");
			if(intent.getAction().equals(ACTION_EASE_USER_REMOVED)){
				groupStatusListener.onUserRemoved(groupId == null ? "" : groupId);
			}else if(intent.getAction().equals(ACTION_GROUP_DESTROY)){
				groupStatusListener.onGroupDestroy(groupId == null ? "" : groupId);
			}
		}
	}
	
	public interface IEASEMessageListener{
		void getNewMessage(EMMessage message);
		void messageAllReaded();
	}
	
	public interface IEASEGroupStatusListener{
		void onUserRemoved(String groupId);
		void onGroupDestroy(String groupId);
	}
	
	/**
	 * Single slot: each setter call replaces the previous listener.
	 */
	private IEASEMessageListener listener;
	
	private IEASEGroupStatusListener groupStatusListener;
	
	public void setIEASEMessageListener(IEASEMessageListener listener){
		this.listener = listener;
	}
	
	public void setIEASEGroupStatusListener(IEASEGroupStatusListener listener){
		this.groupStatusListener = listener;
	}

}
