/*
 * Creates a new work team or edits an existing one, chosen by the "flag" intent extra: ADD_FLAG
 * starts empty, and MODIFY_FLAG fills the form from a TeamInfoBean. Startup requests the parent
 * work types. A successful reply stores the first parent's id, then requests its child work types
 * and the capacity options, and these lists feed two drawer fragments that write the chosen ids
 * and names into shared fields. Every request goes through loadData and goHttp, and replies come
 * back to onAfterUIRun, matched by the action string. Saving sends either a create request, which
 * then opens ChooseContactsActivity with the new teamId, or an update request, which returns the
 * trimmed name as the activity result.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;
import com.lanlalor.djwplatform.view.base.util.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TeamInfoActivity extends BaseFragmentActivity {
	private RelativeLayout type_work_rl, team_capacity_rl;
	private TextView type_work_text, team_capacity_text;
	private ContainsEmojiEditText name_edit;
	private Button next_btn;

	private WorkerKindsFragment workerKindsFragment;
	private RecruitTypeFragment recruitTypeFragment;
	/**
	 * Mode of the screen, read from the intent in onCreate; it decides the button label, whether
	 * the picker rows open their drawers, and whether saving creates or updates.
	 */
	private int flag = ADD_FLAG;
	public static int ADD_FLAG = 0, MODIFY_FLAG = 1;
	private TitleView mTitleView;
	private ArrayList<HashMap<String, String>> workList, baseWorkList, capacityList;
	/**
	 * Each ACTION_ string serves both as the loadData key and as the action tag that onAfterUIRun
	 * compares against bean.getAction(), so the two must stay identical.
	 */
	private String ACTION_CREATE_TEAM = "Add_Team";
	private String teamId = null, teamName = "", teamTypeName = "",
			teamMax = "";
	private String ACTION_UPDATE_TEAM = "update_team";
	private String ACTION_GET_WORK_TYPE = "get_work_type";
	private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
	private String ACTION_TEAM_CAPACITY = "CAPACITY";
	/**
	 * parentId picks which child work types to load; workTypeId and teamCode hold the ids of the
	 * current work-type and capacity choices that are sent on save.
	 */
	private String parentId = "", workTypeId = "", teamCode = "";
	private TeamInfoBean teamBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_info_layout);
		flag = getIntent().getIntExtra("flag", ADD_FLAG);
		initView();
		initFragment();
		initListener();
		workList = new ArrayList<HashMap<String, String>>();
		baseWorkList = new ArrayList<HashMap<String, String>>();
		capacityList = new ArrayList<HashMap<String, String>>();
		if (flag == ADD_FLAG) {
			next_btn.setText("下一步");
		} else {
			// In modify mode the intent must carry a non-null "teamBean", because its getters are
			// called right away to prefill the fields and the labels.
			teamBean = getIntent().getParcelableExtra("teamBean");
			teamId = getIntent().getStringExtra("teamId");
			teamName = teamBean.getName();
			workTypeId = teamBean.getTeamTypeId();
			teamTypeName = teamBean.getTypeName();
			teamMax = teamBean.getMax();
			type_work_text.setText(teamTypeName);
			team_capacity_text.setText(teamMax);
			name_edit.setText(teamName);
			next_btn.setText("保存");
			// Moves the cursor to the end of the prefilled name so that typing continues after it.
			name_edit.setSelection(teamName.length());
		}
		// Loading starts only here, and only when validationToken returns true for this action;
		// the capacity list is requested later, after the base types arrive.
		if (validationToken(ACTION_GET_BASE_WORK_TYPE)) {
			loadData(ACTION_GET_BASE_WORK_TYPE);
		}
	}

	private void initView() {
		type_work_rl = (RelativeLayout) findViewById(R.id.type_work_rl);
		team_capacity_rl = (RelativeLayout) findViewById(R.id.team_capacity_rl);
		name_edit = (ContainsEmojiEditText) findViewById(R.id.name_edit);
		type_work_text = (TextView) findViewById(R.id.type_work_edit);
		team_capacity_text = (TextView) findViewById(R.id.team_capacity_edit);
		next_btn = (Button) findViewById(R.id.next_btn);
		mTitleView = (TitleView) findViewById(R.id.my_titleview);
	}

	private void initFragment() {
		workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.kindsFilter_fragment);
		workerKindsFragment.setUp(R.id.kindsFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		workerKindsFragment
				.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {

					@Override
					public void onChanger(String name, String id) {
						parentId = id;
						if (validationToken(ACTION_GET_WORK_TYPE)) {
							loadData(ACTION_GET_WORK_TYPE);
						}
					}
				});
		workerKindsFragment
				.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
					@Override
					public void onChanger(String name, String id) {
						// A child pick stores both the id and the name, because create and update
						// send teamTypeId and teamTypeName as separate parameters.
						workTypeId = id;
						teamTypeName = name;
						type_work_text.setText(name);
						workerKindsFragment.closeDrawer();
					}

				});

		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		recruitTypeFragment
				.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
					@Override
					public void onChanger(String name, String id, int position) {
						// Strips the 人 suffix to keep only the number, so "20人" gives a teamMax of
						// "20"; the label still shows the full name.
						teamMax = name.replaceAll("人", "");
						// position indexes capacityList after the 不限 entries were removed, which
						// is the same list that was handed to this fragment, so the indexes line
						// up.
						teamCode = capacityList.get(position).get("code");
						team_capacity_text.setText(name);
						recruitTypeFragment.closeDrawer();
					}

				});
	}

	private void initListener() {
		mTitleView.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamInfoActivity.this.finish();
			}
		});
		next_btn.setOnClickListener(new mOnClickListener());
		type_work_rl.setOnClickListener(new mOnClickListener());
		team_capacity_rl.setOnClickListener(new mOnClickListener());
	}

	/**
	 * One listener class serves the save button and both picker rows, and it branches on the id of
	 * the clicked view.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Validation reads the visible text rather than the stored ids; the checks run in the
			// order name, type, capacity, and the first empty one shows a toast and stops.
			teamName = name_edit.getText().toString().trim();
			String teamType = type_work_text.getText().toString().trim();
			String teamCapacity = team_capacity_text.getText().toString()
					.trim();
			switch (v.getId()) {
			case R.id.next_btn:
				if (TextUtils.isEmpty(teamName)) {
					ToastUtils.showTextToast(TeamInfoActivity.this, "工班名称不能为空");
					return;
				}
				if (TextUtils.isEmpty(teamType)) {
					ToastUtils.showTextToast(TeamInfoActivity.this, "请选择工种类型");
					return;
				}
				if (TextUtils.isEmpty(teamCapacity)) {
					ToastUtils.showTextToast(TeamInfoActivity.this, "请选择班组容量");
					return;
				}
				if (flag == ADD_FLAG) {
					loadData(ACTION_CREATE_TEAM);
				} else {
					if (validationToken(ACTION_UPDATE_TEAM)) {
						loadData(ACTION_UPDATE_TEAM);
					}
				}
				break;

			case R.id.type_work_rl:
				// In modify mode the picker rows do nothing, so the work type and capacity keep
				// the values taken from teamBean.
				if (flag == ADD_FLAG) {
					workerKindsFragment.openDrawer();
				}
				break;

			case R.id.team_capacity_rl:
				if (flag == ADD_FLAG) {
					recruitTypeFragment.openDrawer();
				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void loadData(String type) {
		if (type.equals(ACTION_UPDATE_TEAM)) {
			// The name is read again from the edit box here, apart from the teamName field set by
			// the click handler.
			updateTeam(name_edit.getText().toString().trim());
		} else if (type.equals(ACTION_GET_BASE_WORK_TYPE)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, params);
		} else if (type.equals(ACTION_GET_WORK_TYPE)) {
			getworkType();
		} else if (type.equals(ACTION_TEAM_CAPACITY)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("group_code", ACTION_TEAM_CAPACITY);
			goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do", ACTION_TEAM_CAPACITY,
					params);
		} else if (type.equals(ACTION_CREATE_TEAM)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("teamName", teamName);
			map.put("teamTypeId", workTypeId);
			map.put("teamTypeName", teamTypeName);
			// Create sends the capacity code picked in the drawer, while update sends the numeric
			// teamMax instead.
			map.put("code", teamCode);
			map.put("isOpen", "1");
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/AddTeam.do", ACTION_CREATE_TEAM, map);
		}
	}

	private void updateTeam(String teamName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		map.put("teamId", teamId);
		map.put("teamName", teamName);
		map.put("teamTypeId", workTypeId);
		map.put("teamTypeName", teamTypeName);
		map.put("teamMax", teamMax);
		// The update keeps the team's existing isOpen value, while create always sends "1".
		map.put("isOpen", teamBean.getIsOpen());
		// In modify mode the edits are copied into teamBean before the request is sent, so
		// teamBean is changed even when the request later fails.
		if (flag == MODIFY_FLAG) {
			teamBean.setName(teamName);
			teamBean.setTeamTypeId(workTypeId);
			teamBean.setTypeName(teamTypeName);
			teamBean.setMax(teamMax);
		}
		goHttp("http://203.0.113.10:8080/esp/api/v1/member/UpdateTeam.do", ACTION_UPDATE_TEAM, map);
	}

	private void getworkType() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
		params.put("parentId", parentId);
		goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, params);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// A reply is handled only when its status is non-negative and its body is non-empty, and a
		// return code of 1 counts as success; any other code only shows the server message.
		if (bean.getStatus() >= 0) {
			if (bean.getCallBackContent() != null
					&& !bean.getCallBackContent().equals("")) {
				ReturnBean returnBean = DataUtils.parseReturnData(bean
						.getCallBackContent());
				if (returnBean.getCode() == 1) {
					if (bean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
						DataUtils.parseList(baseWorkList, "ParentworkTypelist",
								bean.getCallBackContent(), new String[] {
										"parentId", "name", "id" });
						workerKindsFragment
								.setBaseData(baseWorkList);
						// Preloads the children of the first parent so that the work-type drawer
						// has data before the user picks a parent; this step is skipped when the
						// list is empty or the token check fails.
						if (baseWorkList != null && baseWorkList.size() > 0
								&& validationToken(ACTION_GET_WORK_TYPE)) {
							parentId = baseWorkList.get(0).get("id");
							loadData(ACTION_GET_WORK_TYPE);
						}
						// The capacity request follows every successful base-type reply, whether
						// or not the child request was sent.
						loadData(ACTION_TEAM_CAPACITY);
					} else if (bean.getAction().equals(ACTION_GET_WORK_TYPE)) {
						// Cleared first because each parent change loads a new child list into the
						// same workList.
						workList.clear();
						DataUtils.parseList(workList, "workTypelist",
								bean.getCallBackContent(), new String[] {
										"parentId", "name", "id" });
						workerKindsFragment
								.setData(workList);
					} else if (bean.getAction().equals(ACTION_TEAM_CAPACITY)) {
						DataUtils.parseList(capacityList, "items",
								bean.getCallBackContent(), new String[] { "id",
										"name", "code" });
						// An Iterator is used so that entries named 不限 can be removed while
						// looping without a ConcurrentModificationException.
						for(Iterator<HashMap<String, String>> ite = capacityList.iterator();ite.hasNext();){
							HashMap<String, String> map = ite.next();
							if(map.get("name").equals("不限")){
								ite.remove();
							}
						}
						recruitTypeFragment.setData(
								"班组容量", capacityList);
					} else if (bean.getAction().equals(ACTION_UPDATE_TEAM)) {
						DataUtils.parseDatas(bean.getCallBackContent(),
								new String[] { "flat" });
						ToastUtils.showTextToast(TeamInfoActivity.this,
								returnBean.getMsg());
						Intent intent = new Intent();
						// The caller gets the trimmed name as the "name" extra along with
						// RESULT_OK.
						intent.putExtra("name", name_edit.getText().toString()
								.trim());
						setResult(RESULT_OK, intent);
						finish();
					} else if (bean.getAction().equals(ACTION_CREATE_TEAM)) {
						// The id of the new team is parsed from the reply and passed on, so the
						// next screen adds contacts to that team.
						teamId = (String) DataUtils.parseDatas(
								bean.getCallBackContent(),
								new String[] { "teamId" }).get("teamId");
						Intent intent = new Intent(this,
								ChooseContactsActivity.class);
						intent.putExtra("flag",
								ChooseContactsActivity.ACTION_ADD_CONTACTS_CREATE);
						intent.putExtra("teamId", teamId);
						startActivity(intent);
						finish();
					}
				} else {
					ToastUtils.showTextToast(TeamInfoActivity.this,
							returnBean.getMsg());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes whichever drawer is open, checking work types first, and
		// returns false without leaving; with no drawer open, or on a repeated key event, the base
		// class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
			} else if (recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
