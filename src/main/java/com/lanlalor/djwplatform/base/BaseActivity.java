/*
 * Provides a base activity that wires the shared network exchange, a loading dialog, a translucent
 * tinted status bar, analytics lifecycle calls and soft-keyboard dismissal for the screens that
 * extend it. Requests go out through the goHttp overloads on the inherited exchangeBase, and every
 * reply comes back to onAfterUIRun, which checks the code: 1 succeeds, 401 triggers a token
 * refresh, and 402 or 403 clears the session and opens LoginActivity. A successful refresh replays
 * work through loadData, passing the string that was attached to the refresh request. A registered
 * receiver reacts to the EXCEPTION_LOGIN broadcast by clearing the session and offering a re-login
 * dialog. A successful re-login stores the new session, logs in to the chat server and broadcasts
 * HAVE_LOGIN, which closes that dialog in every activity that is listening.
 */
package com.lanlalor.djwplatform.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.WWBaseActivity;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.Manifest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;
import com.lanlalor.djwplatform.activity.me.ImprovePersonalDataActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.dialog.AbnormalloginDialog;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.SystemBarTintManager;
import com.lanlalor.djwplatform.view.base.LoadingProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses share one loading dialog, one options object for image loading and one abnormal-login
 * dialog per activity instance.
 */
