/*
 * First step of password reset: loads a captcha image for a generated random key, then sends the
 * typed phone number, that same key and the typed code to the server. The key ties the image to
 * the check, so randomstr is shared by the image URL and the request and is replaced whenever the
 * image is tapped. On a successful reply, the opt_token from the response and the phone number are
 * passed to PhoneCodeActivity; failures show the server's message.
 */
package com.lanlalor.djwplatform.activity.me.resetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class PictureCodeActivity extends BaseActivity implements View.OnClickListener {

    private TitleView myTitleview;
    private ImageView code_img;
    private TextView nextText;
    private ClearEditText phone_edit;
    private EditText code_edit;

    /**
     * Current captcha key: 14 characters of "yyyyMMddhhmmss" time plus 8 random characters, 22 in
     * all. The image on screen was requested with this value.
     */
    private String randomstr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_code);
        initView();
        initListener();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
        randomstr = df.format(new Date())+getRandomString(8);// new Date()为获取当前系统时间
        // The key goes in the query string so the server can pair the image it draws with the
        // later checkcode request.
        ImageLoader.getInstance().displayImage( "http://203.0.113.10:8080/esp/ValidCodeImageController.do" +"?gen&random_key="+randomstr,code_img);
    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        code_img = (ImageView) findViewById(R.id.code_img);
        nextText = (TextView) findViewById(R.id.next_text);
        phone_edit = (ClearEditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextText.setOnClickListener(this);
        code_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_text:
                String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入注册的手机号码");
                    return;
                }
                // Only the length is checked, so any 11-character entry passes, whether or not it
                // is all digits.
                if(phone.length() != 11){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入正确格的式手机号码");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入验证码");
                    return;
                }
                HashMap<String,String> map = new HashMap<>();
                map.put("mobile",phone);
                // Must be the same key that was used to fetch the image now on screen.
                map.put("random_key",randomstr);
                map.put("check_valid_code",code);
                goHttp("http://203.0.113.10:8080/esp/api/v1/resetpwd/checkcode.do","1",map);
                break;
            case R.id.code_img:
                // Tapping the image makes a new key and reloads, so a code typed for the previous
                // image would be checked against the new key.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
                randomstr = df.format(new Date())+getRandomString(8);// new Date()为获取当前系统时间
                ImageLoader.getInstance().displayImage( "http://203.0.113.10:8080/esp/ValidCodeImageController.do" +"?gen&random_key="+randomstr,code_img);
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getStatus() < 0)
            return;
        if (exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals(""))
            return;

        // Only tag "1" is used on this screen.
        if(exchangeBean.getAction().equals("1")){
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if(bean.getCode() == 1){
                HashMap<String, String> datas = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[] { "opt_token" });
                Intent intent = new Intent(this,PhoneCodeActivity.class);
                intent.putExtra("opt_token",datas.get("opt_token"));
                // The phone number is read from the field when the reply arrives, not taken from
                // the value that was sent.
                intent.putExtra("phone",phone_edit.getText().toString().trim());
                startActivity(intent);
            }else{
                ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
            }
        }
    }

    /** 生成随机字符串 */
    public String getRandomString(int length) {
        // 定义一个字符串（A-Z，a-z，0-9）即62位；
        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // 由Random生成随机数
        StringBuffer sb = new StringBuffer();
        // A new Random is created on each call. Each of the length picks is uniform over the 62
        // characters, and a length of 0 or less yields an empty string.
        Random random = new Random();
        // 长度为几就循环几次
        int x = 0;
        while(x < length){
                // 从62个的数字或字母中选择
                int index = random.nextInt(str.length());
                // 将应得的随机字符添加到sb中
                sb.append(str.charAt(index));
                x++;
        }
        // 将sb转换为字符串并将其返回
        return sb.toString();
    }
}
