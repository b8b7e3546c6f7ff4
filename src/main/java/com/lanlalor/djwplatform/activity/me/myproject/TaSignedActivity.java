/*
 * Shows one bid application to the user, lets them choose a pricing method and price, and sends a
 * hiring offer for it. onCreate reads the intent extras in initView, wires the drawer in
 * initFragment, then requests the application detail. Each request goes out through loadData and
 * comes back in onAfterUIRun under the same action tag. A successful detail response caches
 * applyStatus, memberId and related fields, binds them in setData and then requests the
 * pricing-method list that fills the drawer. applyStatus "3" marks a signed application: the price
 * fields lock and no offer can be sent.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.validation.RegisterProtocolActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

// 用于查看被邀请人签订合约
public class TaSignedActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// 工人类型
	public static final String ACTION_WORKER = "ACTION_WORKER";

	// 工班类型
	public static final String ACTION_GROUP = "ACTION_GROUP";

	/**
	 * The launching intent must supply a "type" extra, because initView overwrites this default
	 * with it and then calls equals on it; any value other than ACTION_WORKER is shown as a crew.
	 */
	private String type = ACTION_WORKER;

	private RecruitTypeFragment recruitTypeFragment;

	/**
	 * Each action string is both the key passed to loadData and the action name checked in
	 * onAfterUIRun, so the two must stay the same.
	 */
	private String ACTION_GET_BIDAPPLY_DETAIL = "get_bidapply_detail";

	private String ACTION_SETTLE_WAY = "SETTLE_WAY";

	private String ACTION_SEND_OFFER = "send_offer";
	// 拿到合同
	private String ACTION_BIDCONTRACT_DETAIL = "bidcontract_detail";

	TitleView mytitleview;

	TextView text, sendText;
	// 计价方式选择
	private ArrayList<HashMap<String, String>> settlewayList;
	// 结算方式ID
	private String settle_way_id = "";

	/**
	 * Comes from the "bid_apply_id" intent extra and is sent with the detail request and the offer
	 * request.
	 */
	private String bid_apply_id = "";

	/**
	 * Set only from the detail response. Before it arrives, the onClick guards on
	 * StringUtil.isNull keep the price drawer and the send button inactive. "3" means already
	 * signed.
	 */
	private String applyStatus = "";

	/**
	 * memberId, realName and headImgUrl are cached from the detail response so that the avatar and
	 * message clicks can open the profile and chat screens.
	 */
	private String memberId = "";

	private String realName = "";

	private String headImgUrl = "";

	/**
	 * Passed as the "id" extra when the project row opens ProjectDetailActivity.
	 */
	private String projectId = "";
	// isDemand 是否是需求量 1 -是 0 - 供应量
	private String isDemand = "1";
	// 是否是好友 1 -是 2 - 不是
	private String isFriend = "2";
	TextView line;
	private TextView admissiontimetext;
	private TextView employmentareatext;
	private TextView workinglifetext;
	private TextView skillleveltext;
	private TextView classorigintext;
	CheckBox cluseCheck;
	TextView cluseText;
	private TextView projectdurationtext;
	private LinearLayout agreementll;
	RelativeLayout projectRl, priceRl;
	EditText myPriceEdit;
	TextView priceTypeText, priceArrowText;
	LinearLayout scaleLl;
	TextView scaleText;
	// 籍贯
	private TextView nativeText;
	// 技能等级/ 过往类型
	private TextView levelText;
	// 工作年限/ 班组容量
	private TextView workText;
	private RelativeLayout actionRl;
	// 工人/工班标签
	private TextView typeText;
	// 头像
	private ImageView headImg;
	// V标
	private ImageView levelImg;
	// 名字
	private TextView nameText;
	// 年龄
	private TextView ageText;
	// 籍贯
	private TextView penetrationText;
	// 项目名称
	private TextView projectNameText;
	// 现居地
	private TextView addressText;
	// 报价时间
	private TextView timeText;
	// 项目地址
	private TextView projectAddressText;
	// 应工工种
	private TextView workersText;
	// 状态
	private TextView statueText;
	// 留言
	private TextView messageText;
	// 工人技能等级
	private ImageView skillImg;
	// 评分
	private TextView scoreText;

	/**
	 * Order matters here: views must be bound before initFragment sets priceTypeText from the
	 * drawer callback, and settlewayList must exist before the pricing-method response is parsed
	 * into it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta_signed_layout);
		initView();
		initFragment();
		settlewayList = new ArrayList<HashMap<String, String>>();
		if (validationToken(ACTION_GET_BIDAPPLY_DETAIL))
			loadData(ACTION_GET_BIDAPPLY_DETAIL);

	}

	/**
	 * Reads the intent extras and binds every view. It then sets the labels for demand or supply
	 * and for worker or crew, and registers this activity as the click listener.
	 */
	private void initView() {
		bid_apply_id = getIntent().getStringExtra("bid_apply_id");

		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		sendText = (TextView) findViewById(R.id.sendText);
		actionRl = (RelativeLayout) findViewById(R.id.actionRl);
		headImg = (ImageView) findViewById(R.id.headImg);
		levelImg = (ImageView) findViewById(R.id.levelImg);
		nameText = (TextView) findViewById(R.id.nameText);
		ageText = (TextView) findViewById(R.id.ageText);
		penetrationText = (TextView) findViewById(R.id.penetrationText);
		projectNameText = (TextView) findViewById(R.id.projectNameText);
		addressText = (TextView) findViewById(R.id.addressText);
		timeText = (TextView) findViewById(R.id.timeText);
		projectAddressText = (TextView) findViewById(R.id.projectAddressText);
		typeText = (TextView) findViewById(R.id.typeText);
		workersText = (TextView) findViewById(R.id.workersText);
		statueText = (TextView) findViewById(R.id.statueText);
		messageText = (TextView) findViewById(R.id.messageText);
		projectRl = (RelativeLayout) findViewById(R.id.projectRl);
		priceRl = (RelativeLayout) findViewById(R.id.priceRl);
		text = (TextView) findViewById(R.id.text);
		sendText = (TextView) findViewById(R.id.sendText);
		priceRl = (RelativeLayout) findViewById(R.id.priceRl);
		priceTypeText = (TextView) findViewById(R.id.priceTypeText);
		myPriceEdit = (EditText) findViewById(R.id.myPriceEdit);
		priceArrowText = (TextView) findViewById(R.id.priceArrowText);
		scoreText = (TextView) findViewById(R.id.scoreText);
		skillImg = (ImageView) findViewById(R.id.skillImg);
		scaleText = (TextView) findViewById(R.id.scaleText);
		scaleLl = (LinearLayout) findViewById(R.id.scaleLl);
		classorigintext = (TextView) findViewById(R.id.class_origin_text);
		employmentareatext = (TextView) findViewById(R.id.employment_area_text);
		line = (TextView) findViewById(R.id.line);
		projectdurationtext = (TextView) findViewById(R.id.project_duration_text);
		nativeText = (TextView) findViewById(R.id.nativeText);
		levelText = (TextView) findViewById(R.id.levelText);
		workText = (TextView) findViewById(R.id.workText);
		skillleveltext = (TextView) findViewById(R.id.skill_level_text);
		agreementll = (LinearLayout) findViewById(R.id.agreement_ll);

		workinglifetext = (TextView) findViewById(R.id.working_life_text);
		admissiontimetext = (TextView) findViewById(R.id.admission_time_text);
		cluseCheck = (CheckBox) findViewById(R.id.cluseCheck);
		cluseText = (TextView) findViewById(R.id.cluseText);

		workersText.setTextColor(this.getResources().getColor(
				R.color.default_blue_color));
		statueText.setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);
		scoreText.setVisibility(View.VISIBLE);
		skillImg.setVisibility(View.VISIBLE);

		// isDemand是否是需求量 1 -是 0 - 供应量
		type = getIntent().getStringExtra("type");
		// Replaces the default "1". When StringUtil.isNull rejects the value, neither label branch
		// runs and the "text" label keeps its layout value.
		isDemand = getIntent().getStringExtra("isDemand");

		// Demand ("1") shows the score and skill icon and labels the price as mine. Any other
		// value hides both and labels it as theirs.
		if (!StringUtil.isNull(isDemand)) {

			if (isDemand.equals("1")) {

				skillImg.setVisibility(View.VISIBLE);
				scoreText.setVisibility(View.VISIBLE);
				text.setText("我的报价");
			} else {

				scoreText.setVisibility(View.GONE);
				skillImg.setVisibility(View.GONE);
				text.setText("他的报价");
			}

		}

		// The same three caption views are reused for both kinds. A worker gets native place,
		// skill level and years, with no scale row. A crew gets leader's native place, past type
		// and crew capacity, plus the scale row.
		if (type.equals(ACTION_WORKER)) {
			nativeText.setText("工人籍贯");
			levelText.setText("技能等级");
			workText.setText("工作年限");
			scaleLl.setVisibility(View.GONE);
			typeText.setBackgroundResource(R.drawable.icon_yellow_select);
			typeText.setText("工人");
			line.setVisibility(View.GONE);

		} else {
			nativeText.setText("班主籍贯");
			levelText.setText("过往类型");
			workText.setText("班组容量");
			scaleLl.setVisibility(View.VISIBLE);
			typeText.setBackgroundResource(R.drawable.icon_blue_select);
			typeText.setText("工班");
		}

		projectRl.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		priceRl.setOnClickListener(this);
		headImg.setOnClickListener(this);
		messageText.setOnClickListener(this);
		cluseText.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	/**
	 * The drawer fragment is looked up by id from the layout and attached to drawer_layout2.
	 * Choosing an entry in it sets the pricing method used by the offer request.
	 */
	private void initFragment() {
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout2));
		recruitTypeFragment.setDrawerModel(false);

		recruitTypeFragment
				.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {

					// The parameter named type shadows the activity field, so a selection only
					// stores the id in settle_way_id and shows groupCode as the label. The worker
					// or crew type is untouched.
					@Override
					public void onChanger(String groupCode, String type,
							int position) {

						settle_way_id = type;
						priceTypeText.setText(groupCode);
						recruitTypeFragment.closeDrawer();

					}
				});
	}

	/**
	 * Builds the form map for the given tag and hands it to goHttp with the tag as its action. An
	 * unknown tag sends nothing.
	 */
	@Override
	public void loadData(String tag) {
		super.loadData(tag);

		if (tag.equals(ACTION_GET_BIDAPPLY_DETAIL)) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(
					this));
			// String concatenation turns an absent extra into the text "null", whereas the offer
			// request puts the raw value.
			map.put("bid_apply_id", "" + bid_apply_id);

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/get_bidapply_detail.do",
					ACTION_GET_BIDAPPLY_DETAIL, map);
		} else if (tag.equals(ACTION_SETTLE_WAY)) {

			HashMap<String, String> map = new HashMap<String, String>();
			// The dictionary lookup needs no access token, only the group code that selects the
			// pricing-method entries.
			map.put("group_code", ACTION_SETTLE_WAY);

			goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do",
					ACTION_SETTLE_WAY, map);

		} else if (tag.equals(ACTION_SEND_OFFER)) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(
					this));

			// The offer carries the drawer-selected settle_way_id, which stays "" if nothing was
			// picked, and the trimmed price text.
			map.put("bid_apply_id", bid_apply_id);
			map.put("settle_way_id", settle_way_id);
			map.put("price", myPriceEdit.getText().toString().trim());

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/send_offer.do",
					ACTION_SEND_OFFER, map);

		} else if (tag.equals(ACTION_BIDCONTRACT_DETAIL)) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(
					this));
			// 合约ID
			map.put("contractId", "");

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/bidcontract_detail.do",
					ACTION_BIDCONTRACT_DETAIL, map);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// Dispatches on the clicked view's id. Every target view was registered in initView.
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;

		case R.id.projectRl:
			intent = new Intent(TaSignedActivity.this,
					ProjectDetailActivity.class);
			intent.putExtra("id", projectId);
			startActivity(intent);
			break;
		case R.id.priceRl:

			// The pricing drawer opens only once the detail has loaded and the application is not
			// signed ("3").
			if (!StringUtil.isNull(applyStatus) && !applyStatus.equals("3")) {
				recruitTypeFragment.openDrawer();
			}
			break;
		case R.id.headImg:
			intent = new Intent(TaSignedActivity.this, HisInfoActivity.class);
			intent.putExtra("memberId", memberId);
			intent.putExtra("isRecruit", "1");
			startActivity(intent);
			break;
		case R.id.messageText:

			intent = new Intent(TaSignedActivity.this, ChatActivity.class);
			intent.putExtra("flag", realName);
			intent.putExtra("chat_type", 1);
			intent.putExtra("to_chat_id", memberId);
			intent.putExtra("to_chat_img", headImgUrl);
			// A friend ("1") opens the chat as non-stranger "0"; anything else opens it as
			// stranger "1".
			if (isFriend.equals("1"))
				intent.putExtra("chat_is_stranger", "0");
			else
				intent.putExtra("chat_is_stranger", "1");
			startActivity(intent);
			break;
		case R.id.cluseText:
			intent = new Intent(TaSignedActivity.this,
					RegisterProtocolActivity.class);
			// Opens the service-terms screen with type "2".
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.sendText:

			// 未签订时才可发送
			if (!StringUtil.isNull(applyStatus) && !applyStatus.equals("3")) {

				if (cluseCheck.isChecked()) {
					if (validationToken(ACTION_SEND_OFFER))
						loadData(ACTION_SEND_OFFER);
				} else {
					ToastUtils.showTextToast(TaSignedActivity.this, "您还未阅读同意匠多宝劳务服务条款");
				}

			}

			break;

		}

	}

	// 绑定数据
	private void setData(HashMap<String, String> data) {
		ImageLoader.getInstance().displayImage(data.get("headImgUrl"), headImg,
				getDisplayImageOptions(1));

		String isVip = data.get("isVip");

		if (applyStatus.equals("3")) {
			priceArrowText.setVisibility(View.GONE);
			myPriceEdit.setEnabled(false);

			// Once signed, the arrow is hidden, and a fresh LayoutParams replaces all earlier
			// rules so that the pricing label sits at the right edge, centred vertically.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			priceTypeText.setLayoutParams(layoutParams);

		} else {
			priceArrowText.setVisibility(View.VISIBLE);
			myPriceEdit.setEnabled(true);
		}

		// isVip "1" shows the V badge; any other value hides it.
		if (isVip.equals("1")) {
			levelImg.setVisibility(View.VISIBLE);
		} else {
			levelImg.setVisibility(View.GONE);
		}

		// With no icon URL the skill image is hidden. For supply (isDemand not "1") with an icon,
		// visibility is left as initView set it, which is already hidden.
		if (StringUtil.isNull(data.get("memWorkSkillIcon"))) {
			skillImg.setVisibility(View.GONE);
		} else if (isDemand.equals("1")) {
			skillImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					data.get("memWorkSkillIcon"), skillImg,
					getDisplayImageOptions(2));
		}

		// Signed applications relabel the button and hide the terms checkbox and link, since the
		// onClick guard blocks sending anyway.
		if (data.get("applyStatus").equals("3")) {
			sendText.setText("已签订");
			cluseCheck.setVisibility(View.GONE);
			cluseText.setVisibility(View.GONE);
		} else {
			sendText.setText("向Ta发送用工意向");
		}

		// 评分
		scoreText.setText(data.get("sumGrade") + "分");
		nameText.setText(data.get("realName"));
		ageText.setText(data.get("age"));
		// 籍贯
		if (!StringUtil.isNull(data.get("nativeCityName"))) {
			penetrationText.setText("籍贯" + data.get("nativeCityName"));
		}
		// 现居地
		if (!StringUtil.isNull(data.get("localPlaceName"))) {
			addressText.setText("现在" + data.get("localPlaceName"));
		}

		timeText.setText(data.get("applyTime"));
		projectNameText.setText(data.get("projectName"));
		projectAddressText.setText(data.get("projectAddress"));
		String projectType = data.get("bidType");

		statueText.setVisibility(View.GONE);

		// For demand the work type gets the "Ta wants to apply as" prefix. For supply it is shown
		// bare, and only when present.
		if (isDemand.equals("1")) {
			workersText.setText("Ta想应工：" + data.get("workTypeName"));
		} else {
			if (!StringUtil.isNull(data.get("workTypeName"))) {
				workersText.setText(data.get("workTypeName"));
			}
		}

		// 计价方式
		if (StringUtil.isNull(data.get("settleWayName"))) {
			priceTypeText.setText("不限");
		} else {
			priceTypeText.setText(data.get("settleWayName"));
		}

		// The duration joins number and unit directly, e.g. expires "30" and unitName "天" give
		// "30天".
		projectdurationtext.setText(data.get("expires") + data.get("unitName"));
		// 籍贯
		if (StringUtil.isNull(data.get("bidNativeName"))) {
			classorigintext.setText("不限");
		} else {
			classorigintext.setText(data.get("bidNativeName"));
		}

		// 用工就业地域
		if (StringUtil.isNull(data.get("areaName"))) {
			employmentareatext.setText("不限");
		} else {
			employmentareatext.setText(data.get("areaName"));
		}

		// 进场时间
		if (StringUtil.isNull(data.get("joinDate"))) {
			admissiontimetext.setText("不限");
		} else {
			admissiontimetext.setText(data.get("joinDate"));
		}
		// Workers and crews share workinglifetext and skillleveltext but fill them from different
		// keys. Only crews fill scaleText, whose row initView shows just for them.
		if (type.equals(ACTION_WORKER)) {
			// 工作年限
			if (StringUtil.isNull(data.get("workYearName"))) {
				workinglifetext.setText("不限");
			} else {
				workinglifetext.setText(data.get("workYearName"));
			}

			// 技能等级
			if (StringUtil.isNull(data.get("levelName"))) {
				skillleveltext.setText("不限");
			} else {
				skillleveltext.setText(data.get("levelName"));
			}

		} else {
			// 班组容量
			if (StringUtil.isNull(data.get("teamCapacityName"))) {
				workinglifetext.setText("不限");
			} else {
				workinglifetext.setText(data.get("teamCapacityName"));
			}

			// 项目类型
			if (StringUtil.isNull(data.get("proTypeName"))) {
				skillleveltext.setText("不限");
			} else {
				skillleveltext.setText(data.get("proTypeName"));
			}

			// 项目规模
			if (StringUtil.isNull(data.get("scaleName"))) {
				scaleText.setText("不限");
			} else {
				scaleText.setText(data.get("scaleName"));
			}

		}

		myPriceEdit.setText(data.get("price"));
	}

	/**
	 * Handles every response. Non-negative status and non-empty content are required first. Then
	 * code 1 is treated as success and routed by action, while any other code only toasts the
	 * server message.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean.getStatus() >= 0 && bean.getCallBackContent() != null
				&& !bean.getCallBackContent().equals("")) {

			ReturnBean backBean = DataUtils.parseReturnData(bean
					.getCallBackContent());

			if (backBean.getCode() == 1) {

				HashMap<String, String> map;// 数据存储集合

				if (bean.getAction().equals(ACTION_GET_BIDAPPLY_DETAIL)) {

					// Pulls the listed keys from the "bid_apply" object of the response into a
					// flat string map.
					map = DataUtils
							.parseObjectDatas(
									bean.getCallBackContent(),
									"bid_apply",
									new String[] { "memberId", "realName",
											"confirmStatus", "isVip",
											"headImgUrl", "age",
											"memWorkSkillIcon",
											"nativeCityName", "localPlaceName",
											"id", "bidType", "bidTypeName",
											"projectName", "cityName",
											"areaName", "projectAddress",
											"applyTime", "workTypeName",
											"areaName", "bidNativeName",
											"settleWayName", "joinDate",
											"expires", "unitName", "price",
											"workYearName", "levelName",
											"peoPleNum", "proTypeName",
											"scaleName", "applyStatus",
											"sumGrade", "workYearName",
											"teamNum", "projectId", "isFriend",
											"teamCapacityName" });
					// These fields are cached before setData because setData and the later clicks
					// read them from the fields rather than from the map.
					applyStatus = map.get("applyStatus");
					memberId = map.get("memberId");
					realName = map.get("realName");
					headImgUrl = map.get("headImgUrl");
					projectId = map.get("projectId");
					isFriend = map.get("isFriend");

					// 绑定数据
					setData(map);

					// The pricing-method list is requested only after a successful detail
					// response, so the drawer has no entries until then.
					loadData(ACTION_SETTLE_WAY);

				} else if (bean.getAction().equals(ACTION_SETTLE_WAY)) {

					// Fills settlewayList from the "items" array with id, name and code, then
					// gives it to the drawer under the title 计价方式 (pricing method).
					DataUtils.parseList(settlewayList, "items",
							bean.getCallBackContent(),
							new String[] { "id", "name", "code" });
					recruitTypeFragment.setData("计价方式", settlewayList);
				} else if (bean.getAction().equals(ACTION_SEND_OFFER)) {

					// A successful offer shows the server's message and closes the screen.
					ToastUtils.showTextToast(TaSignedActivity.this,
							backBean.getMsg());

					finish();

				}

			} else {
				ToastUtils.showTextToast(TaSignedActivity.this,
						backBean.getMsg());
			}

		}

	}

	/**
	 * Back with the drawer open closes only the drawer: super is skipped, so the activity stays.
	 * Other keys, repeats and back with the drawer closed go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (recruitTypeFragment.isDrawerOpen()) {

				recruitTypeFragment.closeDrawer();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
}
