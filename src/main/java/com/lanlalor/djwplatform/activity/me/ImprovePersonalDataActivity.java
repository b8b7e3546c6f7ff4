/*
 * Collects a head image, nickname and sex and sends them to the server as the member's profile.
 * The photo comes back from PhotoAlbumActivity into imgPath. The complete button first fetches an
 * upload token (action "1"); a background thread then uploads the image under filename, and a
 * successful upload triggers the completeinfo request (action "2"). That response updates the
 * cached user profile. When type is not "1", the identity and token values from the intent's
 * "data" map are also stored. MainActivity then reopens with flag "2", and the back key is
 * swallowed throughout.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.utils.UploadUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class ImprovePersonalDataActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private TitleView myTitleview;
    private ImageView userHeadImg;
    private RadioButton manRbtn;
    private RadioButton womanRbtn;
    private TextView completeText;
    private EditText nickname_edit;
    /**
     * Local path of the chosen photo; it stays null until onActivityResult stores one, and the
     * complete button refuses to proceed while it is empty.
     */
    private String imgPath;
    private IdentifiedPopWindow identifiedPopWindow;
    /**
     * Defaults to "1" and is set to "1" or "2" by the radio buttons; it is sent as-is in the
     * completeinfo request.
     */
    private String sex = "1";
    /**
     * Built once per activity instance, so a retried upload reuses the same key. The same name is
     * sent as head_img_url, linking the profile to the uploaded object.
     */
    private String filename = "register_head_" + System.currentTimeMillis() + ".jpg";
    /**
     * Compared with equals after the save, so the intent must carry it. "1" updates only the
     * profile fields; any other value also stores the session fields from map.
     */
    private String type;
    private String token;
    /**
     * Caller-supplied data; it provides the access token for every request here and, when type is
     * not "1", the session values stored after saving.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_personal_data);
        initView();
        initListener();

        type = getIntent().getStringExtra("type");
        // The intent must carry a "data" extra; otherwise map is null and the next line throws.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        token = map.get("access_token");

        identifiedPopWindow = new IdentifiedPopWindow(this,this);

    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        userHeadImg = (ImageView) findViewById(R.id.user_head_img);
        manRbtn = (RadioButton) findViewById(R.id.man_rbtn);
        womanRbtn = (RadioButton) findViewById(R.id.woman_rbtn);
        completeText = (TextView) findViewById(R.id.complete_text);
        nickname_edit = (EditText) findViewById(R.id.nickname_edit);
    }

    private void initListener() {
        myTitleview.setLeftBtnBg(0);
        completeText.setOnClickListener(this);
        userHeadImg.setOnClickListener(this);
        manRbtn.setOnCheckedChangeListener(this);
        womanRbtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_img:
                Intent intent = new Intent(this, PhotoAlbumActivity.class);
                // Request code 1 is matched in onActivityResult, which also expects result code 2
                // and a "photo" extra.
                intent.putExtra("type", 1);
                intent.putExtra("zoom_type", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.complete_text:
                String nickname = nickname_edit.getText().toString().trim();
                if (TextUtils.isEmpty(imgPath)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请选择头像");
                    return;
                }
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入昵称");
                    return;
                }
                // Only fetches an upload token; the profile is saved later, after the upload
                // finishes.
                loadData("upload");
                break;
            case R.id.confirm_text:
                identifiedPopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals("COMPLETEINFO")) {
            HashMap<String,String> map = new HashMap<>();
            // Sends filename rather than imgPath, so the server gets the uploaded key, not the
            // local path.
            map.put("access_token",token);
            map.put("head_img_url",filename);
            // The nickname is read at this point, so edits made while the upload was running are
            // what gets sent.
            map.put("nick_name",nickname_edit.getText().toString().trim());
            map.put("sex",sex);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/completeinfo.do","2",map);
        } else if (mark.equals("upload")) {
            HashMap<String,String> map = new HashMap<>();
            map.put("access_token",token);
            // The response returns with action "1" and carries "upload_token".
            goHttp("http://203.0.113.10:8080/esp/api/v1/qiniu/get_uploadtoken.do","1",map);
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if(exchangeBean.getStatus()>=0&&exchangeBean.getCallBackContent()!=null&&!exchangeBean.getCallBackContent().equals("")){

            ReturnBean r = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if(r.getCode() == 1){
                if (exchangeBean.getAction().equals("1")) {
                    // Final so the anonymous thread and completion handler can read the token.
                    final HashMap<String,String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[]{"upload_token"});
                    // The upload runs on a new thread, sending the image at imgPath under the key
                    // filename.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            UploadUtils.init();
                            UploadUtils.upload(imgPath, filename, map.get("upload_token"), new UpCompletionHandler() {

                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // On success the profile request follows and the local image
                                    // file is deleted. On failure nothing is retried; pressing
                                    // complete again fetches a new token.
                                    if(info.isOK()){
                                        loadData("COMPLETEINFO");
                                        File f = new File(imgPath);
                                        f.delete();
                                    }else{
                                        ToastUtils.showTextToast(getApplicationContext(),"头像上传失败");
                                    }
                                }
                            }, null);
                        };
                    }.start();
                } else if (exchangeBean.getAction().equals("2")) {
                    ToastUtils.showTextToast(this, r.getMsg());
                    // This local map holds the response fields, while this.map below is the
                    // intent's data map.
                    HashMap<String,String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[]{"headImageUrl","member_name","is_complete"});
                    // For type "1" only the three profile fields change. Otherwise the member id,
                    // phone, push key, password, message count and tokens from the intent are
                    // stored as well.
                    if (type.equals("1")) {
                        UserInfoBean.getInstance().setNickName(this,map.get("member_name"));
                        UserInfoBean.getInstance().setHeadUrl(this, map.get("headImageUrl"));
                        UserInfoBean.getInstance().setIs_complete(this, map.get("is_complete"));
                    } else {
                        UserInfoBean.getInstance().setId(this,this.map.get("member_id"));
                        UserInfoBean.getInstance().setPhone(this,this.map.get("phone"));
                        UserInfoBean.getInstance().setPush_key(this,this.map.get("push_key"));
                        UserInfoBean.getInstance().setPassword(this,this.map.get("password"));
                        UserInfoBean.getInstance().setMsgCount(this, this.map.get("sumMsgCount"));

                        UserInfoBean.getInstance().setNickName(this,map.get("member_name"));
                        UserInfoBean.getInstance().setHeadUrl(this, map.get("headImageUrl"));
                        UserInfoBean.getInstance().setIs_complete(this, map.get("is_complete"));


                        UserInfoBean.getInstance().setAccess_token(this,this.map.get("access_token"));
                        UserInfoBean.getInstance().setRefresh_token(this,this.map.get("refresh_token"));
                        UserInfoBean.getInstance().setExpires_in(this,StringUtil.stringToInt(this.map.get("expires_in")));
                        DJWApplication.getInstance().setJpushAlias();
                    }
                    Intent intent = new Intent(this,MainActivity.class);
                    // CLEAR_TOP drops any activities above an existing MainActivity in the back
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag","2");
                    startActivity(intent);
                    ImprovePersonalDataActivity.this.finish();
                }
            }else{
                ToastUtils.showTextToast(this,r.getMsg());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.man_rbtn:
                // Acts only when a button becomes checked, so the other button's unchecking
                // callback does not overwrite the value.
                if (isChecked) {
                    sex = "1";
                }
                break;
            case R.id.woman_rbtn:
                if (isChecked) {
                    sex = "2";
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1, result code 2 and an intent is used; a cancelled pick
        // leaves the previous image and imgPath unchanged.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            String photo = data.getStringExtra("photo");
            if (photo != null) {
                imgPath = photo;
                // Memory caching is off, and the bitmap is drawn with rounded corners of radius
                // 180.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.head_l)
                        .showImageForEmptyUri(R.mipmap.head_l)
                        .showImageOnFail(R.mipmap.head_l)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(false).considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(180)).build();
                // The local path is wrapped into a file URI so the image loader reads it from
                // disk.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgPath), userHeadImg, options);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's own back handling, so the
        // back key does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
