/*
 * Shows the details of an already signed bid contract as a read-only screen: the other party's
 * profile, the project, and the agreed terms and price. onCreate sets the layout, then initView
 * reads the "contractId", "type" and "isDemand" intent extras and sets labels and visibility.
 * Next, initFragment wires the drawer fragment, and loadData requests the contract detail if
 * validationToken passes. onAfterUIRun matches the response by its action string, parses the
 * "contractVO" object, stores the ids that onClick needs, and hands the map to setData. Until that
 * response arrives, memberId, realName, headImgUrl and projectId stay empty strings, so taps
 * before then pass empty values to the next screen.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.validation.RegisterProtocolActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 项目/报价经理报价/报价师父已签订
 *签订信息
 */
public class AlreadySignedActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	TitleView mytitleview;//标题
	ImageView headImg;//头像
	ImageView levelImg;//Vip.
	ImageView skillImg;//技能等级
	TextView nameText;//名称
	TextView ageText;//年龄
	TextView penetrationText;//籍贯
	TextView scoreText;//评分
	TextView addressText;//位置
	TextView timeText;//已签订时间
	TextView workersText;//工种
	TextView admissiontimetext;//进场时间
	TextView employmentareatext;//用工区域
	TextView projectNameText;//项目名称
	TextView projectAddressText;//项目位置
	TextView statueText;//状态
	TextView messageText;//聊天链接
	
	TextView projectdurationtext;//项目工期
	TextView priceTypeText;//结算方式
	TextView classorigintext;//籍贯高
	TextView nativeText;//籍贯底
	TextView workinglifetext;//工龄
	TextView levelText;//技能等级高
	TextView skillleveltext;//技能等级底
	
	RelativeLayout projectRl;//项目链接
	RelativeLayout priceRl;//我的报价
	RelativeLayout actionRl;//我的底部可以操作的
	
	CheckBox cluseCheck;
	TextView cluseText;//点击协议
	TextView sendText;//报价，签订
	
	//我的报价
	TextView priceArrowText;//我报价结算方式前箭头
	EditText myPriceEdit;//我的报价
	
	//班主或者技师的个人信息
	LinearLayout scaleLl;
	TextView scaleText;
	LinearLayout agreementll;
	
	TextView workText;
	TextView priceText;
	TextView typeText;
	TextView text;
	TextView line;
	
	
	private RecruitTypeFragment recruitTypeFragment;
	
	/**
	 * Replaced by the "type" intent extra in initView. ACTION_WORKER selects the worker labels;
	 * any other value selects the team layout, both in initView and setData.
	 */
	private String type="ACTION_WORKER";
	public static final String ACTION_GROUP ="ACTION_GROUP";//班组的
	public static final String ACTION_WORKER ="ACTION_WORKER";//技师的
	
	/**
	 * Used both as the request tag in loadData and as the key onAfterUIRun compares against, so
	 * the two must stay equal.
	 */
	private String ACTION_BIDCONTRACT_DETAIL="bidcontract_detail";
	private String contractId="";
	/**
	 * Filled from the response in onAfterUIRun and read by onClick for the profile, chat and
	 * project screens.
	 */
	private String memberId="";
	private String realName="";
	private String headImgUrl="";
	private String projectId="";
	/**
	 * Replaced by the "isDemand" intent extra. "1" shows the skill icon and score and labels the
	 * price "我的报价"; any other value hides them and uses "他的报价".
	 */
	private String isDemand="1";
	/**
	 * Taken from the response field "isFriend" and checked when opening the chat screen.
	 */
	private String isFriend="2";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView and initFragment look up views by id.
		setContentView(R.layout.ta_signed_layout);
		initView();
		initFragment();
		// The detail request is sent only when the base class's validationToken check returns
		// true; otherwise the screen keeps its layout defaults.
		if (validationToken(ACTION_BIDCONTRACT_DETAIL)) {
			loadData(ACTION_BIDCONTRACT_DETAIL);
		}
	}

	private void initView() {
		
		// Sent unchanged as the "contractId" request parameter.
		contractId=getIntent().getStringExtra("contractId");
		mytitleview=(TitleView)findViewById(R.id.my_titleview);
		sendText=(TextView)findViewById(R.id.sendText);
		actionRl=(RelativeLayout)findViewById(R.id.actionRl);
		priceArrowText=(TextView)findViewById(R.id.priceArrowText);
		priceTypeText=(TextView)findViewById(R.id.priceTypeText);
		myPriceEdit=(EditText)findViewById(R.id.myPriceEdit);
		admissiontimetext=(TextView)findViewById(R.id.admission_time_text);
		employmentareatext=(TextView)findViewById(R.id.employment_area_text);
		workText=(TextView)findViewById(R.id.workText);
		workinglifetext=(TextView)findViewById(R.id.working_life_text);
		scaleText=(TextView)findViewById(R.id.scaleText);
		scaleLl=(LinearLayout)findViewById(R.id.scaleLl);
		projectdurationtext=(TextView)findViewById(R.id.project_duration_text);
		nativeText=(TextView)findViewById(R.id.nativeText);
		classorigintext=(TextView)findViewById(R.id.class_origin_text);
		levelText=(TextView)findViewById(R.id.levelText);
		skillleveltext=(TextView)findViewById(R.id.skill_level_text);
		agreementll=(LinearLayout)findViewById(R.id.agreement_ll);
		headImg=(ImageView)findViewById(R.id.headImg);
		levelImg=(ImageView)findViewById(R.id.levelImg);
		nameText=(TextView)findViewById(R.id.nameText);
		ageText=(TextView)findViewById(R.id.ageText);
		penetrationText=(TextView)findViewById(R.id.penetrationText);
		projectNameText=(TextView)findViewById(R.id.projectNameText);
		addressText=(TextView)findViewById(R.id.addressText);
		timeText=(TextView)findViewById(R.id.timeText);
		projectAddressText=(TextView)findViewById(R.id.projectAddressText);
		typeText=(TextView)findViewById(R.id.typeText);
		workersText=(TextView)findViewById(R.id.workersText);
		statueText=(TextView)findViewById(R.id.statueText);
		messageText=(TextView)findViewById(R.id.messageText);
		projectRl=(RelativeLayout)findViewById(R.id.projectRl);
		priceRl=(RelativeLayout)findViewById(R.id.priceRl);
		cluseCheck=(CheckBox)findViewById(R.id.cluseCheck);
		cluseText=(TextView)findViewById(R.id.cluseText);
		scoreText=(TextView)findViewById(R.id.scoreText);
		skillImg=(ImageView)findViewById(R.id.skillImg);
		text=(TextView)findViewById(R.id.text);
		line=(TextView)findViewById(R.id.line);
		priceText=(TextView)findViewById(R.id.priceText);
		
		
		// Starting visibility. The isDemand branch below and setData later override parts of it,
		// so the final state depends on both.
		priceText.setVisibility(View.GONE);
		workersText.setTextColor(getResources().getColor(R.color.default_blue_color));
		statueText.setVisibility(View.GONE);//状态
		messageText.setVisibility(View.VISIBLE);//站内信
		scoreText.setVisibility(View.VISIBLE);//评分
		skillImg.setVisibility(View.VISIBLE);//技能等级
		
		// Callers must pass both extras, because equals is called on them directly below.
		type=getIntent().getStringExtra("type");
		isDemand=getIntent().getStringExtra("isDemand");
		
		if (isDemand.equals("1")) {
			skillImg.setVisibility(View.VISIBLE);//技能等级
			scoreText.setVisibility(View.VISIBLE);//评分
			text.setText("我的报价");
		}else {
			skillImg.setVisibility(View.GONE);//技能等级
			scoreText.setVisibility(View.GONE);//评分
			text.setText("他的报价");
		}
		
		LogUtil.e("", "type===="+type);
		// Relabels shared views for the two cases. A worker shows native place, skill level and
		// work years. A team shows native place, past project type and capacity, plus the scale
		// row.
		if (type.equals(ACTION_WORKER)) {
			nativeText.setText("工人籍贯");
			levelText.setText("技能等级");
			workText.setText("工作年限");
			scaleLl.setVisibility(View.GONE);
			typeText.setBackgroundResource(R.drawable.icon_yellow_select);
			typeText.setText("工人");
			
			line.setVisibility(View.GONE);
		}else {
			nativeText.setText("班主籍贯");
			levelText.setText("过往类型");
			workText.setText("班主容量");
			scaleLl.setVisibility(View.VISIBLE);
			typeText.setBackgroundResource(R.drawable.icon_blue_select);
			typeText.setText("工班");
		}
		// Each registered view is dispatched by id in onClick's switch.
		projectRl.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		priceRl.setOnClickListener(this);
		headImg.setOnClickListener(this);
		messageText.setOnClickListener(this);
		cluseText.setOnClickListener(this);
		sendText.setOnClickListener(this);
		
	}
	
	private void initFragment() {
		// The fragment must exist in the layout under recruitFilter_fragment. It is bound to
		// drawer_layout2 with drawer mode off, and its filter callback is left empty, so filter
		// changes have no effect here.
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager().findFragmentById(
				R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
		recruitTypeFragment.setDrawerModel(false);
		recruitTypeFragment
				.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
					@Override
					public void onChanger(String npareaCode, String Str, int pos) {

					}
				});
	}
	
	
	@Override
	public void loadData(String typeAction) {
		super.loadData(typeAction);
		
		// Only the contract-detail action is handled. The request carries the stored access token
		// and contractId and is tagged with the action so the response can be routed back.
		if (typeAction.equals(ACTION_BIDCONTRACT_DETAIL)) {
			HashMap<String, String> param = new HashMap<>();
			param.put("access_token",	UserInfoBean.getInstance().getAccess_token(this));
			param.put("contractId", contractId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/bidcontract_detail.do", ACTION_BIDCONTRACT_DETAIL, param);
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// left_rl is the title view's left button, which is registered through
		// setLeftBtnClickListener.
		case R.id.left_rl:
			finish();
			break;
			
		//查看协议内容
		case R.id.cluseText:
			// Opens the agreement text with type "2".
			Intent intent2 = new Intent(this, RegisterProtocolActivity.class);
			intent2.putExtra("type", "2");
			startActivity(intent2);
			
			break;
			
		case R.id.projectRl://项目详情
			// projectId comes from the response; before it arrives, an empty id is passed.
			Intent intent = new Intent(this,ProjectDetailActivity.class);
			intent.putExtra("id",
					projectId);
			startActivity(intent);
			break;
			
		case R.id.headImg://点击他的头像
			// Opens the other party's profile with isRecruit "1".
			Intent intent3 = new Intent(this,HisInfoActivity.class);
			intent3.putExtra("memberId",
					memberId);
			intent3.putExtra("isRecruit",
					"1");
			startActivity(intent3);
			break;
			
		case R.id.messageText://站内信类
			// Starts a chat of type 1 with the other member, passing the name as "flag" and the
			// head image URL.
			Intent intent7 = new Intent(this, ChatActivity.class);
			intent7.putExtra("flag", realName);
			intent7.putExtra("chat_type", 1);
			intent7.putExtra("to_chat_id", memberId);
			intent7.putExtra("to_chat_img", headImgUrl);
			if (isFriend.equals("1")) {
				intent7.putExtra("chat_is_stranger", "0");
			}else {
				intent7.putExtra("chat_is_stranger", "0");
			}
			startActivity(intent7);
			break;

		default:
			break;
		}
		
	}
	
	
	/**设置数据*/
	private void setData(HashMap<String, String> param) {
		ImageLoader.getInstance().displayImage(
				param.get("headImgUrl"), headImg, getDisplayImageOptions(1));
		String isVip=param.get("isVip");
		
		// Puts the screen into its signed state: the button reads "已签订", the agreement checkbox,
		// agreement link and price arrow are hidden, and the price field is disabled.
		sendText.setText("已签订");
		cluseCheck.setVisibility(View.GONE);
		cluseText.setVisibility(View.GONE);
		priceArrowText.setVisibility(View.GONE);
		myPriceEdit.setEnabled(false);
		// A new LayoutParams replaces the one from the XML, so priceTypeText keeps only these two
		// rules: right edge of its parent, vertically centered.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		priceTypeText.setLayoutParams(layoutParams);
		
		
		// Only "1" shows the VIP badge; any other value hides it.
		if (isVip.equals("1")) {
			levelImg.setVisibility(View.VISIBLE);
		}else {
			levelImg.setVisibility(View.GONE);
		}
		
		
		
		// With no icon the image is hidden. With an icon and isDemand other than "1", nothing is
		// done, so the GONE set in initView stays.
		if (StringUtil.isNull(param.get("skillLvIcon"))) {
			skillImg.setVisibility(View.GONE);
		}else {
			if (isDemand.equals("1")) {
				skillImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(param.get("skillLvIcon"),	
						skillImg, getDisplayImageOptions(2));
			}
			
		}
		
		// For example, sumGrade "4.5" shows as "4.5分".
		scoreText.setText(param.get("sumGrade")+"分");
		nameText.setText(param.get("realName"));
		ageText.setText(param.get("age"));
		// When nativeCityName or localPlaceName is empty, the layout's default text is kept
		// instead of a prefixed value.
		if (!StringUtil.isNull(param.get("nativeCityName"))) {
			penetrationText.setText("籍贯"+param.get("nativeCityName"));
		}
		
		if (!StringUtil.isNull(param.get("localPlaceName"))) {
			addressText.setText("现在"+param.get("localPlaceName"));
		}
		
		timeText.setText(Utils.dateTime(param.get("signTime")));
		projectNameText.setText(param.get("projectName"));
		projectAddressText.setText(param.get("projectAddress"));
		statueText.setVisibility(View.GONE);
		
		// When isDemand is "1", the work type gets the "Ta想应工：" prefix; otherwise it is shown
		// bare.
		if (isDemand.equals("1")) {
			workersText.setText("Ta想应工："+param.get("workTypeName"));
		}else {
			workersText.setText(param.get("workTypeName"));
		}
		
		
		//结算方式
		if (StringUtil.isNull(param.get("settleWayName"))) {
			priceTypeText.setText("不限");
		}else {
			priceTypeText.setText(param.get("settleWayName"));
		}
		
		admissiontimetext.setText(Utils.longToDate(param.get("joinDate")));//进场时间
		// Concatenated without a separator: expires "30" and unitName "天" give "30天".
		projectdurationtext.setText(param.get("expires")+
				param.get("unitName"));
		
		if (StringUtil.isNull(param.get("proAreaName"))) {
			employmentareatext.setText("不限");
		}else {
			employmentareatext.setText(param.get("proAreaName"));
		}
		
		// Fills the same three views with worker fields or team fields, matching the labels
		// initView chose for type. Only the team branch fills scaleText, since the scale row is
		// hidden for workers.
		if (type.equals(ACTION_WORKER)) {//工人
			if (StringUtil.isNull(param.get("workerAreaName"))) {
				classorigintext.setText("不限");
			}else {
				classorigintext.setText(param.get("workerAreaName"));
			}
			
			if (StringUtil.isNull(param.get("workYearName"))) {
				workinglifetext.setText("不限");
			}else {
				workinglifetext.setText(param.get("workYearName"));
			}
			
			if (StringUtil.isNull(param.get("skillLvName"))) {
				skillleveltext.setText("不限");
			}else {
				skillleveltext.setText(param.get("skillLvName"));
			}
		}else {//班组
			
			if (StringUtil.isNull(param.get("teamAreaName"))) {
				classorigintext.setText("不限");
			}else {
				classorigintext.setText(param.get("teamAreaName"));
			}
			
			if (StringUtil.isNull(param.get("teamCapacityName"))) {
				workinglifetext.setText("不限");
			}else {
				workinglifetext.setText(param.get("teamCapacityName"));
			}
			
			if (StringUtil.isNull(param.get("proTypeName"))) {
				skillleveltext.setText("不限");
			}else {
				skillleveltext.setText(param.get("proTypeName"));
			}
			
			if (StringUtil.isNull(param.get("proScaleName"))) {
				scaleText.setText("不限");
			}else {
				scaleText.setText(param.get("proScaleName"));
			}
		}
		
		// Shown in the disabled edit field, so it cannot be changed here.
		myPriceEdit.setText(param.get("price"));
	
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// Responses with a negative status or an empty body are dropped silently. A parsed code of
		// 1 means success; any other code shows the server's message as a toast.
		if(bean.getStatus()>=0&&bean.getCallBackContent()!=null&&!bean.getCallBackContent().equals("")){
			ReturnBean rb=DataUtils.parseReturnData(bean.getCallBackContent());
			if(rb.getCode()==1){
				if(bean.getAction().equals(ACTION_BIDCONTRACT_DETAIL)){
					// Extracts the listed keys from the "contractVO" object into a flat map that
					// setData reads by name.
					HashMap<String, String> param=DataUtils.parseObjectDatas(
							bean.getCallBackContent(),
							"contractVO",
							new String[]{
									"bidType","age","realName","projectId","memberId","sumGrade","bidId",
									"isVip","signTime","headImgUrl","projectName","projectAddress","bidDetailId",
									"localPlaceName","bidTypeName","workTypeName","skillLvIcon","statusName",
									"confirmStatus","skillLvIcon","nativeCityName","id","cityName","areaName",
									"applyTime","areaName","bidNativeName","settleWayName","joinDate","expires",
									"unitName","price","workYearName","levelName","peoPleNum","proTypeName",
									"proScaleName","workYearName","teamNum","isFriend","workerAreaName","teamAreaName",
									"proAreaName","teamCapacityName","signTime","skillLvName"
							}
						);
					// Stored before setData so onClick can use them for navigation and chat.
					memberId=param.get("memberId");
					realName=param.get("realName");
					headImgUrl=param.get("headImgUrl");
					projectId=param.get("projectId");
					isFriend=param.get("isFriend");
					setData(param);
				}
			}else{
				ToastUtils.showTextToast(this, rb.getMsg());
			}
		}
	
	}

}
