/*
 * Shows one recruitment posting with its list of recruit rows and lets the owner change each row's
 * settings, end the whole posting, or reopen a row. onCreate binds an empty adapter and requests
 * the detail; onAfterUIRun parses the reply, fills the header and rows, and decides which service
 * and end controls are visible. Taps from the title bar, the rows and the two popups all arrive in
 * onClick, which either opens another screen or sends one of four tagged requests through
 * loadData. Every successful change request is followed by a fresh detail request, so the screen
 * always redraws from server data. The fields position, bids_detail_id and the is_* flags are
 * state shared between the click handlers, onCheckedChanged, loadData and onActivityResult.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.common.view.utils.ListViewUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.findteam.TeamConditionsEmploymentActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.ConditionsEmploymentActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.ValueAddedServicesActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.RuleActivity;
import com.lanlalor.djwplatform.adapter.project.RecruitDetailAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.RecruitBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.RecruitMorePopwindow;
import com.lanlalor.djwplatform.popupwindow.StopRecruitPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;
import com.lanlalor.djwplatform.view.base.util.RoundProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RecruitDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    TitleView mytitleview;
    TextView projectNameText, typeText, timeText,
            roundProgressText, detailText, buyText;
    RoundProgressBar roundProgressBar;
    RelativeLayout projectDetailRl;
    ListView recruitListview;
    /**
     * Each action string is passed both to goHttp and to validationToken, and comes back on the
     * ExchangeBean, so onAfterUIRun can tell which request a reply belongs to.
     */
    private String ACTION_BIDS_DETAIL="ACTION_BIDS_DETAIL";//招聘详情
    private String ACTION_DETAIL_SETTING="ACTION_DETAIL_SETTING";//招标开关
    private String ACTION_TERMINIATE="ACTION_TERMINIATE";//一键终止
    private String ACTION_OPEN_BIDSDETAIL="ACTION_OPEN_BIDSDETAIL";//一键启用
    private WokerInfoBean wokerInfoBean;
    /**
     * Starts empty in onCreate and is replaced by the parsed list once the detail reply arrives;
     * row click handlers index into it by the view's tag.
     */
    private ArrayList<RecruitBean> recruitList;
    private RecruitDetailAdatper recruitDetailAdatper;
    /**
     * Index of the row last acted on; onActivityResult and the editText case rely on the value
     * left here by an earlier row click.
     */
    private int position =0;
    ListViewUtils listViewUtils=new ListViewUtils();
    private StopRecruitPopWindow stopRecruitPopWindow;
    private RecruitMorePopwindow recruitMorePopwindow;
    private String id;
    /**
     * bids_detail_id and the four is_* fields are the request body for ACTION_DETAIL_SETTING;
     * moreText seeds them from the chosen row and the popup switches overwrite them with "1" (on)
     * or "2" (off).
     */
    private String bids_detail_id ="";
    private String is_autoEnable="";
    private String is_subEnable="";
    private String is_open="";
    private String is_suspend="";
    /**
     * Help text for the title bar's right button; stays empty until the first detail reply is
     * parsed.
     */
    private String bidDetailHelp="";
    /**
     * Request codes for the two edit screens, told apart again in onActivityResult.
     */
    private  int UPDATE_WOKER_INFO=0;
    private int UPDATE_TEAM_INFO=1;
    /**
     * 是否可以购买或开启服务
     */
    TextView serviceText;
    ScrollView scrollView;
    RelativeLayout serviceRl;
    /**
     * 一键停止招标
     */
    TextView endText;
    TextView bidText;
    /**
     * 结束招标
     */
    RelativeLayout endRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recruit_detail_layout);
        // Views must be bound before the adapter and scroll calls below use recruitListview and
        // scrollView.
        initView();
        // The posting id from the launching intent; every request sends it as bids_id.
        id=getIntent().getStringExtra("id");
        wokerInfoBean=new WokerInfoBean();
        recruitList=new ArrayList<>();
        recruitDetailAdatper=new RecruitDetailAdatper(RecruitDetailActivity.this,recruitList,this);
        recruitListview.setAdapter(recruitDetailAdatper);
        // Called here on the still-empty list and again after each detail reply, so the list
        // height follows the number of rows loaded.
        listViewUtils.setListViewHeightBasedOnChildren(recruitListview);
        scrollView.smoothScrollTo(0,20);
        // Only the detail request is sent at start; the header, rows and visibility rules are all
        // set later from its reply.
        if (validationToken(ACTION_BIDS_DETAIL)){
            loadData(ACTION_BIDS_DETAIL);
        }

    }
    /**
     * Binds views and registers this activity as the click listener; the popups also receive it,
     * which is how their buttons and switches reach onClick and onCheckedChanged.
     */
    private void initView() {
        mytitleview= (TitleView) findViewById(R.id.my_titleview);
        projectNameText=(TextView) findViewById(R.id.projectNameText);
        typeText=(TextView) findViewById(R.id.typeText);
        timeText=(TextView) findViewById(R.id.timeText);
        roundProgressBar=(RoundProgressBar)findViewById(R.id.roundProgressBar);
        detailText=(TextView)findViewById(R.id.detailText);
        projectDetailRl=(RelativeLayout)findViewById(R.id.projectDetailRl);
        buyText=(TextView) findViewById(R.id.buyText);
        serviceRl=(RelativeLayout) findViewById(R.id.serviceRl);
        endText=(TextView) findViewById(R.id.endText);
        recruitListview=(ListView) findViewById(R.id.recruitListview);
        roundProgressText=(TextView)findViewById(R.id.roundProgressText);
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        serviceText=(TextView) findViewById(R.id.serviceText);
        bidText=(TextView) findViewById(R.id.bidText);
        endRl=(RelativeLayout) findViewById(R.id.endRl);
        mytitleview.setLeftBtnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
        buyText.setOnClickListener(this);
        endText.setOnClickListener(this);
        projectDetailRl.setOnClickListener(this);
        stopRecruitPopWindow=new StopRecruitPopWindow(this,this);
        recruitMorePopwindow=new RecruitMorePopwindow(this,this,this);
    }
    @Override
    public void loadData(String mFlag) {
        super.loadData(mFlag);
        if (mFlag.equals(ACTION_BIDS_DETAIL)){
            HashMap<String,String>map=new HashMap<>();
            map.put("access_token",UserInfoBean.getInstance().getAccess_token(RecruitDetailActivity.this));
            map.put("bids_id",id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/bids_detail.do",ACTION_BIDS_DETAIL,map);
        }else if (mFlag.equals(ACTION_DETAIL_SETTING)){
            HashMap<String,String>map=new HashMap<>();
            map.put("access_token",UserInfoBean.getInstance().getAccess_token(RecruitDetailActivity.this));
            map.put("bids_id",id);
            map.put("bids_detail_id",bids_detail_id);
            map.put("is_autoEnable",is_autoEnable);
            map.put("is_subEnable",is_subEnable);
            map.put("is_suspend",is_suspend);
            map.put("is_open",is_open);
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/detail_setting.do",ACTION_DETAIL_SETTING,map);
        }else if (mFlag.equals(ACTION_TERMINIATE)){
            HashMap<String,String>map=new HashMap<>();
            map.put("access_token",UserInfoBean.getInstance().getAccess_token(RecruitDetailActivity.this));
            map.put("bids_id",id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/terminiate.do",ACTION_TERMINIATE,map);
        }else if (mFlag.equals(ACTION_OPEN_BIDSDETAIL)){
            HashMap<String,String>map=new HashMap<>();
            map.put("access_token",UserInfoBean.getInstance().getAccess_token(RecruitDetailActivity.this));
            map.put("bids_id",id);
            map.put("bids_detail_id",bids_detail_id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/open_bidsdetail.do",ACTION_OPEN_BIDSDETAIL,map);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.right_rl:
                intent=new Intent(RecruitDetailActivity.this,RuleActivity.class);
                intent.putExtra("title","帮助");
                // bidDetailHelp is "" if the detail has not loaded yet, so the help screen then
                // gets empty content.
                intent.putExtra("content",bidDetailHelp);
                startActivity(intent);
                break;
            case R.id.projectDetailRl:
                intent=new Intent(RecruitDetailActivity.this,ProjectDetailActivity.class);
                intent.putExtra("id",wokerInfoBean.getProjectId());
                startActivity(intent);
                break;
            case R.id.buyText:
                intent=new Intent(RecruitDetailActivity.this,ValueAddedServicesActivity.class);
                intent.putExtra("bids_id",wokerInfoBean.getId());
                startActivity(intent);
                break;
            case R.id.automaticText:
                // The tag is unboxed to an int, so any view reaching this case must carry an
                // Integer tag.
                position=(int)v.getTag();
                intent=new Intent(this,SubscibeMessageActivity.class);
                intent.putExtra("bidsId",wokerInfoBean.getId());
                intent.putExtra("bidsDetailId",recruitList.get(position).getId());
                startActivity(intent);
                break;
            case R.id.pointText:
                position=(int)v.getTag();
                intent=new Intent(this,PointActivity.class);
                intent.putExtra("bidsId",wokerInfoBean.getId());
                intent.putExtra("bidsDetailId",recruitList.get(position).getId());
                startActivity(intent);
                break;
            // Both popup entries lead to the same value-added services screen as buyText, after
            // closing the popup.
            case R.id.automaticText1:
                recruitMorePopwindow.dismiss();
                intent=new Intent(RecruitDetailActivity.this,ValueAddedServicesActivity.class);
                intent.putExtra("bids_id",wokerInfoBean.getId());
                startActivity(intent);
                break;
            case R.id.newsText:
                recruitMorePopwindow.dismiss();
                intent=new Intent(RecruitDetailActivity.this,ValueAddedServicesActivity.class);
                intent.putExtra("bids_id",wokerInfoBean.getId());
                startActivity(intent);
                break;
            case R.id.endText:
                // stop() is called on the popup before it is shown centred over the tapped view.
                stopRecruitPopWindow.stop();
                stopRecruitPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            // Confirm button of the stop popup; terminating applies to the whole posting,
            // identified only by bids_id.
            case R.id.actionText:
                stopRecruitPopWindow.dismiss();
                if (validationToken(ACTION_TERMINIATE)){
                    loadData(ACTION_TERMINIATE);
                }
                break;
            case R.id.moreText:
                // Copies the row's current flags into the shared fields before the popup shows, so
                // a confirm sends the row's existing values for any switch the user leaves
                // untouched. The popup also receives the posting-level purchase flags (openSub,
                // openAutoSend) and the row's work type.
                position=(int)v.getTag();
                 RecruitBean recruitBean= recruitList.get(position);
                bids_detail_id=recruitBean.getId();
                is_suspend=recruitBean.getIsSuspend();
                is_open=recruitBean.getIsOpen();
                is_autoEnable=recruitBean.getIsAutoEnable();
                is_subEnable=recruitBean.getIsSubEnable();
                recruitMorePopwindow.setStatue(wokerInfoBean.getOpenSub(),wokerInfoBean.getOpenAutoSend(),recruitBean.getIsSubEnable(),recruitBean.getIsAutoEnable(),recruitBean.getIsOpen(),recruitBean.getWorkType());
                recruitMorePopwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            // Confirm in the settings popup: closes it, then sends the flags as last changed by
            // onCheckedChanged.
            case R.id.sureText:
                recruitMorePopwindow.dismiss();
                if (validationToken(ACTION_DETAIL_SETTING)){
                    loadData(ACTION_DETAIL_SETTING);
                }
                break;
            case R.id.sign_text:
                position=(int)v.getTag();
                intent=new Intent(RecruitDetailActivity.this,WorkMessageActivity.class);
                intent.putExtra("bids_id",wokerInfoBean.getId());
                intent.putExtra("bids_detail_id", recruitList.get(position).getId());
                intent.putExtra("bidType", wokerInfoBean.getBidType());
                startActivity(intent);
                break;
            case R.id.openText:
                position=(int)v.getTag();
                bids_detail_id=recruitList.get(position).getId();
                if (validationToken(ACTION_OPEN_BIDSDETAIL)){
                    loadData(ACTION_OPEN_BIDSDETAIL);
                }
                break;
            // Takes no tag of its own and uses position as last stored by another row click.
            // bidType "1" opens the individual-worker editor with request code 0; any other value
            // opens the team editor with request code 1.
            case R.id.editText:
                if (wokerInfoBean.getBidType().equals("1")){
                    intent=new Intent(RecruitDetailActivity.this,ConditionsEmploymentActivity.class);
                    intent.putExtra("flag",ConditionsEmploymentActivity.ACTION_UPDATE_WOKER);
                }else{
                    intent=new Intent(RecruitDetailActivity.this,TeamConditionsEmploymentActivity.class);
                    intent.putExtra("flag",TeamConditionsEmploymentActivity.ACTION_UPDATE_WOKER);
                }
                intent.putExtra("bids_id",wokerInfoBean.getId());
                // The row is read from wokerInfoBean's list, not the recruitList field, and passed
                // as a Serializable extra for the editor to fill its form.
                intent.putExtra("recruitBean", (Serializable) wokerInfoBean.getRecruitList().get(position));
                if (wokerInfoBean.getBidType().equals("1")){
                    startActivityForResult(intent,UPDATE_WOKER_INFO);
                }else{
                    startActivityForResult(intent,UPDATE_TEAM_INFO);
                }

                break;
                default:break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.automaticSwich:
                if (isChecked){
                    is_autoEnable="1";
                }else {
                    is_autoEnable="2";
                }
                break;
            case R.id.newsSwich:
                if (isChecked){
                    is_subEnable="1";
                }else {
                    is_subEnable="2";
                }
                break;
            case R.id.openSwich:
                if (isChecked){
                    is_open="1";
                }else {
                    is_open="2";
                }
                break;
            case R.id.stopSwich:
                if (isChecked){
                    is_suspend="1";
                }else {
                    is_suspend="2";
                }
                break;
                default:break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            if (requestCode==UPDATE_TEAM_INFO){
                if (data!=null){
                    RecruitBean recruitBean= (RecruitBean) data.getSerializableExtra("recruitBean");
                    ArrayList<RecruitBean> recruitList= wokerInfoBean.getRecruitList();
                    // Remove then add at the same index replaces the edited row in place; position
                    // must still point inside the list, or remove throws.
                    recruitList.remove(position);
                    recruitList.add(position,recruitBean);
                    // The local recruitList shadows the field; the adapter is just told to redraw,
                    // since the swap is done in wokerInfoBean's list.
                    recruitDetailAdatper.notifyDataSetChanged();
                }
            }else if (requestCode==UPDATE_WOKER_INFO){
                if (data!=null){
                    RecruitBean recruitBean= (RecruitBean) data.getSerializableExtra("recruitBean");
                    ArrayList<RecruitBean> recruitList= wokerInfoBean.getRecruitList();
                    recruitList.remove(position);
                    recruitList.add(position,recruitBean);
                    recruitDetailAdatper.notifyDataSetChanged();
                }

            }
        }

    }

    @Override
    public void onAfterUIRun(ExchangeBean mExchangeBean) {
        super.onAfterUIRun(mExchangeBean);
        // Replies with a negative status or an empty body are ignored without any message;
        // otherwise the body is parsed and code 1 counts as success.
        if (mExchangeBean.getStatus()>=0&&mExchangeBean.getCallBackContent()!=null&&!mExchangeBean.getCallBackContent().equals("")){
            ReturnBean returnBean= DataUtils.parseReturnData(mExchangeBean.getCallBackContent());
            if (returnBean.getCode()==1){

                if (mExchangeBean.getAction().equals(ACTION_BIDS_DETAIL)){
                    // The parsed bean replaces the one from onCreate, so openSub, openAutoSend,
                    // bidType and the row list used by later clicks all come from this reply.
                    wokerInfoBean= DataUtils.parseBidsDetail(mExchangeBean.getCallBackContent());
                    projectNameText.setText(wokerInfoBean.getProjectName());
                    typeText.setText("找"+wokerInfoBean.getBidTypeName());
                    timeText.setText("发布于"+ Utils.dateTime(wokerInfoBean.getCreateTime()));
                    // The progress is rounded once for the bar and again for the number shown
                    // beside it, so both display the same integer.
                    roundProgressBar.setCurrentCount(Utils.roundToInt(wokerInfoBean.getProgress()));
                    roundProgressText.setText(""+Utils.roundToInt(wokerInfoBean.getProgress()));
                    recruitList=wokerInfoBean.getRecruitList();
                    bidDetailHelp=wokerInfoBean.getBiddetailHelp();
                    recruitDetailAdatper.setStatus(wokerInfoBean.getStatus());
                    // The adapter is handed the new list and the posting status before it is
                    // notified, and the list height is then recalculated for the new row count.
                    recruitDetailAdatper.setmList(recruitList);
                    recruitDetailAdatper.notifyDataSetChanged();
                    listViewUtils.setListViewHeightBasedOnChildren(recruitListview);
                    // Status "1" shows the buy button, the service hint and the end row and hides
                    // bidText; any other status does the opposite.
                    if (wokerInfoBean.getStatus().equals("1")){
                        bidText.setVisibility(View.GONE);
                        buyText.setVisibility(View.VISIBLE);
                        serviceText.setVisibility(View.VISIBLE);
                        endRl.setVisibility(View.VISIBLE);
                    }else {
                        bidText.setVisibility(View.VISIBLE);
                        buyText.setVisibility(View.GONE);
                        serviceText.setVisibility(View.GONE);
                        endRl.setVisibility(View.GONE);
                    }
                    // Each flag is "1" for bought and "2" for not bought. For example openAutoSend
                    // "1" with openSub "2" selects the third message (auto delivery bought, go buy
                    // subscription). Only when both are "1" is buyText hidden again; a combination
                    // outside "1"/"2" leaves the previous text unchanged.
                    if (wokerInfoBean.getOpenAutoSend().equals("2")&& wokerInfoBean.getOpenSub().equals("2")){
                        serviceText.setText("平台可为您提供“自动投递”“订阅信息”服务");
                    }else if (wokerInfoBean.getOpenAutoSend().equals("1")&& wokerInfoBean.getOpenSub().equals("2")){
                        serviceText.setText("您已购买“自动投递”服务  去购买“订阅信息”服务");
                    }else if (wokerInfoBean.getOpenAutoSend().equals("2")&& wokerInfoBean.getOpenSub().equals("1")){
                        serviceText.setText("您已购买“订阅信息”服务  去购买“自动投递”服务");
                    }else if (wokerInfoBean.getOpenAutoSend().equals("1")&& wokerInfoBean.getOpenSub().equals("1")){
                        serviceText.setText("您已购买了“自动投递”“订阅信息”服务");
                        buyText.setVisibility(View.GONE);
                    }
                }else if (mExchangeBean.getAction().equals(ACTION_DETAIL_SETTING)){
                    ToastUtils.showTextToast(RecruitDetailActivity.this,returnBean.getMsg());
                    // Only this branch hides the dialog, before the detail reload that follows.
                    setDialogIsShow(false);
                    if (validationToken(ACTION_BIDS_DETAIL)){
                        loadData(ACTION_BIDS_DETAIL);
                    }

                }else if (mExchangeBean.getAction().equals(ACTION_TERMINIATE)){
                    ToastUtils.showTextToast(RecruitDetailActivity.this,returnBean.getMsg());
                    // After terminating, the reload brings back the new status, which hides
                    // buyText, serviceText and endRl unless it is still "1".
                    if (validationToken(ACTION_BIDS_DETAIL)){
                        loadData(ACTION_BIDS_DETAIL);
                    }
                }else if (mExchangeBean.getAction().equals(ACTION_OPEN_BIDSDETAIL)){
                    // Reopening a row likewise redraws from a fresh detail request, not by editing
                    // the local list.
                    ToastUtils.showTextToast(RecruitDetailActivity.this,returnBean.getMsg());
                    if (validationToken(ACTION_BIDS_DETAIL)){
                        loadData(ACTION_BIDS_DETAIL);
                    }
                }




            }else {
                // Any code other than 1, for every action, shows the server's message and changes
                // nothing on screen.
                ToastUtils.showTextToast(RecruitDetailActivity.this,returnBean.getMsg());
            }
        }
    }
}
