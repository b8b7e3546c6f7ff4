/*
 * Account security menu: shows the stored phone number and opens the change-password or
 * change-phone screen from its rows. The title's back button closes it.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.view.base.TitleView;

public class SecurityAccountActivity extends BaseActivity implements View.OnClickListener {
    TitleView mytitleview;
    RelativeLayout passwordRl;
    TextView arrowText1;
    TextView phoneText;
    RelativeLayout phoneRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_account_layout);
        initView();
        // The phone is read from UserInfoBean only in onCreate, so a number changed in
        // ModifiedPhoneActivity does not show until this screen is created again.
        phoneText.setText(UserInfoBean.getInstance().getPhone(this));
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        passwordRl = (RelativeLayout) findViewById(R.id.passwordRl);
        arrowText1 = (TextView) findViewById(R.id.arrowText1);
        phoneText = (TextView) findViewById(R.id.phoneText);
        phoneRl = (RelativeLayout) findViewById(R.id.phoneRl);
        mytitleview.setLeftBtnClickListener(this);
        passwordRl.setOnClickListener(this);
        phoneRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_rl:
                finish();
                break;
            case R.id.passwordRl:
                intent = new Intent(SecurityAccountActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.phoneRl:
                intent = new Intent(SecurityAccountActivity.this, ModifiedPhoneActivity.class);
                startActivity(intent);
                break;
        }

    }
}
