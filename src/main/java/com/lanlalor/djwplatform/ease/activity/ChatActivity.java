/*
 * Drives a one-to-one or group chat screen. It reads the peer id, name, avatar, stranger flag and
 * chat type from the launching Intent, logs in to the chat SDK if needed, and shows the
 * conversation through a ChatAdapter-backed list. Text, voice and image input all end in
 * sendMessage(EMMessage), which tags the message, hands it to EMChatManager, refreshes the list
 * and stores a digest in the local SQLite chat log. For chat type 4 the send button instead posts
 * the typed text over HTTP, and the reply is handled in onAfterUIRun. The MessageBroadcast
 * receiver is registered in onResume and unregistered in onPause, so its new-message,
 * member-removed and group-destroyed callbacks arrive only while the screen is in front.
 */
package com.lanlalor.djwplatform.ease.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.bean.EaseEmojicon;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseChatMenu;
import com.easemob.easeui.widget.EaseEmojiconPagerView;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.common.utils.WindowUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.maillist.GroupInfoActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.adapter.ChatAdapter;
import com.lanlalor.djwplatform.ease.broadcast.MessageBroadcast;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Common;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 环信聊天页面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, MessageBroadcast.IEASEMessageListener,
		MessageBroadcast.IEASEGroupStatusListener, View.OnLongClickListener{

	private TitleView myTitleview;

	// 语音输入
	private TextView voiceText;// 切换按钮
	private TextView emotion_text;// 表情按钮
	private TextView addText;// 加号按钮
	private TextView send_text;// 发送按钮
	private TextView speakText;// 按住说话
	private ListView chatListview;
	private EditText input_edit;// 输入框
	private EaseChatMenu ease_chat_menu;// 表情列表
	private EaseVoiceRecorderView voice_recorder;// 录音动画

	/**
	 * Created once and registered again on every onResume; it reports back through this activity's
	 * listener methods.
	 */
	private MessageBroadcast messageBroadcast;
	private InputMethodManager inputManager;
	/**
	 * Bound to toChatId; refreshed with notifyDataSetChanged(true) after sends and incoming
	 * messages, and with notifyDataSetChanged(false) after loading older messages.
	 */
	private ChatAdapter chatAdapter;
	// 聊天名称
	private String toCahtName = "";
	// 聊天人id（环信用户名）
	private String toChatId = "";
	// 聊天头像
	private String toChatImg = "";
	// 是否是陌生人 "1"是 "0"否
	private String isStranger = "0";
	// 当前聊天方式
	private String currentMessage = "1";
	// 拍照保存路径
	private  String imgSavePath = "";
	 /**
	  * Request code for the camera; onActivityResult handles it only when resultCode is RESULT_OK.
	  */
	 private int TAKE_PHOTO = 0;
	 /**
	  * Request code for PhotoAlbumActivity; its result is accepted with resultCode 1, not
	  * RESULT_OK, so it is handled in the else branch of onActivityResult.
	  */
	 private int GALLERY_PHOTO = 1;
     //聊天类型 1个人聊天 2群聊 4招标围观群聊
	 private int chatType;
	 //广播内容标记
	 private String ACTION_SEND_BROADCAST="send_broadcast";
	 
	 /**
	  * Sent as bids_detail_id in the broadcast request; it comes from the Intent and may be null
	  * when that extra is absent.
	  */
	 private String bids_detail_id="";
	 
	 //自动登录次数
	 private int auto_login_time=0;
	 /**
	  * Album picks waiting to be sent; duplicates are skipped on add, the list is passed to the
	  * album as "paths", and it is cleared after each batch is sent.
	  */
	 private ArrayList<String> imgList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		speakText = (TextView) findViewById(R.id.speak_text);
		addText = (TextView) findViewById(R.id.add_text);
		send_text = (TextView) findViewById(R.id.send_text);
		voiceText = (TextView) findViewById(R.id.voice_text);
		emotion_text = (TextView) findViewById(R.id.emotion_text);
		chatListview = (ListView) findViewById(R.id.chat_listview);
		input_edit = (EditText) findViewById(R.id.input_edit);
		ease_chat_menu = (EaseChatMenu) findViewById(R.id.ease_chat_menu);
		voice_recorder = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Peer fields are read only when to_chat_id is present; otherwise toChatId stays "" and
		// the adapter is built for an empty id.
		if (getIntent().getStringExtra("to_chat_id") != null) {
			toChatId = getIntent().getStringExtra("to_chat_id");
			// The display name comes from the "flag" extra.
			toCahtName = getIntent().getStringExtra("flag");
			toChatImg = getIntent().getStringExtra("to_chat_img") == null ? ""
					: getIntent().getStringExtra("to_chat_img");
			isStranger = getIntent().getStringExtra("chat_is_stranger") == null ? "0"
					: getIntent().getStringExtra("chat_is_stranger");
			chatType = getIntent().getIntExtra("chat_type", 1);
			String title = toCahtName;
			// Long names are cut to six characters, e.g. a nine-character name shows its first six
			// followed by "...".
			if (title.length() > 6) {
				title = title.substring(0, 6) + "...";
			}
			myTitleview.setTitleText(title);
			if (chatType == 4) {
				myTitleview.setRightBtnBg(0);
			}
			bids_detail_id=getIntent().getStringExtra("bids_detail_id");
		}
		// Login runs asynchronously; the adapter below is created without waiting for it.
		if (!EMChat.getInstance().isLoggedIn()) {
			loginIM();
		}
		imgList=new ArrayList<String>();
		// The resend listener is handed to the adapter; it reads the message to resend from the
		// clicked view's tag.
		chatAdapter = new ChatAdapter(this, chatListview, toChatId,new resendMsgListener());
		chatAdapter.setToChat(toChatImg, toCahtName);
		chatListview.setAdapter(chatAdapter);
		chatListview.setOnScrollListener(this);
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must pair with the unregister in onPause.
		registerBR();
		// Clears this conversation's unread count in local storage, keyed by the current user's
		// id, before the list is refreshed.
		if (!toChatId.equals("")) {
			SQLiteManger.getInstance().clearUnreadNum(
					UserInfoBean.getInstance().getId(this), toChatId);
		}
		chatAdapter.notifyDataSetChanged(true);
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		map.put("bids_id", toChatId);
		map.put("bids_detail_id", bids_detail_id);
		map.put("content", input_edit.getText().toString());
		goHttp("http://203.0.113.10:8080/esp/api/v1/bids/send_broadcast.do", ACTION_SEND_BROADCAST, map);
	}

	/**
	 * The same receiver object is reused across resumes; the four actions cover list refresh, user
	 * removal, group destruction and sent-message notices.
	 */
	private void registerBR() {
		if (messageBroadcast == null) {
			messageBroadcast = new MessageBroadcast();
			messageBroadcast
					.setIEASEMessageListener(this);
			messageBroadcast
					.setIEASEGroupStatusListener(this);
		}
		IntentFilter intentFilter = new IntentFilter(
				"ACTION_REFRESH_LIST_DATA");
		intentFilter
				.addAction("ACTION_EASE_USER_REMOVED");
		intentFilter
				.addAction("ACTION_GROUP_DESTROY");
		intentFilter
				.addAction("ACTION_MESSAGE_SENDED");
		registerReceiver(messageBroadcast, intentFilter);
	}

	/**
	 * 给button添加监听器
	 */
	private void initListener() {
		
		// Posted so it runs after layout, when the layout params exist; the panel height is fixed
		// at 180dp converted to pixels. The cast requires the panel's parent to be a LinearLayout.
		ease_chat_menu.post(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) ease_chat_menu.getLayoutParams();
				rl.height = WindowUtils.dip2px(ChatActivity.this, 180);
				ease_chat_menu.setLayoutParams(rl);
			}
		});

		// 返回到上一页面
		myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Type 1 opens the peer's profile; every other type opens group info with request code 2,
		// whose result updates the title and avatar in onActivityResult.
		myTitleview
				.setRightBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (chatType == 1) {//个人聊天
							Intent intent = new Intent(ChatActivity.this,
									HisInfoActivity.class);
							intent.putExtra("isRecruit", "2");
							intent.putExtra("memberId", toChatId);
							startActivity(intent);
						} else {//群聊
							Intent intent = new Intent(ChatActivity.this,
									GroupInfoActivity.class);
							intent.putExtra("group_id", toChatId);
							intent.putExtra("group_name",
									getIntent()
											.getStringExtra("flag"));
							intent.putExtra("type", "1");
							startActivityForResult(intent, 2);
						}
					}
				});
		input_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button replaces the plus button only in text mode ("1") with non-empty
				// input; any other state shows the plus button.
				if (currentMessage.equals("1") && s.length() > 0) {
					addText.setVisibility(View.GONE);
					send_text.setVisibility(View.VISIBLE);
				} else {
					addText.setVisibility(View.VISIBLE);
					send_text.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The recorder view handles the press, release and cancel gestures itself and calls back
		// with the file path and length once a recording completes.
		speakText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按住说话 语音消息处理逻辑
				return voice_recorder.onPressToSpeakBtnTouch(v, event,
						new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
							@Override
							public void onVoiceRecordComplete(
									String voiceFilePath, int voiceTimeLength) {
								// 语音消息发送
								sendVoiceMessage(voiceFilePath, voiceTimeLength);
							}
						});
			}
		});
		ease_chat_menu
				.setEmojiconPagerViewListener(new EaseEmojiconPagerView.EaseEmojiconPagerViewListener() {
					@Override
					public void onDeleteImageClicked() {
						// A synthetic key-down DEL event lets the EditText apply its own backspace
						// handling; nothing is sent when the box is empty.
						if (!TextUtils.isEmpty(input_edit.getText())) {
							KeyEvent event = new KeyEvent(0, 0, 0,
									KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
									KeyEvent.KEYCODE_ENDCALL);
							input_edit.dispatchKeyEvent(event);
						}

					}

					@Override
					public void onExpressionClicked(EaseEmojicon emojicon) {
						// The emoji's smiley text goes in at the cursor; a cursor at -1 or at the
						// end of the text falls back to append. E.g. cursor 3 in "hello" inserts
						// between "hel" and "lo".
						int index = input_edit.getSelectionStart();
						Editable edit = input_edit.getEditableText();
						if (index < 0 || index >= edit.length()) {
							edit.append(EaseSmileUtils.getSmiledText(
									ChatActivity.this, emojicon.getEmojiText()));
						} else {
							edit.insert(index, EaseSmileUtils.getSmiledText(
									ChatActivity.this, emojicon.getEmojiText()));
						}
					}
				});
		ease_chat_menu.setOnImageClickListener(new EaseChatMenu.ImageClickListener() {

			@Override
			public void click(int postion) {
				// Position 0 opens the album and position 1 launches the camera; other positions
				// do nothing.
				switch (postion) {
				case 0:// 照片
					Intent intent = new Intent(ChatActivity.this,
							PhotoAlbumActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("paths", imgList);
					intent.putExtra("flag", "1");
					startActivityForResult(intent, GALLERY_PHOTO);
					break;
				case 1:// 拍摄
					Intent intent2 = new Intent();
					// 2.指定intent的方法
					intent2.setAction("android.media.action.IMAGE_CAPTURE");
					// 3.指定相片存放的路径
					String fileName = "IMG_"
							+ String.valueOf(System.currentTimeMillis()) + ".jpg";
					// The path is kept in a field because onActivityResult sends this file for
					// TAKE_PHOTO. The name uses the current time in milliseconds, e.g.
					// IMG_<millis>.jpg inside the folder from Common.getImgPath(5).
					imgSavePath = Common.getImgPath(5) + "/" + fileName;
					
					File f=new File(Common.getImgPath(5), fileName);
					Uri u=Uri.fromFile(f);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,u);
					
					// 4.开始向下执行(注:开启另一个Activity)
					startActivityForResult(intent2, TAKE_PHOTO);
					break;
				default:
					break;
				}

			}
		});
		input_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input hides the panel so it and the keyboard are not shown
				// together; returning false lets the EditText still handle the touch.
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					if (ease_chat_menu.getVisibility() == View.VISIBLE) {
						ease_chat_menu.setVisibility(View.GONE);
					}
					input_edit.requestFocus();
				}
				return false;
			}
		});
		
		voiceText.setOnClickListener(this);
		emotion_text.setOnClickListener(this);
		addText.setOnClickListener(this);
		send_text.setOnClickListener(this);

	}

	 
	/**
	 * 登陆IM 
	 */
	private void loginIM(){
		// 调用EMChatManager的login方法登陆到环信服务器
		EMChatManager.getInstance().login(
				UserInfoBean.getInstance().getId(
						this), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
					@Override
					public void onSuccess() {
						// The reset and the loading of groups and conversations are posted to the
						// main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							    auto_login_time = 0;
							    EMGroupManager.getInstance().loadAllGroups();
							    EMChatManager.getInstance().loadAllConversations();
								Log.d("login", "登陆聊天服务器成功！");
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {
						// Each failure calls loginIM again until auto_login_time reaches 2, so
						// three attempts in all; after that a toast is shown and the screen
						// closes. A success resets the counter.
						if(auto_login_time<2){
							auto_login_time++;
							loginIM();
							return;
						}
						Log.d("login", "登陆聊天服务器失败！");
						ToastUtils.showTextToast(ChatActivity.this, "登陆聊天服务器失败，请联系管理员");
						finish();
					}
				});
	}
	@Override
	public boolean onLongClick(View view) {
		view.getId();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_text:
			// Type 4 sends over HTTP once validationToken passes; every other type sends through
			// the chat SDK and then clears the box.
			if(chatType == 4){
				 if(validationToken(ACTION_SEND_BROADCAST)){
					 loadData(ACTION_SEND_BROADCAST);
				 }
			}else{
				sendMessage(input_edit.getText().toString());
				input_edit.setText("");
			}
			break;
		case R.id.voice_text:
			// Toggles between text mode "1" and voice mode "2". Entering voice hides the input,
			// the panel and the keyboard and shows plus instead of send; returning to text shows
			// send again only if text was left in the box.
			if (currentMessage.equals("1")) {
				currentMessage = "2";
				voiceText.setBackgroundResource(R.mipmap.icon_gy_keyboard);
				input_edit.setVisibility(View.GONE);
				speakText.setVisibility(View.VISIBLE);
				addText.setVisibility(View.VISIBLE);
				send_text.setVisibility(View.GONE);
				ease_chat_menu.setVisibility(View.GONE);
				input_edit.clearFocus();
				hideKeyboard();
			} else {
				currentMessage = "1";
				voiceText.setBackgroundResource(R.mipmap.icon_gy_voice);
				input_edit.setVisibility(View.VISIBLE);
				speakText.setVisibility(View.GONE);
				input_edit.requestFocus();
				if (input_edit.getText().toString().length() > 0) {
					addText.setVisibility(View.GONE);
					send_text.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.emotion_text:
			// Shows the panel with emoji content (type 0), hides the keyboard and puts the screen
			// back in text mode.
			ease_chat_menu.setVisibility(View.VISIBLE);
			ease_chat_menu.setShowType(0);
			if (ease_chat_menu.getVisibility() ==  View.GONE) {
				currentMessage = "1";
				voiceText.setBackgroundResource(R.mipmap.icon_gy_voice);
				input_edit.setVisibility(View.VISIBLE);
				speakText.setVisibility(View.GONE);
				input_edit.requestFocus();
				hideKeyboard();
			}else{
				currentMessage = "1";
				voiceText.setBackgroundResource(R.mipmap.icon_gy_voice);
				input_edit.setVisibility(View.VISIBLE);
				speakText.setVisibility(View.GONE);
				input_edit.requestFocus();
				hideKeyboard();
			}
			break;
		case R.id.add_text:
			// Switches the panel to content type 1 (album and camera), returns to text mode and
			// hides the keyboard.
			ease_chat_menu.setShowType(1);
			currentMessage = "1";
			voiceText.setBackgroundResource(R.mipmap.icon_gy_voice);
			input_edit.setVisibility(View.VISIBLE);
			speakText.setVisibility(View.GONE);
			input_edit.requestFocus();
			hideKeyboard();
			break;

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops at the top, the adapter is asked for older messages.
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到顶部
			if (view.getFirstVisiblePosition() == 0) {
				View childView = chatListview.getChildAt(0);
				int itemTopHeight = childView.getTop();
				// If older messages were added, the list refreshes without scrolling to the bottom
				// and the item at index 20 is placed at the old first child's offset, so the view
				// stays put when 20 items are added above.
				if (chatAdapter.loadMore()) {
					chatAdapter.notifyDataSetChanged(false);
					chatListview.setSelectionFromTop(20,
							itemTopHeight);
				}
			}
			break;
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and group-info results come with RESULT_OK; the album result uses resultCode 1
		// and is handled below.
		if (resultCode == RESULT_OK) {
			 if(requestCode == TAKE_PHOTO){
				 // Sends the path saved before the camera was launched, then leaves the panel on
				 // content type 1.
				 sendImageMessage(imgSavePath);
				 ease_chat_menu.setShowType(1);
			 }else if (requestCode == 2) {
					if (data != null) {
						String name = data.getStringExtra("name");
						// The full name is kept for message attributes; only the title text is
						// shortened.
						toCahtName=name;
						if (!StringUtil.isNull(name)) {
							if (name.length() > 6) {
								name = name.substring(0, 6) + "...";

							}
							myTitleview.setTitleText(name);
						}
						if (!StringUtil.isNull(data.getStringExtra("headImgs"))) {
							toChatImg=data.getStringExtra("headImgs");
							
						}
				 }
			 } 
		}else if (requestCode == GALLERY_PHOTO   &&  resultCode == 1) { // 返回相册
			if (data != null) {
				ArrayList<String> list = data.getStringArrayListExtra("selectlist");
				if (list != null) {
					// More than nine selections are rejected with a toast; otherwise new paths are
					// added, skipping duplicates. Paths already in imgList are still sent and
					// cleared below.
					if (list.size() > 9) {
						ToastUtils.showTextToast(getApplicationContext(), "最多只能选择9张图片");
					} else {
						for (int i = 0; i < list.size(); i++) {
							if (!imgList.contains(list.get(i))) {
								imgList.add(list.get(i));
							}
						}
					}
				}
			}

			// Each image goes out as its own message, then the list is emptied for the next pick.
			for (int i = 0; i < imgList.size(); i++) {
				String imgPathUri= imgList.get(i);
				sendImageMessage(imgPathUri);
			}
			imgList.clear();
			ease_chat_menu.setShowType(1);
		}
	}
	
	
	 @Override
	    protected void onNewIntent(Intent intent) {
	        // 保证只有一个聊天页面
	        String username = intent.getStringExtra("to_chat_id");
	        // A new Intent for the same conversation keeps this screen; any other id, or a missing
	        // one, finishes it and starts again with the new Intent, so only one chat page exists.
	        if (toChatId.equals(username))
	            super.onNewIntent(intent);
	        else {
	            finish();
	            startActivity(intent);
	        }
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        // unregisterReceiver throws if the receiver is not registered; that exception is
	        // swallowed here.
	        try {
				if(messageBroadcast!=null)
					unregisterReceiver(messageBroadcast);
			} catch (Exception e) {
			}
	    }
	    
	    /**
		 * 发送文本消息
		 * 
		 * @param content
		 *            message content
		 */
		protected void sendMessage(String content) {
			// Created as a single-chat message for toChatId; sendMessage(EMMessage) switches it to
			// group chat when the type needs it.
			EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
			// 发送消息
			sendMessage(message);
		}

		/**
		 * 发送语音消息
		 * 
		 * @param filePath
		 * @param length
		 */
		protected void sendVoiceMessage(String filePath, int length) {
			EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatId);
			sendMessage(message);
		}

		/**
		 * 发送图片消息
		 * 
		 * @param imagePath
		 */
		protected void sendImageMessage(String imagePath) {
			new File(imagePath);
			EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatId);
			sendMessage(message);
		}
		
		/**
		 * 发送消息
		 * @param message
		 */
		protected void sendMessage(EMMessage message) {
			// Types 2 and 4 are sent as group chat; type 1 stays single chat.
			if(chatType == 2 || chatType == 4){//设置为群聊
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			
			// These extension attributes travel with the message: the peer's name and avatar, the
			// sender's nickname and head URL, and the stranger flag.
			message.setAttribute("to_chat_name", toCahtName);
			message.setAttribute("to_chat_img", toChatImg);
			message.setAttribute("chat_user_name", UserInfoBean.getInstance().getNickName(ChatActivity.this));
			message.setAttribute("chat_user_head_url", UserInfoBean.getInstance().getHeadUrl(ChatActivity.this));
			message.setAttribute("chat_is_stranger", isStranger);
			
			// No send callback is given, so the list is refreshed right away and shows the message
			// in its current state.
			EMChatManager.getInstance().sendMessage(message, null);
			chatAdapter.notifyDataSetChanged(true);
			
			// The message digest is saved with the peer's name and avatar as this conversation's
			// local record.
			String recode=EaseCommonUtils.getMessageDigest(message, this);
			SQLiteManger.getInstance().addChatRecode(this, toChatId, toCahtName, toChatImg, recode, message, 0);
		}	
		

			
		/**
		 * 重新发送消息
		 * @param message
		 */
		public void resendMessage(EMMessage message){
			// Called from resendMsgListener; the status goes back to CREATE before the same
			// message object is sent again, and the list is not refreshed here.
			message.status = EMMessage.Status.CREATE;
		    EMChatManager.getInstance().sendMessage(message, null);
		}

		protected void hideKeyboard() {
			// Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some
			// view has focus, since hiding needs the focused view's window token.
			if ((getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) { // 隐藏软键盘
				if (getCurrentFocus() != null)
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	@Override
	public void getNewMessage(EMMessage message) {
		// For single chats the conversation id is the sender; for group chats it is the recipient,
		// the group id. Only messages of this conversation clear the unread count and refresh the
		// list.
		String username = message.getChatType()==EMMessage.ChatType.Chat ? message.getFrom():message.getTo();
		if (username.equals(toChatId)) {
			SQLiteManger.getInstance().clearUnreadNum(UserInfoBean.getInstance().getId(this),toChatId);
			chatAdapter.notifyDataSetChanged(true);
		}
	}

	@Override
	public void messageAllReaded() {
		
		
	}

	@Override
	public void onUserRemoved(String groupId) {
		// The group's local record is deleted whichever conversation is open; the screen closes
		// only for a type 2 chat on that same group, not for type 4.
		SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(getApplicationContext()), groupId);
		if(chatType == 2  && toChatId.equals(groupId)){
			ToastUtils.showTextToast(this, "您已被管理员移除群聊");
			finish();
		}
	}

	@Override
	public void onGroupDestroy(String groupId) {
		// Same rule as onUserRemoved: the local record is deleted, and only a type 2 chat on this
		// group closes.
		SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(getApplicationContext()), groupId);
		if(chatType == 2  && toChatId.equals(groupId)){
			ToastUtils.showTextToast(this, "该群已被管理员解散");
			finish();
		}
		
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A negative status or empty content is ignored silently. Code 1 shows a toast only for
		// the broadcast action; any other code shows the server's message.
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null
					&& !exchangeBean.getCallBackContent().equals("") ) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean
						.getCallBackContent());
				if (bean.getCode() == 1) {
					 if (exchangeBean.getAction().equals(ACTION_SEND_BROADCAST)) {
						 ToastUtils.showTextToast(this, "发送成功");
					 }
				} else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			}
		}
	}
	
	
	/**
	 *重新发送消息 
	 */

		private class resendMsgListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// The clicked view's tag must hold the EMMessage; any other tag type fails the
				// cast.
				v.setVisibility(View.GONE);
				resendMessage((EMMessage) v.getTag());
			}
			
		}
}
