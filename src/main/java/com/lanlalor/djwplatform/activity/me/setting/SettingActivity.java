/*
 * Runs the main settings screen. It links to the about, message-settings and feedback screens, and
 * also clears the cache, logs out and saves an "ip" string. onCreate shows the size of the
 * djw_platform folder under the SD path and the version name. Cache clearing takes two steps: the
 * row opens WalletPopWindow, and its actionText click deletes the folder on a worker thread, which
 * posts message 1 to handler so the UI is updated on the main thread. Logout runs a fixed sequence
 * of sign-offs and local clearing, then sets result 10 and finishes.
 */
package com.lanlalor.djwplatform.activity.me.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.common.utils.FileUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.message.MessageSettingActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.HashMap;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements
		OnClickListener {
	TitleView mytitleview;
	RelativeLayout aboutRl;
	RelativeLayout feedbackRl;
	RelativeLayout wipeCacheRl;
	RelativeLayout logoutRl;
	RelativeLayout messageRl;

	TextView wipeCacheText;
	TextView versionText;
	EditText ipEdit;
	TextView saveText;

	// 清除缓存弹出框
	private WalletPopWindow walletPopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initView();
		// This path must match the one deleted in the actionText thread, or the size shown and the
		// folder cleared will differ.
		File file = new File(FileUtils.getSDPATH() + "/djw_platform");
		// The byte size is formatted by Utils.compSize, and the empty-string concatenation turns
		// the result into text.
		wipeCacheText.setText(""+ Utils.compSize( FileUtils.getFileSize(file)));
		getVersionCode();
	}

	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		aboutRl = (RelativeLayout) findViewById(R.id.aboutRl);
		feedbackRl = (RelativeLayout) findViewById(R.id.feedbackRl);
		wipeCacheRl = (RelativeLayout) findViewById(R.id.wipeCacheRl);
		logoutRl = (RelativeLayout) findViewById(R.id.logoutRl);
		messageRl = (RelativeLayout) findViewById(R.id.messageRl);
		wipeCacheText= (TextView) findViewById(R.id.wipeCacheText);
		versionText= (TextView) findViewById(R.id.versionText);
		ipEdit = (EditText) findViewById(R.id.ipEdit);
		saveText = (TextView) findViewById(R.id.saveText);
		mytitleview.setLeftBtnClickListener(this);
		aboutRl.setOnClickListener(this);
		feedbackRl.setOnClickListener(this);
		wipeCacheRl.setOnClickListener(this);
		logoutRl.setOnClickListener(this);
		messageRl.setOnClickListener(this);
		saveText.setOnClickListener(this);
		// This activity is the popup's listener, so the popup's actionText button lands in onClick
		// below.
		walletPopWindow = new WalletPopWindow(this,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_rl:
				finish();
				break;
			case R.id.aboutRl://关于
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.saveText:
				// Saves the trimmed text under "ip", so blank input saves an empty string; commit
				// writes synchronously on the main thread.
				DJWApplication.sharedpre_info.edit().putString("ip", ipEdit.getText().toString().trim()).commit();
				break;
			case R.id.messageRl://消息设置
				Intent intent2 = new Intent(this, MessageSettingActivity.class);
				startActivity(intent2);
				break;
			case R.id.feedbackRl://意见反馈
				Intent intent3 = new Intent(this, FeedbackActivity.class);
				startActivity(intent3);
				break;
			case R.id.wipeCacheRl://清除缓存
				walletPopWindow.setView("4");
				// setView("4") is called before every show, so the popup is set up again each time
				// it opens.
				walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.logoutRl:	//退出登录
				// 删除统计用户ID
				MobclickAgent.onProfileSignOff();
				DJWApplication.getInstance().removeJpushAlias();//删除极光推送的标识
				// 退出接口
				HashMap<String, String> params = new HashMap<String, String>();
				// The token is copied into params before clear() below wipes the user data, so
				// this order must be kept.
				params.put("access_token",
						UserInfoBean.getInstance().getAccess_token(this));
				goHttp("http://203.0.113.10:8080/esp/api/v1/member/logout.do", "10", params);
				// The phone number is saved as the last account before clear() removes it.
				UserInfoBean.getInstance().setLast_acount(this, UserInfoBean.getInstance().getPhone(this));
				UserInfoBean.getInstance().clear(this);
				// 清除信息栏所有通知
				NotificationManager mNotificationManager = (NotificationManager) 
						getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted.
				mNotificationManager.cancelAll();
				loginOutIm();//退出IM
				// The result must be set before finish so that any caller waiting for a result
				// receives 10.
				setResult(10);
				finish();
				break;
			case R.id.actionText://立即清除
				// File deletion runs off the main thread, so its UI updates must go through
				// handler.
				new Thread(){
					@Override
					public void run() {
						super.run();
						File file = new File(FileUtils.getSDPATH() + "/djw_platform");
						FileUtils.deleteFile(file);
						// Message 1 is the only what value handled below.
						handler.sendEmptyMessage(1);
					}
				}.start();
				break;
		}
	}


	/**
	 * A Handler built without a Looper binds to the creating thread's looper, which is the main
	 * thread because this field is set when the activity is constructed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1){
				ToastUtils.showTextToast(SettingActivity.this, "缓存清理成功");
				// Shows "0MB" directly instead of measuring the folder again.
				wipeCacheText.setText("0MB");
				walletPopWindow.dismiss();
			}
		}
	};

	/**
	 * 显示当前应用的版本号
	 */
	private void getVersionCode() {
		PackageManager manager = this.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// A versionName of "1.2.0" is shown as "V1.2.0"; on NameNotFoundException the default
			// text stays.
			versionText.setText("V"+version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 退出IM登录
	 */
	private void loginOutIm() {
		// The callbacks only log, so logout goes ahead whether the chat logout succeeds or fails.
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d("MEChat", "IM登出成功");
			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {
				LogUtil.d("MEChat", "IM登出失败");
			}
		});
	}
}
