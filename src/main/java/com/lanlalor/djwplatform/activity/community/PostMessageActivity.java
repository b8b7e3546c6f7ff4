/*
 * Composes a community post of text, emoji and up to nine picked images, then submits it for the
 * theme id passed in the intent. With images, submitting first asks for an upload token (action
 * "1"). onAfterUIRun hands that token to uploadimg, and a background thread uploads each image
 * under a generated name. When every upload has succeeded, loadData("ADD_POST") sends the text and
 * the names as a JSON array (action "2"). A successful reply sets RESULT_OK and closes the screen.
 * Without images the token and upload steps are skipped. imgList is shared with PostMessageAdapter
 * and kept across recreation through the saved state.
 */
package com.lanlalor.djwplatform.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.easeui.bean.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseChatMenu;
import com.easemob.easeui.widget.EaseEmojiconPagerView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.adapter.community.PostMessageAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.UploadUtils;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.NonScrollGriwView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 发帖（留言）
 */
public class PostMessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backRl,photoRl,expressionRl;
    private TextView postText,emotion_text;
    private NonScrollGriwView imgGrid;
    private EaseChatMenu ease_chat_menu;
    private EditText postContentEdit;
    private PostMessageAdapter postMsgAdapter;
    /**
     * Local paths of the picked images. The adapter shows this same list, so edits here need
     * notifyDataSetChanged.
     */
    private ArrayList<String> imgList;
    private InputMethodManager inputManager;
    private String id;
    /**
     * Rebuilt on each ADD_POST from updatafilename. It is the value sent as photos.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message);
        backRl= (RelativeLayout) findViewById(R.id.back_rl);
        postText= (TextView) findViewById(R.id.post_text);
        imgGrid= (NonScrollGriwView) findViewById(R.id.img_grid);
        photoRl= (RelativeLayout) findViewById(R.id.photo_rl);
        expressionRl= (RelativeLayout) findViewById(R.id.expression_rl);
        postContentEdit= (EditText) findViewById(R.id.post_content_edit);
        ease_chat_menu= (EaseChatMenu) findViewById(R.id.ease_chat_menu);
        emotion_text= (TextView) findViewById(R.id.emotion_text);
        ScrollView scroller = (ScrollView) findViewById(R.id.score_ll);
        // Lets the scroll view take focus before its children, so touching empty space can pull
        // focus off the text field.
        scroller.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scroller.setFocusable(true);
        scroller.setFocusableInTouchMode(true);
        scroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch to the scroll view, so scrolling still works
                // after focus is moved.
                return false;
            }
        });
        ease_chat_menu.setShowType(0);
        ease_chat_menu.setVisibility(View.GONE);
        Utils.showSoftKeyboard(postContentEdit);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // After recreation the picked images come back from onSaveInstanceState. A missing list
        // falls back to an empty one.
        if (savedInstanceState!=null){
            imgList = savedInstanceState.getStringArrayList("list");
            if (imgList==null){
                imgList=new ArrayList<>();
            }

        }else {
            imgList=new ArrayList<>();
        }
        id=getIntent().getStringExtra("id");
        array=new JSONArray();
        backRl.setOnClickListener(this);
        postText.setOnClickListener(this);
        photoRl.setOnClickListener(this);
        expressionRl.setOnClickListener(this);
        postContentEdit.setOnClickListener(this);
        postMsgAdapter=new PostMessageAdapter(imgList,this);
        imgGrid.setAdapter(postMsgAdapter);

        ease_chat_menu.setEmojiconPagerViewListener(new EaseEmojiconPagerView.EaseEmojiconPagerViewListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                int index = postContentEdit.getSelectionStart();
                Editable edit = postContentEdit.getEditableText();//获取EditText的文字
                // A cursor at the end or an invalid selection appends the emoji; otherwise it is
                // inserted at the cursor.
                if (index < 0 || index >= edit.length()) {
                    edit.append(EaseSmileUtils.getSmiledText(PostMessageActivity.this, emojicon.getEmojiText()));
                } else {
                    edit.insert(index, EaseSmileUtils.getSmiledText(PostMessageActivity.this, emojicon.getEmojiText()));
                }
            }

            @Override
            public void onDeleteImageClicked() {
                if (!TextUtils.isEmpty(postContentEdit.getText())) {
                    // Sends a delete key event so the field removes the character before the
                    // cursor, as the backspace key would. Nothing is sent when the field is empty.
                    KeyEvent event = new KeyEvent(0,0,0,KeyEvent.KEYCODE_DEL,0,0,0,0,KeyEvent.KEYCODE_ENDCALL);
                    postContentEdit.dispatchKeyEvent(event);
                }

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("list",imgList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_rl){
            finish();
        }else if (v.getId()==R.id.post_text){
            // Whitespace-only content is rejected before any dialog or request starts.
            if (TextUtils.isEmpty(postContentEdit.getText().toString().trim())) {
                ToastUtils.showTextToast(getApplicationContext(), "内容不能为空");
                return;
            }
            showDialog();
            if (imgList.size()>0){
                loadData("upload");
            }else {
                // Old names are cleared so a post without images sends no photos field.
                updatafilename.clear();
                loadData("ADD_POST");
            }
        }else if (v.getId()==R.id.photo_rl){
            ease_chat_menu.setVisibility(View.GONE);
            Intent intent=new Intent(this, PhotoAlbumActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("paths", imgList);
            startActivityForResult(intent, 1);
        }else if (v.getId()==R.id.expression_rl){
            ease_chat_menu.setVisibility(View.VISIBLE);
            postContentEdit.requestFocus();
            hideKeyboard();
        }else if (v.getId()==R.id.post_img){
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("paths", imgList);
            startActivityForResult(intent, 1);
        }else if (v.getId()==R.id.delete_rl){
            // The delete button's tag is the image's index in imgList.
            int position= (int) v.getTag();
            imgList.remove(position);
            postMsgAdapter.notifyDataSetChanged();
        }else if (v.getId()==R.id.emotion_text){
            if (ease_chat_menu.getVisibility()==View.GONE){
            }
        }else if (v.getId()==R.id.post_content_edit){
            ease_chat_menu.setVisibility(View.GONE);
            postContentEdit.requestFocus();
        }
    }
    /**
     * Non-null while an upload round is running, so a second token reply cannot start another
     * thread. onAfterUIRun resets it to null.
     */
    private Thread mThread;
    /**
     * Counts successful uploads only. ADD_POST is sent when it reaches imgList.size().
     */
    private int uploadnum=0;
    /**
     * Server-side names of the images, in imgList order. They are filled by uploadimg and read by
     * loadData("ADD_POST").
     */
    private ArrayList<String> updatafilename=new ArrayList<String>();
    private void uploadimg(final HashMap<String, String> map) {
        showDialog();
        if (mThread==null){
            mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    UploadUtils.init();
                    uploadnum = 0;
                    updatafilename.clear();
                    for (int i = 0; i < imgList.size(); i++) {
                        // the index keeps names unique when several images share one millisecond
                        final String upload_filename = "add_post_" + System.currentTimeMillis() + "_" + i + ".jpg";
                        updatafilename.add(upload_filename);
                        // Every upload uses the token parsed from the action "1" reply. The
                        // handler is called once for each image.
                        UploadUtils.upload(imgList.get(i), upload_filename, map.get("upload_token"), new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                if (responseInfo.isOK()) {
                                    uploadnum++;
                                    // Fires once, when the last image has succeeded. For example,
                                    // with three images the third success calls ADD_POST.
                                    if (uploadnum == imgList.size()) {
                                        loadData("ADD_POST");
                                    }
                                } else {
                                    // Any failed upload closes the dialog and shows a toast;
                                    // ADD_POST is not sent unless every upload succeeds.
                                    dissmissDialog();
                                    ToastUtils.showTextToast(getApplicationContext(), "图片上传失败");
                                }
                            }
                        }, null
                        );
                    }
                }
            };
            mThread.start();
        }
    }

    @Override
    public void loadData(String type) {
        super.loadData(type);
        if (type.equals("ADD_POST")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            map.put("theme_Id", id);
            map.put("content", postContentEdit.getText().toString().trim());
            array = new JSONArray();
            // photos is written on each pass, so its final value holds every name. It is left out
            // when there are no names.
            if (updatafilename.size() > 0) {
                for (int i = 0; i < updatafilename.size(); i++) {
                    try {
                        array.put(i, updatafilename.get(i));
                        map.put("photos", array.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Action "2" marks the post submission in onAfterUIRun.
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/addPost.do", "2", map);
        }else if (type.equals("upload")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            // Action "1" marks the token request, whose reply starts the uploads.
            goHttp("http://203.0.113.10:8080/esp/api/v1/qiniu/get_uploadtoken.do", "1", map);

        }

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Cleared on every reply so a later submit can start a new upload thread.
        mThread=null;
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals("1")) {
                    // The upload_token field from the reply drives the background upload.
                    HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"upload_token"});
                    uploadimg(map);
                } else if (exchangeBean.getAction().equals("2")) {
                    setResult(Activity.RESULT_OK);
                    dissmissDialog();
                    finish();
                }
            } else {
                dissmissDialog();
                ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 returns a single path in "photo", which is added as it is.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                String photo = data.getStringExtra("photo");
                if (photo != null) {
                    imgList.add(photo);
                    postMsgAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("selectlist");
                if (list != null) {
                    // A selection of more than nine is rejected as a whole. Otherwise paths
                    // already in imgList are skipped, so nothing is added twice.
                    if (list.size() > 9) {
                        ToastUtils.showTextToast(getApplicationContext(), "最多只能选择9张图片");
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (!imgList.contains(list.get(i))){
                                imgList.add(list.get(i));
                            }
                            postMsgAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not the hidden state and a
        // view currently has focus to take the window token from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // Closes the progress dialog opened on submit, so the screen is usable again after a
        // network failure.
        dissmissDialog();
    }
}
