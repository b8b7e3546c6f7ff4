/*
 * A profile page for the signed-in member, built on a pull-to-zoom scroll view with three parts: a
 * header with avatar, name and badges, a zoom area holding a horizontal score strip, and a content
 * area whose detail block is swapped by certification status. Each time the fragment becomes
 * visible, with a network connection and a valid token, it requests user info. onAfterUIRun stores
 * the returned fields in UserInfoBean, rebuilds the detail block through addView, then fills the
 * name, badges, notification counts, work switch, grades and skills. All taps go through one
 * onClick switch that opens other activities. The work switch sends a work-setting request unless
 * isFirst marks a change made by code, and the title bar fades in as the page scrolls.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.lanlalor.djwplatform.activity.me.mycollection.MyCollectionActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyProjectActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyWorkActivity;
import com.lanlalor.djwplatform.activity.me.myskills.MySkillsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MyTeamActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyWalletActivity;
import com.lanlalor.djwplatform.activity.me.setting.SettingActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.UserInfoActivity;
import com.lanlalor.djwplatform.adapter.my.ScoreAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的
 */

public class MeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Root view kept across onCreateView calls, so the layouts are inflated and wired only once
     * per fragment instance.
     */
    private View view;
    /**
     * Holds the confirm_status from the latest user-info response and starts as "0"; onClick
     * declares its own local of the same name and does not read this field.
     */
    private String type = "0";
    private ImageView setting_img;
    private RelativeLayout title_rl;
    private PullToZoomScrollViewEx scroll_view;
    private RecyclerView score_recyclerview;
    /**
     * Score strip adapter, created once in onCreateView and handed a new grades list after each
     * certified response.
     */
    private ScoreAdapter adapter;
    private ArrayList<HashMap<String, String>> skillsList;
    /**
     * Starts as the empty list given to the adapter in onCreateView; onAfterUIRun clears it and
     * may replace the reference with the parsed grades, then passes the new list to the adapter.
     */
    private ArrayList<HashMap<String, String>> gradesList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each certified response: up to three skill names joined by "、",
     * shown in skill_text.
     */
    private String skills = "";
    private LinearLayout score_ll;
    private LinearLayoutManager layoutManager;
    /**
     * Guard for onCheckedChanged: true while code sets the work switch from server data, so that
     * change does not send a WORKSETTING request; false once the response has been applied.
     */
    private boolean isFirst = true;
    private TextView name_tv;
    private LinearLayout detail_ll;
    private ImageView head_img;
    private TextView name_text;

    /**
     * These and the fields on the next lines are assigned only by addView, from whichever detail
     * layout it inflates; skill_text, publishImg, workImg and work_swich exist only in the
     * certified layout.
     */
    private TextView skill_text, publish_text, work_text, signed_text;
    private TextView prompt1_tv, prompt2_tv, go_tv;
    private Button reset_apply_btn;
    private ImageView sex_img, identity_img, prompt_img, levelImg;
    private LinearLayout certifiacation_ll, my_work_ll, my_signed_ll, publish_ll;
    private RelativeLayout post_rl, my_tream_rl, my_project_rl, money_box_rl, experience_rl, collection_rl, skills_rl, setting_rl;
    private TextView workImg;
    private TextView publishImg;
    /**
     * Pending apply notifications from the last certified response; when above zero, the publish
     * entry opens its screen for a result instead of plain start.
     */
    private int applyNotifyCount = 0;
    /**
     * Same rule as applyNotifyCount, for offers and the work entry.
     */
    private int offerNotifyCount = 0;
    private SwitchCompat work_swich;
    private TextView certification_text;
    private TextView phone_tv;

    /**
     * Builds the header, zoom and content views on the first call and wires the scroll view, title
     * bar, score strip and header clicks; later calls return the cached root after detaching it
     * from its old parent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.me_layout, null);
            scroll_view = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);

            // Header, zoom and content layouts are inflated separately with no parent because the
            // pull-to-zoom view takes each through its own setter below.
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.my_head, null, false);

            View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.me_zoom, null, false);

            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.me_content, null, false);
            // detail_ll is the container that addView empties and refills once the certification
            // status is known.
            detail_ll = (LinearLayout) contentView.findViewById(R.id.detail_ll);
            head_img = (ImageView) headView.findViewById(R.id.head_img);
            setting_img = (ImageView) headView.findViewById(R.id.setting_img);
            name_tv = (TextView) headView.findViewById(R.id.name_tv);
            sex_img = (ImageView) headView.findViewById(R.id.sex_img);
            identity_img = (ImageView) headView.findViewById(R.id.identity_img);
            levelImg = (ImageView) headView.findViewById(R.id.levelImg);
            score_recyclerview = (RecyclerView) zoomView.findViewById(R.id.score_recyclerview);
            score_ll = (LinearLayout) zoomView.findViewById(R.id.score_ll);
            certifiacation_ll = (LinearLayout) headView.findViewById(R.id.certifiacation_ll);
            certification_text = (TextView) headView.findViewById(R.id.certification_text);
            title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
            // The three pieces must be looked up before being handed over, since the finds above
            // search the detached inflated views directly.
            scroll_view.setHeaderView(headView);

            scroll_view.setZoomView(zoomView);

            scroll_view.setScrollContentView(contentView);

            // Scores stay hidden until a response shows certified status; addView and onAfterUIRun
            // toggle this later.
            score_ll.setVisibility(View.GONE);

            // On API 19 and above, the title bar's height is the status bar height plus the base
            // dimension; below 19 it uses the base dimension alone.
            if (Build.VERSION.SDK_INT >= 19) {
                title_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(getActivity()) + (int) getResources().getDimension(R.dimen.layout_dimen_150)));
            } else {
                title_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.layout_dimen_150)));
            }
            name_text = (TextView) view.findViewById(R.id.name_text);
            //初始化透明度为0
            ViewHelper.setAlpha(title_rl, 0f);
            //添加滑动监听
            scroll_view.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Ratio of vertical scroll to a fixed dimension sets the alpha. For example,
                    // if that dimension resolves to 600px, y = 480 gives 0.8, so the bar shows at
                    // 0.8 opacity; y = 300 gives 0.5, below the 0.8 threshold, so it stays at 0.
                    // The bar therefore jumps from invisible to mostly opaque rather than fading
                    // in from zero.
                    float scrollY = getActivity().getResources().getDimension(R.dimen.layout_dimen_600);
                    float ab = y / scrollY;
                    if (ab >= 0.8) {
                        ViewHelper.setAlpha(title_rl, ab);
                    } else {
                        ViewHelper.setAlpha(title_rl, 0f);
                    }
                }
            });

            // Screen metrics size the header: full screen width and a fixed height from
            // layout_dimen_870.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenHeight = dm.heightPixels;
            int mScreenWidth = dm.widthPixels;
            LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth,
                    (int) getActivity().getResources().getDimension(R.dimen.layout_dimen_870));
            scroll_view.setHeaderLayoutParams(localObject);

            // Horizontal strip of score cards; the same layoutManager is read by onScrollListener
            // to snap to whole items.
            score_recyclerview.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            score_recyclerview.setLayoutManager(layoutManager);
            // The adapter gets gradesList by reference here, while it is still empty, so nothing
            // shows until a response supplies grades.
            adapter = new ScoreAdapter(getActivity(), new ScroeOnItemClickListener());
            adapter.setGradesList(gradesList);
            score_recyclerview.setAdapter(adapter);
            score_recyclerview.setOnScrollListener(onScrollListener);

            // These header views are wired again in addView on every response; setting the same
            // listener twice has no extra effect.
            setting_img.setOnClickListener(this);
            head_img.setOnClickListener(this);
            certifiacation_ll.setOnClickListener(this);
        } else {
            // An Android view can have only one parent, so the cached root must be removed from
            // its previous container before being returned, or adding it again would throw.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * @param type 认证状态，"1" 为已认证
     */

    private void addView(String type) {
        // Clearing first keeps repeated user-info responses from stacking detail blocks. For "1"
        // the certified layout is inflated, scores are shown and the certification prompt hidden;
        // any other status gets the prompt layout and the reverse visibility.
        detail_ll.removeAllViews();

        View detail_view;
        if (type.equals("1")) {
            score_ll.setVisibility(View.VISIBLE);
            certifiacation_ll.setVisibility(View.GONE);
            // Certified layout: wallet, team, projects, work, signed, publish, experience,
            // collection, skills, settings, post, plus badge text views and the work switch.
            detail_view = LayoutInflater.from(getActivity()).inflate(R.layout.me_certification_layout, null);
            money_box_rl = (RelativeLayout) detail_view.findViewById(R.id.money_box_rl);
            my_tream_rl = (RelativeLayout) detail_view.findViewById(R.id.my_tream_rl);
            my_project_rl = (RelativeLayout) detail_view.findViewById(R.id.my_project_rl);
            my_work_ll = (LinearLayout) detail_view.findViewById(R.id.my_work_ll);
            my_signed_ll = (LinearLayout) detail_view.findViewById(R.id.my_signed_ll);
            publish_ll = (LinearLayout) detail_view.findViewById(R.id.publish_ll);
            experience_rl = (RelativeLayout) detail_view.findViewById(R.id.experience_rl);
            collection_rl = (RelativeLayout) detail_view.findViewById(R.id.collection_rl);
            skills_rl = (RelativeLayout) detail_view.findViewById(R.id.skills_rl);
            signed_text = (TextView) detail_view.findViewById(R.id.signed_text);
            work_text = (TextView) detail_view.findViewById(R.id.work_text);
            publish_text = (TextView) detail_view.findViewById(R.id.publish_text);
            skill_text = (TextView) detail_view.findViewById(R.id.skill_text);
            work_swich = (SwitchCompat) detail_view.findViewById(R.id.work_swich);
            setting_rl = (RelativeLayout) detail_view.findViewById(R.id.setting_rl);
            publishImg = (TextView) detail_view.findViewById(R.id.publishImg);
            workImg = (TextView) detail_view.findViewById(R.id.workImg);
            post_rl = (RelativeLayout) detail_view.findViewById(R.id.post_rl);
            my_tream_rl.setOnClickListener(this);
            my_project_rl.setOnClickListener(this);
            publish_ll.setOnClickListener(this);
            my_signed_ll.setOnClickListener(this);
            my_work_ll.setOnClickListener(this);
            experience_rl.setOnClickListener(this);
            skills_rl.setOnClickListener(this);
            // The switch listener is attached before onAfterUIRun sets the switch, which is why
            // isFirst must be true during that call.
            work_swich.setOnCheckedChangeListener(this);
        } else {
            // Uncertified layout holds only the prompt views, wallet, collection, settings and
            // post entries; go_tv sends the user to the status-specific authentication screen
            // through onClick.
            detail_view = LayoutInflater.from(getActivity()).inflate(R.layout.me_certification1_layout, null);
            prompt_img = (ImageView) detail_view.findViewById(R.id.prompt_img);
            money_box_rl = (RelativeLayout) detail_view.findViewById(R.id.money_box_rl);
            prompt1_tv = (TextView) detail_view.findViewById(R.id.prompt1_tv);
            prompt2_tv = (TextView) detail_view.findViewById(R.id.prompt2_tv);
            go_tv = (TextView) detail_view.findViewById(R.id.go_tv);
            reset_apply_btn = (Button) detail_view.findViewById(R.id.reset_apply_btn);
            money_box_rl = (RelativeLayout) detail_view.findViewById(R.id.money_box_rl);
            collection_rl = (RelativeLayout) detail_view.findViewById(R.id.collection_rl);
            setting_rl = (RelativeLayout) detail_view.findViewById(R.id.setting_rl);
            post_rl = (RelativeLayout) detail_view.findViewById(R.id.post_rl);
            score_ll.setVisibility(View.GONE);
            certifiacation_ll.setVisibility(View.VISIBLE);
            go_tv.setOnClickListener(this);
        }
        // These entries exist in both layouts under the same ids, so they are wired after either
        // branch.
        post_rl.setOnClickListener(this);
        money_box_rl.setOnClickListener(this);
        detail_ll.addView(detail_view);
        head_img.setOnClickListener(this);
        setting_img.setOnClickListener(this);
        collection_rl.setOnClickListener(this);
        setting_rl.setOnClickListener(this);
    }

    /**
     * Refreshes the profile each time the fragment becomes visible to the user. isVisible() also
     * requires the fragment to be added and shown, so a hint that arrives before the view exists
     * is skipped. With no connection nothing is requested, and the previous content stays on
     * screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            if (NetWorkUtils.isNetworkConnected(getActivity())) {
                setDialogIsShow(false);
                if (validationToken("GET_USER_INFO")) {
                    loadData("GET_USER_INFO");
                }
            }
        }
    }

    /**
     * Both requests send only the access token; the mark passed to goHttp is the action that
     * onAfterUIRun later reads from exchangeBean.getAction() to pick its handler. Any other mark
     * sends nothing.
     */
    @Override
    public void loadData(String mark) {
        if (mark.equals("GET_USER_INFO")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/mypage.do", "GET_USER_INFO", map);
        } else if (mark.equals("WORKSETTING")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/worksetting.do", "WORKSETTING", map);
        }
    }

    /**
     * Every tap on this page lands here and is dispatched by view id; ids from either detail
     * layout share this one switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img:
                // The profile editor opens only with a connection; its result uses request code 1.
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showTextToast(getActivity(), "当前网络不给力,请检查网络后重试");
                }
                break;
            // Both the header prompt and go_tv choose a screen from the confirm_status stored by
            // the last user-info response. For "2" the auth screen opens with request 2; for "3"
            // or "4" the sub-screen opens with type "1" or "2" and request 3; any other status
            // does nothing.
            case R.id.certifiacation_ll:
            case R.id.go_tv:
                String type = UserInfoBean.getInstance().getConfirm_status(getActivity());
                if (type.equals("2")) {
                    Intent intent = new Intent(getActivity(), RealNameAuthActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 2);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(getActivity(), RealNameAuthSubActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 3);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(getActivity(), RealNameAuthSubActivity.class);
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.money_box_rl:
                // The intent declared in this case is in scope for the later cases because a
                // switch body is one block, so they assign it without redeclaring.
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent);
                break;
            case R.id.collection_rl:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.post_rl:
                intent = new Intent(getActivity(), MyPostActivity.class);
                intent.putExtra("type", "1");
                // type "1" with an empty memberId is what this page sends when opening the post
                // list.
                intent.putExtra("memberId", "");
                startActivity(intent);
                break;
            // The settings row and the header icon open the same screen with request code 10.
            case R.id.setting_rl:
            case R.id.setting_img:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 10);
                break;
            // Same activity as experience_rl below; only the flag differs, "2" here and "1" there.
            case R.id.my_project_rl:
                intent = new Intent(getActivity(), MyProjectActivity.class);
                intent.putExtra("type", "ACTION_MYPROJECTLIST");
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            case R.id.publish_ll:
                intent = new Intent(getActivity(), MyPublishActivity.class);
                // With pending notifications the screen opens for a result (request 3), otherwise
                // as a plain start.
                if (applyNotifyCount > 0) {
                    startActivityForResult(intent, 3);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.my_work_ll:
                intent = new Intent(getActivity(), MyWorkActivity.class);
                if (offerNotifyCount > 0) {
                    startActivityForResult(intent, 2);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.my_signed_ll:
                intent = new Intent(getActivity(), MySignedActivity.class);
                startActivity(intent);
                break;
            case R.id.skills_rl:
                intent = new Intent(getActivity(), MySkillsActivity.class);
                intent.putExtra("type", "ACTION_MYSKILLS");
                startActivity(intent);
                break;
            case R.id.my_tream_rl:
                intent = new Intent(getActivity(), MyTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.experience_rl:
                intent = new Intent(getActivity(), MyProjectActivity.class);
                intent.putExtra("type", "ACTION_MYPROJECTLIST");
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }

    }

    /**
     * Handles both request results. A non-negative status with non-empty content is parsed, and
     * code 1 runs the handler for the action while any other code shows the server message.
     * GET_USER_INFO refreshes the whole page; WORKSETTING only shows the server message.
     */
    @Override
    public void onAfterUIRun(final ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);

        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
                if (returnBean.getCode() == 1) {
                    if (exchangeBean.getAction().equals("GET_USER_INFO")) {
                        // Profile fields are persisted into UserInfoBean first, so later clicks,
                        // for example on the certification prompt, read the latest confirm_status.
                        HashMap hashMap = DataUtils.pareMyInfo(exchangeBean.getCallBackContent());
                        UserInfoBean.getInstance().setPhone(getActivity(), (String) hashMap.get("mobile"));
                        UserInfoBean.getInstance().setConfirm_status(getActivity(), (String) hashMap.get("confirm_status"));
                        UserInfoBean.getInstance().setNickName(getActivity(), (String) hashMap.get("nick_name"));
                        UserInfoBean.getInstance().setReal_name(getActivity(), (String) hashMap.get("real_name"));
                        // The URL last loaded is kept in the avatar's tag, so a refresh with the
                        // same URL skips reloading the image. An empty URL clears the tag, so the
                        // next non-empty URL is treated as new and loaded.
                        if (!TextUtils.isEmpty((String) hashMap.get("head_img_url"))) {
                            if (head_img.getTag() == null) {
                                head_img.setTag((String) hashMap.get("head_img_url"));
                                ImageLoader.getInstance().displayImage((String) hashMap.get("head_img_url"), head_img, getDisplayImageOptions());
                            } else if (!head_img.getTag().toString().equals((String) hashMap.get("head_img_url"))) {
                                head_img.setTag((String) hashMap.get("head_img_url"));
                                ImageLoader.getInstance().displayImage((String) hashMap.get("head_img_url"), head_img, getDisplayImageOptions());
                            }
                        } else {
                            head_img.setTag(null);
                            ImageLoader.getInstance().displayImage((String) hashMap.get("head_img_url"), head_img, getDisplayImageOptions());
                        }

                        // addView must run before the badge, switch and skill views below are
                        // filled, because it assigns those fields from the layout it inflates.
                        addView((String) hashMap.get("confirm_status"));
                        type = (String) hashMap.get("confirm_status");

                        // The real name is preferred; a missing value or the literal text "null"
                        // falls back to the nickname, and a "null" nickname blanks the header
                        // name.
                        if (!StringUtil.isNull((String) hashMap.get("real_name")) && !((String) hashMap.get("real_name")).equals("null")) {
                            name_tv.setText((String) hashMap.get("real_name"));
                            name_text.setText((String) hashMap.get("real_name"));
                        } else {
                            if (((String) hashMap.get("nick_name")).equals("null")) {
                                name_tv.setText("");
                            } else {
                                name_tv.setText((String) hashMap.get("nick_name"));
                                name_text.setText((String) hashMap.get("nick_name"));
                            }
                        }
                        // sex "1" selects the male icon; every other value, including an empty
                        // one, selects the female icon.
                        if (((String) hashMap.get("sex")).equals("1")) {
                            sex_img.setImageResource(R.mipmap.gender_man);
                        } else {
                            sex_img.setImageResource(R.mipmap.gender_woman);
                        }
                        if (((String) hashMap.get("isVip")).equals("1")) {
                            levelImg.setVisibility(View.VISIBLE);
                        } else {
                            levelImg.setVisibility(View.GONE);
                        }

                        // Certified members get the identity badge, the notification counts, the
                        // work switch state, the grades and the skills; others only lose the
                        // badge.
                        if (hashMap.get("confirm_status").equals("1")) {
                            identity_img.setVisibility(View.VISIBLE);
                            identity_img.setImageResource(R.mipmap.icon_authentication_yollow_m);
                            // Set before work_swich.setChecked below, so the listener sees a
                            // code-driven change and sends no WORKSETTING request; cleared again
                            // after the switch is set.
                            isFirst = true;

                            // Badge rule: zero or less hides it, above 99 shows "..." and
                            // otherwise shows the count text. For example, 5 shows "5" and 150
                            // shows "...".
                            applyNotifyCount = Integer.parseInt((String) hashMap.get("applyNotifyCount"));
                            if (applyNotifyCount <= 0) {
                                publishImg.setVisibility(View.GONE);
                            } else if (applyNotifyCount > 99) {
                                publishImg.setVisibility(View.VISIBLE);
                                publishImg.setText("...");
                            } else {
                                publishImg.setVisibility(View.VISIBLE);
                                publishImg.setText((String) hashMap.get("applyNotifyCount"));
                            }
                            offerNotifyCount = Integer.parseInt((String) hashMap.get("offerNotifyCount"));
                            if (offerNotifyCount <= 0) {
                                workImg.setVisibility(View.GONE);
                            } else if (offerNotifyCount > 99) {
                                workImg.setVisibility(View.VISIBLE);
                                workImg.setText("...");
                            } else {
                                workImg.setVisibility(View.VISIBLE);
                                workImg.setText((String) hashMap.get("offerNotifyCount"));
                            }
                            // is_working "1" turns the switch on; any other value turns it off.
                            if (hashMap.get("is_working").equals("1")) {
                                work_swich.setChecked(true);
                            } else {
                                work_swich.setChecked(false);
                            }
                            isFirst = false;

                            // The old list is cleared before its reference is replaced, so the
                            // adapter never keeps stale grades. With no gradesList key the strip
                            // is hidden and the adapter keeps the now-empty list.
                            gradesList.clear();
                            if (hashMap.containsKey("gradesList")) {
                                gradesList = (ArrayList<HashMap<String, String>>) hashMap.get("gradesList");
                                score_ll.setVisibility(View.VISIBLE);
                                adapter.setGradesList(gradesList);
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                score_ll.setVisibility(View.GONE);
                            }

                            // Joins at most the first three workName values with "、" and no
                            // trailing separator. With skills A, B, C, D the result is "A、B、C";
                            // with A, B it is "A、B"; with none it stays empty and clears
                            // skill_text.
                            skills = "";
                            if (hashMap.containsKey("skillsList")) {
                                skillsList = (ArrayList<HashMap<String, String>>) hashMap.get("skillsList");
                                if (skillsList != null) {
                                    for (int i = 0; i < skillsList.size(); i++) {
                                        if (i >= 3) {
                                            break;
                                        }
                                        if (skillsList.size() <= 3) {
                                            if (i == skillsList.size() - 1) {
                                                skills += skillsList.get(i).get("workName");
                                            } else {
                                                skills += skillsList.get(i).get("workName") + "、";
                                            }
                                        } else {
                                            if (i == 2) {
                                                skills += skillsList.get(i).get("workName");
                                            } else {
                                                skills += skillsList.get(i).get("workName") + "、";
                                            }
                                        }
                                    }
                                }
                            }
                            skill_text.setText(skills);
                        } else {
                            identity_img.setVisibility(View.GONE);
                        }
                    } else if (exchangeBean.getAction().equals("WORKSETTING")) {
                        // A successful work-setting change only shows the server message; the
                        // switch already holds the user's choice.
                        ToastUtils.showTextToast(getActivity(), returnBean.getMsg());
                    }
                } else {
                    // Any code other than 1 shows the server message, for either action.
                    ToastUtils.showTextToast(getActivity(), returnBean.getMsg());
                }
            }
        }
    }

    /**
     * Ignores changes made while isFirst is true, during server-driven updates; a user toggle
     * sends WORKSETTING when the token check passes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (isFirst)
            return;
        if (validationToken("WORKSETTING")) {
            loadData("WORKSETTING");
        }
    }

    /**
     * When the score strip stops scrolling with its first visible item cut off, it snaps to
     * whichever item is closer.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // 当屏幕处于停止滚动时
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 得到当前显示的第一个item的position
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    // 得到当前完全显示的第一个item的position
                    int completelyFirstItemPosition = layoutManager
                            .findFirstCompletelyVisibleItemPosition();
                    // 根据显示的第一个item的position得到其itemView
                    int firstItemWidthSize = layoutManager.findViewByPosition(
                            firstItem).getWidth();
                    // 根据水平偏移量获取已经滚动的距离
                    int hoffset = recyclerView.computeHorizontalScrollOffset();
                    // 如果第一个item没有完全显示，就要判断是滚动到第一个显示还是第二个显示
                    if (firstItem != completelyFirstItemPosition) {
                        // While the scroll offset is still within the first item's width, half
                        // that width decides the snap. For example, with 200px items an offset of
                        // 50 snaps back to firstItem, and an offset of 150 snaps to the next fully
                        // visible item at offset 0.
                        if (hoffset < firstItemWidthSize) {
                            if (hoffset < (firstItemWidthSize / 2))
                                layoutManager.scrollToPosition(firstItem);
                            else
                                layoutManager.scrollToPositionWithOffset(
                                        completelyFirstItemPosition, 0);
                        } else {
                            // Further along, the first item's negative left edge gives how far it
                            // is hidden. With a 200px item and left = -60, 60 < 100 snaps back to
                            // it; with left = -130 the strip moves on to
                            // completelyFirstItemPosition.
                            if (-layoutManager.findViewByPosition(firstItem).getLeft() < (firstItemWidthSize / 2))
                                layoutManager.scrollToPosition(firstItem);
                            else
                                layoutManager.scrollToPositionWithOffset(
                                        completelyFirstItemPosition, 0);
                        }
                    }
                    break;
            }
        }

        // Passes through to the default behavior only; all snapping happens when scrolling goes
        // idle.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Click listener handed to ScoreAdapter; onItemClick has an empty body, so taps on score cards
     * do nothing on this page.
     */
    private class ScroeOnItemClickListener implements ScoreAdapter.OnItemClickLitener {

        @Override
        public void onItemClick(View view, int position) {

        }

    }
}
