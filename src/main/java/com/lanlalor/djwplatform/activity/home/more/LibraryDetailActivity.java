/*
 * Shows one article in a WebView and lets the user toggle its favourite state. The caller passes
 * articleId and isCollection, and optionally type. Type "1", the default, loads the detail page by
 * article id; any other type appends articleId to the base path. A successful favourite request
 * flips isCollection between "0" and "1" and sets isUpdate. finish then returns both values with
 * RESULT_OK so the list screen can update its row.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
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
 * 资料库详情
 *
 */
public class LibraryDetailActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = LibraryDetailActivity.class.getSimpleName();
	private String ACTION_ADD_FAVORITE = "add_Favorite";
	private TitleView mytitleview;
	private WebView mWebView;
	private RelativeLayout noNetworkRl;
	private TextView refreshText;
	private TextView remindText;
	private String articleId = "";
	private String isCollection = "0";
	/**
	 * Set after a favourite call succeeds; finish sets a result only when this is true, so leaving
	 * without changes returns no data.
	 */
	private boolean isUpdate = false;
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_detail_layout);
		initView();
		
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
			type = getIntent().getStringExtra("type");
		}
		articleId = getIntent().getStringExtra("articleId");
		isCollection = getIntent().getStringExtra("isCollection");
		
		// With no isCollection extra, the favourite button gets background 0 and no click
		// listener, so the right_rl case in onClick is never reached.
		if(TextUtils.isEmpty(isCollection)){
			mytitleview.setRightBtnBg(0);
		}else{
			mytitleview.setRightBtnClickListener(this);
			if(isCollection.equals("1")){
				mytitleview.setRightBtnBg(R.mipmap.collect_on);
			}else{
				mytitleview.setRightBtnBg(R.mipmap.collect_off);
			}
		}
		
        
        // Same choice as the refreshText case: load the page when online, otherwise show the
        // no-network panel.
        if (NetWorkUtils.isNetworkConnected(LibraryDetailActivity.this)) {
			 mWebView.setVisibility(View.VISIBLE);
			 noNetworkRl.setVisibility(View.GONE);
			 if(type.equals("1")){
				 setWebViewSet("http://203.0.113.5:8080/esp/wapArticleController.do?detail&articleId="+articleId);
			 }else{
				 setWebViewSet("http://203.0.113.5:8080/esp/"+articleId);
			 }
	      } else {  
			mWebView.setVisibility(View.GONE);
			noNetworkRl.setVisibility(View.VISIBLE);
	      }  
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		mWebView = (WebView) findViewById(R.id.mWebView);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		remindText = (TextView) findViewById(R.id.remindText);
		
		refreshText.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		
	}
	
	@TargetApi(11)
	private void setWebViewSet(String url) {
		 //设置可以支持缩放
		  mWebView.getSettings().setBuiltInZoomControls(true);  
		  mWebView.setWebChromeClient(new WebChromeClient());  
		  //设置WebView属性，能够执行sJavascript脚本       
		  mWebView.getSettings().setJavaScriptEnabled(true);    
		  mWebView.getSettings().setBuiltInZoomControls(false);
		  mWebView.getSettings().setDisplayZoomControls(false);
		  mWebView.loadUrl(url);  
		  mWebView.setWebChromeClient(new WebChrome());  
		  mWebView.setWebViewClient(new MyWebViewClient());  
	}
	
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// The same request is sent whether the article is being added or removed; onAfterUIRun
		// flips the local state after a success reply.
		if(mark.equals(ACTION_ADD_FAVORITE)){
			HashMap<String,String> hashMap = new HashMap<String,String>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			hashMap.put("articleid", articleId);
			Log.d(TAG, "http://203.0.113.5:8080/esp/api/v1/member/getArticleList.do<<<======");
			goHttp("http://203.0.113.5:8080/esp/api/v1/member/addFavorite.do", ACTION_ADD_FAVORITE, hashMap);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			LibraryDetailActivity.this.finish();
			break;
		case R.id.right_rl:
			if (validationToken(ACTION_ADD_FAVORITE)) {
				loadData(ACTION_ADD_FAVORITE);
			}
			break;
		case R.id.refreshText:
			 if (NetWorkUtils.isNetworkConnected(LibraryDetailActivity.this)) {
				 mWebView.setVisibility(View.VISIBLE);
				 noNetworkRl.setVisibility(View.GONE);
				 if(type.equals("1")){
					 setWebViewSet("http://203.0.113.5:8080/esp/wapArticleController.do?detail&articleId="+articleId);
				 }else{
					 setWebViewSet("http://203.0.113.5:8080/esp/"+articleId);
				 } 
		      } else {  
				mWebView.setVisibility(View.GONE);
				noNetworkRl.setVisibility(View.VISIBLE);
		      }  
			break;
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean result) {
		super.onAfterUIRun(result);
			// Failed or empty replies are ignored without a message, leaving isCollection
			// unchanged.
			if(result.getStatus()<0){
	            return;
	        }
	        if(result.getCallBackContent()==null || result.getCallBackContent().equals("")){
	            return;
	        }
	        ReturnBean bean = DataUtils.parseReturnData(result.getCallBackContent());
	        if(bean.getCode() == 1){
	        	 if(result.getAction().equals(ACTION_ADD_FAVORITE)){
	        		 isUpdate = true;
	        		 ToastUtils.showTextToast(this,bean.getMsg());
	        		 // Any value other than "0" becomes "0", so a flag of "1" turns the favourite
	        		 // off.
	        		 if(isCollection.equals("0")){
	        			 isCollection = "1";
			        	 mytitleview.setRightBtnBg(R.mipmap.collect_on);
	        		 }else{
	        			 isCollection = "0";
	        			 mytitleview.setRightBtnBg(R.mipmap.collect_off);
	        		 }
	        	 }
	        }else{
	        	ToastUtils.showTextToast(this,bean.getMsg());
	        }
        
	}
	
	class MyWebViewClient extends WebViewClient{
		
		@Override    
        public boolean shouldOverrideUrlLoading(WebView view, String url) {    
        	// Followed links load inside this WebView.
        	view.loadUrl(url);   
        	return super.shouldOverrideUrlLoading(view, url);
        }
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps the page for the no-network panel with a warning text;
			// refreshText then retries the load.
			mWebView.setVisibility(View.GONE);
			noNetworkRl.setVisibility(View.VISIBLE);
			remindText.setText("当前网络不给力，获取数据失败~~");
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// A first back press goes through finish so the favourite result is set; other keys and
		// repeated presses get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			this.finish();
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}

		return false;
	}
	
	private class WebChrome extends WebChromeClient{
		 
		@Override  
        public void onProgressChanged(WebView view, int newProgress) {    
            //加载进度控制  
            if(newProgress == 100){  
            	dissmissDialog();    
            }else {  
            	showDialog();  
            }  
            super.onProgressChanged(view, newProgress);  
        } 
		
	}
	
	@Override
	public void finish() {
		// The list screen matches rows by articleId and copies isCollection into them.
		if(isUpdate){
			Intent intent = new Intent();
			intent.putExtra("articleId", articleId);
			intent.putExtra("isCollection", isCollection);
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}
}
