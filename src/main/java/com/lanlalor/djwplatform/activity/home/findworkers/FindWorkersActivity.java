/*
 * Collects a recruitment posting (a project, a tender end date, whether the company name is shown,
 * and one or more worker requirements) and submits it to the server. The project and each
 * requirement come back from child activities through onActivityResult, which appends requirements
 * to hashMaps and redraws the list with addView; deleting goes through a confirmation popup that
 * reads the row index kept in delIndex. The end date lives in date as yyyy-MM-dd and is replaced
 * only after the picker's choice passes the not-before-today check. On the title's right button,
 * onClick validates the form, serializes hashMaps into workers, and loadData sends it;
 * onAfterUIRun reads bids_id from a successful reply and moves on to ValueAddedServicesActivity.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
 * 找工人
 */
public class FindWorkersActivity extends BaseActivity implements View.OnClickListener {
    // 标题
    TitleView mytitleview;

    // 项目间hint
    TextView projectText;
    // 项目箭头
    TextView projectArrowText;
    // 项目名称
    TextView projectNameText;
    // 项目
    RelativeLayout projectRl;

    // 终止日期间hint
    TextView endText;
    // 终止日期箭头
    TextView endDateArrowText;
    // 终止日期
    TextView endDateText;
    // 终止日期
    RelativeLayout endDateRl;

    // 隐藏公司名称显示
    RadioButton noRadioBtn;
    // 公开公司名称显示
    RadioButton yesRadioBtn;

    // 添加
    TextView addText;
    // 添加融入
    LinearLayout addLl;

    // 无团队
    ImageView hintNoneImg;
    TextView noneText;
    /**
     * Placeholder block shown while no requirement has been added; it is hidden when the first one
     * arrives and shown again when the last is deleted.
     */
    RelativeLayout noRL;

    // Data
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Action mark that pairs the publish request in loadData with its reply branch in
     * onAfterUIRun.
     */
    private final String ACTION_PUB_RECRUIT = "pub_recruit";

    /**
     * Request codes for startActivityForResult; onActivityResult tells the project picker (0) from
     * the requirement editor (1) by them.
     */
    private int ACTION_CHOOSE_PROJECT = 0x000;
    private int ACTION_ADD_TEAM = 0x001;

    /**
     * Filled from the chosen ProjectBean; stays empty until a project is picked and is sent as
     * project_id.
     */
    private String project_id = "";
    private String project_name = "";
    // 日期
    private String date;
    // 融入
    private ArrayList<HashMap<String, String>> hashMaps;
    /**
     * JSON array built from hashMaps with the thirteen listed keys; rebuilt on each added
     * requirement and again just before publishing, so a deletion is reflected in the request.
     */
    private String workers = "";
    // 公开公司名称，1；隐藏公司名称设置，2；
    private int isOpen = 1;

