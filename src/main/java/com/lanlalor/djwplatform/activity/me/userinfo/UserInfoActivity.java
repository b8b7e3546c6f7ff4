/*
 * Shows and edits the signed-in user's profile: nickname, signature, avatar, sex, native place,
 * birth year, start-work year and current city. onCreate binds the views and the drawer fragments,
 * then asks the server for the profile. onAfterUIRun receives each server reply, routes it by
 * action tag and chains follow-up requests, so the profile reply triggers the province list, which
 * in turn triggers the sub-areas of the first province. Pickers, drawers and child activities
 * write into shared fields (nativeId, localId, url, birthYear, workYear, provinceId, areaType),
 * and the save request reads from them. Saving first uploads a newly picked avatar to Qiniu with a
 * fetched token and only then posts the profile.
 */
package com.lanlalor.djwplatform.activity.me.userinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.SexFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.me.SecurityAccountActivity;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.UploadUtils;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人详情
 */
public class UserInfoActivity extends BaseFragmentActivity {

	/** 个人简历请求数据 */
	private String ACTION_PERSONALINFO = "ACTION_PERSONALINFO";
	/** 个人简历保存 **/
	private String ACTION_SAVE_PERSONALINFO = "ACTION_SAVE_PERSONALINFO";
	/** 获取七牛uploadToken **/
	private String ACTION_GET_UPLOADTOKEN = "ACTION_GET_UPLOADTOKEN";
	/** 加载全部省份 **/
	private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
	/** 加载全部城区县 **/
	private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
	/** 标题栏 */
	private TitleView my_titleview;
	/** 性别布局 **/
	private RelativeLayout sex_rl;
	/** 籍贯布局 **/
	private RelativeLayout nation_rl;
	/** 出生年份 */
	private RelativeLayout start_time_rl;
	/** 出生年份 */
	private TextView start_time_text;
	/** 开始工作年份 */
	private TextView start_work_text;
	/** 开始工作 */
	private RelativeLayout start_work_rl;
	/** 当前城市 **/
	private RelativeLayout current_city_rl;
	/** 当前城市 **/
	private TextView current_city_text;
	/** 昵称 **/
	private RelativeLayout nick_name_rl;
	/** 用户头像 */
	private RelativeLayout user_head_rl;
	/** 个性签名 */
	private RelativeLayout personality_signature_rl;
	/** 账号安全 */
	private RelativeLayout account_security_rl;

	/** 个性签名 **/
	private TextView personality_signature_text;
	/** 性别 **/
	private TextView sex_text;
	/** 籍贯 **/
	private TextView nation_text;

	/** 昵称 **/
	private TextView nick_name_text;

	/** 用户头像 **/
	private ImageView user_head_img;
	/** 招聘类型 */
	private RecruitTypeFragment recruitTypeFragment;
	/** 籍贯选择 */
	private WorkerKindsFragment workerKindsFragment;
	/** 当前城市选择 */
	private WorkerKindsFragment citysFilter_fragment;

	/**
	 * Used only to seed date with today's date as yyyy-MM-dd, which showDatePicker later splits on
	 * '-'.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private SexFragment sexFragment;

	/**
	 * Collects every province parsed from the province reply and is handed to both area drawers as
	 * their base list.
	 */
	private ArrayList<HashMap<String, String>> provinceList;
	// 用于存放全部省份的临时变量
	private ArrayList<HashMap<String, String>> mList;
	// 用于存放当前城市
	private ArrayList<HashMap<String, String>> cityList;
	// 用于存放出生的城区县
	private ArrayList<HashMap<String, String>> localList;

	/** 日期对话框用于区分那个时间 */
	private String type = "1";
	/**
	 * "1" when the native-place drawer was opened last, "2" for the current-city drawer, and empty
	 * before either; onAfterUIRun uses it to decide which drawer gets a sub-area reply.
	 */
	private String areaType = "";
	/** 七牛上传存储的url */
	private String url = "";

	/**
	 * Province name picked in the native-place drawer, kept so the final label reads as province,
	 * a space, then city.
	 */
	private String nativeAddress = "";
	private String loaclAddress = "";
	/** 籍贯 */
	private String nativeId = "";
	/**
	 * Id of the chosen current city, sent as local_place_id when saving.
	 */
	private String localId = "";

