/*
 * Last step of password reset: takes the opt_token issued by PhoneCodeActivity's successful code
 * check, validates a new password typed twice, and sends the token with the password. The reply,
 * tagged "1", always shows the server's message. On success, MainActivity is brought forward with
 * FLAG_ACTIVITY_CLEAR_TOP and a "flag" extra of "1".
 */
package com.lanlalor.djwplatform.activity.me.resetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TitleView myTitleview;
    private TextView resetText;
    private ClearEditText password_edit;
    private ClearEditText again_edit;

    /**
     * Issued by the server after the SMS code check and sent with the new password; no phone
     * number is sent from this screen.
     */
    private String opt_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        initListener();
        opt_token = getIntent().getStringExtra("opt_token");

    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        resetText = (TextView) findViewById(R.id.reset_text);
        password_edit = (ClearEditText) findViewById(R.id.password_edit);
        again_edit = (ClearEditText) findViewById(R.id.again_edit);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_text:

                // Both values are trimmed, so leading and trailing spaces are neither counted nor
                // sent.
                String psd = password_edit.getText().toString().trim();
                String again = again_edit.getText().toString().trim();

                // Checks stop at the first failure: first field present and 6 to 12 characters,
                // second field the same, then equality. For example, "abc12" (5 characters) fails
                // the length check before any comparison.
                if(TextUtils.isEmpty(psd)){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入新密码");
                    return;
                }
                if(psd.length() <6 || psd.length() > 12){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入6至12位密码");
                    return;
                }

                if(TextUtils.isEmpty(again)){
                    ToastUtils.showTextToast(getApplicationContext(),"请再次输入新密码");
                    return;
                }
                if(again.length() <6 || again.length() > 12){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入6至12位密码");
                    return;
                }

                // Compared after trimming, so "abc123" and " abc123" count as equal.
                if(!psd.equals(again)){
                    ToastUtils.showTextToast(getApplicationContext(),"两次输入的密码不一致，请重新输入");
                    return;
                }
                HashMap<String,String> map = new HashMap<>();
                // Only the token and the first password go to the server; the repeat is a local
                // check only.
                map.put("opt_token",opt_token);
                map.put("password",psd);
                goHttp("http://203.0.113.10:8080/esp/api/v1/resetpwd/setting.do","1",map);
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getStatus() < 0)
            return;
        if (exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals(""))
            return;

        if(exchangeBean.getAction().equals("1")){
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());

            // The message is shown on success and failure alike.
            ToastUtils.showTextToast(this,bean.getMsg());
            if(bean.getCode() == 1){
                Intent intent = new Intent(this,MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP finishes the activities above
                // it, including this reset chain, instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("flag","1");
                startActivity(intent);
            }

        }
    }
}
