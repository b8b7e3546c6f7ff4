/*
 * Shows the wallet summary and routes the user to its sub-screens. Each onResume posts the access
 * token for the wallet data. onAfterUIRun then stores the bank-card flag, bind tips and withdrawal
 * text, fills the totals, and copies the wallet amount into UserInfoBean. Recharge, withdraw and
 * the bank row check confirm status first. Status "1" proceeds; otherwise IdentifiedPopWindow
 * opens with content "1" for status "3" or "2" for any other value. The window's confirm_text tap
 * then opens the matching real-name screen.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyWalletActivity";
    TitleView mytitleview;
    TextView accountText;
    TextView marginText;
    RelativeLayout marginRL;
    TextView bankText;
    RelativeLayout bankRl;
    RelativeLayout accountRl;
    TextView withdrawText;
    TextView rechargeText;
    TextView beanText;
    Button rechargeBtn;
    Button withdrawBtn;
    RelativeLayout withdrawRl;
    RelativeLayout rechargeRl;
    RelativeLayout beanRl;
    /**
     * Starts as "" so the equals checks in onClick work before any reply; that value counts as not
     * bound.
     */
    private String isBandCard = "";
    /**
     * Both stay null until the wallet reply and are forwarded as extras to WithDrawActivity and
     * MyBankActivity.
     */
    private String drawDesc;
    private String bandTips;

    private IdentifiedPopWindow identifiedPopWindow;
    /**
     * "0" unless the launching intent carries a non-empty type extra; it is passed on unchanged to
     * RechargeActivity.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_layout);
        initView();
        if (!StringUtil.isNull(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }


    }


    private void initView() {

        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        accountText = (TextView) findViewById(R.id.accountText);
        marginText = (TextView) findViewById(R.id.marginText);
        marginRL = (RelativeLayout) findViewById(R.id.marginRL);
        bankText = (TextView) findViewById(R.id.bankText);
        bankRl = (RelativeLayout) findViewById(R.id.bankRl);
        accountRl = (RelativeLayout) findViewById(R.id.accountRl);
        withdrawText = (TextView) findViewById(R.id.withdrawText);
        rechargeText = (TextView) findViewById(R.id.rechargeText);
        beanText = (TextView) findViewById(R.id.beanText);
        rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
        withdrawBtn = (Button) findViewById(R.id.withdrawBtn);
        withdrawRl = (RelativeLayout) findViewById(R.id.withdrawRl);
        rechargeRl = (RelativeLayout) findViewById(R.id.rechargeRl);
        beanRl = (RelativeLayout) findViewById(R.id.beanRl);


        rechargeBtn.setOnClickListener(this);
        withdrawBtn.setOnClickListener(this);
        marginRL.setOnClickListener(this);
        bankRl.setOnClickListener(this);
        rechargeRl.setOnClickListener(this);
        withdrawRl.setOnClickListener(this);
        beanRl.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);

        // This activity is the window's click listener, so its confirm_text tap is handled in
        // onClick.
        identifiedPopWindow = new IdentifiedPopWindow(this, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the figures each time the user comes back
        // from recharge, withdrawal or bank screens.
        if (validationToken("GET_MY_WALLET")) {
            loadData("GET_MY_WALLET");
        }


    }

    @Override
    public void loadData(String mark) {

        // Any other mark sends nothing; the mark is also the action tag that onAfterUIRun matches.
        if (mark.equals("GET_MY_WALLET")) {//我的钱包
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/mywallet.do", "GET_MY_WALLET", map);//我的钱包列表
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.beanRl:
                i = new Intent(this, BeanActivity.class);
                startActivity(i);
                break;

            case R.id.marginRL:
                i = new Intent(this, MyCashDepositActivity.class);
                startActivity(i);

                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.bankRl://绑定银行卡

                if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
                    i = new Intent(this, MyBankActivity.class);
                    // A bound card ("1") opens the bank screen in view mode; any other value,
                    // including the initial "", opens it in bind mode.
                    if (isBandCard.equals("1")) {
                        i.putExtra("type", "ACTION_GET_BANKCARD");
                    } else {
                        i.putExtra("type", "ACTION_BIND_BANKCARD");
                    }

                    i.putExtra("bandTips", bandTips);

                    startActivity(i);
                } else if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {//实名未通过审核
                    // Content "1" is used for confirm status "3" and "2" for every other non-"1"
                    // status; the same split repeats for both buttons below.
                    identifiedPopWindow.setContent("1");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {//未进行实名认证 确认信息的状态;1,已证;2,未提交证;3,已证未
                    identifiedPopWindow.setContent("2");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.withdrawRl://提现
                // The withdraw and recharge rows open the same AllAccountActivity and differ only
                // in the type extra.
                i = new Intent(this, AllAccountActivity.class);
                i.putExtra("type", "ACTION_DRAW_CASH");
                startActivity(i);
                break;
            case R.id.rechargeRl://充值
                i = new Intent(this, AllAccountActivity.class);
                i.putExtra("type", "ACTION_RECHARGE");
                startActivity(i);


                break;

            case R.id.rechargeBtn://充值

                // Verified users go straight to RechargeActivity with the type received at launch.
                if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
                    i = new Intent(this, RechargeActivity.class);
                    i.putExtra("type", type);
                    startActivity(i);
                } else if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {//实名未通过审核
                    identifiedPopWindow.setContent("1");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {//未进行实名认证 确认信息的状态;1,已证;2,未提交证;3,已证未
                    identifiedPopWindow.setContent("2");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }

                break;
            case R.id.withdrawBtn://提现

                if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
                    i = new Intent(this, WithDrawActivity.class);
                    // drawDesc is null if this is tapped before the wallet reply arrives.
                    i.putExtra("drawDesc", drawDesc);
                    startActivity(i);
                } else if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {//实名未通过审核
                    identifiedPopWindow.setContent("1");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {//未进行实名认证 确认信息的状态;1,已证;2,未提交证;3,已证未
                    identifiedPopWindow.setContent("2");
                    identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;

            case R.id.confirm_text:
                identifiedPopWindow.dismiss();
                // Status "2" opens RealNameAuthActivity with type "1", status "3" opens
                // RealNameAuthSubActivity, and any other value opens RealNameAuthActivity with
                // type "2".
                if (UserInfoBean.getInstance().getConfirm_status(this).equals("2")) {//未提交证

                    i = new Intent(this, RealNameAuthActivity.class);
                    i.putExtra("type", "1");
                    startActivity(i);

                } else if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {//实名未通过审核
                    i = new Intent(this, RealNameAuthSubActivity.class);//实名认证审核详情
                    startActivity(i);

                } else {//未进行实名认证
                    i = new Intent(this, RealNameAuthActivity.class);
                    i.putExtra("type", "2");
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Replies with a negative status or an empty body are ignored.
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
                if (returnBean.getCode() == 1) {
                    if (exchangeBean.getAction().equals("GET_MY_WALLET")) {//我的钱包列表
                        HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"wallet_amount",
                                "band_tips", "draw_desc", "recharge_sum_str", "draw_sum_str", "integral_count", "is_band_card"});

                        bandTips = map.get("band_tips");
                        drawDesc = map.get("draw_desc");
                        isBandCard = map.get("is_band_card");
                        // The bank row label switches between the bound-card and bind-card text;
                        // the flag is kept for the next tap on that row.
                        if (isBandCard.equals("1")) {
                            bankText.setText("我的银行卡 >");
                        } else {
                            bankText.setText("绑定银行卡 >");
                        }


                        rechargeText.setText(Utils.getMoneyFont(map.get("recharge_sum_str")));
                        withdrawText.setText(Utils.getMoneyFont(map.get("draw_sum_str")));
                        accountText.setText(Utils.getMoneyFont(map.get("wallet_amount")));
                        // The count is parsed to an int and printed back, so for example "007"
                        // shows as "7".
                        beanText.setText(Integer.parseInt(map.get("integral_count")) + "");
                        // Stores the latest wallet amount on the UserInfoBean singleton after each
                        // successful load.
                        UserInfoBean.getInstance().setWallet_amount(this, map.get("wallet_amount"));

                    }


                } else {
                    // Any code other than 1 shows the server's message as a toast.
                    ToastUtils.showTextToast(this, returnBean.getMsg());
                }
            }
        }

    }


}
