/*
 * Shows a paged list of posts from the community service, with pull-to-refresh, load-more on
 * scroll, and taps that open a post, a poster's profile or a post's photos. loadData sends each
 * request through goHttp with an action code: "1" for the post list and "3" for the read-state
 * update. onAfterUIRun receives the replies and refills the shared dataList that PostAdapter
 * draws. page, isEnd and isLoading carry paging state between onRefresh, onScrollStateChanged and
 * onAfterUIRun; onRefresh must set page back to 1 so the next reply replaces the list instead of
 * appending to it.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 好友动态页面
 *
 */
public class FriendTrendsActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener,OnRefreshListener,OnScrollListener{
	private RelativeLayout backRl;
	private ListView trendsListview;
	private SwipeRefreshLayout swipeLayout;
	private MyListViewFooter footerView;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	
	/**
	 * One map of string fields per post; this same list object is given to PostAdapter, so it is
	 * changed in place and never replaced.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private PostAdapter postAdapter;
	
	/**
	 * Next page to request; it starts at 1 and only advances when a full page has arrived.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * isEnd is set once a reply leaves fewer rows than page*pageSize, and then stops load-more
	 * from scrolling; isLoading blocks a second scroll load while one is pending.
	 */
	private boolean isEnd=false;
	private boolean isLoading=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_trends);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		trendsListview = (ListView) findViewById(R.id.trends_listview);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		noContentRl=(RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl=(RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText=(TextView) findViewById(R.id.refreshText);
		swipeLayout.setColorSchemeResources(R.color.default_blue_color);
		
		footerView = new MyListViewFooter(this);
		trendsListview.addFooterView(footerView);
		
		dataList=new ArrayList<HashMap<String,String>>();
		postAdapter=new PostAdapter(0, imgClickListener);
		postAdapter.setDataList(dataList);
		trendsListview.setAdapter(postAdapter);
		setDialogIsShow(false);
		
		refreshText.setOnClickListener(this);
		backRl.setOnClickListener(this);
		trendsListview.setOnScrollListener(this);
		swipeLayout.setOnRefreshListener(this);
		trendsListview.setOnItemClickListener(this);
		// Posting delays the spinner and the first list request until the layout is attached, so
		// setRefreshing(true) shows; the read-update request below is therefore sent before the
		// list request.
		swipeLayout.post(new Runnable() {
			
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
				loadData("list");
			}
		});
		loadData("updata");
		
	}

	
	
	/**
	 * 加载数据
	 */
	@Override
	public void loadData(String mark){
		super.loadData(mark);
		
		if(mark.equals("list")){
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			map.put("page", page+"");
			map.put("pageSize", pageSize+"");
			goHttp("http://203.0.113.1:8080/esp/api/v1/community/getNewPost.do", "1", map);
		}else if(mark.equals("updata")){
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.1:8080/esp/api/v1/community/updateRead.do", "3", map);
		}
		
	}
	
	/**
	 * http请求数据更新ui
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Only the list reply stops the spinner and clears isLoading; the read-update reply leaves
		// both unchanged.
		if("1".equals(exchangeBean.getAction())){
			swipeLayout.setRefreshing(false);
			isLoading=false;
		}
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent()!=null
				&&!exchangeBean.getCallBackContent().equals("")) {
			ReturnBean returnBean=DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(returnBean.getCode()==1){
				// A successful reply for any other action, such as the read update, needs no
				// change to the list.
				if(!exchangeBean.getAction().equals("1")){
					return;
				}
				// Page 1 is a fresh load, so old rows are dropped before the new ones are
				// appended.
				if(page==1){
					dataList.clear();
				}
				DataUtils.parseList(dataList, "postList", exchangeBean.getCallBackContent(), new String[] {"replySum","themeName","memberId","photos","praiseSum","headImgUrl","collectCount","memberName","themeId","creatTime","comments","id","content","title"});
				// A short page means there is nothing more to fetch: at page 2 with 17 rows, 17 <
				// 20 ends paging; with 20 rows, page becomes 3 for the next request.
				if(dataList.size()<page*pageSize){
					isEnd=true;
					footerView.setState(4);
				}else{
					page++;
					isEnd=false;
					footerView.setState(0);
				}
				// page is still 1 here only when the first page came back short, so an empty list
				// then shows the no-content view.
				if(page==1&&dataList.size()==0){
					noContentRl.setVisibility(View.VISIBLE);
				}else{
					noContentRl.setVisibility(View.GONE);
				}
				
				postAdapter.notifyDataSetChanged();
			}else{
				// For a reply with any other code, the server's message is shown instead of
				// touching the list.
				ToastUtils.showTextToast(getApplicationContext(), returnBean.getMsg());
			}
		} 		
		
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row reports id -1 through the list's wrapping adapter, so taps on it are
		// ignored; for post rows the id serves as the adapter index.
		if(id!=-1){
			int realPosition=(int) id;
			HashMap<String, String> map=(HashMap<String, String>) postAdapter.getItem(realPosition);
			Intent intent=new Intent(this,PostDetailsActivity.class);
			intent.putExtra("id", map.get("id"));
			startActivity(intent);
		}
	}



	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_rl){
			finish();
		}else if(v.getId()==R.id.refreshText){
			swipeLayout.setRefreshing(true);
			loadData("list");			
		}
	}


	
	/**
	 * 图片点击
	 */
	private OnClickListener imgClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The avatar's plain tag holds the post index; other clicked views carry the photo
			// index under tag_first and the post index under tag_second.
			if(v.getId()==R.id.user_img){
				if(!isLogin())
					return;			
				if(dataList.size()>0){
					int position=(Integer) v.getTag();
					Intent intent=new Intent(FriendTrendsActivity.this,HisInfoActivity.class);
					intent.putExtra("isRecruit", "2");
					intent.putExtra("memberId",dataList.get(position).get("memberId"));
					startActivity(intent);				
				}
			}else{
				int position=(Integer) v.getTag(R.id.tag_first);
				int dataPosition=(Integer) v.getTag(R.id.tag_second);
				HashMap<String, String> map=dataList.get(dataPosition);		
				try {
					JSONArray array;
					// photos holds a JSON array of objects, and their fileUrl values are collected
					// in order so ImageActivity can open at the tapped photo.
					array = new JSONArray(map.get("photos"));
					ArrayList<String> selectList=new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						JSONObject object=array.optJSONObject(i);
						String url=object.optString("fileUrl");
						selectList.add(url);
					}
					Intent intent=new Intent(FriendTrendsActivity.this,ImageActivity.class);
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
		// With page reset to 1, onAfterUIRun clears the list before refilling it.
		isEnd=false;
		page=1;
		loadData("list");
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Load more only when scrolling has stopped with the last row, the footer, in view.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isEnd && !isLoading) {
					// isLoading is set before sending, so further idle scrolls do nothing until
					// the list reply arrives.
					isLoading=true;
					setDialogIsShow(false);
					footerView.setState(2);
					loadData("list");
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
		// When posts are already shown, the no-network layout is hidden so the existing list stays
		// in view.
		if(dataList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
