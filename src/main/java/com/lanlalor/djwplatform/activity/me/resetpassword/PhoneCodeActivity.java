/*
 * Second step of password reset: shows the phone number handed over by PictureCodeActivity, asks
 * the server to text a code using the opt_token from that step, and checks the code the user
 * types. Requests are tagged "1" for sending and "2" for checking, and onAfterUIRun routes replies
 * by that tag. A successful send disables the resend button and starts a 59-second Handler
 * countdown that shares btnTime. A successful check opens ResetPasswordActivity with the new
 * opt_token returned by the server, and onDestroy stops the countdown.
 */
package com.lanlalor.djwplatform.activity.me.resetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class PhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    private TitleView myTitleview;
    private TextView phoneText;
    private TextView getcodeText;
    private TextView nextText;
    private EditText code_edit;

    /**
     * Token from the picture-code step, used only to request the SMS; the check request sends the
     * phone number instead.
     */
    private String opt_token;
    private String phone;
    private int btnTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_code);
        initView();
        initListener();
        opt_token = getIntent().getStringExtra("opt_token");
        phone = getIntent().getStringExtra("phone");

        // If the "phone" extra is missing, string concatenation shows the text "null".
        phoneText.setText("注册手机号"+phone);
    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        phoneText = (TextView) findViewById(R.id.phone_text);
        getcodeText = (TextView) findViewById(R.id.getcode_text);
        nextText = (TextView) findViewById(R.id.next_text);
        code_edit = (EditText) findViewById(R.id.code_edit);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextText.setOnClickListener(this);
        getcodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode_text:
                HashMap<String,String> map1 = new HashMap<>();
                map1.put("opt_token",opt_token);
                // There is no local guard here: each tap sends a request until a successful reply
                // disables the button.
                goHttp("http://203.0.113.10:8080/esp/api/v1/resetpwd/sendvalidcode.do","1",map1);

                break;
            case R.id.next_text:
                String code = code_edit.getText().toString().trim();
                // Only emptiness is checked here; the server decides whether the code is correct.
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入验证码");
                    return;
                }
                HashMap<String,String> map = new HashMap<>();
                map.put("mobile",phone);
                map.put("valid_code",code);
                // Sends the phone number with the code; a successful reply tagged "2" carries the
                // next opt_token.
                goHttp("http://203.0.113.10:8080/esp/api/v1/resetpwd/checkvalidcode.do","2",map);
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Failed exchanges and empty bodies are ignored without feedback.
        if (exchangeBean.getStatus() < 0)
            return;
        if (exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals(""))
            return;

        if(exchangeBean.getAction().equals("1")){
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if(bean.getCode() == 1){
                getcodeText.setEnabled(false);
                btnTime = 59;
                // Starts the countdown at once; see handleMessage for the 59-to-1 sequence.
                handler.sendEmptyMessage(0);
                phoneText.setText("已向手机号"+phone+"发送了验证码");
            }else{
                ToastUtils.showTextToast(this,bean.getMsg());
            }
        }else if(exchangeBean.getAction().equals("2")){
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if(bean.getCode() == 1){
                // Only opt_token is extracted. It is passed to the next screen and does not
                // replace this activity's own opt_token field.
                HashMap<String, String> datas = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[] { "opt_token" });
                Intent intent = new Intent(this,ResetPasswordActivity.class);
                intent.putExtra("opt_token",datas.get("opt_token"));
                // This screen is not finished, so it stays on the back stack under
                // ResetPasswordActivity.
                startActivity(intent);
            }else{
                ToastUtils.showTextToast(this,bean.getMsg());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so the loop stops along with the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 设置倒计时
    private Handler handler = new Handler() {
        // Shows btnTime, re-posts itself a second later and decrements. When btnTime reaches 0,
        // the next message re-enables the button with the resend label.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (btnTime > 0) {
                        getcodeText.setText(btnTime+ "s后重新发送");
                        handler.sendEmptyMessageDelayed(0, 1000);
                        btnTime--;
                    } else {
                        getcodeText.setEnabled(true);
                        getcodeText.setText("重发验证码");
                    }

                    break;
                default:

                    break;
            }
        }
    };
}
