/*
 * Shows the "about" settings screen. On creation it wires up the views, shows the installed
 * version name, and requests the about data through the inherited goHttp. The reply arrives in
 * onAfterUIRun, which checks the status and the server's return code before it fills in the
 * service phone number, stores the service-terms text and loads the logo image. Clicking the
 * underlined phone number opens PhonePopWindow. A click with id actionText, which this activity
 * receives as the popup's second constructor argument, opens the dialer with the number shown at
 * that moment.
 */
package com.lanlalor.djwplatform.activity.me.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.validation.RegisterProtocolActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.PhonePopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 设置--关于
 *
 */
public class AboutActivity extends BaseActivity implements OnClickListener {
	/**
	 * The same key goes to loadData and goHttp and is compared in onAfterUIRun to route the reply,
	 * so these uses must match.
	 */
	private String ACTION_GETABOUT = "ACTION_GETABOUT";
	/**
	 * Stays empty until a successful about reply carries a serviceItem key.
	 */
	private String serviceItem = "";

	TitleView mytitleview;
	ImageView logoImg;
	TextView rightText;
	TextView cluseText;
	TextView phoneText;
	TextView versionText;
	// 客服弹出框
	private PhonePopWindow phonePopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initView();
		// The request is sent only after initView, so the text and image views exist when the
		// reply is applied.
		loadData(ACTION_GETABOUT);
	}

	/**
	 * 找控件
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);

		logoImg = (ImageView) findViewById(R.id.logoImg);
		rightText = (TextView) findViewById(R.id.rightText);
		cluseText = (TextView) findViewById(R.id.cluseText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		versionText = (TextView) findViewById(R.id.versionText);
		// setFlags replaces the paint's whole flag set with only the underline flag.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mytitleview.setLeftBtnClickListener(this);
		phoneText.setOnClickListener(this);
		cluseText.setOnClickListener(this);
		// This activity is passed as the popup's second argument, and the actionText case in
		// onClick handles the popup's button.
		phonePopWindow = new PhonePopWindow(this, this);
		// Runs last, after versionText has been found.
		getVersionCode();
	}


	@Override
	public void loadData(String action) {
		super.loadData(action);
		HashMap<String , String> params = new HashMap<String , String>();
		params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));

		goHttp("http://203.0.113.10:8080/esp/api/v1/member/getAbout.do", ACTION_GETABOUT, params);
	}

	/**
	 * 显示当前应用的版本号
	 */
	private void getVersionCode() {
		PackageManager manager = this.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// A versionName of "1.2.0", for example, is shown as "V1.2.0"; on
			// NameNotFoundException the layout's default text stays.
			versionText.setText("V"+version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.phoneText://呼叫
				phonePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.actionText://电话客服
				phonePopWindow.dismiss();
				// The number comes from phoneText at click time, so before the reply arrives it is
				// the layout's text; ACTION_DIAL opens the dialer without placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText().toString()));
				startActivity(intent);
				break;
			case R.id.cluseText://服务条例
				Intent intent1 = new Intent(this, RegisterProtocolActivity.class);
				// Sends the string "2" as the "type" extra; RegisterProtocolActivity decides what
				// it selects.
				intent1.putExtra("type", "2");
				startActivity(intent1);
				break;
			case R.id.left_rl:
				finish();
				break;
		}
	}



	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A negative status or an empty body ends handling silently, with no toast.
		if (exchangeBean.getStatus() < 0
				|| exchangeBean.getCallBackContent() == null
				|| exchangeBean.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean
				.getCallBackContent());
		if (returnBean.getCode() != 1) {
			ToastUtils.showTextToast(this, returnBean.getMsg());
			return;
		}
		if (exchangeBean.getAction().equals(ACTION_GETABOUT)) {
			String[] keys = new String[]{"about"};
			// Takes the "about" value from the reply and parses it into a flat string map; any key
			// that is missing below leaves that view or field unchanged.
			HashMap<String,String> mDataMap = DataUtils.parseKeyDatas(
					(String) DataUtils.parseDatas(exchangeBean.getCallBackContent(), keys).get("about"));
			if (mDataMap != null) {
				if (mDataMap.containsKey("phone")) {
					phoneText.setText(mDataMap.get("phone"));
				}
				if (mDataMap.containsKey("serviceItem")) {
					serviceItem = mDataMap.get("serviceItem");
				}
				if (mDataMap.containsKey("fileControlId")) {
					// The fileControlId value is passed straight to the image loader as the image
					// URI, with display options 2 from the base class.
					ImageLoader.getInstance().displayImage(mDataMap.get("fileControlId"), logoImg, getDisplayImageOptions(2));
				}
			}
		}
	}
}
