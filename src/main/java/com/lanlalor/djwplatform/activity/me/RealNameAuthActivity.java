/*
 * Collects the photos for real-name verification and submits them. The front, back and hand-held
 * photos are each picked in PhotoAlbumActivity and kept in mList, at most one entry per type.
 * Confirming names each file, then asks the server for an upload token. onAfterUIRun hands that
 * token to upLoad, which sends the files from a background thread. Once two uploads succeed, a
 * Handler message sends the cert-apply request with the returned keys. Its success opens
 * RealNameAuthSubActivity, and that screen's result closes this one.
 */
package com.lanlalor.djwplatform.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.UploadUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RealNameAuthActivity extends BaseActivity {
    private TitleView my_titleview;
    private Button confirm_btn;//确认提交
    private String ACTION_RESET_CERTAPPLY = "ACTION_RESET_CERTAPPLY";
    private String ACTION_CERTAPPLY = "ACTION_CERTAPPLY";
    private String ACTION_GET_UPLOADTOKEN = "ACTION_GET_UPLOADTOKEN";

    private RelativeLayout obverse_ll;
    private RelativeLayout reverse_ll;
    private RelativeLayout hodler_ll;
    private ImageView reverse_img;
    private ImageView obverse_img;
    private ImageView hodler_img;
    /**
     * Every picked path is appended here, but mList is what the upload and submit steps read.
     */
    private ArrayList<String> imgList;
    /**
     * obverseUrl, reverseUrl and hodlerUrl are filled with the upload keys in the upload callback,
     * so they stay null until their upload succeeds.
     */
    private String obverseUrl;
    private String reverseUrl;
    private String hodlerUrl;
    private String url = "";
    /**
     * One map per picked photo, with keys "photo" (local path), "type" ("1" front, "2" back, "3"
     * hand-held) and, after confirm is pressed, "name" (the upload key).
     */
    private ArrayList<HashMap<String, String>> mList;
    private EditText codeEdit;
    /**
     * "1" unless the launching intent carries a non-empty "type" extra; it decides whether the
     * title back button also sends the reset request.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_auth_layout);
        my_titleview = (TitleView) findViewById(R.id.my_titleview);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        reverse_img = (ImageView) findViewById(R.id.reverse_img);
        obverse_img = (ImageView) findViewById(R.id.obverse_img);
        hodler_img = (ImageView) findViewById(R.id.hodler_img);
        obverse_ll = (RelativeLayout) findViewById(R.id.obverse_ll);
        reverse_ll = (RelativeLayout) findViewById(R.id.reverse_ll);
        hodler_ll = (RelativeLayout) findViewById(R.id.hodler_ll);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        imgList = new ArrayList<>();
        mList = new ArrayList<>();
        if (!StringUtil.isNull(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        // Stays disabled until onActivityResult sees both a front and a back photo in mList.
        confirm_btn.setEnabled(false);
        obverse_ll.setOnClickListener(new mOnClickListener());
        reverse_ll.setOnClickListener(new mOnClickListener());
        hodler_ll.setOnClickListener(new mOnClickListener());
        confirm_btn.setOnClickListener(new mOnClickListener());
        my_titleview.setLeftBtnClickListener(new mOnClickListener());
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_CERTAPPLY)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            params.put("obverse_img_url", obverseUrl);
            params.put("reverse_img_url", reverseUrl);
            params.put("invite_code", codeEdit.getText().toString().trim());

            goHttp("http://203.0.113.10:8080/esp/api/v1/member/certapply.do", ACTION_CERTAPPLY, params);
        } else if (mark.equals(ACTION_GET_UPLOADTOKEN)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/qiniu/get_uploadtoken.do", ACTION_GET_UPLOADTOKEN, params);
        } else if (mark.equals(ACTION_RESET_CERTAPPLY)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/reset_certapply.do", ACTION_RESET_CERTAPPLY, params);
        }
    }

    /**
     * Successful uploads in the current submit round, reset to 0 each time confirm is pressed.
     */
    int num = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 match the three photo areas; the picker answers with result
        // code 2 and the file path in the "photo" extra.
        if (requestCode == 1 && resultCode == 2) {// 正面照
            if (data != null) {
                String photo = data.getStringExtra("photo");
                if (photo != null) {
                    imgList.add(photo);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("photo", photo);
                    map.put("type", "1");
                    // Drops any earlier photo of the same type before adding, so picking again
                    // replaces the old choice instead of sending both.
                    removeType("1");
                    mList.add(map);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo),
                            obverse_img, getDisplayImageOptions(2));
                }
            }
        } else if (requestCode == 2 && resultCode == 2) {// 反面照
            if (data != null) {
                String photo = data.getStringExtra("photo");
                if (photo != null) {
                    imgList.add(photo);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("photo", photo);
                    map.put("type", "2");
                    removeType("2");
                    mList.add(map);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo),
                            reverse_img, getDisplayImageOptions(2));
                }
            }
        } else if (requestCode == 3 && resultCode == 2) {// 手持照
            if (data != null) {
                String photo = data.getStringExtra("photo");
                if (photo != null) {
                    imgList.add(photo);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("photo", photo);
                    map.put("type", "3");
                    removeType("3");
                    mList.add(map);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo),
                            hodler_img, getDisplayImageOptions(2));
                }
            }
        } else if (requestCode == 4) {
            setResult(20);
            finish();
        }
        // The hand-held photo is not needed to enable submit, only types 1 and 2.
        if (hasType("1") && hasType("2")) {
            confirm_btn.setEnabled(true);
            confirm_btn.setBackgroundResource(R.drawable.btn_blue_select);
            confirm_btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift the indices still to be checked.
     */
    private void removeType(String t) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (t.equals(mList.get(i).get("type"))) {
                mList.remove(i);
            }
        }
    }

    private boolean hasType(String t) {
        for (HashMap<String, String> m : mList) {
            if (t.equals(m.get("type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Message 1 is sent from the upload callback once enough uploads have finished, and it
     * triggers the cert-apply request.
     */
    private class mHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadData(ACTION_CERTAPPLY);
                    break;
            }
        }
    }

    /**
     * 上传
     *
     * @param token
     */
    private void upLoad(final HashMap<String, String> token) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < mList.size(); i++) {
                    final File f = new File(mList.get(i).get("photo"));
                    UploadUtils.init();
                    UploadUtils.upload(f, mList.get(i).get("name"), token.get("upload_token"),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        // Deletes the local photo only after its upload succeeded,
                                        // so a failed upload leaves the file in place.
                                        f.delete();
                                        // 上传成功
                                        for (int i = 0; i < mList.size(); i++) {
                                            // The callback gets only the key, so the matching
                                            // entry is found by comparing key to the "name" set on
                                            // confirm, and its type picks which URL field gets the
                                            // key; any type other than "1" or "2" goes to
                                            // hodlerUrl.
                                            if (mList.get(i).get("name").equals(key)) {
                                                if (mList.get(i).get("type").equals("1")) {
                                                    obverseUrl = key;
                                                } else if (mList.get(i).get("type").equals("2")) {
                                                    reverseUrl = key;
                                                } else {
                                                    hodlerUrl = key;
                                                }
                                            }
                                        }
                                        num++;
                                        // With two photos, num goes 0 → 1 → 2 and the second
                                        // success sends message 1; the request runs only when the
                                        // count is exactly 2.
                                        if (num == 2) {
                                            new mHandler().sendEmptyMessage(1);
                                        }
                                    } else {
                                        // 上传失败
                                        ToastUtils.showTextToast(RealNameAuthActivity.this, info.error);

                                    }
                                }
                            }, null);

                }
            }
        }.start();
    }

    @Override
    public void onAfterUIRun(ExchangeBean eb) {
        super.onAfterUIRun(eb);
        // Ignores responses with a negative status or an empty body; otherwise the "code" field
        // decides between the success branches and showing the server's message.
        if (eb.getStatus() >= 0 && eb.getCallBackContent() != null && !eb.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(eb.getCallBackContent());
            if (bean.getCode() == 1) {
                if (eb.getAction().equals(ACTION_CERTAPPLY)) {
                    ToastUtils.showTextToast(this, bean.getMsg());
                    HashMap<String, String> parseKeyDatas = DataUtils.parseKeyDatas(eb
                            .getCallBackContent());
                    // Stores the returned "confirmStatus" in UserInfoBean before the status screen
                    // opens.
                    UserInfoBean.getInstance().setConfirm_status(this, parseKeyDatas.get("confirmStatus"));//存状态
                    Intent intent = new Intent(this, RealNameAuthSubActivity.class);
                    // Request code 4 lets onActivityResult close this screen when the status
                    // screen returns.
                    startActivityForResult(intent, 4);
                } else if (eb.getAction().equals(ACTION_GET_UPLOADTOKEN)) {
                    HashMap<String, String> parseDatas = DataUtils.parseDatas(eb
                            .getCallBackContent(), new String[]{"upload_token"});
                    // The parsed map's "upload_token" entry is what upLoad reads for every file.
                    upLoad(parseDatas);
                }
            } else {
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    private class mOnClickListener implements View.OnClickListener {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_rl:
                    // With type "1" the back button just closes; otherwise it first sends the
                    // reset request if validationToken allows it.
                    if (type.equals("1")) {
                        finish();
                    } else {
                        if (validationToken(ACTION_RESET_CERTAPPLY))
                            loadData(ACTION_RESET_CERTAPPLY);
                        finish();
                    }
                    break;
                case R.id.obverse_ll:
                    intent = new Intent(RealNameAuthActivity.this, PhotoAlbumActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("zoom_type", 1);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.reverse_ll:
                    intent = new Intent(RealNameAuthActivity.this, PhotoAlbumActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("zoom_type", 1);
                    startActivityForResult(intent, 2);
                    break;
                case R.id.hodler_ll:
                    intent = new Intent(RealNameAuthActivity.this, PhotoAlbumActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("zoom_type", 1);
                    startActivityForResult(intent, 3);
                    break;
                case R.id.confirm_btn://确认提交
                    // Both a front and a back photo must be present before anything is uploaded.
                    if (mList.size() < 2) {
                        ToastUtils.showTextToast(RealNameAuthActivity.this, "请选择图片");
                        return;
                    }
                    num = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        // The addition is numeric before concatenation: with currentTimeMillis() =
                        // 1000 the names are "1000_auth.jpg" and "1001_auth.jpg" for i = 0 and 1.
                        String saveFile = System.currentTimeMillis() + i + "_auth.jpg";
                        mList.get(i).put("name", saveFile);
                    }
                    // The upload itself starts only when the token response arrives in
                    // onAfterUIRun.
                    if (validationToken(ACTION_GET_UPLOADTOKEN))
                        loadData(ACTION_GET_UPLOADTOKEN);
                    break;
                default:
                    break;
            }
        }
    }

}