    // 删除
    private DissolutionTeamPopWindow delPopWindow;
    /**
     * Index of the row whose delete button was tapped, taken from the button's tag and read when
     * the removal is confirmed.
     */
    private int delIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_workers_layout);
        initView();

        // The list is created here, after initView, and onActivityResult, addView and the right_rl
        // check all rely on it being non-null.
        hashMaps = new ArrayList<HashMap<String, String>>();

        // The popup is handed this activity as click listener; the actionText case in onClick is
        // where the removal is confirmed.
        delPopWindow = new DissolutionTeamPopWindow(this, this);
        delPopWindow.setContent("确定要删除用工条件吗？");
    }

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
        addLl = (LinearLayout) findViewById(R.id.addLl);

        hintNoneImg = (ImageView) findViewById(R.id.hintNoneImg);
        noneText = (TextView) findViewById(R.id.noneText);
        noRL = (RelativeLayout) findViewById(R.id.noRL);
        // Starts with the placeholder visible, since hashMaps is empty on creation.
        noRL.setVisibility(View.VISIBLE);

        // Seeds date with today so showDatePicker has a yyyy-MM-dd string to split before the user
        // ever picks one.
        date = format.format(Calendar.getInstance().getTime());

        // Listener
        addText.setOnClickListener(this);
        endDateRl.setOnClickListener(this);
        projectRl.setOnClickListener(this);
        // Both title buttons are handled in onClick, under the ids left_rl and right_rl.
        mytitleview.setRightBtnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
        yesRadioBtn.setOnClickListener(this);
        noRadioBtn.setOnClickListener(this);
    }

    /**
     * Runs when the user confirms a date: builds a zero-padded yyyy-MM-dd string, rejects it with
     * a toast if it is before today, and only then stores it in date and shows it.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so monthOfYear 2 becomes months 3.
            int months = monthOfYear + 1;
            // 选择的日期，校验通过后才保存
            String newDate;
            // Pads month and day below 10 by hand; e.g. months 3 and day 5 give the suffix -03-05,
            // while months 11 and day 5 give -11-05.
            if (months < 10 && dayOfMonth < 10) {
                newDate = year + "-0" + months + "-0" + dayOfMonth;
            } else if (months < 10) {
                newDate = year + "-0" + months + "-" + dayOfMonth;
            } else if (dayOfMonth < 10) {
                newDate = year + "-" + months + "-0" + dayOfMonth;
            } else {
                newDate = year + "-" + months + "-" + dayOfMonth;
            }

            // 时间比较
            try {
                // 获取当前日期
                String currentData = Utils.getCurrentDate();
                // 日期格式化
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // Both strings are parsed with the same pattern, so a date equal to today gives
                // equal times and passes; only an earlier day is rejected.
                Date sdfDate = sdf.parse(newDate);
                Date currentSdf = sdf.parse(currentData);

                // 毫秒
                long currentTime = currentSdf.getTime();
                long ssdfDate = sdfDate.getTime();

                if (currentTime > ssdfDate) {
                    ToastUtils.showTextToast(FindWorkersActivity.this, "招标终止日期不能小于当前日期");
                    // Returning here leaves the previous date and the shown text untouched.
                    return;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date = newDate;

            // The shown text uses the dateFormat string resource with the unpadded year, month and
            // day, while date keeps the padded form sent to the server.
            endDateText.setTextColor(getResources().getColor(R.color.default_blue_color));
            endDateText.setText(String.format(getString(R.string.dateFormat), year, months, dayOfMonth));
        }
    };

    /**
     * Opens the picker positioned on the stored date; the Calendar with its time fields zeroed is
     * used only to compare that date with today.
     */
    private void showDatePicker() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        // date is yyyy-MM-dd, so the three parts are the year, the one-based month and the day.
        String[] s = date.split("-");
        int year = Integer.parseInt(s[0]);
        int month = Integer.parseInt(s[1]);
        int dayofmonth = Integer.parseInt(s[2]);

        if (year == mCalendar.get(Calendar.YEAR) && month - 1 == mCalendar.get(Calendar.MONTH)
                && dayofmonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
            month = month + 1;
        }
        // The dialog takes a zero-based month, hence month - 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                onDateSetListener, year, month - 1, dayofmonth);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Form values are read on every click but only the right_rl case uses them; empty text
        // means nothing was chosen yet.
        String projectName = projectNameText.getText().toString().trim();
        String endDate = endDateText.getText().toString().trim();

        switch (v.getId()) {
            // 返回
            case R.id.left_rl:
                finish();
                break;

            // 下一步
            case R.id.right_rl:
                // Checks run in the order project, end date, requirements; the first failure shows
                // its toast and stops the publish.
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

                // Rebuilt here from the current list so removals made after the last addition are
                // included.
                workers = DataUtils.listToJsonArray(
                        hashMaps,
                        new String[] { "joinTime", "expires", "expiresUnit", "workTypeId", "peopleNum",
                                "workYearId", "levelId", "areaId", "nativePlaceId", "settleWayId", "jobType",
                                "levelStr", "price" });

                // validationToken gets the same action mark, and the request goes out only if it
                // returns true.
                if (validationToken(ACTION_PUB_RECRUIT)) {
                    loadData(ACTION_PUB_RECRUIT);
                }

                break;

            // 项目
            case R.id.projectRl:
                Intent projectIntent = new Intent(this, AllProjectActivity.class);
                // The chosen project comes back in onActivityResult under request code 0 as the
                // projectInfo extra.
                startActivityForResult(projectIntent, ACTION_CHOOSE_PROJECT);
                break;

            // 日期
            case R.id.endDateRl:
                showDatePicker();
                break;

            // 公开公司名称
            case R.id.yesRadioBtn:
                // isOpen is sent as is_open: 1 shows the company name and 2 hides it; both buttons
                // are checked and unchecked by hand here.
                isOpen = 1;
                noRadioBtn.setChecked(false);
                yesRadioBtn.setChecked(true);
                break;

            // 隐藏公司名称
            case R.id.noRadioBtn:
                isOpen = 2;
                noRadioBtn.setChecked(true);
                yesRadioBtn.setChecked(false);
                break;

            // 添加
            case R.id.addText:
                Intent hintintent = new Intent(this, ConditionsEmploymentActivity.class);
                // The flag extra tells ConditionsEmploymentActivity to add a requirement; the
                // result comes back as the hashMap extra under request code 1.
                hintintent.putExtra("flag", ConditionsEmploymentActivity.ACTION_ADD_WOKER);

                startActivityForResult(hintintent, ACTION_ADD_TEAM);
                break;

            // 删除
            case R.id.delText:
                // The tag is the row's list index set in addView; because addView renumbers the
                // tags after each removal, the index matches the list.
                delIndex = (Integer) v.getTag();
                delPopWindow.showAtLocation(mytitleview, Gravity.CENTER, 0, 0);
                break;

            // 确认删除
            case R.id.actionText:
                // Removes the entry, then rebuilds every row so the remaining buttons get
                // consecutive tags; e.g. deleting index 1 of three rows leaves rows tagged 0 and
                // 1.
                hashMaps.remove(delIndex);
                addView(hashMaps);
                delPopWindow.dismiss();

                // The placeholder returns only when the last requirement is gone.
                if (hashMaps.size() == 0) {
                    noRL.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        // Sends the form through goHttp; bid_type is fixed at 1 and end_date is the padded date
        // string.
        if (mark.equals(ACTION_PUB_RECRUIT)) {// 新建招标转接口
            HashMap<String, String> parms = new HashMap<String, String>();

            parms.put("access_token", UserInfoBean.getInstance().getAccess_token(FindWorkersActivity.this));
            parms.put("project_id", project_id);
            parms.put("bid_type", "1");
            parms.put("end_date", date);
            parms.put("is_open", isOpen + "");
            parms.put("workers", workers);

            goHttp("http://203.0.113.1:8080/esp/api/v1/bids/pub_recruit.do", ACTION_PUB_RECRUIT, parms);
        }
    }

    /**
     * Rebuilds the whole requirement list from scratch; each row shows jobType, levelStr,
     * peopleNum and time, and its delete button carries the row index as tag and this activity as
     * listener.
     */
    private void addView(ArrayList<HashMap<String, String>> hashMaps) {
        addLl.removeAllViews();
        for (int i = 0; i < hashMaps.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.workers_require_item, null);
            TextView jobText = (TextView) view.findViewById(R.id.jobText);
            TextView numText = (TextView) view.findViewById(R.id.numText);
            TextView levelText = (TextView) view.findViewById(R.id.levelText);
            TextView timeText = (TextView) view.findViewById(R.id.timeText);

            Button delText = (Button) view.findViewById(R.id.delText);

            jobText.setText(hashMaps.get(i).get("jobType"));
            levelText.setText(hashMaps.get(i).get("levelStr"));
            numText.setText((String) hashMaps.get(i).get("peopleNum") + "人");
            // time is not among the keys serialized into workers; it is used only for display
            // here.
            timeText.setText((String) hashMaps.get(i).get("time") + "  入场");

            delText.setTag(i);
            delText.setOnClickListener(this);

            addLl.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, or a null result intent, leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_CHOOSE_PROJECT) {
                if (data != null) {
                    // Expects the projectInfo extra to be present whenever data is non-null.
                    ProjectBean projectBean = (ProjectBean) data.getSerializableExtra("projectInfo");
                    project_id = projectBean.getId();
                    project_name = projectBean.getProjectName();

                    projectNameText.setText(project_name);
                }
            } else if (requestCode == ACTION_ADD_TEAM) {
                if (data != null) {
                    // The placeholder is hidden before the row is added so the list shows in its
                    // place.
                    noRL.setVisibility(View.GONE);

                    HashMap<String, String> hashMap = (HashMap<String, String>) data.getSerializableExtra("hashMap");
                    hashMaps.add(hashMap);
                    workers = DataUtils.listToJsonArray(
                            hashMaps,
                            new String[] { "joinTime", "expires", "expiresUnit", "workTypeId", "peopleNum",
                                    "workYearId", "levelId", "areaId", "nativePlaceId", "settleWayId", "jobType",
                                    "levelStr", "price" });

                    addView(hashMaps);
                }
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Handles only replies with a non-negative status and a non-empty body; anything else is
        // ignored without a message.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            // Code 1 means success; any other code shows the server's msg as a toast and keeps the
            // form open.
            if (returnBean.getCode() == 1) {// 数据返回成功
                if (exchangeBean.getAction().equals(ACTION_PUB_RECRUIT)) {// 新建招标转接口
                    // bids_id identifies the new posting and is passed on so the next screen can
                    // load and open its paid options.
                    String bids_id = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(),
                            new String[] { "bids_id" }).get("bids_id");

                    Intent intent = new Intent(this, ValueAddedServicesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("bids_id", bids_id);
                    startActivity(intent);

                    // Finishing removes this form, so going back from the next screen does not
                    // return to it.
                    finish();
                }
            } else {
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }
        }
    }
}
