/*
 * Collects the conditions for a worker-recruitment entry (start date, duration, work type, head
 * count, work years, skill level, work area, native place, settlement way and price), either as a
 * new entry or as an edit of an existing RecruitBean. On create it starts a chain of requests:
 * base work types, then work types for the first parent and the province list, then sub-areas of
 * the first province and skill levels, then work years, then settlement ways; each response in
 * onAfterUIRun fills a list and starts the next request. Three drawer fragments, a date picker and
 * a duration popup write the chosen ids into fields. The right title button validates the form,
 * then returns a map of values through setResult in add mode, or serializes them and posts an
 * update in edit mode, returning the updated bean once the server reports success.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.ProjectDatePopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 设置招募条件的页面
 * 
 */
public class ConditionsEmploymentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String TAG = "ConditionsEmploymentActivity";
	/**
	 * Values of the "flag" intent extra; add mode is the default when the extra is absent.
	 */
	public static int ACTION_ADD_WOKER = 1, ACTION_UPDATE_WOKER = 2;
	TitleView mytitleview;
	TextView startTimeText;
	TextView projectNameText;
	RelativeLayout startTimeRl;
	TextView projectTimeText;
	RelativeLayout projectTimeRl;
	TextView workersTypeText;
	RelativeLayout workersTypeRl;
	EditText numberEdit;
	RelativeLayout numRl;
	private TextView workingYearsText;
	RelativeLayout workingYearsRL;
	TextView levelText;
	RelativeLayout levelRL;
	TextView arelText;
	RelativeLayout arelRL;
	TextView nativePlaceText;
	RelativeLayout nativePlaceRL;
	TextView valuationMethodsText;
	RelativeLayout valuationMethodsRl;
	EditText priceText;


	/**
	 * Chinese-formatted start date built in onDateSet; it is only sent in add mode, under the
	 * "time" key.
	 */
	private String time = "";
	/**
	 * Pattern used to seed date with today's date, in the same yyyy-MM-dd shape that
	 * showDatePicker splits on dashes.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private ProjectDatePopWindow projectDatePopWindow;

	private RecruitTypeFragment recruitTypeFragment;
	private WorkerKindsFragment kindsFilter_fragment;
	private WorkerKindsFragment area_Fragment;

	private ArrayList<HashMap<String, String>> baseWorkList;
	private ArrayList<HashMap<String, String>> workList;
	private ArrayList<HashMap<String, String>> provinceList;
	private ArrayList<HashMap<String, String>> cityList;
	private ArrayList<HashMap<String, String>> skillList; // 获取所有的技能
	private ArrayList<HashMap<String, String>> wokeryearList; // 获取所有的工作年限
	private ArrayList<HashMap<String, String>> settlewayList; // 获取所有的计价方式

	/**
	 * Each action string serves as the mark passed to loadData and as the action key matched in
	 * onAfterUIRun; the WORK_YEAR and SETTLE_WAY values are also sent as the group_code of the
	 * dictionary query.
	 */
	private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
	private String ACTION_GET_WORK_TYPE = "get_work_type";
	private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
	private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
	private String ACTION_WORK_YEAR = "WORK_YEAR";
	private String ACTION_GET_SKILL = "get_skill";
	private String ACTION_SETTLE_WAY = "SETTLE_WAY";
	/**
	 * Records which list recruitTypeFragment is showing. onClick sets it before opening the
	 * drawer, and the selection listener reads it to decide which field receives the chosen id and
	 * name.
	 */
	private String ACTION_GROUP_CODE = "";
	
	private String ACTION_UPDATE_BID_DETAIL = "update_bid_detail";

	/**
	 * Parent work type id sent with the work type request; it is set to the first parent after
	 * loading, or to the parent the user picks.
	 */
	private String parentId = "";
	private String workTypeId = "";
	/**
	 * Start date as yyyy-MM-dd. It is seeded with today, replaced by the picker or by the bean in
	 * edit mode, and must keep three dash-separated numbers because showDatePicker parses it.
	 */
	private String date;
	/**
	 * Duration amount and unit code ("1", "2" or "3") taken from the duration popup when its
	 * confirm button is pressed.
	 */
	private String expires = "";
	private String expiresUnit = "";

	/**
	 * areaId comes from AreaActivity; nativeId is the province whose sub-areas are loaded;
	 * nativePlaceId is the city chosen from that list.
	 */
	private String areaId = "";
	private String nativeId = "";
	private String nativePlaceId = "";
	private String settleWayId = "";
	private String workYearId = "";
	private String levelId = "";
	private String levelStr = "";
	private String jobStr = "";

	/**
	 * Request code used for AreaActivity and checked in onActivityResult.
	 */
	private int ACTION_AREA = 0; // 请求地区的code
	/**
	 * Overwritten in initView from the launching intent, before onCreate checks it.
	 */
	private int flag = ACTION_ADD_WOKER;
	private String bids_id = "";
	/**
	 * Serialized form of the edit values, built in onClick and sent by the update request.
	 */
	private String result_info = "";
	private String peopleNum = "";

	/**
	 * Set only in edit mode. Selection listeners copy display names into it, so the bean returned
	 * after a successful update shows the new choices.
	 */
	private RecruitBean recruitBean;
    /**
     * Province name kept from the base selection until a city is picked, so that both can be
     * stored on the bean together.
     */
    private String nativePlaceName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conditions_employment_layout);
		// initView must run before the mode check below because it reads flag from the intent.
		initView();
		initFragment();
		date = format.format(Calendar.getInstance().getTime());
		workList = new ArrayList<>();
		baseWorkList = new ArrayList<>();
		provinceList = new ArrayList<>();
		cityList = new ArrayList<>();
		skillList = new ArrayList<>();
		wokeryearList = new ArrayList<>();
		settlewayList = new ArrayList<>();
		date = format.format(Calendar.getInstance().getTime());
		// Starts the request chain; every later list load is triggered from onAfterUIRun.
		if (validationToken(ACTION_GET_BASE_WORK_TYPE)) {
			loadData(ACTION_GET_BASE_WORK_TYPE);
		}
		//如果从修改页面跳转过来需要预设值
		if (flag == ACTION_UPDATE_WOKER) {
			bids_id = getIntent().getStringExtra("bids_id");
			recruitBean = (RecruitBean) getIntent().getSerializableExtra("recruitBean");
			setData(recruitBean);
		}
	}

	/**
	 * 修改页面预设值
	 * @param recruitBean
	 */
	private void setData(RecruitBean recruitBean) {
		// The start-date label shows the bean's join time as given, not reformatted.
		projectNameText.setText(recruitBean.getJoinTime());
		workersTypeText.setText(recruitBean.getWorkType());
		// Maps the unit code to a suffix, with "天" for any code other than "2" or "3"; for example
		// expires "3" with unit "2" displays "3月".
		String expiresUnits = recruitBean.getExpiresUnit();
		if(expiresUnits.equals("1")){
			expiresUnits="天";
		}else if(expiresUnits.equals("2")){
			expiresUnits="月";
		}else if(expiresUnits.equals("3")){
			expiresUnits="年";
		}else{
			expiresUnits="天";
		}
		projectTimeText.setText(recruitBean.getExpires()+expiresUnits);
		numberEdit.setText(recruitBean.getPeopleNum());
		workingYearsText.setText(recruitBean.getWorkYearName());
		levelText.setText(recruitBean.getLevelName());
		// The area label is filled only when both the province and the area name are present, so a
		// partial location leaves it unchanged.
		if(!TextUtils.isEmpty(recruitBean.getProvinceName()) && !TextUtils.isEmpty(recruitBean.getAreaName())){
			arelText.setText(recruitBean.getProvinceName()+" "+recruitBean.getAreaName());
		}
		if(!TextUtils.isEmpty(recruitBean.getNativePlaceName()) && !TextUtils.isEmpty(recruitBean.getNativeCityName())){
			nativePlaceText.setText(recruitBean.getNativePlaceName() + " " + recruitBean.getNativeCityName());
		}
		valuationMethodsText.setText(recruitBean.getSettleWayName());
		priceText.setText(recruitBean.getPrice());

		// In edit mode the head count and the work type cannot be changed.
		numberEdit.setEnabled(false);
		workersTypeRl.setEnabled(false);

		//修改页面只能修改部分信息，需要提交的信息要附上默认值
		date=recruitBean.getJoinTime();
		expires=recruitBean.getExpires();
		peopleNum=recruitBean.getPeopleNum();
		expiresUnit=recruitBean.getExpiresUnit();
		workTypeId=recruitBean.getWorkTypeId();
		levelStr=recruitBean.getLevelName();
	}

	private void initView() {
		flag = getIntent().getIntExtra("flag", ACTION_ADD_WOKER);
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		projectNameText = (TextView) findViewById(R.id.projectNameText);
		startTimeRl = (RelativeLayout) findViewById(R.id.startTimeRl);
		projectTimeText = (TextView) findViewById(R.id.projectTimeText);
		projectTimeRl = (RelativeLayout) findViewById(R.id.projectTimeRl);
		workersTypeText = (TextView) findViewById(R.id.workersTypeText);
		workersTypeRl = (RelativeLayout) findViewById(R.id.workersTypeRl);
		numberEdit = (EditText) findViewById(R.id.numberEdit);
		numRl = (RelativeLayout) findViewById(R.id.numRl);
		workingYearsText = (TextView) findViewById(R.id.workingYearsText);
		workingYearsRL = (RelativeLayout) findViewById(R.id.workingYearsRL);
		levelText = (TextView) findViewById(R.id.levelText);
		levelRL = (RelativeLayout) findViewById(R.id.levelRL);
		arelText = (TextView) findViewById(R.id.arelText);
		arelRL = (RelativeLayout) findViewById(R.id.arelRL);
		nativePlaceText = (TextView) findViewById(R.id.nativePlaceText);
		nativePlaceRL = (RelativeLayout) findViewById(R.id.nativePlaceRL);
		valuationMethodsText = (TextView) findViewById(R.id.valuationMethodsText);
		valuationMethodsRl = (RelativeLayout) findViewById(R.id.valuationMethodsRl);
		priceText = (EditText) findViewById(R.id.priceText);

		// This activity handles every click, including the title buttons and the duration popup's
		// confirm button, because the popup is built with this as its listener.
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		startTimeRl.setOnClickListener(this);
		projectTimeRl.setOnClickListener(this);
		workersTypeRl.setOnClickListener(this);
		workingYearsRL.setOnClickListener(this);
		levelRL.setOnClickListener(this);
		nativePlaceRL.setOnClickListener(this);
		arelRL.setOnClickListener(this);
		valuationMethodsRl.setOnClickListener(this);

		numRl.setOnClickListener(this);
		
		projectDatePopWindow = new ProjectDatePopWindow(this, this);
	}

	private void initFragment() {
		// All three fragments are set up on the same drawer layout and opened on demand from
		// onClick.
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
		recruitTypeFragment.setDrawerModel(false);
		recruitTypeFragment.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
			@Override
			public void onChanger(String name, String id,int position) {
				// Routes the pick by ACTION_GROUP_CODE; a pick made while the code matches none of
				// the three branches only closes the drawer.
				if (ACTION_GROUP_CODE.equals(ACTION_WORK_YEAR)) {
				    //保存id
					workYearId = id;
					workingYearsText.setText(name);
					//如果是修改页面直接更新数据
					if(recruitBean!=null){
					recruitBean.setWorkYearName(name);
					}
				} else if (ACTION_GROUP_CODE.equals(ACTION_GET_SKILL)) {
					levelId = id;
					levelStr = name;
					levelText.setText(name);
				} else if (ACTION_GROUP_CODE.equals(ACTION_SETTLE_WAY)) {
					settleWayId = id;
					LogUtil.e("", "settleWayId======" + id);
					valuationMethodsText.setText(name);
					if (recruitBean != null) {
						recruitBean.setSettleWayName(name);
					}
				}
				recruitTypeFragment.closeDrawer();
			}
		});

		kindsFilter_fragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.kindsFilter_fragment);
		kindsFilter_fragment.setUp(R.id.kindsFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
		kindsFilter_fragment.setDrawerModel(false);
		// Choosing a parent work type reloads the child list for that parent; the drawer stays
		// open so a child can be picked.
		kindsFilter_fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String name, String id) {
				parentId = id;
				if (validationToken(ACTION_GET_WORK_TYPE)) {
					loadData(ACTION_GET_WORK_TYPE);
				}
			}
		});
		// Choosing a child work type sets the id and name that are submitted, then closes the
		// drawer.
		kindsFilter_fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String name, String id) {
				workTypeId = id;
				jobStr = name;
				workersTypeText.setText(name);
				kindsFilter_fragment.closeDrawer();
			}
		});

		area_Fragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.area_Fragment);
		area_Fragment.setUp(R.id.area_Fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
		area_Fragment.setDrawerModel(false);
		// Choosing a province stores its id and name and loads its sub-areas; unlike the work type
		// listener, this path calls loadData without checking validationToken first.
		area_Fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String name, String id) {
				nativeId = id;
				nativePlaceName=name;
				loadData(ACTION_LOAD_SUBAREAS);
			}
		});
		// Choosing a city completes the native place; in edit mode the bean gets both the province
		// and the city name.
		area_Fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String name, String id) {
				nativePlaceId = id;
				nativePlaceText.setText(name);
				area_Fragment.closeDrawer();
				if(recruitBean!=null){
					recruitBean.setNativePlaceName(nativePlaceName);
					recruitBean.setNativeCityName(name);
				}
			}
		});

	}

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so one is added before formatting.
			monthOfYear = monthOfYear + 1;
			// Keeps the previous date so a rejected pick can be undone.
			String before = date;
			// Pads month and day to two digits; for example month index 2 and day 7 become
			// "-03-07".
			if (monthOfYear < 10 && dayOfMonth < 10) {
				date = year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth;
			} else if (monthOfYear < 10) {
				date = year + "-" + "0" + monthOfYear + "-" + dayOfMonth;
			} else if (dayOfMonth < 10) {
				date = year + "-" + monthOfYear + "-" + "0" + dayOfMonth;
			} else {
			    date = year + "-" + monthOfYear + "-" + dayOfMonth;
			}
			//判断日期是否早于本日
			try {
				// Both dates are parsed with the same pattern and compared as midnight timestamps,
				// so a pick of today passes and any earlier day is rejected.
				String currentDate= Utils.getCurrentDate();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date sdfDate = sdf.parse(date);
				Date currentSdf = sdf.parse(currentDate);
				long currentTime = currentSdf.getTime();
				long time = sdfDate.getTime();
				// A past date restores the previous value and leaves both labels unchanged.
				if (currentTime > time) {
					ToastUtils.showTextToast(ConditionsEmploymentActivity.this, "入场时间不能小于当前日期");
					date = before;
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The label and the time text use unpadded numbers, unlike date.
			time = year + "年" + monthOfYear + "月" + dayOfMonth + "日";
            projectNameText.setTextColor(getResources().getColor(R.color.default_blue_color));
			projectNameText.setText(String.format(getString(R.string.dateFormat), year, monthOfYear, dayOfMonth));
		}
	};

	/**
	 * 设置工作开始时间
	 */
	private void showDatePicker() {
		// The time of day is cleared, although only the year, month and day fields are compared
		// below.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// Reads the picker's starting position back from the stored yyyy-MM-dd date.
		String temp[] = date.split("-");
		int year = Integer.parseInt(temp[0]);
		int month = Integer.parseInt(temp[1]);
		int dayofmonth = Integer.parseInt(temp[2]);
		// When the stored date is today, the dialog opens one month later; otherwise it opens on
		// the stored date.
		if (year == mCalendar.get(Calendar.YEAR) && month - 1 == mCalendar.get(Calendar.MONTH)
				&& dayofmonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
			month++;
		}
		// month - 1 converts back to the zero-based month that DatePickerDialog expects.
		android.app.DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.app.DatePickerDialog.THEME_HOLO_LIGHT,
				onDateSetListener, year, month - 1, dayofmonth);
		datePickerDialog.show();
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, hashMap);
		} else if (mark.equals(ACTION_GET_WORK_TYPE)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			hashMap.put("parentId", parentId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, hashMap);
		} else if (mark.equals(ACTION_LOAD_ALLPROVINCES)) {
			// The province list request carries no access token.
			HashMap<String, String> hashMap = new HashMap<>();
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allprovinces.do", ACTION_LOAD_ALLPROVINCES, hashMap);
		} else if (mark.equals(ACTION_LOAD_SUBAREAS)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			hashMap.put("area_id", nativeId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_SUBAREAS, hashMap);
		} else if (mark.equals(ACTION_GET_SKILL)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getskillLv.do", ACTION_GET_SKILL, hashMap);
		} else if (mark.equals(ACTION_WORK_YEAR)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("group_code", ACTION_WORK_YEAR);
			goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do", ACTION_WORK_YEAR, hashMap);
		} else if (mark.equals(ACTION_SETTLE_WAY)) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("group_code", ACTION_SETTLE_WAY);
			goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do", ACTION_SETTLE_WAY, hashMap);
		} else if(mark.equals(ACTION_UPDATE_BID_DETAIL)){
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			hashMap.put("bids_id", bids_id);
			hashMap.put("bids_detail_id",recruitBean.getId());
			hashMap.put("inviteWorkerVO", result_info);
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/update_bid_detail.do", ACTION_UPDATE_BID_DETAIL, hashMap);
		}
	}

	@Override
	public void onClick(View view) {
		// The texts are read on every click, whichever view was clicked, and peopleNum is
		// overwritten each time.
		String projectName = projectNameText.getText().toString().trim();
		String projectTime = projectTimeText.getText().toString().trim();
		String workersType = workersTypeText.getText().toString().trim();
		peopleNum = numberEdit.getText().toString().trim();
		switch (view.getId()) {
		case R.id.left_rl:
			finish();
			break;
		// Checks run in order: start date, duration, work type, head count, then a non-zero head
		// count. The first failure shows a toast and submits nothing.
		case R.id.right_rl:
			if(TextUtils.isEmpty(projectName)){
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this,"请选择入场时间");
				break;
			}
			if (TextUtils.isEmpty(projectTime)) {
				ToastUtils.showTextToast(this, "请设置工期");
				break;
			}
			if(TextUtils.isEmpty(workersType)){
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this,"请选择需求工种");
				break;
			}
			if(TextUtils.isEmpty(peopleNum)){
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this,"请输入需求人数");
				break;
			}
			if(Integer.parseInt(peopleNum)==0){
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this,"需求人数至少1人");
				break;
			}
			//修改页面
			if (flag == ACTION_UPDATE_WOKER) {
				// The prompt appears only when every listed value is empty; otherwise the edit is
				// submitted.
				if (TextUtils.isEmpty(date) && TextUtils.isEmpty(expires) && TextUtils.isEmpty(workTypeId) && TextUtils.isEmpty(peopleNum) && TextUtils.isEmpty(nativePlaceId)
						&& TextUtils.isEmpty(nativePlaceId) && TextUtils.isEmpty(areaId) && TextUtils.isEmpty(levelId) && TextUtils.isEmpty(settleWayId)
						&& TextUtils.isEmpty(priceText.getText().toString().trim())) {
					ToastUtils.showTextToast(ConditionsEmploymentActivity.this, "请填写需要修改的信息");
				} else {
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("joinTime", date);
					hashMap.put("expires", expires);
					hashMap.put("expiresUnit", expiresUnit);
					hashMap.put("workTypeId", workTypeId);
					hashMap.put("peopleNum", peopleNum);
					hashMap.put("workYearId", workYearId);
					hashMap.put("levelId", levelId);
					hashMap.put("areaId", areaId);
					hashMap.put("nativePlaceId", nativePlaceId);
					hashMap.put("settleWayId", settleWayId);
					hashMap.put("jobType", jobStr);
					hashMap.put("levelStr", levelStr);
					hashMap.put("price", priceText.getText().toString().trim());
					// The bean is updated before the request so that the bean returned on success
					// carries the new values.
					recruitBean.setJoinTime(date);
					recruitBean.setExpires(expires);
					recruitBean.setExpiresUnit(expiresUnit);
					recruitBean.setPrice(priceText.getText().toString().trim());
					recruitBean.setLevelName(levelStr);
					// The key array lists eleven keys, leaving out jobType and levelStr, which the
					// add-mode result does include.
					result_info = DataUtils.parseHaspToString(hashMap, new String[]{"joinTime", "expires", "expiresUnit", "workTypeId",
							"peopleNum", "workYearId", "levelId", "areaId", "nativePlaceId", "settleWayId", "price"});
					if (validationToken(ACTION_UPDATE_BID_DETAIL)) {
						loadData(ACTION_UPDATE_BID_DETAIL);
					}
				}
			} else {
				//发布页面
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("joinTime", date);
				hashMap.put("expires", expires);
				hashMap.put("expiresUnit", expiresUnit);
				hashMap.put("workTypeId", workTypeId);
				hashMap.put("peopleNum", peopleNum);
				hashMap.put("workYearId", workYearId);
				hashMap.put("levelId", levelId);
				hashMap.put("areaId", areaId);
				hashMap.put("nativePlaceId", nativePlaceId);
				hashMap.put("settleWayId", settleWayId);
				hashMap.put("jobType", jobStr);
				hashMap.put("levelStr", levelStr);
				hashMap.put("price", priceText.getText().toString().trim());
				hashMap.put("time", time);
				Intent intent = new Intent();
				intent.putExtra("hashMap", hashMap);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.startTimeRl:
			showDatePicker();
			break;
		// Opens the duration popup; its confirm button comes back here as R.id.sureText.
		case R.id.projectTimeRl:
			Utils.bouncePopupWindows(projectDatePopWindow);
			projectDatePopWindow.setSelect();
			projectDatePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		case R.id.workersTypeRl:
			kindsFilter_fragment.setTitle("工种");
			kindsFilter_fragment.openDrawer();
			break;
		// The group code must be set before the drawer opens so the shared selection listener
		// knows that work years are being chosen.
		case R.id.workingYearsRL:
			ACTION_GROUP_CODE = ACTION_WORK_YEAR;
			recruitTypeFragment.setData("工作年限", wokeryearList);
			recruitTypeFragment.openDrawer();
			break;
		case R.id.levelRL:
			ACTION_GROUP_CODE = ACTION_GET_SKILL;
			recruitTypeFragment.setData("技能等级", skillList);
			recruitTypeFragment.openDrawer();
			break;
		// The work area is chosen in a separate activity and read back in onActivityResult.
		case R.id.arelRL:
			Intent intent = new Intent(this, AreaActivity.class);
			startActivityForResult(intent, ACTION_AREA);
			break;
		case R.id.nativePlaceRL:
			area_Fragment.openDrawer();
			break;
		case R.id.valuationMethodsRl:
			ACTION_GROUP_CODE = ACTION_SETTLE_WAY;
			recruitTypeFragment.setData("计价方式", settlewayList);
			recruitTypeFragment.openDrawer();
			break;
		// Confirming the popup stores the amount and unit even if validation fails next, but the
		// label changes and the popup closes only after both checks pass.
		case R.id.sureText:
			expires = projectDatePopWindow.getProjectDate();
			expiresUnit = projectDatePopWindow.getExpiresUnit();
			String dateUnit = "";
			if (TextUtils.isEmpty(expires)) {
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this, "请设置用工期限");
				break;
			}
			if(expires.equals("0")){
				ToastUtils.showTextToast(this, "工期时长不能小于1");
				break;
			}
			// Unit "1" shows "日" here while setData shows "天"; a code other than "1", "2" or "3"
			// leaves the label without a unit.
			if (expiresUnit.equals("1")) {

				dateUnit = "日";
			} else if (expiresUnit.equals("2")) {

				dateUnit = "月";
			} else if (expiresUnit.equals("3")) {

				dateUnit = "年";
			}
			projectTimeText.setText(expires + dateUnit);
			projectDatePopWindow.dismiss();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the area request with a non-null intent is handled.
		if (resultCode == RESULT_OK && requestCode == ACTION_AREA && data != null) {
			arelText.setText(data.getStringExtra("province") + " " + data.getStringExtra("city") + " " + data.getStringExtra("area"));
			data.getStringExtra("provinceId");
			data.getStringExtra("cityId");
			// Only the area id is kept for submission; the province and city names are used for
			// display.
			areaId = data.getStringExtra("areaId");
			// In edit mode the names are copied to the bean; its area name joins the city and the
			// area with a space.
			if(flag==ACTION_UPDATE_WOKER){
				recruitBean.setProvinceName(data.getStringExtra("province"));
				recruitBean.setAreaName(data.getStringExtra("city") + " " + data.getStringExtra("area"));
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Responses with a negative status or empty content are ignored without any toast.
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			// A server code of 1 means success; any other code shows the server's message.
			if (returnBean.getCode() == 1) {// 成功
				if (exchangeBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {//工种大类
					// Base work types fill the parent list; the first parent is then auto-selected
					// so the child list is populated before the user opens the drawer.
					DataUtils.parseList(baseWorkList, "ParentworkTypelist", exchangeBean.getCallBackContent(),new String[] { "parentId", "name", "id" });
					kindsFilter_fragment.setBaseData(baseWorkList);
					if (baseWorkList != null && baseWorkList.size() > 0 && validationToken(ACTION_GET_WORK_TYPE)) {
						parentId = baseWorkList.get(0).get("id");
						loadData(ACTION_GET_WORK_TYPE);
					}
					// The province load is the next link in the startup chain.
					if (validationToken(ACTION_LOAD_ALLPROVINCES)) {
						loadData(ACTION_LOAD_ALLPROVINCES);
					}
				} else if (exchangeBean.getAction().equals(ACTION_GET_WORK_TYPE)) {
					// The child list is cleared first because it is reloaded whenever the parent
					// changes.
					workList.clear();
					DataUtils.parseList(workList, "workTypelist", exchangeBean.getCallBackContent(),new String[] { "parentId", "name", "id" });
					kindsFilter_fragment.setData(workList);
				} else if (exchangeBean.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
					DataUtils.parseList(provinceList, "provinces", exchangeBean.getCallBackContent(),
							new String[] { "id", "parentId", "areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
					area_Fragment.setBaseData(provinceList);
					// The first province is preloaded so the city list is not empty when the
					// native-place drawer first opens.
					if (provinceList.size() > 0) {
						nativeId = provinceList.get(0).get("id");
						if (validationToken(ACTION_LOAD_SUBAREAS)) {
							loadData(ACTION_LOAD_SUBAREAS);
						}
					}
					// Skill levels load after provinces whether or not any province came back.
					if (validationToken(ACTION_GET_SKILL)) {
						loadData(ACTION_GET_SKILL);
					}
				} else if (exchangeBean.getAction().equals(ACTION_LOAD_SUBAREAS)) {
					cityList.clear();
					DataUtils.parseList(cityList, "areas", exchangeBean.getCallBackContent(),
							new String[] { "id", "parentId", "areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
					area_Fragment.setData(cityList);
				} else if (exchangeBean.getAction().equals(ACTION_GET_SKILL)) {
					DataUtils.parseList(skillList, "skillLvs", exchangeBean.getCallBackContent(), new String[] { "id", "name", "icon" });
					// Work years and then settlement ways follow the skill list; these two steps
					// call loadData without a token check.
					loadData(ACTION_WORK_YEAR);
				} else if (exchangeBean.getAction().equals(ACTION_WORK_YEAR)) {
					DataUtils.parseList(wokeryearList, "items", exchangeBean.getCallBackContent(), new String[] { "id", "name", "code" });
					loadData(ACTION_SETTLE_WAY);
				} else if (exchangeBean.getAction().equals(ACTION_SETTLE_WAY)) {
					DataUtils.parseList(settlewayList, "items", exchangeBean.getCallBackContent(), new String[] { "id", "name", "code" });
				} else if(exchangeBean.getAction().equals(ACTION_UPDATE_BID_DETAIL)){
					//修改成功
					ToastUtils.showTextToast(ConditionsEmploymentActivity.this,"修改成功");
					Intent intent = new Intent();
					intent.putExtra("recruitBean", recruitBean);
					setResult(RESULT_OK, intent);
					finish();
				}

			} else {
				ToastUtils.showTextToast(ConditionsEmploymentActivity.this, returnBean.getMsg());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes whichever drawer is open, checked in this order, without calling
		// super, so the activity stays open; with no drawer open it falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
			} else if (kindsFilter_fragment.isDrawerOpen()) { // 工种
				kindsFilter_fragment.closeDrawer();
			} else if (area_Fragment.isDrawerOpen()) {
				area_Fragment.closeDrawer();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
