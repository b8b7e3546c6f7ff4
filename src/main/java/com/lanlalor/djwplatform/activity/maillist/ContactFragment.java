/*
 * Shows the signed-in user's friends as a list grouped under sticky letter headers, with a letter
 * index, a search box and pull-to-refresh. A refresh posts the access token to the friends
 * endpoint, and onAfterUIRun parses the reply into oldList. loadContactsData then orders it by the
 * pinyin initial of each name, fills tempList, and hands the distinct letters to mHandler for the
 * index view. The adapter always shows tempList, which the search watcher rebuilds from oldList on
 * each edit. Each list holds its own clones, so changing a bean in one list leaves the others
 * untouched.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.SearchFriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.ContactAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.PinYinUtil;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.LetterIndexView;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
		private String TAG = "ContactFragment";
		private boolean isFirst = true;
	    private TitleView my_titleview;
	    private SwipeRefreshLayout mSwipeLayout;
	    private LetterIndexView letterIndexView;
	    private ExpandableStickyListHeadersListView contact_listview;
	    private ClearEditText search_edit;
	    private ArrayList<ContactsBean> oldList;  //所有数据源
	    private ArrayList<ContactsBean> tempList; //选取到的数据源
	    private ArrayList<ContactsBean> sortList; //已排序的数据源
	    private ArrayList<String>  letterList;
	    private ContactAdapter contactAdapter;
	    private LinearLayout group_chat_ll,my_contacts_ll,letter_index_ll;
	    private RelativeLayout title_rl;

	    /**
	     * Remembers each animated view's full height the first time it is animated, so a collapse
	     * to zero can later expand back to it; weak keys let discarded views be collected.
	     */
	    private WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();


		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        return inflater.inflate(R.layout.contact_layout, null);
	    }

	    @Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);
	        title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
	        // From API 19 the title area's height is the status bar height added to the base
	        // dimension; older versions use the base dimension alone.
	        if (Build.VERSION.SDK_INT >= 19) { // 4.4以上设置高度
	            title_rl.setLayoutParams(new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity())
	                    + (int) getResources().getDimension(R.dimen.layout_dimen_150)));

	        } else {
	            title_rl.setLayoutParams(new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.layout_dimen_150)));
	        }
	        my_titleview = (TitleView) view.findViewById(R.id.my_titleview);
	        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
	        letterIndexView = (LetterIndexView) view.findViewById(R.id.letterIndexView);
	        contact_listview = (ExpandableStickyListHeadersListView) view.findViewById(R.id.contact_listview);
	        search_edit = (ClearEditText) view.findViewById(R.id.search_edit);
	        letter_index_ll = (LinearLayout) view.findViewById(R.id.letter_index_ll);
	        
	        // This header row holds the group chat and my contacts entries and sits at list
	        // position 0, above every contact row.
	        View head = View.inflate(getActivity(), R.layout.contact_head, null);
	        group_chat_ll = (LinearLayout) head.findViewById(R.id.group_chat_ll);
	        my_contacts_ll = (LinearLayout) head.findViewById(R.id.my_contacts_ll);
	        mSwipeLayout.setColorSchemeResources(R.color.default_blue_color);
	        contact_listview.addHeaderView(head);
	        
	        oldList = new ArrayList<>();
	        tempList = new ArrayList<>();
	        sortList = new ArrayList<>();
	        letterList = new ArrayList<>();
	        contact_listview.setAnimExecutor(new AnimationExecutor());
	        // The adapter is bound to this one tempList instance, so later code clears and refills
	        // it in place rather than replacing it, then calls notifyDataSetChanged.
	        contactAdapter = new ContactAdapter(tempList, getActivity(), this);
	        contact_listview.setAdapter(contactAdapter);
	        letterIndexView.setHeadersListView(contact_listview, contactAdapter, 1);
	        
	        search_edit.addMyTextChangedListener(new mTextWatcher());
	        group_chat_ll.setOnClickListener(this);
	        my_contacts_ll.setOnClickListener(this);
	        my_titleview.setRightBtnClickListener(this);

	        contact_listview.setOnItemClickListener(this);
	        mSwipeLayout.setOnRefreshListener(this);
	        
	        contact_listview.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
	            @Override
	            public void onHeaderClick(StickyListHeadersListView l, View header,
	                                      int itemPosition, long headerId, boolean currentlySticky) {
	            }
	        });
	    }

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// The stored flag defaults to true, so the first time the page becomes visible it
			// refreshes on its own.
			boolean refreshContact = DJWApplication.sharedpre_info.getBoolean("refreshContact", true);

			// mSwipeLayout is null until onViewCreated has run, and this hint can arrive earlier,
			// so that case is skipped. The flag is stored as false before refreshing, so later
			// visits do not reload until something sets it back to true.
			if (getUserVisibleHint() && isVisibleToUser && refreshContact && mSwipeLayout != null) {
				DJWApplication.sharedpre_info.edit().putBoolean("refreshContact", false).commit();
				// Posting waits for the layout to be attached, so the spinner appears before the
				// request starts.
				mSwipeLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeLayout.setRefreshing(true);
						onRefresh();
					}
				});
			}
		}
		
	    private final int FLAG_ONREFRESH = 3;
	    private String ACTION_GET_MY_FRIENDS="GET_MY_FRIENDS";
	    
		@Override
		public void onRefresh() {
			setDialogIsShow(false);
			// The request is only sent when validationToken accepts the action; otherwise nothing
			// is loaded here.
			if(validationToken(ACTION_GET_MY_FRIENDS)){
				loadData(ACTION_GET_MY_FRIENDS);
			}
		}

		@Override
		public void loadData(String mark) {
			// The mark argument is not read; the request always carries the GET_MY_FRIENDS action,
			// and its reply comes back through onAfterUIRun.
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/contact/query_myfriends.do", ACTION_GET_MY_FRIENDS, map);

		}

		  @Override
		  public void onPause() {
		      super.onPause();
		      // Stops a spinner that may still be running when the page leaves the screen, since
		      // the reply will not arrive while the page is paused.
		      if (mSwipeLayout.isRefreshing()) {
		          mSwipeLayout.setRefreshing(false);
		      }
		  }
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows reporting id -1 are skipped. Any other id is used directly as an index into
			// tempList, so the adapter's item ids must equal positions in tempList.
			if(id!=-1){
				int realPosition = (int) id;
				Intent intent=new Intent(getActivity(), HisInfoActivity.class);
				intent.putExtra("memberId", tempList.get(realPosition).getContactsId());
				intent.putExtra("isRecruit", "2");
				startActivity(intent);
			}

		}
		
		/**
		 * Expects sortList, tempList and letterList to be empty on entry, because it only appends
		 * to them; onAfterUIRun clears them first. Names whose first character is neither Chinese
		 * nor English are kept aside and placed after all sorted contacts.
		 */
		private void loadContactsData() {
	    	if(oldList!=null && oldList.size()>0){
	    		 ArrayList<ContactsBean> list1 = new ArrayList<ContactsBean>();
		         ArrayList<ContactsBean> list2 = new ArrayList<ContactsBean>();
		         RegexUtils regexUtils = new RegexUtils();
		         for (int i = 0; i <  oldList.size(); i++) {
		             String name = oldList.get(i).getContactsName()
		                     .substring(0, 1);
		             if (!regexUtils.checkChinese(name) && !Utils.isEnglish(name)) { //首字既非汉字也非英文
		                 list2.add(oldList.get(i));
		             } else {  //首字为汉字或英文
		                 list1.add(oldList.get(i));
		             }
		         }

		         // For a name such as "Bob", str holds "bob" and the sort letter becomes "B", the
		         // upper-cased pinyin initial of the first character.
		         String[] str = new String[list1.size()];  //名字首字的拼音首字母转化为大写(只用名字首字来排序)
		         for (int i = 0; i < list1.size(); i++) {
		             str[i] = list1
		                     .get(i)
		                     .getContactsName().toLowerCase();
		             String sortStr = PinYinUtil
		                     .converterToFirstSpell(str[i].substring(0, 1)).toUpperCase();
		             list1.get(i).setSortLetter(sortStr);  //转化为大写名字首字
		         }

		         Arrays.sort(str, new PinYinUtil());     //排序
		         // Each sorted name is matched back to a bean in list1. The inner while loop skips
		         // beans whose id is already in sortList, so two contacts with the same name but
		         // different ids are each placed once, in turn.
		         for (int i = 0; i < str.length; i++) { //排序的list的从第一个位置开始确定下一个名字
		        	 for (int j = 0; j < list1.size(); j++) {//未排序的list
		                 ContactsBean bean =list1.get(j);
		                 int k=0;
		                 if (str[i].equalsIgnoreCase(bean.getContactsName())) {
		                     while(k<sortList.size() && !sortList.get(k).getContactsId().equals(bean.getContactsId())){
		                    	 k++;
		                     }
		                     if(k==sortList.size()){
		                    	 ContactsBean tempBean=(ContactsBean) bean.clone();//拷贝
		                         sortList.add(tempBean);
		                         break;	
		                     }
		                 }
		             }

		         }
		         
		         // Swaps any pair whose sort letter's first character is out of order, so contacts
		         // end up grouped A to Z by their letter.
		         for(int i=0;i<sortList.size()-1;i++){
		        	 for(int j=i+1;j<sortList.size();j++){
		        		 ContactsBean tempInfo=new ContactsBean();
		        		 if(sortList.get(i).getSortLetter().charAt(0)>sortList.get(j).getSortLetter().charAt(0)){
		        			 tempInfo=sortList.get(j);
		        			 sortList.set(j, sortList.get(i));
		        			 sortList.set(i, tempInfo);
		        		 }
		        	 }
		         }
		         
		         
		         // oldList is rebuilt as the sorted contacts followed by the set-aside ones, so
		         // search and the index see the same order as the list.
		         oldList.clear();
		         for(int i=0;i<sortList.size();i++){
		        	 ContactsBean tempBean=(ContactsBean) sortList.get(i).clone();//拷贝
		        	 oldList.add(tempBean);
		         }
		         
		         for(int i=0;i<list2.size();i++){
		        	 ContactsBean tempBean=(ContactsBean) list2.get(i).clone();//拷贝
		        	 oldList.add(tempBean);
		         }
		         
		         // tempList starts as a full copy of oldList, so an empty search shows every
		         // contact.
		         for(int i=0;i<oldList.size();i++){
		        	 ContactsBean bean=(ContactsBean) oldList.get(i).clone();
		        	 tempList.add(bean);
		         }
		         
		         //获取分类的字符集
		         for(int i=0;i<sortList.size();i++){
		        	 String letter=sortList.get(i).getSortLetter();
		        	 if(!letterList.contains(letter)){
		        		 letterList.add(letter);
		        	 }
		         }
		         String[] sortLetter=new String[letterList.size()];
		         for(int i=0;i<letterList.size();i++){
		        	 sortLetter[i]=letterList.get(i);
		         }
		         
		         // The letters reach the index view through mHandler, which sets them and
		         // refreshes the adapter.
		         Message message=Message.obtain();
		         message.obj=sortLetter;
		         mHandler.sendMessage(message);        
		         
	    	}else{
	    		// With no contacts, the adapter is still notified so that rows from the lists
	    		// cleared earlier disappear.
	    		contactAdapter.notifyDataSetChanged();
	    	}
	    	
	    }
	    
	    
	    private class mTextWatcher implements TextWatcher {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The query is trimmed first, so input of only spaces counts as empty and shows
				// every contact again.
				String nameStr = s.toString().trim();
	            if (!TextUtils.isEmpty(nameStr)) {
	                tempList.clear();
	                for (int i = 0; i < oldList.size(); i++) {
	                	String contactsName=oldList.get(i).getContactsName();
	                	String sortLetter=oldList.get(i).getSortLetter();
	                    // A contact matches if its name contains the query, which is
	                    // case-sensitive, or if its sort letter equals the query ignoring case;
	                    // typing "b" therefore lists every contact filed under B.
	                    if (contactsName.contains(nameStr)
	                            || sortLetter.equalsIgnoreCase(nameStr)) {
	                    	
	                    	ContactsBean bean=(ContactsBean) oldList.get(i).clone();
	                        tempList.add(bean);
	                    }
	                }
	                contactAdapter.notifyDataSetChanged();
	            } else {
	                tempList.clear();
	                for (int i = 0; i < oldList.size(); i++) {
	                	ContactsBean bean=(ContactsBean) oldList.get(i).clone();
	                    tempList.add(bean);
	                }
	                contactAdapter.notifyDataSetChanged();
	            }
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		}

	    /**
	     * Created with no looper argument, so it runs messages on the thread that built the
	     * fragment; it shows the list and feeds the index view.
	     */
	    Handler mHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            contact_listview.setVisibility(View.VISIBLE);
	            String[] sortLetter = (String[]) msg.obj;
	            letterIndexView.setData(sortLetter);
	            contactAdapter.notifyDataSetChanged();
	        }
	    };
	    
		@Override
		public void onClick(View v) {
			Intent toIntent;
			switch (v.getId()) {
			case R.id.user_head_img:
				// The avatar's tag holds the row's position in tempList; the adapter receives this
				// fragment as its click listener, so avatar taps arrive here.
				int postion=(Integer) v.getTag();
				toIntent=new Intent(getActivity(), HisInfoActivity.class);
				toIntent.putExtra("memberId", tempList.get(postion).getContactsId());
				toIntent.putExtra("isRecruit", "2");
				startActivity(toIntent);
				break;
			case R.id.right_rl:
				toIntent=new Intent(getActivity(), SearchFriendActivity.class);
				// Request code 3 is used to start the friend search page.
				startActivityForResult(toIntent, 3);
				break;
			case R.id.group_chat_ll:
				toIntent=new Intent(getActivity(), GroupChatActivity.class);
				startActivity(toIntent);
				break;
			case R.id.my_contacts_ll:
				toIntent=new Intent(getActivity(), MyContactsActivity.class);
				startActivity(toIntent);
				break;

			default:
				break;
			}
		}
		
		class AnimationExecutor implements
	    ExpandableStickyListHeadersListView.IAnimationExecutor {

		@Override
		public void executeAnim(final View target, final int animType) {
			// Returns early when the view is already in the requested state, for example an expand
			// on a view that is already visible.
			if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND
					&& target.getVisibility() == View.VISIBLE
					|| ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE == animType
					&& target.getVisibility() != View.VISIBLE) {
				return;
			}
			if (mOriginalViewHeightPool.get(target) == null) {
				mOriginalViewHeightPool.put(target, target.getHeight());
			}
			final int viewHeight = mOriginalViewHeightPool.get(target);
			// With a stored height of 120, an expand animates the height from 0 to 120 and a
			// collapse from 120 to 0, over 200 ms.
			float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? 0f
					: viewHeight;
			float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? viewHeight
					: 0f;
			final ViewGroup.LayoutParams lp = target.getLayoutParams();
			ValueAnimator animator = ValueAnimator.ofFloat(animStartY,
					animEndY);
			animator.setDuration(200);
			// The view is made visible before starting, so a collapse can be seen shrinking and an
			// expand starts from zero height.
			target.setVisibility(View.VISIBLE);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
						target.setVisibility(View.VISIBLE);
					} else {
						target.setVisibility(View.GONE);
					}
					// The height is restored after a collapse as well, so the hidden view keeps
					// its full size for the next expand.
					target.getLayoutParams().height = viewHeight;

				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// Each frame writes the animated value, cut to an int, into the height and
					// requests a new layout so the rows below move with it.
					lp.height = ((Float) valueAnimator.getAnimatedValue())
							.intValue();
					target.setLayoutParams(lp);
					target.requestLayout();
				}
			});
			animator.start();
		}
		}
		
		@Override
		public void onAfterUIRun(ExchangeBean exchangeBean) {
			super.onAfterUIRun(exchangeBean);
			mSwipeLayout.setRefreshing(false);
			// Only replies with a non-negative status and a non-empty body are parsed; any other
			// reply just stops the spinner.
			if(exchangeBean.getStatus()>=0
					&&exchangeBean.getCallBackContent()!=null
					&&!exchangeBean.getCallBackContent().equals("")){
				ReturnBean bean=DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if(bean.getCode()==1&&exchangeBean.getAction().equals(ACTION_GET_MY_FRIENDS)){
					mSwipeLayout.setRefreshing(false);
			         	// All four lists are cleared before parsing, because parseMyfriends fills
			         	// oldList and loadContactsData appends to the other three.
			         	oldList.clear();
			         	tempList.clear();
				        sortList.clear();
				        letterList.clear();
			         	DataUtils.parseMyfriends(exchangeBean.getCallBackContent(), oldList);
			         	// With no friends returned, the letter index area is hidden.
			         	if(oldList.size()==0){
			         		letter_index_ll.setVisibility(View.GONE);
			         	}else{
			         		letter_index_ll.setVisibility(View.VISIBLE);
			         	}
				        loadContactsData();
				}
			}
			
		}
		
		@Override
		public void notNetWordCommect() {
			super.notNetWordCommect();
			// Without a connection no reply will come back, so the refresh spinner is stopped
			// here.
			mSwipeLayout.setRefreshing(false);
		}

}
