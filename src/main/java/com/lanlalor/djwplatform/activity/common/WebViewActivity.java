/*
 * Shows one of three web pages in a WebView, chosen by an integer "flag" extra, with the title bar
 * text set to match; when the device is offline or a load fails, a no-network panel takes the
 * WebView's place. onCreate and the refresh text's click handler run the same check-and-load
 * branch, and both go through setWebViewSet. setWebViewSet configures the WebView, exposes a
 * PhoneWeb object to page scripts as "myObj", loads the URL and installs the two client classes.
 * Those clients keep company pages inside the WebView, hand other links to an outside app, and
 * show or dismiss the loading dialog as the page loads.
 */
package com.lanlalor.djwplatform.activity.common;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.more.CompanyDetailActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.utils.PhoneWeb;
import com.lanlalor.djwplatform.view.base.TitleView;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private TitleView mytitleview;
    private RelativeLayout noNetworkRl;
    private TextView refreshText;//点击刷新
    private TextView remindText;//提示文字

    private int FLAG_FINANCIAL = 0;//理财
    private int FLAG_FINANCING = 1;//融资
    private int FLAG_SIGNED = 3;
    /**
     * Selects the page: 0 and 1 pick the two detail pages, and any other value (FLAG_SIGNED
     * included) picks the notice page; only FLAG_SIGNED also changes how the back button closes
     * the screen.
     */
    private int flag = FLAG_FINANCIAL;//0理财  1融资

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_detail_layout);
        initView();
        mytitleview.setRightBtnBg(0);
        // A missing extra falls back to FLAG_FINANCIAL, so an intent without "flag" shows the
        // financial detail page.
        flag = getIntent().getIntExtra("flag",FLAG_FINANCIAL);
        if (NetWorkUtils.isNetworkConnected(this)) {
            mWebView.setVisibility(View.VISIBLE);
            noNetworkRl.setVisibility(View.GONE);
            if(flag == FLAG_FINANCIAL){
                mytitleview.setTitleText("理财详情");
                setWebViewSet("http://203.0.113.10:8080/esp/wapMoneyController.do?detail");
            }else if(flag == FLAG_FINANCING){
                mytitleview.setTitleText("融资详情");
                setWebViewSet("http://203.0.113.10:8080/esp/wapFinancingController.do?detail");
            }else{
                mytitleview.setTitleText("重要提示");
                setWebViewSet("http://203.0.113.10:8080/esp/wapBidsAdvertisementController.do?advertisement");
            }
        } else {
            mWebView.setVisibility(View.GONE);
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        mWebView = (WebView) findViewById(R.id.mWebView);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        remindText = (TextView) findViewById(R.id.remindText);
        // Repeats onCreate's connectivity check and page choice, so tapping refresh after the
        // network returns reloads the page for the current flag.
        refreshText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(WebViewActivity.this)) {
                    mWebView.setVisibility(View.GONE);
                    noNetworkRl.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    noNetworkRl.setVisibility(View.GONE);
                    if(flag == FLAG_FINANCIAL){
                        mytitleview.setTitleText("理财详情");
                        setWebViewSet("http://203.0.113.10:8080/esp/wapMoneyController.do?detail");
                    }else if(flag == FLAG_FINANCING){
                        mytitleview.setTitleText("融资详情");
                        setWebViewSet("http://203.0.113.10:8080/esp/wapFinancingController.do?detail");
                    }else{
                        mytitleview.setTitleText("重要提示");
                        setWebViewSet("http://203.0.113.10:8080/esp/wapBidsAdvertisementController.do?advertisement");
                    }
                }
            }
        });
        mytitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 3 the activity closes with the bottom push animation; every other flag
                // closes with the default transition.
                if (flag == FLAG_SIGNED) {
                    WebViewActivity.this.finish();
                    WebViewActivity.this.overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);  // 进出动画效果
                } else {
                    WebViewActivity.this.finish();
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebViewSet(String url) {
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new PhoneWeb(this), "myObj");
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        // 设置webview
        // 加载的页面
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChrome());
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-company URLs are opened with ACTION_VIEW in another app; if no app can handle
            // them, the exception is only printed, and returning true still keeps the WebView from
            // navigating.
            if (!CompanyDetailActivity.isCompanyPage(url)) {//外部链接交给浏览器，不带 myObj
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Company pages load inside this WebView, where the myObj interface set up in
            // setWebViewSet is still available.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // After a load error the no-network panel replaces the page and shows a failure
            // message; the refresh text then retries through the same path as onCreate.
            mWebView.setVisibility(View.GONE);
            noNetworkRl.setVisibility(View.VISIBLE);
            remindText.setText("当前网络不给力，获取数据失败~~");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private class WebChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog is shown for every progress value below 100, so it stays up until the
            // page reports that loading is complete.
            if (newProgress == 100) {
                dissmissDialog();// 关闭加载对话框
            } else {
                showDialog();// 显示加载对话框
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
