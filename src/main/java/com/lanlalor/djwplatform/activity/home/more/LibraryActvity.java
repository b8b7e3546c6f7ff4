/*
 * Shows a paged list of articles split into columns: position 0 lists recommended articles and
 * every other position lists the articles of one type. The first refresh fetches the column types
 * and puts a fixed entry with an empty id in front of them, then requests the recommended list.
 * Later refreshes, column taps and scrolling to the list end request page current_page for the
 * selected column. The isLoading flag lets one article request run at a time. onAfterUIRun clears
 * it, appends the parsed rows to collectList and advances the page after a full page. The detail
 * screen opens for a result so a changed favourite flag is copied back into the matching row.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.SearchActivity;
import com.lanlalor.djwplatform.adapter.home.LibraryAdapter;
import com.lanlalor.djwplatform.adapter.home.LibraryColumnAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.LibraryColumnWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简介：资料库
 */
public class LibraryActvity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
														SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{

	private String TAG = LibraryActvity.class.getSimpleName();
	private String ACTION_GETARTICLERECOMMEND = "ACTION_GETARTICLERECOMMEND";
	private String ACTION_GETARTICLELIST = "ACTION_GETARTICLELIST";
	private String ACTION_GETARTICLETYPES = "ACTION_GETARTICLETYPES";
	TitleView mytitleview;
	TextView moreText;
	private LibraryAdapter libraryAdapter;
	private LibraryColumnAdapter libraryColumnAdapter;
	private LibraryColumnWindow libraryColumnWindow;
	/**
	 * Page number sent with each article request, starting at 1; reset to 1 on refresh or column
	 * change and advanced only after a full page arrives.
	 */
	private int current_page = 1;
	private MyListViewFooter footerView;
	/**
	 * Set when the last reply left fewer rows than a full page; while set, stopping a scroll at
	 * the list end starts no request.
	 */
	private boolean isBottom = false;
	/**
	 * Blocks overlapping article requests: loadData sets it, and each reply path in onAfterUIRun
	 * and the offline handling clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Selected column in typeList; 0 means the recommended list, any other value means the type
	 * whose map sits at that position.
	 */
	private int index = 0;
	/**
	 * Column whose article request is pending, used to drop a response for a column no longer selected.
	 */
	private int loadingIndex = 0;
	private int pageSize = 10;
	RecyclerView typeRecyclerview;
	RelativeLayout columnRl;
	TextView line;
	ListView librayListview;
	private ArrayList<CollectionBean> collectList;
	private ArrayList<HashMap<String,String>> typeList;
	private SwipeRefreshLayout mSwipeLayout;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	private int FLAG_COLLECTION_STATE = 0;
	/**
	 * Column of the last tap made offline (index_) and of the last tap made online (index1_);
	 * notNetWordCommect compares the two to decide whether the list stays visible.
	 */
	private int index_ = 0,index1_ = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_layout);
		initView();
		
		// Posted to the view's queue so the spinner and the first load run after onCreate has
		// finished; that first refresh finds typeList empty and fetches the column types.
		mSwipeLayout.post(new Runnable(){
         	public void run(){
              mSwipeLayout.setRefreshing(true);
              onRefresh();    
             }
        }); 
	}

	/**
	 * 控件设置
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		moreText = (TextView) findViewById(R.id.moreText);
		typeRecyclerview = (RecyclerView) findViewById(R.id.typeRecyclerview);
		columnRl = (RelativeLayout) findViewById(R.id.columnRl);
		line = (TextView) findViewById(R.id.line);
		librayListview = (ListView) findViewById(R.id.librayListview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		
		// Footer row whose state is switched while loading and when the last page is reached; it
		// also counts as the last list position in onScrollStateChanged.
		footerView = new MyListViewFooter(LibraryActvity.this);
		librayListview.addFooterView(footerView);
		
		//水平布局显示
		typeRecyclerview.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecyclerview.setLayoutManager(linearLayoutManager);
        
        collectList = new ArrayList<CollectionBean>();
        typeList = new ArrayList<HashMap<String,String>>();
        libraryAdapter = new LibraryAdapter(collectList);
        // Both adapters get the lists that onAfterUIRun fills later; each fill is followed by
        // notifyDataSetChanged.
        libraryColumnAdapter = new LibraryColumnAdapter(this,typeList,new ColumnOnItemClickListener());
        typeRecyclerview.setAdapter(libraryColumnAdapter);
        librayListview.setAdapter(libraryAdapter);
        
        mytitleview.setLeftBtnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
        moreText.setOnClickListener(this);
        libraryColumnWindow = new LibraryColumnWindow(LibraryActvity.this, LibraryActvity.this);
        
        librayListview.setOnItemClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        librayListview.setOnScrollListener(this);
        
        refreshText.setOnClickListener(this);
	}
	
	
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		
		if (mark.equals(ACTION_GETARTICLERECOMMEND)) {
			if (!isLoading) {
				isLoading = true;
				loadingIndex = index;

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("page", current_page + "");
				hashMap.put("pageSize", pageSize + "");
				hashMap.put("access_token",UserInfoBean.getInstance().getAccess_token(LibraryActvity.this));
				goHttp("http://203.0.113.5:8080/esp/api/v1/member/getArticleRecomMend.do",
						ACTION_GETARTICLERECOMMEND, hashMap);
			}
		}else if(mark.equals(ACTION_GETARTICLELIST)){
			if (!isLoading) {
				isLoading = true;
				loadingIndex = index;

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("page", current_page + "");
				hashMap.put("pageSize", pageSize + "");
				// Callers send column 0 to the recommend request, so here index is at least 1 and
				// picks the id of a parsed type.
				hashMap.put("ArticletypeId", typeList.get(index).get("id"));
				hashMap.put("access_token",UserInfoBean.getInstance().getAccess_token(LibraryActvity.this));
				goHttp("http://203.0.113.5:8080/esp/api/v1/member/getArticleList.do",
						ACTION_GETARTICLELIST, hashMap);
			}
		}else if(mark.equals(ACTION_GETARTICLETYPES)){
			// Unlike the article requests, the types request is not gated by isLoading and sends
			// no parameters.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			goHttp("http://203.0.113.5:8080/esp/api/v1/member/getArticleTypes.do",
					ACTION_GETARTICLETYPES, hashMap);
		}
		
	}
	
	@Override
	public void onRefresh() {
		if (!NetWorkUtils.isNetworkConnected(LibraryActvity.this)) {
        	isLoading = false;
        	notNetWordCommect();  
        } else {
        	current_page = 1;
			setDialogIsShow(false);
			if(typeList.size() == 0){
				loadData(ACTION_GETARTICLETYPES);
			}else{
				if(index == 0){
					loadData(ACTION_GETARTICLERECOMMEND);
				}else{
					loadData(ACTION_GETARTICLELIST);
				}
			}
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// After the last page has arrived, reaching the end again requests nothing.
			if (isBottom) {
				return;
			}
			int l = librayListview.getLastVisiblePosition();
			// getCount includes the footer, so this is true when the footer row is visible once
			// scrolling stops.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				setDialogIsShow(false);
				// loadData may still skip the request when another one is running.
				footerView.setState(2);
				if (index == 0) {
					loadData(ACTION_GETARTICLERECOMMEND);
				} else {
					loadData(ACTION_GETARTICLELIST);
				}
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_rl:
			LibraryActvity.this.finish();
			break;
		case R.id.right_rl:

			 Intent intent1 = new Intent(LibraryActvity.this, SearchActivity.class);             
			 intent1.putExtra("flag", SearchActivity.ACTION_SEARCH_ALL);
			 startActivity(intent1);
			
			break;
		case R.id.moreText:
			// The popup is filled with the current columns and selection before it drops below the
			// column strip.
			libraryColumnWindow.addView(index,typeList);
			libraryColumnWindow.showAsDropDown(columnRl);
			break;
		case R.id.refreshText:
			mSwipeLayout.post(new Runnable(){
	         	public void run(){
	         	 // Clearing isLoading inside the posted task lets the retry send a request even
	         	 // while an earlier one has not answered.
	         	 isLoading = false;  
	              mSwipeLayout.setRefreshing(true);
	              onRefresh();    
	             }
	        }); 
			break;
		case R.id.nameText:
			libraryColumnWindow.dismiss();
			// The tapped name's tag holds the column position; this local shadows the field, hence
			// the explicit this.index below.
			int index = (Integer) v.getTag();
			current_page = 1;
			this.index = index;
			typeRecyclerview.scrollToPosition(index);
			// Offline, the tap only moves the highlight and records the column in index_ for
			// notNetWordCommect; online, it records index1_ and loads page 1.
			if (!NetWorkUtils.isNetworkConnected(LibraryActvity.this)) {  
				isLoading = false;  
				index_ = index;
				notNetWordCommect();  
				libraryColumnAdapter.setIndex(index);
				libraryColumnAdapter.notifyDataSetChanged();
	        } else {  
	        	index1_ = index;
	        	if (index == 0) {
					loadData(ACTION_GETARTICLERECOMMEND);
				} else {
					loadData(ACTION_GETARTICLELIST);
				}
	        } 
			
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// For a ListView with a footer, id -1 marks the footer row; any other id is used directly
		// as the position in collectList.
		if(id != -1){
			int p = (int)id;
			Intent intent = new Intent(this, LibraryDetailActivity.class);
			intent.putExtra("articleId", collectList.get(p).getArticleId());
			intent.putExtra("isCollection", collectList.get(p).getIsCollection());
			startActivityForResult(intent, FLAG_COLLECTION_STATE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK && requestCode == FLAG_COLLECTION_STATE && intent != null){
			String articleId = intent.getStringExtra("articleId");
			String isCollection = intent.getStringExtra("isCollection");
			// Every row with the returned article id gets the new favourite flag.
			for(int i = 0; i<collectList.size();i++){
				
				String id = collectList.get(i).getArticleId();
				
				if(id.equals(articleId)){
					collectList.get(i).setIsCollection(isCollection);
				}
			}
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean result) {
		super.onAfterUIRun(result);
		// An article reply for a column other than the selected one is dropped and page 1 of the
		// current column is requested. Example: column 2 is loading (loadingIndex 2) when the user
		// taps column 3, whose request is skipped because isLoading is set. The column-2 reply
		// then arrives, is dropped, and onRefresh requests column 3.
		if((ACTION_GETARTICLERECOMMEND.equals(result.getAction()) || ACTION_GETARTICLELIST.equals(result.getAction()))
				&& loadingIndex != index){
			isLoading = false;
			onRefresh();
			return;
		}
		// A failed exchange or an empty body stops the spinner and frees isLoading without
		// touching the list.
		if(result.getStatus()<0){
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
            return;
        }
        if(result.getCallBackContent()==null || result.getCallBackContent().equals("")){
        	isLoading = false;
        	mSwipeLayout.setRefreshing(false);
            return;
        }
        ReturnBean bean = DataUtils.parseReturnData(result.getCallBackContent());
        if(bean.getCode() == 1){
        	librayListview.setVisibility(View.VISIBLE);
        	if(result.getAction().equals(ACTION_GETARTICLERECOMMEND)){
        		isLoading = false;  
        		mSwipeLayout.setRefreshing(false);
        		// Only page 1 replaces the list; later pages append to it.
        		if(current_page == 1){
        			collectList.clear();
        		}
        	
        		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        		DataUtils.parseList(list,"articleRecomMend",result.getCallBackContent(),new String[]{"collectSum","pubTime","id","content",
        				"icon","createTime","articleTitle","summarysummary","articleFrom","articleAuthor","articleStatus","isRecommend",
        				"isCollection"});
        		for(int i = 0; i<list.size();i++){
        			CollectionBean bean1 = new CollectionBean();
        			bean1.setArticleId(list.get(i).get("id"));
        			bean1.setCreateTime(list.get(i).get("createTime"));
        			bean1.setTitle(list.get(i).get("articleTitle"));
        			bean1.setIcon(list.get(i).get("icon"));
        			bean1.setArticleFrom(list.get(i).get("articleFrom"));
        			bean1.setContent(list.get(i).get("content"));
        			bean1.setIsCollection(list.get(i).get("isCollection"));
        			collectList.add(bean1);
        		}
        		
        		// The full-page test uses the total row count. With pageSize 10 on page 2, 20 rows
        		// means more may follow, so current_page becomes 3. 17 rows sets isBottom and
        		// switches the footer to its end state.
        		if(collectList.size() >= current_page*pageSize){
        			isBottom = false;
        			footerView.setState(0);
        			current_page++ ;
        		}else{
        			isBottom = true;
        			footerView.setState(4);
        		}
        		
        		// current_page is still 1 here only when page 1 came back short, so this shows the
        		// empty view when the first page held no rows.
        		if(current_page == 1 && collectList.size() == 0){
        			noContentRl.setVisibility(View.VISIBLE);
        		}else{
        			noContentRl.setVisibility(View.GONE);
        		}
        		// The column highlight moves to index only once that column's data has arrived.
        		libraryColumnAdapter.setIndex(index);
        		libraryColumnAdapter.notifyDataSetChanged();
        		libraryAdapter.notifyDataSetChanged();
        	}else if(result.getAction().equals(ACTION_GETARTICLELIST)){
        		// Same handling as the recommended branch, except the rows come from a different
        		// key and no content is copied into each bean.
        		if(current_page == 1){
        			collectList.clear();
        		}
        		
        		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        		DataUtils.parseList(list,"ArticleList",result.getCallBackContent(),new String[]{"collectSum","pubTime","id","content",
        				"icon","createTime","articleTitle","summarysummary","articleFrom","articleAuthor","articleStatus","isRecommend",
        				"isCollection"});
        		for(int i = 0; i<list.size();i++){
        			CollectionBean bean1 = new CollectionBean();
        			bean1.setArticleId(list.get(i).get("id"));
        			bean1.setCreateTime(list.get(i).get("createTime"));
        			bean1.setTitle(list.get(i).get("articleTitle"));
        			bean1.setArticleFrom(list.get(i).get("articleFrom"));
        			bean1.setIsCollection(list.get(i).get("isCollection"));
        			bean1.setIcon(list.get(i).get("icon"));
        			collectList.add(bean1);
        		}
        		isLoading = false;  
        		mSwipeLayout.setRefreshing(false);
        		
        		if(collectList.size() >= current_page*pageSize){
        			isBottom = false;
        			footerView.setState(0);
        			current_page++ ;
        		}else{
        			isBottom = true;
        			footerView.setState(4);
        		}
        		
        		if(current_page == 1 && collectList.size() == 0){
        			noContentRl.setVisibility(View.VISIBLE);
        		}else{
        			noContentRl.setVisibility(View.GONE);
        		}
        		libraryColumnAdapter.setIndex(index);
        		libraryColumnAdapter.notifyDataSetChanged();
        		libraryAdapter.notifyDataSetChanged();
        	}else if(result.getAction().equals(ACTION_GETARTICLETYPES)){
        		// The fixed first entry with an empty id is why position 0 means the recommended
        		// list; the parsed types follow it in typeList.
        		HashMap<String,String> map = new HashMap<String,String>();
        		map.put("id", "");
        		map.put("title", "推荐");
        		typeList.add(map);
        		DataUtils.parseList(typeList,"articleTypes",result.getCallBackContent(),new String[]{"id","title","code","createTime","orderNo",
        				"isEnable","isFex"});
        		libraryColumnAdapter.setIndex(index);
        		libraryColumnAdapter.notifyDataSetChanged();
        		// Once the columns exist, page 1 of the recommended column is requested.
        		loadData(ACTION_GETARTICLERECOMMEND);
        	}
        }else{
        	// For any server code other than 1, the server's message is shown and the list is left
        	// as it was.
        	isLoading = false;
        	ToastUtils.showTextToast(this, bean.getMsg());
        }
        
	}
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		isLoading = false;
		if(index1_ == index_){
			librayListview.setVisibility(View.VISIBLE);
			if(collectList.size() > 0){
				noNetworkRl.setVisibility(View.GONE);
			}
		}else{
			librayListview.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 栏目点击事件
	 */
	private class ColumnOnItemClickListener implements LibraryColumnAdapter.OnItemClickLitener{

		@Override
		public void onItemClick(View view, int position) {
			
			LogUtil.e("", "=ColumnOnItemClickListener==");
			current_page = 1;
			index = position;
			if (NetWorkUtils.isNetworkConnected(LibraryActvity.this)) {  
				index1_ = position;
	        	if (position == 0) {
					loadData(ACTION_GETARTICLERECOMMEND);
				} else {
					loadData(ACTION_GETARTICLELIST);
				}
	        } else {  
	        	isLoading = false;  
				index_ = position;
				notNetWordCommect();  
				libraryColumnAdapter.setIndex(position);
				libraryColumnAdapter.notifyDataSetChanged();
	        }  
		}
		
	}
}
