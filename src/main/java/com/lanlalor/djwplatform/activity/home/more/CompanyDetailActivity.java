/*
 * Shows one company's detail page in a WebView, using the companyId passed in the launching
 * intent. When the device is offline, or the page fails to load, it shows the no-network panel,
 * and the refresh text retries the load. Tapping the phone row opens PhonePopWindow. That popup's
 * action routes back to onClick, which opens the dialer. Link handling keeps same-server URLs in
 * the WebView and sends others to outside apps.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.popupwindow.PhonePopWindow;
import com.lanlalor.djwplatform.utils.PhoneWeb;
import com.lanlalor.djwplatform.view.base.TitleView;

public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

	TitleView mytitleview;
	ImageView itemImg;
	TextView nameText;
	TextView phoneText;
	TextView addressText;
	LinearLayout phoneLl;
	WebView mWebview;
	private RelativeLayout noNetworkRl;
	private TextView refreshText;
	private TextView remindText;

	private String companyId = "";
	private PhonePopWindow phonePopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_detail_layout);
		initView();
	}

	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		phoneLl = (LinearLayout) findViewById(R.id.phoneLl);
		addressText = (TextView) findViewById(R.id.addressText);
		nameText = (TextView) findViewById(R.id.nameText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		itemImg = (ImageView) findViewById(R.id.itemImg);
		mWebview = (WebView) findViewById(R.id.mWebview);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		remindText = (TextView) findViewById(R.id.remindText);
		companyId = getIntent().getStringExtra("companyId");
		refreshText.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		phoneLl.setOnClickListener(this);
		// This activity is passed as the popup's click listener, so the R.id.actionText case in
		// onClick handles its button.
		phonePopWindow = new PhonePopWindow(CompanyDetailActivity.this,
				this);
		if (NetWorkUtils.isNetworkConnected(this)) {
			mWebview.setVisibility(View.VISIBLE);
			noNetworkRl.setVisibility(View.GONE);
			setWebViewSet("http://203.0.113.10:8080/esp/wapCompanyController.do?detail&companyId="
					+ companyId);
		} else {
			mWebview.setVisibility(View.GONE);
			noNetworkRl.setVisibility(View.VISIBLE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {
		mWebview.getSettings().setBuiltInZoomControls(true); // 设置支持缩放

		mWebview.setWebChromeClient(new WebChromeClient());

		mWebview.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call the PhoneWeb object under the name myObj; this needs JavaScript
		// enabled on the line above.
		mWebview.addJavascriptInterface(new PhoneWeb(CompanyDetailActivity.this),
				"myObj");

		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.getSettings().setDisplayZoomControls(false);

		mWebview.loadUrl(url);
		// Replaces the plain WebChromeClient set earlier, so progress updates drive the loading
		// dialog.
		mWebview.setWebChromeClient(new WebChrome());
		mWebview.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionText:
			phonePopWindow.dismiss();
			// ACTION_DIAL only fills in the dialer with the number shown in phoneText; the user
			// still places the call.
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phoneText.getText().toString()));
			startActivity(intent);
			break;
		case R.id.phoneLl:
			phonePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.left_rl:
			finish();
			break;
		case R.id.refreshText:
			// Repeats the connectivity check from initView and reloads the same detail URL.
			if (NetWorkUtils.isNetworkConnected(this)) {
				mWebview.setVisibility(View.VISIBLE);
				noNetworkRl.setVisibility(View.GONE);
				setWebViewSet("http://203.0.113.10:8080/esp/wapCompanyController.do?detail&companyId="
						+ companyId);
			} else {
				mWebview.setVisibility(View.GONE);
				noNetworkRl.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * Compares only scheme, host and port, so any path on that server matches. Uri.getPort gives
	 * -1 when no port is written, so the same host without an explicit 8080 does not match.
	 */
	public static boolean isCompanyPage(String url) {
		Uri base = Uri.parse("http://203.0.113.10:8080/esp/");
		Uri target = Uri.parse(url);
		return base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or off-server URLs are never loaded here. Non-null ones go to whatever app
			// handles ACTION_VIEW, and returning true tells the WebView it was handled.
			if (url == null || !isCompanyPage(url)) {
				if (url != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps the WebView for the no-network panel with a failure message;
			// refreshText can reload it.
			mWebview.setVisibility(View.GONE);
			noNetworkRl.setVisibility(View.VISIBLE);
			remindText.setText("当前网络不给力，获取数据失败~~");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	private class WebChrome extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The loading dialog stays up while progress is below 100 and is dismissed once the
			// page reports completion.
			if (newProgress == 100) {
				dissmissDialog();
			} else {
				showDialog();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
