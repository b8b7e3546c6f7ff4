/*
 * Turns typed input into either a keyword search or a city choice, depending on the "flag" extra.
 * In city mode the candidates come from the "tempList" extra. In all mode the past keywords from
 * "keyList" are wrapped as CityBean area names, so one filter serves both modes. Each text change
 * filters the candidates by substring into keywordList, which the adapter shows and onItemClick
 * reads. The title's right button or the keyboard's enter key saves the keyword to the matching
 * history table and opens a result screen, while city mode only accepts a tapped row.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindJobActivity;
import com.lanlalor.djwplatform.adapter.home.SearchAllAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CityBean;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAllActicity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnKeyListener {

	private TitleView titleView;
	private EditText searchEdit;
	private ArrayList<CityBean> cityList;
	private ArrayList<CityBean> keywordList;
	private ArrayList<String> keyList;
	private SearchAllAdapter searchAllAdapter;
	private int ACTION_SEARCH = 0;
	public static String ACTION_SEARCH_CITY = "ACTION_SEARCH_CITY"; // 搜索城市
	public static String ACTION_SEARCH_ALL = "ACTION_SEARCH_ALL"; // 搜索全部
	public static String ACTION_SEARCH_PROJECT = "ACTION_SEARCH_PROJECT"; // 搜索招聘项目
	private ListView keyword_list;
	/**
	 * Replaced in initView by the "flag" extra before onCreate reads it.
	 */
	private String flag = ACTION_SEARCH_CITY;
	private SQLiteManger sqLiteManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all_layout);
		// initView must run first, because it sets flag, which the branch below depends on.
		initView();
		sqLiteManger = new SQLiteManger(this);
		keyList = new ArrayList<String>();
		cityList = new ArrayList<CityBean>();
		keywordList = new ArrayList<CityBean>();
		searchAllAdapter = new SearchAllAdapter(this, keywordList, ACTION_SEARCH);
		keyword_list.setAdapter(searchAllAdapter);

		// Any other flag, including project mode, loads no candidates, so no suggestions appear
		// while typing.
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals(ACTION_SEARCH_CITY)) {
				cityList = getIntent().getParcelableArrayListExtra("tempList");
			} else if (flag.equals(ACTION_SEARCH_ALL)) {
				keyList = getIntent().getStringArrayListExtra("keyList");
				// For example, keyList [a, b] yields two CityBeans named a and b, so the text
				// filter can match them by area name.
				for (int i = 0; i < keyList.size(); i++) {
					CityBean bean = new CityBean();
					String keyWord = keyList.get(i);
					bean.setAreaName(keyWord);
					cityList.add(bean);
				}
			}
		}

		searchAllAdapter.notifyDataSetChanged();
		searchEdit.requestFocus();
		// The keyboard is requested once, 998 ms later, on the Timer's own thread. Cancelling
		// inside run stops the timer after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEdit, 0);
				timer.cancel();
			}
		}, 998);
	}

	private void initView() {
		flag = getIntent().getStringExtra("flag");
		titleView = (TitleView) findViewById(R.id.my_titleview);
		keyword_list = (ListView) findViewById(R.id.keyword_list);
		searchEdit = titleView.getSearchEdit();
		titleView.setLeftBtnClickListener(this);
		titleView.setRightBtnClickListener(this);
		keyword_list.setOnItemClickListener(this);
		searchEdit.setOnKeyListener(this);
		searchEdit.addTextChangedListener(new mTextWatcher());
	}

	@Override
	public void onClick(View v) {
		// The keyword is read before the switch, so it is also computed for the back button,
		// although only right_rl uses it.
		String keyword = searchEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.right_rl:
			if (StringUtil.isNull(keyword)) {
				ToastUtils.showTextToast(this, "请输入关键字");
			} else {
				// City mode has no submit action here, and a city can only be chosen by tapping a
				// row.
				if (!flag.equals(ACTION_SEARCH_CITY)) {
					if (flag.equals(ACTION_SEARCH_PROJECT)) {
						sqLiteManger.addProjectSearch(keyword); // 往项目搜索保存关键字
						Intent intent = new Intent(this, SearchJobResultActivity.class);
						intent.putExtra("keyword", keyword);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, SearchResultActivity.class);
						sqLiteManger.addAllSearch(keyword);
						intent.putExtra("keyword", keyword);
						startActivity(intent);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) { // 点击软键盘的搜素钮
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Only the key-down event (action 0) is handled and consumed, and the key-up that
			// follows falls through and returns false.
			if (event.getAction() == 0) {
				String keyword = searchEdit.getText().toString().trim(); // 获取输入框里的内容
				if (TextUtils.isEmpty(keyword)) {
					ToastUtils.showTextToast(this, "请输入搜索关键字");
				} else {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					// The keyboard is hidden only while the input method is active, and this
					// happens before the next screen starts.
					if (inputManager.isActive()) { 
						inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 
					} 
					if (!flag.equals(ACTION_SEARCH_CITY)) {
						if (flag.equals(ACTION_SEARCH_PROJECT)) {
							sqLiteManger.addProjectSearch(keyword); // 往项目搜索保存关键字
							Intent intent = new Intent(this, SearchJobResultActivity.class);
							intent.putExtra("keyword", keyword);
							startActivity(intent);
						} else {
							Intent intent = new Intent(this, SearchResultActivity.class);
							sqLiteManger.addAllSearch(keyword);
							// Unlike the button path, this launch also passes the all flag to
							// SearchResultActivity.
							intent.putExtra("flag", ACTION_SEARCH_ALL);
							intent.putExtra("keyword", keyword);
							startActivity(intent);
						}
					}

				}
				return true;
			}
		}
		return false;
	}

	private class mTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The input is trimmed, so text made only of whitespace counts as empty and clears the
			// suggestions.
			String nameStr = s.toString().trim();
			if (!TextUtils.isEmpty(nameStr)) {
				keywordList.clear();
				for (int i = 0; i < cityList.size(); i++) {
					String name = cityList.get(i).getAreaName();
					// This is a plain, case-sensitive substring test; for example, with names
					// Nanjing, Nantong and Beijing, typing "Nan" keeps the first two.
					if (name.contains(nameStr)) {
						// Matches are cloned, so keywordList holds copies rather than the cityList
						// objects themselves.
						keywordList.add((CityBean) cityList.get(i).clone());
						if (i == cityList.size() - 1) {
							break;
						}
					}
				}
				searchAllAdapter.notifyDataSetChanged();
			} else {
				keywordList.clear();
				searchAllAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into keywordList, the list the adapter displays.
		if (flag.equals(ACTION_SEARCH_CITY)) {
			Intent intent = new Intent(this, MainActivity.class);
			// Each putString is committed separately and synchronously, so the city name is stored
			// before areaId, and both values come from the tapped CityBean.
			SharedPreferences.Editor editor = DJWApplication.sharedpre_info.edit();
			editor.putString("city", keywordList.get(position).getAreaName()).commit();
			editor.putString("areaId", keywordList.get(position).getId()).commit();
			startActivity(intent);
		} else if (flag.equals(ACTION_SEARCH_ALL)) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("flag", ACTION_SEARCH_ALL);
			intent.putExtra("keyword", keywordList.get(position).getAreaName());
			startActivity(intent);
		} else if (flag.equals(ACTION_SEARCH_PROJECT)) {
			Intent intent = new Intent(this, FindJobActivity.class);
			intent.putExtra("type", "ACTION_MAIN");
			intent.putExtra("keyword", keywordList.get(position).getAreaName());
			// CLEAR_TOP brings back an existing FindJobActivity on the task and closes the screens
			// above it, and finish also closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}

	}
}
