/*
 * Base activity for screens that talk to the server. onCreate styles the status bar, creates the
 * loading dialog and registers a receiver, which onDestroy unregisters. goHttp builds an
 * ExchangeBean and starts it on the inherited exchangeBase, and replies come back in onAfterUIRun.
 * Code 1 is handled there as success, including token refresh and re-login; 401 refreshes the
 * token and then calls loadData with the original action; 402 and 403 clear the stored user and
 * open LoginActivity. Forced-logout and logged-in broadcasts show or dismiss the re-login dialog,
 * and outside taps or finish hide the soft keyboard.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.WWBaseFragmentActivity;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.fg.ICallListener;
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

public class BaseFragmentActivity extends WWBaseFragmentActivity implements
        ICallListener {
    private String TAG = "BaseFragmentActivity";
    /**
     * Loading dialog used by showDialog and dissmissDialog; it stays null until onCreate runs, so
     * both methods do nothing before that.
     */
    private Dialog dialog;
    private mBroadcastReceiver mBroadcastReceiver;
    /**
     * Holds whichever options getDisplayImageOptions built last; the int overload returns this
     * field unchanged for an unknown type.
     */
    private DisplayImageOptions options;
    /**
     * When true, dispatchTouchEvent hides the keyboard on taps outside the focused EditText; a
     * subclass can set it false to keep the keyboard up.
     */
    public boolean isHideSoft = true;
    private AbnormalloginDialog abnormalloginDialog = null;
    /**
     * Counts chat-server login retries in loginIM; it is reset to 0 only when a login succeeds.
     */
    private int auto_login_time = 0;
    /**
     * Action name that tags the re-login request, so onAfterUIRun can tell its reply apart from
     * other requests.
     */
    private String ACTION_RELOGIN = "relogin";
    private String mobileBrand = "";//手机厂商
    /**
     * Read once in onCreate, so a subclass must set it before calling super.onCreate: 0 gives the
     * white bar, -1 leaves the status bar untouched, and any other value is used as a color
     * resource id.
     */
    public int colorId = 0;//状态栏颜色

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because setTitleBarType checks the brand on every call.
        mobileBrand = Build.BRAND;
        if (colorId == 0) {
            if (mobileBrand.contains("Xiaomi")) {
                setTitleBarType(R.color.white);
            } else {
                setTitleBarType(R.color.white);
            }
        } else if (colorId == -1) {
            //透明状态栏
        } else {
            setTitleBarType(colorId);
        }
        dialog = new LoadingProgressDialog(this);
        mBroadcastReceiver = new mBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        // EXCEPTION_LOGIN starts the forced-logout flow in mBroadcastReceiver; HAVE_LOGIN closes
        // any open re-login dialog.
        mIntentFilter.addAction("EXCEPTION_LOGIN");
        mIntentFilter.addAction("HAVE_LOGIN");
        // With a permission argument, only broadcasts from senders that hold that permission are
        // delivered to this receiver.
        registerReceiver(mBroadcastReceiver, mIntentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    //异地登录
    public void showAbnormalLoginDialog() {
        LogUtil.e("", "=BaseFragmentActivity===");
        // The dialog is shown only when no access token is stored; the receiver clears the user
        // before calling this, so the forced-logout path always reaches the dialog.
        if (TextUtils.isEmpty(UserInfoBean.getInstance().getAccess_token(this))) {
            abnormalloginDialog = new AbnormalloginDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed first, so both buttons dismiss it before acting.
                    abnormalloginDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.cancelText:
                            // Cancel path: ends the analytics user session, removes every
                            // notification this app posted, and opens LoginActivity with flag "2".
                            MobclickAgent.onProfileSignOff();
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                                    Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancelAll();
                            Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
                            intent.putExtra("flag", "2");
                            startActivity(intent);
                            break;
                        case R.id.actionText:
                            // Retry path: logs in again with the stored phone and password; the
                            // reply is handled in the ACTION_RELOGIN branch of onAfterUIRun.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_name", UserInfoBean.getInstance().getPhone(BaseFragmentActivity.this));
                            map.put("password", UserInfoBean.getInstance().getPassword(BaseFragmentActivity.this));
                            goHttp("http://203.0.113.10:8080/esp/api/v1/member/login.do",
                                    ACTION_RELOGIN, map);
                            break;
                    }
                }
            });
            // The dialog was created just above, so only the isShowing check can stop it from
            // opening.
            if (abnormalloginDialog != null && !abnormalloginDialog.isShowing()) {
                abnormalloginDialog.show();
            }
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    public void dissmissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 修改状态栏颜色，支持4.4以上版本
     */
    public void setTitleBarType(int colorID) {
        // Translucent status bar and tinting both need API 19 or later; on older versions this
        // method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
            if (mobileBrand.contains("Xiaomi")) {
                //小米手机文字深色
                setStatusBarDarkMode(true, this);
            }
        }
        //设置颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The tint manager draws a view of the given color behind the now translucent status
            // bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorID);//通知栏所需颜色
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the window's other flags
            // alone.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * needDarkFont true小米状态栏文字深色 false小米状态栏文字白色
     */
    public void setStatusBarDarkMode(boolean needDarkFont, Activity activity) {
        // The vendor window flag is reached by reflection; on builds without that class or method,
        // the exception is caught and printed and the call changes nothing.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",
                    int.class, int.class);
            // setExtraFlags takes a value and a mask; passing darkModeFlag or 0 with mask
            // darkModeFlag sets or clears just that one bit.
            extraFlagField.invoke(activity.getWindow(),
                    needDarkFont ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an access token is stored; otherwise it opens LoginActivity as a side
     * effect and returns false.
     */
    public boolean isLogin() {
        LogUtil.e("", "==isLogin=");
        if (!StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(this))) {
            return true;
        }

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        return false;
    }

    @Override
    public void call(int type, Object attachObject) {

    }

    /**
     * 验证令牌
     */
    public boolean validationToken(String action) {
        // Times are in seconds. For example, last update 1000, expires_in 7200 and now 5000 give
        // 4000 < 7200, so the token is valid; at now 9000, 8000 is not below 7200, so a refresh
        // starts and the method returns false.
        if (isLogin()) {
            long latestLoginTime = UserInfoBean.getInstance().getLast_update_time(this);
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - latestLoginTime < UserInfoBean.getInstance().getExpires_in(this)) {
                return true;
            }
            // The action passed in rides along as the attach object, so once the refresh succeeds
            // loadData(action) lets the caller repeat its request.
            refreshToken(action);
        }
        return false;
    }

    /**
     * 刷新令牌
     */
    private void refreshToken(String action) {
        System.out.println("调用刷新TOKEN");
        HashMap<String, String> map = new HashMap<String, String>();
        // The reply comes back under action REFRESH_TOKEN and its tokens are stored in
        // onAfterUIRun.
        map.put("refresh_token", UserInfoBean.getInstance().getRefresh_token(this));
        goHttp("http://203.0.113.10:8080/esp/api/v1/refresh/token.do",
                "REFRESH_TOKEN", map, action);
    }

    /**
     * 请求网络
     */
    public void goHttp(String url, String action, HashMap<String, String> map) {
        goHttp(url, action, map, null);
    }

    /**
     * 请求网络
     */
    public void goHttp(String url, String action, HashMap<String, String> map, String attachObject) {
        // Without a connection no request is sent; the no-network view is shown instead.
        if (NetWorkUtils.isNetworkConnected(this)) {
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl(url);
            bean.setAction(action);
            System.out.println("发送：" + action);
            // The request body is built from map by DataUtils.setData.
            bean.setPostContent(DataUtils.setData(map));
            // The attach object is set only when given, so a reply carries it back only for
            // requests that asked for a follow-up, such as a token refresh.
            if (attachObject != null) {
                bean.setAttachObject(attachObject);
            }
            exchangeBase.setRequestType("3");
            exchangeBase.start(this, bean);
        } else {
            notNetWordCommect();
        }
    }

    /**
     * 请求网络
     */
    public void goHttp(String url, String action, String gridKey,
                       ArrayList<HashMap<String, String>> gridList) {
        if (NetWorkUtils.isNetworkConnected(this)) {
            ExchangeBean bean = new ExchangeBean();
            bean.setUrl(url);
            bean.setAction(action);
            System.out.println("发送："
                    + DataUtils.setDataToJson(gridList));
            // The body is a single form field. For example, gridKey "items" gives "items="
            // followed by the encoded JSON of the whole list.
            bean.setPostContent(gridKey + "=" + ExchangeBase.encode(DataUtils.setDataToJson(gridList)));
            exchangeBase.setRequestType("3");
            exchangeBase.start(this, bean);
        } else {
            LogUtil.e("", "===没有网络====>>");
            notNetWordCommect();
        }
    }

    public void goHttp(String url, String action, HashMap<String, String> map,
                       String listKey, ArrayList<HashMap<String, String>> gridList) {
    }

    /**
     * Hook that onAfterUIRun calls after a token refresh, with the action that had to wait; a
     * subclass overrides it to send that request again.
     */
    public void loadData(String action) {
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A negative status or an empty body falls to the else branch at the end and is treated as
        // a network failure.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            System.out.println("返回：" + exchangeBean.getCallBackContent());
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean
                    .getCallBackContent());
            // The code comes from the parsed reply; codes other than 1, 401, 402 and 403 get no
            // handling here.
            if (bean.getCode() == 1) {
                // A successful reply hides the no-network view that notNetWordCommect may have
                // shown.
                if (noNetworkRl != null) {
                    noNetworkRl.setVisibility(View.GONE);
                }
                if (exchangeBean.getAction().equals("REFRESH_TOKEN")) {
                    HashMap<String, String> map = DataUtils.parseDatas(
                            exchangeBean.getCallBackContent(), new String[]{
                                    "access_token", "expires_in",
                                    "refresh_token",});
                    UserInfoBean.getInstance().setAccess_token(this, map
                            .get("access_token"));
                    UserInfoBean.getInstance().setRefresh_token(this, map
                            .get("refresh_token"));
                    UserInfoBean.getInstance().setExpires_in(this, StringUtil.stringToInt(map.get("expires_in")));
                    // The attach object is the action that failed or waited on an expired token;
                    // it is passed on so the subclass can retry it.
                    if (exchangeBean.getAttachObject() != null) loadData(exchangeBean.getAttachObject().toString());
                } else if (exchangeBean.getAction().equals(ACTION_RELOGIN)) {
                    // The dialog is dismissed here because this reply can only follow a tap on the
                    // dialog's retry button.
                    abnormalloginDialog.dismiss();
                    MobclickAgent.onProfileSignIn(UserInfoBean.getInstance().getPhone(this));
                    HashMap<String, String> map = DataUtils.parseDatas(
                            exchangeBean.getCallBackContent(), new String[]{
                                    "confirmStatus", "member_id", "member_name", "headImageUrl",
                                    "access_token", "refresh_token", "expires_in", "is_complete", "sumMsgCount", "push_key"});
                    String is_complete = map.get("is_complete");//登录完善资料状态 2不完整
                    UserInfoBean.getInstance().setConfirm_status(this, map.get("confirmStatus"));
                    // The stored password is added so the profile-completion screen gets it along
                    // with the login data.
                    map.put("password", UserInfoBean.getInstance().getPassword(this));
                    // When is_complete is "2", the profile is incomplete: the data goes to
                    // ImprovePersonalDataActivity and none of the login fields are stored here.
                    if (is_complete.equals("2")) {//不完整 跳到完善资料页面
                        Intent intent = new Intent(this, ImprovePersonalDataActivity.class);
                        intent.putExtra("data", map);
                        intent.putExtra("type", "2");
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
                    }
                    // These steps run for both complete and incomplete profiles.
                    DJWApplication.getInstance().setJpushAlias();
                    loginIM();
                    ToastUtils.showTextToast(this, "登录成功");
                    // 发送程序已登录的广播
                    Intent intent = new Intent();
                    intent.setAction("HAVE_LOGIN");
                    // Other activities built on this class receive HAVE_LOGIN and close their own
                    // re-login dialogs.
                    sendBroadcast(intent);
                }
            } else if (bean.getCode() == 401 && !"REFRESH_TOKEN".equals(exchangeBean.getAction())) {
                refreshToken(exchangeBean.getAction());
            } else if (bean.getCode() == 402) {
                // 402 and 403 both clear the user, drop the push alias, log out of chat and open
                // LoginActivity; only 402 shows a toast first.
                ToastUtils.showTextToast(this,
                        "帐号已过期，请重新登录");
                UserInfoBean.getInstance().clear(this);
                DJWApplication.getInstance().removeJpushAlias();//别名和tag置空
                loginOutIm();
                startActivity(new Intent(this, LoginActivity.class));
            } else if (bean.getCode() == 403) {
                UserInfoBean.getInstance().clear(this);
                DJWApplication.getInstance().removeJpushAlias();
                loginOutIm();
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtils.showTextToast(this,
                    "当前网络不给力,请检查网络后重试");
            notNetWordCommect();
        }

    }

    private void loginIM() {
        // Chat login runs only when a member id is stored, and that id is the chat account name.
        if (!StringUtil.isNull(UserInfoBean.getInstance().getId(this))) {
            EMChatManager.getInstance().login(UserInfoBean.getInstance().getId(this), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // The success callback is posted to the UI thread before it resets the counter
                    // and loads groups and conversations into memory.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            auto_login_time = 0;
                            // 加载所有群组到内存，如果使用了群组的话
                            EMGroupManager.getInstance().loadAllGroups();
                            // 加载所有会话到内存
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
                    // Each failure retries while the counter is below 3, so one call makes at most
                    // four attempts. The counter is not reset after the last failure, so later
                    // calls get no retries until a login succeeds.
                    if (auto_login_time < 3) {
                        auto_login_time++;
                        loginIM();
                    }
                    Log.d("login", "登陆聊天服务器失败！");
                }
            });
        }
    }

    private void loginOutIm() {
        // Logout results are only logged; callers go on to LoginActivity without waiting for this
        // callback.
        EMChatManager.getInstance().logout(new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtil.d("MEChat", "IM登出成功");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("MEChat", "IM登出失败");
            }
        });
    }

    /**
     * 图片加载参数
     */
    public DisplayImageOptions getDisplayImageOptions() {
        // Default avatar options: head_default for loading, empty and failed images, disk cache
        // only, RGB_565 bitmaps, EXIF orientation applied, and a 500 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)
                .showImageForEmptyUri(R.mipmap.head_default)
                .showImageOnFail(R.mipmap.head_default)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500)) // 设置图片显示方式
                .build();
        return options;
    }

    /**
     * 图片加载参数
     *
     * @param type 1.圆形 2.方形
     */
    public DisplayImageOptions getDisplayImageOptions(int type) {
        // Type 1 rounds corners with a radius of 180 pixels. Type 2 uses radius 0, which gives
        // square corners, and a different placeholder.
        if (type == 1) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.head_default)
                    .showImageForEmptyUri(R.mipmap.head_default)
                    .showImageOnFail(R.mipmap.head_default)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(180)) // 设置图片显示方式
                    .build();
        } else if (type == 2) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_gy_image)
                    .showImageForEmptyUri(R.mipmap.icon_gy_image)
                    .showImageOnFail(R.mipmap.icon_gy_image)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(0)) // 设置图片显示方式
                    .build();
        }

        // For any other type nothing is rebuilt, so the last options built are returned, or null
        // if none were built yet.
        return options;
    }

    @Override
    public void finish() {
        super.finish();
        // peekDecorView returns null when the window has no decor yet; in that case there is no
        // token and no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isHideSoft) {
            // Only ACTION_DOWN is checked, and the event is always passed on to super, so the tap
            // still reaches its target after the keyboard is hidden.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isHideInput(v, ev)) {
                    HideSoftInput(v.getWindowToken());
                    // Clearing focus stops the EditText from keeping its cursor after the keyboard
                    // closes.
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否隐藏键盘
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText can lead to hiding; a null or other focused view always returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The bounds are in window coordinates, the same frame as the activity's touch
            // coordinates. For example, a 300x50 field at (100,200) spans x 100..400 and y
            // 200..250, so a tap at (150,220) keeps the keyboard and a tap at (150,300) hides it;
            // a tap exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void HideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so nothing is hidden.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换登录页
     */
    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For EXCEPTION_LOGIN, the logOut extra must also equal EXCEPTION_LOGIN; the stored
            // user is cleared before showAbnormalLoginDialog, so its empty-token check passes.
            if (intent.getAction().equals("EXCEPTION_LOGIN")) {
                if (intent.getStringExtra("logOut").equals("EXCEPTION_LOGIN")) {
                    UserInfoBean.getInstance().clear(BaseFragmentActivity.this);
                    DJWApplication.getInstance().removeJpushAlias();
                    loginOutIm();
                    showAbnormalLoginDialog();
                }
            } else if (intent.getAction().equals("HAVE_LOGIN")) {
                if (abnormalloginDialog != null && abnormalloginDialog.isShowing()) {
                    abnormalloginDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak their window, so both
        // are dismissed first.
        dissmissDialog();
        if (abnormalloginDialog != null && abnormalloginDialog.isShowing()) {
            abnormalloginDialog.dismiss();
        }
        super.onDestroy();
        // The receiver registered in onCreate is released here.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context mContext) {
        int result = 0;
        try {
            // Looks up the system status_bar_height dimension; the method returns 0 when the id is
            // not found or the lookup throws.
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = mContext.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Optional no-network view; a subclass assigns it, and while it is null the show and hide
     * calls do nothing.
     */
    public RelativeLayout noNetworkRl;

    /**
     * Called when there is no connection, on a failed reply, or on an empty reply; a later reply
     * with code 1 hides the view again.
     */
    public void notNetWordCommect() {
        if (noNetworkRl != null) {
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }
}
