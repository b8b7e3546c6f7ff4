/*
 * Lets a signed-in user change their password, then signs them out. The confirm button validates
 * the three fields locally, then loadData posts the old and new passwords with the access token.
 * onAfterUIRun shows the server message. On success it waits one second, sends a logout request,
 * clears the stored tokens and returns to MainActivity with flag "1".
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	TextView phoneText;
	RelativeLayout phoneRl;
	TextView arrowText1;
	RelativeLayout passwordRl;
	TextView sure_text;
	ClearEditText passwordedit;
	ClearEditText currentpasswordedit;
	ClearEditText againedit;
	TitleView mytitleview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		initView();
	}

	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		currentpasswordedit = (ClearEditText) findViewById(R.id.current_password_edit);
		passwordedit = (ClearEditText) findViewById(R.id.password_edit);
		againedit = (ClearEditText) findViewById(R.id.again_edit);
		sure_text = (TextView) findViewById(R.id.sure_text);

		// The title view forwards its left button clicks here; they arrive with id left_rl and
		// close the screen.
		mytitleview.setLeftBtnClickListener(this);
		sure_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.sure_text:

			// All three fields are trimmed, so leading or trailing spaces never count toward the
			// length limits or the match.
			String old = currentpasswordedit.getText().toString().trim();
			String psd = passwordedit.getText().toString().trim();
			String again = againedit.getText().toString().trim();

			if (TextUtils.isEmpty(old)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入当前密码");
				return;
			}
			// Lengths are checked inclusively: 6 and 12 characters pass, 5 or 13 fail.
			if (old.length() < 6 || old.length() > 12) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入6至12位密码");
				return;
			}

			if (TextUtils.isEmpty(psd)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入新密码");
				return;
			}
			if (psd.length() < 6 || psd.length() > 12) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入6至12位密码");
				return;
			}
			if (TextUtils.isEmpty(again)) {
				ToastUtils.showTextToast(getApplicationContext(), "请再次输入新密码");
				return;
			}
			if (again.length() < 6 || again.length() > 12) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入6至12位密码");
				return;
			}
			// The comparison is case-sensitive and done after trimming, so "abc123 " and "abc123"
			// match.
			if (!psd.equals(again)) {
				ToastUtils
						.showTextToast(getApplicationContext(), "两次输入的密码不一致，请重新输入");
				return;
			}

			// The request is sent only if validationToken accepts the mark "change".
			if (validationToken("change")) {
				loadData("change");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		HashMap<String, String> map = new HashMap<>();
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		// The fields are read again here rather than passed in, so the values sent are whatever
		// the fields hold when loadData runs.
		map.put("old_pwd", currentpasswordedit.getText().toString().trim());
		map.put("new_pwd", passwordedit.getText().toString().trim());
		// Action "1" labels this response so onAfterUIRun can tell it apart from the logout call,
		// which uses "10" and is not handled there.
		goHttp("http://203.0.113.10:8080/esp/api/v1/member/updatepwd.do", "1", map);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getStatus() >= 0
				&& exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {

			if (exchangeBean.getAction().equals("1")) {
				ReturnBean r = DataUtils.parseReturnData(exchangeBean
						.getCallBackContent());

				// The server message is shown whether or not the change succeeded.
				ToastUtils.showTextToast(this, r.getMsg());
				if (r.getCode() == 1) {
					// The Handler is bound to the calling thread's looper; the delay lets the
					// toast show before the screen is replaced.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<>();
							// The token is read before it is cleared below, so the logout request
							// still carries it.
							map.put("access_token",
									UserInfoBean.getInstance().getAccess_token(ChangePasswordActivity.this));
							goHttp("http://203.0.113.10:8080/esp/api/v1/member/logout.do","10",map);
							UserInfoBean.getInstance().setAccess_token(
									ChangePasswordActivity.this,"");
							UserInfoBean.getInstance().setRefresh_token(
									ChangePasswordActivity.this,"");
							UserInfoBean.getInstance().setExpires_in(
									ChangePasswordActivity.this,0L);
							Intent intent = new Intent(ChangePasswordActivity.this,
									MainActivity.class);
							// CLEAR_TOP finishes the activities above an existing MainActivity in
							// the back stack, this one included.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("flag","1");
							startActivity(intent);
						}
					}, 1000);
				}
			}
		}
	}
}
