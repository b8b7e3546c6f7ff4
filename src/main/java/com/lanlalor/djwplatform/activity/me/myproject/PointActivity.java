/*
 * Lists the members tied to one bid and bid detail, whose ids arrive as intent extras, in pages of
 * 20. onCreate loads the first page, and onAfterUIRun converts each returned member map into a
 * FriendBean and advances current_page. The refresh text and end text request further pages.
 * Tapping a row or its head image opens that member's profile with the bid ids, and the title's
 * right button opens contact selection to invite workers to the same bid.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myteam.ChooseContactsActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.WorkMessageAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 指工友点起
 * 
 */

public class PointActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Action mark shared by loadData and onAfterUIRun to match the member request with its reply.
	 */
	private String ACTON_POINT_MEMBERS = "ACTON_POINT_MEMBERS";

	ListView messageListview;
	TitleView mytitleview;
	TextView endText;
	RelativeLayout changeRl;
	private TextView refreshText;
	private RelativeLayout noContentRl;

	private WorkMessageAdapter workMessageAdapter;
	private ArrayList<FriendBean> workList;
	private String bidsId, bidsDetailId;
	/**
	 * Next page to request; onAfterUIRun raises it after every successful reply, so a value of 1
	 * means no page has arrived yet.
	 */
	private int current_page = 1;
	private boolean isBottom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_layout);
		initView();
		workList = new ArrayList<FriendBean>();
		bidsId = getIntent().getStringExtra("bidsId");
		bidsDetailId = getIntent().getStringExtra("bidsDetailId");
		workMessageAdapter = new WorkMessageAdapter("4", workList, this);
		messageListview.setAdapter(workMessageAdapter);
		if (validationToken(ACTON_POINT_MEMBERS)) {
			loadData(ACTON_POINT_MEMBERS);
		}

	}

	private void initView() {
		mytitleview = ((TitleView) findViewById(R.id.my_titleview));
		endText = (TextView) findViewById(R.id.endText);
		changeRl = (RelativeLayout) findViewById(R.id.changeRl);
		messageListview = (ListView) findViewById(R.id.messageListview);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);

		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		messageListview.setOnItemClickListener(this);
		endText.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals(ACTON_POINT_MEMBERS)) {
			HashMap<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			loginParams.put("page", "" + current_page);
			loginParams.put("page", "" + current_page);
			loginParams.put("bids_id", bidsId);
			loginParams.put("bids_detail_id", bidsDetailId);
			loginParams.put("pageSize", "20");

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/point_members.do", ACTON_POINT_MEMBERS,
					loginParams);
		}
	}
	
	@Override
	public void onRefresh() {
		if (validationToken(ACTON_POINT_MEMBERS)) {
			current_page = 0;
			loadData(ACTON_POINT_MEMBERS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The refresh text and the end text follow the same rule. Without a network they show the
		// no-network state; with nothing loaded yet (current_page 1) they retry; with at least 20
		// rows they fetch the next page; otherwise they tell the user there are no new contacts.
		// Example: after one full page, current_page is 2 and workList holds 20, so a tap requests
		// page 2.
		case R.id.refreshText:
			if (!NetWorkUtils.isNetworkConnected(this)) {
				notNetWordCommect();
			} else if(current_page == 1){
				if (validationToken(ACTON_POINT_MEMBERS)) {
					loadData(ACTON_POINT_MEMBERS);
				}
			} else if(workList.size() >= 20){
				if (validationToken(ACTON_POINT_MEMBERS)) {
					loadData(ACTON_POINT_MEMBERS);
				}
			} else{
				ToastUtils.showTextToast(this, "无最新联系人");
			}
			break;
		case R.id.headImg:
			// The tapped head image's tag holds its row index in workList.
			int pos = (Integer) v.getTag();
			Intent turn = new Intent(this, HisInfoActivity.class);
			turn.putExtra("memberId", workList.get(pos).getMemberId());
			turn.putExtra("fromPoint", "1");
			turn.putExtra("isRecruit", "1");
			turn.putExtra("bidsId", bidsId);
			turn.putExtra("bidsDetailId", bidsDetailId);
			startActivity(turn);
			break;
		case R.id.left_rl:
			finish();
			break;
		case R.id.right_rl:
			// Opens contact selection in invite mode for the same bid and bid detail.
			Intent intent = new Intent(this, ChooseContactsActivity.class);
			intent.putExtra("bidsId", bidsId);
			intent.putExtra("bidsDetailId", bidsDetailId);
			intent.putExtra("flag",ChooseContactsActivity.ACTION_INVITE_WORK);
			startActivity(intent);
			break;
		case R.id.endText:
			if (!NetWorkUtils.isNetworkConnected(this)) {
				notNetWordCommect();
			} else if(current_page == 1){
				if (validationToken(ACTON_POINT_MEMBERS)) {
					loadData(ACTON_POINT_MEMBERS);
				}
			} else if(workList.size() >= 20){
				if (validationToken(ACTON_POINT_MEMBERS)) {
					loadData(ACTON_POINT_MEMBERS);
				}
			} else{
				ToastUtils.showTextToast(this, "无最新联系人");
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped member's profile, passing "1" for both fromPoint and isRecruit, plus
		// the bid ids.
		Intent turn = new Intent(this, HisInfoActivity.class);
		turn.putExtra("memberId", workList.get(position).getMemberId());
		turn.putExtra("fromPoint", "1");
		turn.putExtra("isRecruit", "1");
		turn.putExtra("bidsId", bidsId);
		turn.putExtra("bidsDetailId", bidsDetailId);
		startActivity(turn);

	}

	@Override
	public void onAfterUIRun(ExchangeBean res) {
		super.onAfterUIRun(res);

		// Failed exchanges and empty bodies are dropped without any message.
		if (res.getStatus() < 0
				|| res.getCallBackContent() == null
				|| res.getCallBackContent().equals(""))
			return;

		ReturnBean returnbean = DataUtils.parseReturnData(res
				.getCallBackContent());

		if (returnbean.getCode() == 1) {
			if (res.getAction().equals(ACTON_POINT_MEMBERS)) {
				// A reply for page 1 or lower replaces the list; later pages are appended.
				if (current_page <= 1) {
					workList.clear();
				}
				ArrayList<HashMap<String, String>> contactsList = new ArrayList<HashMap<String, String>>();
				DataUtils
						.parseList(contactsList,"members",res.getCallBackContent(),
								new String[] { "nickName", "id",
										"memWorkSkillIcon", "isVip", "age", "nativePlaceName",
										"localPlaceName" ,"realName","headImageUrl",
										"confirmStatus","memberId"});
				// Copies each member map into a FriendBean; the nativePlaceName field is stored as
				// the native city name.
				for (int i = 0; i < contactsList.size(); i++) {
					FriendBean bean = new FriendBean();
					bean.setRealName(contactsList.get(i).get("realName"));
					bean.setHeadImgUrl(contactsList.get(i).get("headImageUrl"));
					bean.setConfirmStatus(contactsList.get(i).get("confirmStatus"));
					bean.setAge(contactsList.get(i).get("age"));
					bean.setMemWorkSkillIcon(contactsList.get(i).get("memWorkSkillIcon"));
					bean.setLocalPlaceName(contactsList.get(i).get("localPlaceName"));
					bean.setMemberId(contactsList.get(i).get("memberId"));
					bean.setNativeCityName(contactsList.get(i).get("nativePlaceName"));
					bean.setIsVip(contactsList.get(i).get("isVip"));
					bean.setNickName(contactsList.get(i).get("nickName"));
					workList.add(bean);
				}
				// current_page has not been raised yet at this point, so the empty panel appears
				// only for an empty first page.
				if (current_page == 1 && workList.size() == 0) {
					noContentRl.setVisibility(View.VISIBLE);
				}else{
					noContentRl.setVisibility(View.GONE);
				}
				// The page counter moves on after every successful reply, whatever its row count.
				current_page++;
				workMessageAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showTextToast(PointActivity.this, returnbean.getMsg());
		}
	}

	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		noContentRl.setVisibility(View.GONE);
		if(workList.size() > 0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
