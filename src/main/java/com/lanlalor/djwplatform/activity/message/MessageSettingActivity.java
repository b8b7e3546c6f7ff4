/*
 * Shows three switches, each bound to a boolean key in DJWApplication.sharedpre_info and on until
 * the user turns it off. initSwitch ties each switch to its key through the view tag, so the
 * single onCheckedChanged can write whichever switch changed.
 */
package com.lanlalor.djwplatform.activity.message;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.view.base.TitleView;

/**
 * 消息设置: switches for the "system_info" booleans (default true) that MessageServer and
 * JPushReceiver read: noticeVoice (sound), noticeMessage (chat messages), noticeRecruit
 * (recruitment pushes).
 */
public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        TitleView mytitleview = (TitleView) findViewById(R.id.my_titleview);
        mytitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSwitch(R.id.voiceSwitch, "noticeVoice");
        initSwitch(R.id.messageSwitch, "noticeMessage");
        initSwitch(R.id.recruitSwitch, "noticeRecruit");
    }

    private void initSwitch(int id, String key) {
        SwitchCompat switchCompat = (SwitchCompat) findViewById(id);
        switchCompat.setTag(key);
        // The saved state is set before the listener is attached, so loading it writes nothing
        // back.
        switchCompat.setChecked(DJWApplication.sharedpre_info.getBoolean(key, true));
        switchCompat.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key comes from the tag set in initSwitch, and commit stores the change before
        // returning.
        DJWApplication.sharedpre_info.edit().putBoolean((String) buttonView.getTag(), isChecked).commit();
    }
}
