/*
 * Shows one team's details and lets the user dissolve, leave, join or publish the team, depending
 * on how the screen was opened. The details are its name, type, headcount against its maximum,
 * per-level counts and percentages, and member avatars. The "flag" intent extra picks the mode:
 * own team, another user's team, or any other value for a team the user belongs to. The "teamId"
 * extra names the team for every request. Each server call goes through loadData with an action
 * string, gated by validationToken, and the reply comes back to onAfterUIRun, which switches on
 * that same string; child screens report back through onActivityResult, which either redraws from
 * returned data or reloads.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;
import com.lanlalor.djwplatform.view.base.util.FlowLayout2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the check listener itself so the open switch reports here, while all clicks go to the
 * inner mOnClickListener instead.
 */
public class TeamDetailsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Bars for the five member levels; each is set to the level's percent truncated to an int, so
     * a server value of 33.7 shows as 33.
     */
    private SeekBar primaryCount_seekbar;
    private SeekBar intermediateCount_seekbar;
    private SeekBar advancedCount_seekbar;
    private SeekBar expertCount_seekbar;
    private SeekBar other_seekbar;
    private TextView primary_percentage_text;
    private TextView intermediate_percentage_text;
    private TextView advanced_percentage_text;
    private TextView expert_percentage_text;
    /**
     * Shows headcount against capacity as "(count/max人)", while people_number_text shows the count
     * alone.
     */
    private TextView team_number_text;
    private TextView people_number_text;
    private TextView other_num_text;
    private TextView primaryCount_text;
    private TextView intermediateCount_text;
    private TextView advancedCount_text;
    private TextView expertCount_text;
    private TextView team_type_text;
    private TextView team_name_text;
    private TextView other_text;
    /**
     * Panel shown in place of the avatar list, member row and open row when the team has no
     * members.
     */
    private LinearLayout no_member_ll;
    /**
     * Current team details. The details parser fills this bean in place. An UPDATE_TEAM_INFO
     * result replaces it with the returned bean. Its isOpen value is what the open-switch request
     * sends, and the edit screen receives it as its starting data.
     */
    private TeamInfoBean teamBean;
    private RelativeLayout edit_team_rl;
    private RelativeLayout team_member_rl;
    private RelativeLayout open_team_rl;
    private Button dissolution_btn;
    private Button add_contacts_btn;
    private TextView prompt_contacts_text;

    /**
     * Confirmation popup for dissolving or leaving; it is built with an mOnClickListener so its
     * confirm button (actionText) lands in the same click switch as the screen's buttons.
     */
    private DissolutionTeamPopWindow dissolutionTeamPopWindow;
    private RelativeLayout member_options_rl;

    private String TAG = "TeamDetailsActivity";
    /**
     * Values of the "flag" extra: MY_TEAM for the user's own team, HE_TEAM for another user's
     * team; any other value is treated as a team the user has joined and may leave.
     */
    public static int MY_TEAM = 0;
    public static int HE_TEAM = 1;

    private TitleView mTitleView;
    /**
     * Defaults to MY_TEAM and is overwritten from the intent in initView, before any listener is
     * attached.
     */
    private int flag = MY_TEAM;
    /**
     * These strings are both the marks passed to goHttp and the keys onAfterUIRun switches on, so
     * each must stay distinct and identical on the sending and handling sides.
     */
    private String ACTION_GET_TEAM_DETAILS = "get_team_details";
    private String ACTION_DELETE_TEAM = "deleteTeamm";
    private String ACTION_SET_ISOPEN = "isOpen";
    private String ACTION_EXIT_TEAMMEMBER = "exit_teammember";
    private String ACTION_APLAYJOINTEAM = "AplayJoinTeam";
    private String teamId = null;
    /**
     * Request codes for child screens; the edit screen is launched with the literal 10 instead,
     * which onActivityResult handles in its own branch.
     */
    private int UPDATE_TEAM_INFO = 1;
    private int ACTION_ADD_MEMBER = 0;
    private int ACTION_UPDATE_TEAM_MEMBER = 2;
    private FlowLayout2 flowLayout;
    private SwitchCompat open_swich;
    private TextView modifty_img;
    /**
     * Guards the open switch: true while the code itself calls setChecked, so only user toggles
     * send an isOpen request. It starts true, so toggles made before the first details reply send
     * nothing.
     */
    private boolean swichSet = true;
    /**
     * Join state for HE_TEAM mode, "0" meaning not joined; refreshed from the details reply only
     * in that mode and read by the bottom button.
     */
    private String isJoin = "0";
    /**
     * Friendship state taken from the "isFriend" extra; it stays "1", which permits the join
     * request, when the extra is missing or rejected by StringUtil.isNull.
     */
    private String isFriend = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_team_details_layout);

        // Views, flag and teamId must be read before listeners attach and before the first
        // request, because every request sends teamId.
        initView();
        initListener();

        // A fresh bean exists before the request so the details parser has an object to fill and
        // the switch handler has one to write into.
        teamBean = new TeamInfoBean();
        dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, new mOnClickListener());

        // Details are only requested when validationToken accepts the action; otherwise the screen
        // keeps its layout defaults.
        if (validationToken(ACTION_GET_TEAM_DETAILS))
            loadData(ACTION_GET_TEAM_DETAILS);
    }


    /**
     * Binds every view, then reads the mode from the intent and sets which controls show and what
     * the bottom button says.
     */
    private void initView()
    {
        open_swich = (SwitchCompat) findViewById(R.id.open_swich);
        primaryCount_seekbar = (SeekBar) findViewById(R.id.primaryCount_seekbar);
        add_contacts_btn = (Button) findViewById(R.id.add_contacts_btn);
        intermediateCount_seekbar = (SeekBar) findViewById(R.id.intermediateCount_seekbar);
        advancedCount_seekbar = (SeekBar) findViewById(R.id.advancedCount_seekbar);
        expertCount_seekbar = (SeekBar) findViewById(R.id.expertCount_seekbar);
        team_number_text = (TextView) findViewById(R.id.team_number_text);
        primaryCount_text = (TextView) findViewById(R.id.primaryCount_text);
        primary_percentage_text = (TextView) findViewById(R.id.primary_percentage_text);
        intermediateCount_text = (TextView) findViewById(R.id.intermediateCount_text);
        intermediate_percentage_text = (TextView) findViewById(R.id.intermediate_percentage_text);
        advancedCount_text = (TextView) findViewById(R.id.advancedCount_text);
        advanced_percentage_text = (TextView) findViewById(R.id.advanced_percentage_text);
        prompt_contacts_text = (TextView) findViewById(R.id.prompt_contacts_text);
        expertCount_text = (TextView) findViewById(R.id.expertCount_text);
        expert_percentage_text = (TextView) findViewById(R.id.expert_percentage_text);
        people_number_text = (TextView) findViewById(R.id.people_number_text);
        team_type_text = (TextView) findViewById(R.id.team_type_text);
        team_name_text = (TextView) findViewById(R.id.team_name_text);
        edit_team_rl = (RelativeLayout) findViewById(R.id.edit_team_rl);
        team_member_rl = (RelativeLayout) findViewById(R.id.team_member_rl);
        dissolution_btn = (Button) findViewById(R.id.dissolution_btn);
        modifty_img = (TextView) findViewById(R.id.modifty_img);
        mTitleView = (TitleView) findViewById(R.id.my_titleview);
        flowLayout = (FlowLayout2) findViewById(R.id.flowslayout);
        no_member_ll = (LinearLayout) findViewById(R.id.no_member_ll);
        open_team_rl = (RelativeLayout) findViewById(R.id.open_team_rl);
        member_options_rl = (RelativeLayout) findViewById(R.id.member_options_rl);

        other_text = (TextView) findViewById(R.id.other_text);
        other_num_text = (TextView) findViewById(R.id.other_num_text);
        other_seekbar= (SeekBar) findViewById(R.id.other_seekbar);

        flag = getIntent().getIntExtra("flag", MY_TEAM);

        if(flag == MY_TEAM)
        {
            // Own team: the open row and edit marker show, and the bottom button dissolves the
            // team.
            open_team_rl.setVisibility(View.VISIBLE);
            dissolution_btn.setText("解散工班");
            modifty_img.setVisibility(View.VISIBLE);
        }else if(flag == HE_TEAM)
        {
            // Another's team: open and edit controls hide; the button label is set later from
            // isJoin once details arrive.
            open_team_rl.setVisibility(View.GONE);
            modifty_img.setVisibility(View.GONE);

            if(!StringUtil.isNull(getIntent().getStringExtra("isFriend")))
            {
                isFriend = getIntent().getStringExtra("isFriend");
            }
        }else
        {
            // Any other flag means a team the user belongs to, so the button leaves the team and
            // the owner-only controls hide.
            open_team_rl.setVisibility(View.GONE);
            dissolution_btn.setText("退出工班");
            modifty_img.setVisibility(View.GONE);
        }

        //获取传递过来的teamid
        teamId = getIntent().getStringExtra("teamId");
    }

    /**
     * Each clickable gets its own mOnClickListener instance; they share nothing except the outer
     * activity, so separate instances behave the same.
     */
    private void initListener()
    {
        open_swich.setOnCheckedChangeListener(this);
        mTitleView.setLeftBtnClickListener(new mOnClickListener());
        dissolution_btn.setOnClickListener(new mOnClickListener());
        team_member_rl.setOnClickListener(new mOnClickListener());
        edit_team_rl.setOnClickListener(new mOnClickListener());
        add_contacts_btn.setOnClickListener(new mOnClickListener());
    }

    /**
     * Dispatches on the action mark; every branch posts access_token and teamId, and only
     * ACTION_SET_ISOPEN adds a third value. An unrecognised mark sends nothing.
     */
    @Override
    public void loadData(String mark) {

        if (mark.equals(ACTION_GET_TEAM_DETAILS)) // 获取工班详情
        {
            loadMyTeamData();
        } else if (mark.equals(ACTION_DELETE_TEAM)) // 解散工班
        {
            deleteTeam();
        } else if (mark.equals(ACTION_SET_ISOPEN)) // 设置是否公开工班
        {
            HashMap<String, String> retrunMap = new HashMap<String, String>();
            retrunMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            retrunMap.put("teamId", teamId);
            // Reads the value onCheckedChanged stored just before calling here, so that setter
            // must run first.
            retrunMap.put("isOpen", teamBean.getIsOpen());
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/isOpen.do", ACTION_SET_ISOPEN, retrunMap);
        }else if(mark.equals(ACTION_EXIT_TEAMMEMBER))//退出工班
        {
            HashMap<String, String> retrunMap = new HashMap<String, String>();
            retrunMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            retrunMap.put("teamId", teamId);

            goHttp("http://203.0.113.10:8080/esp/api/v1/member/exitTeamMember.do", ACTION_EXIT_TEAMMEMBER, retrunMap);
        }else if(mark.equals(ACTION_APLAYJOINTEAM))//申请加入工班
        {
            HashMap<String, String> retrunMap = new HashMap<String, String>();
            retrunMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            retrunMap.put("teamId", teamId);

            goHttp("http://203.0.113.10:8080/esp/api/v1/member/AplayJoinTeam.do", ACTION_APLAYJOINTEAM, retrunMap);
        }
    }

    /**
     * 获取我的工班详情
     */
    private void loadMyTeamData() {
        HashMap<String, String> retrunMap = new HashMap<String, String>();
        retrunMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        retrunMap.put("teamId", teamId);

        // The reply is drawn by the ACTION_GET_TEAM_DETAILS branch of onAfterUIRun.
        goHttp("http://203.0.113.10:8080/esp/api/v1/member/getTeamEntity.do", ACTION_GET_TEAM_DETAILS, retrunMap);
    }

    /**
     * 解散工班
     */
    private void deleteTeam() {


        HashMap<String, String> retrunMap = new HashMap<String, String>();
        retrunMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        retrunMap.put("teamId", teamId);

        // Success is decided by the "flat" field in the reply, checked in onAfterUIRun.
        goHttp("http://203.0.113.10:8080/esp/api/v1/member/deleteTeamm.do", ACTION_DELETE_TEAM, retrunMap);
    }

    /**
     * Maps the switch to the server's open flag: checked sends "1", unchecked sends "2". Changes
     * made while swichSet is true are ignored so loading a team does not echo its value back to
     * the server.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(!swichSet)
        {
            if(b)
                teamBean.setIsOpen("1");
            else
                teamBean.setIsOpen("2");

            if (validationToken(ACTION_SET_ISOPEN))
                loadData(ACTION_SET_ISOPEN);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; each request code refreshes a different part of the
        // screen.
        if (resultCode == RESULT_OK) {
            // The update branch redraws name, type and the level breakdown from the returned bean
            // without a network call; headcount and avatars are left as they were. It still
            // requires validationToken to accept the details action, and draws nothing when it
            // does not.
            if (requestCode == UPDATE_TEAM_INFO) {
                if (validationToken(ACTION_GET_TEAM_DETAILS)) {

                    teamBean = (TeamInfoBean) data.getSerializableExtra("teamBean");

                    if (teamBean != null) {
                        team_name_text.setText(teamBean.getName());
                        team_type_text.setText(teamBean.getTypeName());

                        // Percent strings are parsed as doubles and truncated, e.g. "66.9" gives
                        // 66 for both label and bar; text that is not a number throws
                        // NumberFormatException.
                        int percent1 = (int) Double.parseDouble(teamBean.getPrimaryCountPercent());
                        int percent2 = (int) Double.parseDouble(teamBean.getIntermediateCountPercent());
                        int percent3 = (int) Double.parseDouble(teamBean.getAdvancedCountPercent());
                        int percent4 = (int) Double.parseDouble(teamBean.getExpertCountPercent());
                        int percent5 = (int) Double.parseDouble(teamBean.getRestPercent());

                        primaryCount_text.setText(teamBean.getPrimaryCount() + "人");
                        intermediateCount_text.setText(teamBean.getIntermediateCount() + "人");
                        advancedCount_text.setText(teamBean.getAdvancedCount() + "人");
                        expertCount_text.setText(teamBean.getExpertCount() + "人");
                        other_num_text.setText(teamBean.getRest() + "人");

                        primary_percentage_text.setText("(" + percent1 + "%)");
                        intermediate_percentage_text.setText("(" + percent2 + "%)");
                        advanced_percentage_text.setText("(" + percent3 + "%)");
                        expert_percentage_text.setText("(" + percent4 + "%)");
                        other_text.setText("(" + percent5 + "%)");

                        primaryCount_seekbar.setProgress(percent1);
                        intermediateCount_seekbar.setProgress(percent2);
                        advancedCount_seekbar.setProgress(percent3);
                        expertCount_seekbar.setProgress(percent4);
                        other_seekbar.setProgress(percent5);
                    }
                }
            } else if (requestCode == ACTION_ADD_MEMBER) // 修改添加成员
            {
                // Adding members changes counts and percentages on the server, so the whole detail
                // is reloaded rather than patched.
                if (validationToken(ACTION_GET_TEAM_DETAILS))
                    loadData(ACTION_GET_TEAM_DETAILS);
            }else if(requestCode == ACTION_UPDATE_TEAM_MEMBER)
            {
                // The member list screen returns the current members; the avatars are cleared and
                // rebuilt from them, and an empty or absent list switches to the no-member panel.
                if(data != null)
                {
                    ArrayList<TeamMenberInfoBean> memberList = data.getParcelableArrayListExtra("memberList");
                    flowLayout.removeAllViews();

                    if(memberList!=null&&memberList.size()>0)
                    {
                        flowLayout.setVisibility(View.VISIBLE);
                        for (int i = 0 ; i <memberList.size();i++)
                        {
                            // Each avatar is inflated without a parent, so wrap-content params and
                            // padding are applied explicitly here.
                            View view = LayoutInflater.from(this).inflate(R.layout.user_head_item, null);
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            view.setPadding((int)getResources().getDimension(R.dimen.layout_dimen_32),
                                    (int)getResources().getDimension(R.dimen.layout_dimen_50),
                                    (int)getResources().getDimension(R.dimen.layout_dimen_32),
                                    (int)getResources().getDimension(R.dimen.layout_dimen_50));
                            ImageView user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
                            ImageView vip_img = (ImageView) view.findViewById(R.id.vip_img);
                            TextView user_name_text = (TextView) view.findViewById(R.id.user_name_text);

                            // Another's team shows nicknames; the own team and joined teams show
                            // real names.
                            if(flag == HE_TEAM)
                            {
                                user_name_text.setText(memberList.get(i).getNickName());
                            }else
                            {
                                user_name_text.setText(memberList.get(i).getRealName());
                            }

                            // When isVip is empty the badge keeps the visibility the item layout
                            // gives it; only "1" shows it.
                            if(!StringUtil.isNull(memberList.get(i).getIsVip()))
                            {
                                if (memberList.get(i).getIsVip().equals("1"))
                                    vip_img.setVisibility(View.VISIBLE);
                                else
                                    vip_img.setVisibility(View.GONE);
                            }

                            // The image loader fetches the head image into the view using option
                            // set 1 from getDisplayImageOptions.
                            ImageLoader.getInstance().displayImage(memberList.get(i).getHeadImageUrl(), user_head_img, getDisplayImageOptions(1));

                            flowLayout.addView(view);
                        }
                    }else{
                        // With no members the member row and open row hide too, leaving only the
                        // no-member panel.
                        flowLayout.setVisibility(View.GONE);

                        team_member_rl.setVisibility(View.GONE);
                        open_team_rl.setVisibility(View.GONE);
                        no_member_ll.setVisibility(View.VISIBLE);
                    }
                }

            }else if(requestCode == 10)
            {
                // Code 10 is the edit screen; only a non-empty name is applied, to the title text
                // and to teamBean so a later edit starts from it.
                String name = data.getStringExtra("name");

                if(!StringUtil.isNull(name))
                {
                    team_name_text.setText(name);
                    teamBean.setName(name);
                }
            }

        }
    }

    /**
     * Ignores replies with negative status or an empty body; otherwise parses the common envelope,
     * treats code 1 as success and shows the server's msg as a toast for any other code.
     */
    @Override
    public void onAfterUIRun(ExchangeBean data) {
        super.onAfterUIRun(data);
        String action = data.getAction();
        if (data.getStatus() >= 0 && data.getCallBackContent() != null
                && !data.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(data.getCallBackContent());

            if (returnBean.getCode() == 1) {
                if (action.equals(ACTION_GET_TEAM_DETAILS))//获取工班详情
                {
                    // The parser is handed the existing teamBean to fill; its return value is not
                    // used.
                    DataUtils.pareTeamDetails(data.getCallBackContent(), teamBean);

                    if (teamBean != null) {
                        team_name_text.setText(teamBean.getName());
                        team_type_text.setText(teamBean.getTypeName());
                        people_number_text.setText(teamBean.getCount() + "人");
                        // Example: count 8 and max 20 give "8人" and "(8/20人)".
                        team_number_text.setText("(" + teamBean.getCount() + "/" + teamBean.getMax() + "人)");

                        int max = Integer.parseInt(teamBean.getMax()); //总数
                        // Same truncating parse as the edit-result branch, so both paths show
                        // identical numbers for the same data.
                        int percent1 = (int) Double.parseDouble(teamBean.getPrimaryCountPercent());
                        int percent2 = (int) Double.parseDouble(teamBean.getIntermediateCountPercent());
                        int percent3 = (int) Double.parseDouble(teamBean.getAdvancedCountPercent());
                        int percent4 = (int) Double.parseDouble(teamBean.getExpertCountPercent());
                        int percent5 = (int) Double.parseDouble(teamBean.getRestPercent());

                        primaryCount_text.setText(teamBean.getPrimaryCount() + "人");
                        intermediateCount_text.setText(teamBean.getIntermediateCount() + "人");
                        advancedCount_text.setText(teamBean.getAdvancedCount() + "人");
                        expertCount_text.setText(teamBean.getExpertCount() + "人");
                        other_num_text.setText(teamBean.getRest() + "人");

                        other_text.setText("("+percent5+"%)");
                        primary_percentage_text.setText("(" + percent1 + "%)");
                        intermediate_percentage_text.setText("(" + percent2 + "%)");
                        advanced_percentage_text.setText("(" + percent3 + "%)");
                        expert_percentage_text.setText("(" + percent4 + "%)");

                        primaryCount_seekbar.setProgress(percent1);
                        intermediateCount_seekbar.setProgress(percent2);
                        advancedCount_seekbar.setProgress(percent3);
                        expertCount_seekbar.setProgress(percent4);
                        other_seekbar.setProgress(percent5);

                        // Only "1" counts as open; any other value leaves the switch unchecked.
                        String isOpen = teamBean.getIsOpen();
                        // swichSet is raised around the setChecked calls so onCheckedChanged does
                        // not resend the loaded value, and lowered afterwards to let user toggles
                        // through.
                        swichSet = true;
                        if (isOpen.equals("1")) {

                            open_swich.setChecked(true);
                        } else {
                            open_swich.setChecked(false);
                        }

                        // In another's team the bottom button follows isJoin: "0" offers to apply,
                        // anything else offers to leave.
                        if(flag == HE_TEAM)
                        {

                            isJoin = teamBean.getIsJoin();
                            if(isJoin.equals("0"))
                            {
                                dissolution_btn.setText("申请加入Ta的团队");
                            }else
                            {
                                dissolution_btn.setText("退出Ta的团队");
                            }
                        }
                        swichSet = false;

                        // Old avatars are removed first so repeated loads do not duplicate
                        // members.
                        flowLayout.removeAllViews();
                        ArrayList<TeamMenberInfoBean> memberList =  teamBean.getTeamMenberInfoBeans();
                        if(memberList!=null&&memberList.size()>0)
                        {
                            flowLayout.setVisibility(View.VISIBLE);
                            for (int i = 0 ; i <memberList.size();i++)
                            {
                                View view = LayoutInflater.from(this).inflate(R.layout.user_head_item, null);
                                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT));
                                view.setPadding((int)getResources().getDimension(R.dimen.layout_dimen_32),
                                        (int)getResources().getDimension(R.dimen.layout_dimen_50),
                                        (int)getResources().getDimension(R.dimen.layout_dimen_32),
                                        (int)getResources().getDimension(R.dimen.layout_dimen_50));
                                ImageView user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
                                ImageView vip_img = (ImageView) view.findViewById(R.id.vip_img);
                                TextView user_name_text = (TextView) view.findViewById(R.id.user_name_text);

                                if(flag == HE_TEAM)
                                {
                                    user_name_text.setText(memberList.get(i).getNickName());
                                }else
                                {
                                    user_name_text.setText(memberList.get(i).getRealName());
                                }

                                // Only "1" shows the VIP badge.
                                if(memberList.get(i).getIsVip().equals("1"))
                                    vip_img.setVisibility(View.VISIBLE);
                                else
                                    vip_img.setVisibility(View.GONE);

                                ImageLoader.getInstance().displayImage(memberList.get(i).getHeadImageUrl(), user_head_img, getDisplayImageOptions(1));

                                flowLayout.addView(view);
                            }
                        }else
                        {
                            // No members: the member row and open row hide and the no-member panel
                            // shows.
                            flowLayout.setVisibility(View.GONE);

                            team_member_rl.setVisibility(View.GONE);
                            open_team_rl.setVisibility(View.GONE);
                            no_member_ll.setVisibility(View.VISIBLE);

                            // Viewing another's team without having joined, the add button hides
                            // and the prompt switches to a no-member-data message.
                            if(flag == HE_TEAM&&isJoin.equals("0"))
                            {
                                add_contacts_btn.setVisibility(View.GONE);
                                prompt_contacts_text.setText("暂无成员资料!");
                            }
                        }
                    }
                } else if (action.equals(ACTION_DELETE_TEAM))//解散工班
                {

                    // The delete reply carries a "flat" field; only the text "true" counts as
                    // dissolved, anything else toasts a failure and keeps the screen open.
                    HashMap<String, String> retrunMap = DataUtils.parseDatas(data.getCallBackContent(), new String[]{"flat"});

                    String flate = retrunMap.get("flat");

                    if (flate.equals("true")) {
                        ToastUtils.showTextToast(this, "解散成功");
                        // Returns RESULT_OK with the teamId so the launching screen can drop that
                        // team, then closes.
                        Intent intent = new Intent();
                        intent.putExtra("teamId", teamId);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        ToastUtils.showTextToast(this, "解散失败");
                    }
                } else if (action.equals(ACTION_SET_ISOPEN))//设置是否公开工班
                {
                    // Only a toast; the switch already shows the new state, and nothing is
                    // reverted if the call fails.
                    ToastUtils.showTextToast(this, "设置成功");

                }else if(action.equals(ACTION_EXIT_TEAMMEMBER))//退出工班
                {
                    ToastUtils.showTextToast(this, "退出成功");
                    // Leaving reports the same way as dissolving: RESULT_OK with the teamId, then
                    // the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("teamId", teamId);
                    setResult(RESULT_OK, intent);
                    finish();

                }else if(action.equals(ACTION_APLAYJOINTEAM))//申请加入工班
                {
                    // Applying only toasts; isJoin and the button label stay unchanged until the
                    // next details load.
                    ToastUtils.showTextToast(this, "申请成功");

                }
            } else {
                // Any code other than 1 shows the server's message and leaves the screen
                // unchanged.
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }
        }
    }

    /**
     * One click switch for the title back button, the popup confirm and the screen's buttons; the
     * intent field only holds the last intent this instance built.
     */
    private class mOnClickListener implements View.OnClickListener {
        Intent intent;
        @Override
        public void onClick(View view) {

            int i = view.getId();
            if (i == R.id.actionText) // 确定解散或退出工班
            {

                // The popup is dismissed before the request; MY_TEAM dissolves, while any other
                // mode leaves the team.
                dissolutionTeamPopWindow.dismiss();
                String confirmAction = flag == MY_TEAM ? ACTION_DELETE_TEAM : ACTION_EXIT_TEAMMEMBER;
                if (validationToken(confirmAction))
                    loadData(confirmAction);
            } else if (i == R.id.left_rl) {
                // Back closes without setting a result.
                finish();
            } else if (i == R.id.edit_team_rl) {
                // Editing opens only for the own team; it passes the current teamBean and waits on
                // code 10 for the new name.
                if(flag == MY_TEAM)
                {
                    intent = new Intent(TeamDetailsActivity.this, TeamInfoActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("teamBean", teamBean);
                    intent.putExtra("flag", TeamInfoActivity.MODIFY_FLAG);                                     // 修改
                    startActivityForResult(intent, 10);
                }
            } else if (i == R.id.add_contacts_btn) //添加团队成员--
            {
                // Adding members reuses the contact chooser in update mode; its RESULT_OK triggers
                // a full reload of the details.
                intent = new Intent(TeamDetailsActivity.this, ChooseContactsActivity.class);
                intent.putExtra("flag", ChooseContactsActivity.ACTION_ADD_CONTACTS_UPDATE);
                intent.putExtra("teamId", teamId);
                startActivityForResult(intent, ACTION_ADD_MEMBER);
            } else if (i == R.id.team_member_rl) {
                // The member list opens in the mode matching this screen, and its returned list
                // rebuilds the avatars.
                intent = new Intent(TeamDetailsActivity.this, MemberListActivity.class);
                intent.putExtra("teamId", teamId);
                if(flag == MY_TEAM)
                    intent.putExtra("flag", MemberListActivity.MY_MENMBER);
                else
                    intent.putExtra("flag", MemberListActivity.HIS_MENMBER);
                startActivityForResult(intent, ACTION_UPDATE_TEAM_MEMBER);
            } else if (i == R.id.dissolution_btn) //解散、退出或申请加入工班
            {
                // Another's team acts at once without the popup. When not joined, a friend applies
                // to join and a non-friend gets a toast explaining that friendship is required.
                // When joined, the user leaves directly.
                if(flag == HE_TEAM)
                {

                    if(isJoin.equals("0"))
                    {
                        if(isFriend.equals("1"))
                        {
                            if(validationToken(ACTION_APLAYJOINTEAM))
                                loadData(ACTION_APLAYJOINTEAM);

                        }else
                        {
                            ToastUtils.showTextToast(TeamDetailsActivity.this,"需要成为好友，才能申请加入Ta的工班!");
                        }
                    }else
                    {

                        if(validationToken(ACTION_EXIT_TEAMMEMBER))
                            loadData(ACTION_EXIT_TEAMMEMBER);
                    }

                }else{
                    // Other modes confirm through the popup; its text depends on whether this is
                    // the own team, and its confirm button returns to the actionText branch.
                    if(flag == MY_TEAM)
                        dissolutionTeamPopWindow.setContent("是否解散您的工班？");
                    else
                        dissolutionTeamPopWindow.setContent("您确定退出Ta的工班？");
                    dissolutionTeamPopWindow.showAtLocation(dissolution_btn,
                            Gravity.CENTER, 0, 0);
                }

            }
        }
    }
}
