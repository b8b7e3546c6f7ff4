/*
 * Shows another member's profile page and lets the viewer add or remove them as a friend, open a
 * chat, invite them to a bid, or clear chat history. onCreate wires a pull-to-zoom scroll view
 * from three inflated parts (header, zoom area, content), reads the intent extras, and requests
 * the profile with loadData. The base class delivers the reply to onAfterUIRun, which stores
 * is_friend and isCurrent and then calls setData. setData calls addView first to inflate the
 * detail layout matching the member's certification and relation, then fills the views that
 * addView just looked up. Most buttons funnel through one click listener class that switches on
 * the view id.
 */
package com.lanlalor.djwplatform.activity.me.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zalletia.pulltozoomview.PullToZoomScrollViewEx;
import com.zalletia.pulltozoomview.ScrollViewListener;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.community.MyPostActivity;
import com.lanlalor.djwplatform.activity.me.myproject.FriendActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyProjectActivity;
import com.lanlalor.djwplatform.activity.me.myskills.MySkillsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.HisTeamActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MyTeamActivity;
import com.lanlalor.djwplatform.adapter.my.ScoreAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relation and mode state are kept as strings compared against "1"; isFriend and isCurrent come
 * from the server reply and drive both which layout is inflated and which screens the rows open.
 */
public class HisInfoActivity extends BaseFragmentActivity {

    /**
     * Holds the header, zoom and content views set up in onCreate; its scroll callback fades the
     * title bar in.
     */
    private PullToZoomScrollViewEx scroll_view;
    private RelativeLayout back_rl;
    private RelativeLayout title_rl;
    private RelativeLayout return_rl;
    private Button options_btn;
    /**
     * Replaced on every addView call by a freshly inflated layout, so all detail field references
     * below point into the latest copy.
     */
    private View detail_view;
    private Button send_msg_btn;
    private RelativeLayout invitation_rl;
    private TextView name_tv;
    private TextView nick_name_text;
    private LinearLayout bottom_ll;
    private ImageView head_img;
    private TextView signature_tv;

    //	详细信息
    private LinearLayout detail_ll;
    private LinearLayout score_ll;
    private LinearLayout certifiacation_ll;
    private ImageView identity_img;
    private TextView certification_text;
    private ImageView sex_img;
    private TextView title_text;
    private String type = "0";
    private ImageView levelImg;

    /**
     * These three strings serve both as the request mark passed to loadData and goHttp and as the
     * action compared in onAfterUIRun to route each reply.
     */
    private String ACTON_VIEWPAGEINFO = "ACTON_VIEWPAGEINFO";
    private String ACTION_DEL_FRIEND = "ACTION_DEL_FRIEND";
    private String ACTION_INVITE = "ACTION_INVITE";
    /**
     * One popup serves as the unfriend confirmation; its action button is routed back into
     * mOnClickListener under R.id.actionText.
     */
    private DissolutionTeamPopWindow dissolutionTeamPopWindow;

    private TextView address_text;
    private TextView native_place_text;
    private TextView common_friends_text;
    private TextView dynamic_text;
    private TextView ages_text;
    private TextView skill_text;
    private RelativeLayout common_friends_rl,native_place_rl;
    private RelativeLayout dynamic_rl;

