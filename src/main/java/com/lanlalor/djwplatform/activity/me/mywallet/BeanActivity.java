/*
 * Shows the user's bean balance, its usage description and the bean transaction log in a list
 * whose header holds the balance. On start, initView wires the views and, after validationToken
 * passes, requests the integral info. onAfterUIRun then fills the balance text, keeps the
 * description for the rule screen, and loads the log rows into mList behind beanAdatper. Tapping
 * the header row opens RuleActivity with the stored description.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.common.view.utils.ListViewUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.my.BeanAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class BeanActivity extends BaseActivity implements View.OnClickListener {

    TitleView mytitleview;

    ListView beanListview;

    RelativeLayout noContentRl;

    TextView numText;

    TextView beanText;

    RelativeLayout beanRl;

    private ArrayList<HashMap<String,String>> mList;

    private BeanAdatper beanAdatper;

    /**
     * Filled from integral_desc in the reply. It stays null until then, so tapping the header
     * before the reply arrives passes null as the content extra.
     */
    private String integralDesc;

    /**
     * One action names both the request and its reply. loadData and onAfterUIRun each act only on
     * this value.
     */
    private String ACTION_GET_INTEGRALINFO = "ACTION_GET_INTEGRALINFO";  //豆流水

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bean_layout);

        initView();
        mList = new ArrayList<HashMap<String, String>>();
        // onAfterUIRun fills mList and notifies beanAdatper, so both must be set by the time a
        // reply is handled. Here they are created only after initView has already sent the
        // request.
        beanAdatper = new BeanAdatper(this,mList);
        beanListview.setAdapter(beanAdatper);
        ListViewUtils listViewUtils = new ListViewUtils();
        // Sizes the ListView to the rows it holds right now. This runs before any reply has filled
        // mList.
        listViewUtils.setListViewHeightBasedOnChildren(beanListview);
    }

    private void initView() {
        mytitleview = (TitleView)this.findViewById(R.id.my_titleview);
        beanListview = (ListView)this.findViewById(R.id.beanListview);
        noContentRl = (RelativeLayout)this.findViewById(R.id.noContentRl);
        // The balance and the entry to the rule screen live in a header row, not in the main
        // layout. That is why their views are looked up on headView.
        View headView = LayoutInflater.from(this).inflate(R.layout.bean_head_item,null);
        numText = (TextView)headView.findViewById(R.id.numText);
        beanText = (TextView)headView.findViewById(R.id.beanText);
        beanRl = (RelativeLayout)headView.findViewById(R.id.beanRl);
        // The header is added here, before onCreate calls setAdapter. On older platform versions,
        // addHeaderView must precede setAdapter.
        beanListview.addHeaderView(headView);
        beanRl.setOnClickListener(this);

        mytitleview.setLeftBtnClickListener(this);
        // The data load starts inside view setup, so the request is made only if validationToken
        // accepts this action.
        if(validationToken(ACTION_GET_INTEGRALINFO)) {
            loadData(ACTION_GET_INTEGRALINFO);
        }
    }

    @Override
    public void loadData(String data) {
        if (data.equals(ACTION_GET_INTEGRALINFO)) {
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // The only request this screen makes. It sends just the access token and carries
            // ACTION_GET_INTEGRALINFO as its action, which onAfterUIRun matches.
            goHttp("http://203.0.113.10:8080/esp/api/v1/wallet/get_integralinfo.do", ACTION_GET_INTEGRALINFO, argsMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.beanRl:
                Intent intent=new Intent(this, RuleActivity.class);
                intent.putExtra("title","大家豆使用说明");
                // Passes whatever integral_desc the last reply held.
                intent.putExtra("content",integralDesc);
                startActivity(intent);
                break;
            default:break;
        }
    }

    /**
     * Requires a non-negative status, a non-empty body and code 1. Any other code shows the server
     * message as a toast.
     */
    @Override
    public void onAfterUIRun(ExchangeBean data) {
        super.onAfterUIRun(data);
        if (data.getStatus() >= 0) {
            if (data.getCallBackContent() != null && !data.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(data.getCallBackContent());
                if (bean.getCode() == 1) {
                    if (data.getAction().equals(ACTION_GET_INTEGRALINFO)) {
                       // Reads both top-level values from the same body that parseList reads
                       // integral_logs from.
                       HashMap<String,String> map =  DataUtils.parseDatas(data.getCallBackContent(),
                                                    new String[]{"integral_desc","integral_count"});
                        numText.setText(map.get("integral_count"));
                        integralDesc=map.get("integral_desc");
                        DataUtils.parseList(mList,"integral_logs",data.getCallBackContent(),
                                new String[]{"integralValue","integralStatus","bizName","bizCode","id","logStatus"});
                        // The empty panel depends only on the log rows. A reply with a balance but
                        // no integral_logs entries still shows it, while the header keeps the
                        // balance.
                        if(mList.size()==0){
                            noContentRl.setVisibility(View.VISIBLE);
                        }else{
                            noContentRl.setVisibility(View.GONE);
                        }
                        beanAdatper.notifyDataSetChanged();
                    }
                }else {
                    ToastUtils.showTextToast(this,bean.getMsg());
                }
            }
        }
    }
}
