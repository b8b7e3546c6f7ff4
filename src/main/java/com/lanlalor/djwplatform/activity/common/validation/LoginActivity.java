/*
 * Runs the login screen: it checks the typed phone number and password locally, posts them as
 * action "1" through the inherited goHttp, and handles the reply in the inherited onAfterUIRun
 * hook. On success it saves the review and profile flags. If is_complete is "2" it passes the
 * parsed fields to the personal-data screen; otherwise it stores the full session in UserInfoBean,
 * logs into the chat server and returns to MainActivity. Three exits return to MainActivity: the
 * title back button, the back key and a finished login. Each one sends the same "HAVE_LOGIN"
 * broadcast and starts MainActivity with CLEAR_TOP and flag "2". A global-layout listener lifts
 * the input block while the soft keyboard takes screen height.
 */
package com.lanlalor.djwplatform.activity.common.validation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.me.ImprovePersonalDataActivity;
import com.lanlalor.djwplatform.activity.me.resetpassword.PictureCodeActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private TitleView myTitleview;
    private TextView registerText, forgetPsdText, confirmText;
    private ClearEditText phone_edit, password_edit;
    private LinearLayout scrollview;
    private TextView line;
    private LinearLayout icon_ll;
    /**
     * Counts chat-login retries in the current failure run. onError increments it before each
     * retry, and onSuccess resets it to 0.
     */
    private int auto_login_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initListener();
    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        confirmText = (TextView) findViewById(R.id.confirm_text);
        registerText = (TextView) findViewById(R.id.register_text);
        forgetPsdText = (TextView) findViewById(R.id.forget_psd_text);

        phone_edit = (ClearEditText) findViewById(R.id.phone_edit);
        password_edit = (ClearEditText) findViewById(R.id.password_edit);

        scrollview = (LinearLayout) findViewById(R.id.scrollview);
        line = (TextView) findViewById(R.id.line);
        icon_ll = (LinearLayout) findViewById(R.id.icon_ll);
        // Prefills the phone field with the number saved in UserInfoBean. Only the full-login
        // branch of onAfterUIRun writes that number, not the incomplete-profile branch.
        String phone = UserInfoBean.getInstance().getPhone(getApplicationContext());
        phone_edit.setText(phone);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password_edit.setText("");
                // The broadcast goes out on this exit too, even though no login happened.
                // Receivers therefore see HAVE_LOGIN on every way of leaving this screen toward
                // MainActivity.
                Intent mBroadcast = new Intent();
                mBroadcast.setAction("HAVE_LOGIN");
                sendBroadcast(mBroadcast);
                // 返回到主页面
                Intent it = new Intent(LoginActivity.this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity in the task to the front and removes
                // the activities above it. The finish() that follows also removes this screen if
                // it was not above.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("flag", "2");
                startActivity(it);
                finish();
            }
        });
        registerText.setOnClickListener(this);
        forgetPsdText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // onGlobalLayout then runs after every layout pass of the tree, including the pass caused
        // when the soft keyboard resizes the window.
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_text:// 登陆
                String phone = phone_edit.getText().toString();
                String password = password_edit.getText().toString();

                // The checks run in order and stop at the first failure, so only one toast shows.
                // For example, an empty phone with a 3-character password reports only the missing
                // phone. The length checks count untrimmed characters, while the request below
                // sends trimmed values.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入手机号码");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入密码");
                } else if (phone_edit.getText().toString().length() != 11) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入正确格式的手机号码");
                } else if (password.length() < 6 || password.length() > 12) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入6至12位密码");
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("user_name", phone_edit.getText().toString().trim());
                    map.put("password", password_edit.getText().toString().trim());
                    // Action "1" tags this request. This is the only request the screen sends, so
                    // onAfterUIRun does not check the action id.
                    goHttp("http://203.0.113.10:8080/esp/api/v1/member/login.do", "1", map);
                }
                break;
            // 注册
            case R.id.register_text:
                // Clearing the password before opening another screen means that coming back shows
                // an empty password field.
                password_edit.setText("");
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_psd_text:// 忘记密码
                password_edit.setText("");
                startActivity(new Intent(this, PictureCodeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登录请求的响应处理
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A reply with a negative status or a null or empty body is dropped without any toast.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            // Code 1 means success. Any other code shows the server's msg.
            if (bean.getCode() == 1) {
                // 友盟登录
                MobclickAgent.onProfileSignIn(phone_edit.getText().toString());
                HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),
                        new String[]{"confirmStatus", "member_id", "member_name", "headImageUrl", "access_token"
                                , "refresh_token", "expires_in", "is_complete", "sumMsgCount", "push_key", "real_name"});

                String is_complete = map.get("is_complete");

                // Sets refreshContact in the shared preferences. commit() writes it synchronously
                // before the rest of the handling runs.
                DJWApplication.sharedpre_info.edit().putBoolean("refreshContact", true).commit();
                // These two flags are saved on both branches below. The remaining session fields
                // are saved only when the profile is complete.
                UserInfoBean.getInstance().setConfirm_status(this, map.get("confirmStatus"));// 是否审核通过
                UserInfoBean.getInstance().setIs_complete(this, map.get("is_complete"));// 是否完善信息
                // Adds the typed credentials to the parsed map. Only the is_complete "2" branch
                // passes the map on.
                map.put("phone", phone_edit.getText().toString().trim());
                map.put("password", password_edit.getText().toString().trim());
                // 如果个人信息没有完善
                if (is_complete.equals("2")) {
                    // Incomplete profile: this activity is not finished, so it stays under the
                    // personal-data screen with its password cleared. No token or id is stored on
                    // this path.
                    password_edit.setText("");

                    Intent intent = new Intent(LoginActivity.this, ImprovePersonalDataActivity.class);
                    intent.putExtra("data", map);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else {
                    // 登录成功后保存用户信息
                    UserInfoBean.getInstance().setId(this, map.get("member_id"));// id
                    UserInfoBean.getInstance().setPush_key(this, map.get("push_key"));
                    UserInfoBean.getInstance().setMsgCount(this, map.get("sumMsgCount"));
                    UserInfoBean.getInstance().setNickName(this, map.get("member_name"));// 名字
                    UserInfoBean.getInstance().setHeadUrl(this, map.get("headImageUrl"));// 头像
                    UserInfoBean.getInstance().setAccess_token(this, map.get("access_token"));// access_token
                    UserInfoBean.getInstance().setRefresh_token(this, map.get("refresh_token"));// refresh_token
                    // expires_in arrives as text and is converted to an int by
                    // StringUtil.stringToInt before storing.
                    UserInfoBean.getInstance().setExpires_in(this, StringUtil.stringToInt(map.get("expires_in")));// access_token的有效时间
                    // The phone and password are stored trimmed, matching what was sent in the
                    // request.
                    UserInfoBean.getInstance().setPhone(this, phone_edit.getText().toString().trim());// 手机号码
                    UserInfoBean.getInstance().setPassword(this, password_edit.getText().toString().trim());// 密码
                    UserInfoBean.getInstance().setReal_name(this, map.get("real_name"));// 真实姓名
                    // 设置tag和alis
                    DJWApplication.getInstance().setJpushAlias();
                    // 登录环信系统
                    loginIM();

                    Intent mBroadcast = new Intent();
                    mBroadcast.setAction("HAVE_LOGIN");
                    sendBroadcast(mBroadcast);
                    // 返回到主页面
                    Intent it = new Intent(LoginActivity.this, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("flag", "2");
                    startActivity(it);
                    // finish() after startActivity removes the login screen, so pressing back from
                    // MainActivity does not return here.
                    finish();
                }
            } else {
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    /**
     * 登录到环信系统
     */
    private void loginIM() {
        // 登录到环信服务器
        if (!StringUtil.isNull(UserInfoBean.getInstance().getId(this))) {
            // Uses the member id saved in onAfterUIRun as the chat user name, so this call has to
            // come after setId. If the id is null or empty, as judged by StringUtil.isNull,
            // nothing is attempted.
            EMChatManager.getInstance().login(UserInfoBean.getInstance().getId(this), "<IM_PASSWORD>", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The success callback switches to the UI thread before resetting the counter
                    // and loading the groups and conversations.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting to 0 gives a later failure run its own three retries.
                            auto_login_time = 0;
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.d("login", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress,String status) {
                }

                @Override
                public void onError(int code, String message) {
                    // 失败后最多重试3次
                    if (auto_login_time < 3) {
                        // Each failure while the counter is below 3 increments it and calls
                        // loginIM again. The fourth failure in a row stops, so there are at most
                        // four attempts.
                        auto_login_time++;
                        loginIM();
                    }

                    // This is logged on every failure, including failures that trigger a retry.
                    Log.d("login", "登陆聊天服务器失败！");
                }
            });
        }
    }

    @Override
    public void onGlobalLayout() {
        // 软键盘弹出时上移输入区域
        int heightDiff = scrollview.getRootView().getHeight() - scrollview.getBottom();
        // heightDiff is the root view height minus the container's bottom edge, and more than 100
        // pixels counts as the keyboard being shown. For example, a root of 1920 and a bottom of
        // 1100 give 820, so the five views move up 200 pixels. A smaller gap puts them back at 0.
        // Translation moves only the drawing, not the layout positions.
        if (heightDiff > 100) {
            ViewHelper.setTranslationY(phone_edit, -200);
            ViewHelper.setTranslationY(password_edit, -200);
            ViewHelper.setTranslationY(line, -200);
            ViewHelper.setTranslationY(confirmText, -200);
            ViewHelper.setTranslationY(icon_ll, -200);
        } else {
            ViewHelper.setTranslationY(phone_edit, 0);
            ViewHelper.setTranslationY(password_edit, 0);
            ViewHelper.setTranslationY(line, 0);
            ViewHelper.setTranslationY(confirmText, 0);
            ViewHelper.setTranslationY(icon_ll, 0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key-up with the same exit as the title button, except that
        // the password is not cleared. super.onKeyUp still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mBroadcast = new Intent();
            mBroadcast.setAction("HAVE_LOGIN");
            sendBroadcast(mBroadcast);
            // 返回到主页面
            Intent it = new Intent(LoginActivity.this, MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("flag", "2");
            startActivity(it);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
