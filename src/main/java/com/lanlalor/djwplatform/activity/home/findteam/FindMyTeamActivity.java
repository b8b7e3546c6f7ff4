/*
 * Collects a team-recruitment bid: a project picked in AllProjectActivity, an end date from a date
 * picker, whether the bid is public, and one or more employment conditions returned by
 * TeamConditionsEmploymentActivity. Conditions accumulate in hashMaps, and addView rebuilds their
 * rows from that list after every add or delete, tagging each delete button with its index.
 * Submitting checks for a project, an end date and at least one condition, then serializes the
 * conditions into teams and posts them with date and isOpen. A successful reply gives a bids_id,
 * which is handed to ValueAddedServicesActivity before this screen closes.
 */
package com.lanlalor.djwplatform.activity.home.findteam;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.findworkers.AllProjectActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.ValueAddedServicesActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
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
 * @Title: 找队伍
 */
public class FindMyTeamActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "FindMyTeamActivity";
	private TitleView mytitleview;
	private TextView projectText;
	private TextView projectArrowText;
	private TextView projectNameText;
	private RelativeLayout projectRl;
	private TextView endText;
	private TextView endDateArrowText;
	private TextView endDateText;
	private RelativeLayout endDateRl;
	private RadioButton noRadioBtn;
	private RadioButton yesRadioBtn;
	private TextView addText;
	private ImageView hintNoneImg;
	private TextView noneText;
	private LinearLayout addLl;
	private RelativeLayout noRL;

	/**
	 * The same yyyy-MM-dd layout is split apart in showDatePicker and parsed in onDateSet.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * End date sent as end_date; it starts as today, but the end-date label stays empty until a
	 * date is picked, and submission checks the label rather than this field.
	 */
	private String date;
	private String ACTION_PUB_RECRUIT = "pub_recruit";
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private int ACTION_CHOOSE_PROJECT = 0;
	private int ACTION_ADD_TEAM = 1;
	/**
	 * Employment conditions in display order; each delete button carries an index into this list
	 * as its tag.
	 */
	private ArrayList<HashMap<String, String>> hashMaps;
	private String project_id = "";
	private String project_name = "";
	/**
	 * JSON array of the conditions, rebuilt from hashMaps after each add and again at submit.
	 */
	private String teams;
	/**
	 * 是否公开 1是,2不是 默认1
	 */
	private int isOpen = 1;
	private DissolutionTeamPopWindow delPopWindow;
	/**
	 * Index of the condition waiting for confirmation in the delete popup, taken from the tapped
	 * button's tag.
	 */
	private int delIndex;

	/**
	 * 日期弹出框
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Kept so that a rejected pick restores date and leaves the label unchanged.
			String before = date;
			// monthOfYear is zero-based, so it is shifted by one, and month and day are padded to
			// two digits; monthOfYear 2 with dayOfMonth 5 gives month 03 and day 05, matching the
			// yyyy-MM-dd pattern.
			if (monthOfYear + 1 < 10 && dayOfMonth < 10) {
				date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
			} else if (monthOfYear + 1 < 10) {
				date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
			} else if (dayOfMonth < 10) {
				date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
			} else {
				date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			}
			try {
				String currentDate = Utils.getCurrentDate();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date sinceDate = sdf.parse(date);
				Date currentDate2 = sdf.parse(currentDate);
				long currentTime = currentDate2.getTime();
				long sinceTime = sinceDate.getTime();
				// Both strings are parsed with the same pattern and compared by time, so picking
				// today passes and only earlier days are rejected; a parse failure is only logged,
				// and the new date is kept.
				if (currentTime > sinceTime) {
					ToastUtils.showTextToast(FindMyTeamActivity.this, "招标终止日期不能小于当前日期");
					date = before;
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, 3);
			calendar.get(Calendar.MONTH);

			endDateText.setTextColor(getResources().getColor(R.color.default_blue_color));

			// The label is formatted from the raw picker values through the dateFormat string
			// resource, separately from the padded date field.
			endDateText.setText(String.format(getString(R.string.dateFormat), year, monthOfYear + 1, dayOfMonth));
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				ToastUtils.showTextToast(FindMyTeamActivity.this, "");
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.find_my_team_layout);
		initView();
		// The list and popup are created before any click can use them; the popup receives this
		// activity, and onClick treats actionText as the confirmation of a delete.
		hashMaps = new ArrayList<HashMap<String, String>>();
		delPopWindow = new DissolutionTeamPopWindow(this, this);
		delPopWindow.setContent("确定要删除用工条件吗？");
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		projectText = (TextView) findViewById(R.id.projectText);
		projectArrowText = (TextView) findViewById(R.id.projectArrowText);
		projectNameText = (TextView) findViewById(R.id.projectNameText);
		projectRl = (RelativeLayout) findViewById(R.id.projectRl);
		endText = (TextView) findViewById(R.id.endText);
		endDateArrowText = (TextView) findViewById(R.id.endDateArrowText);
		endDateText = (TextView) findViewById(R.id.endDateText);
		endDateRl = (RelativeLayout) findViewById(R.id.endDateRl);
		noRadioBtn = (RadioButton) findViewById(R.id.noRadioBtn);
		yesRadioBtn = (RadioButton) findViewById(R.id.yesRadioBtn);
		addText = (TextView) findViewById(R.id.addText);
		hintNoneImg = (ImageView) findViewById(R.id.hintNoneImg);
		noneText = (TextView) findViewById(R.id.noneText);
		addLl = (LinearLayout) findViewById(R.id.addLl);
		noRL = (RelativeLayout) findViewById(R.id.noRL);

		// The empty-list hint shows at start; it is hidden when a condition is added and shown
		// again when the last one is deleted.
		noRL.setVisibility(View.VISIBLE);
		date = format.format(Calendar.getInstance().getTime());
		addText.setOnClickListener(this);
		endDateRl.setOnClickListener(this);
		projectRl.setOnClickListener(this);

		mytitleview.setRightBtnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		yesRadioBtn.setOnClickListener(this);
		noRadioBtn.setOnClickListener(this);
	}

	/**
	 * 选择时间
	 */
	@SuppressLint("InlinedApi")
	private void showDatePicker() {

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);

		// date always has the yyyy-MM-dd form here, so its three parts parse as year, one-based
		// month and day.
		String[] s1 = date.split("-");
		int year = Integer.parseInt(s1[0]);
		int month = Integer.parseInt(s1[1]);
		int dayofmonth = Integer.parseInt(s1[2]);
		// When the stored date equals today, the dialog opens one month ahead instead; month stays
		// one-based until the constructor call subtracts one for the zero-based picker.
		if (year == mCalendar.get(Calendar.YEAR) && month - 1 == mCalendar.get(Calendar.MONTH)
				&& dayofmonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
			month += 1;
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
				onDateSetListener, year, month - 1, dayofmonth);
		datePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		String projectName = projectNameText.getText().toString().trim();
		String endDate = endDateText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.right_rl:
			// The checks run in order (project, end date, conditions) and stop at the first
			// failure with its own message.
			if (TextUtils.isEmpty(projectName)) {
				ToastUtils.showTextToast(this, "请选择项目");
				return;
			}
			if (TextUtils.isEmpty(endDate)) {
				ToastUtils.showTextToast(this, "请设置招标终止日期");
				return;
			}
			if (hashMaps.size() <= 0) {
				ToastUtils.showTextToast(this, "请添加用工条件");
				return;
			}
			
			teams = DataUtils.listToJsonArray(hashMaps, new String[] { "joinTime", "expires", "expiresUnit",
					"workTypeId", "teamNum", "teamCapacityId", "nativePlaceId", "areaId", "proTypeId", "scaleId",
					"settleWayId", "jobType", "price" });

			// When validationToken returns false for this mark, no request is sent.
			if (validationToken(ACTION_PUB_RECRUIT)) {
				loadData(ACTION_PUB_RECRUIT);
			}

			break;
		case R.id.projectRl:
			Intent intent = new Intent(this, AllProjectActivity.class);
			startActivityForResult(intent, ACTION_CHOOSE_PROJECT);
			break;
		case R.id.endDateRl:
			showDatePicker();
			break;
		case R.id.yesRadioBtn:
			isOpen = 1;
			noRadioBtn.setChecked(false);
			yesRadioBtn.setChecked(true);
			break;
		case R.id.noRadioBtn:
			isOpen = 2;
			noRadioBtn.setChecked(true);
			yesRadioBtn.setChecked(false);
			break;
		case R.id.addText:// 添加用工条件
			Intent addIntent = new Intent(this, TeamConditionsEmploymentActivity.class);
			addIntent.putExtra("flag", TeamConditionsEmploymentActivity.ACTION_ADD_WOKER);
			startActivityForResult(addIntent, ACTION_ADD_TEAM);
			break;
		case R.id.delText:// 删除用工条件
			// The tag is the row index set in addView; it is only stored here and acted on after
			// the popup is confirmed.
			delIndex = (Integer) v.getTag();
			delPopWindow.showAtLocation(mytitleview, Gravity.CENTER, 0, 0);
			break;
		case R.id.actionText:// 删除
			// Removing by index shifts later entries down, so addView rebuilds every row to
			// renumber the delete tags; teams is not refreshed here, but submit rebuilds it.
			hashMaps.remove(delIndex);
			addView(hashMaps);
			delPopWindow.dismiss();
			if (hashMaps.size() == 0)
				noRL.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals(ACTION_PUB_RECRUIT)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(FindMyTeamActivity.this));
			map.put("project_id", project_id);
			// bid_type 2 and is_open (1 or 2) are sent as strings; end_date is the padded date
			// field, not the label text.
			map.put("bid_type", "2");
			map.put("end_date", date);
			map.put("is_open", isOpen + "");
			map.put("teams", teams);

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/pub_recruit.do", ACTION_PUB_RECRUIT, map);
		}
	}

	/**
	 * 刷新用工条件列表
	 */
	@SuppressLint("InflateParams")
	private void addView(ArrayList<HashMap<String, String>> hashMaps) {
		// Rows are recreated from scratch so that each delete button's tag equals its current list
		// index.
		addLl.removeAllViews();
		for (int i = 0; i < hashMaps.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.workers_require_item, null);
			TextView jobText = (TextView) view.findViewById(R.id.jobText);
			TextView numText = (TextView) view.findViewById(R.id.numText);
			TextView levelText = (TextView) view.findViewById(R.id.levelText);
			TextView timeText = (TextView) view.findViewById(R.id.timeText);
			Button delText = (Button) view.findViewById(R.id.delText);

			jobText.setText(hashMaps.get(i).get("jobType"));
			numText.setText(hashMaps.get(i).get("teamNum") + "组");
			levelText.setVisibility(View.GONE);
			// The time key shown here is not among the keys serialized into teams.
			timeText.setText(hashMaps.get(i).get("time") + "  入场");

			delText.setTag(i);
			delText.setOnClickListener(this);
			addLl.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTION_CHOOSE_PROJECT) {
				// A RESULT_OK without data is ignored; the project extra is read as a ProjectBean,
				// and its id and name are kept for submission and display.
				if (intent != null) {
					ProjectBean p = (ProjectBean) intent.getSerializableExtra("projectInfo");
					project_id = p.getId();
					project_name = p.getProjectName();
					projectNameText.setText(project_name);
				}
			} else if (requestCode == ACTION_ADD_TEAM) {
				if (intent != null) {
					// Each returned condition map is appended, then teams is refreshed and the
					// rows are rebuilt.
					noRL.setVisibility(View.GONE);
					HashMap<String, String> hashMap = (HashMap<String, String>) intent.getSerializableExtra("hashMap");
					hashMaps.add(hashMap);
					teams = DataUtils.listToJsonArray(hashMaps, new String[] { "joinTime", "expires", "expiresUnit",
							"workTypeId", "teamNum", "teamCapacityId", "nativePlaceId", "areaId", "proTypeId",
							"scaleId", "settleWayId", "jobType", "price" });
					addView(hashMaps);
				}
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if (returnBean.getCode() == 1) {
				if (exchangeBean.getAction().equals(ACTION_PUB_RECRUIT)) {// 发布招标
					// The new bid's bids_id is passed on with CLEAR_TOP set, and this screen then
					// finishes.
					String bid_id = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(),
							new String[] { "bids_id" }).get("bids_id");

					Intent intent = new Intent(this, ValueAddedServicesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bids_id", bid_id);
					startActivity(intent);
					finish();
				}
			} else {
				 ToastUtils.showTextToast(this, returnBean.getMsg());
			}
		}
	}
}
