/*
 * Lists banks fetched from the server and returns the chosen one to the caller. initView sends the
 * list request as soon as the views are bound. onAfterUIRun fills bankList in place and refreshes
 * the adapter. A tap puts that row's bankId and bankName into the result intent with RESULT_OK and
 * closes the screen.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.my.SelectBankAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description :请选择银行
 */
public class SelectBankActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    TitleView mytitleview;
    //银行列表
    ListView bankListview;
    /**
     * Holds the same bankList instance that onAfterUIRun fills, so a refresh needs no new adapter.
     */
    private SelectBankAdatper selectBankAdatper;
    //银行卡数据
    private ArrayList<HashMap<String, String>> bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank_layout);
        initView();
        bankList=new ArrayList<HashMap<String, String>>();
        selectBankAdatper=new SelectBankAdatper(this,bankList);
        bankListview.setAdapter(selectBankAdatper);
    }

    private void initView(){
        mytitleview = (TitleView)findViewById(R.id.my_titleview);
        bankListview=(ListView)findViewById(R.id.bankListview);
        mytitleview.setLeftBtnClickListener(this);
        bankListview.setOnItemClickListener(this);
        // The request goes out here, before onCreate builds bankList and the adapter;
        // onAfterUIRun, which fills them, runs when the reply arrives.
        loadData("GET_BANKLIST");
    }

    @Override
    public void loadData(String mark) {
        if(mark.equals("GET_BANKLIST")){
            HashMap<String, String> map = new HashMap<String, String>();
            // The bank list request sends an empty parameter map.
            goHttp("http://203.0.113.10:8080/esp/api/v1/base/get_banklist.do", "GET_BANKLIST", map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean response) {
        super.onAfterUIRun(response);
        // Replies with a negative status or empty content are ignored without a message; a code
        // other than 1 shows the server message.
        if (response.getStatus() >= 0
                && response.getCallBackContent() != null
                && !response.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(response
                    .getCallBackContent());
            if (bean.getCode() == 1) {
                if(response.getAction().equals("GET_BANKLIST")){
                    // parseList fills the shared bankList with the bankId, bankName, bankCode and
                    // icon of each bank_list entry, so notifyDataSetChanged is enough to show
                    // them.
                    DataUtils.parseList(bankList,"bank_list", response.getCallBackContent(), new String[]{"bankId","bankName","bankCode","icon"});
                    selectBankAdatper.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // Only bankId and bankName go back to the caller; bankCode and icon are used only for the
        // list display.
        intent.putExtra("bankId",bankList.get(position).get("bankId"));
        intent.putExtra("bankName", bankList.get(position).get("bankName"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