    private TextView work_life_text;
    private TextView team_text;
    private TextView project_experience_text;
    private RelativeLayout project_experience_rl;
    private RelativeLayout skill_rl;
    private RelativeLayout team_rl;
    private ScoreAdapter adapter;
    private RecyclerView score_recyclerview;
    /**
     * Filled from the reply's skillsList; only each entry's workName is read, to build the skills
     * line.
     */
    private ArrayList<HashMap<String, String>> skillsList = new ArrayList<>();
    private String skills = "";
    /**
     * Replaced with the reply's gradesList and handed to the score adapter when the reply carries
     * one.
     */
    private ArrayList<HashMap<String, String>> gradesList = new ArrayList<>();
    /**
     * Created in addView's detailed branch and also read by the score list's snap-on-idle
     * listener.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Target member id from the intent; stays empty if the extra is missing or blank, and is then
     * sent as-is in every request.
     */
    private String memberId = "";
    /**
     * Sent as is_recruit; defaults to "2" unless the intent supplies a non-blank value, and a
     * value of "1" unlocks the detailed layout like a friendship does.
     */
    private String isRecruit = "2";
    /**
     * Empty until the first profile reply sets it from is_friend; "1" means the members are
     * friends.
     */
    private String isFriend = "";
    /**
     * Only "1" shows the invite row and reads the bid ids from the intent.
     */
    private String fromPoint = "2";
    private String bidsId = "";
    private String bidsDetailId = "";
    private View common_friends_view;
    private TextView line;
    /**
     * "1" when the server says this profile belongs to the viewer; flips the rows to open the
     * viewer's own skills, team, project and post screens.
     */
    private String isCurrent="2";
    private RelativeLayout message_rl;
    private TextView signatureText;
    private TextView dynamicText;
    private TextView projectExperienceText;
    private TextView skillText;
    private TextView teamText;
    /**
     * Name shown on the header, also passed to the chat screen as its flag extra; it stays empty
     * if the reply has neither real_name nor nick_name.
     */
    private String nickName="";
    /**
     * Last avatar URL from the reply, passed to the chat screen as to_chat_img.
     */
    String head_img_url = "";
    @Override public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so any use of colorId in the base class's onCreate
        // already sees -1.
        colorId = -1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.his_info_layout);
        // On KitKat and later the status bar is made translucent, so the title bars below get the
        // status bar height added to their own.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            setStatusBarDarkMode(true, this);
            Window window=this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The three parts are inflated without a parent and only attached once handed to
        // scroll_view below.
        View headView = LayoutInflater.from(this).inflate(R.layout.his_head, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.his_zoom, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.his_content, null, false);

        scroll_view = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        title_text = (TextView) findViewById(R.id.title_text);
        options_btn = (Button) findViewById(R.id.options_btn);
        send_msg_btn = (Button) findViewById(R.id.send_msg_btn);
        // detail_ll lives in the content part; addView swaps its single child each time profile
        // data arrives.
        detail_ll = (LinearLayout) contentView.findViewById(R.id.detail_ll);
        nick_name_text = (TextView) headView.findViewById(R.id.nick_name_text);
        head_img = (ImageView) headView.findViewById(R.id.head_img);
        sex_img = (ImageView) headView.findViewById(R.id.sex_img);
        name_tv = (TextView) headView.findViewById(R.id.name_tv);
        identity_img = (ImageView) headView.findViewById(R.id.identity_img);
        levelImg = (ImageView) headView.findViewById(R.id.levelImg);
        invitation_rl = (RelativeLayout) findViewById(R.id.invitation_rl);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        score_recyclerview = (RecyclerView) zoomView.findViewById(R.id.score_recyclerview);
        score_ll = (LinearLayout) zoomView.findViewById(R.id.score_ll);
        certifiacation_ll = (LinearLayout) headView.findViewById(R.id.certifiacation_ll);
        certification_text = (TextView) headView.findViewById(R.id.certification_text);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        return_rl = (RelativeLayout) findViewById(R.id.return_rl);
        scroll_view.setHeaderView(headView);
        scroll_view.setZoomView(zoomView);
        scroll_view.setScrollContentView(contentView);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            // With a translucent status bar the content starts under it, so both bars are made
            // status bar height plus layout_dimen_150 tall to keep their contents clear of it.
            return_rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)+(int)getResources().getDimension(R.dimen.layout_dimen_150)));
            title_rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)+(int)getResources().getDimension(R.dimen.layout_dimen_150)));
        }else{
            return_rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.layout_dimen_150)));
            title_rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.layout_dimen_150)));
        }

        // The title bar starts fully transparent and only shows after enough scrolling (see the
        // listener below).
        ViewHelper.setAlpha(title_rl, 0);

        scroll_view.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                float height=getResources().getDimension(R.dimen.layout_dimen_600);
                // Example: if layout_dimen_600 resolves to 600 px, y = 480 gives alpha 0.8, so the
                // bar is drawn at 0.8; y = 300 gives 0.5, below the threshold, so it stays at 0.
                float alpha=y/height;
                // Below 0.8 the bar is kept fully hidden rather than faded, so it appears suddenly
                // at 80% opacity; alpha values above 1 are passed through as they are.
                if (alpha>=0.8){
                    ViewHelper.setAlpha(title_rl, alpha);
                }else {
                    ViewHelper.setAlpha(title_rl, 0);
                }
            }

        });

