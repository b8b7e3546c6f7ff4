/*
 * Shows the broadcast messages stored on the device for one bid, identified by the bids_id and
 * bids_detail_id intent extras, and sends new ones. onCreate fills mList from SQLiteManger and
 * reverses it before giving it to the adapter. The send button checks for non-blank text and a
 * valid token, then loadData posts the text. A successful response saves the sent text to the
 * local database, reloads and reverses mList, and clears the input.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.my.BroadcastAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BroadcastActivity extends BaseActivity implements View.OnClickListener {
    TitleView mytitleview;
    ListView chatlistview;
    EditText inputedit;
    TextView sendtext;
    LinearLayout inputrl;
    RelativeLayout buttomlayout;
    /**
     * Action tag passed to goHttp and compared in onAfterUIRun to recognise this activity's
     * response.
     */
    private String ACTION_SEND_BROADCAST = "send_broadcast";
    private String bids_detail_id = "";
    private String bids_id = "";
    private ArrayList<HashMap<String, String>> mList;
    private SQLiteManger sqLiteManger;
    private BroadcastAdatper broadcastAdatper;
    /**
     * Holds the exact text that was sent, so the success handler stores what went to the server.
     */
    private String sentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_layout);
        initView();
        initListener();
        mList = new ArrayList<>();
        sqLiteManger = new SQLiteManger(this);
        // The list is filled straight from the local database and then reversed, so the adapter
        // shows the rows in the opposite order to the one getBroadcast returns.
        sqLiteManger.getBroadcast(mList, bids_id, bids_detail_id);
        Collections.reverse(mList);
        broadcastAdatper = new BroadcastAdatper(this, mList);
        chatlistview.setAdapter(broadcastAdatper);
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        chatlistview = (ListView) findViewById(R.id.chat_listview);
        inputedit = (EditText) findViewById(R.id.input_edit);
        sendtext = (TextView) findViewById(R.id.send_text);
        inputrl = (LinearLayout) findViewById(R.id.input_rl);
        buttomlayout = (RelativeLayout) findViewById(R.id.buttom_layout);
        // The ids are read in initView, which runs before onCreate queries the database with them.
        bids_detail_id = getIntent().getStringExtra("bids_detail_id");
        bids_id = getIntent().getStringExtra("bids_id");
    }

    private void initListener() {
        mytitleview.setLeftBtnClickListener(this);
        sendtext.setOnClickListener(this);
    }

    @Override
    public void loadData(String s) {
        super.loadData(s);
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        map.put("bids_id", bids_id);
        map.put("bids_detail_id", bids_detail_id);
        // The text is captured when the request is built, not when the response arrives, so edits
        // made in the meantime are not what gets stored.
        sentContent = inputedit.getText().toString();
        map.put("content", sentContent);
        goHttp("http://203.0.113.10:8080/esp/api/v1/bids/send_broadcast.do", ACTION_SEND_BROADCAST, map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_text:
                // Blank or all-space input shows a prompt and sends nothing.
                if (!StringUtil.isNull(inputedit.getText().toString().trim())) {
                    setDialogIsShow(false);
                    if (validationToken(ACTION_SEND_BROADCAST)) {
                        loadData(ACTION_SEND_BROADCAST);
                    }
                } else {
                    ToastUtils.showTextToast(this, "请输入内容");
                }

                break;
            case R.id.left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean msg) {
        super.onAfterUIRun(msg);
        if (msg.getStatus() >= 0) {

            if (msg.getCallBackContent() != null && !msg.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(msg.getCallBackContent());
                if (bean.getCode() == 1) {
                    if (msg.getAction().equals(ACTION_SEND_BROADCAST)) {
                        ToastUtils.showTextToast(this, "发送成功");
                        // The message is saved locally only after the server accepts it, together
                        // with the user's head image URL and the current time in milliseconds as a
                        // string.
                        if (!StringUtil.isNull(sentContent.trim())) {
                            sqLiteManger.addBroadcast(UserInfoBean.getInstance().getHeadUrl(this), bids_id, bids_detail_id, System.currentTimeMillis() + "", sentContent);
                        }
                        // The list is rebuilt from the database rather than added to, so it
                        // matches what is stored, in the same reversed order as onCreate.
                        mList.clear();
                        inputedit.setText("");
                        sqLiteManger.getBroadcast(mList, bids_id, bids_detail_id);
                        Collections.reverse(mList);
                        broadcastAdatper.notifyDataSetChanged();

                    }
                } else {
                    // The server's message is shown only when the code is not 1; a negative status
                    // or an empty body shows nothing.
                    ToastUtils.showTextToast(this, bean.getMsg());
                }
            }
        }
    }
}
