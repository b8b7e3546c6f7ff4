/*
 * Lets the user edit a nickname passed in through the "nick_name" Intent extra and hands the
 * result back to the caller. onCreate fills the edit box, places the cursor and opens the soft
 * keyboard, and the two title buttons each get an instance of the inner listener. Saving returns
 * the trimmed text as the "nickName" extra with RESULT_OK. An empty entry shows a toast and keeps
 * the screen open. The extra is read under "nick_name" but returned under "nickName".
 */
package com.lanlalor.djwplatform.activity.me.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

/**
 * 类描述：修改昵称
 */
public class NickNameActivity extends BaseActivity {

	private TitleView my_titleview;
	private EditText personality_signature_text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nick_name_layout);
		
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		personality_signature_text = (EditText) findViewById(R.id.personality_signature_text);

		personality_signature_text.setText(getIntent().getStringExtra("nick_name"));
		// The cursor index is the trimmed length, so surrounding spaces move it. For example, "
		// ab" has length 4 but trims to 2, so the cursor lands after the two spaces, before "a".
		personality_signature_text.setSelection(personality_signature_text.getText().toString().trim().length());
		Utils.showSoftKeyboard(personality_signature_text);

		// The two listener instances hold no state and behave the same for either button.
		my_titleview.setLeftBtnClickListener(new mOnClickListener());
		my_titleview.setRightBtnClickListener(new mOnClickListener());
	}

	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.left_rl:
				// Leaving without setResult gives the caller the default RESULT_CANCELED.
				finish();
				break;
			case R.id.right_rl://保存
				// The text is trimmed before the check, so an entry of only spaces is checked as
				// an empty string.
				if(!StringUtil.isNull(personality_signature_text.getText().toString().trim())){
					Intent intent = new Intent();
					intent.putExtra("nickName",personality_signature_text.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtils.showTextToast(NickNameActivity.this, "昵称不能为空");
				}
				break;
			default:
				break;
			}
		}
		
	}

}