public class BaseActivity extends WWBaseActivity{
	private String TAG = "BaseActivity";
	/** 网络加载图片DisplayImageOptions */
	private DisplayImageOptions options =null;
	/**
	 * Null unless a subclass assigns it; onAfterUIRun hides it on a code 1 reply and
	 * notNetWordCommect shows it when the network fails.
	 */
	public RelativeLayout noNetworkRl;
	//显示加载中的对话框
	private Dialog dialog ;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private mBroadcastReceiver mBroadcastReceiver;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every request started through exchangeBase carries clientType=Android in addition to its
		// own parameters.
		HashMap<String, String> otherParameterMap = new HashMap<String, String>();
		otherParameterMap.put("clientType", "Android");
		exchangeBase.setOtherParameterMap(otherParameterMap);
		// Must be set before setTitleBarType runs, because that method reads the brand to decide
		// on dark status-bar icons.
		mobileBrand = Build.BRAND;
		dialog = new LoadingProgressDialog(this);
		setLoadingDialog(dialog);
		setTitleBarType(R.color.white);
		mBroadcastReceiver = new mBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("EXCEPTION_LOGIN");
		intentFilter.addAction("HAVE_LOGIN");
		// Passing the permission means only senders that hold it can deliver EXCEPTION_LOGIN or
		// HAVE_LOGIN here.
		registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	//处理是否异常登录
	private AbnormalloginDialog abnormalloginDialog = null;
	/**
	 * The dialog is built only when the stored access token is empty, which is the state the
	 * receiver leaves behind after clearing the session.
	 */
	public void showAbnormalLoginDialog(){

		if(TextUtils.isEmpty(UserInfoBean.getInstance().getAccess_token(this))){
			abnormalloginDialog  = new AbnormalloginDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before either button's action, so it closes
					// whichever button was pressed.
					abnormalloginDialog.dismiss();
					switch (v.getId()) {
					case R.id.cancelText://取消重新登录
						// Cancelling ends the analytics profile, clears every notification of this
						// app and opens LoginActivity with flag "2".
						MobclickAgent.onProfileSignOff();
						//取消抛出异常的那条通知
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.cancelAll();
						Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
						intent.putExtra("flag","2");
						startActivity(intent);
						break;		
					case R.id.actionText://重新登录
						// Re-login reuses the stored phone and password; the reply arrives in
						// onAfterUIRun under ACTION_RELOGIN.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("user_name", UserInfoBean.getInstance().getPhone(BaseActivity.this));
						params.put("password", UserInfoBean.getInstance().getPassword(BaseActivity.this));
						goHttp("http://203.0.113.10:8080/esp/api/v1/member/login.do", ACTION_RELOGIN, params);
						break;
					default:
						break;
					}
					
				}
			});
			if(abnormalloginDialog!=null&&!abnormalloginDialog.isShowing()){
				abnormalloginDialog.show();
			}
		}		
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both dialog helpers check isShowing, so calling them again has no effect: no second show and
	 * no dismiss of a closed dialog.
	 */
	public void showDialog(){
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();
		}	
	}
	
	public void dissmissDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	private String mobileBrand = "";
	/**
	 * 修改沉浸式状态栏
	 * @param color 状态栏颜色
	 */
	public void setTitleBarType(int color) {
		// The status bar is made translucent first, so the tint view set up below can paint behind
		// it.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			//button版本6.0的这里去掉就可以了
			if (mobileBrand.contains("Xiaomi") && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
				try {
					setStatusBarDarkMode(true, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		//需要处理沉浸式状态栏键盘顶到屏幕上时候
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			// Colors the translucent status-bar area with the given color resource, which onCreate
			// sets to white.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(color);
		}
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and keeps the other window flags; the
			// window must be updated with setAttributes for the change to take effect.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * Looks up a vendor-specific window class and flag by reflection, and any failure, such as the
	 * class being absent, is caught and printed. With darkmode true the flag is passed as both
	 * value and mask, which turns it on; with false the value 0 and the same mask clear it.
	 */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has a side effect: when the token is missing, it starts LoginActivity before returning
	 * false.
	 */
	public boolean isLogin(){
		if (StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(this))) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}else {
			return true;
		}
		
	}

	/**
	 * 验证accessToken是否过期
	 * @return true:表示没有过期，false表示过期了
	 */
	public boolean validationToken(String attachObject){
		//验证是否登录且没有过期
		if (!isLogin()) {
			return false;
		}
		// Compares the seconds since the last token update with expires_in. Example: last update
		// 1000, expires_in 7200, now 5000 gives 4000 < 7200, which is valid; at now 9000, 8000 is
		// not below 7200, so a refresh is sent and false is returned.
		if ((System.currentTimeMillis() / 1000 - UserInfoBean.getInstance().getLast_update_time(this)) < UserInfoBean.getInstance().getExpires_in(this)) {//accessToken没有过期，继续请求本接口
			return true;
		}else {
			refreshToken(attachObject);
			return false;
		}
		
	}
	/**
	 * 请求刷新token
	 */
	private void refreshToken(String attachObject){
		System.out.println("调用刷新TOKEN");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("refresh_token", UserInfoBean.getInstance().getRefresh_token(this));
		// attachObject travels with the refresh request, and onAfterUIRun hands it to loadData
		// once new tokens are stored.
		goHttp("http://203.0.113.10:8080/esp/api/v1/refresh/token.do", "REFRESH_TOKEN", params,attachObject);
	}
	/**
	 * 没有扩展使用的HTTP请求
	 * @param url
	 * @param action
	 * @param params
	 */
	public void goHttp(String url,String action,HashMap<String, String> params){
		goHttp(url, action, params, null);
	}
	/**
	 * 一般HTTP请求
	 * @param url
	 * @param action
	 * @param params
	 * @param attachObject 需要在requerst之前执行的操作的字段
	 */
	public void goHttp(String url,String action,HashMap<String, String> params,final String attachObject){
		ExchangeBean exchangeBean = new ExchangeBean();
		exchangeBean.setUrl(url);
		exchangeBean.setAction(action);
		exchangeBean.setPostContent(DataUtils.setData(params));
		// The attach string is set only when it is non-null; onAfterUIRun later passes it to
		// loadData after a refresh.
		if(attachObject!=null){//用于处理，需要在原请求之前执行的接口请求完成之后还需要调用的方法
			exchangeBean.setAttachObject(attachObject);
		}
		// The request type is set on the shared exchangeBase right before each start, so every
		// goHttp call sends with type "3".
		exchangeBase.setRequestType("3");
		exchangeBase.start(this, exchangeBean);
	}
	
	/**
	 * 带list的HTTP请求
	 * @param url
	 * @param action
	 * @param listKey list的key
	 * @param list list
	 */
	public void goHttp(String url,String action,String listKey,ArrayList<HashMap<String, String>> list){
		ExchangeBean exchangeBean = new ExchangeBean();
		exchangeBean.setUrl(url);
		exchangeBean.setAction(action);
		System.out.println("发送："+DataUtils.setDataToJson(list));
		// The whole list goes as one form field: with listKey "items", the body is "items="
		// followed by the encoded JSON of the list.
		exchangeBean.setPostContent(listKey+"="+ExchangeBase.encode(DataUtils.setDataToJson(list)));
		exchangeBase.setRequestType("3");
		exchangeBase.start(this, exchangeBean);
	}
	
	public void goHttp(String url,String action,HashMap<String, String> params,String listKey,ArrayList<HashMap<String, String>> list){
		
	}
	
	/**
	 * Called after a successful token refresh with the attached string; does nothing in this
	 * class.
	 */
	public void loadData(String attachObject){
		
	}

    //登录接口
    private String ACTION_RELOGIN = "relogin";
    /**
     * Counts failed chat logins in a row; onError raises it and onSuccess resets it to 0.
     */
    private int auto_login_time = 0;
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A negative status or an empty body counts as a network failure: a toast is shown and the
		// no-network layout is displayed.
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(returnBean.getCode()==1){
				if(noNetworkRl!=null){
					noNetworkRl.setVisibility(View.GONE);
				}
				if (exchangeBean.getAction().equals("REFRESH_TOKEN")) {
					// After a refresh, the access token, refresh token and expiry are stored, then
					// loadData resumes with the attached string.
					HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[]{"access_token","expires_in","refresh_token"});
					UserInfoBean.getInstance().setAccess_token(this, map.get("access_token"));
					UserInfoBean.getInstance().setRefresh_token(this, map.get("refresh_token"));
					UserInfoBean.getInstance().setExpires_in(this, StringUtil.stringToInt(map.get("expires_in")));
					if (exchangeBean.getAttachObject()!=null) loadData(exchangeBean.getAttachObject().toString());
				}else if(exchangeBean.getAction().equals(ACTION_RELOGIN)){
                    abnormalloginDialog.dismiss();
                    MobclickAgent.onProfileSignIn(UserInfoBean.getInstance().getPhone(this));
                    HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new
                            String[]{"confirmStatus","member_id","member_name","headImageUrl","access_token","refresh_token","expires_in","is_complete","sumMsgCount","push_key"});
                    String is_completed = map.get("is_complete");
                    UserInfoBean.getInstance().setConfirm_status(this, map.get("confirmStatus"));
                    map.put("password", UserInfoBean.getInstance().getPassword(this));
                    // When is_complete is "2", the parsed fields plus the stored password go to
                    // ImprovePersonalDataActivity with type "2". In that case none of them are
                    // stored here.
                    if(is_completed.equals("2")){
                        Intent intent = new Intent(this, ImprovePersonalDataActivity.class);
                        intent.putExtra("data", map);
                        intent.putExtra("type","2");
                        startActivity(intent);
                    } else {
                        UserInfoBean.getInstance().setId(this, map.get("member_id"));
                        UserInfoBean.getInstance().setPush_key(this, map.get("push_key"));
                        UserInfoBean.getInstance().setMsgCount(this, map.get("sumMsgCount"));
                        UserInfoBean.getInstance().setNickName(this, map.get("member_name"));
                        UserInfoBean.getInstance().setHeadUrl(this, map.get("headImageUrl"));
                        UserInfoBean.getInstance().setAccess_token(this, map.get("access_token"));
                        UserInfoBean.getInstance().setRefresh_token(this, map.get("refresh_token"));
                        UserInfoBean.getInstance().setExpires_in(this, StringUtil.stringToInt(map.get("expires_in")));
                        UserInfoBean.getInstance().setPhone(this, UserInfoBean.getInstance().getPhone(this));
                        UserInfoBean.getInstance().setPassword(this, UserInfoBean.getInstance().getPassword(this));
                        // Stores the new member id before the push alias is set and before loginIM
                        // reads that id.
                        DJWApplication.getInstance().setJpushAlias();
                    }

                    LogUtil.e("","登录成功====");
                    // Both profile branches end here: chat login, a success toast, and a
                    // HAVE_LOGIN broadcast that closes the abnormal-login dialog in every activity
                    // that receives it.
                    loginIM();
                    ToastUtils.showTextToast(this,"登录成功");
                    Intent intent = new Intent();
                    intent.setAction("HAVE_LOGIN");
                    sendBroadcast(intent);
                }

			}else if (returnBean.getCode() == 401 && !"REFRESH_TOKEN".equals(exchangeBean.getAction())) {//TOKEN过期，需要重新请求TOKEN，再进行请求
				// Leaving out REFRESH_TOKEN stops a failing refresh from starting another one. The
				// failed request's action name becomes the attach string. Example: action "X" gets
				// 401, the refresh is sent with attach "X", and on success loadData("X") runs.
				refreshToken(exchangeBean.getAction());
			}else if (returnBean.getCode() == 402){
				// 402 and 403 both clear the stored user, remove the push alias, log out of chat
				// and open LoginActivity; only 402 shows a toast first.
				ToastUtils.showTextToast(this,"帐号已过期，请重新登录");
				UserInfoBean.getInstance().clear(this);
				DJWApplication.getInstance().removeJpushAlias();
				loginOutIm();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else if (returnBean.getCode() == 403){//重新登陆
				UserInfoBean.getInstance().clear(this);
				DJWApplication.getInstance().removeJpushAlias();
				loginOutIm();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}else{
			ToastUtils.showTextToast(this, "当前网络不给力,请检查网络后重试");
			notNetWordCommect();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// peekDecorView returns null if the window's decor was never created, in which case there
		// is no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

    private void loginIM(){
        // Chat login uses the stored member id, so it does nothing when no id is saved.
        if(!StringUtil.isNull(UserInfoBean.getInstance().getId(this))){
            EMChatManager.getInstance().login(UserInfoBean.getInstance().getId(this), "IM_PASSWORD", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The callback may run off the main thread, so the counter reset and loading
                    // of groups and conversations are posted to the UI thread.
                    BaseActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            auto_login_time = 0;
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.d("login", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // 失败后最多自动重试3次
                    if (auto_login_time < 3){
                        auto_login_time++;
                        loginIM();
                    }
                    Log.d("login", "登陆聊天服务器失败！");
                }
            });
        }
    }

    /*** 退出IM*/
    private void loginOutIm(){

        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("MEChat","IM登出成功");
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                LogUtil.d("MEChat","IM登出失败");
            }
        });
    }

	/*** 隐藏键盘*/
	public boolean isHideSoft = true;
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked, and subclasses can turn the behavior off
		// with isHideSoft.
		if (isHideSoft && ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			// isHideInput returns false for a null view, so view is non-null when the keyboard is
			// hidden and focus cleared.
			if (isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
				view.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 判断现在是不是输入平台经否,不是就隐藏输入法
	 * @param v
	 * @param ev
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		// Any non-EditText focus returns false, so the keyboard stays as it is.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Builds the view's bounds in window coordinates. Example: left 10, width 100 gives
			// right 110; a touch at x=50 (in range vertically) keeps the keyboard, while x=110
			// hides it because the bounds checks are strict.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				// 点击内容不隐藏
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	public void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS tells the system to keep a keyboard the user opened explicitly.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Types 1 to 3 rebuild the shared options with a different placeholder and corner radius. Any
	 * other type returns the options from the previous call, or null if none has been built yet.
	 */
	public DisplayImageOptions getDisplayImageOptions(int type) {
		if (type == 1) {
			// Type 1 uses a corner radius of 180; types 2 and 3 use 0. All three cache on disk
			// only and decode as RGB_565.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.head_default)
					.showImageForEmptyUri(R.mipmap.head_default)
					.showImageOnFail(R.mipmap.head_default)
					.cacheOnDisk(true)// 是否缓存至硬盘
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(false) // 不缓存至内存
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(180))// 加上圆角
					.build();
		} else if (type == 2) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.icon_gy_image)
					.showImageForEmptyUri(R.mipmap.icon_gy_image)
					.showImageOnFail(R.mipmap.icon_gy_image)
					.cacheOnDisk(true)// 是否缓存至硬盘
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(false) // 不缓存至内存
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
		}else if (type == 3) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading( R.mipmap.grade_a)
					.showImageForEmptyUri( R.mipmap.grade_a)
					.showImageOnFail( R.mipmap.grade_a)
					.cacheOnDisk(true)// 是否缓存至硬盘
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(false) // 不缓存至内存
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
		}
		return options;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver is registered once per
		// instance and removed here.
		unregisterReceiver(mBroadcastReceiver);
	}
    //异常退出广播
    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("","getAction===="+intent.getAction());
            if (intent.getAction().equals("EXCEPTION_LOGIN")) {
                // The logOut extra must equal EXCEPTION_LOGIN. The session is cleared before
                // showAbnormalLoginDialog, so the empty-token check there passes and the dialog is
                // shown.
                if(intent.getStringExtra("logOut").equals("EXCEPTION_LOGIN")){
                    UserInfoBean.getInstance().clear(BaseActivity.this);
                    DJWApplication.getInstance().removeJpushAlias();
                    loginOutIm();
                    showAbnormalLoginDialog();
                }
            }else  if (intent.getAction().equals("HAVE_LOGIN") ){
                // Fired by the re-login success path; closes this activity's dialog only if it
                // exists and is showing.
                if (abnormalloginDialog!=null&&abnormalloginDialog.isShowing()){
                    abnormalloginDialog.dismiss();
                }
            }
        }
    }

	/**
	 * Called after a failed exchange; does nothing unless a subclass has set noNetworkRl.
	 */
	public void notNetWordCommect() {
		if(noNetworkRl!=null){
			noNetworkRl.setVisibility(View.VISIBLE);
		}	
	}
	
}
