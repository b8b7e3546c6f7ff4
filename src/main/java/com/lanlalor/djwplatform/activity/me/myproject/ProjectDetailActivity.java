/*
 * Shows one project's details fetched by id, and drives deleting, editing and certifying it.
 * onCreate reads the id and mode from the launching Intent, adjusts the views for that mode, then
 * requests the detail; onAfterUIRun parses the reply into projectBean, toggles views by the
 * project's flags, fills the image banner, and rebuilds the review and recruitment rows through
 * addReview and addSign. Clicks go through one onClick switch, which either opens another screen
 * or calls loadData with an action key; that same key tags the reply so onAfterUIRun can dispatch
 * it. projectBean, isCert, isMe and isGone are set by the detail reply and read by later clicks
 * and by the banner holder, and screens started for result with request code 1 trigger a reload on
 * RESULT_OK.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.transforms.DefaultTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.home.findteam.FindMyTeamActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.FindWorkersActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.RuleActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CommentBean;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AddDelPopWindow;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;
import com.lanlalor.djwplatform.view.base.util.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the banner library's OnItemClickListener so that taps on banner pages arrive in
 * onItemClick.
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    public static int certProject = 1;
    //获取项目详情
    private String ACTION_GET_PROJECTDETAIL = "ACTION_GET_PROJECTDETAIL";
    //删除我的项目
    private String ACTION_DEL_PROJECT = "ACTION_DEL_PROJECT";
    //同意认证
    private String ACTION_AGREE_CERT = "agree_cert";
    TitleView mytitleview;
    TextView findWorkersText;
    TextView findGroupText;
    TextView projectNameText;
    TextView pointText;
    RatingBar ratingbar;
    TextView addressText;
    private LinearLayout recruitment_ll;
    TextView platformProjectText;
    TextView authenticatedText;
    TextView arrowText1;
    TextView typeText;
    TextView scaleText;
    TextView dutyText;
    TextView unitText;
    TextView text;
    TextView text1;
    TextView descriptionText;
    TextView textView;
    TextView reviewNumText;
    LinearLayout addReviewLl;
    LinearLayout reviewLl;
    RelativeLayout reviewRl;
    LinearLayout addSignLl;
    RelativeLayout signRl;
    RelativeLayout descriptionRl;
    RelativeLayout inviteRl;
    private ConvenientBanner convenientBanner;
    LinearLayout bottomLl;
    private TextView helpcertificationText;
    private TextView numText;
    TextView noPicText;
    private RelativeLayout backRl;
    LinearLayout signLl;
    /**
     * Project id from the Intent's "id" extra; it is sent as project_id for the detail request and
     * wrapped in brackets for the delete request.
     */
    private String id = "";
    /**
     * Mode value for the ordinary detail view; flag1 is compared against it and falls back to it
     * when the Intent has no "flag" extra.
     */
    private int normal = 2;
    private ProjectBean projectBean;
    private WalletPopWindow walletPopWindow;
    private AddDelPopWindow addDelPopWindow;
    /**
     * Read from the Intent only in the non-normal mode and sent unchanged by the agree-cert
     * request, so in normal mode it stays empty.
     */
    private String apply_id = "";
    private String flag = "1";
    /**
     * Set to true when the project is certified, and passed to the edit/delete pop-up's setView.
     */
    private boolean isGone = false;
    /**
     * Starts as "2" and is replaced by the detail reply; it is forwarded to
     * AuthenticationActivity.
     */
    private String isMe = "2";
    /**
     * Null until the detail reply arrives, so a click on inviteRl or on a certified label before
     * that forwards null.
     */
    private String isCert;
    /**
     * Launch mode: equal to normal for the ordinary view, or any other int for the
     * certification-help view.
     */
    private int flag1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_detail_layout);
        initView();
        // Starting with an empty bean lets onResume and onItemClick call getImgList before the
        // first reply arrives.
        projectBean = new ProjectBean();
        id = getIntent().getStringExtra("id");
        // A missing "flag" extra falls back to normal (2), so callers that pass nothing get the
        // ordinary view.
        flag1 = getIntent().getIntExtra("flag", normal);
        if (flag1 == normal) {
            helpcertificationText.setVisibility(View.GONE);
        } else {
            apply_id = getIntent().getStringExtra("apply_id");
            text.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
            inviteRl.setVisibility(View.GONE);
            recruitment_ll.setVisibility(View.GONE);
            authenticatedText.setVisibility(View.GONE);
            platformProjectText.setVisibility(View.GONE);
            helpcertificationText.setVisibility(View.VISIBLE);
        }
        // The request is sent only if validationToken accepts the action; otherwise onCreate loads
        // nothing.
        if (validationToken(ACTION_GET_PROJECTDETAIL)) {
            loadData(ACTION_GET_PROJECTDETAIL);
        }
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        findWorkersText = (TextView) findViewById(R.id.findWorkersText);
        findGroupText = (TextView) findViewById(R.id.findGroupText);
        projectNameText = (TextView) findViewById(R.id.projectNameText);
        pointText = (TextView) findViewById(R.id.pointText);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        addressText = (TextView) findViewById(R.id.addressText);
        recruitment_ll = (LinearLayout) findViewById(R.id.recruitment_ll);
        platformProjectText = (TextView) findViewById(R.id.platformProjectText);
        authenticatedText = (TextView) findViewById(R.id.authenticatedText);
        arrowText1 = (TextView) findViewById(R.id.arrowText1);
        typeText = (TextView) findViewById(R.id.typeText);
        scaleText = (TextView) findViewById(R.id.scaleText);
        dutyText = (TextView) findViewById(R.id.dutyText);
        unitText = (TextView) findViewById(R.id.unitText);
        text = (TextView) findViewById(R.id.text);
        text1 = (TextView) findViewById(R.id.text1);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        textView = (TextView) findViewById(R.id.textView);
        reviewNumText = (TextView) findViewById(R.id.reviewNumText);
        addReviewLl = (LinearLayout) findViewById(R.id.addReviewLl);
        reviewLl = (LinearLayout) findViewById(R.id.reviewLl);
        reviewRl = (RelativeLayout) findViewById(R.id.reviewRl);
        addSignLl = (LinearLayout) findViewById(R.id.addSignLl);
        signRl = (RelativeLayout) findViewById(R.id.signRl);
        descriptionRl = (RelativeLayout) findViewById(R.id.descriptionRl);
        inviteRl = (RelativeLayout) findViewById(R.id.inviteRl);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        bottomLl = (LinearLayout) findViewById(R.id.bottomLl);
        helpcertificationText = (TextView) findViewById(R.id.help_certification_text);
        numText = (TextView) findViewById(R.id.numText);
        noPicText = (TextView) findViewById(R.id.noPicText);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
        signLl=(LinearLayout)findViewById(R.id.signLl);
        // Only the left title button is wired here; the right button gets its listener later, and
        // only for the user's own project that is not deleted.
        mytitleview.setLeftBtnClickListener(this);
        signRl.setOnClickListener(this);
        reviewRl.setOnClickListener(this);
        findGroupText.setOnClickListener(this);
        findWorkersText.setOnClickListener(this);
        reviewRl.setOnClickListener(this);
        signRl.setOnClickListener(this);
        authenticatedText.setOnClickListener(this);
        descriptionRl.setOnClickListener(this);
        inviteRl.setOnClickListener(this);
        text1.setOnClickListener(this);
       helpcertificationText.setOnClickListener(this);
        // onClick handles delText, addText and actionText, but those ids are not bound in
        // initView; both pop-ups are built with this activity as their second argument.
        addDelPopWindow = new AddDelPopWindow(this,this);
        walletPopWindow = new WalletPopWindow(this, this);
        // Indicator mode makes the rating bar display-only, so the user cannot change the score it
        // shows.
        ratingbar.setIsIndicator(true);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_PROJECTDETAIL)) {
            HashMap<String, String> params = new HashMap<>();
            // Every request carries the current user's access token.
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            params.put("project_id", id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/get_projectdetail.do", mark,
                    params);
        } else if (mark.equals(ACTION_DEL_PROJECT)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // Delete takes a bracketed list of ids: for id "42" the value is "[42]".
            params.put("project_ids", "[" + id + "]");
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/del.do", mark,
                    params);
        } else if (mark.equals(ACTION_AGREE_CERT)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // Uses the apply_id that onCreate read in certification-help mode.
            params.put("apply_id", apply_id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/agree_cert.do", ACTION_AGREE_CERT,
                    params);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every view and pop-up item registered with this activity.
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
            case R.id.signRl://查看所有招工
                Intent intent = new Intent(ProjectDetailActivity.this, AllRecruitActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.reviewRl://查看所有评论
                Intent intent1 = new Intent(ProjectDetailActivity.this, AllReviewActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
            case R.id.findWorkersText://寻我入职
                Intent intent2 = new Intent(ProjectDetailActivity.this, FindWorkersActivity.class);
                startActivity(intent2);
                break;
            case R.id.findGroupText://寻我入组
                Intent intent3 = new Intent(ProjectDetailActivity.this, FindMyTeamActivity.class);
                startActivity(intent3);
                break;
            case R.id.descriptionRl:
                Intent intent4 = new Intent(ProjectDetailActivity.this, RuleActivity.class);
                // Opens the text screen with a title and the description from the last loaded
                // projectBean.
                intent4.putExtra("title", "项目描述");
                intent4.putExtra("content", projectBean.getProjectDesc());
                startActivity(intent4);
                break;
            case R.id.inviteRl:
                Intent intent5 = new Intent(ProjectDetailActivity.this, InviteCertificationActivity.class);
                intent5.putExtra("id", id);
                intent5.putExtra("isCert", isCert);
                // Uses request code 1 so that onActivityResult re-fetches the details when this
                // screen returns RESULT_OK.
                startActivityForResult(intent5, 1);
                break;
            case R.id.help_certification_text:
                if (validationToken(ACTION_AGREE_CERT)) {
                    loadData(ACTION_AGREE_CERT);
                }
                break;
            case R.id.text1:
            // Both certified labels open the same screen and carry isCert and isMe from the last
            // detail reply; they are disabled when the project belongs to someone else or is
            // deleted.
            case R.id.authenticatedText:
                Intent intent6 = new Intent(ProjectDetailActivity.this, AuthenticationActivity.class);
                intent6.putExtra("type", "ACTON_AUTHENTICATION");
                intent6.putExtra("id", id);
                intent6.putExtra("isCert", isCert);
                intent6.putExtra("isMe", isMe);
                startActivity(intent6);
                break;
            // Reachable only after the detail reply has attached the right-button listener; isGone
            // and "2" configure the pop-up menu.
            case R.id.right_rl:
                addDelPopWindow.setView("编辑", isGone,"2");
                addDelPopWindow.showAsDropDown(mytitleview);
                break;
            case R.id.delText://删除
                // Closes the menu and shows a centered confirmation pop-up in mode "3"; the delete
                // itself waits for actionText.
                addDelPopWindow.dismiss();
                walletPopWindow.setView("3");
                walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.actionText:
                // A successful delete reply shows a toast, sets RESULT_OK and finishes this
                // screen.
                if (validationToken(ACTION_DEL_PROJECT)) {
                    loadData(ACTION_DEL_PROJECT);
                }
                break;
            case R.id.addText://编辑
                addDelPopWindow.dismiss();
                Intent intent7 = new Intent(ProjectDetailActivity.this, AddProjectActivity.class);
                // Hands the whole bean, flag "2" and the id to the add screen; request code 1
                // makes a RESULT_OK return refresh the details.
                intent7.putExtra("project", projectBean);
                intent7.putExtra("flag", "2");
                intent7.putExtra("id", id);
                startActivityForResult(intent7, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 添加评论
     */
    private void addReview(final ArrayList<CommentBean> list) {
        // Clearing first stops a reload from appending a second copy of the reviews.
        addReviewLl.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.authentication_item, null);
            ImageView img_headImg = (ImageView) view.findViewById(R.id.headImg);
            ImageView levelImg = (ImageView) view.findViewById(R.id.levelImg);
            TextView nameText = (TextView) view.findViewById(R.id.nameText);
            TextView contextText = (TextView) view.findViewById(R.id.contextText);
            TextView timeText = (TextView) view.findViewById(R.id.timeText);
            contextText.setSingleLine(true);
            contextText.setEllipsize(TextUtils.TruncateAt.END);
            contextText.setText(list.get(i).getDetail());
            nameText.setText(list.get(i).getRealName());
            timeText.setText(Utils.dateTime(list.get(i).getCreateTime()));
            // Only "1" shows the VIP level image; any other value hides it.
            if (list.get(i).getIsVip().equals("1")) {
                levelImg.setVisibility(View.VISIBLE);
            } else {
                levelImg.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(list.get(i).getHeadImgUrl(), img_headImg,
                    getDisplayImageOptions(1));
            // The row index is stored as the view tag and read back on click to pick the member id
            // from the captured list.
            img_headImg.setTag(i);
            img_headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    Intent intent = new Intent(ProjectDetailActivity.this, HisInfoActivity.class);
                    intent.putExtra("memberId", list.get(i).getMemberId());
                    // The profile screen also receives isRecruit "1".
                    intent.putExtra("isRecruit", "1");
                    startActivity(intent);
                }
            });
            addReviewLl.addView(view);
        }
    }

    /**
     * 添加招募动态
     */
    private void addSign(final ArrayList<RecruitBean> list) {
        // Clearing first stops a reload from appending duplicate recruitment rows.
        addSignLl.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.common_sign_item, null);
            TextView type_text = (TextView) view.findViewById(R.id.type_text);
            TextView title_text = (TextView) view.findViewById(R.id.title_text);
            TextView classify_text = (TextView) view.findViewById(R.id.classify_text);
            TextView surplus_position_Text = (TextView) view.findViewById(R.id.surplus_position_Text);
            TextView view1 = (TextView) view.findViewById(R.id.level_text);
            TextView view2 = (TextView) view.findViewById(R.id.woke_time_text);
            TextView options_text = (TextView) view.findViewById(R.id.options_text);
            RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.recruite_bar);
            TextView unitText = (TextView) view.findViewById(R.id.unitText);
            // Status "1" shows the in-progress text; any other value shows the ended text.
            if (list.get(i).getStatus().equals("1")) {
                options_text.setText("进行中");
            } else {
                options_text.setText("已结束");
            }
            // bidType "1" is treated as an individual worker with the per-person unit; any other
            // value is treated as a team with the group unit.
            if (list.get(i).getBidType().equals("1")) {//1,个人，2，团队
                type_text.setBackgroundResource(R.drawable.icon_yellow_select);
                type_text.setText("工人");
                unitText.setText("个");
            } else {
                type_text.setBackgroundResource(R.drawable.icon_blue_select);
                type_text.setText("工班");
                unitText.setText("组");
            }
            // Joins the worker type names, each followed by a space: names A and B give "A B ". A
            // null list leaves the title empty.
            String type = "";
            if (list.get(i).getWorkerTypeList() != null) {
                for (int j = 0; j < list.get(i).getWorkerTypeList().size(); j++) {
                    type = type + list.get(i).getWorkerTypeList().get(j).getWorkTypeName() + " ";
                }
            }
            title_text.setText(type);//岗位名称
            surplus_position_Text.setText(list.get(i).getSurplusNum());
            // With a max of 100 the progress reads as a percentage: progress "40" fills 40 of 100.
            roundProgressBar.setMax(100);
            roundProgressBar.setCurrentCount(Integer.parseInt(list.get(i).getProgress()));
            classify_text.setText(Utils.dateTime(list.get(i).getCreateTime()));
            addSignLl.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invite screen and the edit screen both start with request code 1, so either one
        // returning RESULT_OK re-fetches the details.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (validationToken(ACTION_GET_PROJECTDETAIL)) {
                loadData(ACTION_GET_PROJECTDETAIL);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-turning restarts only if images were loaded; before the first reply, the check runs
        // against the bean created in onCreate.
        if (projectBean.getImgList() != null && projectBean.getImgList().size() > 0) {
            // Waits 4000 ms between page turns, the same interval used after loading.
            convenientBanner.startTurning(4000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onItemClick(int position) {
        // Collects each image map's "fileUrl" and opens the viewer at the tapped position; if the
        // image list is null, nothing opens.
        ArrayList<String> selectList = new ArrayList<>();
        if (projectBean.getImgList() != null) {
            for (int i = 0; i < projectBean.getImgList().size(); i++) {
                selectList.add(projectBean.getImgList().get(i).get("fileUrl"));
            }
            Intent intent6 = new Intent(this, ImageActivity.class);
            intent6.putStringArrayListExtra("list", selectList);
            intent6.putExtra("position", position);
            startActivity(intent6);
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A reply needs a non-negative status and a non-empty body; otherwise this method shows
        // nothing.
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
                // Code 1 means success and is dispatched by action; any other code only shows the
                // server's message.
                if (returnBean.getCode() == 1) {
                    if (exchangeBean.getAction().equals(ACTION_GET_PROJECTDETAIL)) {
                        HashMap<String, Object> map = DataUtils.parseProjectDetail(exchangeBean.getCallBackContent());
                        // Each section of the parsed map is optional, and a missing key leaves its
                        // views as they were.
                        if (map.containsKey("project")) {
                            projectBean = (ProjectBean) map.get("project");
                            projectNameText.setText(projectBean.getProjectName());//项目名称
                            addressText.setText(projectBean.getProjectAddress());//项目地址
                            unitText.setText(projectBean.getUnit());//UNIT
                            // Cached so that later clicks can forward the flags to other screens.
                            isCert=projectBean.getIsCert();
                            isMe=projectBean.getIsMe();
                            // Flag "1" marks a platform project and shows its label; any other
                            // value hides it.
                            if(projectBean.getIsPlatformPro().equals("1")){//是否为平台项目1是,2否
                                text.setVisibility(View.VISIBLE);
                                platformProjectText.setVisibility(View.VISIBLE);
                            }else{
                                text.setVisibility(View.GONE);
                                platformProjectText.setVisibility(View.GONE);
                            }
                            // Certified ("1"): show the certified labels, hide the invite row and
                            // set isGone for the menu.
                            if(projectBean.getIsCert().equals("1")){//是否认证1是，2否
                                text1.setVisibility(View.VISIBLE);//已认证
                                authenticatedText.setVisibility(View.VISIBLE);
                                inviteRl.setVisibility(View.GONE);
                                isGone=true;
                            }else{
                                text1.setVisibility(View.GONE);//已认证
                                authenticatedText.setVisibility(View.GONE);//已认证
                                isGone=false;
                                mytitleview.setRightBtnBg(R.mipmap.icon_bu_more);
                                // The invite row appears only in normal mode, never in
                                // certification-help mode.
                                if(flag1==normal){
                                    inviteRl.setVisibility(View.VISIBLE);//获取邀请认证
                                }else{
                                    inviteRl.setVisibility(View.GONE);//获取邀请认证
                                }
                            }
                            typeText.setText(projectBean.getSortName());//类别
                            scaleText.setText(projectBean.getScaleName());//规模
                            dutyText.setText(projectBean.getDutyName());//责任
                            descriptionText.setText(projectBean.getProjectDesc());//项目描述

                            ratingbar.setStepSize(0.5f);
                            // The star count is sumGrade truncated and the rating uses half steps:
                            // sumGrade "5.0" gives 5 stars, and avgScore "3.5" fills three and a
                            // half.
                            ratingbar.setNumStars((int)Double.parseDouble(projectBean.getSumGrade()));//总分数
                            ratingbar.setRating((float) Double.parseDouble(projectBean.getAvgScore()));//平均分数
                            reviewNumText.setText("("+projectBean.getProjectGradeCount()+")");//总评论数
                            pointText.setText(projectBean.getAvgScore());
                            // This block runs after the certification block and overrides its
                            // settings; for example, someone else's project gets its right button
                            // icon cleared.
                            if (projectBean.getIsMe().equals("1")) {//是否是自己的项目，1是，2否
                                mytitleview.setRightBtnBg(R.mipmap.icon_bu_more);
                                // The menu listener is attached only when the user's own project
                                // is not deleted.
                                if (!projectBean.getIsDelete().equals("1")) {
                                    mytitleview.setRightBtnClickListener(this);
                                }
                                // A history project hides the recruitment section, reviews, bottom
                                // bar, rating and score.
                                if (projectBean.getIsHistory().equals("1")) {//是否是历史项目，1是，2否
                                    signRl.setVisibility(View.GONE);
                                    addSignLl.setVisibility(View.GONE);
                                    reviewLl.setVisibility(View.GONE);
                                    bottomLl.setVisibility(View.GONE);
                                    ratingbar.setVisibility(View.GONE);
                                    pointText.setVisibility(View.GONE);
                                }
                            } else {
                                // Someone else's project: the menu icon is cleared, the certified
                                // labels are disabled, the invite row and signLl are hidden, and
                                // the bottom bar with help-certify shows only in
                                // certification-help mode.
                                mytitleview.setRightBtnBg(0);
                                inviteRl.setVisibility(View.GONE);
                                authenticatedText.setEnabled(false);
                                text1.setEnabled(false);
                                signLl.setVisibility(View.GONE);
                                if (flag1==normal){
                                    bottomLl.setVisibility(View.GONE);
                                }else{
                                    bottomLl.setVisibility(View.VISIBLE);
                                    helpcertificationText.setVisibility(View.VISIBLE);//添加他认证
                                }
                            }
                            // The deleted check runs last, so it wins: the bottom bar shows a
                            // disabled button with the deleted text, the menu icon is cleared, and
                            // the certification links and invite row are turned off.
                            if (projectBean.getIsDelete().equals("1")) {//项目是否被删除1是，2否
                                bottomLl.setVisibility(View.VISIBLE);
                                recruitment_ll.setVisibility(View.GONE);
                                helpcertificationText.setVisibility(View.VISIBLE);//添加他认证
                                helpcertificationText.setText("该项目已被删除");
                                helpcertificationText.setEnabled(false);
                                mytitleview.setRightBtnBg(0);
                                text1.setEnabled(false);//已认证
                                authenticatedText.setEnabled(false);
                                inviteRl.setVisibility(View.GONE);
                                inviteRl.setEnabled(false);
                            }
                            // A null list and an empty list both clear the counter, hide the
                            // banner and show the no-picture text.
                            if (projectBean.getImgList() != null) {
                                if (projectBean.getImgList().size() > 0) {
                                    convenientBanner.setVisibility(View.VISIBLE);
                                    noPicText.setVisibility(View.GONE);
                                    backRl.setVisibility(View.VISIBLE);
                                    // The pages come from getImgList, each page's map is drawn by
                                    // BannerImageHolderView, and taps go to onItemClick.
                                    convenientBanner.setPages(
                                            new CBViewHolderCreator<BannerImageHolderView>() {
                                                @Override
                                                public BannerImageHolderView createHolder() {
                                                    return new BannerImageHolderView();
                                                }
                                            }, projectBean.getImgList()).setPageTransformer
                                            (new DefaultTransformer()).setOnItemClickListener(this);
                                    // Started here because onResume ran before the data existed.
                                    convenientBanner.startTurning(4000);
                                } else {
                                    numText.setText("");
                                    convenientBanner.setVisibility(View.GONE);
                                    noPicText.setVisibility(View.VISIBLE);
                                    backRl.setVisibility(View.GONE);
                                }
                            } else {
                                numText.setText("");
                                convenientBanner.setVisibility(View.GONE);
                                backRl.setVisibility(View.GONE);
                                noPicText.setVisibility(View.VISIBLE);
                            }
                        }
                        if (map.containsKey("commentList")) {
                            // The cast relies on DataUtils.parseProjectDetail storing an ArrayList
                            // of CommentBean under this key.
                            ArrayList<CommentBean> splitList = (ArrayList<CommentBean>) map.get
                                    ("commentList");
                            addReview(splitList);
                        }
                        if (map.containsKey("recruitList")) {
                            ArrayList<RecruitBean> recruitmentList = (ArrayList<RecruitBean>) map
                                    .get("recruitList");
                            addSign(recruitmentList);
                        }
                    } else if (exchangeBean.getAction().equals(ACTION_DEL_PROJECT)) {
                        ToastUtils.showTextToast(this, returnBean.getMsg());
                        // RESULT_OK lets a caller that started this screen for result see that the
                        // delete succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else if (exchangeBean.getAction().equals(ACTION_AGREE_CERT)) {
                        ToastUtils.showTextToast(this,returnBean.getMsg());
                        // RESULT_OK tells a caller that started this screen for result that the
                        // agreement succeeded, and the screen then closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showTextToast(this, returnBean.getMsg());
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer projectBean and numText; the creator passed to setPages
     * makes one holder per call.
     */
    class BannerImageHolderView implements Holder<HashMap<String, String>> {
        private ImageView imageView;
        private ProgressBar progressBar;

        @Override
        public View createView(Context context) {
            // Keeps the image and progress views so that UpdateUI can reuse them for each page.
            View view = View.inflate(context, R.layout.banner_item, null);
            imageView = (ImageView) view.findViewById(R.id.img);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, final HashMap<String, String> data) {

            if (projectBean.getImgList() != null) {
                if (position == 0) {
                    numText.setText(projectBean.getImgList().size() + "/" + projectBean.getImgList()
                            .size());
                } else {
                    numText.setText(position + "/" + projectBean.getImgList().size());
                }
            }
            // Caches on disk but not in memory, scales exactly, decodes as ARGB_8888 and fades in
            // over 300 ms.
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            // The progress bar shows from the start of the load until it completes or fails; a
            // cancelled load leaves it as it was.
            ImageLoader.getInstance().displayImage(data.get("fileUrl"), imageView, mOptions, new
                    ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }
}
