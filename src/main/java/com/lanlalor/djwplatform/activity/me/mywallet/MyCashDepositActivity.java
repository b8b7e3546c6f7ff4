/*
 * Shows the user's deposit amount and moves money into or out of that deposit. Creating the screen
 * binds the views and requests the deposit info. onAfterUIRun then fills in the amount and tips,
 * enables the action button, and sets type from the amount: zero means roll-in, anything else
 * means roll-out. Tapping the button sends the matching transfer request, and a successful
 * transfer asks for the info again. A code 10001 reply opens CashDepositWindow, whose action
 * button is handled in onClick and leads to recharge only for a confirm status of "1".
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.CashDepositWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 保证金
 */

public class MyCashDepositActivity extends BaseActivity implements View.OnClickListener {

    TitleView mytitleview;
    TextView accountText;
    TextView cashDepositText;
    TextView boundText;
    RelativeLayout cashDepositRl;
    TextView contentText;
    private CashDepositWindow cashDepositWindow;
    /**
     * Stays null until a successful info reply arrives, and is passed as the content extra to
     * RuleActivity.
     */
    private String depositDesc;


    /**
     * These marks are both the loadData selectors and the action tags on replies, so onAfterUIRun
     * routes each response with them.
     */
    private String ACTION_GET_DEPOSITINFO = "ACTION_GET_DEPOSITINFO";
    private String ACTION_ROLLIN_DEPOSIT = "ACTION_ROLLIN_DEPOSIT";
    private String ACTION_ROLLOUT_DEPOSIT = "ACTION_ROLLOUT_DEPOSIT";

    /**
     * "1" makes the button roll money in and "2" makes it roll out; only the info reply changes
     * it.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cash_deposit_layout);
        initView();

    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        accountText = (TextView) findViewById(R.id.accountText);
        cashDepositText = (TextView) findViewById(R.id.cashDepositText);
        boundText = (TextView) findViewById(R.id.boundText);
        cashDepositRl = (RelativeLayout) findViewById(R.id.cashDepositRl);
        contentText = (TextView) findViewById(R.id.contentText);

        // The button stays disabled until the first info reply sets type and its label, so a tap
        // cannot send a transfer based on the default mode.
        boundText.setEnabled(false);
        boundText.setOnClickListener(this);
        cashDepositRl.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);

        // This activity is passed as the click listener, so the window's actionText tap arrives in
        // onClick below.
        cashDepositWindow = new CashDepositWindow(this, this);

        // The request is sent only when validationToken accepts the mark.
        if (validationToken(ACTION_GET_DEPOSITINFO)) {
            loadData(ACTION_GET_DEPOSITINFO);
        }

    }


    @Override
    public void loadData(String mark) {
        // Each branch posts only the access token, and the endpoint alone picks the operation. A
        // mark that matches none of the three sends nothing.
        if (mark.equals(ACTION_GET_DEPOSITINFO)) {//获取保证金信息
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_depositinfo.do", ACTION_GET_DEPOSITINFO, map);
        } else if (mark.equals(ACTION_ROLLIN_DEPOSIT)) {//转入保证金
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/rollin_deposit.do", ACTION_ROLLIN_DEPOSIT, map);
        } else if (mark.equals(ACTION_ROLLOUT_DEPOSIT)) {//转出保证金
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/rollout_deposit.do", ACTION_ROLLOUT_DEPOSIT, map);
        }

    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.boundText://转入 转出
                // With type "1" (amount was zero) a tap rolls in; any other type rolls out.
                if (type.equals("1")) {
                    if (validationToken(ACTION_ROLLIN_DEPOSIT)) {
                        loadData(ACTION_ROLLIN_DEPOSIT);
                    }
                } else {
                    if (validationToken(ACTION_ROLLOUT_DEPOSIT)) {
                        loadData(ACTION_ROLLOUT_DEPOSIT);
                    }
                }
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.cashDepositRl://保证金使用声明
                i = new Intent(this, RuleActivity.class);
                i.putExtra("title", "保证金说明");
                // Null if the row is tapped before the info reply has arrived.
                i.putExtra("content", depositDesc);
                startActivity(i);
                break;

            case R.id.actionText://前往充值
                cashDepositWindow.dismiss();
                // Only confirm status "1" opens RechargeActivity; status "3" and every other value
                // show the same toast instead.
                if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
                    i = new Intent(this, RechargeActivity.class);
                    startActivity(i);
                } else if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {//实名未通过审核
                    ToastUtils.showTextToast(this, "您还未进行实名认证，请先实名认证");
                } else {//未进行实名认证 确认信息的状态;1,已证;2,未提交证;3,已证未
                    ToastUtils.showTextToast(this, "您还未进行实名认证，请先实名认证");

                }
                break;

        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Replies with a negative status or an empty body are ignored and leave the screen
        // unchanged.
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
                // Code 1 is success; the action tag then decides how to use the body.
                if (returnBean.getCode() == 1) {
                    if (exchangeBean.getAction().equals(ACTION_GET_DEPOSITINFO)) {//获取保证金信息 “warranty_amount”,//保证金金额 "deposit_tips","//保证金提示语" "deposit_desc",//保证金用户声明
                        HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"warranty_amount", "deposit_tips", "deposit_desc"});

                        accountText.setText(Utils.getMoneyFont(map.get("warranty_amount")));
                        // Tips are shown as HTML only when present, so an empty value keeps the
                        // layout's existing text.
                        if (!StringUtil.isNull(map.get("deposit_tips"))) {
                            contentText.setText(Html.fromHtml(map.get("deposit_tips")));
                        }
                        depositDesc = map.get("deposit_desc");
                        boundText.setEnabled(true);
                        // For example, "0.00" parses to 0 and selects roll-in (type "1"), while
                        // "50.00" selects roll-out (type "2").
                        if (Double.parseDouble(map.get("warranty_amount")) == 0) {
                            type = "1";
                            boundText.setText("立即转入");

                        } else {
                            boundText.setText("转出");
                            type = "2";
                        }

                    } else if (exchangeBean.getAction().equals(ACTION_ROLLIN_DEPOSIT)) {//转入保证金

                        // After a successful roll-in, the info is requested again so the amount,
                        // label and type reflect the new balance.
                        if (validationToken(ACTION_GET_DEPOSITINFO)) {
                            loadData(ACTION_GET_DEPOSITINFO);
                        }

                    } else if (exchangeBean.getAction().equals(ACTION_ROLLOUT_DEPOSIT)) {//转出保证金

                        if (validationToken(ACTION_GET_DEPOSITINFO)) {
                            loadData(ACTION_GET_DEPOSITINFO);
                        }
                    }
                } else if (returnBean.getCode() == 10001) {//余额不足，充值

                    // Code 10001 shows the window centered over the title view; its action then
                    // goes through the recharge branch of onClick.
                    cashDepositWindow.setView("1");
                    cashDepositWindow.showAtLocation(mytitleview, Gravity.CENTER, 0, 0);

                } else {
                    // Any other code shows the server's message as a toast.
                    ToastUtils.showTextToast(this, returnBean.getMsg());
                }

            }
        }

    }


}
