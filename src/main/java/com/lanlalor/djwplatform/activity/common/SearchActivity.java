/*
 * Shows the search start page, with server-supplied hot keywords as tappable tags and the stored
 * search history as a list. The "flag" extra decides which history table onResume reads and the
 * clear button wipes. The same flag is forwarded, with the history, to SearchAllActicity, where
 * the actual typing happens. The tags, the clear button and the history section all live in one
 * header view added to keyword_list, so history rows sit below it. Hot keys arrive asynchronously:
 * loadData sends the request, and onAfterUIRun fills mapList and then calls setKeyWords to build
 * one tag per entry.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.view.base.util.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView keyword_list; // 搜索记录
	private FlowLayout flowLayout;
	private SearchAdapter searchAdapter; // 搜索记录鼠配置器
	private SQLiteManger sqLiteManger; // 操作数据库的工具类
	private TextView clear_seacrh_text; // 清空搜索记录
	private RelativeLayout left_rl; // 返回
	private RelativeLayout right_rl; // 搜索
	private RelativeLayout city_rl;
	private TextView search_text; // 搜索
	private LinearLayout woker_ll; // 工种搜索

	private ArrayList<HashMap<String, String>> mapList; // 热搜关键字
	private ArrayList<String> keyList; // 搜索历史记录
	private int ACTION_HISTORY = 1; // 点击搜索记录
	private String ACTION_GET_SEARHOTKEYS = "get_searhotkeys"; // 获取搜索关键字
	/**
	 * Replaced in onResume by the "flag" extra.
	 */
	private String flag = ACTION_SEARCH_ALL;
	/**
	 * The text of these strings is what the receiving screens compare against, and
	 * SearchAllActicity defines identical text for the all and project cases.
	 */
	public static String ACTION_SEARCH_ALL = "ACTION_SEARCH_ALL"; // 跳转到全部区域
	public static String ACTION_SEARCH_TEAM = "ACTION_SEARCH_TEAM"; // 跳转到团队区域
	public static String ACTION_SEARCH_PROJECT = "ACTION_SEARCH_PROJECT"; // 跳转到项目区域
	private RelativeLayout search_history_rl; // 搜索历史记录的区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initView();
		// mapList is created once here and later filled in place by onAfterUIRun, so the hot-key
		// tags can index into it.
		mapList = new ArrayList<HashMap<String,String>>();
		keyList = new ArrayList<String>();
		searchAdapter = new SearchAdapter();
		keyword_list.setAdapter(searchAdapter);
		sqLiteManger = new SQLiteManger(SearchActivity.this); // 实例化对象
		loadData(ACTION_GET_SEARHOTKEYS); // 加载网络数据，获取关键字
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs again on every resume, so the history includes keywords that SearchAllActicity
		// saved while this screen was hidden.
		flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals(ACTION_SEARCH_ALL)) { // 来自全部区域
				keyList = sqLiteManger.queryAllSearch();
				// The list is reversed in place, so rows appear in the opposite order to the query
				// result.
				Collections.reverse(keyList);
				// The adapter keeps this same list object, so keyList.clear() in onClick also
				// empties the rows.
				searchAdapter.setList(keyList);
			} else if (flag.equals(ACTION_SEARCH_TEAM)) { // 来自团队搜索区域
			} else if (flag.equals(ACTION_SEARCH_PROJECT)) { // 来自项目搜索区域
				keyList = sqLiteManger.queryProjectSearch();
				Collections.reverse(keyList);
				searchAdapter.setList(keyList);
			}

			searchAdapter.notifyDataSetChanged();
		}

		// If the flag is empty or the team branch runs, keyList keeps its earlier content, and the
		// section's visibility follows the list that was last loaded.
		if (keyList != null && keyList.size() > 0) {
			search_history_rl.setVisibility(View.VISIBLE);
		} else {
			search_history_rl.setVisibility(View.GONE);
		}
	}

	private void initView() {
		search_text = (TextView) findViewById(R.id.search_text);
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		keyword_list = (ListView) findViewById(R.id.keyword_list);
		// This view is inflated without a parent and then added as a list header, which is why a
		// click on the header reaches onItemClick with id -1.
		View headView = LayoutInflater.from(this).inflate(R.layout.city_head_layout, null);
		flowLayout = (FlowLayout) headView.findViewById(R.id.wokerFlowLayout);
		city_rl = (RelativeLayout) headView.findViewById(R.id.city_rl);
		woker_ll = (LinearLayout) headView.findViewById(R.id.woker_ll);
		clear_seacrh_text = (TextView) headView.findViewById(R.id.clear_seacrh_text);
		search_history_rl = (RelativeLayout) headView.findViewById(R.id.search_history_rl);
		city_rl.setVisibility(View.GONE);
		woker_ll.setVisibility(View.VISIBLE);
		keyword_list.addHeaderView(headView);
		left_rl.setOnClickListener(this);
		right_rl.setOnClickListener(this);
		search_text.setOnClickListener(this);
		clear_seacrh_text.setOnClickListener(this);
		keyword_list.setOnItemClickListener(this);
	}

	@Override
	public void loadData(String action) {
		super.loadData(action);
		if (action.equals(ACTION_GET_SEARHOTKEYS)) {
			HashMap<String, String> params = new HashMap<String, String>();
			String url = "http://203.0.113.1:8080/esp/api/v1/common/get_searhotkeys.do";
			// The request has no parameters, and its reply comes back through onAfterUIRun
			// carrying ACTION_GET_SEARHOTKEYS as its action, which is how the reply is matched to
			// this request.
			goHttp(url, ACTION_GET_SEARHOTKEYS, params);
		}
	}

	private class SearchAdapter extends BaseAdapter {
		private ArrayList<String> mList;

		@Override
		public int getCount() {
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				convertView = View.inflate(SearchActivity.this, R.layout.search_all_item, null);
				mHolder = new Holder(convertView);
				convertView.setTag(mHolder);
			}
			// The holder is read back from the tag on both paths, because a newly inflated row has
			// just stored its holder there.
			mHolder = (Holder) convertView.getTag();
			mHolder.search_name.setText(mList.get(position));
			mHolder.search_img.setImageResource(R.mipmap.icon_s_history);
			return convertView;
		}

		/**
		 * This keeps a reference to the caller's list rather than a copy, so later edits to
		 * keyList show after notifyDataSetChanged.
		 */
		public void setList(ArrayList<String> keyword) {
			mList = new ArrayList<String>();
			mList = keyword;
		}
	}

	private class Holder {
		public ImageView search_img;
		public TextView search_name;

		public Holder(View convertView) {
			search_img = (ImageView) convertView.findViewById(R.id.search_img);
			search_name = (TextView) convertView.findViewById(R.id.search_text);
		}

	}

	/**
	 * Appends one tag per entry to flowLayout and leaves any existing tags in place. Each tag
	 * stores its index i, and onClick uses that index to look the keyword up in mapList again; for
	 * example, the third tag carries 2 and opens a search for the searchKey in mapList.get(2).
	 * Every tag's view id is city_text, which is how onClick recognises it.
	 */
	private void setKeyWords(ArrayList<HashMap<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(SearchActivity.this, R.layout.text_item, null);
			TextView keywords = (TextView) view.findViewById(R.id.city_text);
			keywords.setText(list.get(i).get("searchKey"));
			keywords.setTag(i);
			keywords.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			flowLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.right_rl:
			Intent intent = new Intent(this, SearchAllActicity.class);
			intent.putExtra("flag", flag);
			// keyList is passed along so the next screen can offer past searches as suggestions
			// while the user types.
			intent.putExtra("keyList", keyList);
			startActivity(intent);
			break;
		case R.id.clear_seacrh_text:
			// Only the table that matches the flag is wiped; afterwards the in-memory list is
			// emptied and the history section is hidden.
			if (!TextUtils.isEmpty(flag)) {
				if (flag.equals(ACTION_SEARCH_ALL)) { // 来自全部搜索
					sqLiteManger.delAllSearch();
				} else if (flag.equals(ACTION_SEARCH_TEAM)) {
					sqLiteManger.delTeamSearchs();
				} else if (flag.equals(ACTION_SEARCH_PROJECT)) { // 来自项目招聘搜索
					sqLiteManger.delProjectSearch();
				}
				keyList.clear();
				searchAdapter.notifyDataSetChanged();
				search_history_rl.setVisibility(View.GONE);
			}
			break;
		case R.id.city_text:
			intent = new Intent(this, SearchResultActivity.class);
			// The tag set in setKeyWords is the tag's index in mapList.
			intent.putExtra("keyword", mapList.get((Integer) v.getTag()).get("searchKey"));
			startActivity(intent);
			break;
		case R.id.search_text:
			intent = new Intent(this, SearchAllActicity.class);
			intent.putExtra("keyList", keyList);
			intent.putExtra("flag", flag);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header-wrapping adapter gives header clicks id -1, and list rows keep the
		// SearchAdapter id, which is the row's index into keyList. For example, the first history
		// row sits at list position 1 and carries id 0.
		if (id != -1) { // 点击搜索记录
			int pos = (int) id;
			// Project searches open the job result screen, and every other flag opens the general
			// result screen.
			if (flag.equals(ACTION_SEARCH_PROJECT)) {
				Intent intent = new Intent(this, SearchJobResultActivity.class);
				intent.putExtra("keyword", keyList.get(pos));
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("keyword", keyList.get(pos));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean result) {
		super.onAfterUIRun(result);
		// A reply is parsed only when its status is non-negative and its body is non-empty. Code 1
		// means success, and any other code shows the server's message.
		if (result.getStatus() >= 0) {
			if (result.getCallBackContent() != null && !result.getCallBackContent().equals("")) {
				ReturnBean returnBean = DataUtils.parseReturnData(result.getCallBackContent());
				if (returnBean.getCode() == 1) {
					if (result.getAction().equals(ACTION_GET_SEARHOTKEYS)) {
						// The reply's hot_keys entries are put into mapList under their searchKey
						// field, which setKeyWords then reads to label each tag.
						DataUtils.parseList(mapList, "hot_keys", result.getCallBackContent(), new String[] { "searchKey"});
						setKeyWords(mapList);
					} 

				} else {
					ToastUtils.showTextToast(this, returnBean.getMsg());
				}
			}
		}
	}
}
