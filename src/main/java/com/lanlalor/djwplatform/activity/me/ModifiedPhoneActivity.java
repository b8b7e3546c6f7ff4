/*
 * First step of changing the bound phone: the user proves they hold the current number by
 * requesting an SMS code and submitting it. Clicks validate the fields, then call loadData with
 * one of two action strings. loadData builds the form map and hands it to goHttp, and replies come
 * back through onAfterUIRun keyed by that same action. A successful send starts a Handler
 * countdown that keeps the resend button disabled. A successful check passes the returned
 * opt_token to NewPhoneActivity, and any result coming back from there closes this screen.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 绑定手机
 */
public class ModifiedPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	TitleView mytitleview;
	EditText phoneedit;
	EditText codeedit;
	TextView getcodetext;
	TextView nexttext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modified_phone_layout);
		initView();
	}

	private void initView() {
		this.mytitleview = (TitleView) findViewById(R.id.my_titleview);
		this.phoneedit = (EditText) findViewById(R.id.phone_edit);
		this.codeedit = (EditText) findViewById(R.id.code_edit);
		this.getcodetext = (TextView) findViewById(R.id.getcode_text);
		this.nexttext = (TextView) findViewById(R.id.next_text);
		getcodetext.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		nexttext.setOnClickListener(this);
	}

	/**
	 * Action keys tie each request sent in loadData to its reply in onAfterUIRun, so the same
	 * string must be used on both sides.
	 */
	private String ACTION_SEND_OLDSMSCODE = "ACTION_SEND_OLDSMSCODE";
	private String ACTION_CHECK_SMSVALIDCODE = "ACTION_CHECK_SMSVALIDCODE";

	/**
	 * Builds the request from the text fields as they read at call time; an action matching
	 * neither key gets only the superclass call.
	 */
	@Override
	public void loadData(String action) {
		super.loadData(action);
		if (action.equals(ACTION_SEND_OLDSMSCODE)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(ModifiedPhoneActivity.this));
			map.put("mobile", phoneedit.getText().toString().trim());
			String url = "http://203.0.113.10:8080/esp/api/v1/member/send_oldsmscode.do";
			goHttp(url, ACTION_SEND_OLDSMSCODE, map);
		} else if (action.equals(ACTION_CHECK_SMSVALIDCODE)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(ModifiedPhoneActivity.this));
			map.put("mobile", phoneedit.getText().toString().trim());
			map.put("valid_code", codeedit.getText().toString().trim());
			String url = "http://203.0.113.10:8080/esp/api/v1/member/check_smsvalidcode.do";
			goHttp(url, ACTION_CHECK_SMSVALIDCODE, map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.getcode_text:// 获取验证码
			if (StringUtil.isNull(phoneedit.getText().toString().trim())) {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this, "手机号码不能为空");
				return;
			}
			// Only emptiness and an exact length of 11 after trimming are checked, not the
			// characters, so eleven letters would pass.
			if (phoneedit.getText().toString().trim().length() != 11) {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this, "手机号码格式不正确");
				return;
			}
			// The request goes out only when validationToken accepts the action; otherwise the
			// click ends with nothing sent.
			if (!validationToken(ACTION_SEND_OLDSMSCODE))
				return;
			loadData(ACTION_SEND_OLDSMSCODE);
			break;
		case R.id.next_text:// 下一步
			if (StringUtil.isNull(phoneedit.getText().toString().trim())) {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this, "手机号码不能为空");
				return;
			}
			if (StringUtil.isNull(codeedit.getText().toString().trim())) {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this, "验证码不能为空");
				return;
			}
			// Checks run in order (phone empty, code empty, phone length), so the first one that
			// fails decides which toast is shown.
			if (phoneedit.getText().toString().trim().length() != 11) {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this, "手机号码格式不正确");
				return;
			}
			if (!validationToken(ACTION_CHECK_SMSVALIDCODE))
				return;
			loadData(ACTION_CHECK_SMSVALIDCODE);
			break;
		}
	}

	/**
	 * Finishes on any result, whatever the request or result code, so coming back from
	 * NewPhoneActivity (request 1), even by pressing back, closes this screen too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	public void onAfterUIRun(ExchangeBean of) {
		super.onAfterUIRun(of);
		// A negative status ends handling before the body is read; a null or empty body is also
		// ignored without any toast.
		if (of.getStatus() < 0)
			return;
		if (of.getCallBackContent() != null
				&& !of.getCallBackContent().equals("")) {
			ReturnBean rb = DataUtils.parseReturnData(of.getCallBackContent());
			// Only code 1 counts as success; any other code, for either action, just shows the
			// server's message.
			if (rb.getCode() == 1) {
				if (of.getAction().equals(ACTION_SEND_OLDSMSCODE)) {
					this.getcodetext.setEnabled(false);
					// Countdown trace: the immediate message shows "59s…" and leaves 58. Each tick
					// one second later shows one less. The tick after "1s…" finds 0 and re-enables
					// the button, about 59 seconds after the send.
					btnTime = 59;
					handler.sendEmptyMessage(0);
				} else if (of.getAction().equals(ACTION_CHECK_SMSVALIDCODE)) {
					// The opt_token from the check reply is the only data carried to the next
					// screen, which sends it with its own code request.
					HashMap<String, String> map = DataUtils
							.parseDatas(of.getCallBackContent(),
									new String[] { "opt_token" });
					Intent it = new Intent(this, NewPhoneActivity.class);
					it.putExtra("opt_token", map.get("opt_token"));
					startActivityForResult(it, 1);
				}
			} else {
				ToastUtils.showTextToast(ModifiedPhoneActivity.this,
						rb.getMsg());
			}
		}
	}

	/**
	 * Seconds left on the resend countdown; set on a successful send and decremented only by the
	 * handler.
	 */
	private int btnTime = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (btnTime > 0) {
					getcodetext.setText(String.valueOf(btnTime) + "s后重新发送");
					handler.sendEmptyMessageDelayed(0, 1000);
					btnTime--;
				} else {
					getcodetext.setEnabled(true);
					getcodetext.setText("重发验证码");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops queued ticks so the countdown does not keep updating the button after the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
