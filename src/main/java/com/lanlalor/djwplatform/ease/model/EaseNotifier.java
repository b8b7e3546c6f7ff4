/*
 * Shows a status-bar notification and plays vibration and sound for incoming chat messages, with
 * onNewMsg as the entry point. init, run by the constructor, fetches the notification, audio and
 * vibrator services. setSettingsProvider must be called before sound or vibration is checked.
 * sendNotification posts each notification under a fresh id from a static counter and keeps one
 * list entry per conversation, cancelling that conversation's older notification; reset cancels
 * all of them. Sound and vibration are throttled through lastNotifiyTime.
 */
package com.lanlalor.djwplatform.ease.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.util.EMLog;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * new message notifier class.
 * 新消息提示样式
 * 如果是要自定义通知栏提示, 请继承此类,并重写onNewMsg方法
 *
 */
public class EaseNotifier {
	private final static String TAG = "notify";
	
	/**
	 * Static, so ids keep rising across instances. Each notification takes the current value,
	 * which also serves as its PendingIntent request code, and then increments it: the first
	 * message uses 341 and leaves 342.
	 */
	protected static int notifyID = 341; // start notification id
	protected Context appContext;
	protected NotificationManager notificationManager = null;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	private IMsgSettingsProvider settingsProvider;
	private Ringtone ringtone = null;
	/**
	 * Time in ms of the last sound or vibration attempt. It starts at 0, so the first message
	 * always passes the one-second throttle.
	 */
	protected long lastNotifiyTime;
	
	/**
	 * Each map holds "notifyID" as a decimal string and "toId" as the conversation key of a
	 * notification still showing.
	 */
	private ArrayList<HashMap<String,String>> notifisList;
	
	public EaseNotifier(Context context){
	    init(context);
	}
	
	/**
	 * this function can be override。Extention purpose
	 * @param context
	 */
	public EaseNotifier init(Context context){
		appContext = context;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Calling init again replaces the list, so notifications shown earlier can no longer be
        // cancelled through reset.
        notifisList = new ArrayList<HashMap<String,String>>();
        
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        
		return this;
	}
	
	/**
	 * this function can be override
	 */
	public void reset(){
	    cancelNotificaton();
	}
	
	void cancelNotificaton(){
		if(notificationManager != null){
			// Ids are stored as strings by sendNotification and parsed back here.
			for(HashMap<String, String> map : notifisList){
				notificationManager.cancel(Integer.parseInt(map.get("notifyID")));
			}
			notifisList.clear();
		}
	}

	
	/**
	 * handle the new message
	 * 此方法为处理消息的总入口
	 * 可以根据消息的不同类型分类处理，各自弹出不同的通知
	 * @param message
	 */
	public synchronized void onNewMsg(EMMessage message) {
		// Messages the chat manager flags as silent get neither a notification nor sound.
		if(!EMChatManager.getInstance().isSlientMessage(message)){
			sendNotification(message);		
			viberateAndPlayTone(message);
		}
	}
	
   
    /**
     * send it to notification bar
     * 用这个方法发出一个新的通知，或者在原来的基础上进行修改
     * 此处仅作为例子，用来显示基本信息
     * @param message
     */
    protected void sendNotification(EMMessage message){
        try {
        	String toId;
				// Conversation key: in one-to-one chat it is the sender, otherwise the message's
				// "to" field, so all messages of one group share a key.
				if(message.getChatType() == EMMessage.ChatType.Chat){
					toId = message.getFrom();
				}else{
					toId = message.getTo();
				}
        	String toUserName = message.getStringAttribute("chat_user_name", "");
        	String toUserImg = message.getStringAttribute("chat_user_head_url", "");
        	String msgContext = EaseCommonUtils.getMessageDigest(message, appContext);
        	int chatType;
        	String toChatName;
        	String toChatImg;
        	// chatType 1 means one-to-one and 2 any other type; it is passed to ChatActivity as
        	// "chat_type".
        	if(message.getChatType() == EMMessage.ChatType.Chat){
        		chatType = 1;
        		toChatName = toUserName;
        		toChatImg = toUserImg;
        	}else{
        		chatType = 2;
        		toChatName = message.getStringAttribute("to_chat_name","");
        		toChatImg = message.getStringAttribute("to_chat_img","");
        	}
        	Intent msgIntent = new Intent(appContext, ChatActivity.class);
            // 设置要开启的 Activity
            msgIntent.putExtra("flag", toChatName);
            msgIntent.putExtra("to_chat_id", toId);
            msgIntent.putExtra("chat_type", chatType);
            msgIntent.putExtra("to_chat_img", toChatImg);
            // Defaults to "1" when the message lacks the attribute.
            msgIntent.putExtra("chat_is_stranger",message.getStringAttribute("chat_is_stranger", "1"));
            // Because the request code differs for each notification, FLAG_UPDATE_CURRENT does not
            // overwrite the extras of pending intents already shown for other conversations.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID,
                    msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);          
            
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
            		.setWhen(System.currentTimeMillis())
            		.setAutoCancel(true);

            mBuilder.setContentTitle(appContext.getResources().getString(R.string.app_name));

            mBuilder.setTicker(msgContext);
            // Sender name plus digest, e.g. "Ann:hello"; a missing name attribute gives ":hello".
            mBuilder.setContentText(toUserName+":"+msgContext);

            mBuilder.setSmallIcon(appContext.getApplicationInfo().icon);

            // set intent
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // Posts under the current id and then increments, so notifyID-1 below refers to this
            // notification.
            notificationManager.notify(notifyID++, notification);
          //解决通知闪现新的问题
           for(int i = 0; i < notifisList.size(); i++){
        		HashMap<String, String> map = notifisList.get(i);
        		if(map.get("toId").equals(toId)){
        			int id = Integer.parseInt(map.get("notifyID"));
        			notificationManager.cancel(id);
        			notifisList.remove(i);
        			break;//解决删除list后索引下标改变的问题
        		}
        	}
            HashMap<String, String> map = new HashMap<String, String>();
           	// For example, if the notification was posted as 343, the counter is now 344 and "343"
           	// is stored.
           	map.put("notifyID", (notifyID-1)+"");
        	map.put("toId", toId);
        	notifisList.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
             
    }
    
