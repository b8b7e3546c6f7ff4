/*
 * Shows one floor comment of a community post with its child replies, and lets the user reply,
 * delete the floor or jump to the full post. Each server request goes through goHttp with an
 * action code ("1" list, "2" send, "6"/"7" delete), and onAfterUIRun switches on that code to
 * update the header, the list or finish the screen. The intent's "type" sets the starting mode,
 * and the shared field commentId decides which comment a sent reply answers. A first refresh is
 * posted at the end of onCreate, and each successful send triggers another.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.bean.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseChatMenu;
import com.easemob.easeui.widget.EaseEmojiconPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.PostReplyAllAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description: 回复
 */

public class PostReplyActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,PostReplyAllAdapter.CommentClick {
	private RelativeLayout backRl;
	private ListView replyListview;
	private EditText input_edit;
	private TextView send_text;
	private SwipeRefreshLayout swipeLayout;
	private TextView title_text;
	private RelativeLayout reply_layout;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	private PostReplyAllAdapter postReplyAdapter;
	private ArrayList<PostComment> commentsList;
	private PostComment postComment;
	/**
	 * Trimmed input captured in onClick just before loadData("send") reads it; it is never cleared
	 * afterwards.
	 */
	private String content;
	private String postId;
	/**
	 * Intent mode: "1" only views, "2" opens the reply box, "3" opens it with a name in the hint,
	 * "4" shows the floor label and a link to the original post.
	 */
	private String type;
	private String name;
	/**
	 * Target of the next sent reply: the floor comment's id by default, switched to a child's id
	 * by Onclick, and reset to the floor id after a successful send or a tap on reply_text.
	 */
	private String commentId;
	private TextView right_text;
	private TextView face_text;
	private EaseChatMenu ease_chat_menu;
    private RelativeLayout face_rl;
	/**
	 * True while the emoji panel is open; dispatchTouchEvent then skips its tap-outside hiding so
	 * the panel stays up.
	 */
	private boolean isFace=false;
	//回复主题头内容
	private ImageView user_img;
	private TextView name_text;
	private TextView time_text;
	private TextView content_text;
	private TextView delete_text;
	private TextView reply_text;
	/**
	 * Author of the floor comment, filled only by a list response; until then the avatar tap and
	 * the delete-other request send "".
	 */
	private String memberId="";
	/**
	 * From the intent and compared with equals, so it must be non-null; "0", "1" and "2" choose
	 * the delete request and the delete button's visibility.
	 */
	private String is_my_post;
	private InputMethodManager inputManager;


