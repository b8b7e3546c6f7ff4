/*
 * Shows the name and phone number of a contact passed in the intent and, when the send text is
 * tapped, opens a messaging app addressed to that number with a prefilled invitation. In the
 * message, the inviter is named by their real name when the confirm status is "1" and a real name
 * is set; otherwise their nickname is used, followed by their own phone number.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.view.base.TitleView;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText, phoneText, sendMsgText, explainText;
    private ImageView headImg;
    private TitleView myTitleview;
    /**
     * Set from the intent in initView, and overwritten with the inviter's own name when a message
     * is sent.
     */
    private String contonsName = " ";
    private String contonsMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        initView();
        initListener();

        nameText.setText(contonsName);
        phoneText.setText(contonsMobile);

    }

    private void initView() {
        // Must run before the setText calls in onCreate, because it reads the extras those calls
        // display.
        contonsName = getIntent().getStringExtra("contonsName");
        contonsMobile = getIntent().getStringExtra("mobile");

        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        headImg = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        sendMsgText = (TextView) findViewById(R.id.send_msg_text);
        explainText = (TextView) findViewById(R.id.explain_text);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendMsgText.setOnClickListener(InviteActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg_text:
                // A confirm status of "1" with a non-empty real name uses the real name; every
                // other case falls back to the nickname.
                if (UserInfoBean.getInstance().getConfirm_status(InviteActivity.this).equals("1")) {
                    if (StringUtil.isNull(UserInfoBean.getInstance().getReal_name(InviteActivity.this))) {
                        contonsName = UserInfoBean.getInstance().getNickName(InviteActivity.this);
                    } else {
                        contonsName = UserInfoBean.getInstance().getReal_name(InviteActivity.this);
                    }
                } else {
                    contonsName = UserInfoBean.getInstance().getNickName(InviteActivity.this);
                }
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                // contact's number, and the sms_body extra prefills the text with the inviter's
                // name and phone.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contonsMobile));
                intent.putExtra("sms_body", "【工友通】  " + contonsName + "(" + UserInfoBean.getInstance().getPhone(InviteActivity.this) + ")" + "邀请您加入工友通平台,找工人、找活干就在工友通！www.baidu.com下载，电话：10000000");
                startActivity(intent);

                break;
            default:
                break;
        }
    }

}
