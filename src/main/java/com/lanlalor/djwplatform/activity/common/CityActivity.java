/*
 * Lets the user pick a city and saves the choice. Cities bundled in the city.txt asset go into
 * oldList, are sorted with PinYinUtil, and are copied into tempList, which backs the adapter and
 * the letter index bar. Hot cities come from a server request and are shown as tappable chips in a
 * list header. Server replies come back through onAfterUIRun, matched by action string, and can
 * also replace oldList page by page. Choosing a list row, a chip or the all option writes "city"
 * and "areaId" into the system_info preferences and closes the screen.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.SharedPreferenceUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.CityAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CityBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.PinYinUtil;
import com.lanlalor.djwplatform.view.base.LetterIndexView;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.util.FlowLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CityActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener {
	private RelativeLayout left_rl, right_rl;
	private ListView city_list;
	private LetterIndexView letterIndexView;
	private CityAdapter cityAdapter;
	private TextView search_text;
	/**
	 * Cities in pinyin order, rebuilt by loadData() from oldList; it is the source for both
	 * oldList's new order and tempList.
	 */
	private ArrayList<CityBean> sortList;
	/**
	 * The list object handed to CityAdapter and passed to the search screen; loadData() clears and
	 * refills this same object and never reassigns it.
	 */
	private ArrayList<CityBean> tempList;
	/**
	 * Cities as parsed from the asset or the server, before sorting; after loadData() it holds
	 * sorted clones, and during paging it accumulates every page fetched so far.
	 */
	private ArrayList<CityBean> oldList;
	/**
	 * Distinct index letters, in the order they first appear in sortList.
	 */
	private ArrayList<String> letterList;
	/**
	 * Hot cities as string maps; the index stored in each chip's tag points into this list.
	 */
	private ArrayList<HashMap<String, String>> provinceList;
	private FlowLayout flowLayout;
	private RelativeLayout city_rl;
	private LinearLayout woker_ll;
	private TextView hot_city_text, current_city_text, location_city_text, all_city_text;

	private String ACTION_LOAD_ALLPROVINCES = "load_allprovinces";
	private String ACTION_LOAD_HOTCITIES = "load_hotcities";
	/**
	 * Page to request next. It goes up only when a full page came back; for example with pageSize
	 * 20, a first page of 20 gives 20 < 1*20 false, so current_page becomes 2, and a second page
	 * adding 15 gives 35 < 40, so paging stops.
	 */
	private int current_page = 1;
	private int pageSize = 20;
	private boolean isBottom = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.city_layout);
		initView();
		sortList = new ArrayList<CityBean>();
		tempList = new ArrayList<CityBean>();
		oldList = new ArrayList<CityBean>();
		letterList = new ArrayList<String>();
		provinceList = new ArrayList<HashMap<String,String>>();
		cityAdapter = new CityAdapter(CityActivity.this, tempList);
		city_list.setAdapter(cityAdapter);
		letterIndexView.setListView(city_list, cityAdapter);

		// Any earlier located city is read from the application's preferences, and the given
		// default is shown when none is stored.
		String currentCity = DJWApplication.sharedpre_info.getString("locationCity", "深圳");
		location_city_text.setText("定位城市：" + currentCity);


		// The bundled list is parsed and sorted synchronously, before the hot-city request is
		// sent.
		getFromAssets("city.txt");
		loadData(ACTION_LOAD_HOTCITIES);
	}

	private void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);

		search_text = (TextView) findViewById(R.id.search_text);
		city_list = (ListView) findViewById(R.id.city_list);
		letterIndexView = (LetterIndexView) findViewById(R.id.letterIndexView);
		// The header holds the location text, the hot-city chips and the all option; as a list
		// header it shifts every row position by one.
		View headView = LayoutInflater.from(CityActivity.this).inflate(R.layout.city_head_layout, null);
		flowLayout = (FlowLayout) headView.findViewById(R.id.flowLayout);
		hot_city_text = (TextView) headView.findViewById(R.id.hot_city_text);
		current_city_text = (TextView) headView.findViewById(R.id.current_city_text);
		location_city_text = (TextView) headView.findViewById(R.id.location_city_text);

		city_rl = (RelativeLayout) headView.findViewById(R.id.city_rl);
		woker_ll = (LinearLayout) headView.findViewById(R.id.woker_ll);
		all_city_text = (TextView) headView.findViewById(R.id.all_city_text);
		// This screen uses the city section of the shared header layout and hides woker_ll.
		city_rl.setVisibility(View.VISIBLE);
		woker_ll.setVisibility(View.GONE);
		city_list.addHeaderView(headView);

		left_rl.setOnClickListener(this);
		right_rl.setOnClickListener(this);
		search_text.setOnClickListener(this);
		city_list.setOnItemClickListener(this);

		all_city_text.setOnClickListener(this);
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals(ACTION_LOAD_ALLPROVINCES)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("page", current_page + "");
			hashMap.put("pageSize", pageSize + "");
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allcities.do", ACTION_LOAD_ALLPROVINCES, hashMap);
		} else if (mark.equals(ACTION_LOAD_HOTCITIES)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("is_pager", "false");
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_hotcities.do", ACTION_LOAD_HOTCITIES, hashMap);
		}
	}


	/**
	 * Adds one chip per hot city to flowLayout without clearing it first. A chip is drawn selected
	 * when its name equals the "city" value in DJWApplication.sharedpre_info, and its tag holds
	 * its index in the list for onClick.
	 */
	private void setKeyWords(ArrayList<HashMap<String,String>> list) {
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(this, R.layout.text_item, null);
			TextView keywords = (TextView) view.findViewById(R.id.city_text);
			HashMap<String, String> map = list.get(i);
			keywords.setText(map.get("areaName"));
			if (DJWApplication.sharedpre_info.getString("city", "").equals(map.get("areaName"))) {
				keywords.setSelected(true);
			}
			keywords.setTag(i);
			keywords.setOnClickListener(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			// Dimension values are cast to int, so any fractional pixel part is dropped.
			view.setPadding((int) getResources().getDimension(R.dimen.layout_dimen_10), (int) getResources()
					.getDimension(R.dimen.layout_dimen_15), (int) getResources().getDimension(
							R.dimen.layout_dimen_10), (int) getResources().getDimension(R.dimen.layout_dimen_15));
			flowLayout.addView(view);
		}
	}

	// Sorts the cities by pinyin and collects the index letters for the side bar
	private void loadData() {
		// With no parsed cities it returns early, and the lists and index bar keep whatever they
		// showed before.
		if (oldList == null || oldList.size() <= 0)
			return;
		tempList.clear();
		sortList.clear();
		letterList.clear();
		String[] arrCity = new String[oldList.size()];
		for (int i = 0; i < oldList.size(); i++) {
			arrCity[i] = oldList.get(i).getAreaName();
			// The initial is taken from the first character only, so an empty area name throws
			// here.
			oldList.get(i).setAreaInitial(PinYinUtil.converterToFirstSpell(arrCity[i].substring(0, 1)).toUpperCase());
		}
		// Only the names are sorted; the loop below finds each sorted name's bean by scanning
		// oldList, taking the first bean with an equal name and storing a clone.
		Arrays.sort(arrCity, new PinYinUtil());
		for (int i = 0; i < arrCity.length; i++) {
			for (int j = 0; j < oldList.size(); j++) {
				CityBean beI = oldList.get(j);
				if (arrCity[i].equals(beI.getAreaName())) {
					CityBean be = (CityBean) beI.clone();
					sortList.add(be);
					break;
				}
			}
		}
		// oldList is rebuilt from clones in sorted order, so a later page appended to it is sorted
		// again together with earlier pages.
		oldList.clear();
		for (int i = 0; i < sortList.size(); i++)
			oldList.add((CityBean) sortList.get(i).clone());

		for (int i = 0; i < oldList.size(); i++)
			tempList.add((CityBean) oldList.get(i).clone());

		for (int i = 0; i < sortList.size(); i++) {
			String first = sortList.get(i).getAreaInitial();
			if (!letterList.contains(first))
				letterList.add(first);
		}
		String[] arrLetter = new String[letterList.size()];
		for (int i = 0; i < letterList.size(); i++)
			arrLetter[i] = letterList.get(i);

		// The letters go through mHandler, which runs handleMessage on the main thread because the
		// handler is created when the activity object is built.
		Message msg = Message.obtain();
		msg.obj = arrLetter;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Refreshes the index bar and the adapter after each sort; tempList already holds the
			// new data when this runs.
			city_list.setVisibility(View.VISIBLE);
			String[] arrString = (String[]) msg.obj;
			letterIndexView.setData(arrString);
			cityAdapter.setData();
			cityAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		// Opens the search screen with the current sorted tempList, the same as tapping
		// search_text.
		case R.id.right_rl: {
			Intent intent = new Intent(CityActivity.this, SearchAllActicity.class);
			intent.putExtra("tempList", tempList);
			intent.putExtra("flag", SearchAllActicity.ACTION_SEARCH_CITY);
			startActivity(intent);
			break;
		}
		case R.id.all_city_text: {
			// Choosing the whole country stores an empty areaId alongside the city value.
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "city", "全国");
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "areaId", "");
			finish();
			break;
		}
		case R.id.city_text: {
			// The tag is the Integer index set in setKeyWords, so provinceList must not change
			// between building the chips and a click.
			int position = (Integer) v.getTag();
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "city",
					provinceList.get(position).get("areaName"));
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "areaId",
					provinceList.get(position).get("id"));
			finish();
			break;
		}
		case R.id.search_text:
			Intent intent = new Intent(CityActivity.this, SearchAllActicity.class);
			intent.putExtra("tempList", tempList);
			intent.putExtra("flag", SearchAllActicity.ACTION_SEARCH_CITY);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header view
		if (position > 0) {
			// After removing the header offset, position indexes tempList, the list the adapter
			// shows.
			position = position - 1;
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "city",
					tempList.get(position).getAreaName());
			SharedPreferenceUtils.getInstance().put(CityActivity.this, "system_info", "areaId",
					tempList.get(position).getId());
			finish();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchange) {
		super.onAfterUIRun(exchange);
		// A negative status or an empty body ends the handling silently, with no toast.
		if (exchange.getStatus() < 0 || exchange.getCallBackContent() == null
				|| exchange.getCallBackContent().equals("")) {
			return;
		}

		ReturnBean returnBean = DataUtils.parseReturnData(exchange.getCallBackContent());
		// Only code 1 is treated as success; any other code shows the server's message.
		if (returnBean.getCode() == 1) {
			if (exchange.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
				// The first page clears oldList, dropping the asset-loaded cities so that only
				// server results are kept.
				if (current_page == 1) {
					oldList.clear();
				}
				DataUtils.parseLoadAllprovinces(exchange.getCallBackContent(), oldList);
				if (oldList.size() < current_page * pageSize) {
					isBottom = true;
					footerView.setState(4);
				} else {
					current_page++;
					isBottom = false;
					footerView.setState(0);
				}
				loadData();
			}else if (exchange.getAction().equals(ACTION_LOAD_HOTCITIES)) {
				// Parses the "cities" array into provinceList with these keys, then appends chips
				// for the whole list.
				DataUtils.parseList(provinceList, "cities", exchange.getCallBackContent(), new String[]{"id", "parentId", "areaName", "areaInitial","areaSpelling","areaFullSpelling", "isHot","levelNo"});
				setKeyWords(provinceList);
			}
		} else {
			ToastUtils.showTextToast(CityActivity.this, returnBean.getMsg());
		}
	}

	private MyListViewFooter footerView;


	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Reaching the last row while idle requests the next page, unless a short page has
			// already set isBottom.
			if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
				if (!isBottom) {
					footerView.setState(2);
					loadData(ACTION_LOAD_ALLPROVINCES);
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Writes the message in the platform default charset to the given path, replacing any existing
	 * file. The stream is closed in the finally block, and any failure is only printed.
	 */
	public void writeFileSdcard(String fileName, String message) {
		try {

			FileOutputStream fout = new FileOutputStream(fileName);
			try {
				byte[] bytes = message.getBytes();

				fout.write(bytes);
			} finally {
				fout.close();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file and reads up to available() bytes into one buffer; a missing file or a read
	 * error is only printed.
	 */
	public void readFileData(String fileName) {

		try {

			FileInputStream fin = new FileInputStream(new File(fileName));

			try {

				byte[] buffer = new byte[fin.available()];

				fin.read(buffer);

				fin.close();

				new String(buffer);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Reads the whole asset into one string and parses it into oldList, then sorts and shows it
	 * through loadData(). A missing asset or a parse error is printed and leaves the list as it
	 * was.
	 */
	public void getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			try {
				String line = "";
				String Result = "";
				// Lines are joined without separators, so the parser sees the file with its line
				// breaks removed.
				while ((line = bufReader.readLine()) != null)
					Result += line;
				DataUtils.parseLoadAllprovinces(Result, oldList);
				loadData();
			} finally {
				bufReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
