/*
 * Offers two paid add-ons for the posting passed in as bids_id, keyed SUBSCRIBE and AUTO_SEND, and
 * lets the user buy the checked ones. onCreate requests the add-on list; onAfterUIRun stores each
 * add-on's id and price, shows the price and checks its box. Pressing dredgeText builds
 * incrementIds and a summary with the total, then shows the confirm popup in mode 1; confirming
 * sends the open request, and a reply with code 10001 reopens the popup in mode 2, where
 * confirming opens MyWalletActivity instead. Every other exit leads to MyPublishActivity.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyWalletActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AddedServiecePopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 增值服务页
 */
public class ValueAddedServicesActivity extends BaseActivity implements View.OnClickListener {
    // Title
    TitleView mytitleview;

    // 订阅
    CheckBox subscribeCheck;
    /**
     * Shows the subscription price once the add-on list has loaded; automaticText does the same
     * for auto-send.
     */
    TextView subscribeText;
    // 自动投递
    CheckBox autoeCheck;
    TextView automaticText;

    // 开启按钮
    Button dredgeText;
    // 下一步
    Button nextText;

    // Data
    public static final String ACTION_GET_INCREMENTS = "ACTION_GET_INCREMENTS";
    /**
     * Action marks that pair each request in loadData with its reply branch in onAfterUIRun.
     */
    public static final String ACTION_OPEN_INCREMENTS = "ACTION_OPEN_INCREMENTS";

    /**
     * Filled by DataUtils.parseList with the id, serviceKey, serviceName and moneyAmount of each
     * add-on.
     */
    private ArrayList<HashMap<String, String>> mList;

    private AddedServiecePopWindow addedServiecePopWindow;

