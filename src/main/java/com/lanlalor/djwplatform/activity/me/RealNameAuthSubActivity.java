/*
 * Shows the outcome of a verification request and routes the user onward. The "type" extra picks
 * the view: absent shows the submit time, "1" shows under review, and any other value shows a
 * failure with a reapply button. In the "2" case, leaving sends the reset request and returns a
 * result to the caller. Otherwise leaving clears back to MainActivity.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.common.utils.DateUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class RealNameAuthSubActivity extends BaseActivity {

    private Button back_btn;
    private TitleView my_titleview;
    private Button rapid_audit_channel_btn;
    private TextView submit_time;
    private ImageView submitImg;
    private TextView submitText;
    /**
     * Stays "1" when the intent has no "type" extra, so the click branches for "2" are taken only
     * when the caller passed "2" explicitly.
     */
    private String type = "1";//1首次实名2二次实名(再次申请)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_auth_sub_layout);
        back_btn = (Button) findViewById(R.id.back_btn);
        my_titleview = (TitleView) findViewById(R.id.my_titleview);
        rapid_audit_channel_btn = (Button) findViewById(R.id.rapid_audit_channel_btn);
        submit_time = (TextView) findViewById(R.id.submit_time);
        submitImg = (ImageView) findViewById(R.id.submitImg);
        submitText = (TextView) findViewById(R.id.submitText);
        // Only the path with no "type" extra sets the submit time, formatted as HH:mm:ss from the
        // current clock.
        if (!StringUtil.isNull(getIntent().getStringExtra("type"))) {

            type = getIntent().getStringExtra("type");
            if (type.equals("1")) {
                submitImg.setImageResource(R.mipmap.hint_ok);
                submitText.setText("已提交，正在审核中...");
            } else {
                submitImg.setImageResource(R.mipmap.hint_no);
                submitText.setText("您的实名认证审核失败！\n\n照片不清晰，身份信息无法识别");
                rapid_audit_channel_btn.setText("重新申请");
                rapid_audit_channel_btn.setBackgroundResource(R.drawable.btn_yellow_select);
            }
        } else {
            submit_time.setText("提交时间：" + DateUtils.getCurrentTimeString("HH:mm:ss"));
        }

        back_btn.setOnClickListener(new mOnClickListener());
        rapid_audit_channel_btn.setOnClickListener(new mOnClickListener());
        my_titleview.setLeftBtnClickListener(new mOnClickListener());
    }

    private String ACTION_RESET_CERTAPPLY = "ACTION_RESET_CERTAPPLY";

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_RESET_CERTAPPLY)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/reset_certapply.do", ACTION_RESET_CERTAPPLY, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 from RealNameAuthActivity (it sets 20 when its own status screen returns) is
        // passed on, so the whole chain closes back to the first caller.
        if (resultCode == 20) {
            setResult(20);
            finish();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean eb) {
        super.onAfterUIRun(eb);
        // Parses the response when the status is non-negative and the body non-empty, but a
        // success code causes no further action here.
        if (eb.getStatus() >= 0 && eb.getCallBackContent() != null
                && !eb.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(eb.getCallBackContent());
            if (bean.getCode() == 1) {
            }
        }
    }

    private class mOnClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_rl:
                    // For type "2" the title back button sends the reset request if
                    // validationToken allows it, then returns result 20 so the caller closes as
                    // well.
                    if (type.equals("2")) {
                        setDialogIsShow(false);
                        if (validationToken(ACTION_RESET_CERTAPPLY))
                            loadData(ACTION_RESET_CERTAPPLY);
                        setResult(20);
                        finish();
                    } else {
                        intent = new Intent(RealNameAuthSubActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing
                        // MainActivity in the task, and "flag" "3" is read by MainActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("flag", "3");
                        startActivity(intent);
                    }
                    break;
                case R.id.back_btn:
                    if (type.equals("2")) {
                        if (validationToken(ACTION_RESET_CERTAPPLY))
                            loadData(ACTION_RESET_CERTAPPLY);
                        // The bottom back button returns RESULT_OK rather than 20, so
                        // RealNameAuthActivity's request-code-4 branch still closes it while this
                        // file's own resultCode == 20 check would not.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        intent = new Intent(RealNameAuthSubActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("flag", "3");
                        startActivity(intent);
                    }

                    break;
                case R.id.rapid_audit_channel_btn:
                    // For type "2" the button reapplies by opening the photo screen for a result;
                    // otherwise it opens RapidAuditChannelActivity and closes this screen straight
                    // away.
                    if (type.equals("2")) {
                        intent = new Intent(RealNameAuthSubActivity.this, RealNameAuthActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        intent = new Intent(RealNameAuthSubActivity.this, RapidAuditChannelActivity.class);
                        startActivityForResult(intent, 1);
                        finish();
                    }


                    break;
                default:
                    break;
            }
        }
    }

}