	/**
	 * Years chosen in the picker or loaded from the profile, compared before saving; both stay 0
	 * until one of those sets them.
	 */
	private int birthYear = 0;
	private int workYear = 0;
	/** 当前选中省份的id，用于加载城区县 */
	private String provinceId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		initView();
		initFragment();
		// The lists exist before the first request goes out, because the response handler appends
		// into them.
		provinceList = new ArrayList<HashMap<String, String>>();
		mList = new ArrayList<HashMap<String, String>>();
		cityList = new ArrayList<HashMap<String, String>>();
		localList = new ArrayList<HashMap<String, String>>();
		// The profile is only requested when validationToken accepts the action.
		if (validationToken(ACTION_PERSONALINFO)) {
			loadData(ACTION_PERSONALINFO);
		}
		// Every row and both title buttons get their own listener instance, but all of them run
		// the same switch on the clicked view id.
		sex_rl.setOnClickListener(new mOnClickListener());
		nation_rl.setOnClickListener(new mOnClickListener());
		user_head_rl.setOnClickListener(new mOnClickListener());
		nick_name_rl.setOnClickListener(new mOnClickListener());
		start_time_rl.setOnClickListener(new mOnClickListener());
		start_work_rl.setOnClickListener(new mOnClickListener());
		current_city_rl.setOnClickListener(new mOnClickListener());
		my_titleview.setLeftBtnClickListener(new mOnClickListener());
		personality_signature_rl.setOnClickListener(new mOnClickListener());
		account_security_rl.setOnClickListener(new mOnClickListener());
		my_titleview.setRightBtnClickListener(new mOnClickListener());
	}

	private void initView() {
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
		nation_rl = (RelativeLayout) findViewById(R.id.nation_rl);
		start_time_rl = (RelativeLayout) findViewById(R.id.start_time_rl);
		start_work_rl = (RelativeLayout) findViewById(R.id.start_work_rl);
		current_city_rl = (RelativeLayout) findViewById(R.id.current_city_rl);
		nick_name_rl = (RelativeLayout) findViewById(R.id.nick_name_rl);
		user_head_rl = (RelativeLayout) findViewById(R.id.user_head_rl);
		personality_signature_rl = (RelativeLayout) findViewById(R.id.personality_signature_rl);
		account_security_rl = (RelativeLayout) findViewById(R.id.account_security_rl);

		personality_signature_text = (TextView) findViewById(R.id.personality_signature_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		nation_text = (TextView) findViewById(R.id.nation_text);
		start_time_text = (TextView) findViewById(R.id.start_time_text);
		start_work_text = (TextView) findViewById(R.id.start_work_text);
		nick_name_text = (TextView) findViewById(R.id.nick_name_text);
		current_city_text = (TextView) findViewById(R.id.current_city_text);

		user_head_img = (ImageView) findViewById(R.id.user_head_img);
		// Seeds date so the first showDatePicker call has a date string to parse.
		date = format.format(Calendar.getInstance().getTime());

	}

	/**
	 * All four drawer fragments share the one DrawerLayout; setUp must run before any openDrawer,
	 * closeDrawer or isDrawerOpen call elsewhere in this class.
	 */
	private void initFragment() {
		// 招聘类型
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));

		// 籍贯
		workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.kindsFilter_fragment);
		workerKindsFragment.setUp(R.id.kindsFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));

		citysFilter_fragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.citysFilter_fragment);
		citysFilter_fragment.setUp(R.id.citysFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));
		sexFragment = (SexFragment) getSupportFragmentManager().findFragmentById(R.id.sexFilter_fragment);
		sexFragment.setUp(R.id.sexFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout));
		sexFragment.setOnScreenChangeListener(new monScreenChangeListener());

		// Tapping a province in the current-city drawer records its id and reloads sub-areas;
		// because areaType is "2" by then, the reply fills cityList.
		citysFilter_fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String str, String id) {
				provinceId = id;
				loadData(ACTION_LOAD_SUBAREAS);
			}
		});
		// Picking a sub-area shows its name, stores its id for the save request and closes the
		// drawer.
		citysFilter_fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String str, String id) {
				current_city_text.setText(str);
				localId = id;
				citysFilter_fragment.closeDrawer();

			}
		});
		// The native-place drawer also remembers the province name, so the label set below
		// combines it with the chosen city.
		workerKindsFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String str, String id) {
				nativeAddress = str;
				provinceId = id;
				loadData(ACTION_LOAD_SUBAREAS);
			}
		});
		// nation_text shows the province name plus the city name, and nativeId becomes the id sent
		// as native_city_id.
		workerKindsFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String str, String id) {
				nation_text.setText(nativeAddress + " " + str);
				nativeId = id;
				workerKindsFragment.closeDrawer();
			}
		});
	}

	/**
	 * Each branch builds a form map and hands the URL, action tag and map to goHttp; the same tag
	 * comes back in onAfterUIRun to route the reply. The province list is the only request sent
	 * without an access token.
	 */
	@Override
	public void loadData(String mark) {
		if (mark.equals(ACTION_PERSONALINFO)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/personalinfo.do", ACTION_PERSONALINFO, map);
		} else if (mark.equals(ACTION_SAVE_PERSONALINFO)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("nick_name", nick_name_text.getText().toString().trim());
			map.put("mem_desc", personality_signature_text.getText().toString().trim());
			// url is empty when no new avatar was picked; otherwise it holds the Qiniu key written
			// by the upload callback.
			map.put("head_image_url", url);
			// The sex is read back from the label, so any text other than the label 男, empty
			// included, is sent as "2".
			if (sex_text.getText().toString().trim().equals("男")) {
				map.put("sex", "1");
			} else {
				map.put("sex", "2");
			}
			map.put("native_city_id", nativeId);
			// Years are sent from the visible text, not from birthYear and workYear.
			map.put("birth_year", start_time_text.getText().toString().trim());
			map.put("start_work_year", start_work_text.getText().toString().trim());
			map.put("local_place_id", localId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/save_personalinfo.do", ACTION_SAVE_PERSONALINFO, map);
		} else if (mark.equals(ACTION_GET_UPLOADTOKEN)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/qiniu/get_uploadtoken.do", ACTION_GET_UPLOADTOKEN, map);
		} else if (mark.equals(ACTION_LOAD_ALLPROVINCES)) {
			HashMap<String, String> map = new HashMap<String, String>();
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allprovinces.do", ACTION_LOAD_ALLPROVINCES, map);
		} else if (mark.equals(ACTION_LOAD_SUBAREAS)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("area_id", provinceId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_SUBAREAS, map);
		}
	}

	private String date;

	/**
	 * 显示日期选择对话框
	 */
	private void showDatePicker() {
		// Time fields are zeroed, but only the month and day of this calendar are read below.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// date holds either today or the last date picked; split gives year, month and day, and
		// the unpadded numbers written by onDateSet parse the same way.
		String[] s = date.split("-");
		int year = Integer.parseInt(s[0]);
		int month = Integer.parseInt(s[1]);
		int dayofmonth = Integer.parseInt(s[2]);
		if (month == mCalendar.get(Calendar.MONTH) && dayofmonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
			month += 1;// 后台比前台多一个月 如果为当天则加一
		}
		// DatePickerDialog takes a zero-based month, hence month - 1; onDateSet adds 1 back before
		// storing date, so the month stays the same from one opening to the next.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month - 1,
				dayofmonth);
		datePickerDialog.show();
		// The picker is searched for after show(), since the dialog builds its content views when
		// it is shown.
		DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
		if (dp != null) {
			// 隐藏月和日的选择控件，只保留年份
			if (((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2) != null) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
			// Hiding depends on the picker's inner child layout; each null check skips hiding when
			// that child index does not exist.
			if (((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1) != null) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 找本地的DatePicker对象
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker it meets, or null when group is
		// null or holds none.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * 处理头像、昵称和个性签名页面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the startActivityForResult calls below: 1 for nickname, 2 for
		// signature, and 3 for the photo album, which answers with result code 2.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 2 && data != null) {
			String photo = data.getStringExtra("photo");
			if (photo != null) {
				// url now holds a local file path; a non-empty url is what makes the save button
				// upload before saving.
				this.url = photo;
				// The local path is wrapped in the file scheme so ImageLoader reads it from disk.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo), user_head_img, getDisplayImageOptions(1));
			}
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				nick_name_text.setText(data.getStringExtra("nickName"));
			}

		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				personality_signature_text.setText(data.getStringExtra("signature"));
			}
		}

	}

	/**
	 * 点击事件
	 * 
	 */
	private class mOnClickListener implements android.view.View.OnClickListener {
		/**
		 * Reused across clicks; each case that needs it assigns a fresh Intent first.
		 */
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sex_rl:
				// 打开性别筛选框
				sexFragment.openDrawer();
				break;
			// areaType is set before the drawer opens so that sub-area replies for its provinces
			// go to the native-place drawer.
			case R.id.nation_rl:
				areaType = "1";
				workerKindsFragment.setTitle("区域");
				workerKindsFragment.openDrawer();

				break;
			case R.id.personality_signature_rl:
				intent = new Intent(UserInfoActivity.this, PersonalitySignatureActivity.class);
				intent.putExtra("signature", personality_signature_text.getText().toString().trim());
				startActivityForResult(intent, 2);
				break;
			case R.id.start_time_rl:
				// type tells onDateSet which field receives the year: "1" for birth year, "2" for
				// start-work year.
				type = "1";
				showDatePicker();

				break;
			case R.id.start_work_rl:
				type = "2";
				showDatePicker();
				break;
			case R.id.current_city_rl:
				areaType = "2";
				citysFilter_fragment.setTitle("区域");
				citysFilter_fragment.openDrawer();
				break;
			case R.id.user_head_rl:
				intent = new Intent(UserInfoActivity.this, PhotoAlbumActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("zoom_type", 2);
				// Request code 3 ties the album's result to the avatar branch of onActivityResult.
				startActivityForResult(intent, 3);
				break;
			case R.id.nick_name_rl:
				intent = new Intent(UserInfoActivity.this, NickNameActivity.class);
				intent.putExtra("nick_name", nick_name_text.getText().toString().trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.account_security_rl:
				intent = new Intent(UserInfoActivity.this, SecurityAccountActivity.class);
				startActivity(intent);
				break;
			// Clicks on the title bar's left and right buttons arrive with these ids: left closes
			// the screen, right saves.
			case R.id.left_rl:
				finish();
				break;
			case R.id.right_rl:
				// Fields are checked in the order nickname, signature, sex, native place, birth
				// year, start-work year and current city; only the first empty one is reported.
				if (!(Utils.isNull(nick_name_text.getText().toString().trim()))) {
					// 昵称不能为空
					if (!(Utils.isNull(personality_signature_text.getText().toString().trim()))) {
						// 个性签名不能为空
						if (!(Utils.isNull(sex_text.getText().toString().trim()))) {
							// 性别不能为空
							if (!(Utils.isNull(nation_text.getText().toString().trim()))) {
								// 籍贯不能为空
								if (!(Utils.isNull(start_time_text.getText().toString().trim()))) {
									// 出生年份不能为空
									if (!(Utils.isNull(start_work_text.getText().toString().trim()))) {
										// 开始工作时间不能为空
										if (!(Utils.isNull(current_city_text.getText().toString().trim()))) {
											// Stops the save when the birth year is later than the
											// start-work year; for example, birth 1990 and work
											// 1985 shows the toast and nothing is sent.
											if (birthYear > workYear) {
												ToastUtils.showTextToast(UserInfoActivity.this, "开始工作年份时间不可早于出生年份");
												return;
											}
											// With no new avatar the profile is saved directly;
											// otherwise an upload token is fetched first, and the
											// upload callback then sends the save.
											if (StringUtil.isNull(url)) {
												if (validationToken(ACTION_SAVE_PERSONALINFO)) {
													loadData(ACTION_SAVE_PERSONALINFO);
												}
											} else {
												if (validationToken(ACTION_GET_UPLOADTOKEN)) {
													loadData(ACTION_GET_UPLOADTOKEN);
												}
											}
										} else {
											// 当前城市不能为空
											ToastUtils.showTextToast(UserInfoActivity.this, "当前城市不能为空");
										}
									} else {
										// 开始工作时间不能为空
										ToastUtils.showTextToast(UserInfoActivity.this, "开始工作年份不能为空");
									}
								} else {
									// 出生年份不能为空
									ToastUtils.showTextToast(UserInfoActivity.this, "出生年份不能为空");
								}
							} else {
								// 籍贯不能为空
								ToastUtils.showTextToast(UserInfoActivity.this, "籍贯不能为空");
							}
						} else {
							// 性别不能为空
							ToastUtils.showTextToast(UserInfoActivity.this, "性别不能为空");
						}
					} else {
						// 个性签名不能为空
						ToastUtils.showTextToast(UserInfoActivity.this, "个性签名不能为空");
					}
				} else {
					// 昵称不能为空
					ToastUtils.showTextToast(UserInfoActivity.this, "昵称不能为空");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击屏幕是DialogFragment 改变当前一项的筛选的文本
	 */
	private class monScreenChangeListener implements SexFragment.onScreenChangeListener {

		@Override
		public void onChanger(String str) {
			// Copies the label picked in the sex drawer into sex_text, which the save request maps
			// to "1" or "2".
			sex_text.setText(str);

		}
	}

	/**
	 * 用于时间实现监听者
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// date is updated even when the year is rejected, so the next dialog opens on the rejected
		// date while the fields keep their old values.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// 判断选择的年份是否大于当前年份，如果大于则提示
			monthOfYear += 1;// 前台显示比后台多一个
			date = year + "-" + monthOfYear + "-" + dayOfMonth;

			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			// Years after the current one are refused; any earlier or equal year goes to the field
			// chosen by type.
			if (year > currentYear) {
				ToastUtils.showTextToast(UserInfoActivity.this, "不能选择大于当前的年份");
			} else {
				if ((type.equals("1"))) {
					start_time_text.setText(year + "");
					birthYear = year;
				} else {
					start_work_text.setText(year + "");
					workYear = year;
				}
			}

		}
	};

	/**
	 * A reply is handled only with status >= 0 and a non-empty body; code 1 is success, and any
	 * other code shows the server message.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null && exchangeBean.getCallBackContent().equals("") == false) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if (bean.getCode() == 1) {

					if (exchangeBean.getAction().equals(ACTION_PERSONALINFO)) {
						// 个人资料主页请求
						HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[] { "nick_name", "mem_desc", "head_image_url", "mobile",
								"sex", "native_city_id", "birth_year", "start_work_year", "local_place_id", "native_place_name",
								"native_city_name", "local_place_name" });
						// The avatar is shown from its remote URL, while the local url field stays
						// empty until a new photo is picked.
						ImageLoader.getInstance().displayImage(map.get("head_image_url"), user_head_img, getDisplayImageOptions(1));
						UserInfoBean.getInstance().setPhone(this, map.get("mobile"));
						UserInfoBean.getInstance().setNickName(this, map.get("nick_name"));
						// When the confirm status is "1", the sex, native-place and birth-year
						// rows are disabled so their clicks never reach the listener; start-work
						// year and city stay editable.
						if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
							sex_rl.setEnabled(false);
							nation_rl.setEnabled(false);
							start_time_rl.setEnabled(false);
						}
						// Ids are taken as loaded so that an unchanged profile saves its existing
						// places.
						nativeId = map.get("native_city_id");
						localId = map.get("local_place_id");
						if (!Utils.isNull(map.get("nick_name"))) {
							nick_name_text.setText(map.get("nick_name"));

						}
						if (!Utils.isNull(map.get("mem_desc"))) {
							personality_signature_text.setText(map.get("mem_desc"));
						}
						// Any sex value other than "1" is shown as the second label.
						if (map.get("sex").equals("1")) {
							sex_text.setText("男");
						} else {
							sex_text.setText("女");
						}
						// The label joins province and city names with a space when both exist,
						// falls back to whichever one exists, and stays as it was when both are
						// empty.
						if (!Utils.isNull(map.get("native_place_name"))) {
							if (!Utils.isNull(map.get("native_city_name"))) {
								nation_text.setText(map.get("native_place_name") + " " + map.get("native_city_name"));
							} else {
								nation_text.setText(map.get("native_place_name"));
							}
						} else {
							if (!Utils.isNull(map.get("native_city_name"))) {
								nation_text.setText(map.get("native_city_name"));
							}
						}
						if (!Utils.isNull(map.get("birth_year"))) {
							start_time_text.setText(map.get("birth_year"));
							// The year field mirrors the loaded text so the save-time comparison
							// sees the loaded years; parseInt expects a plain number here.
							birthYear = Integer.parseInt(map.get("birth_year"));
						}
						if (!Utils.isNull(map.get("start_work_year"))) {
							start_work_text.setText(map.get("start_work_year"));
							workYear = Integer.parseInt(map.get("start_work_year"));
						}
						if (!Utils.isNull(map.get("local_place_name"))) {
							current_city_text.setText(map.get("local_place_name"));
							// The current city name is also stored in shared preferences under
							// local_place.
							DJWApplication.sharedpre_info.edit().putString("local_place", map.get("local_place_name")).commit();
						}

						// The province list is requested only after the profile arrives, which
						// starts the chain province list, then first province's sub-areas.
						loadData(ACTION_LOAD_ALLPROVINCES);
					} else if (exchangeBean.getAction().equals(ACTION_SAVE_PERSONALINFO)) {
						ToastUtils.showTextToast(this, bean.getMsg());
						// Result code 20 tells the caller that the profile was saved.
						setResult(20);
						finish();
					} else if (exchangeBean.getAction().equals(ACTION_GET_UPLOADTOKEN)) {
						final HashMap<String, String> mHashMap = DataUtils.parseDatas(exchangeBean.getCallBackContent(),
								new String[] { "upload_token" });
						// The upload runs on a separate thread; the stored object is named with
						// the current milliseconds plus _head.jpg, so repeated uploads get
						// distinct names.
						new Thread() {
							@Override
							public void run() {
								super.run();
								final File f = new File(url);
								final String saveFile = System.currentTimeMillis() + "_head.jpg";
								UploadUtils.init();
								UploadUtils.upload(f, saveFile, mHashMap.get("upload_token"), new UpCompletionHandler() {

									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										// On success the local file is deleted and url is replaced
										// by the returned key, so the save request sends the key
										// as head_image_url; on failure the error is shown and
										// nothing is saved.
										if (info.isOK()) {
											f.delete();
											url = key;
											loadData(ACTION_SAVE_PERSONALINFO);
										} else {
											ToastUtils.showTextToast(UserInfoActivity.this, info.error);
										}
									}
								}, null);

							}
						}.start();

					}
					// A separate if, not else-if, because the province and sub-area tags never
					// match the tags handled above.
					if (exchangeBean.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
						DataUtils.parseList(mList, "provinces", exchangeBean.getCallBackContent(), new String[] { "id", "parentId", "areaName",
								"areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
						// Parsed provinces are appended to provinceList, which both drawers then
						// receive as their base data.
						for (int i = 0; i < mList.size(); i++) {
							provinceList.add(mList.get(i));
						}
						workerKindsFragment.setBaseData(provinceList);
						citysFilter_fragment.setBaseData(provinceList);
						// Preloads the first province's sub-areas; areaType is usually still empty
						// here, so the reply takes the final branch and fills both drawers.
						if (provinceList.size() > 0) {
							nativeAddress = provinceList.get(0).get("areaName");
							loaclAddress = provinceList.get(0).get("areaName");
							provinceId = provinceList.get(0).get("id");
							loadData(ACTION_LOAD_SUBAREAS);
						}
					} else if (exchangeBean.getAction().equals(ACTION_LOAD_SUBAREAS)) {
						if (areaType.equals("1")) {
							// The list is cleared before parsing so the previous province's areas
							// are replaced rather than added to.
							localList.clear();
							DataUtils.parseList(localList, "areas", exchangeBean.getCallBackContent(), new String[] { "id", "parentId",
									"areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
							workerKindsFragment.setData(localList);
						} else if (areaType.equals("2")) {
							cityList.clear();
							DataUtils.parseList(cityList, "areas", exchangeBean.getCallBackContent(), new String[] { "id", "parentId",
									"areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
							citysFilter_fragment.setData(cityList);
						} else {
							// Neither drawer has been opened yet, so the same sub-area reply seeds
							// both lists.
							DataUtils.parseList(cityList, "areas", exchangeBean.getCallBackContent(), new String[] { "id", "parentId",
									"areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
							citysFilter_fragment.setData(cityList);
							DataUtils.parseList(localList, "areas", exchangeBean.getCallBackContent(), new String[] { "id", "parentId",
									"areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo" });
							workerKindsFragment.setData(localList);
						}
					}

				} else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events are ignored so a held back key does not close several drawers or the
		// screen in one press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Open drawers close one at a time in a fixed order; returning without calling super
			// keeps the activity open until every drawer is shut.
			if (workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
				return false;
			} else if (recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
				return false;
			} else if (citysFilter_fragment.isDrawerOpen()) {
				citysFilter_fragment.closeDrawer();
				return false;
			} else if (sexFragment.isDrawerOpen()) {
				sexFragment.closeDrawer();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
