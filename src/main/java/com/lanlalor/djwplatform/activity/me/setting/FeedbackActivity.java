/*
 * Collects free-text feedback and posts it to the suggestion endpoint. onCreate builds the view
 * and asks the input method to show the keyboard for the edit box one second later. Submit rejects
 * input that is blank after trimming, then needs validationToken to pass before loadData builds
 * the request. The reply in onAfterUIRun either shows a success toast and closes the screen, or
 * shows the server's message.
 */
package com.lanlalor.djwplatform.activity.me.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
 * 设置--意见反馈
 *
 */

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	private String TAG = "FeedbackActivity";
	/**
	 * Passed to validationToken, loadData and goHttp, and matched in onAfterUIRun to recognise the
	 * reply.
	 */
	private String ACTION_ADD_SUGGESTION = "add_suggesTion";

	TitleView mytitleview;
	EditText feedbackEdit;
	TextView submitText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_layout);
		initView();
		//弹出键盘
		feedbackEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager)feedbackEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(feedbackEdit, 0);
			}
		}, 1000);

	}

	/**
	 * 找控件
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		submitText = (TextView) findViewById(R.id.submitText);

		mytitleview.setLeftBtnClickListener(this);
		submitText.setOnClickListener(this);
	}
	@Override
	public void loadData(String action) {
		super.loadData(action);
		HashMap<String , String> params = new HashMap<String , String>();
		params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		// The title is always sent as an empty string; only the content carries the user's text.
		params.put("title", "");
		String content = feedbackEdit.getText().toString().trim();
		// 转义用户输入的%，避免造成接口失败
		if (content.contains("%")){
			content = content.replace("%", "%25");
		}
		params.put("content", content);
		goHttp("http://203.0.113.10:8080/esp/api/v1/member/addSuggesTion.do", ACTION_ADD_SUGGESTION, params);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, including the back button, though only the submit case uses it.
		String feed_back = feedbackEdit.getText().toString().trim();
		switch (v.getId()){
			case R.id.left_rl:
				finish();
				break;
			case R.id.submitText:
				if (TextUtils.isEmpty(feed_back)){
					ToastUtils.showTextToast(this, "意见反馈内容不能为空");
				} else {
					// The request goes out only when validationToken returns true for this action.
					if (validationToken(ACTION_ADD_SUGGESTION)){
						loadData(ACTION_ADD_SUGGESTION);
					}
				}

				break;
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// On a negative status or an empty body, no toast is shown and the screen stays open.
		if (exchangeBean.getStatus() < 0
				|| exchangeBean.getCallBackContent() == null
				|| exchangeBean.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean
				.getCallBackContent());
		if (returnBean.getCode() == 1) {
			if (exchangeBean.getAction().equals(ACTION_ADD_SUGGESTION)){
				String[] keys = new String[]{"flat"};
				DataUtils.parseDatas(exchangeBean.getCallBackContent(), keys);
				ToastUtils.showTextToast(this,"添加成功");
				finish();
			}
		} else {
			// Any return code other than 1 shows the server's message and keeps the screen open so
			// the text can be resent.
			ToastUtils.showTextToast(this, returnBean.getMsg());
		}
	}
}
