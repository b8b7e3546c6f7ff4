/*
 * Lists the user's projects page by page and returns the tapped project to the caller. A
 * pull-to-refresh, a tap on the refresh text, or a successful return from AddProjectActivity sets
 * current_page back to 1 and reloads. Stopping a scroll on the last row requests current_page
 * again until isBottom is set. loadData sends the access token, the page and a page size of 10
 * through goHttp. onAfterUIRun clears the list for page 1, appends the parsed projects, and
 * decides from the list size whether more pages exist.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myproject.AddProjectActivity;
import com.lanlalor.djwplatform.adapter.project.AllProjectAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部项目
 */
public class AllProjectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener {
     private String TAG="AllProjectActivity";
	TitleView mytitleview;
	ListView projectListview;
	private Button addBtn;
	private SwipeRefreshLayout mSwipeLayout;
	private ArrayList<ProjectBean> projectList;
	private AllProjectAdatper mAdatper;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	 private MyListViewFooter footerView;
	/**
	 * Action key given to goHttp and compared in loadData and onAfterUIRun, so the response is
	 * routed back to the project-list branch.
	 */
	public static final String ACTION_MYPROJECTLIST="ACTION_MYPROJECTLIST";
	
	
	 /**
	  * The next page to request; it advances only when a response leaves the list at a full
	  * multiple of ten.
	  */
	 private int current_page =1;
	 /**
	  * Set when a response leaves the list shorter than current_page*10; while it is true, the
	  * scroll handler stops requesting further pages.
	  */
	 private boolean isBottom =false;//是否是滚动到底部
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.all_project_layout);
		initView();
		projectList = new ArrayList<ProjectBean>();
		mAdatper = new AllProjectAdatper(AllProjectActivity.this,"1",projectList);
		projectListview.setAdapter(mAdatper);
		// Posted so that it runs after the layout pass; this way the refresh spinner shows while
		// the first page loads.
		mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                //获取数据
                onRefresh();
            }
        });
	}
	private void initView(){
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		projectListview = (ListView) findViewById(R.id.projectListview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl=(RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl=(RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		addBtn=(Button) findViewById(R.id.addBtn);
		  footerView=new MyListViewFooter(this);
		// The footer takes the row after the last project, so its position equals
		// projectList.size(); its state is set to 2 while a page loads, 0 when more remain and 4
		// at the end.
		projectListview.addFooterView(footerView);
		mSwipeLayout.setOnRefreshListener(this);
		mytitleview.setLeftBtnClickListener(this);
		projectListview.setOnItemClickListener(this);
		refreshText.setOnClickListener(this);
		projectListview.setOnScrollListener(this);
		addBtn.setOnClickListener(this);
	}
	
	@Override
	public void loadData(String action) {
		super.loadData(action);
		if(action.equals(ACTION_MYPROJECTLIST)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token", UserInfoBean.getInstance().getAccess_token(AllProjectActivity.this));
			params.put("page", current_page+"");
			params.put("pageSize", "10");
			
			goHttp("http://203.0.113.1:8080/esp/api/v1/project/myprojectlist.do", ACTION_MYPROJECTLIST, params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshText:
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.addBtn: {
			Intent intent = new Intent(AllProjectActivity.this,
					AddProjectActivity.class);
	    	// Opens the add screen for a result; a RESULT_OK return with request code 1 triggers a
	    	// reload from page 1.
	    	intent.putExtra("flag", "1");
			intent.putExtra("isHistory", "2");
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.left_rl:
			finish();
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> adatper, View view, int position, long id) {
		// A tap on the footer gives a position equal to the list size; such taps are ignored.
		if (position >= projectList.size()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("projectInfo", projectList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onRefresh() {
		setDialogIsShow(false); 
		current_page = 1;
		// The request goes out only when validationToken returns true for this action.
		if (validationToken(ACTION_MYPROJECTLIST)) {
			loadData(ACTION_MYPROJECTLIST);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	  switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
              //滚动到底部
              if (!isBottom && view.getLastVisiblePosition() == (view.getCount() - 1) ) {
            	  setDialogIsShow(false); 
            	  footerView.setState(2);
                  if (validationToken(ACTION_MYPROJECTLIST)) {
          			loadData(ACTION_MYPROJECTLIST);
          		}
              }
              break;
      }
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1&&resultCode==RESULT_OK) {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		}
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		mSwipeLayout.setRefreshing(false);
		// Parsed only for a non-negative status and a non-empty body; any other reply just stops
		// the spinner.
		if (bean.getStatus() >= 0 && bean.getCallBackContent() != null && !bean.getCallBackContent().equals("")) {
         	ReturnBean retuBean = DataUtils.parseReturnData(bean
					.getCallBackContent());
			if (retuBean.getCode() == 1) {
				if (bean.getAction().equals(ACTION_MYPROJECTLIST)) {
					// 我的项目列表
					if(current_page==1){
						// Page 1 replaces the list; later pages append to it.
						projectList.clear();
					}
					mSwipeLayout.setRefreshing(false);
				    DataUtils.parseMyProjects(bean.getCallBackContent(), projectList);
					// Example: page 1 brings 10 rows, and 10 >= 1*10, so the next page is 2. If
					// page 2 then brings 7 rows, 17 < 20, so isBottom is set and paging stops.
					if (projectList.size() >= current_page * 10) {
						isBottom = false;
						footerView.setState(0);
						current_page++;
					} else {
						isBottom = true;
						footerView.setState(4);
					}
			
					if (projectList.size() == 0) {
						noContentRl.setVisibility(View.VISIBLE);
					} else {
						noContentRl.setVisibility(View.GONE);
					}
					mAdatper.notifyDataSetChanged();
				}
			}else {
	        	     ToastUtils.showTextToast(AllProjectActivity.this,retuBean.getMsg());
	        }
		}
	}
	

	@Override
	public void notNetWordCommect() {
		// On a network failure the spinner stops and the empty view is hidden; if rows are already
		// loaded, the no-network layout is hidden so the list stays visible.
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		if(projectList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}

	}
}