	/**
	 * Binds views, reads the intent extras, sets the starting mode, wires listeners and posts the
	 * first load; "data" must hold a PostComment with a non-null id and is_my, and "type" must be
	 * non-null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_reply);
		backRl=(RelativeLayout) findViewById(R.id.back_rl);
		replyListview=(ListView) findViewById(R.id.reply_listview);
		input_edit=(EditText) findViewById(R.id.input_edit);
		send_text=(TextView) findViewById(R.id.send_text);
		swipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		title_text=(TextView) findViewById(R.id.title_text);
		reply_layout=(RelativeLayout) findViewById(R.id.reply_layout);
		right_text=(TextView)findViewById(R.id.right_text);
		noContentRl=(RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl=(RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText=(TextView) findViewById(R.id.refreshText);
		face_text=(TextView) findViewById(R.id.face_text);
		ease_chat_menu=(EaseChatMenu) findViewById(R.id.ease_chat_menu);
		face_rl=(RelativeLayout)findViewById(R.id.face_rl);
		swipeLayout.setColorSchemeResources(R.color.default_blue_color);
		
		//头部
		View head=LinearLayout.inflate(this, R.layout.reply_head, null);
		user_img=(ImageView) head.findViewById(R.id.user_img);
		name_text=(TextView) head.findViewById(R.id.name_text);
		time_text=(TextView) head.findViewById(R.id.time_text);
		content_text=(TextView) head.findViewById(R.id.content_text);
		delete_text=(TextView) head.findViewById(R.id.delete_text);
		reply_text=(TextView) head.findViewById(R.id.reply_text);
		// The header is added before setAdapter below, since older ListView versions reject a
		// header added after the adapter is set.
		replyListview.addHeaderView(head);
		
		
		ease_chat_menu.setShowType(0);
		ease_chat_menu.setVisibility(View.GONE);
		
		postId = getIntent().getStringExtra("postId");
		type = getIntent().getStringExtra("type");
		postComment=getIntent().getParcelableExtra("data");
		is_my_post=getIntent().getStringExtra("is_my_post");
		commentId=postComment.getId();
		
		// A missing "num" extra falls back to 1, giving the title "第1楼".
		int num=getIntent().getIntExtra("num", 1);
		title_text.setText("第"+num+"楼");
		
		// Any is_my value other than "0" or "1" leaves the layout's default visibility;
		// onAfterUIRun may override this after loading.
		if(postComment.getIs_my().equals("0")){
			delete_text.setVisibility(View.GONE);
		}else if(postComment.getIs_my().equals("1")){
			delete_text.setVisibility(View.VISIBLE);
		}
		
		
		
		
		if (type.equals("1")) {
		}else {
			if(type.equals("2")){
				reply_layout.setVisibility(View.VISIBLE);
				input_edit.setFocusable(true);
				input_edit.setFocusableInTouchMode(true);
				input_edit.requestFocus();
				// The keyboard is asked for one second later, giving the field time to be laid out
				// and take focus first.
				input_edit.postDelayed(new Runnable() {
					
					public void run() {
						InputMethodManager inputManager =(InputMethodManager)input_edit.getContext().getSystemService(input_edit.getContext().INPUT_METHOD_SERVICE);  
						inputManager.showSoftInput(input_edit, 0);
						
					}
				},1000);
				
			}else if (type.equals("3")){
				reply_layout.setVisibility(View.VISIBLE);
				name = getIntent().getStringExtra("name");
				input_edit.setHint("回复 " + name+"：");
				input_edit.setSelection(input_edit.getText().toString().length());
				input_edit.setFocusable(true);
				input_edit.setFocusableInTouchMode(true);
				input_edit.requestFocus();
				input_edit.postDelayed(new Runnable() {
					
					public void run() {
						InputMethodManager inputManager =(InputMethodManager)input_edit.getContext().getSystemService(input_edit.getContext().INPUT_METHOD_SERVICE);  
						inputManager.showSoftInput(input_edit, 0);
						
					}
				},1000);
			}else if (type.equals("4")){
				// Mode "4" replaces the "第n楼" title with the comment's own floor text; the list
				// response later puts this title before the time label.
				title_text.setText(postComment.getFloor());
				right_text.setVisibility(View.VISIBLE);
				right_text.setOnClickListener(this);
			}
		}
		
		setDialogIsShow(false);
		isHideSoft = false;
		// The adapter holds this same list object, so onAfterUIRun refills it in place and only
		// calls notifyDataSetChanged.
		commentsList = new ArrayList<PostComment>();
		postReplyAdapter = new PostReplyAllAdapter(commentsList,this);
		replyListview.setAdapter(postReplyAdapter);
		
		backRl.setOnClickListener(this);
		send_text.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		delete_text.setOnClickListener(this);
		reply_text.setOnClickListener(this);
		user_img.setOnClickListener(this);
		refreshText.setOnClickListener(this);
		face_text.setOnClickListener(this);
		input_edit.setOnClickListener(this);
		face_rl.setOnClickListener(this);
		inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		ease_chat_menu.setEmojiconPagerViewListener(new EaseEmojiconPagerView.EaseEmojiconPagerViewListener() {
			
			@Override
			public void onExpressionClicked(EaseEmojicon emojicon) {
				 // If there is no cursor (-1) or it sits at the end, the emoji is appended;
				 // otherwise it is inserted there. With text length 5, cursor 5 appends and cursor
				 // 2 inserts after the second character.
				 int  index = input_edit.getSelectionStart();
				   Editable edit = input_edit.getEditableText();  
				   if (index < 0 || index >= edit.length()) {  
				   edit.append(EaseSmileUtils.getSmiledText(PostReplyActivity.this, emojicon.getEmojiText()));
				    }else{  
				    edit.insert(index, EaseSmileUtils.getSmiledText(PostReplyActivity.this, emojicon.getEmojiText()));   
				    }   
			}
			
			@Override
			public void onDeleteImageClicked() {
				  if (!TextUtils.isEmpty(input_edit.getText())) {  
                      // Sends a synthetic delete-key press, so the field removes what sits before
                      // the cursor as a real backspace would, including a whole emoji span.
                      KeyEvent event = new KeyEvent(0, 0,0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,KeyEvent.KEYCODE_ENDCALL);  
                      input_edit.dispatchKeyEvent(event);  
                  }  
				
			}
		});
		// 刷新
				swipeLayout.post(new Runnable() {
					
					@Override
					public void run() {
						// Posting defers this until the layout has run, so the spinner can show
						// before the first list request starts.
						swipeLayout.setRefreshing(true);
						onRefresh();
					}
				});
		
	}

	/**
	 * Dispatches every click wired in onCreate by view id; ids not listed do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_edit:
			// 点击输入框

			ease_chat_menu.setVisibility(View.GONE);
			isFace = false;
			input_edit.requestFocus();

			break;
		case R.id.send_text:
			// 发送
			content = input_edit.getText().toString().trim();
			// Whitespace-only input is trimmed to empty and only shows a toast.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showTextToast(getApplicationContext(), "请输入发送内容");
			} else {
				// The request is sent and the input is cleared and hidden at once, without waiting
				// for the reply; the list reloads only on a successful action "2" callback.
				loadData("send");
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
				reply_layout.setVisibility(View.GONE);
				input_edit.setText("");
				ease_chat_menu.setVisibility(View.GONE);
				
			}
			break;
		case R.id.back_rl:
			finish();
			break;
		case R.id.refreshText://刷新
			swipeLayout.setRefreshing(true);//设置是否在刷新状态
			onRefresh();
			break;
			
		case R.id.face_rl:
		case R.id.face_text://表情
			// Setting isFace first stops the next touch from hiding the emoji panel in
			// dispatchTouchEvent.
			isFace=true;
			ease_chat_menu.setVisibility(View.VISIBLE);//显示表情页面
			HideSoftInput(input_edit.getWindowToken());//隐藏输入法键盘
			input_edit.requestFocus();//焦点
			
			break;
		case R.id.right_text://查看原帖
			Intent intent = new Intent(this, PostDetailsActivity.class);
			intent.putExtra("id", postId);
	        startActivityForResult(intent, 1);
	        
			break;
		case R.id.user_img:
			if (isLogin()) {
				Intent intent1=new Intent(this,HisInfoActivity.class);
				intent1.putExtra("isRecruit", 2);
				// memberId comes from the last list response, so before the first load this opens
				// the profile with "".
				intent1.putExtra("memberId",memberId);
				startActivity(intent1);
			}
			
			break;
		case R.id.delete_text://删除回复
			// A post value of "0" or "2" deletes by comment and member id (action "7"), "1"
			// deletes by comment id alone (action "6"), and any other value sends nothing.
			if (is_my_post.equals("0")||is_my_post.equals("2")) {
				if (isLogin()) {
					loadData("DELETE_REPLY_OTHER");//帖子被人发出的
				}
			}else if (is_my_post.equals("1")) {
				if (isLogin()) {
					loadData("DELETE_REPLY_MY");//自己发出的回复
				}
			}
			
			
			break;
		case R.id.reply_text:
			// Points replies back at the floor comment after a child reply may have redirected
			// commentId.
			commentId=postComment.getId();
			reply_layout.setVisibility(View.VISIBLE);
			input_edit.setText("");
			input_edit.setFocusable(true);
			input_edit.setFocusableInTouchMode(true);
			input_edit.requestFocus();
			input_edit.postDelayed(new Runnable() {
				
				public void run() {
					InputMethodManager inputManager =(InputMethodManager)input_edit.getContext().getSystemService(input_edit.getContext().INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(input_edit, 0);
					
				}
			},1000);
			break;

		default:
			break;
		}
	}

	
	/**
	 * Requests the floor comment and its children under action "1"; the response is handled in
	 * onAfterUIRun.
	 */
	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("commentId", postComment.getId());
		map.put("postId", postId);
		map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
		goHttp("http://203.0.113.10:8080/esp/api/v1/community/getCommentList.do", "1",map);
	}

	/**
	 * Sends the request matching mark after the base class's own handling; unknown marks only
	 * reach super.
	 */
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals("send")) {
			HashMap<String, String> map = new HashMap<String, String>();
			// This may be a child's id set by Onclick, so the new reply attaches to that child
			// rather than the floor.
			map.put("commentId", commentId);
			map.put("content",content);
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/community/addChildeComment.do", "2",map);
			
		}else if (mark.equals("DELETE_REPLY_MY")) {//删除自己的回复
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("commentId", postComment.getId());
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/community/deleteCommentById.do", "6",map);
		}else if (mark.equals("DELETE_REPLY_OTHER")) {//删除别人的回复
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("commentId", postComment.getId());
			map.put("memberId",memberId);
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/community/deleteCommentByIdAndMemberId.do", "7",map);
			
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * Always stops the spinner first. It acts only when status is at least 0 and the body is
	 * non-empty; code 1 runs the branch for the action, any other code shows the server message.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		swipeLayout.setRefreshing(false);
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
				ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
				if (bean.getCode() == 1) {
					if(exchangeBean.getAction().equals("1")){
						HashMap<String, String> map1 = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[] { "commentVO"});
						// A missing commentVO shows the empty view and keeps the previous list
						// items.
						if (StringUtil.isNull(map1.get("commentVO"))){
							noContentRl.setVisibility(View.VISIBLE);
							replyListview.setVisibility(View.GONE);
						}else{
							HashMap<String, String> map2 = DataUtils.parseKeyDatas(map1.get("commentVO"));
							// Returns before the list is cleared, so old items stay in the adapter
							// while the list view is hidden.
							if(map2.size()==0){
								noContentRl.setVisibility(View.VISIBLE);
								replyListview.setVisibility(View.GONE);
								return;
							}else{
								noContentRl.setVisibility(View.GONE);
								replyListview.setVisibility(View.VISIBLE);
							}
							// Cleared before refilling so repeated refreshes don't duplicate
							// children.
							commentsList.clear();
							
							//设置主头部内容(楼主)
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).
									imageScaleType(ImageScaleType.EXACTLY)
									.showImageOnFail(R.mipmap.head) // 设置图片Uri为空或是错误的时候显示的图片
									.showImageForEmptyUri(R.mipmap.head)
									.showImageOnLoading(R.mipmap.head)
									.cacheInMemory(false).considerExifParams(true)
									.displayer(new RoundedBitmapDisplayer(180))
									.build();
							// Kept for the avatar tap and for the delete-other request.
							memberId=map2.get("memberId");
							ImageLoader.getInstance().displayImage(map2.get("headImgUrl"), user_img, options);
							name_text.setText(map2.get("memberName"));
							// Joins the current title, either "第n楼" or the floor text in mode "4",
							// with the comment time relative to now.
							time_text.setText(title_text.getText().toString()+" "+Utils.dateDiff(map2.get("commentTime"), System.currentTimeMillis()+""));
							Spannable span = EaseSmileUtils.getSmiledText(this, map2.get("commentTxt"));
							// 设置内容
				            content_text.setText(span, TextView.BufferType.SPANNABLE);
							String is_my_comment=map2.get("is_my");
							// For post "0" the button follows the comment's own is_my; for "1" it
							// is always shown; for "2" it keeps its earlier state.
							if (is_my_post.equals("0")) {
								if (is_my_comment.equals("0")) {
									delete_text.setVisibility(View.GONE);
								}else if (is_my_comment.equals("1")) {
									delete_text.setVisibility(View.VISIBLE);
								}
							}else if (is_my_post.equals("1")) {
								delete_text.setVisibility(View.VISIBLE);
							}
						
							
							// Appends the parsed children to the list the adapter shares.
							DataUtils.parsePostCommentListDatas(commentsList, map2.get("childCommentVO"));
							postReplyAdapter.notifyDataSetChanged();
						}
                    }else if(exchangeBean.getAction().equals("2")) {
						// After a successful send, the target resets to the floor and the list
						// reloads after 500 ms with the spinner shown.
						input_edit.setText("");
						commentId=postComment.getId();
                       //刷新
                       swipeLayout.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								swipeLayout.setRefreshing(true);
								onRefresh();
							}
						}, 500);
					}else if (exchangeBean.getAction().equals("6")) {
						// Both delete results close the screen with RESULT_OK so the caller can
						// react to the removal.
						ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
						setResult(RESULT_OK);
						finish();
						
					}else if (exchangeBean.getAction().equals("7")) {
						ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
						setResult(RESULT_OK);
						finish();
                     
                   }
				} else {
					ToastUtils.showTextToast(getApplicationContext(), bean.getMsg());
				}
			}

		}
		
	}

	/**
	 * Adapter callback for tapping a child comment; the view's tag must be that PostComment. It
	 * retargets commentId and shows its author in the hint.
	 */
	@Override
	public void Onclick(View view) {
		//回复它人评论
		reply_layout.setVisibility(View.VISIBLE);
		PostComment p=(PostComment) view.getTag();
		commentId=p.getId();
		input_edit.setHint("回复 " + p.getMemberName()+"：");
		input_edit.setSelection(input_edit.getText().toString().length());
		input_edit.setFocusable(true);
		input_edit.setFocusableInTouchMode(true);
		input_edit.requestFocus();
		input_edit.postDelayed(new Runnable() {
			
			public void run() {
				InputMethodManager inputManager =(InputMethodManager)input_edit.getContext().getSystemService(input_edit.getContext().INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(input_edit, 0);
				
			}
		},1000);
	}
	
	/**
	 * On a touch down while the emoji panel is closed, a tap outside the focused EditText hides
	 * the keyboard and panel and clears focus. The event is still passed on in every case.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isFace) {
            View view = getCurrentFocus();
            if (isHideInput(view, ev)) {
                HideSoftInput(view.getWindowToken());
                view.clearFocus();
                ease_chat_menu.setVisibility(View.GONE);
            }
        }
		return super.dispatchTouchEvent(ev);
		
	}

	  // 判定是否需要隐藏
	  private boolean isHideInput(View v, MotionEvent ev) {
	      // Only the vertical span is compared, with strict bounds. For a field at top 800 and
	      // height 100, y 850 keeps the keyboard, while y 500 or exactly 800 hides it.
	      if (v != null && (v instanceof EditText)) {
	          int[] l = {0, 0};
	          v.getLocationInWindow(l);
	          int top = l[1],
	                  bottom = top + v.getHeight();
	          if (ev.getY() > top && ev.getY() < bottom) {
	              // 点击EditText的事件，忽略它。
	              return false;
	          }else {
	              return true;
	          }
	      }
	      // 如果焦点不是EditText则忽略
	      return false;

	  }

	  //隐藏键盘
	  @Override
	  public void HideSoftInput(IBinder token) {
	      // A null token, for example from a view with no window, does nothing.
	      if (token != null) {
	          InputMethodManager manager = (InputMethodManager) this
	                  .getSystemService(INPUT_METHOD_SERVICE);
	          manager.hideSoftInputFromWindow(token,
	                  InputMethodManager.HIDE_NOT_ALWAYS);
	      }
	  }
	  

	  protected void hideKeyboard() {
		   // Skipped only when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN;
		   // otherwise the keyboard of the focused view is hidden.
		   if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN ) {
		    if (getCurrentFocus() != null) {
		     inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		       InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		   }
		  }
	  
	  @Override
	  public void notNetWordCommect() {
			super.notNetWordCommect();
			swipeLayout.setRefreshing(false);
			noContentRl.setVisibility(View.GONE);
			if(commentsList.size()>0){
				noNetworkRl.setVisibility(View.GONE);
			}
		}

}
