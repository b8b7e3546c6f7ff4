/*
 * Sends a friend request to the member whose id came in on the launching Intent, using the typed
 * text as the reason. The left title button closes the screen. The right button first checks the
 * token with validationToken, then calls loadData, which posts the access token, the target id and
 * the trimmed reason through goHttp. The reply arrives in onAfterUIRun: a parsed code of 1 shows a
 * success toast and closes the screen, and any other code shows the server's message.
 */
package com.lanlalor.djwplatform.activity.me.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	
	TitleView mytitleview;
	EditText friendEdit;
	//被申请方
	private String accept_member_id = "";
	/**
	 * Tag given to validationToken and goHttp so the reply can be matched to this request.
	 */
	private String ACTION_ADD_FRIEND = "add_friend";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_layout);
		initView();
	}

	private void initView() {
		accept_member_id = getIntent().getStringExtra("accept_member_id");
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		friendEdit = (EditText) findViewById(R.id.friendEdit);
		
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_rl:
				finish();
				break;
			case R.id.right_rl:
				if (validationToken(ACTION_ADD_FRIEND)) {
					loadData(ACTION_ADD_FRIEND);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void loadData(String mark) {
		
		// mark is not checked, so every call builds the same add-friend request.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		map.put("accept_member_id", accept_member_id);
		map.put("apply_reason", friendEdit.getText().toString().trim());
		goHttp("http://203.0.113.1:8080/esp/api/v1/contact/addfriend.do", ACTION_ADD_FRIEND, map);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A reply with a negative status, or with null or empty content, ends here without any
		// message to the user.
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if(bean.getCode() == 1){
					ToastUtils.showTextToast(this, "发送好友申请成功");
					finish();
				}else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			}
		}
	}

}
