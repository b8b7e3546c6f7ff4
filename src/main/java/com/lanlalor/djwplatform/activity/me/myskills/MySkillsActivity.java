/*
 * Shows a list of skills, either the signed-in user's own or another member's, chosen by the
 * "type" extra. onCreate picks the mode, builds the adapter over the shared mapList, checks the
 * network and token, and calls loadData. loadData posts through goHttp, and onAfterUIRun parses
 * the reply back into that same mapList before refreshing the adapter. In own mode the title's
 * right button opens AddSkillsActivity. Each row's delete control stores its row index in position
 * and opens a confirm popup. The confirm click reads that row's ids for the delete request, and a
 * successful reply removes the row at the same index.
 */
package com.lanlalor.djwplatform.activity.me.myskills;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.my.SkillsAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.TipsPopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;
import com.lanlalor.djwplatform.view.base.swipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MySkillsActivity extends BaseActivity implements View.OnClickListener{
    private TitleView mytitleview;
    private SwipeMenuListView skillsListview;//技能列表
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private ArrayList<HashMap<String,String>> mapList;
    private SkillsAdatper skillsAdatper;
    private String TAG = "MySkillsActivity";
    /**
     * Request code for AddSkillsActivity, matched in onActivityResult to reload the list.
     */
    private int ADD_SKILLS = 1;
    public static final String ACTION_MYSKILLS = "ACTION_MYSKILLS";
    public static final String ACTION_HISSKILLS = "ACTION_HISSKILLS";
    /**
     * Replaced in onCreate by the "type" extra, which later also decides what the refresh button
     * reloads.
     */
    private String type = ACTION_MYSKILLS;
    private String member_id = "";
    public static final String ACTION_DELETE_SKILL = "ACTION_DELETE_SKILL";
    private TipsPopWindow tipsPopWindow;
    private String skillId = "";
    private String workId = "";
    private String skillLvId = "";
    private int index = 0;
    /**
     * Taken from each list reply and handed to AddSkillsActivity as an extra.
     */
    private String skillLvContent = "";
    /**
     * Row index saved on a delete tap, then read on confirm and again when the delete reply
     * succeeds.
     */
    private int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_skills_layout);
        initView();
        type = getIntent().getStringExtra("type");
        mapList = new ArrayList<HashMap<String, String>>();
        // Own mode builds the adapter with "1" and registers this activity as its click listener,
        // so row delete taps reach onClick; the other member's mode uses "2" and no listener.
        if (type.equals(ACTION_MYSKILLS)){
              mytitleview.setRightText("添加");
              skillsAdatper = new SkillsAdatper("1",mapList);
              skillsAdatper.setmOnClickListener(this);
               //加载网络数据
            if (!NetWorkUtils.isNetworkConnected(this)){
                notNetWordCommect();
            }else {
                // The request is sent only when validationToken returns true for this action.
                if (validationToken(ACTION_MYSKILLS)){
                    loadData(ACTION_MYSKILLS);
                }
            }

        }else {
             member_id = getIntent().getStringExtra("memberId");//他的技能所属成员
            mytitleview.setRightText("");
             mytitleview.setTitleText("Ta的技能");
             skillsAdatper = new SkillsAdatper("2",mapList);
            //加载网络数据
            if (!NetWorkUtils.isNetworkConnected(this)){
                notNetWordCommect();
            }else {
                if (validationToken(ACTION_HISSKILLS)){
                    loadData(ACTION_HISSKILLS);
                }
            }

        }
        // The adapter holds mapList itself, so later replies fill this same list object and only
        // need notifyDataSetChanged.
        skillsListview.setAdapter(skillsAdatper);
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        skillsListview = (SwipeMenuListView) findViewById(R.id.skillsListview);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        mytitleview.setLeftBtnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
        refreshText.setOnClickListener(this);
        // The popup gets this activity as its listener, so its confirm_text click also comes back
        // through onClick.
        tipsPopWindow = new TipsPopWindow(this,this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.right_rl:
                Intent intent = new Intent(this,AddSkillsActivity.class);
                intent.putExtra("skillLvContent",skillLvContent);
                startActivityForResult(intent,ADD_SKILLS);
                break;
            case R.id.delText:
                // The delete view's tag carries its row index; it is stored because the confirm
                // click arrives later from the popup's own view.
                position = (Integer) v.getTag();
                tipsPopWindow.setContent1("确定删除？");
                tipsPopWindow.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.confirm_text:
                tipsPopWindow.dismiss();
                // All three ids come from the row chosen at the delete tap and are sent together
                // in the delete request.
                skillLvId = mapList.get(position).get("skillLvId");
                workId = mapList.get(position).get("workId");
                skillId = mapList.get(position).get("id");
                if (validationToken(ACTION_DELETE_SKILL)){
                    loadData(ACTION_DELETE_SKILL);
                }
                break;
            case R.id.refreshText:
                if (!NetWorkUtils.isNetworkConnected(this)){
                    notNetWordCommect();
                }else {
                    // Reloads whichever list this screen was opened for.
                    if (type.equals(ACTION_MYSKILLS)) {
                        if (validationToken(ACTION_MYSKILLS)){
                            loadData(ACTION_MYSKILLS);
                        }

                    } else if (type.equals(ACTION_HISSKILLS)){
                        if (validationToken(ACTION_HISSKILLS)){
                            loadData(ACTION_HISSKILLS);
                        }
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public void loadData(String action) {
        if (action.equals(ACTION_MYSKILLS)){
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getskill.do",ACTION_MYSKILLS,map);

        }else if (action.equals(ACTION_HISSKILLS)){
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("member_id",member_id);
            // Same endpoint plus member_id, but tagged ACTION_MYSKILLS, so onAfterUIRun handles
            // this reply exactly like the own list: clear, parse, refresh.
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getskill.do",ACTION_MYSKILLS,map);
        }else if (action.equals(ACTION_DELETE_SKILL)){
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("skillLvId",skillLvId);
            map.put("workId",workId);
            map.put("skillId",skillId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/deleteSkill.do",ACTION_DELETE_SKILL,map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add reloads the whole list rather than inserting the new row locally.
        if (resultCode == RESULT_OK && requestCode == ADD_SKILLS){
            if (validationToken(ACTION_MYSKILLS)){
                loadData(ACTION_MYSKILLS);
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        super.onAfterUIRun(bean);
        // Replies with a negative status or an empty body are ignored without any message.
        if (bean.getStatus() >= 0 && bean.getCallBackContent() != null && !bean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(bean.getCallBackContent());
            // Code 1 means success; any other code only shows the server message.
            if (returnBean.getCode() == 1) {
                if (bean.getAction().equals(ACTION_MYSKILLS)){
                    // Cleared first so a reload replaces the rows instead of appending to them.
                    mapList.clear();
                    skillLvContent = (String) DataUtils.parseDatas(bean.getCallBackContent(),new String[]{"skillLvContent"}).get("skillLvContent");
                    // Each row map gets these keys; "id", "workId" and "skillLvId" are read back
                    // when a row is deleted.
                    DataUtils.parseList(mapList,"skillvos",bean.getCallBackContent(),new String[]{"id","memberId","workId","workName","skillLvId","skillLvName","icon","createTims","status"});
                    if (mapList != null && mapList.size() > 0){
                        noContentRl.setVisibility(View.GONE);
                        skillsAdatper.notifyDataSetChanged();
                    }else {
                        noContentRl.setVisibility(View.VISIBLE);
                        skillsAdatper.notifyDataSetChanged();
                    }
                }else if (bean.getAction().equals(ACTION_DELETE_SKILL)){
                    // Removes by the stored index, so position must still point at the confirmed
                    // row when the reply arrives.
                    mapList.remove(position);
                    skillsAdatper.notifyDataSetChanged();
                    ToastUtils.showTextToast(this,returnBean.getMsg());
                }
            } else {
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        noContentRl.setVisibility(View.GONE);
        // With rows already on screen the no-network panel stays hidden, so the old list remains
        // visible; with an empty list it is left as the base call set it.
        if (mapList.size() > 0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