//      设置头部画像
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

        int i = localDisplayMetrics.heightPixels;

        int mScreenWidth = localDisplayMetrics.widthPixels;

        // The header is as wide as the screen and layout_dimen_870 tall, set before any data
        // loads.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) getResources().getDimension(R.dimen.layout_dimen_870));
        scroll_view.setHeaderLayoutParams(headerLayoutParams);

        // Blank or missing extras keep the field defaults, so isRecruit stays "2" and memberId
        // stays empty.
        if (!StringUtil.isNull(getIntent().getStringExtra("isRecruit"))) {
            isRecruit = getIntent().getStringExtra("isRecruit");
        }

        if (!StringUtil.isNull(getIntent().getStringExtra("memberId"))) {
            memberId = getIntent().getStringExtra("memberId");
        }
        // If fromPoint is absent, the invitation row keeps the visibility from the layout file.
        if (!StringUtil.isNull(getIntent().getStringExtra("fromPoint"))) {
            fromPoint = getIntent().getStringExtra("fromPoint");
            if (fromPoint.equals("1")){
                invitation_rl.setVisibility(View.VISIBLE);
                // Bid ids are read only in this branch; otherwise they stay empty strings, and
                // ACTION_INVITE sends them empty.
                bidsId=getIntent().getStringExtra("bidsId");
                bidsDetailId=getIntent().getStringExtra("bidsDetailId");
            }else {
                invitation_rl.setVisibility(View.GONE);
            }
        }


        // Each view gets its own listener instance, which is harmless because the only
        // per-instance state is the reused intent field.
        dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, new mOnClickListener());

        options_btn.setOnClickListener(new mOnClickListener());
        send_msg_btn.setOnClickListener(new mOnClickListener());
        invitation_rl.setOnClickListener(new mOnClickListener());
        back_rl.setOnClickListener(new mOnClickListener());
        // The first profile request is sent directly, without the validationToken check used
        // before later requests.
        loadData(ACTON_VIEWPAGEINFO);
    }

    /**
     * Single dispatcher for every clickable view on the page, including rows that exist only after
     * addView inflates a detail layout and the popup's confirm button.
     */
    private class mOnClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_rl:
                    finish();
                    break;

                case R.id.options_btn:
                    // Network is checked first and login second; when offline the toast is shown
                    // and the login prompt never runs.
                    if (NetWorkUtils.isNetworkConnected(HisInfoActivity.this)) {
                        if (isLogin()) {
                            // isFriend is empty until the first reply, so a tap before the profile
                            // loads goes to the add-friend screen.
                            if (isFriend.equals("1")) {
                                // The confirmation text uses the name currently shown in name_tv;
                                // deletion only starts when the popup's actionText is tapped.
                                dissolutionTeamPopWindow.setContent("您确定要与" + name_tv.getText().toString().trim() + "取消好友关系？");
                                dissolutionTeamPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            } else {
                                intent = new Intent(HisInfoActivity.this, AddFriendActivity.class);
                                intent.putExtra("accept_member_id", memberId);
                                startActivity(intent);
                            }
                        }
                    } else {
                        ToastUtils.showTextToast(HisInfoActivity.this, "当前网络不给力,请检查网络后重试");
                    }
                    break;

                case R.id.skill_rl:
                    intent = new Intent(HisInfoActivity.this, MySkillsActivity.class);
                    // isCurrent "1" means the viewer's own profile, so the same row opens the
                    // own-skills list instead of the member's.
                    if (isCurrent.equals("1")){
                        intent.putExtra("type", "ACTION_MYSKILLS");
                    }else {
                        intent.putExtra("type", "ACTION_HISSKILLS");
                    }
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                    break;
                case R.id.team_rl:
                    // The viewer's own team screen gets no extras; the other member's team screen
                    // needs memberId and isFriend.
                    if(isCurrent.equals("1")){
                        intent = new Intent(HisInfoActivity.this, MyTeamActivity.class);
                        startActivity(intent);
                    }else {
                        intent = new Intent(HisInfoActivity.this, HisTeamActivity.class);
                        intent.putExtra("isFriend", isFriend);
                        intent.putExtra("memberId", memberId);
                        startActivity(intent);
                    }
                    break;
                case R.id.project_experience_rl:
                    intent = new Intent(HisInfoActivity.this, MyProjectActivity.class);
                    if (isCurrent.equals("1")){
                        intent.putExtra("type", "ACTION_MYPROJECTLIST");
                        // flag "1" is added only for the viewer's own project list.
                        intent.putExtra("flag","1");
                    }else {
                        intent.putExtra("type", "ACTION_QUERY_PROJECT_LIST");
                    }
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                    break;

                case R.id.invitation_rl:
                    if (NetWorkUtils.isNetworkConnected(HisInfoActivity.this)) {
                        if (isLogin()){
                            // validationToken is checked right before each request; if it returns
                            // false, no request is made.
                            if(validationToken(ACTION_INVITE)){
                                loadData(ACTION_INVITE);
                            }
                        }
                    } else {
                        ToastUtils.showTextToast(HisInfoActivity.this, "当前网络不给力,请检查网络后重试");
                    }

                    break;
                case R.id.send_msg_btn:
                    if (NetWorkUtils.isNetworkConnected(HisInfoActivity.this)) {
                        if (isLogin()) {
                            // The member id is passed both as memberId and as to_chat_id.
                            intent = new Intent(HisInfoActivity.this, ChatActivity.class);
                            intent.putExtra("memberId", memberId);
                            intent.putExtra("flag",nickName);
                            intent.putExtra("to_chat_img",head_img_url);
                            intent.putExtra("chat_type",1);
                            intent.putExtra("to_chat_id",memberId);
                            // Non-friends are opened as stranger chats ("1"), friends as "0".
                            if (isFriend.equals("1")) {
                                intent.putExtra("chat_is_stranger", "0");
                            } else {
                                intent.putExtra("chat_is_stranger", "1");
                            }
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showTextToast(HisInfoActivity.this, "当前网络不给力,请检查网络后重试");
                    }

                    break;
                case R.id.common_friends_rl:
                    intent = new Intent(HisInfoActivity.this, FriendActivity.class);
                    intent.putExtra("memberId",memberId);
                    intent.putExtra("type","ACTON_COMMON_FRIENDS");
                    startActivity(intent);
                    break;
                case R.id.dynamic_rl:
                    intent = new Intent(HisInfoActivity.this, MyPostActivity.class);
                    intent.putExtra("memberId",memberId);
                    if (isCurrent.equals("1")){
                        intent.putExtra("type","1");
                    }else {
                        intent.putExtra("type","2");
                    }
                    startActivity(intent);
                    break;
                // Confirm button of the unfriend popup: the popup closes before the request
                // starts, whatever validationToken returns.
                case R.id.actionText:
                    dissolutionTeamPopWindow.dismiss();
                    if (validationToken(ACTION_DEL_FRIEND)){
                        loadData(ACTION_DEL_FRIEND);
                    }
                    break;
                case R.id.message_rl:
                    // Clears the conversation both in the chat SDK and in the local chat-record
                    // table keyed by the viewer's id and the member id; no server request is
                    // involved.
                    EMChatManager.getInstance().clearConversation(memberId);
                    SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(HisInfoActivity.this),memberId);
                    ToastUtils.showTextToast(HisInfoActivity.this,"删除聊天记录成功");
                    break;
            }
        }
    }

    /**
     * Builds the form for one of three actions and hands it to goHttp with the same mark, which
     * comes back as the bean action in onAfterUIRun; any other mark sends nothing.
     */
    @Override
    public void loadData(String mark) {
        if (mark.equals(ACTON_VIEWPAGEINFO)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("member_id", memberId);
            // is_recruit lets the server return recruit-level detail even to non-friends.
            map.put("is_recruit", isRecruit);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/viewpageinfo.do", ACTON_VIEWPAGEINFO, map);
        } else if (mark.equals(ACTION_INVITE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // The single id is wrapped as a one-element list, e.g. memberId "42" becomes "[42]".
            map.put("member_ids", "[" + memberId + "]");
            map.put("bid_id", bidsId);
            map.put("bid_detail_id", bidsDetailId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/bids/invite.do", ACTION_INVITE, map);
        } else if (mark.equals(ACTION_DEL_FRIEND)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("target_member_id", memberId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/contact/delfriend.do", ACTION_DEL_FRIEND, map);
        }

    }

    /**
     * Rebuilds detail_ll from the certification status (type) and relation; the detailed layout is
     * used only when type is "1" and the viewer is a friend, a recruiter or the owner, and that
     * layout alone has the age, work, skill, team and project views and the score list setup.
     */
    private void addView(String type, String isFriend) {
        // Clearing first keeps a reload (e.g. after unfriending) from stacking a second detail
        // layout under the first.
        detail_ll.removeAllViews();
        if (type.equals("1")) {
            identity_img.setVisibility(View.VISIBLE);

            // This test must stay in step with the first branch of setData, which writes to
            // ages_text, skill_text, adapter and friends that are only set up here.
            if (isFriend.equals("1") || isRecruit.equals("1") || isCurrent.equals("1")) {
                if (isFriend.equals("1")){
                    options_btn.setText("取消好友");
                }else {
                    options_btn.setText("加好友");
                }
                // Certified members with full access show the score strip instead of the
                // not-certified banner.
                certifiacation_ll.setVisibility(View.GONE);
                score_ll.setVisibility(View.VISIBLE);
                detail_view = LayoutInflater.from(this).inflate(R.layout.his_certification_layout, null);
                address_text = (TextView) detail_view.findViewById(R.id.address_text);
                ages_text = (TextView) detail_view.findViewById(R.id.ages_text);
                work_life_text = (TextView) detail_view.findViewById(R.id.work_life_text);
                skill_text = (TextView) detail_view.findViewById(R.id.skill_text);
                team_text = (TextView) detail_view.findViewById(R.id.team_text);
                common_friends_text = (TextView) detail_view.findViewById(R.id.common_friends_text);
                dynamic_text = (TextView) detail_view.findViewById(R.id.dynamic_text);
                native_place_text = (TextView) detail_view.findViewById(R.id.native_place_text);
                project_experience_text = (TextView) detail_view.findViewById(R.id.project_experience_text);
                signature_tv = (TextView) detail_view.findViewById(R.id.signature_tv);
                message_rl=(RelativeLayout)detail_view.findViewById(R.id.message_rl);
                signatureText=(TextView)detail_view.findViewById(R.id.signatureText);
                project_experience_rl = (RelativeLayout) detail_view.findViewById(R.id.project_experience_rl);
                dynamic_rl=(RelativeLayout)detail_view.findViewById(R.id.dynamic_rl);
                team_rl=(RelativeLayout)detail_view.findViewById(R.id.team_rl);
                skill_rl=(RelativeLayout)detail_view.findViewById(R.id.skill_rl);
                projectExperienceText=(TextView)detail_view.findViewById(R.id.projectExperienceText);
                skillText=(TextView)detail_view.findViewById(R.id.skillText);
                teamText=(TextView)detail_view.findViewById(R.id.teamText);
                dynamicText=(TextView)detail_view.findViewById(R.id.dynamicText);

                common_friends_view=(View)detail_view.findViewById(R.id.common_friends_view);
                native_place_rl=(RelativeLayout)detail_view.findViewById(R.id.native_place_rl);

                // The score list and its adapter are rebuilt on every detailed load, so setData
                // always feeds the adapter for the current layout.
                score_recyclerview.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                score_recyclerview.setLayoutManager(layoutManager);
                adapter = new ScoreAdapter(this, new ScroeOnItemClickListener());
                score_recyclerview.setAdapter(adapter);

                project_experience_rl.setOnClickListener(new mOnClickListener());
                skill_rl.setOnClickListener(new mOnClickListener());
                team_rl.setOnClickListener(new mOnClickListener());
                score_recyclerview.setOnScrollListener(onScrollListener);

            } else {
                if (isFriend.equals("1")){
                    options_btn.setText("取消好友");
                }else {
                    options_btn.setText("加好友");
                }
                // Certified but no relation: the short layout is used and native place, post count
                // and common friends are hidden.
                detail_view = LayoutInflater.from(this).inflate(R.layout.his_certification1_layout, null);
                address_text = (TextView) detail_view.findViewById(R.id.address_text);
                native_place_text = (TextView) detail_view.findViewById(R.id.native_place_text);
                common_friends_text = (TextView) detail_view.findViewById(R.id.common_friends_text);
                dynamic_text = (TextView) detail_view.findViewById(R.id.dynamic_text);
                dynamicText=(TextView)detail_view.findViewById(R.id.dynamicText);
                common_friends_rl = (RelativeLayout) detail_view.findViewById(R.id.common_friends_rl);
                native_place_rl=(RelativeLayout)detail_view.findViewById(R.id.native_place_rl);
                dynamic_rl=(RelativeLayout)detail_view.findViewById(R.id.dynamic_rl);
                signature_tv = (TextView) detail_view.findViewById(R.id.signature_tv);
                message_rl=(RelativeLayout)detail_view.findViewById(R.id.message_rl);
                signatureText=(TextView)detail_view.findViewById(R.id.signatureText);
                dynamic_rl.setVisibility(View.GONE);
                common_friends_rl.setVisibility(View.GONE);
                native_place_rl.setVisibility(View.GONE);
            }
        } else {
            // Uncertified members always get the short layout, the certification banner and no
            // score strip.
            identity_img.setVisibility(View.GONE);
            certifiacation_ll.setVisibility(View.VISIBLE);
            score_ll.setVisibility(View.GONE);
            if (isFriend.equals("1") || isRecruit.equals("1") || isCurrent.equals("1")) {
                if (isFriend.equals("1")){
                    options_btn.setText("取消好友");
                }else {
                    options_btn.setText("加好友");
                }
                // The banner text is only replaced on the viewer's own page.
                if (isCurrent.equals("1")){
                    certification_text.setText("你尚未进行实名验证");
                }
                detail_view = LayoutInflater.from(this).inflate(R.layout.his_certification1_layout, null);
                address_text = (TextView) detail_view.findViewById(R.id.address_text);
                native_place_text = (TextView) detail_view.findViewById(R.id.native_place_text);
                common_friends_text = (TextView) detail_view.findViewById(R.id.common_friends_text);
                common_friends_rl = (RelativeLayout) detail_view.findViewById(R.id.common_friends_rl);
                dynamic_text = (TextView) detail_view.findViewById(R.id.dynamic_text);
                dynamic_rl=(RelativeLayout)detail_view.findViewById(R.id.dynamic_rl);
                native_place_rl=(RelativeLayout)detail_view.findViewById(R.id.native_place_rl);
                dynamicText=(TextView)detail_view.findViewById(R.id.dynamicText);
                signature_tv = (TextView) detail_view.findViewById(R.id.signature_tv);
                message_rl=(RelativeLayout)detail_view.findViewById(R.id.message_rl);
                signatureText=(TextView)detail_view.findViewById(R.id.signatureText);
            } else {
                // With no relation isFriend cannot be "1", so the button always offers adding.
                options_btn.setText("加好友");

                detail_view = LayoutInflater.from(this).inflate(R.layout.his_certification1_layout, null);
                address_text = (TextView) detail_view.findViewById(R.id.address_text);
                native_place_text = (TextView) detail_view.findViewById(R.id.native_place_text);
                common_friends_text = (TextView) detail_view.findViewById(R.id.common_friends_text);
                common_friends_rl = (RelativeLayout) detail_view.findViewById(R.id.common_friends_rl);
                dynamic_text = (TextView) detail_view.findViewById(R.id.dynamic_text);
                dynamic_rl=(RelativeLayout)detail_view.findViewById(R.id.dynamic_rl);
                native_place_rl=(RelativeLayout)detail_view.findViewById(R.id.native_place_rl);
                dynamicText=(TextView)detail_view.findViewById(R.id.dynamicText);
                signature_tv = (TextView) detail_view.findViewById(R.id.signature_tv);
                message_rl=(RelativeLayout)detail_view.findViewById(R.id.message_rl);
                signatureText=(TextView)detail_view.findViewById(R.id.signatureText);
                dynamic_rl.setVisibility(View.GONE);
                common_friends_rl.setVisibility(View.GONE);
                native_place_rl.setVisibility(View.GONE);
            }
        }
        // Looked up again from whichever layout was inflated, so the detailed branch, which does
        // not look it up itself, still gets the listener below.
        common_friends_rl = (RelativeLayout) detail_view.findViewById(R.id.common_friends_rl);
        // The detail layout must be attached before setData fills it; the click listeners are set
        // on views from this same inflated copy.
        detail_ll.addView(detail_view);
        common_friends_rl.setOnClickListener(new mOnClickListener());
        dynamic_rl.setOnClickListener(new mOnClickListener());
        message_rl.setOnClickListener(new mOnClickListener());
    }

    /**
     * Must run after isFriend and isCurrent are set from the same reply; it calls addView first so
     * that every text view written below belongs to the freshly inflated layout.
     */
    private void setData(HashMap map) {

        String confirm_status = (String) map.get("confirm_status");

        addView(confirm_status, isFriend);
        if (!TextUtils.isEmpty((String) map.get("head_img_url"))) {
            // The view tag remembers the last loaded URL, so a reload with the same avatar skips a
            // new image request; a different URL replaces both tag and image.
            if (head_img.getTag() == null){
                head_img.setTag((String) map.get("head_img_url"));
                ImageLoader.getInstance().displayImage((String) map.get("head_img_url"), head_img, getDisplayImageOptions());
            }else {
                if (!head_img.getTag().toString().equals((String) map.get("head_img_url"))){
                    head_img.setTag((String) map.get("head_img_url"));
                    ImageLoader.getInstance().displayImage((String) map.get("head_img_url"), head_img, getDisplayImageOptions());
                }
            }
        } else {
            // An empty URL clears the tag and still calls the loader, so the old avatar is
            // replaced by whatever the display options set for an empty URI.
            head_img.setTag(null);
            ImageLoader.getInstance().displayImage((String) map.get("head_img_url"), head_img, getDisplayImageOptions());
        }
        head_img_url=(String) map.get("head_img_url");
        // Java groups this as (viewer certified && member certified && friends) || isCurrent, so
        // the viewer's own page always prefers real_name even when the viewer is uncertified.
        if (UserInfoBean.getInstance().getConfirm_status(this).equals("1") && confirm_status.equals("1") && isFriend.equals("1")||isCurrent.equals("1")) {
            if (!Utils.isNull((String) map.get("real_name"))) {
                name_tv.setText((String) map.get("real_name"));
                nickName=(String) map.get("real_name");
                // The nickname line is only filled when the real name is shown; otherwise the
                // nickname itself is the main name and nick_name_text keeps its previous text.
                if (!Utils.isNull((String) map.get("nick_name"))){
                    nick_name_text.setText("昵称:" + (String) map.get("nick_name"));
                }
            } else if (!Utils.isNull((String) map.get("nick_name"))) {
                name_tv.setText((String) map.get("nick_name"));
                nickName=(String) map.get("nick_name");
            }
        } else {
            if (!Utils.isNull((String) map.get("nick_name"))) {
                name_tv.setText((String) map.get("nick_name"));
                nickName=(String) map.get("nick_name");
            }
        }

        if (!Utils.isNull((String) map.get("mem_desc"))) {
            signature_tv.setText((String) map.get("mem_desc"));
        } else {
            signature_tv.setText("这家伙很懒，什么都没留下......");
        }

        // Any sex value other than "1" shows the female icon.
        if (((String) map.get("sex")).equals("1")) {
            sex_img.setImageResource(R.mipmap.gender_man);
        } else {
            sex_img.setImageResource(R.mipmap.gender_woman);
        }

        // isVip "1" shows the level badge and any other value hides it.
        if (((String) map.get("isVip")).equals("1")){
            levelImg.setVisibility(View.VISIBLE);
        }else {
            levelImg.setVisibility(View.GONE);
        }

        // An empty place name leaves address_text as it was in the inflated layout.
        if (!Utils.isNull((String) map.get("local_place_name"))) {
            address_text.setText((String) map.get("local_place_name"));
        }

        // Same condition as addView's detailed branch, so the detailed-only views used here exist.
        if (confirm_status.equals("1") && (isFriend.equals("1") || isRecruit.equals("1") || isCurrent.equals("1"))) {
            if (isCurrent.equals("1")){
                title_text.setText("你");
                bottom_ll.setVisibility(View.GONE);
                // On the owner's page common friends are hidden and the separator view is shown
                // instead.
                common_friends_rl.setVisibility(View.GONE);
                common_friends_view.setVisibility(View.VISIBLE);
                projectExperienceText.setText("我的项目经历");
                skillText.setText("我的技能");
                teamText.setText("我的工班");
                dynamicText.setText("我的动态");
                signatureText.setText("我的个性签名");
            }
            if (!Utils.isNull((String) map.get("native_city_name"))) {
                native_place_text.setText((String) map.get("native_city_name"));
            }
            // Counts are appended as text, e.g. same_friend_count "3" shows "3个".
            common_friends_text.setText((String) map.get("same_friend_count") + "个");
            dynamic_text.setText((String) map.get("send_post_count") + "个");
            ages_text.setText((String) map.get("age"));
            work_life_text.setText((String) map.get("work_len"));
            team_text.setText((String) map.get("teamCount") + "组");
            project_experience_text.setText((String) map.get("projectCount") + "个");

            // Without a gradesList the score strip is hidden even though addView showed it.
            if (map.containsKey("gradesList")) {
                gradesList = (ArrayList<HashMap<String, String>>) map.get("gradesList");
                score_ll.setVisibility(View.VISIBLE);
                adapter.setGradesList(gradesList);
                adapter.notifyDataSetChanged();
            }else {
                score_ll.setVisibility(View.GONE);
            }

            // Reset before rebuilding, so a reload does not append to the previous skills; e.g.
            // workName values A and B give " A B" with a leading space.
            skills = "";
            if (map.containsKey("skillsList")) {
                skillsList = (ArrayList<HashMap<String, String>>) map.get("skillsList");
                for (int i = 0; i < skillsList.size(); i++) {
                    skills += " " + skillsList.get(i).get("workName");
                }
            }
            skill_text.setText(skills);

        } else if (confirm_status.equals("2") && (isFriend.equals("1") || isRecruit.equals("1"))) {
            score_ll.setVisibility(View.GONE);
            if (isCurrent.equals("1")){
                bottom_ll.setVisibility(View.GONE);
                common_friends_rl.setVisibility(View.GONE);
                title_text.setText("你");
                signatureText.setText("我的个性签名");
                dynamicText.setText("我的动态");
            }
            if (!Utils.isNull((String) map.get("native_place_name"))) {
                if (!Utils.isNull((String) map.get("native_city_name"))) {
                    native_place_text.setText((String) map.get("native_place_name") + " " + (String) map.get("native_city_name"));
                } else {
                    native_place_text.setText((String) map.get("native_place_name"));
                }
            }
            common_friends_text.setText((String) map.get("same_friend_count") + "个");
            dynamic_text.setText((String) map.get("send_post_count") + "个");

        } else {
            // All remaining cases, including certified members seen without relation: only the
            // header, signature and address are filled, and native place and common friends stay
            // hidden.
            score_ll.setVisibility(View.GONE);
            if (isCurrent.equals("1")){
                bottom_ll.setVisibility(View.GONE);
                title_text.setText("你");
                signatureText.setText("我的个性签名");
                dynamicText.setText("我的动态");
                 // Only the owner's page fills the post count here; for others the dynamic row was
                 // already hidden in addView.
                 dynamic_text.setText((String) map.get("send_post_count") + "个");
            }
            common_friends_rl.setVisibility(View.GONE);
            native_place_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        super.onAfterUIRun(bean);
        if (bean.getStatus() >= 0 && bean.getCallBackContent() != null && !bean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(bean.getCallBackContent());
            if (returnBean.getCode() == 1) {
                if (bean.getAction().equals(ACTON_VIEWPAGEINFO)) {
                    HashMap map = DataUtils.pareHisInfo(bean.getCallBackContent());
                    // Relation state is stored before setData so addView and setData branch on
                    // this reply's values rather than the previous ones.
                    isFriend = (String) map.get("is_friend");
                    isCurrent=(String) map.get("isCurrent");
                    setData(map);
                } else
                    if (bean.getAction().equals(ACTION_INVITE)) {
                    ToastUtils.showTextToast(this, returnBean.getMsg());
                } else if (bean.getAction().equals(ACTION_DEL_FRIEND)) {
                    // After a successful unfriend the chat history is wiped like the message row
                    // does, and the profile is fetched again so the button text and layout reflect
                    // the new relation.
                    EMChatManager.getInstance().clearConversation(memberId);
                    SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(HisInfoActivity.this),memberId);
                    ToastUtils.showTextToast(HisInfoActivity.this, returnBean.getMsg());
                    if (validationToken(ACTON_VIEWPAGEINFO)) {
                        loadData(ACTON_VIEWPAGEINFO);
                    }
                }
            } else {
                ToastUtils.showTextToast(HisInfoActivity.this, returnBean.getMsg());
            }
        }
    }

    private class ScroeOnItemClickListener implements ScoreAdapter.OnItemClickLitener {

        @Override
        public void onItemClick(View view, int position) {

        }
    }
    /**
     * Snaps the horizontal score list to a whole item once scrolling stops; dragging and settling
     * states are ignored.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int positon;
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // snap to the nearest score item once scrolling stops
                    positon = layoutManager.findFirstVisibleItemPosition();
                    int lastposition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    View firstView = layoutManager.findViewByPosition(positon);
                    int Width = firstView.getWidth();
                    // offset is how many pixels of the first visible item are scrolled off the
                    // left edge, e.g. getLeft() -60 gives 60.
                    int offset = -firstView.getLeft();
                    // Equal positions mean the first item is already fully visible, so nothing
                    // moves.
                    if (positon != lastposition) {
                        if (offset < Width) {
                            // Example with width 200: offset 60 is under half (100), so the first
                            // item is scrolled back into view; offset 130 scrolls the first fully
                            // visible item to the left edge.
                            if (offset < Width / 2) {
                                layoutManager.scrollToPosition(positon);
                            } else {
                                layoutManager.scrollToPositionWithOffset(lastposition, 0);
                            }

                        } else {
                            // When offset reaches the full width, its distance from the width
                            // decides the same way, e.g. width 200 and offset 240 give 40 < 100,
                            // so the first position is chosen.
                            if (Math.abs(offset - Width) < Width / 2) {
                                layoutManager.scrollToPosition(positon);
                            } else {
                                layoutManager.scrollToPositionWithOffset(lastposition, 0);
                            }
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
