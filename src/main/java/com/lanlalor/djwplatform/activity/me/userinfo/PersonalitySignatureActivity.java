/*
 * Lets the user edit a personal signature passed in through the "signature" Intent extra and
 * returns it under the same key. onCreate fills the edit box, places the cursor and opens the soft
 * keyboard, and both title buttons use the inner listener. Save returns the trimmed text with
 * RESULT_OK and closes the screen. An empty entry shows a toast and keeps the screen open, and
 * back closes it without a result.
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
 * 类描述：修改个性签名
 */
public class PersonalitySignatureActivity extends BaseActivity {

	private TitleView my_titleview;
	private EditText personalitySignatureText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personality_signature_layout);
		
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		personalitySignatureText = (EditText) findViewById(R.id.personality_signature_text);
		
		personalitySignatureText.setText(getIntent().getStringExtra("signature"));
		// The cursor goes to the trimmed length, not the full length. For example, " hi " has
		// length 4 but trims to 2, so the cursor sits before "i".
		personalitySignatureText.setSelection(personalitySignatureText.getText().toString().trim().length());
		Utils.showSoftKeyboard(personalitySignatureText);

		my_titleview.setLeftBtnClickListener(new mOnClickListener());
		my_titleview.setRightBtnClickListener(new mOnClickListener());
	}

	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.left_rl:
				// No setResult here, so the caller receives RESULT_CANCELED.
				finish();
				break;
			case R.id.right_rl://保存
				// The text is trimmed first, so an entry of only spaces counts as empty and is
				// refused.
				if(!StringUtil.isNull(personalitySignatureText.getText().toString().trim())){
					Intent intent = new Intent();
					// Returned under the same key it was read from in onCreate.
					intent.putExtra("signature",personalitySignatureText.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtils.showTextToast(PersonalitySignatureActivity.this, "个性签名不能为空");
				}
				break;
			default:
				break;
			}
		}
		
	}

}
