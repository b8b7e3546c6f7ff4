/*
 * Shows a paged list of community posts, limited to the member id from the intent when one is
 * given, and loads more pages as the user scrolls. onCreate wires the list, footer and listeners,
 * then starts a refresh. onRefresh resets paging and getData sends the request tagged "1".
 * onAfterUIRun merges the reply into dataList, which PostAdapter reads by reference, and either
 * advances page or sets isEnd. An idle scroll to the bottom fetches the next page, with isLoading
 * and isEnd as guards. Row taps open the post details, and a RESULT_OK reply from there reloads
 * the list.
 */
package com.lanlalor.djwplatform.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.PostAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.TipsPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 帖子列表
 */
public class MyPostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private TextView title_text;
    private RelativeLayout backRl,moreRl;
    private ListView postListview;
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private SwipeRefreshLayout swipeLayout;
    /**
     * One map per post, with keys such as id, memberId and photos that are read below; the same
     * list object is handed to PostAdapter, so any change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> dataList;
    /**
     * Next page to request. It starts at 1 on every refresh and only moves forward after a full
     * page arrives.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean isEnd = false;
    /**
     * Blocks scroll paging from sending a second request while one is pending; onAfterUIRun and
     * notNetWordCommect both clear it.
     */
    private boolean isLoading = false;
    private PostAdapter postAdapter;
    private MyListViewFooter footerView;
    private TipsPopWindow tipsPopWindow;
    private String type;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        title_text= (TextView) findViewById(R.id.title_text);
        backRl= (RelativeLayout) findViewById(R.id.back_rl);
        moreRl= (RelativeLayout) findViewById(R.id.more_rl);
        postListview= (ListView) findViewById(R.id.post_listview);
        swipeLayout= (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        moreRl.setVisibility(View.GONE);
        noContentRl=(RelativeLayout)findViewById(R.id.noContentRl);
        noNetworkRl=(RelativeLayout)findViewById(R.id.noNetworkRl);
        refreshText=(TextView)findViewById(R.id.refreshText);
        swipeLayout.setColorSchemeResources(R.color.default_blue_color);
        footerView = new MyListViewFooter(this);
        postListview.addFooterView(footerView);
        dataList=new ArrayList<>();
        // imgClickListener goes to the adapter so avatar and photo taps inside a row come back to
        // this activity, identified by view tags.
        postAdapter=new PostAdapter(0,imgClickListener);
        postAdapter.setDataList(dataList);
        postListview.setAdapter(postAdapter);
        tipsPopWindow=new TipsPopWindow(this,this);
        type=getIntent().getStringExtra("type");
        memberId=getIntent().getStringExtra("memberId");
        LogUtil.e("","memberId===="+memberId);
        // "1" selects the own-posts title and "2" the other-member title; any other value leaves
        // the layout's title unchanged.
        if (type.equals("1")){
            title_text.setText(getString(R.string.my_post));
        }else if (type.equals("2")){
            title_text.setText(getString(R.string.ta_post));
        }
        backRl.setOnClickListener(this);
        moreRl.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        postListview.setOnItemClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        postListview.setOnScrollListener(this);
        setDialogIsShow(false);
        // Posted so the spinner is turned on and the first load starts once the layout is
        // attached, rather than during onCreate.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.back_rl){
            finish();
        }else if (v.getId()==R.id.more_rl){
            tipsPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }else if(v.getId()==R.id.confirm_text){
            tipsPopWindow.dismiss();
        }else if (v.getId()==R.id.refreshText){
            swipeLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row reports id -1 through the header/footer wrapper adapter, so tapping the
        // footer opens nothing; any other id is used as the index into dataList.
        if (id!=-1){
            int i= (int) id;
            HashMap<String,String> map=dataList.get(i);
            Intent intent=new Intent(this,PostDetailsActivity.class);
            intent.putExtra("id",map.get("id"));
            // Request code 1 is matched in onActivityResult, where RESULT_OK triggers a full
            // reload.
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and clears isEnd, so a list that had ended can
        // page again.
        isEnd = false;
        page = 1;
        getData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:

                break;
            case SCROLL_STATE_FLING:

                break;
            case SCROLL_STATE_IDLE:
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isEnd && !isLoading) {
                        isLoading = true;
                        setDialogIsShow(false);
                        // Footer state 2 is shown while the next page is in flight; onAfterUIRun
                        // switches it to 4 or 0.
                        footerView.setState(2);
                        getData();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode== Activity.RESULT_OK){
            onRefresh();
        }
    }

    public void getData(){
        HashMap<String, String> map = new HashMap<>();
        // Without memberId the request carries only paging and the access token.
        if (!TextUtils.isEmpty(memberId)){
            map.put("memberId",memberId);
        }

        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
        // Action "1" tags this request so onAfterUIRun can recognise its reply.
        goHttp("http://203.0.113.10:8080/esp/api/v1/community/getPostList.do", "1", map);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        isLoading = false;
        swipeLayout.setRefreshing(false);
        // Only a non-negative status with a non-empty body is parsed; otherwise the spinner and
        // isLoading are still reset above.
        if(exchangeBean.getStatus() >=0 && exchangeBean.getCallBackContent()!=null &&!exchangeBean.getCallBackContent().equals("")){
            ReturnBean bean= DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if(bean.getCode() ==1){
                if(exchangeBean.getAction().equals("1")){
                    HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"postList"});
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (page == 1) {
                        dataList.clear();
                    }
                    DataUtils.parseKeyListDatas(dataList,map.get("postList"));
                    // The list is complete when it holds fewer rows than every page so far would
                    // fill. For example, 10 rows on page 1 give 10 < 10 false, so page becomes 2;
                    // 4 more rows give 14 < 20, so isEnd is set.
                    if (dataList.size()< page * pageSize) {
                        isEnd = true;
                        footerView.setState(4);
                    } else {
                        page++;
                        isEnd = false;
                        footerView.setState(0);
                    }

                    // The empty view depends on the whole list, not on the last page alone.
                    if (dataList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }
                    postAdapter.notifyDataSetChanged();

                }

            }else{
                ToastUtils.showTextToast(getApplicationContext(),bean.getMsg());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a spinner left running when the activity is paused mid-request.
        if (swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        isLoading = false;
        swipeLayout.setRefreshing(false);
        // When rows are already shown, the no-network view is hidden so the existing list stays
        // visible.
        noContentRl.setVisibility(View.GONE);
        if (dataList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener imgClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.user_img){
                // The avatar view's plain tag holds the row position in dataList.
                int position= (int) v.getTag();
                Intent intent=new Intent(MyPostActivity.this,HisInfoActivity.class);
                intent.putExtra("isRecruit","2");
                intent.putExtra("memberId",dataList.get(position).get("memberId"));
                startActivity(intent);
            }else {
                // tag_first holds the index of the tapped photo and tag_second the row. The photo
                // index becomes the starting position in the viewer.
                int parentPosition= (int) v.getTag(R.id.tag_first);
                int position= (int) v.getTag(R.id.tag_second);
                HashMap<String,String> map=dataList.get(position);
                try {
                    // photos is a JSON array of objects, each with a fileUrl. A parse failure is
                    // only printed, and no viewer opens.
                    JSONArray array =new JSONArray(map.get("photos"));
                    ArrayList<String> list=new ArrayList<String>();
                    for (int a=0;a<array.length();a++){
                        String fileUrl=array.optJSONObject(a).optString("fileUrl");
                        list.add(fileUrl);
                    }
                    Intent intent=new Intent(MyPostActivity.this, ImageActivity.class);
                    intent.putStringArrayListExtra("list",list);
                    intent.putExtra("position",parentPosition);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
