/*
 * Shows the user's wallet transaction log in one of three modes (all, recharge, withdrawal) and
 * lets the user switch modes from a dropdown opened by tapping the title. The starting mode comes
 * from the launching intent's "type" extra. Every load goes through validationToken and then
 * loadData, which posts the same wallet-log request with a different log_type_code. The reply
 * comes back in onAfterUIRun, which refills the one shared mList and attaches the adapter for that
 * mode. The type field remembers the current mode so that the refresh button repeats the last
 * choice.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.my.AllAccountAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AllAccountWindow;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllAccountActivity extends BaseActivity implements View.OnClickListener {

    TitleView mytitleview;

    ListView accountListview;

    private RelativeLayout noContentRl;

    private TextView refreshText;

    /**
     * Backing data for every adapter below. It is cleared and refilled on each successful
     * response, so it only ever holds the rows of the latest reply.
     */
    private ArrayList<HashMap<String,String>> mList;

    private AllAccountWindow allAccountWindow;

    /**
     * Mode that requests every log type: loadData sends it with an empty log_type_code. It is
     * reached only from the allText option in the dropdown, never from the intent.
     */
    public static final String ACTION_GET_WALLETLOG = "ACTION_GET_WALLETLOG";
    public static final String ACTION_DRAW_CASH = "ACTION_DRAW_CASH";  //提现记录
    public static final String ACTION_RECHARGE = "ACTION_RECHARGE";  //充值记录

    /**
     * Current mode, compared against the ACTION_ constants. The refresh button and the dropdown
     * options read and set it, so a refresh repeats whichever mode was loaded last.
     */
    private String type = "";

    /**
     * All three adapters are built on the same mList. Switching modes therefore changes which
     * adapter object the ListView holds, not which data it shows.
     */
    private AllAccountAdatper allAccountAdatper;

    private AllAccountAdatper rechargeAdatper;

    private AllAccountAdatper withDrawAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_account_layout);
        initView();
        // The list must exist before the adapters, because each adapter takes it in its
        // constructor.
        mList = new ArrayList<HashMap<String, String>>();
        allAccountAdatper = new AllAccountAdatper(this,mList);
        rechargeAdatper = new AllAccountAdatper(this,mList);
        withDrawAdatper = new AllAccountAdatper(this,mList);

        // ACTION_DRAW_CASH selects the withdrawal view. Any other value, including
        // ACTION_GET_WALLETLOG, falls through to the recharge view. Unlike onClick, this first
        // load does not check the network beforehand.
        type=getIntent().getStringExtra("type");
        if(type.equals(ACTION_DRAW_CASH)){
            mytitleview.setTitleText("提现流水");
            if(validationToken(ACTION_DRAW_CASH)) {
                loadData(ACTION_DRAW_CASH);
            }
        }else{
            mytitleview.setTitleText("充值流水");
            if(validationToken(ACTION_RECHARGE)) {
                loadData(ACTION_RECHARGE);
            }
        }

    }

    private void initView() {
        mytitleview = (TitleView)this.findViewById(R.id.my_titleview);
        accountListview = (ListView)this.findViewById(R.id.accountListview);
        noContentRl = (RelativeLayout)findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout)findViewById(R.id.noNetworkRl);
        refreshText = (TextView)this.findViewById(R.id.refreshText);
        mytitleview.setTitleTextClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
        // The activity is passed in as the click listener. The allText, rechargeText and
        // withdrawText cases in onClick are not views looked up here; their clicks arrive through
        // this listener.
        allAccountWindow = new AllAccountWindow(this,this);
        refreshText.setOnClickListener(this);
    }

    /**
     * Builds the request for one mode and posts it with goHttp. All three branches call the same
     * endpoint and differ only in log_type_code. Each request is tagged with its action constant,
     * which onAfterUIRun later compares against getAction() to choose the adapter. A string
     * matching none of the three constants sends nothing.
     */
    @Override
    public void loadData(String data) {
        if (data.equals(ACTION_GET_WALLETLOG)) {
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // An empty type code asks for logs of every type, unlike the RECHARGE and DRAW_CASH
            // filters below.
            argsMap.put("log_type_code","");
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_walletlog.do", ACTION_GET_WALLETLOG, argsMap);
        }else if(data.equals(ACTION_RECHARGE)){
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            argsMap.put("log_type_code","RECHARGE");
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_walletlog.do", ACTION_RECHARGE, argsMap);
        }else if(data.equals(ACTION_DRAW_CASH)){
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            argsMap.put("log_type_code","DRAW_CASH");
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_walletlog.do", ACTION_DRAW_CASH, argsMap);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network connection, each load path calls notNetWordCommect instead of loading.
        // Otherwise it loads only when validationToken returns true for the target action.
        switch (v.getId()){
            case R.id.refreshText:
                if(!NetWorkUtils.isNetworkConnected(this)){
                    notNetWordCommect();
                }else{
                    // Refresh leaves type unchanged and reloads it. For example, after the user
                    // picks "withdraw", type is ACTION_DRAW_CASH, so refresh requests DRAW_CASH
                    // logs again.
                    if(type.equals(ACTION_GET_WALLETLOG)) {
                        if(validationToken(ACTION_GET_WALLETLOG)) {
                            loadData(ACTION_GET_WALLETLOG);
                        }
                    }else if(type.equals(ACTION_DRAW_CASH)){
                        if(validationToken(ACTION_DRAW_CASH)) {
                            loadData(ACTION_DRAW_CASH);
                        }
                    }else{
                        if(validationToken(ACTION_RECHARGE)) {
                            loadData(ACTION_RECHARGE);
                        }
                    }
                }
                break;
            case R.id.allText:
                // type is set before the network check, so even if this load is skipped offline, a
                // later refresh asks for all logs.
                type = ACTION_GET_WALLETLOG;
                mytitleview.setTitleText("全部流水");
                allAccountWindow.dismiss();
                if(!NetWorkUtils.isNetworkConnected(this)){
                    notNetWordCommect();
                }else{
                    if(validationToken(ACTION_GET_WALLETLOG)) {
                        loadData(ACTION_GET_WALLETLOG);
                    }
                }
                break;
            case R.id.rechargeText:
                type = ACTION_RECHARGE;
                allAccountWindow.dismiss();
                mytitleview.setTitleText("充值流水");
                if(!NetWorkUtils.isNetworkConnected(this)){
                    notNetWordCommect();
                }else{
                    if(validationToken(ACTION_RECHARGE)) {
                        loadData(ACTION_RECHARGE);
                    }
                }
                break;
            case R.id.withdrawText:
                type = ACTION_DRAW_CASH;
                allAccountWindow.dismiss();
                mytitleview.setTitleText("提现流水");
                if(!NetWorkUtils.isNetworkConnected(this)){
                    notNetWordCommect();
                }else{
                    if(validationToken(ACTION_DRAW_CASH)) {
                        loadData(ACTION_DRAW_CASH);
                    }
                }
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.title_tv:
                // Opens the mode dropdown anchored below the title bar. Picking an option lands in
                // one of the three cases above, each of which dismisses it.
                allAccountWindow.showAsDropDown(mytitleview);
                break;
            default:break;
        }
    }

    /**
     * Acts only when the status is non-negative, the body is non-empty and the parsed code equals
     * 1. Any other code shows the server message as a toast and leaves the list and empty view as
     * they were.
     */
    @Override
    public void onAfterUIRun(ExchangeBean data) {
        super.onAfterUIRun(data);
        if (data.getStatus() >= 0) {
            if (data.getCallBackContent() != null && !data.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(data.getCallBackContent());
                if (bean.getCode() == 1) {
                    // Undoes the hiding done by notNetWordCommect, so a successful reply after an
                    // offline attempt shows the list again.
                    accountListview.setVisibility(View.VISIBLE);
                    if (data.getAction().equals(ACTION_GET_WALLETLOG)) {
                        // Clearing first makes each reply replace the previous rows rather than
                        // add to them, since all adapters share this list.
                        mList.clear();
                        DataUtils.parseList(mList, "wallet_logs", data.getCallBackContent(),
                                new String[]{"bizCode","id","money","bizName","tradeTime","logStatus","logStatusName","logDesc"});
                        // Setting the adapter again on every reply makes the ListView use the
                        // adapter for this mode, even though its data is the same shared list.
                        accountListview.setAdapter(allAccountAdatper);
                        allAccountAdatper.notifyDataSetChanged();
                        // A reply whose wallet_logs yields zero rows shows the empty-content
                        // panel. One or more rows hide it.
                        if(mList.size()==0){
                            noContentRl.setVisibility(View.VISIBLE);
                        }else{
                            noContentRl.setVisibility(View.GONE);
                        }
                    }else if (data.getAction().equals(ACTION_RECHARGE)) {
                        mList.clear();
                        DataUtils.parseList(mList, "wallet_logs", data.getCallBackContent(),
                                new String[]{"bizCode","id","money","bizName","tradeTime","logStatus","logStatusName","logDesc"});
                        accountListview.setAdapter(rechargeAdatper);
                        rechargeAdatper.notifyDataSetChanged();
                        if(mList.size()==0){
                            noContentRl.setVisibility(View.VISIBLE);
                        }else{
                            noContentRl.setVisibility(View.GONE);
                        }
                    }else if(data.getAction().equals(ACTION_DRAW_CASH)){
                        mList.clear();
                        DataUtils.parseList(mList, "wallet_logs", data.getCallBackContent(),
                                new String[]{"bizCode","id","money","bizName","tradeTime","logStatus","logStatusName","logDesc"});
                        accountListview.setAdapter(withDrawAdatper);
                        withDrawAdatper.notifyDataSetChanged();
                        if(mList.size()==0){
                            noContentRl.setVisibility(View.VISIBLE);
                        }else{
                            noContentRl.setVisibility(View.GONE);
                        }
                    }
                }else {
                    ToastUtils.showTextToast(this,bean.getMsg());
                }
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        noContentRl.setVisibility(View.GONE);
        accountListview.setVisibility(View.GONE);
    }
}
