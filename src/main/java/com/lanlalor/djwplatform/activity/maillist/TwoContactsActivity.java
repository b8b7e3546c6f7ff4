/*
 * Shows a paged, pull-to-refresh list of second-degree contacts loaded from the server. Refreshes
 * and scroll-to-bottom loads both go through loadData, which posts one page request and sets
 * isLoading. onAfterUIRun clears that flag, merges the parsed page into contactsList, and either
 * advances current_page or marks the end of the list. The adapter receives this activity as its
 * click listener, so avatar and detail taps on rows arrive in onClick with the row index in the
 * view tag. A first refresh starts from onCreate once the layout has been posted.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myproject.FriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.TwoContactsAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二度人脉
 */
public class TwoContactsActivity extends BaseActivity implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{

	private TitleView myTitleview;
	private ListView contactsListview;
	private TwoContactsAdapter twoContactsAdapter;
	private RelativeLayout noContentRl;
	/**
	 * Backing list shared with the adapter; it is cleared only when a page-1 response arrives, and
	 * later pages are appended to it.
	 */
	private ArrayList<ContactsBean> contactsList;
	private TextView refreshText;
	
	private SwipeRefreshLayout mSwipeLayout;
	private MyListViewFooter footerView;
	/**
	 * Request mark and response action for the list call; it ties loadData to the matching branch
	 * in onAfterUIRun.
	 */
	private String ACTION_BIS_LIST = "bis_list";

	/**
	 * 1-based page to request next; reset to 1 on refresh and incremented only after a full page
	 * comes back.
	 */
	private int current_page = 1;
	private int pageSize = 10;
	/**
	 * Set once a response holds fewer items than a full page; it blocks further bottom-of-list
	 * loads until a later full response clears it.
	 */
	private boolean isBottom = false;
	/**
	 * True while a list request is in flight; loadData sends nothing while it is set.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_contacts);
		initView();
		initListener();
		
		contactsList = new ArrayList<ContactsBean>();
		twoContactsAdapter = new TwoContactsAdapter(this,contactsList,this);
		contactsListview.setAdapter(twoContactsAdapter);
		
		// Posting defers the spinner and first load until the layout is attached, so setRefreshing
		// takes effect.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});
		
		
	}
	
	private void initView(){
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		contactsListview = (ListView) findViewById(R.id.contacts_listview);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		footerView = new MyListViewFooter(this);
		// The footer counts as a list item, so the bottom check in onScrollStateChanged compares
		// against a count that includes it.
		contactsListview.addFooterView(footerView);
	}
	
	private void initListener(){
		myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshText.setOnClickListener(this);
		
		mSwipeLayout.setOnRefreshListener(this);
		contactsListview.setOnScrollListener(this);
	}
	
	@Override
	public void onRefresh() {

		if (!NetWorkUtils.isNetworkConnected(this)) {
			notNetWordCommect();
		} else {
			setDialogIsShow(false);
			if (validationToken(ACTION_BIS_LIST)) {
				// While a request is in flight the page is left unchanged and loadData sends
				// nothing, so a pull during loading only waits for that response.
				if (!isLoading) {
					current_page = 1;
				}
				loadData(ACTION_BIS_LIST);
			}
		}
		
	}
	
	@Override
	public void loadData(String mark) {
		super.loadData(mark);

		if (!isLoading) {
			if (mark.equals(ACTION_BIS_LIST)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token",
						UserInfoBean.getInstance().getAccess_token(this));
				map.put("page", current_page + "");
				map.put("pageSize", pageSize + "");
				goHttp("http://203.0.113.10:8080/esp/api/v1/network/bis_list.do", ACTION_BIS_LIST, map);
				isLoading = true;
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		int postion;
		switch (v.getId()) {
		case R.id.refreshText:
			// Clears a possibly stuck in-flight flag so onRefresh resets to page 1 and loadData is
			// not blocked.
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.headImg:
			//点击头像
			postion = (Integer) v.getTag();
			intent = new Intent(this, HisInfoActivity.class);
			intent.putExtra("isRecruit", "2");
			intent.putExtra("memberId", contactsList.get(postion).getContactsId());
			startActivity(intent);
			break;
		case R.id.detailText:
			//点击详情
			postion = (Integer) v.getTag();
			// Only entries whose common-town value is "2" open the common-friends screen; other
			// values do nothing.
			if(contactsList.get(postion).getCommonTown().equals("2")){
				//共同好友详情
				intent = new Intent(this,FriendActivity.class);
				intent.putExtra("type", "ACTON_COMMON_FRIENDS");
				intent.putExtra("memberId", contactsList.get(postion).getContactsId());
				startActivity(intent);
			}
			break;
		default: 
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// True when scrolling stops with the last item, the footer, in view. For example, with
			// 10 rows plus the footer, getCount() is 11 and the last position is 10.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isBottom) {
					setDialogIsShow(false);
					footerView.setState(2);
					if(validationToken(ACTION_BIS_LIST)){
						loadData(ACTION_BIS_LIST);
					}
					
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (ACTION_BIS_LIST.equals(exchangeBean.getAction())) {
			// Clears the flag and spinner for any list response, failures included, so the next
			// refresh or scroll can load again.
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}
		if(exchangeBean.getStatus()>=0&&exchangeBean.getCallBackContent()!=null&&!exchangeBean.getCallBackContent().equals("")){

			ReturnBean r = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(r.getCode() == 1){
				if (exchangeBean.getAction().equals(ACTION_BIS_LIST)) {
					// A page-1 response replaces the list, so a refresh does not duplicate earlier
					// rows.
					if (current_page == 1) {
						contactsList.clear();
					}
					isLoading = false;
					DataUtils.parseBislist(exchangeBean.getCallBackContent(), contactsList);
					mSwipeLayout.setRefreshing(false);
			
					// A full page means more may follow. With pageSize 10, page 1 returning 10
					// rows gives size 10 ≥ 10, so current_page becomes 2. If page 2 then adds 4
					// rows, size 14 < 20 and the end is reached.
					if (contactsList.size() >= current_page * pageSize) {
						isBottom = false;
						footerView.setState(0);
						current_page++;
					} else {
						isBottom = true;
						footerView.setState(4);
					}
					// The empty-state panel follows the merged list, not just the last page.
					if(contactsList.size()==0){
						noContentRl.setVisibility(View.VISIBLE);
					}else{
						noContentRl.setVisibility(View.GONE);
					}
					twoContactsAdapter.notifyDataSetChanged();
				} else {
					isLoading = false;
				}
			}else{
				ToastUtils.showTextToast(this,r.getMsg());
			}											
		}
	}
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		isLoading = false;
		// Hides the no-network panel only when rows are already shown, so existing data stays
		// visible; otherwise its visibility is left unchanged here.
		if(contactsList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}
	
}
