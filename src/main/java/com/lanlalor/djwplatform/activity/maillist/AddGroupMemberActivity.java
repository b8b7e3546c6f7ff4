/*
 * Shows a paged, searchable list of friends from which the user ticks contacts to add to the group
 * whose id arrives in the "group_id" intent extra. Each friends-query reply reaches onAfterUIRun,
 * which appends to list and calls the no-argument loadData to rebuild the sorted copies in
 * tempList and the index letters. Those letters are then posted through mHandler, which refreshes
 * the adapter and the letter index. Check-box changes are written to both tempList and list, so a
 * search result rebuilt from list keeps its ticks. The title's right button gathers the checked
 * ids and posts the invite; on success the activity returns RESULT_OK and closes.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.ChooseContactsAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.utils.PinYinUtil;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.LetterIndexView;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Serves as its own scroll listener for paging and as the click listener for the title buttons,
 * the refresh text, avatar taps and the popup's action text.
 */
public class AddGroupMemberActivity extends BaseActivity implements AbsListView.OnScrollListener,
		View.OnClickListener {
	private String TAG = "ChooseContactsActivity";

	private String bidsDetailId;
	private String bidsId;

	/**
	 * Every contact received so far, reordered by each rebuild; search filtering and tick state
	 * are both taken from this list.
	 */
	private ArrayList<ContactsBean> list = new ArrayList<ContactsBean>();
	/**
	 * The rows the adapter shows: clones of list entries, either all of them or the subset
	 * matching the search text.
	 */
	private ArrayList<ContactsBean> tempList = new ArrayList<ContactsBean>();
	/**
	 * Scratch list of contacts whose name starts with a Chinese character or English letter, in
	 * pinyin order; it is rebuilt by each loadData() call.
	 */
	private ArrayList<ContactsBean> sortList = new ArrayList<ContactsBean>();
	/**
	 * Distinct sort letters in the order they first appear in sortList, handed to the letter
	 * index.
	 */
	private ArrayList<String> letterList = new ArrayList<String>();

	private ChooseContactsAdapter chooseContactsAdapter;

	// 获取好友联系人信息
	private String QUERY_FRIENDS_GROUP = "query_friends_group";
	/**
	 * current_page is the next page to request; it advances only when the last reply filled every
	 * page fetched so far.
	 */
	private int current_page = 1, pageSize = 10;
	private MyListViewFooter footerView;

	/**
	 * Built as comma-joined ids with a trailing comma, which loadData(String) strips before
	 * sending.
	 */
	private String inviteMemberId = "";
	/**
	 * Becomes true once a reply holds fewer contacts than pages times page size; while true,
	 * scrolling to the end requests nothing.
	 */
	private boolean isBottom = false;
	private DissolutionTeamPopWindow dissolutionTeamPopWindow;
	private String teamId = "";

	private ListView mListView;
	private LetterIndexView letterIndexView;
	private ClearEditText search_edit;

	private TitleView my_titleview;

	// 邀请团队成员
	private String ACTION_ADD_GROUP_MEMBERS = "add_group_members";
	private String group_id = "";
	
	private RelativeLayout noContentRl;
	private TextView refreshText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_contacts_layout);
		initView();
		// The adapter receives tempList itself, so refilling tempList in place and then calling
		// notifyDataSetChanged is how the rows update.
		chooseContactsAdapter = new ChooseContactsAdapter(this, tempList,
				new mOnCheckedChangeListener(), this);
		chooseContactsAdapter.setType("1");
		mListView.setAdapter(chooseContactsAdapter);
		letterIndexView.setListView(mListView, chooseContactsAdapter);
		dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, this);
		search_edit.addMyTextChangedListener(new mTextWatcher());
		if (validationToken(QUERY_FRIENDS_GROUP)) {
			loadData(QUERY_FRIENDS_GROUP);
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		letterIndexView = (LetterIndexView) findViewById(R.id.letterIndexView);
		footerView = new MyListViewFooter(this);
		// The footer is added here, before onCreate sets the adapter, which older ListView
		// versions require.
		mListView.addFooterView(footerView);
		
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		
		mListView.setOnScrollListener(this);
		my_titleview.setLeftBtnClickListener(this);
		my_titleview.setRightBtnClickListener(this);
		refreshText.setOnClickListener(this);
		group_id = getIntent().getStringExtra("group_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionText:
			dissolutionTeamPopWindow.dismiss();
			break;
		case R.id.refreshText:
			if (!NetWorkUtils.isNetworkConnected(this)) {
				notNetWordCommect();
				return;
			}
			if (validationToken(QUERY_FRIENDS_GROUP)) {
				loadData(QUERY_FRIENDS_GROUP);
			}
			break;
		case R.id.user_head_img:
			// The avatar's tag is its row position in tempList, so the id opened comes from the
			// list currently shown, filtered or not.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(AddGroupMemberActivity.this,
					HisInfoActivity.class);
			intent.putExtra("memberId", tempList.get(position).getContactsId());
			intent.putExtra("isRecruit", "2");
			intent.putExtra("bidsId", bidsId);
			intent.putExtra("bidsDetailId", bidsDetailId);
			startActivity(intent);
			break;
		case R.id.left_rl:
			finish();
			break;
		case R.id.right_rl:// 邀请
			// Reset on every press so ids from an earlier press are not sent twice; with ids 7 and
			// 9 ticked it becomes "7,9,".
			inviteMemberId = "";
			ArrayList<String> mList = new ArrayList<String>();
			for (int i = 0; i < tempList.size(); i++) {
				ContactsBean contactsBean = tempList.get(i);
				if (contactsBean.isCheck()) {
					mList.add(contactsBean.getContactsId());
					inviteMemberId += (contactsBean.getContactsId() + ",");
				}
			}
			// An empty string here means no row is ticked.
			if (TextUtils.isEmpty(inviteMemberId)) {
				ToastUtils.showTextToast(AddGroupMemberActivity.this, "请先选择联系人");
				return;
			}
			if (validationToken(ACTION_ADD_GROUP_MEMBERS)) {
				loadData(ACTION_ADD_GROUP_MEMBERS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits list into names starting with a Chinese character or English letter (list2) and all
	 * others (list1). It sorts list2's lowercase names with PinYinUtil, then walks the sorted
	 * names and places the first matching contact not yet in sortList, comparing by id. For
	 * example, two contacts both named "Li" with ids 1 and 2 yield "li" twice; the first pass
	 * places id 1, and the second skips id 1 and places id 2.
	 */
	private void loadData() {
		if (list != null && list.size() > 0) {
			tempList.clear();
			sortList.clear();
			letterList.clear();
			ArrayList<ContactsBean> list2 = new ArrayList<ContactsBean>();
			ArrayList<ContactsBean> list1 = new ArrayList<ContactsBean>();
			RegexUtils regexUtils = new RegexUtils();
			// 将包含字母的放到另一个集合里面去
			for (int i = 0; i < list.size(); i++) {
				if (regexUtils.checkChinese(list.get(i).getContactsName()
						.substring(0, 1))
						|| Utils.isEnglish(list.get(i).getContactsName()
								.substring(0, 1))) {
					list2.add(list.get(i));
				} else {
					list1.add(list.get(i));
				}
			}
			String[] data = new String[list2.size()];
			for (int i = 0; i < list2.size(); i++) {
				// Each contact's sort letter is the PinYinUtil first spelling of its name's first
				// character, upper-cased.
				data[i] = list2.get(i).getContactsName().toLowerCase();
				list2.get(i)
						.setSortLetter(
								PinYinUtil
										.converterToFirstSpell(
												data[i].substring(0, 1))
										.toUpperCase());
			}
			Arrays.sort(data, new PinYinUtil());
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < list2.size(); j++) {
					ContactsBean contactsBean = list2.get(j);
					if (data[i].equalsIgnoreCase(contactsBean
							.getContactsName())) {
						int num = 0;
						for (int k = 0; k < sortList.size(); k++) {
							if (!sortList.get(k).getContactsId()
									.equals(contactsBean.getContactsId())) {
								num += 1;
							} else {
								break;
							}
						}
						// 判断sortList中是否有该对象
						if (num == sortList.size()) {
							ContactsBean c = (ContactsBean) contactsBean.clone();
							sortList.add(c);
							break;
						}
					}
				}
			}
			// list is rebuilt with the letter-sorted contacts first and then the others in
			// received order; tempList then mirrors it in full.
			list.clear();
			for (int i = 0; i < sortList.size(); i++) {
				list.add((ContactsBean) sortList.get(i).clone());
			}
			for (int i = 0; i < list1.size(); i++) {
				list.add((ContactsBean) list1.get(i).clone());
			}
			// 变量list，给tempList赋值
			for (int i = 0; i < list.size(); i++) {
				tempList.add((ContactsBean) list.get(i).clone());
			}
			// Letters come only from sortList, so contacts in list1 add no index entry.
			for (int i = 0; i < sortList.size(); i++) {
				String letter = sortList.get(i).getSortLetter();
				if (!letterList.contains(letter)) {
					letterList.add(letter);
				}
			}
			String[] sortLetter = new String[letterList.size()];
			for (int i = 0; i < letterList.size(); i++) {
				sortLetter[i] = letterList.get(i);
			}
			Message message = Message.obtain();
			message.obj = sortLetter;
			// The letters reach the views through mHandler, which runs handleMessage later on the
			// looper the Handler was created on.
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void loadData(String mark) {
		if (mark.equals(QUERY_FRIENDS_GROUP)) {
			queryMyfriends();
		} else if (mark.equals(ACTION_ADD_GROUP_MEMBERS)) {
			// Turns "7,9," into "7,9", which is sent as "[7,9]". onClick only reaches this after
			// checking that the string is non-empty.
			inviteMemberId = inviteMemberId.substring(0,
					inviteMemberId.length() - 1);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token",
					UserInfoBean.getInstance().getAccess_token(this));
			map.put("group_id", group_id);
			map.put("memberIds", "[" + inviteMemberId + "]");
			map.put("teamId", teamId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/contact/add_group_members.do",
					ACTION_ADD_GROUP_MEMBERS, map);
		}
	}

	// 联系人列表
	private void queryMyfriends() {
		// Asks for page current_page of size pageSize; the reply is handled in onAfterUIRun under
		// the QUERY_FRIENDS_GROUP action.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token",
				UserInfoBean.getInstance().getAccess_token(this));
		map.put("group_id", group_id);
		map.put("page", current_page + "");
		map.put("pageSize", pageSize + "");
		goHttp("http://203.0.113.10:8080/esp/api/v1/contact/query_friends_group.do",
				QUERY_FRIENDS_GROUP, map);
	}

	/**
	 * Shows the list, hands the sort letters to the letter index, and has the adapter refresh its
	 * data before redrawing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mListView.setVisibility(View.VISIBLE);
			String[] strs = (String[]) msg.obj;
			letterIndexView.setData(strs);
			chooseContactsAdapter.setData();
			chooseContactsAdapter.notifyDataSetChanged();
		}
	};

	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The check box's tag is its position in tempList; the tick is copied to every list
			// entry with the same id, so a later search, which clones from list, keeps it.
			int position = (Integer) buttonView.getTag();
			tempList.get(position).getConfirmStatus();
			tempList.get(position).setIsCheck(isChecked);
			String checkedId = tempList.get(position).getContactsId();
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.equals(list.get(i).getContactsId(), checkedId)) {
					list.get(i).setIsCheck(isChecked);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer row, so this fires when the footer becomes visible
			// while scrolling has stopped.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!isBottom) {
					// Loads the next page without the dialog and switches the footer state while
					// the request runs.
					setDialogIsShow(false);
					footerView.setState(2);
					if (validationToken(QUERY_FRIENDS_GROUP)) {
						loadData(QUERY_FRIENDS_GROUP);
					}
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

	private class mTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty trimmed text keeps the list entries whose name contains it or whose sort
			// letter equals it ignoring case, so "l" matches every contact filed under L. Empty
			// text restores the full list.
			String nameStr = s.toString().trim();
			if (!TextUtils.isEmpty(nameStr)) {
				tempList.clear();
				for (int i = 0; i < list.size(); i++) {
					String contactsName = list.get(i).getContactsName();
					String sortLetter = list.get(i).getSortLetter();
					if (contactsName.contains(nameStr)
							|| sortLetter.equalsIgnoreCase(nameStr)) {
						tempList.add((ContactsBean) list.get(i).clone());
						if (i == (list.size() - 1)) {
							break;
						}
					}
				}
				chooseContactsAdapter.notifyDataSetChanged();
			} else {
				tempList.clear();
				for (int i = 0; i < list.size(); i++) {
					tempList.add((ContactsBean) list.get(i).clone());
				}
				chooseContactsAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Only a non-negative status with a non-empty body is parsed; code 1 counts as success,
		// and any other code shows the server message.
		if (exchangeBean.getStatus() >= 0
				&& exchangeBean.getCallBackContent() != null
				&& !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean bean = DataUtils.parseReturnData(exchangeBean
					.getCallBackContent());
			if (bean.getCode() == 1) {
				if (exchangeBean.getAction().equals(QUERY_FRIENDS_GROUP)) {
					// A first-page reply replaces the list; later pages append to it.
					if (current_page == 1) {
						list.clear();
					}
					DataUtils.parseMyfriends(exchangeBean.getCallBackContent(),
							list);
					// For example, on page 2 with size 10, a total of 20 moves to page 3, while a
					// total of 15 marks the end.
					if (list.size() < (current_page * pageSize)) {
						isBottom = true;
						footerView.setState(4);
					} else {
						current_page++;
						isBottom = false;
						footerView.setState(0);
					}
					if (list.size() == 0) {
						noContentRl.setVisibility(View.VISIBLE);
					} else {
						noContentRl.setVisibility(View.GONE);
					}
					// Re-sorts the whole list after every page, so earlier pages are merged into
					// the new order.
					loadData();
				} else if (exchangeBean.getAction().equals(
						ACTION_ADD_GROUP_MEMBERS)) {
					ToastUtils.showTextToast(this, bean.getMsg());
					Intent intent = new Intent();
					// RESULT_OK tells the starting screen that members were added.
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtils.showTextToast(this, bean.getMsg());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are dropped only after super.onDestroy has run.
		if (list != null) {
			list.clear();
			list = null;
		}
		if (tempList != null) {
			tempList.clear();
			tempList = null;
		}
		if (sortList != null) {
			sortList.clear();
			sortList = null;
		}
		if (letterList != null) {
			letterList.clear();
			letterList = null;
		}
	}
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		// Hides the empty-content view, and also hides the no-network view when contacts are
		// already loaded, so the existing list stays in view.
		noContentRl.setVisibility(View.GONE);
		if (list.size() > 0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
