/*
 * Shows the posts of one circle, whose id arrives as the "id" intent extra, in a pull-to-refresh
 * list below a header with the circle's name, post count, description and background image.
 * onRefresh resets to page 1, and getData sends a paged request. onAfterUIRun handles the reply:
 * it fills the header on page 1, appends posts to dataList (which PostAdapter displays), and
 * decides whether more pages remain. When the list stops at the bottom it asks for the next page.
 * A RESULT_OK from the post editor or from post details, both started with request code 1, reloads
 * from the first page.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.PostAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 圈子下的帖子页面
 */
public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private RelativeLayout backRl;
	private ListView postListview;
	private TextView postText, type_title_text, post_num_text, type_intro_text, refreshText;
	private SwipeRefreshLayout swipeLayout;
	private RelativeLayout noContentRl;
	private ImageView title_bg_img;

	private PostAdapter postAdapter;
	private ArrayList<HashMap<String, String>> dataList;

	private MyListViewFooter footerView;
	/**
	 * Next page to request; onAfterUIRun advances it only after a full page arrives, so a short
	 * page is requested again only by a refresh.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set when a reply leaves fewer posts than full pages would hold; it stops scroll-triggered
	 * loads until onRefresh clears it.
	 */
	private boolean isEnd = false;
	/**
	 * Blocks a second scroll-triggered request while one is pending; onAfterUIRun and
	 * notNetWordCommect clear it.
	 */
	private boolean isLoading = false;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		postText = (TextView) findViewById(R.id.post_text);
		postListview = (ListView) findViewById(R.id.post_listview);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);

		swipeLayout.setColorSchemeResources(R.color.default_blue_color);
		// Header and footer are added before setAdapter, as older Android versions require, so
		// they wrap the adapter's rows.
		View head = (View) LinearLayout.inflate(this, R.layout.circle_details_title_layout, null);
		type_title_text = (TextView) head.findViewById(R.id.type_title_text);
		post_num_text = (TextView) head.findViewById(R.id.post_num_text);
		type_intro_text = (TextView) head.findViewById(R.id.type_intro_text);
		title_bg_img = (ImageView) head.findViewById(R.id.title_bg_img);
		postListview.addHeaderView(head);
		footerView = new MyListViewFooter(this);
		postListview.addFooterView(footerView);

		dataList = new ArrayList<HashMap<String, String>>();
		postAdapter = new PostAdapter(1, imgClickListener);
		postAdapter.setDataList(dataList);
		postListview.setAdapter(postAdapter);

		// The list stays hidden until the first successful reply makes it visible, leaving the
		// refresh and status views in front.
		postListview.setVisibility(View.GONE);
		setDialogIsShow(false);
		id = getIntent().getStringExtra("id");
		refreshText.setOnClickListener(this);
		backRl.setOnClickListener(this);
		postText.setOnClickListener(this);
		postListview.setOnItemClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		postListview.setOnScrollListener(this);
		// 第一次执行刷新操作
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}

	/**
	 * Sends one page request for this circle using the current page and pageSize; the reply
	 * reaches onAfterUIRun tagged with action "1".
	 */
	public void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("themeId", id);
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		goHttp("http://203.0.113.1:8080/esp/api/v1/community/getPostListByThemeId.do", "1", map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_rl) {
			// 退出当前界面
			finish();
		} else if (v.getId() == R.id.post_text) {
			// Posting needs a logged-in user; request code 1 makes a successful post reload the
			// list through onActivityResult.
			if (isLogin()) {
				Intent intent = new Intent(this, PostMessageActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == R.id.refreshText) {
			swipeLayout.setRefreshing(true);
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer rows report id -1 and are skipped; other rows use the id as the index
		// into dataList.
		if (id != -1) {
			int realPosition = (int) id;
			HashMap<String, String> map = dataList.get(realPosition);
			Intent intent = new Intent(this, PostDetailsActivity.class);
			intent.putExtra("id", map.get("id"));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1, from the post editor or post details, reloads from
		// page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				swipeLayout.setRefreshing(true);
				onRefresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Every reply ends the loading state and the spinner, even a failed one, so the next
		// scroll can try again.
		isLoading = false;
		swipeLayout.setRefreshing(false);
		// A negative status or an empty body is ignored silently; a code other than 1 only shows
		// the server message.
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if (bean.getCode() == 1) {
				if (exchangeBean.getAction().equals("1")) {
					postListview.setVisibility(View.VISIBLE);
					HashMap<String, String> map2 = DataUtils.parseKeyDatas(DataUtils.parseDatas(exchangeBean.getCallBackContent(),
							new String[] { "ThemeVO" }).get("ThemeVO"));

					// Page 1 means a refresh, so old posts are dropped and the header is refilled
					// from the ThemeVO object.
					if (page == 1) {
						dataList.clear();
						type_title_text.setText(map2.get("themeName"));
						post_num_text.setText("帖子 " + map2.get("cotyCount"));
						type_intro_text.setText(map2.get("themeDesc"));
						ImageLoader.getInstance().displayImage(map2.get("backgroundUrl"), title_bg_img);

					}
					// Posts in the "posts" field are appended after those of earlier pages.
					DataUtils.parseKeyListDatas(dataList, map2.get("posts"));

					// Example: page 1 brings 10 posts, and 10 is not below 1*10, so page becomes 2
					// and the footer resets. Page 2 then adds 4, giving 14, which is below 2*10,
					// so isEnd is set and the footer changes state.
					if (dataList.size() < page * pageSize) {// 已经加载全部数据
						// 隐藏加载更多
						isEnd = true;
						footerView.setState(4);
					} else {
						page++;
						isEnd = false;
						footerView.setState(0);
					}

					// 视图的切换
					if (page == 1 && dataList.size() == 0) {
						noContentRl.setVisibility(View.VISIBLE);
					} else {
						noContentRl.setVisibility(View.GONE);
					}

					postAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page makes onAfterUIRun treat the next reply as a new first page and clear the
		// old posts.
		isEnd = false;
		page = 1;
		getData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 加载更多数据
			// 一定是滑到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!isEnd && !isLoading) {
					isLoading = true;
					setDialogIsShow(false);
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

	// 图片监听
	private View.OnClickListener imgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.user_img) {
				if (isLogin()) {
					int index = (Integer) v.getTag();
					Intent intent = new Intent(CircleDetailsActivity.this, HisInfoActivity.class);
					intent.putExtra("memberId", dataList.get(index).get("memberId"));
					intent.putExtra("isRecruit", "2");
					startActivity(intent);
				}
			} else {
				int index = (Integer) v.getTag(R.id.tag_first);
				int position = (Integer) v.getTag(R.id.tag_second);
				HashMap<String, String> map = dataList.get(position);
				JSONArray imgs;
				try {
					// "photos" holds a JSON array of objects, and their fileUrl values form the
					// image list; a parse failure is only logged, and nothing opens.
					imgs = new JSONArray(map.get("photos"));
					ArrayList<String> selectList = new ArrayList<String>();
					for (int i = 0; i < imgs.length(); i++) {
						String fileUrl = imgs.optJSONObject(i).optString("fileUrl");
						selectList.add(fileUrl);
					}
					Intent intent = new Intent(CircleDetailsActivity.this, ImageActivity.class);
					intent.putStringArrayListExtra("list", selectList);
					intent.putExtra("position", index);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		// A failed connection also ends loading so a later scroll can retry; posts already shown
		// stay visible because the no-network view is hidden.
		isLoading = false;
		if (dataList.size() > 0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
