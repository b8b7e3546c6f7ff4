/*
 * Collects one team-hiring requirement on a form, either as a new entry handed back to the calling
 * screen or as an edit of an existing RecruitBean sent to the server. The intent's "flag" extra
 * picks the mode. In add mode a submit returns the field values as a HashMap result. In update
 * mode it serializes them into result_info, posts them, and on success returns the edited bean.
 * Choice lists come from a chain of requests that starts with base work types in onCreate, and
 * most response handlers in onAfterUIRun start the next load. Three drawer fragments and a date
 * dialog write chosen ids into fields that the submit branch of onClick later reads.
 */
package com.lanlalor.djwplatform.activity.home.findteam;

import android.app.AlertDialog;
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

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.home.findworkers.AreaActivity;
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
 * Acts as the click listener for every row, the title buttons and the duration popup, so a single
 * switch in onClick routes all taps by view id.
 */
public class TeamConditionsEmploymentActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * Mode values for the "flag" intent extra. The default (add) is used when the caller passes no
     * flag.
     */
    public static int ACTION_ADD_WOKER = 0;
    public static int ACTION_UPDATE_WOKER = 1;
    private String TAG = TeamConditionsEmploymentActivity.class.getSimpleName();
    /**
     * Entry date as yyyy-MM-dd. It starts as today, is replaced by the picked date or by the
     * bean's join time in update mode, and is sent as "joinTime".
     */
    private String date = "";
    /**
     * Readable form of the picked entry date, built only by the date listener and sent as "time"
     * in add mode.
     */
    private String time = "";
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Read from the intent in initView, which onCreate calls before it tests the mode.
     */
    private int flag = ACTION_ADD_WOKER;
    /**
     * Backing lists for the drawers. The dictionary lists are handed to recruitTypeFragment by
     * reference when a row is tapped, so they show whatever the request chain has filled in by
     * then.
     */
    private ArrayList<HashMap<String, String>> workList;
    private ArrayList<HashMap<String, String>> baseWorkList;
    private ArrayList<HashMap<String, String>> provinceList;
    private ArrayList<HashMap<String, String>> cityList;
    private ArrayList<HashMap<String, String>> capacityList;
    private ArrayList<HashMap<String, String>> prosortList;
    private ArrayList<HashMap<String, String>> proscaleList;
    private ArrayList<HashMap<String, String>> settlewayList;
    /**
     * Request marks passed to loadData and echoed back by exchangeBean.getAction(), which is how
     * onAfterUIRun tells responses apart.
     */
    private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
    private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
    private String ACTION_GET_WORK_TYPE = "get_work_type";
    private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
    private String ACTION_UPDATE_BID_DETAIL = "update_bid_detail";
    /**
     * Id of the chosen top-level work type, sent as "parentId" when loading the work types under
     * it.
     */
    private String parentId = "";
    private String workTypeId = "";
    /**
     * Duration amount and its unit code ("1", "2" or "3") as returned by ProjectDatePopWindow or
     * taken from the bean in update mode.
     */
    private String expires = "";
    private String expiresUnit = "";
    /**
     * Dictionary group codes. Each is both the loadData mark and the group_code parameter of the
     * dictionary query.
     */
    private String ACTION_PRO_SORT = "PRO_SORT";
    private String ACTION_PRO_SCALE = "PRO_SCALE";
    private String ACTION_SETTLE_WAY = "SETTLE_WAY";
    private String ACTION_TEAM_CAPACITY = "CAPACITY";
    /**
     * Records which dictionary row opened recruitTypeFragment, because that one drawer serves four
     * fields and its single callback uses this value to decide which id and label to set.
     */
    private String ACTION_GROUP_CODE = "";
    /**
     * Ids of the choices made on the form. Each stays an empty string until the matching picker
     * returns, and empty values are still put into the submit map.
     */
    private String areaId = "";
    private String nativeId = "";
    private String nativePlaceId = "";
    private String settleWayId = "";
    private String scaleId = "";
    private String proTypeId = "";
    private String capacityId = "";
    /**
     * Request code for the AreaActivity result, matched in onActivityResult.
     */
    private int ACTION_AREA = 0;
    private String jobStr = "";
    /**
     * Bid id from the intent in update mode, sent as "bids_id" with the update request.
     */
    private String bids_id = "";
    /**
     * Serialized edit parameters built on submit in update mode and sent as "inviteTeamVO".
     */
    private String result_info = "";
    /**
     * Province name from the native-place drawer's first level, kept so the second-level callback
     * can show "province city".
     */
    private String nativePlaceName = "";
    /**
     * Bean being edited in update mode. Selection callbacks keep its display names in step with
     * the screen so the bean returned after a successful update matches what was shown.
     */
    private RecruitBean recruitBean;
    private ProjectDatePopWindow projectDatePopWindow;

    /**
     * Views and drawers are bound before any data loads, because response handlers and setData
     * write straight into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_conditions_employment_layout);
        initView();
        initFragment();
        workList = new ArrayList<>();
        baseWorkList = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        capacityList = new ArrayList<>();
        prosortList = new ArrayList<>();
        proscaleList = new ArrayList<>();
        settlewayList = new ArrayList<>();
        // Default entry date is today in yyyy-MM-dd, which showDatePicker splits on '-' to seed
        // the dialog.
        date = format.format(Calendar.getInstance().getTime());
        // Starts the request chain: base work types lead to work types and provinces, and
        // provinces lead to sub-areas and the dictionary lists.
        if (validationToken(ACTION_GET_BASE_WORK_TYPE)) {
            loadData(ACTION_GET_BASE_WORK_TYPE);
        }
        // In update mode the form is prefilled from the serialized "recruitBean" extra. setData
        // must not get null here, since it reads the bean's fields directly.
        if (flag == ACTION_UPDATE_WOKER) {
            bids_id = getIntent().getStringExtra("bids_id");
            recruitBean = (RecruitBean) getIntent().getSerializableExtra("recruitBean");
            setData(recruitBean);
        }
    }

    TitleView mytitleview;
    private TextView projectNameText, projectTimeText, workersTypeText, team_capacity_text, area_text, past_projectType_text, past_project_scale_text, valuationMethodsText;
    private EditText numberText;
    RelativeLayout startTimeRl, projectTimeRl, workersTypeRl, numRl, valuationMethodsRl;
    TextView arelText, startTimeText;
    RelativeLayout arelRL;

    EditText priceText;

    /**
     * Reads the mode first and then binds every row. title buttons, rows and the duration popup
     * all report to this activity's onClick.
     */
    private void initView() {
        flag = getIntent().getIntExtra("flag", ACTION_ADD_WOKER);
        nativePlace_text = (TextView) findViewById(R.id.nativePlace_text);
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        startTimeText = (TextView) findViewById(R.id.startTimeText);
        projectNameText = (TextView) findViewById(R.id.projectNameText);
        startTimeRl = (RelativeLayout) findViewById(R.id.startTimeRl);
        projectTimeText = (TextView) findViewById(R.id.projectTimeText);
        projectTimeRl = (RelativeLayout) findViewById(R.id.projectTimeRl);
        workersTypeText = (TextView) findViewById(R.id.workersTypeText);
        workersTypeRl = (RelativeLayout) findViewById(R.id.workersTypeRl);
        numberText = (EditText) findViewById(R.id.numberText);
        numRl = (RelativeLayout) findViewById(R.id.numRl);
        team_capacity_text = (TextView) findViewById(R.id.team_capacity_text);
        team_capacity_rl = (RelativeLayout) findViewById(R.id.team_capacity_rl);
        area_text = (TextView) findViewById(R.id.area_Text);
        arelText = (TextView) findViewById(R.id.arelText);
        arelRL = (RelativeLayout) findViewById(R.id.arelRL);
        past_projectType_text = (TextView) findViewById(R.id.past_projectType_text);
        past_project_scale_text = (TextView) findViewById(R.id.past_project_scale_text);
        valuationMethodsText = (TextView) findViewById(R.id.valuationMethodsText);
        valuationMethodsRl = (RelativeLayout) findViewById(R.id.valuationMethodsRl);
        past_project_scale_rl = (RelativeLayout) findViewById(R.id.past_project_scale_rl);
        past_projectType_rl = (RelativeLayout) findViewById(R.id.past_projectType_rl);
        nativePlace_rl = (RelativeLayout) findViewById(R.id.nativePlace_rl);

        priceText = (EditText) findViewById(R.id.priceText);

        startTimeRl.setOnClickListener(this);
        projectTimeRl.setOnClickListener(this);
        workersTypeRl.setOnClickListener(this);
        team_capacity_rl.setOnClickListener(this);
        arelRL.setOnClickListener(this);
        valuationMethodsRl.setOnClickListener(this);
        numRl.setOnClickListener(this);
        past_project_scale_rl.setOnClickListener(this);
        // The popup is built with this activity as its listener, so its confirm button arrives in
        // onClick as R.id.sureText.
        projectDatePopWindow = new ProjectDatePopWindow(this, this);
        mytitleview.setRightBtnClickListener(this);
        nativePlace_rl.setOnClickListener(this);
        past_projectType_rl.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
    }

    /**
     * Fills the form from an existing requirement. It also copies date, expires, expiresUnit and
     * workTypeId into fields, so an edit that leaves those untouched still sends them. Worker type
     * and team count are locked because update mode does not allow changing them.
     */
    private void setData(RecruitBean recruitBean) {
        projectNameText.setText(recruitBean.getJoinTime());
        workersTypeText.setText(recruitBean.getWorkType());
        String unit = recruitBean.getExpiresUnit();
        // Maps the unit code to a display suffix: "1" to day, "2" to month, "3" to year, and any
        // other code to day. The code must not be null, since equals is called on it.
        if (unit.equals("1")) {
            unit = "天";
        } else if (unit.equals("2")) {
            unit = "月";
        } else if (unit.equals("3")) {
            unit = "年";
        } else {
            unit = "天";
        }
        projectTimeText.setText(recruitBean.getExpires() + unit);
        numberText.setText(recruitBean.getTeamNum());
        // The capacity name is shown only when the bean's surplus team count is non-null per
        // StringUtil.isNull.
        if (!StringUtil.isNull(recruitBean.getSurplusTeamNum())) {
            team_capacity_text.setText(recruitBean.getTeamCapacityName());
        }
        // Area and native place are shown only when both of their name parts are non-empty, so a
        // half-filled pair leaves the row blank.
        if (!TextUtils.isEmpty(recruitBean.getProvinceName()) && !TextUtils.isEmpty(recruitBean.getAreaName()))
            area_text.setText(recruitBean.getProvinceName() + " " + recruitBean.getAreaName());
        if (!TextUtils.isEmpty(recruitBean.getNativePlaceName()) && !TextUtils.isEmpty(recruitBean.getNativeCityName())) {
            nativePlace_text.setText(recruitBean.getNativePlaceName() + " " + recruitBean.getNativeCityName());
        }
        past_projectType_text.setText(recruitBean.getProTypeName());
        past_project_scale_text.setText(recruitBean.getScaleName());
        valuationMethodsText.setText(recruitBean.getSettleWayName());
        priceText.setText(recruitBean.getPrice());
        numberText.setEnabled(false);
        workersTypeRl.setEnabled(false);
        // Must be yyyy-MM-dd, because showDatePicker splits this value on '-' and parses three
        // integers from it.
        date = recruitBean.getJoinTime();
        expires = recruitBean.getExpires();
        expiresUnit = recruitBean.getExpiresUnit();
        workTypeId = recruitBean.getWorkTypeId();
    }

    private WorkerKindsFragment kindsFilter_fragment, area_Fragment;
    private RecruitTypeFragment recruitTypeFragment;
    private RelativeLayout past_projectType_rl, nativePlace_rl, past_project_scale_rl, team_capacity_rl;
    private TextView nativePlace_text;

    /**
     * Wires the three side drawers on drawer_layout2. recruitTypeFragment serves four dictionary
     * fields, kindsFilter_fragment serves work types, and area_Fragment serves native place. Each
     * picker works in two levels where it has them.
     */
    private void initFragment() {

        recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.recruitFilter_fragment);
        // Set up the drawer.
        recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        // Drawer callbacks are registered once here and read the shared fields at the time of each
        // selection.
        recruitTypeFragment.setDrawerModel(false);
        recruitTypeFragment.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
            @Override
            public void onChanger(String str, String id, int position) {
                // Uses the group code set by the row that opened the drawer. If no row set it, it
                // is still the empty string, and no branch matches.
                if (ACTION_GROUP_CODE.equals(ACTION_PRO_SORT)) {
                    proTypeId = id;
                    past_projectType_text.setText(str);
                } else if (ACTION_GROUP_CODE.equals(ACTION_PRO_SCALE)) {
                    scaleId = id;
                    past_project_scale_text.setText(str);
                } else if (ACTION_GROUP_CODE.equals(ACTION_SETTLE_WAY)) {
                    settleWayId = id;
                    valuationMethodsText.setText(str);
                } else if (ACTION_GROUP_CODE.equals(ACTION_TEAM_CAPACITY)) {
                    capacityId = id;
                    team_capacity_text.setText(str);
                }
                // In update mode the chosen label is also written into the bean, so the bean
                // returned after saving shows the new name.
                if (flag == ACTION_UPDATE_WOKER) {
                    if (ACTION_GROUP_CODE.equals(ACTION_PRO_SORT)) {
                        recruitBean.setProTypeName(str);
                    } else if (ACTION_GROUP_CODE.equals(ACTION_PRO_SCALE)) {
                        recruitBean.setScaleName(str);
                    } else if (ACTION_GROUP_CODE.equals(ACTION_SETTLE_WAY)) {
                        recruitBean.setSettleWayName(str);
                    } else if (ACTION_GROUP_CODE.equals(ACTION_TEAM_CAPACITY)) {
                        recruitBean.setTeamCapacityName(str);
                    }
                }
                // The drawer closes after any selection, whichever field it filled.
                recruitTypeFragment.closeDrawer();
            }
        });
        kindsFilter_fragment = (WorkerKindsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.kindsFilter_fragment);
        // Set up the drawer.
        kindsFilter_fragment.setUp(R.id.kindsFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        kindsFilter_fragment.setDrawerModel(false);
        // Picking a top-level work type reloads the second-level list for that parent into the
        // same drawer.
        kindsFilter_fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
            @Override
            public void onChanger(String str, String id) {
                parentId = id;
                if (validationToken(ACTION_GET_WORK_TYPE)) {
                    loadData(ACTION_GET_WORK_TYPE);
                }
            }
        });
        // Picking a specific work type stores its id and name for the submit map and closes the
        // drawer.
        kindsFilter_fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String str, String id) {
                workTypeId = id;
                jobStr = str;
                workersTypeText.setText(str);
                if (flag == ACTION_UPDATE_WOKER)
                    recruitBean.setWorkType(str);
                kindsFilter_fragment.closeDrawer();
            }
        });

        // Native-place picker. The first level lists provinces, and picking one loads its
        // sub-areas into the second level.
        area_Fragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.area_Fragment);
        // Set up the drawer.
        area_Fragment.setUp(R.id.area_Fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        area_Fragment.setDrawerModel(false);
        area_Fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
            @Override
            public void onChanger(String str, String id) {
                nativeId = id;
                nativePlaceName = str;
                // Sub-areas are requested for the chosen province id, and the response replaces
                // cityList.
                loadData(ACTION_LOAD_SUBAREAS);
            }
        });
        // The second-level pick completes the native place. The label combines the remembered
        // province name with the chosen sub-area.
        area_Fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String str, String id) {
                nativePlaceId = id;
                nativePlace_text.setText(nativePlaceName + " " + str);
                if (flag == ACTION_UPDATE_WOKER) {
                    recruitBean.setNativePlaceName(nativePlaceName);
                    recruitBean.setNativeCityName(str);
                }
                area_Fragment.closeDrawer();
            }
        });

    }

    /**
     * Turns the dialog's zero-based month into a zero-padded yyyy-MM-dd string, rejects dates
     * before today, and then updates the entry-date label. For example, month index 2 and day 7
     * give "-03-07" after the year.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Kept so a rejected pick can restore the previous valid date.
            String before = date;
            // Four cases pad month and day separately. Month index 9 (October) and day 15 need no
            // padding, while month index 0 and day 3 need both.
            if ((monthOfYear + 1) < 10 && (dayOfMonth < 10)) {
                date = year + "-" + "0" + (monthOfYear + 1) + "-0" + dayOfMonth;
            } else if ((monthOfYear + 1) < 10) {
                date = year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth;
            } else if ((dayOfMonth < 10)) {
                date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
            } else {
                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
            // Both strings are parsed with the same pattern so time of day does not affect the
            // comparison. If parsing fails, the stack trace is printed and the pick is accepted.
            try {
                String nowTime = Utils.getCurrentDate();
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                Date begin = dfs.parse(date);
                Date end = dfs.parse(nowTime);
                long beginTime = end.getTime();
                long endTime = begin.getTime();
                // beginTime holds today and endTime the picked date, so the pick is refused when
                // it lies before today. The same day passes.
                if (beginTime > endTime) {
                    ToastUtils.showTextToast(TeamConditionsEmploymentActivity.this, "入场时间不能小于当前日期");
                    date = before;
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Built without zero padding, unlike date, for display-style use in the add-mode
            // result.
            time = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
            try {
                String nowTime = Utils.getCurrentDate();
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                Date begin = dfs.parse(date);
                Date end = dfs.parse(nowTime);
                long beginTime = end.getTime();
                long endTime = begin.getTime();
                if (beginTime > endTime) {
                    ToastUtils.showTextToast(TeamConditionsEmploymentActivity.this, "入场时间不能小于当前日期");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The blue color marks the row as filled. The label is formatted from the string
            // resource with the one-based month.
            projectNameText.setTextColor(getResources().getColor(R.color.default_blue_color));
            projectNameText.setText(String.format(getString(R.string.dateFormat), year,
                    monthOfYear + 1, dayOfMonth));
        }
    };

    /**
     * Opens a light-themed date dialog seeded from date. date must hold three '-' separated
     * integers, or parsing fails.
     */
    @SuppressWarnings("deprecation")
    private void showDatePicker() {
        // Today at midnight, used only to check whether the stored date is today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String[] s = date.split("-");
        int year = Integer.parseInt(s[0]);
        int month = Integer.parseInt(s[1]);
        int dayofmonth = Integer.parseInt(s[2]);
        // When the stored date equals today, month is raised by one before the dialog's zero-based
        // month is computed, so the dialog opens one month ahead. Otherwise it opens on the stored
        // date.
        if (year == c.get(Calendar.YEAR) && month - 1 == c.get(Calendar.MONTH)
                && dayofmonth == c.get(Calendar.DAY_OF_MONTH)) {
            month += 1;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year,
                month - 1, dayofmonth);
        datePickerDialog.show();
    }

    /**
     * Builds the parameters for each request mark and sends them with goHttp under that same mark.
     * The response then returns to onAfterUIRun with the mark as its action.
     */
    @Override
    public void loadData(String mark) {
        // The base class gets each mark first, before the request for it is built.
        super.loadData(mark);
        if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("access_token",
                    UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getParentworkType.do",
                    ACTION_GET_BASE_WORK_TYPE, haspMap);
        } else if (mark.equals(ACTION_GET_WORK_TYPE)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("access_token",
                    UserInfoBean.getInstance().getAccess_token(this));
            // Work types are fetched for the currently chosen parent, set either from the first
            // base type or by the base drawer callback.
            haspMap.put("parentId", parentId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, haspMap);
        } else if (mark.equals(ACTION_LOAD_ALLPROVINCES)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            // The province list request carries no parameters, not even the access token.
            goHttp("http://203.0.113.1:8080/esp/api/v1/common/load_allprovinces.do", mark, haspMap);
        } else if (mark.equals(ACTION_LOAD_SUBAREAS)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("access_token",
                    UserInfoBean.getInstance().getAccess_token(this));
            // Sub-areas are fetched under nativeId, which is the first province after the first
            // load or the province picked later.
            haspMap.put("area_id", nativeId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/common/load_subareas.do", mark, haspMap);
        } else if (mark.equals(ACTION_PRO_SORT)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            // The four dictionary lists share one endpoint and differ only in group_code.
            haspMap.put("group_code", ACTION_PRO_SORT);
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", mark, haspMap);
        } else if (mark.equals(ACTION_PRO_SCALE)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("group_code", ACTION_PRO_SCALE);
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", mark, haspMap);
        } else if (mark.equals(ACTION_SETTLE_WAY)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("group_code", ACTION_SETTLE_WAY);
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", mark, haspMap);
        } else if (mark.equals(ACTION_TEAM_CAPACITY)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("group_code", ACTION_TEAM_CAPACITY);
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", mark, haspMap);
        } else if (mark.equals(ACTION_UPDATE_BID_DETAIL)) {
            HashMap<String, String> haspMap = new HashMap<String, String>();
            haspMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            haspMap.put("bids_id", bids_id);//招标方id
            haspMap.put("bids_detail_id", recruitBean.getId());//招标人才id
            //修改参数
            haspMap.put("inviteTeamVO", result_info);
            goHttp("http://203.0.113.1:8080/esp/api/v1/bids/update_bid_detail.do", mark, haspMap);
        }
    }

    /**
     * Reads every field's current text on each tap, then acts by view id. Only the submit branch
     * uses these values, and the duration confirm reads the popup instead.
     */
    @Override
    public void onClick(View v) {
        String projectNameStr = projectNameText.getText().toString().trim();
        String projectTimeStr = projectTimeText.getText().toString().trim();
        String workersTypeStr = workersTypeText.getText().toString().trim();
        String numberStr = numberText.getText().toString().trim();
        String capacityStr = team_capacity_text.getText().toString().trim();
        String areaStr = area_text.getText().toString().trim();
        String nativePlacestr = nativePlace_text.getText().toString().trim();
        String past_projectTypestr = past_projectType_text.getText().toString().trim();
        String past_project_scalestr = past_project_scale_text.getText().toString().trim();
        String valuationMethodsstr = valuationMethodsText.getText().toString().trim();
        String priceStr = priceText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
            case R.id.right_rl://提交
                // Checks the required fields in screen order and reports only the first missing
                // one. The capacity, area, native place, project and price rows are not required
                // here.
                if (TextUtils.isEmpty(projectNameStr)) {
                    ToastUtils.showTextToast(this, "请选择入场时间");
                    return;
                } else if (TextUtils.isEmpty(projectTimeStr)) {
                    ToastUtils.showTextToast(this, "请设置工期");
                    return;
                } else if (TextUtils.isEmpty(workersTypeStr)) {
                    ToastUtils.showTextToast(this, "请选择班组类型");
                    return;
                } else if (TextUtils.isEmpty(numberStr)) {
                    ToastUtils.showTextToast(this, "请选择班组数量");
                    return;
                } else if (Integer.parseInt(numberStr) == 0) {
                    ToastUtils.showTextToast(this, "需求人数至少1人");
                    return;
                } else {
                    if (flag == ACTION_UPDATE_WOKER) {//修改劳务招聘信息
                        // The edit is refused only when every id and text below is empty at once.
                        // Any single filled value lets the update go ahead.
                        if (TextUtils.isEmpty(date) && TextUtils.isEmpty(expires) && TextUtils.isEmpty(workTypeId) && TextUtils.isEmpty(numberText.getText().toString().trim()) && TextUtils.isEmpty(capacityId)
                                && TextUtils.isEmpty(nativePlaceId) && TextUtils.isEmpty(areaId) && TextUtils.isEmpty(proTypeId) && TextUtils.isEmpty(scaleId) && TextUtils.isEmpty(settleWayId) && TextUtils.isEmpty(priceText.getText().toString().trim())) {
                            ToastUtils.showTextToast(this, "请填写需要修改的信息");
                        } else {
                            // Same keys as the add-mode map except "time". Unchosen ids are sent
                            // as empty strings.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("joinTime", date);
                            map.put("expires", expires);
                            map.put("expiresUnit", expiresUnit);
                            map.put("workTypeId", workTypeId);
                            map.put("teamNum", numberText.getText().toString().trim());
                            map.put("teamCapacityId", capacityId);
                            map.put("nativePlaceId", nativePlaceId);
                            map.put("areaId", areaId);
                            map.put("proTypeId", proTypeId);
                            map.put("scaleId", scaleId);
                            map.put("settleWayId", settleWayId);
                            map.put("jobType", jobStr);
                            map.put("price", priceText.getText().toString().trim());
                            // The bean is updated before the request so it can be returned as the
                            // result once the server confirms.
                            recruitBean.setJoinTime(date);
                            recruitBean.setExpires(expires);
                            recruitBean.setExpiresUnit(expiresUnit);
                            recruitBean.setPrice(priceText.getText().toString().trim());
                            // The key array is handed to DataUtils.parseHaspToString with the map,
                            // and its string becomes the inviteTeamVO parameter.
                            result_info = DataUtils.parseHaspToString(map, new String[]{"joinTime", "expires",
                                    "expiresUnit", "workTypeId", "teamNum", "teamCapacityId", "nativePlaceId", "areaId", "proTypeId", "scaleId", "settleWayId", "price"});
                            // The update is sent only when validationToken approves this mark.
                            if (validationToken(ACTION_UPDATE_BID_DETAIL)) {
                                loadData(ACTION_UPDATE_BID_DETAIL);
                            }
                        }
                    } else {
                        // Add mode does no server call. The collected values, including the
                        // readable "time", go back to the caller as a Serializable HashMap under
                        // "hashMap".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("joinTime", date);
                        map.put("expires", expires);
                        map.put("expiresUnit", expiresUnit);
                        map.put("workTypeId", workTypeId);
                        map.put("teamNum", numberText.getText().toString().trim());
                        map.put("teamCapacityId", capacityId);
                        map.put("nativePlaceId", nativePlaceId);
                        map.put("areaId", areaId);
                        map.put("proTypeId", proTypeId);
                        map.put("scaleId", scaleId);
                        map.put("settleWayId", settleWayId);
                        map.put("time", time);
                        map.put("jobType", jobStr);
                        map.put("price", priceText.getText().toString().trim());
                        Intent listIntent = new Intent();
                        listIntent.putExtra("hashMap", map);
                        // RESULT_OK with the map, then close, so the caller's onActivityResult
                        // receives the new requirement.
                        setResult(RESULT_OK, listIntent);
                        finish();
                    }
                }
                break;
            case R.id.startTimeRl://选择入场时间
                showDatePicker();
                break;
            case R.id.projectTimeRl://项目工期
                // Shows the duration popup centred on the screen. Its confirm button comes back
                // here as sureText.
                Utils.bouncePopupWindows(projectDatePopWindow);
                projectDatePopWindow.setSelect();
                projectDatePopWindow.showAtLocation(v, Gravity.CENTER,
                        0, 0);
                break;
            case R.id.workersTypeRl://班组类型
                kindsFilter_fragment.openDrawer();
                break;
            case R.id.arelRL://意向区域
                // Area comes from a separate screen, and its result lands in onActivityResult
                // under ACTION_AREA.
                Intent intent = new Intent(this, AreaActivity.class);
                startActivityForResult(intent, ACTION_AREA);
                break;
            case R.id.valuationMethodsRl://计价方式
                // Set the group code before opening the drawer so the shared callback fills the
                // pricing-method field.
                ACTION_GROUP_CODE = ACTION_SETTLE_WAY;
                recruitTypeFragment.setData("计价方式", settlewayList);
                recruitTypeFragment.openDrawer();
                break;
            // Confirm from the duration popup. It reads the amount and unit code, rejects an empty
            // amount or exactly "0", and then shows amount plus suffix. For example, amount "3"
            // with code "2" shows 3 followed by the month suffix.
            case R.id.sureText://项目工期

                expires = projectDatePopWindow.getProjectDate().toString().trim();
                expiresUnit = projectDatePopWindow.getExpiresUnit();
                String unit = "";
                if (TextUtils.isEmpty(expires)) {
                    ToastUtils.showTextToast(this, "请设置用工期限");
                    return;
                } else if (expires.equals("0")) {
                    ToastUtils.showTextToast(this, "工期时长不能小于1");
                    return;
                }
                // Codes "1", "2" and "3" map to day, month and year suffixes. Any other code
                // leaves the suffix empty.
                if (expiresUnit.equals("1")) {
                    unit = "日";
                } else if (expiresUnit.equals("2")) {
                    unit = "月";
                } else if (expiresUnit.equals("3")) {
                    unit = "年";
                }
                projectTimeText.setText(expires + unit);
                // The popup stays open on a rejected value and is dismissed only after a valid
                // one.
                projectDatePopWindow.dismiss();
                break;
            case R.id.team_capacity_rl://班组容量
                ACTION_GROUP_CODE = ACTION_TEAM_CAPACITY;
                // Capacity options come from capacityList, which is filled by the first dictionary
                // response.
                recruitTypeFragment.setData("班组容量", capacityList);
                recruitTypeFragment.openDrawer();
                break;
            case R.id.nativePlace_rl://籍贯
                // Opens the native-place drawer under a fixed title. Its levels were loaded by the
                // province and sub-area requests.
                area_Fragment.setTitle("区域");
                area_Fragment.openDrawer();
                break;
            case R.id.past_projectType_rl://项目类型
                ACTION_GROUP_CODE = ACTION_PRO_SORT;
                recruitTypeFragment.setData("项目类型", prosortList);
                recruitTypeFragment.openDrawer();
                break;
            case R.id.past_project_scale_rl://项目规模
                ACTION_GROUP_CODE = ACTION_PRO_SCALE;
                recruitTypeFragment.setData("项目规模", proscaleList);
                recruitTypeFragment.openDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the AreaActivity result. It shows "province city area" and keeps areaId for the
     * submit map, but only when the result is OK and carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_AREA && intent != null) {
                area_text.setText(intent.getStringExtra("province") + " " + intent.getStringExtra("city") + " " + intent.getStringExtra("area"));
                // In update mode the bean stores the province separately and joins city and area
                // into its area name, matching how setData shows them.
                if (flag == ACTION_UPDATE_WOKER) {
                    recruitBean.setProvinceName(intent.getStringExtra("province"));
                    recruitBean.setAreaName(intent.getStringExtra("city") + " " + intent.getStringExtra("area"));
                }
                String provinceId = intent.getStringExtra("provinceId");
                String cityId = intent.getStringExtra("cityId");
                areaId = intent.getStringExtra("areaId");
            }
        }
    }

    /**
     * Handles every response by action mark. A response is acted on only when its status is
     * non-negative and it has a non-empty body. A code of 1 means success, and any other code
     * shows the server's message.
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getStatus() >= 0
                && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean rb = DataUtils.parseReturnData(exchangeBean
                    .getCallBackContent());
            if (rb.getCode() == 1) {
                // The base types feed the first level of the work-type drawer. The first entry's
                // id becomes the parent for the initial work-type load, and provinces are
                // requested next whatever the list holds.
                if (exchangeBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
                    // 获取工种种类
                    DataUtils.parseList(baseWorkList, "ParentworkTypelist",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "parentId", "name", "id"});
                    kindsFilter_fragment.setBaseData(baseWorkList);
                    // Guarding on size keeps get(0) off an empty list.
                    if (baseWorkList != null && baseWorkList.size() > 0
                            && validationToken(ACTION_GET_WORK_TYPE)) {
                        parentId = baseWorkList.get(0).get("id");
                        loadData(ACTION_GET_WORK_TYPE);
                    }
                    if (validationToken(ACTION_LOAD_ALLPROVINCES)) {
                        loadData(ACTION_LOAD_ALLPROVINCES);
                    }
                } else if (exchangeBean.getAction().equals(ACTION_GET_WORK_TYPE)) {
                    // 获取工种
                    workList.clear();
                    // workList is cleared first because it is reloaded each time a different
                    // parent type is picked.
                    DataUtils.parseList(workList, "workTypelist",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "parentId", "name", "id"});
                    kindsFilter_fragment.setData(workList);
                } else if (exchangeBean.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
                    // 获取省
                    DataUtils.parseList(provinceList, "provinces",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "parentId", "areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo"});
                    // Provinces fill the first native-place level. The first province's sub-areas
                    // are preloaded so the second level is not blank.
                    area_Fragment.setBaseData(provinceList);
                    if (provinceList.size() > 0) {
                        nativeId = provinceList.get(0).get("id");
                        if (validationToken(ACTION_LOAD_SUBAREAS)) {
                            loadData(ACTION_LOAD_SUBAREAS);
                        }
                    }
                    // Starts the dictionary chain whether or not any provinces arrived: capacity,
                    // then project sort, then project scale, then settle way.
                    loadData(ACTION_TEAM_CAPACITY);
                } else if (exchangeBean.getAction().equals(ACTION_LOAD_SUBAREAS)) {
                    // 获取市
                    cityList.clear();
                    DataUtils.parseList(cityList, "areas",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "parentId", "areaName", "areaInitial", "areaSpelling", "areaFullSpelling", "isHot", "levelNo"});
                    area_Fragment.setData(cityList);
                } else if (exchangeBean.getAction().equals(ACTION_TEAM_CAPACITY)) {
                    // 获取班组容量
                    DataUtils.parseList(capacityList, "items",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "name", "code"});
                    // Each dictionary response requests the next group, so the lists fill one
                    // after another in a fixed order.
                    loadData(ACTION_PRO_SORT);
                } else if (exchangeBean.getAction().equals(ACTION_PRO_SORT)) {
                    // 获取项目类型
                    DataUtils.parseList(prosortList, "items",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "name", "code"});
                    loadData(ACTION_PRO_SCALE);
                } else if (exchangeBean.getAction().equals(ACTION_PRO_SCALE)) {
                    // 获取项目规模
                    DataUtils.parseList(proscaleList, "items",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "name", "code"});
                    // Settle way is the last link, and its handler starts no further load.
                    loadData(ACTION_SETTLE_WAY);
                } else if (exchangeBean.getAction().equals(ACTION_SETTLE_WAY)) {
                    // 获取计价方式
                    DataUtils.parseList(settlewayList, "items",
                            exchangeBean.getCallBackContent(), new String[]{
                                    "id", "name", "code"});
                } else if (exchangeBean.getAction().equals(ACTION_UPDATE_BID_DETAIL)) {
                    // The update succeeded: confirm it, return the already-edited bean under
                    // "recruitBean" with RESULT_OK, and close.
                    ToastUtils.showTextToast(this, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("recruitBean", recruitBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtils.showTextToast(this, rb.getMsg());
            }
        }
    }

    /**
     * 点击手机返回键：先关闭打开的抽屉
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on auto-repeat. It closes the first open drawer
        // in the order recruit type, work kinds, area. The screen is left only when no drawer is
        // open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (recruitTypeFragment.isDrawerOpen()) {
                recruitTypeFragment.closeDrawer();
            } else if (kindsFilter_fragment.isDrawerOpen()) {
                kindsFilter_fragment.closeDrawer();
            } else if (area_Fragment.isDrawerOpen()) {
                area_Fragment.closeDrawer();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            // Returning false after closing a drawer keeps the activity open.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
