/*
 * Lets the user pick a work type and a skill level and submit them as a new skill. onCreate starts
 * a chain of requests: skill levels fill the level drawer, then parent work types fill the kind
 * drawer, then the sub-types of the first parent are loaded. Picking another parent reloads
 * sub-types. Two drawer fragments share one DrawerLayout and report picks through listeners that
 * store levelId, parentId and workTypeId and set the labels. Save checks both labels and sends the
 * add request; on success the screen returns RESULT_OK and closes, and Back closes an open drawer
 * before leaving.
 */
package com.lanlalor.djwplatform.activity.me.myskills;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加技能
 */
public class AddSkillsActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private String TAG = "AddSkillsActivity";
    /**
     * Action keys pair each request built in loadData with its reply branch in onAfterUIRun.
     */
    private String ACTION_ADD_SKILL = "add_skill";
    private String ACTION_GET_SKILL = "get_skill";
    private String ACTION_GET_WORK_TYPE = "get_work_type";
    private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";

    DrawerLayout drawerlayout2;
    private WorkerKindsFragment workerKindsFragment;
    private RecruitTypeFragment recruitTypeFragment;

    TitleView mytitleview;
    TextView skillText;
    TextView arrowText;
    TextView typeText;
    RelativeLayout typeRl;
    TextView arrowText1;
    TextView levelText;
    RelativeLayout levelRl;
    private Button saveText;

    /**
     * Ids start empty and are set only by the drawer listeners; loadData reads them when it builds
     * the add and sub-type requests.
     */
    private String levelId = "";
    private String workTypeId = "";
    private String parentId = "";
    /**
     * Filled by DataUtils.parseList from replies. Only workList is cleared before each reload,
     * because sub-types change with the chosen parent; the other two load once per screen
     * creation.
     */
    private ArrayList<HashMap<String, String>> skillList;
    private ArrayList<HashMap<String, String>> baseWorkList;
    private ArrayList<HashMap<String, String>> workList;
    /**
     * Guards only the add-skill request against double submission.
     */
    private boolean isLoading = false;
    /**
     * Optional HTML text from the intent, rendered into skillText when present.
     */
    private String skillLvContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_skills_layout);
        initView();
        // Runs after setContentView because both fragments are looked up by id in the inflated
        // layout.
        initFragment();
        skillLvContent = getIntent().getStringExtra("skillLvContent");
        if (!StringUtil.isNull(skillLvContent))
        {
            skillText.setText(Html.fromHtml(skillLvContent));
        }

        workList = new ArrayList<HashMap<String, String>>();
        skillList = new ArrayList<HashMap<String, String>>();
        baseWorkList = new ArrayList<HashMap<String, String>>();

        // First link of the load chain; each later request is started from onAfterUIRun.
        if (validationToken(ACTION_GET_SKILL))
        {
            loadData(ACTION_GET_SKILL);
        }
    }

    private void initView()
    {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        arrowText = (TextView) findViewById(R.id.arrowText);
        typeText = (TextView) findViewById(R.id.typeText);
        typeRl = (RelativeLayout) findViewById(R.id.typeRl);
        arrowText1 = (TextView) findViewById(R.id.arrowText1);
        levelText = (TextView) findViewById(R.id.levelText);
        levelRl = (RelativeLayout) findViewById(R.id.levelRl);
        saveText = (Button) findViewById(R.id.saveText);
        drawerlayout2 = (DrawerLayout) findViewById(R.id.drawer_layout2);
        skillText = (TextView) findViewById(R.id.skillText);

        mytitleview.setLeftBtnClickListener(this);
        levelRl.setOnClickListener(this);
        typeRl.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    /**
     * 初始化fragment
     */
    private void initFragment()
    {
        // Both fragments are declared in the layout and attached to the same drawer_layout2.
        recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment);
        recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        recruitTypeFragment.setDrawerModel(false);
        recruitTypeFragment.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener()
        {
            @Override
            public void onChanger(String name, String idString, int Position)
            {
                // Stores the level id together with its label; the label is what save validation
                // checks.
                levelId = idString;
                levelText.setText(name);
                recruitTypeFragment.closeDrawer();
            }
        });

        workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager().findFragmentById(R.id.areaFilter_fragment);
        workerKindsFragment.setUp(R.id.areaFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        workerKindsFragment.setDrawerModel(false);
        workerKindsFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener()
        {
            @Override
            public void onChanger(String name, String idString)
            {
                // Choosing a parent only reloads its sub-types; workTypeId and the type label keep
                // their old values until a sub-type is picked.
                parentId = idString;
                if (validationToken(ACTION_GET_WORK_TYPE))
                {
                    loadData(ACTION_GET_WORK_TYPE);
                }
            }
        });
        workerKindsFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener()
        {
            @Override
            public void onChanger(String name, String workTypeIdStr)
            {
                // A sub-type pick sets the id sent on save and its label, then closes the drawer.
                workTypeId = workTypeIdStr;
                typeText.setText(name);
                workerKindsFragment.closeDrawer();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Both labels are read on every click but only the save branch uses them.
        String wokeTpe = typeText.getText().toString().trim();
        String levleText = levelText.getText().toString().trim();
        switch (v.getId())
        {
            case R.id.typeRl:
            {
                workerKindsFragment.openDrawer();
            }
            break;
            case R.id.levelRl:
            {
                recruitTypeFragment.openDrawer();
            }
            break;
            case R.id.saveText:
            {
                // Validation checks the shown labels, which the listeners set together with the
                // ids, with the type checked before the level.
                if (TextUtils.isEmpty(wokeTpe))
                {
                    ToastUtils.showTextToast(this, "请选择工种");
                } else if (TextUtils.isEmpty(levleText))
                {
                    ToastUtils.showTextToast(this, "请选择技能等级");
                } else
                {
                    if (validationToken(ACTION_ADD_SKILL))
                    {
                        loadData(ACTION_ADD_SKILL);
                    }
                }
            }
            break;
            case R.id.left_rl:
            {
                finish();
            }
            break;
        }
    }

    @Override
    public void loadData(String action)
    {
        if (action.equals(ACTION_ADD_SKILL))
        {
            // While a save is pending, further taps send nothing.
            if (!isLoading)
            {
                isLoading = true;
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                hashmap.put("levelId", levelId);
                hashmap.put("workTypeId", workTypeId);
                goHttp("http://203.0.113.10:8080/esp/api/v1/member/addSkill.do", ACTION_ADD_SKILL, hashmap);
            }
        } else if (action.equals(ACTION_GET_SKILL))
        {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getskillLv.do", ACTION_GET_SKILL, hashmap);
        } else if (action.equals(ACTION_GET_BASE_WORK_TYPE))
        {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, hashmap);
        } else if (action.equals(ACTION_GET_WORK_TYPE))
        {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            hashmap.put("parentId", parentId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, hashmap);
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exBean)
    {
        super.onAfterUIRun(exBean);
        // The add flag is cleared on any add reply, including a negative status or failure code,
        // before the reply is parsed.
        if (ACTION_ADD_SKILL.equals(exBean.getAction()))
        {
            isLoading = false;
        }
        if (exBean.getStatus() >= 0)
        {
            if (exBean.getCallBackContent() != null && !exBean.getCallBackContent().equals(""))
            {
                ReturnBean returnBean = DataUtils.parseReturnData(exBean.getCallBackContent());
                if (returnBean.getCode() == 1)
                {
                    if (exBean.getAction().equals(ACTION_ADD_SKILL))
                    {
                        isLoading = false;
                        ToastUtils.showTextToast(this, returnBean.getMsg());
                        // Reports success to the caller through RESULT_OK before closing.
                        setResult(RESULT_OK);
                        finish();
                    } else if (exBean.getAction().equals(ACTION_GET_SKILL))
                    {
                        DataUtils.parseList(skillList, "skillLvs", exBean.getCallBackContent(), new String[]{"id", "name", "icon"});
                        recruitTypeFragment.setData("技能等级", skillList);
                        // Next link: parent work types are requested only after skill levels
                        // arrive.
                        if (validationToken(ACTION_GET_BASE_WORK_TYPE))
                        {
                            loadData(ACTION_GET_BASE_WORK_TYPE);
                        }
                    } else if (exBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE))
                    {
                        DataUtils.parseList(baseWorkList, "ParentworkTypelist", exBean.getCallBackContent(), new String[]{"parentId", "name", "id"});
                        workerKindsFragment.setBaseData(baseWorkList);
                        // With no parent types the sub-type list is never requested and the type
                        // drawer stays empty.
                        if (baseWorkList != null && baseWorkList.size() > 0)
                        {
                            if (validationToken(ACTION_GET_WORK_TYPE))
                            {
                                // parentId is set before loadData because the request reads the
                                // field, so the first parent's sub-types load by default.
                                parentId = baseWorkList.get(0).get("id");
                                loadData(ACTION_GET_WORK_TYPE);
                            }
                        }
                    } else if (exBean.getAction().equals(ACTION_GET_WORK_TYPE))
                    {
                        // Cleared so the previous parent's sub-types do not mix with the new ones.
                        workList.clear();
                        DataUtils.parseList(workList, "workTypelist", exBean.getCallBackContent(), new String[]{"parentId", "name", "id"});
                        workerKindsFragment.setData(workList);
                    }
                } else
                {
                    if (exBean.getAction().equals(ACTION_ADD_SKILL))
                    {
                        isLoading = false;
                    }
                    // Any failure code shows the server message, whatever the action.
                    ToastUtils.showTextToast(this, returnBean.getMsg());

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bs = true;
        // Repeat count 0 makes a held Back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // The level drawer is checked first, so one press closes at most one drawer.
            if (recruitTypeFragment.isDrawerOpen())
            {
                recruitTypeFragment.closeDrawer();
            } else if (workerKindsFragment.isDrawerOpen())
            {
                workerKindsFragment.closeDrawer();
            } else
            {//退出窗口
                this.finish();
            }
            // For Back, super is not called and false is returned; every other key goes to the
            // base class.
            bs = false;
        } else
        {
            bs = super.onKeyDown(keyCode, event);
        }
        return bs;
    }
}
