/*
 * Lists the signed-in user's comment notifications page by page, with pull-to-refresh, load-more
 * when the list scrolls to the bottom, a filter picked from a drop-down under the title, and
 * delete behind a confirm popup. onCreate starts the first refresh itself. onRefresh and the
 * filter choices set current_page to 1 and call loadData, which sends the list request only while
 * isLoading is false. onAfterUIRun clears the rows when the reply is for page 1, appends the
 * parsed page, and decides from the total row count whether more pages remain. A successful delete
 * reloads from page 1.
 */
package com.lanlalor.djwplatform.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.community.PostDetailsActivity;
import com.lanlalor.djwplatform.activity.community.PostReplyActivity;
import com.lanlalor.djwplatform.adapter.community.CommentAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.CommentPopWindow;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAssistantActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{

	private RelativeLayout backRl,noContentRl;
	private TextView titleText,line,refreshText;
	private ListView commentListview;
	
	//评论列表
	private String ACTION_COMMENT = "ACTION_COMMENT";
	//评论帖子
	private String ACTION_BID_TO_SEND = "BID_TO_SEND";
	//回复帖子
	private String ACTION_BID_TO_REVERT = "BID_TO_REVERT";
	//删除消息
	private String ACTION_DEL_MSG = "del_msg";
	//评论类型筛选
	private String ACTION_FLAG = "";
	
	/**
	 * current_page is the next page to request and advances only after a full page arrives.
	 * pageSize is sent with each request and is also used in the end-of-list test.
	 */
	private int current_page = 1,pageSize = 10;
	/**
	 * isBottom stops load-more after a short page. isLoading makes loadData drop list requests
	 * until a list reply reaches onAfterUIRun, onRefresh finds no network, or the retry text
	 * clears it.
	 */
	private boolean isBottom = false,isLoading = false;
	private CommentAdapter commentAdapter;
	private SwipeRefreshLayout mSwipeLayout;//下拉刷新
	private MyListViewFooter footerView;//上拉加载更多时显示的View
	private ArrayList<PostComment> postList;
	private DissolutionTeamPopWindow delPopWindow;
	private CommentPopWindow commentPopWindow;
	//消息id
	private String msg_id = "";
	
	/**
	 * Holds the is-my-post flag of the row last opened in onItemClick, and falls back to "0".
	 */
	private String is_my = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_assistant);
		backRl = (RelativeLayout)findViewById(R.id.back_rl);
		titleText = (TextView)findViewById(R.id.title_text);
		TextView arrowText = (TextView)findViewById(R.id.arrow_text);
		commentListview = (ListView)findViewById(R.id.comment_listview);
		noContentRl = (RelativeLayout)findViewById(R.id.noContentRl);
		// noNetworkRl is not declared in this class, so it is inherited from BaseActivity.
		noNetworkRl = (RelativeLayout)findViewById(R.id.noNetworkRl);
		refreshText = (TextView)findViewById(R.id.refreshText);
		line = (TextView)findViewById(R.id.line);
		
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		footerView = new MyListViewFooter(this);
		commentListview.addFooterView(footerView);//必须在setAdapter前添加
		
		backRl.setOnClickListener(this);
		titleText.setOnClickListener(this);
		commentListview.setOnScrollListener(this);
		commentListview.setOnItemClickListener(this);
		refreshText.setOnClickListener(this);
		
		postList = new ArrayList<>();
		// This activity is the click listener for both popups. onClick dismisses delPopWindow for
		// actionText and dismisses commentPopWindow for each filter id.
		delPopWindow = new DissolutionTeamPopWindow(this,this);
		delPopWindow.setContent("您确定要删除评论吗？");
		commentAdapter = new CommentAdapter(postList,this);
		commentListview.setAdapter(commentAdapter);
		commentPopWindow = new CommentPopWindow(this,this);
		
		//自动下拉刷新【*代码触发】
		mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Run through post, so it starts after the layout's queued work. The spinner then
                // shows while onRefresh loads page 1.
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
	}
	
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if(mark.equals(ACTION_COMMENT)){
			// isLoading is set only after goHttp is called and cleared when a list reply arrives,
			// so a second list request made in between is dropped.
			if(!isLoading){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
				map.put("module", "BID_COMMENT");
				map.put("content_type", ACTION_FLAG);
				map.put("page", current_page+"");
				map.put("pageSize", pageSize+"");
				goHttp("http://203.0.113.1:8080/esp/api/v1/push/push_list.do", ACTION_COMMENT, map);
				isLoading = true;
			}
		}else if(mark.equals(ACTION_DEL_MSG)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			// msg_id holds the comment id of the row whose delete view was tapped.
			map.put("msg_id", msg_id);
			goHttp("http://203.0.113.1:8080/esp/api/v1/push/del_msg.do", ACTION_DEL_MSG, map);
		}
	}
	
	@Override
	public void onRefresh() {
		if(!NetWorkUtils.isNetworkConnected(this)){
			isLoading = false;
			notNetWordCommect();
		}else{
			// A refresh starts over at page 1 with load-more enabled again. The old rows stay
			// until the page-1 reply clears them.
			isBottom = false;
			current_page = 1;
			setDialogIsShow(false);
			if(validationToken(ACTION_COMMENT)){
				loadData(ACTION_COMMENT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionText://删除消息
			delPopWindow.dismiss();
			if(validationToken(ACTION_DEL_MSG)){
				loadData(ACTION_DEL_MSG);
			}
			break;
		case R.id.back_rl:
			finish();
			break;
		case R.id.refreshText:
			// isLoading is cleared first so loadData does not drop this retry as a duplicate.
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.title_text:
			commentPopWindow.showAsDropDown(line);
			break;
		case R.id.delete_text:
			// The delete view's tag must hold the row index as an Integer. It picks the row whose
			// comment id is deleted once the popup is confirmed.
			msg_id = postList.get((int) v.getTag()).getCommentId();
			delPopWindow.showAtLocation(commentListview, Gravity.CENTER, 0, 0);
			break;
		case R.id.all_comment_text:
			commentPopWindow.dismiss();
			titleText.setText("所有评论");
			// Page 1 makes onAfterUIRun clear the old rows before adding the filtered ones.
			// ACTION_FLAG is sent as content_type, and empty means all comments.
			current_page = 1;
			ACTION_FLAG = "";
			if(validationToken(ACTION_COMMENT)){
				loadData(ACTION_COMMENT);
			}
			break;
		case R.id.my_send_text:
			commentPopWindow.dismiss();
			titleText.setText("我发出的评论");
			current_page = 1;
			ACTION_FLAG = ACTION_BID_TO_SEND;
			if(validationToken(ACTION_COMMENT)){
				loadData(ACTION_COMMENT);
			}
			break;
		case R.id.my_reply_text:
			commentPopWindow.dismiss();
			titleText.setText("我回复的评论");
			current_page = 1;
			ACTION_FLAG = ACTION_BID_TO_REVERT;
			if(validationToken(ACTION_COMMENT)){
				loadData(ACTION_COMMENT);
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * 
	 * 方法描述：item的点击事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id is used directly as the index into postList. The list footer reports id -1, so taps
		// on it are ignored.
		if(id != -1){
			int position1 = (int)id;
			if(postList.get(position1).getContentType().equals("BID_TO_REVERT")){//回复贴子
				PostComment p = postList.get(position1);
				is_my = "0";
				if(!StringUtil.isNull(p.getIsMypost())){
					is_my = p.getIsMypost();
				}
				Intent intent = new Intent(this,PostReplyActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("data", p);
				// num is the 1-based position: the third row sends 3.
				intent.putExtra("num", position1+1);
				intent.putExtra("postId", p.getPostId());
				intent.putExtra("is_my_post", is_my);
				startActivity(intent);
			}else{//评论贴子
				Intent intent = new Intent(this,PostDetailsActivity.class);
				intent.putExtra("id", postList.get(position1).getPostId());
				startActivity(intent);
			}
		}
	}
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  // 当不滚动时
        		// 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
                	// Reached only when scrolling stops with the last position (the footer)
                	// visible and isBottom false. For example, 10 rows plus the footer make
                	// getCount 11, so getLastVisiblePosition must be 10. loadData still drops the
                	// request if one is pending.
                	setDialogIsShow(false);
                	// Footer states used in this class: 2 when a load-more request starts, 4 when
                	// no pages remain, 0 when more remain.
                	footerView.setState(2);
                	if(validationToken(ACTION_COMMENT)){
            			loadData(ACTION_COMMENT);
        			}
                }
                break;
            default:
                break;
        }
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (ACTION_COMMENT.equals(exchangeBean.getAction())) {
			// Reset for every list reply, including failed or empty ones, so a failed request does
			// not leave the list stuck as loading.
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null
					&& !exchangeBean.getCallBackContent().equals("")) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if(bean.getCode() == 1){
					
					if(exchangeBean.getAction().equals(ACTION_COMMENT)){
						// Page 1 replaces the rows. Refresh, a filter change and the reload after
						// a delete all set current_page to 1 first.
						if(current_page == 1){
							postList.clear();
						}
						isLoading = false;
						mSwipeLayout.setRefreshing(false);
						ArrayList<PostComment> mList = DataUtils.parseComment(exchangeBean.getCallBackContent());
						for (int i = 0; i < mList.size(); i++) {
							postList.add(mList.get(i));
						}
						// The test uses the total row count. On page 2 with pageSize 10, 15 rows
						// gives 15 < 20, so isBottom is set; 20 rows moves current_page on to 3.
						if(postList.size()<current_page * pageSize){//没有更多了
			        		isBottom = true;
			        		footerView.setState(4);
			        	}else{
			        		current_page++;
			        		isBottom = false;
			        		footerView.setState(0);
			        	}
						// current_page can still be 1 here only if page 1 came back short, so an
						// empty first page shows noContentRl.
						if(current_page == 1 && postList.size() == 0){
							//无内容
							noContentRl.setVisibility(View.VISIBLE);
						}else{
							noContentRl.setVisibility(View.GONE);
						}
						commentAdapter.notifyDataSetChanged();
					}else if(exchangeBean.getAction().equals(ACTION_DEL_MSG)){
						// The reload from page 1 removes the deleted row from the list.
						msg_id = "";
						ToastUtils.showTextToast(this, "删除成功");
						if(validationToken(ACTION_COMMENT)){
							current_page = 1;
							loadData(ACTION_COMMENT);
			    		}
					}
				}else {
					ToastUtils.showTextToast(this, bean.getMsg());
				}
			}
		}
	}
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		// Stops the spinner and hides the empty-content view. If rows are already shown, the
		// no-network layout is hidden so those rows stay visible.
		mSwipeLayout.setRefreshing(false);
		//无内容
		noContentRl.setVisibility(View.GONE);
		//当前没网络,加载网络数据失败时不加载这个网络异常的布局
		if(postList.size()>0){
			noNetworkRl.setVisibility(View.GONE);
		}
	}

}
