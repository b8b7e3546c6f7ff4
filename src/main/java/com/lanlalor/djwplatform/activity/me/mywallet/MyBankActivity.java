/*
 * Handles binding, viewing and unbinding the user's bank card. The launching intent's "type"
 * decides which panel shows first. ACTION_GET_BANKCARD shows the bound-card panel and fetches the
 * card; any other value shows the empty binding form. The bank is picked in SelectBankActivity,
 * and the result fills bankText and bankId for the bind request. The rebinding flag lets the back
 * button return from the form to the card panel instead of closing the screen. A successful bind
 * or unbind shows the server message and finishes the activity.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.HashMap;

public class MyBankActivity extends BaseActivity implements View.OnClickListener {

    TitleView mytitleview;

    EditText nameEdit;

    EditText identityEdit;

    TextView arrowText;

    TextView bankText;

    RelativeLayout bankRL;

    EditText bankNumEdit;

    TextView boundText;

    TextView contentText;

    LinearLayout noBoundLl;

    ImageView bankimg;

    TextView banknametext;

    TextView banknumtext;

    TextView rebindingText;

    TextView delText;

    TextView contentText1;

    LinearLayout boundBankLl;

    public static final String ACTION_BIND_BANKCARD = "ACTION_BIND_BANKCARD";  //绑定银行卡
    public static final String ACTION_GET_BANKCARD = "ACTION_GET_BANKCARD";  //获取银行卡
    public static final String ACTION_DEL_BANKCARD = "ACTION_DEL_BANKCARD";  //解绑银行卡

    private WalletPopWindow walletPopWindow;

    /**
     * Optional tip text from the intent, rendered as HTML in both panels' content views.
     */
    private String bandTips;

    /**
     * This default is replaced in initView by the intent's "type" extra.
     */
    private String type = ACTION_BIND_BANKCARD; //默认的类型

    /**
     * Set only by a successful SelectBankActivity result. The bind request sends it as bank_id.
     */
    private String bankId;  //银行id

    /**
     * True while the binding form was opened from the bound-card panel. It makes the back button
     * return to that panel instead of finishing.
     */
    private boolean isRebinding = false; //判断为重新绑定银行卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bank_layout);
        initView();
    }

    private void initView() {
        mytitleview = (TitleView)this.findViewById(R.id.my_titleview);
        nameEdit = (EditText)this.findViewById(R.id.nameEdit);
        identityEdit = (EditText)this.findViewById(R.id.identityEdit);
        arrowText = (TextView)this.findViewById(R.id.arrowText);
        bankText = (TextView)this.findViewById(R.id.bankText);
        bankRL = (RelativeLayout)this.findViewById(R.id.bankRL);
        bankNumEdit = (EditText)this.findViewById(R.id.bankNumEdit);
        boundText = (TextView)this.findViewById(R.id.boundText);
        contentText = (TextView)this.findViewById(R.id.contentText);
        noBoundLl = (LinearLayout)this.findViewById(R.id.noBoundLl);

        bankimg = (ImageView)this.findViewById(R.id.bank_img);
        banknametext = (TextView)this.findViewById(R.id.bank_name_text);
        banknumtext = (TextView)this.findViewById(R.id.bank_num_text);
        rebindingText = (TextView)this.findViewById(R.id.rebindingText);
        delText = (TextView)this.findViewById(R.id.delText);
        contentText1 = (TextView)this.findViewById(R.id.contentText1);
        boundBankLl = (LinearLayout)this.findViewById(R.id.boundBankLl);

        bankRL.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
        boundText.setOnClickListener(this);
        rebindingText.setOnClickListener(this);
        delText.setOnClickListener(this);

        // The activity is passed in as the listener. The actionText case in onClick is not a view
        // looked up in this layout.
        walletPopWindow = new WalletPopWindow(this,this);

        type=getIntent().getStringExtra("type");
        bandTips=getIntent().getStringExtra("bandTips");
        if(!StringUtil.isNull(bandTips)){
            contentText.setText(Html.fromHtml(bandTips));
            contentText1.setText(Html.fromHtml(bandTips));
        }
        // Only ACTION_GET_BANKCARD shows the card panel and fetches the card. Every other value
        // opens the empty binding form, and no request is made.
        if(type.equals(ACTION_GET_BANKCARD)){
            noBoundLl.setVisibility(View.GONE);
            boundBankLl.setVisibility(View.VISIBLE);
            if(validationToken(ACTION_GET_BANKCARD)) {
                loadData(ACTION_GET_BANKCARD);
            }
        }else{
            noBoundLl.setVisibility(View.VISIBLE);
            boundBankLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData(String data) {
        // Reads the four form fields at send time, so it must follow the field checks in the
        // boundText case. bankId comes from the last bank picked.
        if(data.equals(ACTION_BIND_BANKCARD)) {
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            argsMap.put("bank_id", bankId);
            argsMap.put("card_no", bankNumEdit.getText().toString().trim());
            argsMap.put("real_name", nameEdit.getText().toString().trim());
            argsMap.put("idcard", identityEdit.getText().toString().trim());
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/bind_bankcard.do", ACTION_BIND_BANKCARD, argsMap);
        }else if(data.equals(ACTION_GET_BANKCARD)){
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_bankcard.do", ACTION_GET_BANKCARD, argsMap);
        }else if(data.equals(ACTION_DEL_BANKCARD)){
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/del_bankcard.do", ACTION_DEL_BANKCARD, argsMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionText://确认解绑
                // Sends the unbind request after validationToken passes. A successful reply
                // finishes the screen.
                if(validationToken(ACTION_DEL_BANKCARD)) {
                    loadData(ACTION_DEL_BANKCARD);
                }
                break;
            case R.id.delText://解绑
                // Configures the popup through setView before showing it centred on the screen.
                walletPopWindow.setView("2");
                walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.left_rl:
                // With rebinding on, back only swaps the panels back and clears the flag. A second
                // back press then finishes.
                if(isRebinding){
                    isRebinding=false;
                    noBoundLl.setVisibility(View.GONE);
                    boundBankLl.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
                break;
            case R.id.bankRL:
                Intent intent=new Intent(this,SelectBankActivity.class);
                // Request code 1 is the only one launched here. onActivityResult does not check it
                // and handles any RESULT_OK result.
                startActivityForResult(intent,1);
                break;
            case R.id.boundText:
                // Checks in order and stops at the first failure: name, ID number, chosen bank,
                // card number.
                if(StringUtil.isNull(nameEdit.getText().toString().trim())){
                    ToastUtils.showTextToast(this,"真实姓名不能为空");
                }else if(StringUtil.isNull(identityEdit.getText().toString().trim())){
                    ToastUtils.showTextToast(this,"身份证号不能为空");
                }else if(StringUtil.isNull(bankText.getText().toString().trim())){
                    ToastUtils.showTextToast(this,"请选择开户银行");
                }else if(StringUtil.isNull(bankNumEdit.getText().toString().trim())){
                    ToastUtils.showTextToast(this,"银行卡号不能为空");
                }else if(StringUtil.isNull(banknumtext.getText().toString().trim())
                    ||!banknumtext.getText().toString().trim().equals(bankNumEdit.getText().toString().trim())) {
                    if (validationToken(ACTION_BIND_BANKCARD)) {
                        loadData(ACTION_BIND_BANKCARD);
                    }
                }else {
                    ToastUtils.showTextToast(this,"请绑定其他银行帐号");

                }
                break;
            case R.id.rebindingText:
                // Shows the binding form in place of the bound-card panel, keeping any card number
                // already shown for the same-card check.
                isRebinding=true;
                noBoundLl.setVisibility(View.VISIBLE);
                boundBankLl.setVisibility(View.GONE);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves bankText and bankId as they were. bankText is what the bind
        // check reads for a chosen bank.
        if(resultCode==RESULT_OK) {
            String bankName = data.getStringExtra("bankName");
            bankId = data.getStringExtra("bankId");
            bankText.setText(bankName);
        }
    }

    /**
     * Requires a non-negative status, a non-empty body and code 1. Any other code shows the server
     * message as a toast and keeps the screen open.
     */
    @Override
    public void onAfterUIRun(ExchangeBean data) {
        super.onAfterUIRun(data);
        if (data.getStatus() >= 0) {
            if (data.getCallBackContent() != null && !data.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(data.getCallBackContent());
                if (bean.getCode() == 1) {
                    if (data.getAction().equals(ACTION_BIND_BANKCARD)) {
                        ToastUtils.showTextToast(this,bean.getMsg());
                        finish();
                    }else if (data.getAction().equals(ACTION_GET_BANKCARD)) {
                        HashMap<String,String> map = DataUtils.parseDatas(data.getCallBackContent(),
                                new String[]{"card_no", "bank_id", "bank_name","bank_icon"});
                        // Fills the bound-card panel. The card_no shown here is what the boundText
                        // case compares the typed number against.
                        ImageLoader.getInstance().displayImage(map.get("bank_icon"), bankimg, getDisplayImageOptions(2));
                        banknametext.setText(map.get("bank_name"));
                        banknumtext.setText(map.get("card_no"));
                    }else if(data.getAction().equals(ACTION_DEL_BANKCARD)){
                        ToastUtils.showTextToast(this,bean.getMsg());
                        finish();
                    }
                }else {
                    ToastUtils.showTextToast(this,bean.getMsg());
                }
            }
        }
    }

}
