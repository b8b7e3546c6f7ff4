/*
 * Shows one paged list of contacts, either those who have joined the platform or those who have
 * not, depending on the "flag" extra it is started with. onRefresh loads page 1, and
 * onScrollStateChanged loads the next page when the list comes to rest with its footer in view.
 * Both paths go through goHttp and end in onAfterUIRun, which fills the shared contactsList and
 * refreshes the adapter. The isLoading, isBottom and current_page fields are shared by these
 * paths; they keep requests from overlapping and stop paging past the end. Row buttons and row
 * taps open the invite, add-friend or profile screen for the tapped contact.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.AddFriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.MoreContactsAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreContactsActivity extends BaseActivity implements SwipeRefreshLayout
		.OnRefreshListener,AbsListView.OnScrollListener,View.OnClickListener, AdapterView.OnItemClickListener {

	private SwipeRefreshLayout mSwipeLayout;

	private TitleView titleView;
	private ListView contact_listview;

	private MoreContactsAdapter moreContactsAdapter;

	public static int FLAG_ALREADY_JOINED = 1;//已加入
	public static int FLAG_NOT_JOINED = 2;//未加入

	/**
	 * Read once in onCreate from the intent and passed to the adapter; every request, title and
	 * click branch below switches on it.
	 */
	private int flag = FLAG_ALREADY_JOINED;

	/**
	 * The adapter is built on this same instance, so the list is filled in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ContactsBean> contactsList;

	private String ACTION_MORE_JOIN_LIST = "MORE_JOIN_LIST";
	private String ACTION_MORE_UNJOIN_LIST = "MORE_UNJOIN_LIST";
	/**
	 * Next page to request. onRefresh resets it to 1, and it moves forward only after a response
	 * that filled a whole page.
	 */
	private int current_page = 1;
	/**
	 * Expected number of items per page; it is never sent with the request and is only used to
	 * judge whether the last response reached the end.
	 */
	private int pageSize = 10;

	/**
	 * Set once a response leaves the list short of a full page; scroll paging then stops until a
	 * later response clears it.
	 */
	private boolean isBottom = false;

	private MyListViewFooter footerView;
	/**
	 * True while a request is out, which blocks a second load from refresh or scroll; it is
	 * cleared in onAfterUIRun, when the network is missing, and by the retry text.
	 */
	private boolean isLoading = false;

	private TextView refreshText;

	private RelativeLayout noContentRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_contacts_layout);
		titleView = (TitleView) findViewById(R.id.my_titleview);
		contact_listview = (ListView) findViewById(R.id.contact_listview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		noContentRl =  (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		mSwipeLayout.setOnRefreshListener(this);
		flag = getIntent().getIntExtra("flag",FLAG_ALREADY_JOINED);
		footerView = new MyListViewFooter(this);
		// The footer is added before setAdapter, which older ListView versions require; it also
		// counts in getCount, and the scroll check relies on that.
		contact_listview.addFooterView(footerView);
		titleView.setLeftBtnClickListener(this);
		refreshText.setOnClickListener(this);
		contact_listview.setOnItemClickListener(this);
		contactsList = new ArrayList<ContactsBean>();
		moreContactsAdapter = new MoreContactsAdapter(contactsList,flag,this);
		contact_listview.setAdapter(moreContactsAdapter);
		// Posted so the spinner and the first load run after onCreate returns, once the swipe
		// layout is attached.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});
		contact_listview.setOnScrollListener(this);

	}

	@Override
	public void onRefresh() {
		// Without a network the guard is cleared, so a later retry can start a new load.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
			notNetWordCommect();
		}else{
			setDialogIsShow(false);
			if(flag == FLAG_ALREADY_JOINED){
				titleView.setTitleText("已加入平台");
				if(!isLoading){
					// A refresh restarts from page 1; the list is only cleared when the page-1
					// answer arrives, so the old rows stay on screen until then.
					current_page = 1;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
					map.put("page", ""+current_page);
					goHttp("http://203.0.113.10:8080/esp/api/v1/network/more_join_list.do", ACTION_MORE_JOIN_LIST, map);
					isLoading = true;
				}
			}else{
				titleView.setTitleText("未加入平台");
				if(!isLoading){
					current_page = 1;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
					map.put("page", ""+current_page);
					goHttp("http://203.0.113.10:8080/esp/api/v1/network/more_unjoin_list.do", ACTION_MORE_UNJOIN_LIST, map);
					isLoading = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshText:
				// The guard is cleared first, so a retry is not blocked by an earlier request that
				// has not been answered.
				isLoading = false;
				mSwipeLayout.setRefreshing(true);
				onRefresh();
				break;
			case R.id.left_rl:
				finish();
				break;
			case R.id.status_text:
				if(flag == FLAG_NOT_JOINED){
					// The tag on the tapped view holds the row index into contactsList.
					int position = (Integer) v.getTag();
					Intent intent = new Intent(this,InviteActivity.class);
					intent.putExtra("contonsName",contactsList.get(position).getContactsName());
					intent.putExtra("mobile",contactsList.get(position).getPhoneNumber());
					startActivity(intent);
				}else if(flag == FLAG_ALREADY_JOINED){
					int position = (Integer) v.getTag();
					// Only contacts whose isFriend value is "2" get the add-friend screen; any
					// other value does nothing here.
					if(contactsList.get(position).getIsFriend().equals("2")){
						Intent intent = new Intent(this,AddFriendActivity.class);
						intent.putExtra("accept_member_id",contactsList.get(position).getContactsId());
						startActivity(intent);
					}
				}
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the footer, so the last visible position equals getCount()-1
				// only when the footer is on screen. Example: 10 contacts plus the footer gives a
				// count of 11, and the check needs position 10 to be visible.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&&(!isBottom)) {
					setDialogIsShow(false);

					// The footer state changes before the isLoading check, so it is switched even
					// when a request is already out.
					footerView.setState(2);

					if(flag == FLAG_ALREADY_JOINED){
						titleView.setTitleText("已加入平台");
						if(!isLoading){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
							// current_page is not reset here, so this asks for the page after the
							// last full one.
							map.put("page", ""+current_page);
							goHttp("http://203.0.113.10:8080/esp/api/v1/network/more_join_list.do", ACTION_MORE_JOIN_LIST, map);
							isLoading = true;
						}
					}else{
						titleView.setTitleText("未加入平台");
						if(!isLoading){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
							map.put("page", ""+current_page);
							goHttp("http://203.0.113.10:8080/esp/api/v1/network/more_unjoin_list.do", ACTION_MORE_UNJOIN_LIST, map);
							isLoading = true;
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
		// Cleared before any early return, so an empty or failed answer still lets the next
		// refresh or scroll start a load.
		isLoading = false;
		mSwipeLayout.setRefreshing(false);
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals(""))
				return;
			ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(returnBean.getCode() == 1){
				if (exchangeBean.getAction().equals(ACTION_MORE_JOIN_LIST)) {
					// Only the page-1 answer replaces the list; the parser appends later pages.
					if (current_page == 1) {
						contactsList.clear();
					}
					isLoading = false;
					mSwipeLayout.setRefreshing(false);
					DataUtils.parseBislistMoreJoinList(exchangeBean.getCallBackContent(),contactsList);
					//如果联系人数量小于页数*条数
					if(contactsList.size()<current_page*pageSize){
						isBottom = true;
						footerView.setState(4);
					}else{
						// Example: page 1 brings 10 rows, and 10 is not below 1*10, so
						// current_page becomes 2. Page 2 brings 4 more, and 14 is below 2*10, so
						// isBottom is set and paging stops.
						current_page += 1;
						isBottom = false;
						footerView.setState(0);
					}
					if(contactsList.size() == 0){
						noContentRl.setVisibility(View.VISIBLE);
					}else{
						noContentRl.setVisibility(View.GONE);
					}
					moreContactsAdapter.notifyDataSetChanged();
				}else if(exchangeBean.getAction().equals(ACTION_MORE_UNJOIN_LIST)){
					if (current_page == 1) {
						contactsList.clear();
					}
					isLoading = false;
					mSwipeLayout.setRefreshing(false);
					DataUtils.parseBislistMoreUnJoinList(exchangeBean.getCallBackContent(),contactsList);
					Log.d("AAAA",contactsList.size()+"<==========>"+current_page*pageSize);
					if(contactsList.size()<current_page*pageSize){
						isBottom = true;
						footerView.setState(4);
					}else{
						current_page += 1;
						isBottom = false;
						footerView.setState(0);
					}
					if(contactsList.size() == 0){
						noContentRl.setVisibility(View.VISIBLE);
					}else{
						noContentRl.setVisibility(View.GONE);
					}
					moreContactsAdapter.notifyDataSetChanged();
				}
			}else{
				// A code other than 1 leaves the list as it was and only shows the server's
				// message.
				ToastUtils.showTextToast(this, returnBean.getMsg());
			}

		}
	}

	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		// When contacts are already listed, the no-network panel is hidden so the loaded rows stay
		// in view.
		if(contactsList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the footer view also reports clicks, with a position past the list
		if(flag == FLAG_ALREADY_JOINED && position < contactsList.size()){
			Intent intent = new Intent(this, HisInfoActivity.class);
			intent.putExtra("isRecruit","2");
			intent.putExtra("memberId",contactsList.get(position).getContactsId());
			startActivity(intent);
		}
	}
}