    /**
     * 手机震动和声音提示
     */
	public void viberateAndPlayTone(EMMessage message){
    	// A null message skips the silence check and goes straight to the throttle.
    	if(message != null && EMChatManager.getInstance().isSlientMessage(message)){
    		return;
    	}
    	
    	// For example, messages at 5000 ms and 5600 ms: the second returns here, and one at 6100
    	// ms plays again.
    	if(System.currentTimeMillis() - lastNotifiyTime < 1000){
    		// received new messages within 1 second, skip play ringtone
    		return;
    	}
    	
    	try {
            // Set before the ringer-mode check, so an attempt in silent mode also restarts the
            // one-second window.
            lastNotifiyTime = System.currentTimeMillis();
            
            // 判断是否处于静音模式
            if(audioManager.getRingerMode() ==AudioManager.RINGER_MODE_SILENT){
               EMLog.e(TAG, "in slient mode now");
                
            }else{
            	if(settingsProvider.isMsgVibrateAllowed()){
            		// Durations in ms alternate off and on: wait 0, vibrate 180, pause 80, vibrate
            		// 120. A repeat index of -1 plays the pattern once.
            		long[] pattern = new long[]{0, 180, 80, 120 };
            		vibrator.vibrate(pattern, -1);
            	}
                if(settingsProvider.isMsgSoundAllowed()){
                	// The ringtone is looked up once and cached. If the lookup fails, the field
                	// stays null and the lookup is tried again on the next message.
                	if(ringtone == null){
                		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        ringtone = RingtoneManager.getRingtone(appContext, notificationSound);
                        if (ringtone == null) {
                    		EMLog.d(TAG, "cant find ringtone at:" + notificationSound.getPath());
                    		return;
                    	}
                	}

                    // A new play is not started while the previous tone is still sounding.
                    if (!ringtone.isPlaying()) {
                    	String vendor = Build.MANUFACTURER;
                    	
                    	ringtone.play();
                    	// for samsung S3, we meet a bug that the phone will
						// continue ringtone without stop
						// so add below special handler to stop it after 3s if
						// needed
                    	if(vendor != null && vendor.toLowerCase().contains("samsung")){
							Thread ctlThread = new Thread(){
								public void run(){
									try {
										Thread.sleep(3000);
										if(ringtone.isPlaying()){
											ringtone.stop();
										}
									} catch (Exception e) {
									}
								}
							};
							ctlThread.start();
						}
                    }
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
    

	/**
	 * 设置消息提示设置项提供者
	 * @param settingsChange
	 */
	public void setSettingsProvider(IMsgSettingsProvider settingsChange){
		// Must be set before viberateAndPlayTone gets past the throttle, because the provider is
		// used there without a null check.
		this.settingsProvider = settingsChange;
	}
}
