/*
 * Lets the user rate a project and a team member under one contract. onCreate reads the contract
 * id from the launching intent and, if validationToken passes, requests the project and team info.
 * onAfterUIRun fills the views from that response and stores the member and grade ids. Submit
 * sends both star ratings and the typed comment with those stored ids. A successful grade returns
 * RESULT_OK to the caller and closes the screen. Both requests go through goHttp and come back to
 * onAfterUIRun tagged with their action string.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 项目评价
 */
public class ProjectEvaluationActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private TitleView my_titleview;
	private TextView projectNameText;
	private TextView projectScoreText;
	private RatingBar projectRatingbar;
	private RatingBar workerRatingbar;
	private ImageView headImg;
	private ImageView levelImg;
	private EditText projectEdit;
	private TextView nameText;
	private TextView ageText;
	private TextView penetrationText;
	private TextView addressText;
	private TextView setWorkerScoreText;
	private TextView setProjectScoreText;
	private TextView submitText;
	private ImageView rankImg;
	private TextView projectAddressText;
	private TextView workerScoreText;

	private TextView text;
	private TextView text1;

	/**
	 * The action strings serve as request tags: loadData picks the request by them, and
	 * onAfterUIRun dispatches each response by comparing the bean's action with them.
	 */
	private String ACTION_GET_PROANDTEAMINFO = "ACTION_GET_PROANDTEAMINFO";// 根据合同id获取项目团队信息
	private String ACTION_GRADE_PROANDTEAM = "ACTION_GRADE_PROANDTEAM";// 项目团队评分
	private String contractId = "";
	/**
	 * These ids stay empty strings until the info response is parsed, and the grade request and
	 * the profile tap use whatever they hold at that moment.
	 */
	private String team_grade_id = "";
	private String project_grade_id = "";
	private String memberId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_evaluation_layout);
		initView();
		// The caller must pass the contract id under the key contractId, since both requests send
		// it.
		contractId = this.getIntent().getStringExtra("contractId");
		if (validationToken(ACTION_GET_PROANDTEAMINFO))
			loadData(ACTION_GET_PROANDTEAMINFO);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		projectNameText = (TextView) findViewById(R.id.projectNameText);
		projectScoreText = (TextView) findViewById(R.id.projectScoreText);
		projectRatingbar = (RatingBar) findViewById(R.id.projectRatingbar);
		workerRatingbar = (RatingBar) findViewById(R.id.workerRatingbar);

		headImg = (ImageView) findViewById(R.id.headImg);
		levelImg = (ImageView) findViewById(R.id.levelImg);
		projectEdit = (EditText) findViewById(R.id.projectEdit);
		nameText = (TextView) findViewById(R.id.nameText);
		ageText = (TextView) findViewById(R.id.ageText);
		penetrationText = (TextView) findViewById(R.id.penetrationText);
		addressText = (TextView) findViewById(R.id.addressText);
		setWorkerScoreText = (TextView) findViewById(R.id.setWorkerScoreText);
		setProjectScoreText = (TextView) findViewById(R.id.setProjectScoreText);
		submitText = (TextView) findViewById(R.id.submitText);
		rankImg = (ImageView) findViewById(R.id.rankImg);
		projectAddressText = (TextView) findViewById(R.id.projectAddressText);
		workerScoreText = (TextView) findViewById(R.id.workerScoreText);

		text = (TextView) findViewById(R.id.text);
		text1 = (TextView) findViewById(R.id.text1);

		my_titleview.setLeftBtnClickListener(this);
		submitText.setOnClickListener(this);
		headImg.setOnClickListener(this);

		// 默认为5星
		projectRatingbar.setRating(5);
		// Both bars start at five stars.
		workerRatingbar.setRating(5);
		// The change listener is attached only a few lines below, so these setRating calls fire no
		// callback and the score labels must be written by hand here.
		setWorkerScoreText.setText(workerRatingbar.getRating() + "");
		setProjectScoreText.setText(projectRatingbar.getRating() + "");

		projectRatingbar.setOnRatingBarChangeListener(this);
		workerRatingbar.setOnRatingBarChangeListener(this);
	}

	@Override
	public void loadData(String action) {
		super.loadData(action);
		if (action.equals(ACTION_GET_PROANDTEAMINFO)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(
					this));
			map.put("contract_id", contractId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/get_proandteaminfo.do", action,
					map);
		} else if (action.equals(ACTION_GRADE_PROANDTEAM)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(
					this));
			map.put("contract_id", contractId);
			map.put("team_grade_id", team_grade_id);
			map.put("project_grade_id", project_grade_id);
			// The float rating is truncated to an int, so a rating of 4.5 is sent as "4".
			map.put("project_grade_score", "" + (int) projectRatingbar.getRating());
			map.put("team_grade_score", "" + (int) workerRatingbar.getRating());
			// The comment is trimmed before sending, so a box of only spaces is sent as an empty
			// string.
			map.put("project_grade_desc", projectEdit.getText().toString()
					.trim());
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/grade_proandteam.do", action, map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.headImg:
			// Opens the profile of the member named in the info response, passing memberId and an
			// isRecruit flag of "1".
			Intent intent = new Intent(this, HisInfoActivity.class);
			intent.putExtra("memberId", memberId);
			intent.putExtra("isRecruit", "1");
			this.startActivity(intent);
			break;
		case R.id.submitText:// 提交
			if (validationToken(ACTION_GRADE_PROANDTEAM))
				loadData(ACTION_GRADE_PROANDTEAM);
			break;
		// left_rl is the title view's back button, which reaches this listener through
		// setLeftBtnClickListener.
		case R.id.left_rl:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.projectRatingbar:
			setProjectScoreText.setText(rating + "");
			break;
		case R.id.workerRatingbar:
			setWorkerScoreText.setText(rating + "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// Responses with a negative status or empty content are ignored here after the base class
		// handles them.
		if (bean.getStatus() >= 0) {
			if (bean.getCallBackContent() != null
					&& !bean.getCallBackContent().equals("")) {
				ReturnBean rb = DataUtils
						.parseReturnData(bean.getCallBackContent());
				// A code of 1 means success. Any other code only shows the server message and
				// leaves the screen as it is.
				if (rb.getCode() == 1) {// 正常
					if (bean.getAction().equals(ACTION_GET_PROANDTEAMINFO)) {
						// The response is flattened into a map read by the key names in this
						// array, and every view below is filled from that map.
						HashMap<String, String> map = DataUtils
								.parseProjectGrade(
										bean.getCallBackContent(),
										new String[] { "teamGradeName",
												"projectGradeName",
												"memAvgGrade",

												"contractId", "teamGradeId",
												"teamGradeName",
												"projectGradeId",
												"projectGradeName",
												"projectGradeSum",
												"projectName",
												"projectAddress",
												"projectAvgGrade", "memberId",
												"realName",
												"confirmStatus", "isVip",
												"headImgUrl", "age",
												"memWorkSkillIcon",
												"nativeCityName",
												"localPlaceName", "sumGrade" });
						// These ids are kept for the later grade submit and the profile tap.
						memberId = map.get("memberId");
						project_grade_id = map.get("projectGradeId");
						team_grade_id = map.get("teamGradeId");

						projectNameText.setText(map.get("projectName"));
						addressText.setText("现在" + map.get("localPlaceName"));
						penetrationText.setText("籍贯"
								+ map.get("nativeCityName"));
						ageText.setText(map.get("age"));
						nameText.setText(map.get("realName"));
						projectScoreText.setText(map.get("projectAvgGrade")
								+ "分");
						workerScoreText
								.setText(map.get("memAvgGrade") + "分");
						projectAddressText.setText(map.get("projectAddress"));

						// The two rating labels take their text from the server's grade names,
						// with a colon appended.
						text.setText(map.get("projectGradeName") + ":");
						text1.setText(map.get("teamGradeName") + ":");

						// The level badge is shown only when isVip is exactly "1".
						if (map.get("isVip").equals("1"))
							levelImg.setVisibility(View.VISIBLE);
						else
							levelImg.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(
								map.get("headImgUrl"), headImg,
								getDisplayImageOptions(1));
						// The skill icon view is hidden when the response gives no icon URL, and
						// otherwise loaded with display option set 2.
						if (StringUtil.isNull(map.get("memWorkSkillIcon"))) {
							rankImg.setVisibility(View.GONE);
						} else {
							rankImg.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									map.get("memWorkSkillIcon"), rankImg,
									getDisplayImageOptions(2));// 等级身份
						}
					} else if (bean.getAction().equals(ACTION_GRADE_PROANDTEAM)) {
						// After a successful grade, the user sees the server message, the caller
						// receives RESULT_OK, and the activity closes.
						ToastUtils.showTextToast(this, rb.getMsg());
						setResult(RESULT_OK);
						finish();
					}

				} else {
					ToastUtils.showTextToast(this, rb.getMsg());
				}
			}
		}
	}
}