    /**
     * Popup mode: 1 means confirming sends the open request, 2 means confirming opens the wallet;
     * it is set to 2 only by a 10001 reply and back to 1 on each dredgeText press.
     */
    private String type = "1";
    /**
     * Ids stay empty and prices stay "0" until the add-on list arrives, so an add-on missing from
     * the reply adds 0 to the total.
     */
    private String autoeId = "";
    private String subscribeId = "";
    /**
     * Bracketed id list such as [a,b], built on the dredgeText press and sent as increment_ids.
     */
    private String incrementIds = "";
    private String autoMoney = "0";
    private String subscribeMoney = "0";
    private double totalMoney = 0;
    /**
     * Summary text for the popup, kept so the 10001 branch can show it again.
     */
    private String content = "";
    private String bids_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_service_layout);
        initView();

        mList = new ArrayList<HashMap<String, String>>();

        // Loads the add-on list at once; the check boxes are filled only when the reply arrives.
        loadData(ACTION_GET_INCREMENTS);
    }

    private void initView() {
        // bids_id comes from the successful publish in FindWorkersActivity, and both requests send
        // it.
        bids_id = getIntent().getStringExtra("bids_id");

        mytitleview = (TitleView) findViewById(R.id.my_titleview);

        subscribeCheck = (CheckBox) findViewById(R.id.subscribeCheck);
        autoeCheck = (CheckBox) findViewById(R.id.autoeCheck);

        dredgeText = (Button) findViewById(R.id.dredgeText);
        nextText = (Button) findViewById(R.id.nextText);

        subscribeText = (TextView) findViewById(R.id.subscribeText);
        automaticText = (TextView) findViewById(R.id.automaticText);

        // Listener
        mytitleview.setLeftBtnClickListener(this);

        dredgeText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        addedServiecePopWindow = new AddedServiecePopWindow(this, this);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_INCREMENTS)) {// 获取增值项
            HashMap<String, String> parms = new HashMap<String, String>();

            parms.put("access_token", UserInfoBean.getInstance().getAccess_token(ValueAddedServicesActivity.this));
            parms.put("bids_id", bids_id);

            goHttp("http://203.0.113.1:8080/esp/api/v1/bids/get_increments.do", ACTION_GET_INCREMENTS, parms);
        } else if (mark.equals(ACTION_OPEN_INCREMENTS)) {// 使用增值项
            HashMap<String, String> parms = new HashMap<String, String>();

            parms.put("access_token", UserInfoBean.getInstance().getAccess_token(ValueAddedServicesActivity.this));
            parms.put("bids_id", bids_id);
            parms.put("increment_ids", incrementIds);

            goHttp("http://203.0.113.1:8080/esp/api/v1/bids/open_increments.do", ACTION_OPEN_INCREMENTS, parms);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.left_rl:
                // Back goes to the publish list, because the form that started this screen has
                // already finished.
                Intent intent = new Intent(ValueAddedServicesActivity.this, MyPublishActivity.class);
                startActivity(intent);
                finish();
                break;

            // 开启,立刻支付
            case R.id.dredgeText:
                // At least one box must be checked; the three branches cover both, auto-send only
                // and subscribe only.
                if (subscribeCheck.isChecked() || autoeCheck.isChecked()) {
                    if (subscribeCheck.isChecked() && autoeCheck.isChecked()) {
                        incrementIds = "[" + subscribeId + "," + autoeId + "]";
                        // Prices are strings from the reply and are parsed here; e.g. 5 and 10
                        // give totalMoney 15.0, which appears in the summary in Java's double
                        // format.
                        totalMoney = (Double.parseDouble(autoMoney)) + (Double.parseDouble(subscribeMoney));
                        content = "您已选择  “订阅”  “自动投递”，总共需要消费" + totalMoney + "元";
                    } else if (autoeCheck.isChecked() && !subscribeCheck.isChecked()) {
                        incrementIds = "[" + autoeId + "]";
                        content = "您已选择  “自动投递”  ，总共需要消费" + autoMoney + "元";
                        totalMoney = Double.parseDouble(autoMoney);
                    } else if (!autoeCheck.isChecked() && subscribeCheck.isChecked()) {
                        incrementIds = "[" + subscribeId + "]";
                        content = "您已选择  “订阅”  ，总共需要消费" + subscribeMoney + "元";
                        totalMoney = Double.parseDouble(subscribeMoney);
                    }
                    // Reset to pay mode on each press, so an earlier 10001 reply does not send
                    // later confirms to the wallet.
                    type = "1";
                    addedServiecePopWindow.setView(type, content);
                    addedServiecePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                } else {
                    ToastUtils.showTextToast(this, "你还未选择任何服务");
                }
                break;

            // 支付
            case R.id.actionText:
                // The same confirm button serves both modes; type decides whether it sends the
                // open request or opens MyWalletActivity with type 1.
                if (type.equals("1")) {
                    if (validationToken(ACTION_OPEN_INCREMENTS)) {
                        loadData(ACTION_OPEN_INCREMENTS);
                    }
                } else {
                    Intent intent1 = new Intent(ValueAddedServicesActivity.this, MyWalletActivity.class);
                    intent1.putExtra("type", "1");
                    startActivity(intent1);
                    finish();
                }
                break;

            // 下次一步
            case R.id.nextText:
                Intent intentPublish = new Intent(this, MyPublishActivity.class);
                startActivity(intentPublish);

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (returnBean.getCode() == 1) {// 返回数据正确
                if (exchangeBean.getAction().equals(ACTION_GET_INCREMENTS)) {// 获取增值项
                    // Parses the increments array; only the two known serviceKey values are used,
                    // and a later entry with the same key overwrites the earlier id and price.
                    DataUtils.parseList(mList, "increments", exchangeBean.getCallBackContent(), new String[] { "id",
                            "serviceKey", "serviceName", "moneyAmount" });

                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).get("serviceKey").equals("SUBSCRIBE")) {
                            subscribeId = mList.get(i).get("id");
                            subscribeMoney = mList.get(i).get("moneyAmount");
                            subscribeText.setText("开启该功能需消费" + (String) mList.get(i).get("moneyAmount") + "元");

                            // Each add-on the server returns starts checked and visible, so the
                            // default purchase includes all of them.
                            subscribeCheck.setChecked(true);
                            subscribeCheck.setVisibility(View.VISIBLE);
                        } else if (mList.get(i).get("serviceKey").equals("AUTO_SEND")) {
                            autoeId = mList.get(i).get("id");
                            autoMoney = mList.get(i).get("moneyAmount");
                            automaticText.setText("开启该功能需消费" + (String) mList.get(i).get("moneyAmount") + "元");

                            autoeCheck.setChecked(true);
                            autoeCheck.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (exchangeBean.getAction().equals(ACTION_OPEN_INCREMENTS)) {// 使用增值项
                    // On success the popup closes and the user moves on to the publish list.
                    ToastUtils.showTextToast(this, returnBean.getMsg());

                    addedServiecePopWindow.dismiss();

                    Intent intentHis = new Intent(this, MyPublishActivity.class);
                    startActivity(intentHis);
                    finish();
                }
            } else if (returnBean.getCode() == 10001) {
                // A 10001 reply switches the popup to mode 2 and shows it again with the same
                // summary, anchored on the dredgeText button.
                type = "2";
                addedServiecePopWindow.setView(type, content);
                addedServiecePopWindow.showAtLocation(dredgeText, Gravity.CENTER, 0, 0);
            } else {
                // Any other code shows the server message and leaves the popup as it was.
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }
        }
    }
}
