/*
 * Shows the hot-post list inside a fragment, with pull-to-refresh and scroll-triggered paging, and
 * loads the first page the first time the fragment becomes visible. loadData sends the page
 * request through goHttp with action "GET_HOSTPOST". onAfterUIRun parses the reply into dataList,
 * which PostAdapter draws in place. page, isEnd and isLoading are shared by onRefresh,
 * onScrollStateChanged and onAfterUIRun: onRefresh resets to page 1 so the next reply replaces the
 * list, and each reply or network failure clears isLoading so scrolling can request again.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.PostAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 热点fragment
 *
 */
public class HotFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener,OnScrollListener{
	private ListView hotListview;
	private SwipeRefreshLayout swipeLayout;
	private MyListViewFooter footerView;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	
	private ArrayList<HashMap<String, String>> dataList;
	private PostAdapter postAdapter;
	
	private int page = 1;
	private int pageSize = 10;
	
	private boolean isEnd=false;
	/**
	 * Makes the automatic load on first visibility run at most once.
	 */
	private boolean isFirstInto = true;
	private boolean isLoading = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the returned view is what onViewCreated receives.
		return inflater.inflate(R.layout.community_hot_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hotListview=(ListView) view.findViewById(R.id.hot_listview);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
		noContentRl=(RelativeLayout) view.findViewById(R.id.noContentRl);
		noNetworkRl=(RelativeLayout) view.findViewById(R.id.noNetworkRl);
		refreshText=(TextView) view.findViewById(R.id.refreshText);
		swipeLayout.setColorSchemeResources(R.color.default_blue_color);
		setDialogIsShow(false);
		
		footerView = new MyListViewFooter(getActivity());
		hotListview.addFooterView(footerView);
		
		dataList=new ArrayList<HashMap<String,String>>();
		postAdapter=new PostAdapter(0, imgClickListener);
		postAdapter.setDataList(dataList);
		hotListview.setAdapter(postAdapter);
		
		hotListview.setOnItemClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		hotListview.setOnScrollListener(this);
		// A tap on the refresh text follows the same path as the first load: it posts so the
		// spinner shows, then onRefresh restarts from page 1.
		refreshText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipeLayout.post(new Runnable() {
					
					@Override
					public void run() {
						swipeLayout.setRefreshing(true);
						onRefresh();
					}
				});
			}
		});
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() requires the fragment to be added and its view shown, so swipeLayout has
		// been found before it is used; isFirstInto then limits this load to once.
		if(isVisible() && isVisibleToUser && isFirstInto){
			isFirstInto = false;
			swipeLayout.post(new Runnable() {
				
				@Override
				public void run() {
					swipeLayout.setRefreshing(true);
					onRefresh();
				}
			});
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(id!=-1){
			int realPosition=(int) id;
			// The row id indexes dataList directly; the footer row's id of -1 is filtered out
			// above.
			HashMap<String, String> map=dataList.get(realPosition);
			Intent intent=new Intent(getActivity(),PostDetailsActivity.class);
			intent.putExtra("id", map.get("id"));
			startActivity(intent);
		}
	}

	
	
	/**
	 * 加载数据
	 */
	public void loadData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("page", page+"");
		map.put("pageSize", pageSize+"");
		// Set before sending so an idle scroll during the request does not start another one.
		isLoading=true;
		goHttp("http://203.0.113.1:8080/esp/api/v1/community/getHostPost.do", "GET_HOSTPOST", map);
	}
	
	/**
	 * http请求数据更新ui
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Every reply clears the loading flag and the spinner, whatever its outcome.
		isLoading=false;
		swipeLayout.setRefreshing(false);
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent()!=null
				&&!exchangeBean.getCallBackContent().equals("")) {
			ReturnBean returnBean=DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(returnBean.getCode()==1){
				// Page 1 means a refresh, so old rows are dropped before the new ones are
				// appended.
				if(page==1){
					dataList.clear();
				}
				DataUtils.parseList(dataList, "hostPostList", exchangeBean.getCallBackContent(), new String[] {"replySum","themeName","memberId","photos","praiseSum","headImgUrl","collectCount","memberName","themeId","creatTime","comments","id","content","title"});
				// With page 1 and 10 rows the list stays open and page becomes 2; with page 2 and
				// 14 rows, 14 < 20 marks the end and page stays 2.
				if(dataList.size()<page*pageSize){
					isEnd=true;
					footerView.setState(4);
				}else{
					page++;
					isEnd=false;
					footerView.setState(0);
				}
				// page can only still be 1 when the first page was short, so an empty list here
				// shows the no-content view.
				if(page==1&&dataList.size()==0){
					noContentRl.setVisibility(View.VISIBLE);
				}else{
					noContentRl.setVisibility(View.GONE);
				}
				
				postAdapter.notifyDataSetChanged();
			}else{
				ToastUtils.showTextToast(getActivity(), returnBean.getMsg());
			}
		} 
		
		
	}


	

	/**
	 * 图片点击
	 */
	private OnClickListener imgClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The avatar's plain tag holds the index of its post in dataList.
			if(v.getId()==R.id.user_img){
				if(!isLogin())
					return;
				int position=(Integer) v.getTag();
				Intent intent=new Intent(getActivity(),HisInfoActivity.class);
				intent.putExtra("isRecruit", "2");
				intent.putExtra("memberId",dataList.get(position).get("memberId"));
				startActivity(intent);
			}else{
				// Photo views carry the photo index under tag_first and the post index under
				// tag_second.
				int position=(Integer) v.getTag(R.id.tag_first);
				int dataPosition=(Integer) v.getTag(R.id.tag_second);
				HashMap<String, String> map=dataList.get(dataPosition);		
				try {
					JSONArray array;
					// photos is a JSON array of objects; their fileUrl values are passed in order
					// so ImageActivity opens at the tapped photo.
					array = new JSONArray(map.get("photos"));
					ArrayList<String> selectList=new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						JSONObject object=array.optJSONObject(i);
						String url=object.optString("fileUrl");
						selectList.add(url);
					}
					Intent intent=new Intent(getActivity(),ImageActivity.class);
					intent.putStringArrayListExtra("list", selectList);
					intent.putExtra("position", position);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}		
		}
	};

	
	
	@Override
	public void onRefresh() {
		// Clearing isEnd lets scroll paging work again after the refresh.
		isEnd=false;
		page=1;
		loadData();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Load more only when scrolling stops with the last row, the footer, in view and no
			// request is pending.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isEnd && !isLoading) {
					setDialogIsShow(false);
					footerView.setState(2);
					loadData();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		}
	}
	
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		// Clears isLoading as well, so after a failed connection a later scroll can send the
		// request again.
		isLoading=false;
		if(dataList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}

}
