/*
 * Collects a withdrawal amount, an SMS code and the login password, checks them locally, and then
 * shows a WalletPopWindow with the formatted amount before any request is sent. The draw_apply
 * request is built in loadData from the current field contents and is sent from the actionText
 * click path; a second action requests the SMS code. Both replies come back through onAfterUIRun,
 * which closes the screen after a successful withdrawal or starts a 59-second resend countdown
 * after a successful SMS send. The countdown is a Handler loop that shares btnTime with
 * onAfterUIRun and is stopped in onDestroy.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
	
	TitleView mytitleview;
	EditText moneyEdit;
	TextView ruleText;
	RelativeLayout ruleRl;
	TextView withDrawText;
	EditText codeedit;
	TextView getcodetext;
	EditText passwordEdit;
	private WalletPopWindow walletPopWindow;
	/**
	 * Withdrawal rules text passed in by the caller as the "drawDesc" extra and forwarded
	 * unchanged to RuleActivity; it is null if the extra is absent.
	 */
	private String drawDesc;
	
	/**
	 * The action marks also serve as request tags: loadData chooses the request by mark and
	 * onAfterUIRun tells replies apart by the same string, so the two must match.
	 */
	private String ACTION_DRAW_APPLY = "ACTION_DRAW_APPLY";
	private String ACTION_SEND_DRAWSMS = "ACTION_SEND_DRAWSMS";
	
	/**
	 * Seconds left in the resend countdown; set to 59 on a successful SMS send and decremented by
	 * the handler until it reaches 0.
	 */
	private int btnTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.with_draw_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the self-reposting loop cannot touch getcodetext
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		moneyEdit = (EditText) findViewById(R.id.moneyEdit);
		ruleText = (TextView) findViewById(R.id.ruleText);
		ruleRl = (RelativeLayout) findViewById(R.id.ruleRl);
		withDrawText = (TextView) findViewById(R.id.withDrawText);
		codeedit = (EditText) findViewById(R.id.code_edit);
		getcodetext = (TextView) findViewById(R.id.getcode_text);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		
		mytitleview.setLeftBtnClickListener(this);
		ruleRl.setOnClickListener(this);
		withDrawText.setOnClickListener(this);
		getcodetext.setOnClickListener(this);
		
		// The popup receives this activity, which is also the View.OnClickListener that onClick
		// implements.
		walletPopWindow = new WalletPopWindow(this, this);
		
		// Normalises leading zeros in the amount as the user types; see mTextWatcher.
		moneyEdit.addTextChangedListener(new mTextWatcher());
		
		drawDesc = getIntent().getStringExtra("drawDesc");
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// Both requests read the token from UserInfoBean at call time. The draw request also reads
		// the three inputs, trimmed, as they are now, not as they were when the withDrawText
		// branch validated them.
		if(mark.equals(ACTION_DRAW_APPLY)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("draw_amount", moneyEdit.getText().toString().trim());
			map.put("valid_code", codeedit.getText().toString().trim());
			map.put("password", passwordEdit.getText().toString().trim());
			// The reply arrives in onAfterUIRun tagged ACTION_DRAW_APPLY.
			goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/draw_apply.do", ACTION_DRAW_APPLY, map);
		}else if(mark.equals(ACTION_SEND_DRAWSMS)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/send_drawsms.do", ACTION_SEND_DRAWSMS, map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.ruleRl:
			Intent intent = new Intent(this, RuleActivity.class);
			intent.putExtra("title", "提现规则");
			intent.putExtra("content", drawDesc);
			startActivity(intent);
			break;
		case R.id.getcode_text:
			
			// loadData runs only when validationToken accepts the same mark. The countdown starts
			// later, on a successful reply, so the button stays enabled until then.
			if (validationToken(ACTION_SEND_DRAWSMS)) {
				loadData(ACTION_SEND_DRAWSMS);
			}
			
			break;
		// Confirm step. actionText is not among the views bound in initView, so this click comes
		// from a view that was handed this activity as its listener, as WalletPopWindow was.
		case R.id.actionText:

			if (validationToken(ACTION_DRAW_APPLY)) {
				loadData(ACTION_DRAW_APPLY);
			}
			
			break;
		case R.id.withDrawText:
			// Checks run in this order and stop at the first failure: amount, password and code
			// present, amount parseable, amount non-zero, password 6 to 12 characters, amount
			// within the wallet balance.
			if (StringUtil.isNull(moneyEdit.getText().toString())) {
				ToastUtils.showTextToast(this, "提现金额不能为空");
				return;
			}
			if (StringUtil.isNull(passwordEdit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "登录密码不能为空");
				return;
			}
			if (StringUtil.isNull(codeedit.getText().toString().trim())) {
				ToastUtils.showTextToast(this, "验证码不能为空");
				return;
			}
			
			double drawAmount;
			try {
				// For example, "12.5" parses to 12.5, while "1..2" throws and shows the format
				// toast.
				drawAmount = Double.parseDouble(moneyEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtils.showTextToast(this, "提现金额格式不正确");
				return;
			}
			
			// Catches "0", "0.0" and "0.00", which all parse to exactly 0.
			if (drawAmount == 0) {
				ToastUtils.showTextToast(this, "提现金额不能为0");
				return;
			}
			
			// Length is measured on the trimmed text, so "  abc123 " counts as 6.
			if (passwordEdit.getText().toString().trim().length() >= 6
					&& passwordEdit.getText().toString().trim().length() <= 12) {
				
			} else {
				ToastUtils.showTextToast(this, "请输入6至12位密码");
				return;
			}
			
			// The balance is the wallet amount string cached in UserInfoBean, parsed on each
			// check. For example, a balance of "100.00" rejects 100.01 but accepts 100.
			if (drawAmount > Double.parseDouble(UserInfoBean.getInstance().getWallet_amount(this))) {
				ToastUtils.showTextToast(this, "提现金额大于您的账户余额");
				return;
			}
			// Passing validation only shows the confirmation popup; this branch sends no request.
			walletPopWindow.setView("1",Utils.getMoneyFont(moneyEdit.getText().toString().trim()));
			walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A negative status or an empty body ends handling silently, with no toast.
		if (exchangeBean.getStatus() < 0) {
			return;
		}
		if (exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
		// Code 1 means success; any other code shows the server's message for either action.
		if (returnBean.getCode() == 1) {
			if (exchangeBean.getAction().equals(ACTION_DRAW_APPLY)) {
				ToastUtils.showTextToast(this, returnBean.getMsg());
				finish();
			}else if (exchangeBean.getAction().equals(ACTION_SEND_DRAWSMS)) {
				// The button is disabled first so it cannot be pressed again while the countdown
				// runs. Setting btnTime to 59 and sending an immediate message shows "59s" at
				// once.
				getcodetext.setEnabled(false);
				btnTime = 59;
				handler.sendEmptyMessage(0);
			}
		} else {
			ToastUtils.showTextToast(this, returnBean.getMsg());
		}
	}
	
	// 设置倒计时
	private Handler handler = new Handler() {
		// Each message shows the remaining seconds, schedules the next message a second later,
		// then decrements. 59 shows 59 and leaves 58, and so on down to 1, which leaves 0; the
		// message after that re-enables the button. The label therefore counts from 59 to 1 over
		// about 59 seconds.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (btnTime > 0) {
					getcodetext.setText(btnTime+ "s后重新发送");
					handler.sendEmptyMessageDelayed(0, 1000);
					btnTime--;
				} else {
					getcodetext.setEnabled(true);
					getcodetext.setText("重发验证码");
				}
				
				break;
			default:
				
				break;
			}
		}
	};

	/**
	 * Keeps the amount from having a leading zero followed by other digits.
	 */
	private class mTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// For example, "05" or "00" is replaced by "0", while "0", "0." and "0.5" are left as
			// they are.
			if (!TextUtils.isEmpty(text) && text.charAt(0) == '0') {
				if (text.toString().length() < 2 || text.charAt(1) == '.')
					return;
				// setText re-enters afterTextChanged with "0", and that call returns at the length
				// check, so there is no loop. The cursor is then moved to the end.
				moneyEdit.setText("0");
				moneyEdit.setSelection(moneyEdit.getText().toString()
						.length());
			}
		}

	}
	
}
