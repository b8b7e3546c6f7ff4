/*
 * Shows a full-screen guide made of two local images plus an inflated last page whose button opens
 * MainActivity and finishes this activity. Each time the activity becomes visible it writes
 * "FIRST_INTO" as "1" into the system_info preferences. The back key is not passed to the base
 * class.
 */
package com.lanlalor.djwplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltetra.common.utils.SharedPreferenceUtils;
import com.teltetra.view.base.ImageBrowseView;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;

public class NavigationActivity extends Activity{

    private TextView experienceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before the setContentView call at the
        // end, which requestWindowFeature requires.
        super.onCreate(savedInstanceState);
        // 去掉Activity上面的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageBrowseView imageBrowseView = new ImageBrowseView(this);
        // 引导页见面
        View view = LayoutInflater.from(this).inflate(R.layout.last_nav_latyout, null);
        experienceBtn = (TextView) view.findViewById(R.id.experienceBtn);
        imageBrowseView.setNavigationLastView(view);
        imageBrowseView.setMarkResId(R.drawable.btn_tab_select);
        experienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the start takes the guide off the back stack.
                startActivity(new Intent(NavigationActivity.this, MainActivity.class));
                finish();
            }
        });
        // 加载本地资源图片组
        imageBrowseView.loadData("1", new int[]{R.mipmap.guide1,R.mipmap.guide2});
        setContentView(imageBrowseView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the marker is written even if the user never reaches the last
        // page.
        SharedPreferenceUtils.getInstance().put(this, DJWApplication.SHAREDPRE_SYSTEM, "FIRST_INTO", "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false here without calling super skips the base class's own handling of
            // the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
