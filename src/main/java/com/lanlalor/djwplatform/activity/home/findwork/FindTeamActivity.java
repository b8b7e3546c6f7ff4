/*
 * Shows one bid posting, chosen by the "bids_id" intent extra: a header with the poster's and
 * project's details sits above a list of positions, and the user can apply for a position or sign
 * a contract offered for it. onCreate builds the views and requests the detail. onAfterUIRun
 * parses each response by its action, fills the header and the shared hashMaps list that the
 * adapter reads, and after an apply or sign succeeds it updates local state. After signing it also
 * reloads the detail. Clicks from the header, the list rows and the popups all go to one
 * mOnClickListener switch. Opening a row copies that row's ids and status flags into activity
 * fields, and the apply button later reads those fields.
 */
package com.lanlalor.djwplatform.activity.home.findwork;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.WebViewActivity;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.common.validation.RegisterProtocolActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AlreadySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectDetailActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.home.FindTeamAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.CommonTeamPopwindow;
import com.lanlalor.djwplatform.popupwindow.CommonWorkerPopwindow;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class FindTeamActivity extends BaseActivity{
	
	private String TAG=FindTeamActivity.class.getSimpleName();
	
	/**
	 * Selects the worker or team variant, which sets the popup type, the extra fields shown and
	 * the contract type passed when a signed row is opened; flag falls back to the worker variant
	 * when the intent has no "flag" extra.
	 */
	public static int FLAG_WOKER=1,FLAG_TEAM=2;
	private int flag=FLAG_WOKER;
	
	/**
	 * Each action string chooses the request that loadData sends and the branch that onAfterUIRun
	 * runs for its response.
	 */
	private String ACTION_GET_BIDS_DETAIL="get_bids_detail";
	private String ACTION_APPLY="apply";
	private String ACTION_SIGN_BIDCONTRACT="sign_bidcontract";
	
	/**
	 * bids_id comes from the intent; bids_detail_id is copied from a row when that row is opened
	 * and is sent with an apply request.
	 */
	private String bids_id="";
	private String bids_detail_id="";
	/**
	 * These status strings hold "1" or "2" as read from the last row opened, and the apply
	 * button's branches compare against them.
	 */
	private String isApplyed="2";
	private String isSigned="2";//是否已签约
	private String isReceivedOffer="2";//是否已发放合同
	private String isCert="";//是否实名
	private String isPlatformPro="";//是否平台项目
	private String memberId;//工长id
	private String realName;//工长昵称
	private String headImgUrl;//工长头像
	
	/**
	 * Position of the last row opened, read from the tag of that row's options button.
	 */
	private int wokerPostion=0;
	private FindTeamAdatper findTeamAdatper;
	private ListView find_team_list;
	private WokerInfoBean wokerBean;
	private ArrayList<HashMap<String,String>> hashMaps;
	private TitleView mTitleView;//标题布局
	private LinearLayout project_rl,img_layout;//项目信息
	private IdentifiedPopWindow identifiedPopWindow;
	private CommonTeamPopwindow teamPopwindow;
	private CommonWorkerPopwindow workerPopwindow;
	private ImageView talk_text;
	private ImageView user_head_img;
	private TextView use_name_text,title_text,platform_text;
	private TextView classify_text,authentication_text,address_text,time_text;
	private ArrayList<ImageView> imagewList;
	/**
	 * Copied from the opened row and sent as the only parameter when signing.
	 */
	private String offer_id="";//合同id
	/**
	 * Holds the isCanApply value returned by the last successful apply; popups reuse it for the
	 * row at index.
	 */
	private String isCanApply="";
	/**
	 * Row position at the time of the last successful apply.
	 */
	private int index=0;//用来记录点击申请接口记录时的下标
	/**
	 * Set when signing succeeds so that the detail reload which follows opens the web page and
	 * logs the event once.
	 */
	private boolean signed=false;//是否有签约操作
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_team_layout);
		initView();//初始化控件
		initListener();//设置监听器
		// The adapter shares this list, so clearing or filling it and then calling
		// notifyDataSetChanged redraws the rows; the adapter gets its own mOnClickListener, so row
		// buttons reach the same switch.
		hashMaps=new ArrayList<HashMap<String,String>>();
		wokerBean=new WokerInfoBean();
		findTeamAdatper=new FindTeamAdatper(this,new mOnClickListener(),hashMaps);
		find_team_list.setAdapter(findTeamAdatper);
		// The worker and team popups made here serve only until a row is opened, because each
		// opening replaces them with a new instance.
		identifiedPopWindow=new IdentifiedPopWindow(this, new mOnClickListener());
		teamPopwindow=new CommonTeamPopwindow(this, new mOnClickListener(), CommonTeamPopwindow.APPLY_FLAG);
		workerPopwindow=new CommonWorkerPopwindow(this, new mOnClickListener(), CommonTeamPopwindow.APPLY_FLAG);
		// The request is sent only when validationToken returns true for the action, the same gate
		// used before every request here.
		if (validationToken(ACTION_GET_BIDS_DETAIL)) {
	    	  loadData(ACTION_GET_BIDS_DETAIL);
		}
	}
	private void initView() {
		flag=getIntent().getIntExtra("flag", FLAG_WOKER);
		bids_id=getIntent().getStringExtra("bids_id");
		isCert=getIntent().getStringExtra("isCert");
		isPlatformPro=getIntent().getStringExtra("isPlatformPro");
		mTitleView=(TitleView) findViewById(R.id.my_titleview);
		find_team_list=(ListView) findViewById(R.id.find_team_list);
		
		// Only the header layout is inflated, with no parent, so that it can be attached through
		// addHeaderView.
		View view=LayoutInflater.from(this).inflate(R.layout.find_team_head_layout, null);
		talk_text=(ImageView) view.findViewById(R.id.talk_text);
		img_layout=(LinearLayout)view.findViewById(R.id.img_layout);
		project_rl=(LinearLayout) view.findViewById(R.id.project_rl);
		user_head_img=(ImageView) view.findViewById(R.id.user_head_img);
		use_name_text=(TextView) view.findViewById(R.id.use_name_text);
		title_text=(TextView) view.findViewById(R.id.title_text);
		platform_text=(TextView) view.findViewById(R.id.platform_text);
		
		classify_text=(TextView) view.findViewById(R.id.classify_text);
		authentication_text=(TextView) view.findViewById(R.id.authentication_text);//实名
		address_text=(TextView) view.findViewById(R.id.address_text);//地址
		time_text=(TextView) view.findViewById(R.id.time_text);//时间
		
		imagewList=new ArrayList<ImageView>();
		imagewList.add((ImageView) view.findViewById(R.id.listimg1));
		imagewList.add((ImageView) view.findViewById(R.id.listimg2));
		imagewList.add((ImageView) view.findViewById(R.id.listimg3));
		// initView runs before setAdapter in onCreate, an order that older Android releases
		// require for addHeaderView; the list stays hidden until the first detail response
		// succeeds.
		find_team_list.addHeaderView(view);
		 find_team_list.setVisibility(View.GONE);
	}
	private void initListener() {
		mTitleView.setLeftBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   finish();
			}
		});
		project_rl.setOnClickListener(new mOnClickListener());
		user_head_img.setOnClickListener(new mOnClickListener());
		talk_text.setOnClickListener(new mOnClickListener());
	}
	
	 /**
	  * Each instance keeps its own check and intent fields; the many instances share state only
	  * through the activity's fields.
	  */
	 private class mOnClickListener implements OnClickListener {
		    boolean check = false;
			Intent intent = null;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Both ids open the same protocol page with type "2".
				case R.id.cluseText:
					this.intent = new Intent(FindTeamActivity.this,
							RegisterProtocolActivity.class);
					this.intent.putExtra("type", "2");
					startActivity(this.intent);
					break;
				case R.id.workerCluseText:
					this.intent = new Intent(FindTeamActivity.this,
							RegisterProtocolActivity.class);
					this.intent.putExtra("type", "2");
					startActivity(this.intent);
					break;
				case R.id.user_head_img:
					 this.intent=new Intent(FindTeamActivity.this,HisInfoActivity.class);
					 this.intent.putExtra("memberId", memberId);
					 this.intent.putExtra("isRecruit", "1");
					 startActivity(this.intent);
					break;
				// Routes on the user's confirm status: "2" opens RealNameAuthActivity with type
				// "1", "3" opens RealNameAuthSubActivity, and any other value opens
				// RealNameAuthActivity with type "2".
				case R.id.confirm_text:
					identifiedPopWindow.dismiss();
					if (UserInfoBean.getInstance().getConfirm_status(FindTeamActivity.this).equals("2")) {
						 this.intent=new Intent(FindTeamActivity.this,RealNameAuthActivity.class);
						 this.intent.putExtra("type", "1");
						 startActivity(this.intent);
					}else if(UserInfoBean.getInstance().getConfirm_status(FindTeamActivity.this).equals("3")){
						 this.intent=new Intent(FindTeamActivity.this,RealNameAuthSubActivity.class);
						 startActivity(this.intent);
					}else {
						 this.intent=new Intent(FindTeamActivity.this,RealNameAuthActivity.class);
						 this.intent.putExtra("type", "2");
						 startActivity(this.intent);
					}
					break;
				case R.id.project_rl:
					this.intent=new Intent(FindTeamActivity.this,ProjectDetailActivity.class);
					this.intent.putExtra("id", wokerBean.getProjectId());
					startActivity(this.intent);
					break;
				case R.id.options_text:
			    // Unless the confirm status is "1", the identification popup is shown and the row
			    // is not opened, so users without that status cannot see a position or apply.
			    if (!UserInfoBean.getInstance().getConfirm_status(FindTeamActivity.this).equals("1")) {
			    	identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			    	return;
					}
			    // The tag must be an Integer row position or the cast fails; the row's values then
			    // go into activity fields for a later apply or sign.
			    wokerPostion=(Integer) v.getTag();
			    HashMap<String, String> map=hashMaps.get(wokerPostion);
			    bids_detail_id=map.get("bids_detail_id");
			    offer_id=map.get("offer_id");
			    String workTypeName=map.get("workTypeName");
			    String joinTime=Utils.longToDate(map.get("joinTime"));
			    String expires=map.get("expires");
			    String nativePlace=map.get("nativePlaceName")+" "+map.get("nativeCityName");
			    String wokerArea=map.get("provinceName")+" "+map.get("areaName");
			    isApplyed=map.get("isApplyed");
			    isSigned=map.get("isSigned");//是否已签约
			    // A signed row skips the popup and opens the signed contract, passing a type
			    // chosen by flag; isReceivedOffer is left unchanged on this path.
			    if (isSigned.equals("1")) {
					 this.intent=new Intent(FindTeamActivity.this, AlreadySignedActivity.class);
					 this.intent.putExtra("contractId", map.get("contractId"));
			    	 this.intent.putExtra("isDemand", "2");
					 if (flag==FLAG_TEAM) {
							 this.intent.putExtra("type", "ACTION_GROUP");
					     }else {
							 this.intent.putExtra("type", "ACTION_WORKER");
						}
					 startActivity(this.intent);
					 return;
				}
			    isReceivedOffer=map.get("isReceivedOffer");
			    if (flag==FLAG_WOKER) {//工匠
			    	// With an offer the popup opens in APPLY_CONCLUDE mode and gets "1" as its
			    	// last value; otherwise it opens in APPLY_FLAG mode and gets the
			    	// apply-eligibility value.
			    	if (isReceivedOffer.equals("1")) {
			    		workerPopwindow=new CommonWorkerPopwindow(FindTeamActivity.this, new mOnClickListener(), CommonTeamPopwindow.APPLY_CONCLUDE);
			    		workerPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace,map.get("workYearName"), map.get("levelName"), map.get("price"), map.get("expiresUnit"), "1");
					}else {
						workerPopwindow=new CommonWorkerPopwindow(FindTeamActivity.this, new mOnClickListener(), CommonTeamPopwindow.APPLY_FLAG);
						LogUtil.e("", "=222222=="+wokerPostion+"==="+index+"+====="+map.get("isCanApply"));
						// The row last applied for reuses isCanApply from the apply response,
						// because after an apply only isApplyed is written back to the row map.
						// For example, after applying on row 2, reopening row 2 passes the
						// response value while row 0 passes its own map value. Before any apply,
						// index is 0, so the first opening of row 0 fills isCanApply from its own
						// map when StringUtil.isNull reports it unset, and that value is kept.
						if (wokerPostion==index) {
							if (StringUtil.isNull(isCanApply)) {
								isCanApply=map.get("isCanApply");
							}
							workerPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace,map.get("workYearName"), map.get("levelName"), map.get("price"), map.get("expiresUnit"),isCanApply);
						}else {
							workerPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace,map.get("workYearName"), map.get("levelName"), map.get("price"), map.get("expiresUnit"), map.get("isCanApply"));
						}
					}
					// Both popups are shown anchored to the title view.
					workerPopwindow.showAtLocation(mTitleView, Gravity.NO_GRAVITY, 0, 0);
				}else{
					String teamCapacityName=map.get("teamCapacityName");
					String proTypeName=map.get("proTypeName");
					String scaleName=map.get("scaleName");
					String price=map.get("price");
					if (isReceivedOffer.equals("1")) {//有合同操作
						//团队
						teamPopwindow=new CommonTeamPopwindow(FindTeamActivity.this, new mOnClickListener(), CommonTeamPopwindow.APPLY_CONCLUDE);
						teamPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace, teamCapacityName, proTypeName, scaleName, price, map.get("expiresUnit"), "1");
					}else {
						teamPopwindow=new CommonTeamPopwindow(FindTeamActivity.this, new mOnClickListener(), CommonTeamPopwindow.APPLY_FLAG);
						if (wokerPostion==index) {
							if (StringUtil.isNull(isCanApply)) {
								isCanApply=map.get("isCanApply");
							}
							teamPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace, teamCapacityName, proTypeName, scaleName, price, map.get("expiresUnit"), isCanApply);
						}else {
							teamPopwindow.setInfo(workTypeName, joinTime, expires, wokerArea, nativePlace, teamCapacityName, proTypeName, scaleName, price, map.get("expiresUnit"), map.get("isCanApply"));
						}
					}
					teamPopwindow.showAtLocation(mTitleView, Gravity.NO_GRAVITY, 0, 0);
			    }
			    break;
				case R.id.aaply_btn:
					Log.d(TAG, isSigned+"<============>"+isApplyed+"<============>"+isReceivedOffer);
				// Not applied leads to an apply request; applied with no offer applies again;
				// applied with an offer requires the terms checkbox and then signs; any other
				// combination also applies, so only the sign path differs.
				if (isApplyed.equals("2")) {//未申请，需要进行申请操作
					 if (validationToken(ACTION_APPLY)) {
					    	loadData(ACTION_APPLY);
					 }
				}else if (isApplyed.equals("1")&&isReceivedOffer.equals("2")) {//已申请,没有合同
					if (validationToken(ACTION_APPLY)) {
				    	loadData(ACTION_APPLY);
					 }
				}else if (isApplyed.equals("1")&&isReceivedOffer.equals("1")) {//已申请，有合同，需要进行签约操作
					 if (flag==FLAG_WOKER) {
							  // The checkbox is read from the popup matching flag; when it is
							  // unticked, the toast is shown and break leaves the switch without
							  // sending a request.
							  check=workerPopwindow.getCheck();
					    	 if (!check) {
					    		 ToastUtils.showTextToast(FindTeamActivity.this, "您还未阅读同意匠多宝劳务服务条款");
					    		 break;
							  }
					 }else {
							  check=teamPopwindow.getCheck();
						 	if (!check) {
						 		 ToastUtils.showTextToast(FindTeamActivity.this, "您还未阅读同意匠多宝劳务服务条款");
						 		 break;
							 }
					 }
					 if (validationToken(ACTION_SIGN_BIDCONTRACT)) {
					    	loadData(ACTION_SIGN_BIDCONTRACT);
					 }
				}else{
					 if (validationToken(ACTION_APPLY)) {
					    	loadData(ACTION_APPLY);
					 }
				}
				break;
				case R.id.talk_text:
					this.intent=new Intent(FindTeamActivity.this,ChatActivity.class);
					this.intent.putExtra("flag", realName);
					this.intent.putExtra("chat_type", 1);
					this.intent.putExtra("to_chat_id", memberId);
					this.intent.putExtra("to_chat_img", headImgUrl);
					// Friend status "1" marks the chat as not with a stranger; any other value
					// marks it as a stranger. The talk button is hidden for status "3".
					if (wokerBean.getIsFriend().equals("1")) {
						this.intent.putExtra("chat_is_stranger", "0");
					}else {
						this.intent.putExtra("chat_is_stranger", "1");
					}
					startActivity(this.intent);
					break;
				default:
					break;
				}
			}
		}
		 @Override
		public void loadData(String action) {
			 super.loadData(action);
			 if (action.equals(ACTION_GET_BIDS_DETAIL)) {
		    		HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
					map.put("bids_id", bids_id);
					goHttp("http://203.0.113.10:8080/esp/api/v1/bids/get_bids_detail.do", action, map);
			}else if (action.equals(ACTION_APPLY)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
				map.put("bids_id", bids_id);
				// Sends the posting id together with the position id of the row opened last.
				map.put("bids_detail_id", bids_detail_id);
				goHttp("http://203.0.113.10:8080/esp/api/v1/bids/apply.do", action, map);
			}else if (action.equals(ACTION_SIGN_BIDCONTRACT)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
				map.put("offer_id", offer_id);
				goHttp("http://203.0.113.10:8080/esp/api/v1/bids/sign_bidcontract.do", action, map);
			}
		}

		@Override
		public void onAfterUIRun(ExchangeBean exchangeBean) {
			super.onAfterUIRun(exchangeBean);
			if (exchangeBean.getStatus() >= 0) {
				if (exchangeBean.getCallBackContent() != null &&!exchangeBean.getCallBackContent().equals("")) {
					ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
					if (returnBean.getCode() == 1) {
						if (exchangeBean.getAction().equals(ACTION_GET_BIDS_DETAIL)) {
							// The list is cleared before it is refilled, so the reload after
							// signing does not duplicate rows; parseGetbidsDetail fills wokerBean
							// in place using flag.
							hashMaps.clear();
							find_team_list.setVisibility(View.VISIBLE);
							DataUtils.parseGetbidsDetail(exchangeBean.getCallBackContent(),wokerBean,flag);
							String isPlatformPro=wokerBean.getIsPlatformPro();
							memberId=wokerBean.getMemberId();
							realName=wokerBean.getRealName();
							headImgUrl=wokerBean.getHeadImgUrl();
							// The chat button is hidden when friend status is "3".
							if (wokerBean.getIsFriend().equals("3")) {
								talk_text.setVisibility(View.GONE);
		      				} else {
		      					talk_text.setVisibility(View.VISIBLE);
		      				}
							if (isPlatformPro.equals("1")) {
								platform_text.setVisibility(View.VISIBLE);
							}else {
								platform_text.setVisibility(View.GONE);
							}
							if (wokerBean.getIsCert().equals("1")) {
								authentication_text.setVisibility(View.VISIBLE);
							}else {
								authentication_text.setVisibility(View.GONE);
							}
							use_name_text.setText(wokerBean.getRealName());
							ImageLoader.getInstance().displayImage(wokerBean.getHeadImgUrl(), user_head_img,getDisplayImageOptions(1));
							classify_text.setText(wokerBean.getSortName());
							title_text.setText(wokerBean.getProjectName());
							address_text.setText(wokerBean.getProjectAddress());
							// Shows the creation time relative to now, with both values passed as
							// millisecond strings.
							time_text.setText(Utils.dateDiff(wokerBean.getCreateTime(), System.currentTimeMillis()+""));
							ArrayList<String> photoList=wokerBean.getPhotoUrls();
							// Shows up to three thumbnails. With two photos, slots 0 and 1 are
							// shown and slot 2 is hidden; with five, only the first three appear,
							// but a tap opens the full list. Each slot's tag is its index, which
							// the viewer opens at.
							if (photoList!=null&&photoList.size()>0) {
								img_layout.setVisibility(View.VISIBLE);
								for (int i = 0; i < 3; i++) {
									if (i<=photoList.size()-1) {
										imagewList.get(i).setVisibility(View.VISIBLE);
										imagewList.get(i).setTag(i);
										imagewList.get(i).setOnClickListener(imgClickListener);
										ImageLoader.getInstance().displayImage(photoList.get(i), imagewList.get(i),getDisplayImageOptions(2));
									}else {
										imagewList.get(i).setVisibility(View.GONE);
									}
								}
							}else {
								img_layout.setVisibility(View.GONE);
							}
							// Rows are appended from the parsed list, and the adapter is told the
							// bid type before it redraws.
							ArrayList<HashMap<String,String>> mapList=wokerBean.getMapList();
							for (int i = 0; i < mapList.size(); i++) {
								hashMaps.add(mapList.get(i));
							}
							findTeamAdatper.setType(wokerBean.getBidType());
							findTeamAdatper.notifyDataSetChanged();
							// Runs only on the reload after a successful sign: the flag is reset,
							// event "502" is logged with value 100, and the web page opens with
							// flag 3 and a slide animation.
							if (signed) {
								signed=false;
								 HashMap<String,String> evHashMap=new HashMap<String, String>();
							        MobclickAgent.onEventValue(this, "502", evHashMap, 100);
							        Intent intent=new Intent(FindTeamActivity.this,WebViewActivity.class);
							        intent.putExtra("flag", 3);
									startActivity(intent);
									overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
							}
						}else if (exchangeBean.getAction().equals(ACTION_APPLY)) {
							ToastUtils.showTextToast(this, returnBean.getMsg());
							// The returned eligibility is stored with index set to the row, so the
							// popup uses it when that row is reopened.
							isCanApply = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"isCanApply"}).get("isCanApply");//是否可以申请
							index=wokerPostion;
							if (flag==FLAG_WOKER) {//工匠
								workerPopwindow.dismiss();
							}else {
								teamPopwindow.dismiss();
							}
							// The row is marked applied locally instead of reloading, so the
							// adapter and the next opening of the row both see "1".
							hashMaps.get(wokerPostion).put("isApplyed", "1");
							findTeamAdatper.notifyDataSetChanged();
						}else if(exchangeBean.getAction().equals(ACTION_SIGN_BIDCONTRACT)){
							ToastUtils.showTextToast(this, returnBean.getMsg());
							// signed is set before the reload, so the detail branch of that reload
							// finds it true.
							signed=true;
							if (flag==FLAG_WOKER) {//工匠
								workerPopwindow.dismiss();
							}else {
								teamPopwindow.dismiss();
							}
							if (validationToken(ACTION_GET_BIDS_DETAIL)) {
						    	  loadData(ACTION_GET_BIDS_DETAIL);
							}
						}
					}else {
						ToastUtils.showTextToast(this, returnBean.getMsg());
					}
				}
			}
		}
		   //查看大图
		   private OnClickListener imgClickListener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set when the thumbnails were filled gives the photo position that
					// the viewer opens at.
					int index=(Integer)v.getTag();
					ArrayList<String> photoList=wokerBean.getPhotoUrls();
					Intent intent=new Intent(FindTeamActivity.this,ImageActivity.class);
				    intent.putStringArrayListExtra("list", photoList);
				    intent.putExtra("position", index);
			        startActivity(intent);
				}
			}; 

}
