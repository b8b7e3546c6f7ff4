/*
 * Collects a user's real-name verification details and submits them to the fast-approve endpoint.
 * On creation it requests the nation dictionary, and the response fills mList for the nation
 * drawer fragment. The sex and nation drawers report back through callbacks that write the
 * on-screen text and nationId. The two ID dates share one DatePickerDialog, and timeType tells it
 * which field to fill. The right title button runs judge(), which validates the fields and posts
 * the request; on success a popup is shown, and its actionText button sets result 20 and finishes.
 */
package com.lanlalor.djwplatform.activity.me;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.SexFragment;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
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

public class RapidAuditChannelActivity extends BaseFragmentActivity {
	/**
	 * Used only to seed date with today's date, so that showDatePicker can split it on "-".
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The date the picker opens on, shared by both date fields. After a pick it holds unpadded
	 * month and day values, which still parse in showDatePicker.
	 */
	private String date;
	/**
	 * 日历类型 1 身份证开始时间 2 身份证结束时间
	 */
	private String timeType = "1";
	/**
	 * Sent as start_date and expires_date; judge() does not check them, so an unpicked date goes
	 * out as an empty string.
	 */
	private String startTime = "";
	private String stopTime = "";

	private String ACTION_FASTAPPROVE = "ACTION_FASTAPPROVE";// 快速审核
	private String ACTION_GET_NATION_TYPE = "ACTION_GET_NATION_TYPE";// 获取民族类型
	/**
	 * Stays null until a nation is picked; judge() checks nationtext rather than this value.
	 */
	private String nationId;
	private TitleView my_titleView;
	private RelativeLayout nation_rl;
	private RelativeLayout start_time_rl;
	private RelativeLayout stop_time_rl;
	private RelativeLayout sex_rl;
	private RecruitTypeFragment recruitTypeFragment;
	private SexFragment sexFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rapid_audit_channe_layout);
		initView();
		initFragment();
		// Seeds date so the first date dialog opens on today.
		date = format.format(Calendar.getInstance().getTime());
		// The popup gets its own listener instance; the actionText case in mOnClickListener serves
		// its button.
		dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, new mOnClickListener());
		my_titleView.setLeftBtnClickListener(new mOnClickListener());
		my_titleView.setRightBtnClickListener(new mOnClickListener());
		start_time_rl.setOnClickListener(new mOnClickListener());
		stop_time_rl.setOnClickListener(new mOnClickListener());
		sex_rl.setOnClickListener(new mOnClickListener());
		nation_rl.setOnClickListener(new mOnClickListener());
		// Must exist before the nation request below returns, because onAfterUIRun parses the
		// items into it.
		mList = new ArrayList<HashMap<String, String>>();
		loadData(ACTION_GET_NATION_TYPE);
	}

	/**
	 * 项目名称
	 */
	TextView projectText;
	/**
	 * 项目rl
	 */
	RelativeLayout projectRl;
	/**
	 * 真实姓名
	 */
	EditText realnameedit;
	/**
	 * 性别
	 */
	TextView sextext;
	/**
	 * Bound to the same R.id.sex_rl view as sex_rl; starttimerl and stoptimerl likewise duplicate
	 * the start and stop fields.
	 */
	RelativeLayout sexrl;
	/**
	 * 民族
	 */
	TextView nationtext;
	/**
	 * 身份证号
	 */
	EditText idnumbertext;
	RelativeLayout idnumberrl;
	/**
	 * 身份证开始日期
	 */
	TextView starttimetext;
	RelativeLayout starttimerl;
	/**
	 * 身份证结束日期
	 */
	TextView stoptimetext;
	RelativeLayout stoptimerl;
	/**
	 * 弹出对话框
	 */
	private DissolutionTeamPopWindow dissolutionTeamPopWindow;

	private void initView() {
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		nation_rl = (RelativeLayout) findViewById(R.id.nation_rl);
		stop_time_rl = (RelativeLayout) findViewById(R.id.stop_time_rl);
		start_time_rl = (RelativeLayout) findViewById(R.id.start_time_rl);

		my_titleView = (TitleView) findViewById(R.id.my_titleview);
		projectText = (TextView) findViewById(R.id.projectText);
		realnameedit = (EditText) findViewById(R.id.real_name_edit);
		projectRl = (RelativeLayout) findViewById(R.id.projectRl);
		sextext = (TextView) findViewById(R.id.sex_text);
		sexrl = (RelativeLayout) findViewById(R.id.sex_rl);
		nationtext = (TextView) findViewById(R.id.nation_text);
		idnumbertext = (EditText) findViewById(R.id.id_number_text);
		idnumberrl = (RelativeLayout) findViewById(R.id.id_number_rl);
		starttimetext = (TextView) findViewById(R.id.start_time_text);
		starttimerl = (RelativeLayout) findViewById(R.id.start_time_rl);
		stoptimetext = (TextView) findViewById(R.id.stop_time_text);
		stoptimerl = (RelativeLayout) findViewById(R.id.stop_time_rl);

	}

	private void initFragment() {
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager().findFragmentById(
				R.id.recruitFilter_fragment);
		// Both drawer fragments are attached to the same DrawerLayout.
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));
		sexFragment = (SexFragment) getSupportFragmentManager().findFragmentById(R.id.sexFilter_fragment);
		sexFragment.setUp(R.id.sexFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));
		sexFragment.setOnScreenChangeListener(new monScreenChangeListener());
		recruitTypeFragment
				.setOnScreenChangeListener(new com.lanlalor.djwplatform.activity.common.RecruitTypeFragment.onScreenChangeListener() {

					@Override
					public void onChanger(String str,String id,int position) {
						nationtext.setText(str);
						nationId = id;
						recruitTypeFragment.closeDrawer();
					}
				});
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// The mark chooses the request; marks other than these two send nothing.
		if (mark.equals(ACTION_FASTAPPROVE)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("real_name", realnameedit.getText().toString().trim());
			map.put("idcard", idnumbertext.getText().toString().trim());
			// Any text other than "男" maps to "2"; judge() only guarantees the text is non-empty.
			if (sextext.getText().toString().trim().equals("男")) {
				map.put("sex", "1");
			} else {
				map.put("sex", "2");
			}
			map.put("nation_id", nationId);
			map.put("start_date", startTime);
			map.put("expires_date", stopTime);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/fastapprove.do", ACTION_FASTAPPROVE, map);
		} else if (mark.equals(ACTION_GET_NATION_TYPE)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			// The group_code value selects which dictionary group the server returns.
			map.put("group_code", "nation");
			goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do", ACTION_GET_NATION_TYPE, map);
		}

	}

	/**
	 * 判断
	 */
	private void judge() {
		// The checks run in order, and only the first empty field is reported; the ID dates are
		// never checked. The request is sent only when validationToken(ACTION_FASTAPPROVE) returns
		// true.
		if (StringUtil.isNull(realnameedit.getText().toString().trim())) {
			ToastUtils.showTextToast(this, "真实姓名不能为空");
		} else if (StringUtil.isNull(sextext.getText().toString().trim())) {
			ToastUtils.showTextToast(this, "性别不能为空");
		} else if (StringUtil.isNull(nationtext.getText().toString().trim())) {
			ToastUtils.showTextToast(this, "民族不能为空");
		} else if (StringUtil.isNull(idnumbertext.getText().toString().trim())) {
			ToastUtils.showTextToast(this, "身份证号不能为空");
		} else if (validationToken(ACTION_FASTAPPROVE)) {
			loadData(ACTION_FASTAPPROVE);
		}
	}

	/**
	 * 显示日历
	 */
	private void showDatePicker() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// date is in year-month-day order; the month is lowered by one because DatePickerDialog
		// takes zero-based months.
		String[] s = date.split("-");
		int year = Integer.parseInt(s[0]);
		int month = Integer.parseInt(s[1]) - 1;
		int dayofmonth = Integer.parseInt(s[2]);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
				onDateSetListener, year, month, dayofmonth);
		datePickerDialog.show();
	}

	/**
	 * 日历选择监听
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker reports zero-based months, so 0 becomes 1 before the value is stored or
			// shown.
			monthOfYear++;
			date = year + "-" + monthOfYear + "-" + dayOfMonth;
			try {
				// Both dates are parsed with the same day-only pattern, so times of day do not
				// affect the comparison. A start date after today is rejected, and so is an end
				// date before today; a pick equal to today passes both checks.
				String currentDate = Utils.getCurrentDate();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date sdfDate = sdf.parse(date);
				Date currentSdf = sdf.parse(currentDate);
				long currentTime = currentSdf.getTime();
				long time = sdfDate.getTime();
				if (timeType.equals("1")) {
					if (currentTime < time) {
						ToastUtils.showTextToast(RapidAuditChannelActivity.this, "身份证开始时间不能大于当前日期");
						return;
					}
				} else {
					if (currentTime > time) {
						ToastUtils.showTextToast(RapidAuditChannelActivity.this, "身份证截止时间不能小于当前日期");
						return;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// timeType was set by the row that opened the dialog: "1" fills the start fields,
			// anything else fills the stop fields.
			if (timeType.equals("1")) {
				startTime = date;
				starttimetext.setText(year + "年" + monthOfYear + "月" + dayOfMonth + "日");
			} else {
				stopTime = date;
				stoptimetext.setText(year + "年" + monthOfYear + "月" + dayOfMonth + "日");
			}
		}
	};
	/**
	 * Holds the nation items, each a map keyed id, code and name, and is handed to
	 * recruitTypeFragment.
	 */
	private ArrayList<HashMap<String, String>> mList;

	/**
	 * 监听点击方法
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener class serves the title buttons, the four rows and the popup's
			// actionText button.
			switch (v.getId()) {
			case R.id.actionText:
				dissolutionTeamPopWindow.dismiss();
				// Result code 20 is returned to the caller only after a successful submission,
				// through the popup's button.
				setResult(20);
				finish();
				break;
			case R.id.left_rl:
				finish();
				break;
			case R.id.right_rl:
				judge();
				break;
			case R.id.sex_rl:
				sexFragment.openDrawer();
				break;
			case R.id.nation_rl:
				recruitTypeFragment.openDrawer();
				break;
			case R.id.start_time_rl:
				// timeType is set before the dialog opens so onDateSet knows which field the pick
				// belongs to.
				timeType = "1";
				showDatePicker();
				break;
			case R.id.stop_time_rl:
				timeType = "2";
				showDatePicker();
				break;

			default:
				break;
			}

		}
	}

	private String parentId = "";

	private class monScreenChangeListener implements SexFragment.onScreenChangeListener {

		@Override
		public void onChanger(String str) {
			// Only the displayed text is set; loadData derives the sex code from this text when
			// submitting.
			sextext.setText(str);
		}

	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Responses with a negative status or empty content are ignored silently, with no toast.
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			// Code 1 means success; any other code shows the server's message for either action.
			if (bean.getCode() == 1) {
				if (exchangeBean.getAction().equals(ACTION_FASTAPPROVE)) {
					dissolutionTeamPopWindow.setType();
					dissolutionTeamPopWindow.setContent("您的实名认证申请已提交，请耐心等待");
					dissolutionTeamPopWindow.showAtLocation(my_titleView, Gravity.CENTER, 0, 0);
				} else if (exchangeBean.getAction().equals(ACTION_GET_NATION_TYPE)) {
					// The group header is parsed separately from the item list, and group_name is
					// passed to the fragment together with mList.
					HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[] {
							"group_id", "group_code", "group_name" });
					DataUtils.parseList(mList, "items", exchangeBean.getCallBackContent(), new String[] { "id", "code",
							"name" });
					recruitTypeFragment.setData(map.get("group_name"), mList);
				}
			} else {
				ToastUtils.showTextToast(this, bean.getMsg());
			}
		}
	}
}
