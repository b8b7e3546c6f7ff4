/*
 * Runs the registration screen: it checks the phone number, asks the server for a verification
 * code as action "1", then posts the phone, password and code as action "2". onAfterUIRun branches
 * on that action id. A successful code request disables the code button and starts a countdown
 * driven by a Handler that reposts message 0 once per second. A successful registration stores the
 * returned session fields in UserInfoBean, opens the personal-data screen with type "1" and
 * finishes this screen.
 */
package com.lanlalor.djwplatform.activity.common.validation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.ImprovePersonalDataActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	private TitleView myTitleview;
	private TextView getcodeText, protocolText, confirmText;
	private LinearLayout scrollview;
	private ClearEditText phone_edit, password_edit, again_edit;
	private EditText code_edit;
	/**
	 * Seconds left before the code button is re-enabled. It is set to 59 by a successful code
	 * request and decremented by each handler tick.
	 */
	private int btnTime = 0;			// 倒计时秒数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initListener();

	}

	private void initView() {
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		getcodeText = (TextView) findViewById(R.id.getcode_text);
		protocolText = (TextView) findViewById(R.id.protocol_text);
		confirmText = (TextView) findViewById(R.id.confirm_text);
		phone_edit = (ClearEditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		password_edit = (ClearEditText) findViewById(R.id.password_edit);
		again_edit = (ClearEditText) findViewById(R.id.again_edit);
		scrollview = (LinearLayout) findViewById(R.id.scrollview);
	}

	private void initListener() {
		myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		protocolText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		getcodeText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		scrollview.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_text:// 确定注册
			String username = phone_edit.getText().toString();
			String password = password_edit.getText().toString();
			String code = code_edit.getText().toString();
			String again = again_edit.getText().toString();
			// The checks stop at the first failure. The password and its repeat each need at least
			// 6 characters and must match exactly before the code field is checked.
			if (TextUtils.isEmpty(username)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入手机号码");
			} else if (username.length() != 11) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入11位手机号码");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入密码");
			} else if (password.length() < 6) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入6到12位的密码");
			} else if (TextUtils.isEmpty(again)) {
				ToastUtils.showTextToast(getApplicationContext(), "请再次输入密码");
			} else if (again.length() < 6) {
				ToastUtils.showTextToast(getApplicationContext(), "请再次输入6到12位的密码");
			}else if(!password.equals(again)){
				ToastUtils.showTextToast(getApplicationContext(), "两次密码不一致");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入验证码");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// The values are sent exactly as typed, without trimming. The code request, by
				// contrast, trims the phone number.
				map.put("mobile", username);
				map.put("password", password);
				map.put("valid_code", code);
				goHttp("http://203.0.113.10:8080/esp/api/v1/member/register.do", "2", map);
			}
			break;
		case R.id.getcode_text:// 获取验证码
			String phone = phone_edit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入手机号码");
			} else if (phone.length() != 11) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入11位手机号码");
			} else {
				// 获取验证码
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				// Action "1" routes the reply to the countdown branch of onAfterUIRun.
				goHttp("http://203.0.113.10:8080/esp/api/v1/register/getvalidcode.do", "1", map);
			}
			break;
		case R.id.protocol_text: // 查看协议
			startActivity(new Intent(this, RegisterProtocolActivity.class).putExtra("type", "1"));
			break;
		default:
			break;
		}
	}

	/**
	 * 数据响应分发方法，根据actionID的值获取特定的方法
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A reply with a negative status or a null or empty body is ignored without a toast.
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {
			if (exchangeBean.getAction().equals("1")) {// 获取验证码
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if (bean.getCode() == 1) {
					// The button is disabled first, then the first tick is sent at once, so
					// "59s后重新发送" appears immediately.
					getcodeText.setEnabled(false);
					btnTime = 59;
					handler.sendEmptyMessage(0);
				} else {
					ToastUtils.showTextToast(this, bean.getMsg());// 打印提示信息
				}
			} else if (exchangeBean.getAction().equals("2")) {// 确认注册
				ReturnBean boll = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				// 打印提示信息
				ToastUtils.showTextToast(this, boll.getMsg());
				if (boll.getCode() == 1) {
					HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[] {
							"access_token", "is_complete", "member_id", "refresh_token", "expires_in", "push_key", "sumMsgCount" });

					UserInfoBean.getInstance().setAccess_token(this, map.get("access_token"));// access_token
					UserInfoBean.getInstance().setRefresh_token(this, map.get("refresh_token"));// 刷新token
					UserInfoBean.getInstance().setId(this, map.get("member_id"));// id
					UserInfoBean.getInstance().setPhone(this, phone_edit.getText().toString().trim());// 手机号码
					UserInfoBean.getInstance().setPush_key(this, map.get("push_key"));
					UserInfoBean.getInstance().setExpires_in(this, StringUtil.stringToInt(map.get("expires_in")));// 有效时间
					UserInfoBean.getInstance().setIs_complete(this, map.get("is_complete"));
					UserInfoBean.getInstance().setMsgCount(this, map.get("sumMsgCount"));// 消息
					UserInfoBean.getInstance().setPassword(this, password_edit.getText().toString());// 登录密码

					// The parsed map goes to the personal-data screen. finish() removes
					// registration from the back stack, so back from that screen skips this one.
					Intent intent = new Intent(RegisterActivity.this, ImprovePersonalDataActivity.class);
					intent.putExtra("data", map);
					intent.putExtra("type", "1");
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// 软键盘弹出时上移确定按钮
		int heightDiff = scrollview.getRootView().getHeight() - scrollview.getBottom();
		// Uses the same 100-pixel keyboard test as the login screen, but only the confirm button
		// moves, by 80 pixels.
		if (heightDiff > 100) {
			ViewHelper.setTranslationY(confirmText, -80);
		} else {
			ViewHelper.setTranslationY(confirmText, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages stops the countdown from touching views after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created as a field during construction, so it binds to the main looper and handleMessage
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Trace: 59 shows "59s", schedules the next tick and becomes 58. The tick at 1
				// shows "1s" and leaves 0. The tick one second later re-enables the button with
				// "重发验证码", so the countdown lasts 60 seconds.
				if (btnTime > 0) {
					getcodeText.setText(btnTime + "s后重新发送");
					handler.sendEmptyMessageDelayed(0, 1000);
					btnTime--;
				} else {
					getcodeText.setEnabled(true);
					getcodeText.setText("重发验证码");
				}
				break;
			default:
				break;
			}
		}
	};
}
