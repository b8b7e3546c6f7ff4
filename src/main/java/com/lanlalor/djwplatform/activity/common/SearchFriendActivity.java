/*
 * Looks up one user by the mobile number typed into the search box and shows that user as a
 * tappable row. Pressing Enter checks the text, hides the keyboard and, if validationToken allows
 * it, calls loadData, which sends the token and number through goHttp. The reply arrives in
 * onAfterUIRun, which fills the hashMap field and the row's views. Tapping the row then reads
 * memberId from that same hashMap to open HisInfoActivity, so the row is only useful after a
 * search has succeeded.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索好友Activity
 */
public class SearchFriendActivity extends BaseActivity implements
		View.OnKeyListener, View.OnClickListener{
	/**
	 * Action tag passed to goHttp and validationToken; it marks this request so its reply can be
	 * told apart.
	 */
	private String ACTION_SEARCH_FRIENDS = "search_friends";
	private TitleView myTitleview;
	private EditText search_edit;
	private RelativeLayout user_info_rl;
	private ImageView userHeadImg;
	private TextView userNameText;
	private TextView userSignatureText;
	/**
	 * Fields of the last member found, keyed by the names requested in onAfterUIRun; null until a
	 * search succeeds, and null again when a reply carries no member.
	 */
	private HashMap<String, String> hashMap;
	private ArrayList<HashMap<String, String>> list;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		// initView has to run first, because initListener attaches listeners to the views it looks
		// up. Nothing is loaded here; the first request waits for the user to press Enter.
		initView();
		initListener();
	}



	private void initView() {
		user_info_rl = (RelativeLayout) findViewById(R.id.user_info_rl);
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		search_edit = (EditText) findViewById(R.id.search_edit);
		userHeadImg = (ImageView) findViewById(R.id.user_head_img);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		userSignatureText = (TextView) findViewById(R.id.user_signature_text);

	}

	private void initListener() {
		myTitleview.setLeftBtnClickListener(SearchFriendActivity.this);
		search_edit.setOnKeyListener(this);
		user_info_rl.setOnClickListener(this);

	}

	@Override
	public void loadData(String mark) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		map.put("mobile", search_edit.getText().toString().trim());
		goHttp("http://203.0.113.10:8080/esp/api/v1/contact/search_friends.do",ACTION_SEARCH_FRIENDS, map);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_info_rl:
			Intent intent=new Intent(this,HisInfoActivity.class);
			intent.putExtra("memberId", hashMap.get("memberId"));
			// The flag is sent as the string "2", not as an int extra.
			intent.putExtra("isRecruit", "2");
			startActivity(intent);
			break;
		case R.id.left_rl:
			SearchFriendActivity.this.finish();
			break;
		}

	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isStop = false;
		// Only the key-down half of Enter is handled, so one press sends one request rather than
		// two.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			String search_key = search_edit.getText().toString().trim();
			if (TextUtils.isEmpty(search_key)) {
				ToastUtils.showTextToast(SearchFriendActivity.this, "请输入搜索关键字");
			} else {
				// 隱藏輸入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				if(validationToken(ACTION_SEARCH_FRIENDS)){				
					loadData(ACTION_SEARCH_FRIENDS);
				}
			}
			// Enter is consumed even when the box is empty, so the EditText never receives the
			// Enter key itself.
			isStop = true;
		}
		return isStop;
	}

	@Override
	public void onAfterUIRun(ExchangeBean e) {
		super.onAfterUIRun(e);
		// A negative status or an empty body returns early and leaves the previous result row as
		// it was.
		if (e.getStatus() < 0 || e.getCallBackContent() == null
				|| e.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean b = DataUtils.parseReturnData(e.getCallBackContent());
		if (b.getCode() == 1) {
			hashMap=DataUtils.parseDoubleDatas(e.getCallBackContent(), "member", new String[] { "memberId",
					"nickName", "memDesc", "headImageUrl", "confirmStatus",
					"isVip" });
			if (hashMap== null) {
				user_info_rl.setVisibility(View.GONE);
			} else {
				user_info_rl.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(hashMap.get("headImageUrl"),
						userHeadImg,
						getDisplayImageOptions(1));
				// The description can arrive as the text "null"; that is treated like an empty
				// value and replaced by a placeholder signature.
				if(TextUtils.isEmpty(hashMap.get("memDesc"))||hashMap.get("memDesc").equals("null")){
					userSignatureText.setText("这个人很懒，什么都没留下.....");
				}else{
					userSignatureText.setText(hashMap.get("memDesc"));
				}
				userNameText.setText(hashMap.get("nickName"));
				
			}
		} else {
			ToastUtils.showTextToast(SearchFriendActivity.this, b.getMsg());
		}
	}

}
