/*
 * Lets the user enter a recharge amount, pick WeChat Pay or Alipay, and pay. A tap on the recharge
 * button validates the amount. For WeChat it then checks that the client is present; for Alipay it
 * runs an account check on a background thread whose result comes back through mHandler as message
 * 2. Only after these checks does loadData ask the server to create a recharge order. onAfterUIRun
 * reads the order fields from the reply and either sends a WeChat PayReq or signs and launches an
 * Alipay PayTask. The Alipay result returns through mHandler as message 1, while the WeChat result
 * arrives as a "PAY_CODE" broadcast caught by mBroadcastReceiver.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.PayBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.alipayutils.AlipayUtil;
import com.lanlalor.djwplatform.utils.alipayutils.PayResult;
import com.lanlalor.djwplatform.utils.wecharutil.Constants;
import com.lanlalor.djwplatform.utils.wecharutil.WechatPayUtil;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * description :充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{

    //充值

    TextView rechargeText;
    //充值金额
    EditText moneyEdit;
    //微信支付
    RelativeLayout weixinPayRl;
    //支付宝支付
    RelativeLayout alipayPayRl;
    //微信text
    TextView weixinText;
    //支付宝text
    TextView alipayText;
    //头部
    TitleView mytitleview;
    //微信支付请求对象
    private PayReq req;
     //微信支付
    private IWXAPI msgApi;
    //微信配置数据
    private Constants constants;
    //支付宝
    private AlipayUtil alipayUtil;
    //广播
    private  mBroadcastReceiver broadcase;
    /**
     * Token taken from a successful gen_rechargeorder reply and sent back as opt_token when the
     * order is updated.
     */
    private String optToken ;
    //是否支持 的支付宝
    private static boolean isAlipay;

    //支付实体类
    private PayBean payBean;
    //回调用，1是项目，其他是充值
    private String type="0";
    //充值的请求标识
    private String ACTION_RECHARGEORDER="ACTION_RECHARGEORDER";
    /**
     * Request mark for updating the order; loadData sends it, and onAfterUIRun shows the server
     * message and closes the screen on a successful reply.
     */
    private String ACTION_UPDATE_RECHARGEORDER="ACTION_UPDATE_RECHARGEORDER";
    //支付类型1支付宝 2微信
    private String rechargeType="2";

    /**
     * The receiver registered here is unregistered in onDestroy, so the two must stay paired; type
     * stays "0" unless the starting intent carries a non-empty "type" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        initView();
        constants= new Constants();
        constants.init(this);
        payBean = new PayBean();
        // The WeChat API is registered with Constants.APP_ID before any PayReq is sent through
        // msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constants.APP_ID);
        alipayUtil = new AlipayUtil();
        alipayUtil.init(this);
        req = new PayReq();
        broadcase =new  mBroadcastReceiver();
        IntentFilter filter =new IntentFilter();
        filter.addAction("PAY_CODE");
        registerReceiver(broadcase,filter);
        if(!StringUtil.isNull(getIntent().getStringExtra("type"))){
            type=getIntent().getStringExtra("type");
        }
    }

    /**
     * The title bar's back button, the recharge button and both payment rows all route to onClick.
     */
    private void initView(){
        mytitleview = (TitleView)findViewById(R.id.my_titleview);
        moneyEdit=(EditText)findViewById(R.id.moneyEdit);
        weixinPayRl=(RelativeLayout)findViewById(R.id.weixinPayRl);
        alipayPayRl=(RelativeLayout)findViewById(R.id.alipayPayRl);
        rechargeText=(TextView)findViewById(R.id.rechargeText);
        alipayText=(TextView)findViewById(R.id.alipayText);
        weixinText=(TextView)findViewById(R.id.weixinText);
        mytitleview.setLeftBtnClickListener(this);
        rechargeText.setOnClickListener(this);
        weixinPayRl.setOnClickListener(this);
        alipayPayRl.setOnClickListener(this);
        // The watcher collapses leading zeros as the user types; see mTextWatcher.
        moneyEdit.addTextChangedListener(new mTextWatcher());
    }

    @Override
    public void loadData(String mark) {
        // The amount is the trimmed text of moneyEdit, which onClick has already checked to be
        // non-empty and non-zero; pay_type carries rechargeType, "1" for Alipay or "2" for WeChat.
        if(mark.equals(ACTION_RECHARGEORDER)){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("recharge_amount", moneyEdit.getText().toString().trim());
            //支付类型1支付宝 2微信
            map.put("pay_type", rechargeType);
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/gen_rechargeorder.do", ACTION_RECHARGEORDER, map);
        }else if(mark.equals(ACTION_UPDATE_RECHARGEORDER)){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // optToken is set only after a successful ACTION_RECHARGEORDER reply and is null
            // before that.
            map.put("opt_token",optToken);
            map.put("result","1");
            map.put("pay_way_type",rechargeType);
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/update_rechargeorder.do", ACTION_UPDATE_RECHARGEORDER, map);
        }
    }

    @Override
    public void onClick(View v) {
        // The WeChat client check runs on every click, including clicks that do not need it.
        boolean wxAPP = WechatPayUtil.isWxAPP(msgApi);
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
            case R.id.weixinPayRl:
                // Selecting WeChat only swaps the radio images and warns if the client is missing;
                // it does not start a payment.
                rechargeType="2";
                weixinText.setBackgroundResource(R.mipmap.input_radio);
                alipayText.setBackgroundResource(R.mipmap.input_check);
                if(!wxAPP){
                    ToastUtils.showTextToast(this, "未安装微信客户端或者微信版本太低");
                }

                break;
            case R.id.alipayPayRl:
                rechargeType="1";
                weixinText.setBackgroundResource(R.mipmap.input_check);
                alipayText.setBackgroundResource(R.mipmap.input_radio);
                // rechargeAfterCheck is false on this path, so the check result can only show a
                // warning and never creates an order.
                checkAlipay();
                break;
            case R.id.rechargeText:
                if(StringUtil.isNull(moneyEdit.getText().toString().trim())){
                    ToastUtils.showTextToast(this, "充值金额不能为空");
                }else if(isZeroAmount(moneyEdit.getText().toString().trim())){
                    ToastUtils.showTextToast(this, "充值金额不能为0");
                }else{
                    if(rechargeType.equals("2")){
                        LogUtil.e("","=wxAPP=="+wxAPP);
                        if(wxAPP){
                            // The order is requested only when validationToken returns true for
                            // this mark.
                            if (validationToken(ACTION_RECHARGEORDER)) {
                                loadData(ACTION_RECHARGEORDER);
                            }
                        }else{
                            ToastUtils.showTextToast(this, "未安装微信客户端或者微信版本太低");
                        }
                    }else{
                        // For Alipay the order is not requested yet; this flag makes the message 2
                        // branch of mHandler call loadData once the account check reports success.
                        rechargeAfterCheck = true;
                        checkAlipay();
                    }
                }
                break;
        }
    }

    //点击充值后等待支付宝检查结果再下单
    private boolean rechargeAfterCheck;

    /**
     * Returns true when the text parses to zero, for example "0" or "0.00", or when it cannot be
     * parsed as a double, so both count as invalid amounts.
     */
    private static boolean isZeroAmount(String s) {
        try {
            return Double.parseDouble(s) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
/**
 * 支付宝支付
 */
    public void alipay(String goods_name,String order_no,String price,String commodity_description,String payUrl){
        String orderInfo =alipayUtil.getOrderInfo(goods_name, commodity_description, price,
                order_no,payUrl);
        // 对订单做RSA 签名
        String sign =alipayUtil.sign(orderInfo);
        // If UTF-8 encoding is unavailable, the raw signature is used as it is.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // payInfo has the form orderInfo&sign="<encoded signature>"&<sign type>.
        final String payInfo=orderInfo + "&sign=\"" + sign + "\"&"
                +alipayUtil.getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The raw result string is posted to mHandler as message 1 so that it is parsed
                // and shown on the main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs PayTask.checkAccountIfExist on a new thread and posts the boolean to mHandler as
     * message 2; each call starts its own thread, so repeated taps each produce a result message.
     */
    public  void checkAlipay(){
        Runnable checkRunnable =new Runnable() {
            @Override public void run() {
                PayTask payTask = new PayTask(RechargeActivity.this);
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start(); }

    /**
     * Created during construction on the main thread, so it uses that thread's looper and both
     * payment callbacks update views and start activities on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" counts as success: with type "1" MyPublishActivity is opened
                    // and this screen stays open, otherwise the screen closes. "8000" shows a
                    // pending message, and any other value shows a failure message.
                    String resultStatus = payResult.getResultStatus();  if (TextUtils.equals(resultStatus, "9000")) {
                        if (type.equals("1")) {
                            Intent intent =new Intent(RechargeActivity.this, MyPublishActivity.class);
                            startActivity(intent);
                        }else{
                            finish();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（ 小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showTextToast(RechargeActivity.this,
                                    "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.showTextToast(RechargeActivity.this, "支付失败");
                        }
                    } break; }
                case 2: {
                    // The result is stored in the static isAlipay, which every instance of this
                    // activity shares.
                    isAlipay = (boolean) msg.obj;
                    if(!isAlipay){
                        ToastUtils.showTextToast(RechargeActivity.this,getResources().getString(R.string.no_alipay));
                    }else if(rechargeAfterCheck && validationToken(ACTION_RECHARGEORDER)){
                        loadData(ACTION_RECHARGEORDER);
                    }
                    // Cleared whether or not an order was placed, so the next order needs another
                    // tap on the recharge button.
                    rechargeAfterCheck = false;

                    break; }

                default:
                    break;
                    }
        }
    };

    @Override
    public void onAfterUIRun(ExchangeBean response) {
        super.onAfterUIRun(response);
        // Replies with a negative status or empty content are ignored; a code other than 1 shows
        // the server message.
        if (response.getStatus() >= 0
                && response.getCallBackContent() != null
                && !response.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(response
                    .getCallBackContent());
            if (bean.getCode() == 1) {
                if (response.getAction().equals(ACTION_RECHARGEORDER)) {
                    HashMap<String, String> map = DataUtils.parseDatas(response.getCallBackContent(),
                            new String[]{"notify_url", "prepayId", "order_no", "partner_id", "noncestr","timestamp","sign",
                                    "package_value",
                                    "partner_key",
                                    "app_secret",
                                    "app_key",
                                    "public_key",
                                    "private_key",
                                    "app_id",
                                    "partner",
                                    "opt_token",
                                    "order_no"});
                    // optToken and the order number are kept from every successful create reply,
                    // whichever payment type follows.
                    optToken=map.get("opt_token");
                    payBean.setOut_trade_no(map.get("order_no"));
                    // rechargeType is read when the reply arrives, so switching the payment row
                    // while the request is in flight changes which branch runs.
                    if(rechargeType.equals("2")){
                        payBean.setPartnerid(map.get("partner_id"));
                        payBean.setPackages(map.get("package_value"));
                        payBean.setPrepayid(map.get("prepayId"));
                        payBean.setNoncestr(map.get("noncestr"));
                        payBean.setSign(map.get("sign"));
                        payBean.setOut_trade_no(map.get("order_no"));
                        payBean.setTimestamp(map.get("timestamp"));
                        payBean.setAppid(map.get("app_id"));
                        // genPayReq fills req from payBean and sends it through msgApi; the
                        // outcome comes back as the "PAY_CODE" broadcast.
                        WechatPayUtil.genPayReq(payBean, msgApi, req);
                    }else{
                        // For Alipay the order is signed on the device using the amount still in
                        // moneyEdit and the notify_url from the reply.
                        alipay("充值",payBean.getOut_trade_no(),moneyEdit.getText().toString().trim(),"匠多宝消费充值",map.get("notify_url"));
                    }
                }else if(response.getAction().equals(ACTION_UPDATE_RECHARGEORDER)){
                    ToastUtils.showTextToast(this, bean.getMsg());
                    finish();
                }
            } else {
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }
    /**
     * Releases the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcase);
    }
    /**
     * 接受微信支付结果
     *
     */
    public class mBroadcastReceiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PAY_CODE")) {
                // A missing errCode defaults to 0 and so counts as success; codes other than 0, -1
                // and -2 show no message and leave the screen open.
                int errCode= intent.getIntExtra("errCode",0);
                if(errCode==0){
                    ToastUtils.showTextToast(RechargeActivity.this, "支付成功");
                }else if(errCode==-1){
                    ToastUtils.showTextToast(RechargeActivity.this, "支付错误");
                }else if(errCode==-2){
                    ToastUtils.showTextToast(RechargeActivity.this, "取消支付");
                }
                // Success behaves as it does on the Alipay path: with type "1" MyPublishActivity
                // is started, otherwise the screen finishes.
                if(errCode==0 && type.equals("1")){
                    Intent intent2 =new Intent(RechargeActivity.this, MyPublishActivity.class);
                    startActivity(intent2);
                }else if(errCode==0){
                    finish();
                }
            }

        }

    }
    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Text of two or more characters that starts with "0" but not "0." is replaced by "0",
            // so "05" becomes "0". The setText call re-enters this method, but "0" has one
            // character, so the recursion stops there. The cursor is then moved to the end of the
            // text.
            if (!TextUtils.isEmpty(str) && str.length() >= 2) {
                if (str.startsWith("0") && !str.startsWith("0.")) {
                    moneyEdit.setText("0");
                    moneyEdit.setSelection(moneyEdit.getText().toString().length());
                }
            }
        }

    }
}
