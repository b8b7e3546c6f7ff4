/*
 * Shows an agreement text fetched from the server. With intent type "1", or no type, it loads the
 * registration protocol as action "1". Any other type retitles the page to service terms and loads
 * them as action ACTION_GETBID_SERVICE using the stored access token. onAfterUIRun matches the
 * action id to pick the parser, renders the returned HTML into a scrollable TextView, and on
 * failure shows the server message.
 */
package com.lanlalor.djwplatform.activity.common.validation;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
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
 * 用户协议页面 (注册协议,服务条款)
 * 
 */
public class RegisterProtocolActivity extends BaseActivity {
	private TitleView myTitleview;
	private TextView content_text;
	/**
	 * Serves as both the loadData mark and the request's action id, so the reply branch matches on
	 * the same string.
	 */
	private String ACTION_GETBID_SERVICE = "ACTION_GETBID_SERVICE";
	/**
	 * Defaults to the registration protocol. An empty or missing "type" extra keeps this value.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_protocol);
		initView();
		initListener();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			type = getIntent().getStringExtra("type");
		}
		// The TextView scrolls its own text, so long agreements can be read without a scroll
		// container.
		content_text.setMovementMethod(ScrollingMovementMethod.getInstance());

		if (type.equals("1")) {
			loadData("");
		} else {
			myTitleview.setTitleText("服务条款");
			loadData(ACTION_GETBID_SERVICE);
		}
	}

	private void initView() {
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		content_text = (TextView) findViewById(R.id.content_text);
	}

	private void initListener() {
		myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// Any mark other than ACTION_GETBID_SERVICE loads the registration protocol. mark must not
		// be null, because equals is called on it.
		if (mark.equals(ACTION_GETBID_SERVICE)) {
			HashMap<String, String> bodyParams = new HashMap<String, String>();
			bodyParams.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			bodyParams.put("sys_desc_code", "TERMS_OF_SERVICE");
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/getbid_service.do", ACTION_GETBID_SERVICE, bodyParams);
		} else {
			HashMap<String, String> bodyParams = new HashMap<String, String>();
			// The protocol request is sent with an empty body and no token.
			goHttp("http://203.0.113.10:8080/esp/api/v1/register/getprotocol.do", "1", bodyParams);
		}
	}

	/**
	 * HTTP返回数据响应
	 * 
	 * @param exchangeBean
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {

			if (exchangeBean.getAction().equals("1")) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());

				if (bean.getCode() == 1) {
					HashMap<String, String> maps = DataUtils.parseDatas(exchangeBean.getCallBackContent(),
							new String[] { "protocol" });
					// The "protocol" field is itself parsed into a nested key map, which holds
					// content and title.
					HashMap<String, String> map = DataUtils.parseKeyDatas(maps.get("protocol"));

					// Missing or blank content leaves the text view unchanged. The HTML is
					// rendered with the deprecated one-argument fromHtml.
					if (map.containsKey("content") && !StringUtil.isNull(map.get("content"))) {
						content_text.setText(Html.fromHtml(map.get("content")));
					}
					if (map.containsKey("title")) {
						// A returned title replaces the layout's default title, even when the
						// title is empty.
						myTitleview.setTitleText(map.get("title"));
					}
				} else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			} else if (exchangeBean.getAction().equals(ACTION_GETBID_SERVICE)) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if (bean.getCode() == 1) {
					HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),
							new String[] { "content" });

					// The service-terms reply carries content at the top level, so no nested parse
					// is needed.
					if (map.containsKey("content") && !StringUtil.isNull(map.get("content"))) {
						content_text.setText(Html.fromHtml(map.get("content")));
					}
				} else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			}
		}
	}

}
