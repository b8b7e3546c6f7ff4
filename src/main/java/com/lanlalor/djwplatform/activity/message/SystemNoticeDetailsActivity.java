/*
 * Loads one notice page into a WebView with JavaScript on, or shows the no-network panel when the
 * device is offline or the load fails. A progress dialog is shown while the page loads. The
 * refresh text calls load again, which repeats the connectivity check, so the WebView comes back
 * once the network does.
 */
package com.lanlalor.djwplatform.activity.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.teltetra.common.utils.NetWorkUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.utils.Common;
import com.lanlalor.djwplatform.view.base.TitleView;

/**
 * 系统通知详情: the server page of one notice (extra "msgType" = the notice id) in a WebView.
 */
public class SystemNoticeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TitleView mytitleview;
    private WebView mWebView;
    private String msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_detail_layout);
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        mWebView = (WebView) findViewById(R.id.mWebView);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        mytitleview.setTitleText("通知详情");
        mytitleview.setRightBtnBg(0);
        mytitleview.setLeftBtnClickListener(this);
        findViewById(R.id.refreshText).setOnClickListener(this);
        // The id is appended as text to Common.HTTP_SYSTEM_DETAIL in load.
        msgType = getIntent().getStringExtra("msgType");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 asks for the dialog, so it can be requested several times
                // during one load; reaching 100 dismisses it.
                if (newProgress == 100) {
                    dissmissDialog();
                } else {
                    showDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error, not only a lost connection, swaps in the no-network panel, and
                // refresh tries the load again.
                mWebView.setVisibility(View.GONE);
                noNetworkRl.setVisibility(View.VISIBLE);
            }
        });
        load();
    }

    private void load() {
        // Connectivity is checked before each load, so an offline device shows the panel at once
        // instead of waiting for a WebView error.
        if (NetWorkUtils.isNetworkConnected(this)) {
            mWebView.setVisibility(View.VISIBLE);
            noNetworkRl.setVisibility(View.GONE);
            mWebView.loadUrl(Common.HTTP_SYSTEM_DETAIL + msgType);
        } else {
            mWebView.setVisibility(View.GONE);
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // left_rl is the title bar's left button, which was given this listener in onCreate.
            case R.id.left_rl:
                finish();
                break;
            case R.id.refreshText:
                load();
                break;
        }
    }
}
