/*
 * Shows two contact counts read from one stats request and opens the matching detail screen when
 * either row is tapped. onCreate finds the views and wires the clicks, then loads only when
 * validationToken(ACTION_STATS) returns true. The answer comes back through onAfterUIRun, which
 * writes both counts into their text views.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class MyContactsActivity extends BaseActivity implements View.OnClickListener {


	private String ACTION_STATS = "action_stats";
	private TitleView myTitleview;
	private LinearLayout oneLl;
	private TextView oneNumText;
	private LinearLayout twoLl;
	private TextView twoNumText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_contacts);
		initView();
		initListener();
		if(validationToken(ACTION_STATS)){
			loadData(ACTION_STATS);
		}
	}

	/**
	 * 查找控件
	 */
	private void initView() {
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		oneLl = (LinearLayout) findViewById(R.id.one_ll);
		oneNumText = (TextView) findViewById(R.id.one_num_text);
		twoLl = (LinearLayout) findViewById(R.id.two_ll);
		twoNumText = (TextView) findViewById(R.id.two_num_text);
	}

	/**
	 * 设置点击事件
	 */
	private void initListener() {
		myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oneLl.setOnClickListener(this);
		twoLl.setOnClickListener(this);
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// The mark argument is not checked, so every call sends the same stats request carrying
		// only the access token.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("access_token",UserInfoBean.getInstance().getAccess_token(this));
		goHttp("http://203.0.113.10:8080/esp/api/v1/network/stats.do",ACTION_STATS,map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The first row opens OneContactsActivity and the second opens TwoContactsActivity;
			// neither is started with extras.
			case R.id.one_ll:
				startActivity(new Intent(this,OneContactsActivity.class));
				break;
			case R.id.two_ll:
				startActivity(new Intent(this,TwoContactsActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// A negative status, empty content or a code other than 1 leaves both counts as they were.
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals(""))
				return;
			ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if (returnBean.getCode() == 1) {
				if(exchangeBean.getAction().equals(ACTION_STATS)){
					// Both counts come from the same answer under the keys onceCount and
					// bidsCount, and each is shown with a 人 suffix, so 5 is shown as 5人.
					HashMap<String,String> hashMap = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[]{"onceCount","bidsCount"});
					oneNumText.setText(hashMap.get("onceCount")+"人");
					twoNumText.setText(hashMap.get("bidsCount")+"人");
				}
			}
		}
	}
}
