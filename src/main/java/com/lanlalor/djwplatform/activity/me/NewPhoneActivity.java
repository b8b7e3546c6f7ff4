/*
 * Second step of changing the bound phone: the user enters the new number, requests an SMS code
 * for it and confirms. It follows the same flow as the first step: clicks validate, loadData
 * builds the form for one of two actions and goHttp sends it, and onAfterUIRun reacts per action.
 * The opt_token comes from the previous screen's Intent. A successful code request starts the same
 * 59-second resend countdown. A successful update logs out on the server, wipes the stored tokens,
 * saves the new number and returns to MainActivity.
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
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 绑定新手机号码
 */
public class NewPhoneActivity extends BaseActivity implements View.OnClickListener {
	TitleView mytitleview;
	EditText phoneedit;
	EditText codeedit;
	TextView getcodetext;
	TextView suretext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_phone_layout);
		initView();
		// Read after initView; if the Intent lacks the extra, opt_token is null and goes into the
		// code request's map as null.
		opt_token=getIntent().getStringExtra("opt_token");
	}

	private void initView() {
		this.mytitleview = (TitleView) findViewById(R.id.my_titleview);
		this.phoneedit = (EditText) findViewById(R.id.phone_edit);
		this.codeedit = (EditText) findViewById(R.id.code_edit);
		this.getcodetext = (TextView) findViewById(R.id.getcode_text);
		this.suretext = (TextView) findViewById(R.id.sure_text);
		getcodetext.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		suretext.setOnClickListener(this);
	}
	/**
	 * Token from the previous step; it is sent only with the new-code request, not with
	 * update_mobile.
	 */
	private String opt_token;
	private String ACTION_SEND_NEWSMSCODE = "ACTION_SEND_NEWSMSCODE";
	private String ACTION_UPDATE_MOBILE = "ACTION_UPDATE_MOBILE";

	@Override
	public void loadData(String action) {
		super.loadData(action);
		if (action.equals(ACTION_SEND_NEWSMSCODE)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(NewPhoneActivity.this));
			map.put("mobile", phoneedit.getText().toString().trim());
			map.put("opt_token", opt_token);
			String url = "http://203.0.113.10:8080/esp/api/v1/member/send_newsmscode.do";
			goHttp(url, ACTION_SEND_NEWSMSCODE, map);
		} else if (action.equals(ACTION_UPDATE_MOBILE)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(NewPhoneActivity.this));
			// Number and code are taken as they read at the confirm click, not as they were when
			// the code was sent, so editing the phone field in between changes which number is
			// submitted.
			map.put("mobile", phoneedit.getText().toString().trim());
			map.put("valid_code", codeedit.getText().toString().trim());
			String url = "http://203.0.113.10:8080/esp/api/v1/member/update_mobile.do";
			goHttp(url, ACTION_UPDATE_MOBILE, map);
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
				ToastUtils.showTextToast(NewPhoneActivity.this, "手机号码不能为空");
				return;
			}
			if (phoneedit.getText().toString().trim().length() != 11) {
				ToastUtils.showTextToast(NewPhoneActivity.this, "手机号码格式不正确");
				return;
			}
			if (!validationToken(ACTION_SEND_NEWSMSCODE))
				return;
			loadData(ACTION_SEND_NEWSMSCODE);
			break;

		case R.id.sure_text:// 确定
			if (StringUtil.isNull(phoneedit.getText().toString().trim())) {
				ToastUtils.showTextToast(NewPhoneActivity.this, "手机号码不能为空");
				return;
			}
			if (StringUtil.isNull(codeedit.getText().toString().trim())) {
				ToastUtils.showTextToast(NewPhoneActivity.this, "验证码不能为空");
				return;
			}
			// Same order as the first step: phone empty, code empty, then length 11, so the first
			// failing check picks the toast.
			if (phoneedit.getText().toString().trim().length() != 11) {
				ToastUtils.showTextToast(NewPhoneActivity.this, "手机号码格式不正确");
				return;
			}
			// Nothing is sent unless validationToken accepts the action.
			if (!validationToken(ACTION_UPDATE_MOBILE))
				return;
			loadData(ACTION_UPDATE_MOBILE);
			break;
		}

	}

	/**
	 * Seconds left before the resend button is re-enabled; 59 on a successful send, counted down
	 * by the handler.
	 */
	private int btnTime = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// While time remains, the handler shows the seconds, queues the next tick one
				// second later and decrements. At 0 it re-enables the button instead of queuing
				// another tick.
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
		// Clears pending ticks so the handler stops touching the views once the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onAfterUIRun(ExchangeBean of) {
		super.onAfterUIRun(of);
		// A negative status or an empty body ends handling without feedback.
		if (of.getStatus() < 0)
			return;
		if (of.getCallBackContent() != null
				&& !of.getCallBackContent().equals("")) {
			ReturnBean rb = DataUtils.parseReturnData(of.getCallBackContent());
			if (rb.getCode() == 1) {
				if (of.getAction().equals(ACTION_SEND_NEWSMSCODE)) {
					this.getcodetext.setEnabled(false);
					btnTime = 59;
					handler.sendEmptyMessage(0);
				} else if (of.getAction().equals(ACTION_UPDATE_MOBILE)) {
					ToastUtils.showTextToast(NewPhoneActivity.this,
							rb.getMsg());
					// The logout form is built before the stored token is cleared below, so it
					// still carries the current access token. Its reply uses action "10", which
					// neither branch here matches.
					HashMap<String, String> map = new HashMap<>();
					map.put("access_token", UserInfoBean.getInstance()
							.getAccess_token(NewPhoneActivity.this));
					String url = "http://203.0.113.10:8080/esp/api/v1/member/logout.do";
					goHttp(url, "10", map);
					// Tokens are cleared and expiry set to 0 right after the logout request is
					// started, without waiting for its reply. The new number is stored from the
					// field as it reads now.
					UserInfoBean.getInstance().setAccess_token(NewPhoneActivity.this, "");
					UserInfoBean.getInstance().setRefresh_token(NewPhoneActivity.this, "");
					UserInfoBean.getInstance().setExpires_in(NewPhoneActivity.this, 0L);
					UserInfoBean.getInstance().setPhone(NewPhoneActivity.this, phoneedit.getText().toString().trim());
					Intent it = new Intent(this, MainActivity.class);
					// CLEAR_TOP removes the activities above an existing MainActivity in the task,
					// closing both phone screens; the extra "flag" with value "1" is passed along
					// to it.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("flag", "1");
					startActivity(it);
				}
			} else {
				// Any code other than 1 only shows the server message, leaving the countdown, the
				// fields and the stored tokens unchanged.
				ToastUtils
						.showTextToast(NewPhoneActivity.this, rb.getMsg());
			}
		}
	}
}
