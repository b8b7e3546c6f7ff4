/*
 * Shows a full-screen splash image, then waits two seconds on a background thread before opening
 * MainActivity, or NavigationActivity unless the stored FIRST_INTO value equals "1", and finishes
 * itself. onDestroy interrupts that thread, so an activity destroyed during the wait starts no
 * next screen.
 */
package com.lanlalor.djwplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teltetra.common.utils.SharedPreferenceUtils;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.UserInfoBean;

public class WelcomeActivity extends Activity {
	/**
	 * Kept as a field so onDestroy can interrupt the two-second wait; it is assigned once in
	 * onCreate.
	 */
	private Thread mSplashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView imgView = new ImageView(this);
		imgView.setImageResource(R.mipmap.test_1080_1920);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imgView);

		// Show the splash for two seconds, then open the main screen or, on first launch, the navigation screen
		mSplashThread = new Thread() {
			@Override
			public void run() {
				// commit() writes synchronously, and here that happens on the splash thread before
				// the wait begins.
				DJWApplication.sharedpre_info.edit().putBoolean("refreshContact", true).commit();
				// The push alias is removed only when the stored access token is null or empty.
				if (TextUtils.isEmpty(UserInfoBean.getInstance().getAccess_token(WelcomeActivity.this))) {
					DJWApplication.getInstance().removeJpushAlias();
				}

				try {
					Thread.sleep(2000);
					String isFirstInto = SharedPreferenceUtils.getInstance().getString(WelcomeActivity.this,
							"system_info", "FIRST_INTO");

					if (isFirstInto != null && isFirstInto.equals("1")) {
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					} else {
						startActivity(new Intent(WelcomeActivity.this, NavigationActivity.class));
					}
					WelcomeActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		mSplashThread.start();
	}

	@Override
	protected void onDestroy() {
		if (mSplashThread != null) {
			mSplashThread.interrupt();
		}
		super.onDestroy();
	}

}
