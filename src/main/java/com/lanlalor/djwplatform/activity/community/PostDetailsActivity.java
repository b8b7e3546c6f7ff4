/*
 * Shows one community post with its author header, photos, up to seven praisers and a paged list
 * of comments, and lets the user praise, collect, report, reply to or delete the post and its
 * comments. Every server call goes through getData or loadData, which post parameters with an
 * action code ("1" to "7") via goHttp. The responses come back in onAfterUIRun, which switches on
 * that same code. Paging state (page, isEnd, isLoadingMore) is shared by onRefresh, the scroll
 * listener and the response handler. The rights seen by the poster (is_my) arrive with the first
 * page and then decide how the header, the more-menu and comment deletion behave. Taps from the
 * two popup windows also land in onClick, because both are built with this activity as their
 * listener.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.PostPraiseAdapter;
import com.lanlalor.djwplatform.adapter.community.PostReplyAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.PostComment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.PostMorePopWindow;
import com.lanlalor.djwplatform.popupwindow.TipsPopWindow;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.Interface.OnRecyclerItemListener;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailsActivity  extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,ViewTreeObserver.OnGlobalLayoutListener,AbsListView.OnScrollListener {
    private RelativeLayout    backRl;//返回
    private RelativeLayout    moreRl ;//更多
    private RelativeLayout  hostRl ;//只看楼主
    private ListView reportListview;

    private TextView praiseNumText;//点赞
    private TextView timeText;//时间
    private TextView contentText;//问题内容
    private TextView nameText;//名字
    private ImageView userImg;//头像
    private RelativeLayout reply_rl;
    private TextView prise_text;//点赞
    private TextView reply_num_text;//回复数
    private TextView deleteText;//删除
    private TextView refreshText;//刷新

    private RelativeLayout reply_layout;//底部回复布局
    private RelativeLayout input_rl;//输入框布局
    private TextView send_text;//发送留言
    private EditText input_edit;//留言框

    /**
     * Next page number to request. onRefresh resets it to 1, and the detail response raises it
     * only when a full page arrived.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set once a detail response brings fewer comments than page * pageSize; it stops the scroll
     * listener from asking for more.
     */
    private boolean isEnd = false;
    /**
     * Guards against a second load-more request while one is pending. It is cleared for every
     * action "1" response and when the network is unavailable.
     */
    private boolean isLoadingMore = false;//正在加载下一页
    private InputMethodManager inputManager;//软键盘

    private RelativeLayout title_rl ;
    private TextView host_text ;
    /**
     * When true, getData uses the poster-only endpoint and sends memberId, so only the poster's
     * comments are listed.
     */
    private boolean isHost = false;//只看楼主

    /**
     * Set by onGlobalLayout when the root view is more than 100 pixels taller than the bottom of
     * the reply bar.
     */
    private boolean ispop = false;//键盘弹出
    private String id;//问题id
    private String memberId;//发帖人id
    private String memberName;//发帖人姓名
    private String headImgUrl;//用户头像

    private TextView hostLableText;//顶部楼主标签
    private EaseChatMenu ease_chat_menu;//表情布局
    private MyListViewFooter  footerView;//底部加载布局
    private PostMorePopWindow postMorePopWindow;
    private TipsPopWindow tipsPopWindow;

    /**
     * Taken from the page-1 detail response and passed to the adapter, the reply screen and the
     * comment-delete branch.
     */
    private String is_my="0";//0 非楼主，1 楼主

    /**
     * Filled from the tapped comment just before DELETE_REPLY_MY or DELETE_REPLY_OTHER is sent,
     * because loadData reads these fields rather than taking arguments.
     */
    private String delete_id;//删除的id
    private String delete_memberId;//删除的memberId

    private SwipeRefreshLayout swipeLayout;

    /**
     * While true, touches hide only the keyboard and keep the input row and emoji panel open (see
     * dispatchTouchEvent).
     */
    private boolean isFace=false;//是否选择表情

    private LinearLayout imgLayout;
    /**
     * Nine fixed image slots from the header layout; photo i of the response is shown in slot i.
     */
    private ArrayList<android.widget.ImageView> imgList;

    private LinearLayoutManager layoutManager;
    private RecyclerView praiseListview;
    /**
     * Backing list of praiser rows for the horizontal RecyclerView; filled with at most seven
     * entries per refresh.
     */
    private ArrayList<HashMap<String,String>> praiseList;
    private PostPraiseAdapter praiseAdapter;

    /**
     * Shared with postReplyAdapter. It is cleared only on page 1, so later pages append to it.
     */
    private ArrayList<PostComment> commentsList ;
    private PostReplyAdapter postReplyAdapter;

    private RelativeLayout face_rl;//表情点击布局
    private TextView face_text;//表情图标
    /**
     * Photo URLs in display order, handed to ImageActivity so it can page through all of the
     * post's photos.
     */
    private ArrayList<String> selectList;

    /**
     * Wires the views, builds the header and footer around the comment list, and starts the first
     * refresh; the post id comes from the "id" intent extra.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        backRl = (RelativeLayout)findViewById(R.id.back_rl);
        moreRl = (RelativeLayout)findViewById(R.id.more_rl);
        hostRl = (RelativeLayout)findViewById(R.id.host_rl);
        reportListview = (ListView) findViewById(R.id.report_listview);
        reply_rl = (RelativeLayout) findViewById(R.id.reply_rl);
        input_rl = (RelativeLayout) findViewById(R.id.input_rl);
        prise_text = (TextView) findViewById(R.id.prise_text);
        reply_num_text = (TextView) findViewById(R.id.reply_num_text);
        face_text = (TextView) findViewById(R.id.face_text);
        send_text = (TextView) findViewById(R.id.send_text);
        input_edit = (EditText) findViewById(R.id.input_edit);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        host_text = (TextView) findViewById(R.id.host_text);
        reply_layout = (RelativeLayout) findViewById(R.id.reply_layout);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        ease_chat_menu = (EaseChatMenu) findViewById(R.id.ease_chat_menu);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        face_rl = (RelativeLayout) findViewById(R.id.face_rl);

        swipeLayout.setColorSchemeResources(R.color.default_blue_color);

        View headView = LinearLayout.inflate(this,R.layout.post_details_head, null);
        userImg = (android.widget.ImageView) headView.findViewById(R.id.user_img);
        nameText = (TextView) headView.findViewById(R.id.name_text);
        hostLableText = (TextView) headView.findViewById(R.id.host_lable_text);
        timeText = (TextView) headView.findViewById(R.id.time_text);
        deleteText = (TextView) headView.findViewById(R.id.delete_text);
        contentText = (TextView) headView.findViewById(R.id.content_text);
        imgLayout = (LinearLayout)headView.findViewById(R.id.img_layout);
        imgList = new ArrayList<>();
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img1));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img2));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img3));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img4));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img5));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img6));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img7));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img8));
        imgList.add((android.widget.ImageView) headView.findViewById(R.id.img9));
        praiseListview  = (RecyclerView) headView.findViewById(R.id.praise_listview);
        praiseNumText  = (TextView) headView.findViewById(R.id.praise_num_text);

        ease_chat_menu.setShowType(0);
        ease_chat_menu.setVisibility(View.GONE);

        id = getIntent().getStringExtra("id");

        tipsPopWindow =  new TipsPopWindow(this,this);

        // ListView header and footer views are added before setAdapter, as older ListView versions
        // require.
        reportListview.addHeaderView(headView) ;

        footerView = new MyListViewFooter(this);
        reportListview.addFooterView(footerView);

        praiseList = new ArrayList<>();
        praiseAdapter = new PostPraiseAdapter(praiseList);
        layoutManager = new LinearLayoutManager(PostDetailsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        praiseListview.setLayoutManager(layoutManager);
        praiseListview.setAdapter(praiseAdapter);

        // The list stays hidden until the first successful detail response makes it visible.
        reportListview.setVisibility(View.GONE);

        commentsList = new ArrayList<>();
        postReplyAdapter = new PostReplyAdapter(this,commentsList,onRecyclerItemListener);
        reportListview.setAdapter(postReplyAdapter);

        postMorePopWindow = new PostMorePopWindow(this,this);

        setDialogIsShow(false);

        //获取InputMethodManager实例
        inputManager = (InputMethodManager) getSystemService(PostDetailsActivity.INPUT_METHOD_SERVICE);

        backRl.setOnClickListener(this);
        reply_rl.setOnClickListener(this);
        moreRl.setOnClickListener(this);
        userImg.setOnClickListener(this);
        hostRl.setOnClickListener(this);
        prise_text.setOnClickListener(this);
        send_text.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        face_text.setOnClickListener(this);
        input_edit.setOnClickListener(this);

        reportListview.setOnScrollListener(this);//滚动监听
        swipeLayout.setOnRefreshListener(this);//下拉刷新
        refreshText.setOnClickListener(this);//刷新

        face_rl.setOnClickListener(this);

        // Posting defers the first refresh until the layout is queued, so the refresh spinner is
        // shown while page 1 loads.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        });

        // Watches layout changes on the bottom reply bar to detect the soft keyboard (see
        // onGlobalLayout).
        reply_layout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        ease_chat_menu.setEmojiconPagerViewListener(new EaseEmojiconPagerView.EaseEmojiconPagerViewListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                int start = input_edit.getSelectionStart();
                Editable editable = input_edit.getEditableText();
                // If the cursor position is outside the text (negative or at the end), the emoji
                // span is appended; otherwise it is inserted at the cursor.
                if (start < 0 || start >= editable.length()) {
                    editable.append(EaseSmileUtils.getSmiledText(PostDetailsActivity.this, emojicon.getEmojiText()));
                } else {
                    editable.insert(start, EaseSmileUtils.getSmiledText(PostDetailsActivity.this, emojicon.getEmojiText()));
                }
            }

            @Override
            public void onDeleteImageClicked() {
                // The emoji panel's delete button sends a synthetic DEL key event, so one
                // character or span before the cursor is removed as a keyboard backspace would.
                // Nothing is sent when the field is empty.
                if (!TextUtils.isEmpty(input_edit.getText())) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    input_edit.dispatchKeyEvent(event);
                }
            }
        });
    }
    /**
     * Requests the current page of comments for post id, sent as action "1". With isHost set, it
     * adds memberId and uses the poster-only endpoint; memberId is known only after a page-1
     * response has arrived.
     */
    public void getData(){
        HashMap<String, String> data = new HashMap<>();
        data.put("post_id",id);
        data.put("page",page+"");
        data.put("pageSize",pageSize+"");
        data.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
        if(isHost){
            data.put("memberId",memberId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/getLandlord.do", "1", data);
        }else{
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/getPostDetails.do", "1", data);
        }
    }
    /**
     * Maps a string tag to a request and its action code: COLLECT to "2", PRAISE to "3",
     * ADD_PARENT_COMMENT to "4", DELETE_POST to "5", DELETE_REPLY_MY to "6" and DELETE_REPLY_OTHER
     * to "7". The two delete-comment tags read delete_id (and delete_memberId) set just before by
     * onClick.
     */
    @Override
    public void loadData(String nextTag) {
        super.loadData(nextTag);
        if(nextTag.equals("COLLECT")){//收藏
            HashMap<String, String> data = new HashMap<>();
            data.put("postId",id);
            data.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/CollectPost.do", "2", data);
        }else if(nextTag.equals("PRAISE")){//点赞

            HashMap<String, String> data = new HashMap<>();
            data.put("postId",id);
            data.put("isRead","1");
            data.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/PraiseManage.do", "3", data);
        }else if(nextTag.equals("ADD_PARENT_COMMENT")){//添加评论

            HashMap<String, String> data = new HashMap<>();
            data.put("post_id",id);
            // The comment text is read from the input field at send time, so the field must still
            // hold the text; it is cleared only in the action "4" response.
            data.put("content",input_edit.getText().toString().trim());
            data.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/addParentComment.do", "4", data);
        }else if(nextTag.equals("DELETE_POST")){//删除问题

            HashMap<String, String> data = new HashMap<>();
            data.put("post_Id",id);
            data.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/deletePost.do", "5", data);
        }else if(nextTag.equals("DELETE_REPLY_MY")){//删除留言(自己的跟楼主)

            HashMap<String, String> data = new HashMap<>();
            data.put("commentId",delete_id);
            data.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/deleteCommentById.do", "6", data);
        }else if(nextTag.equals("DELETE_REPLY_OTHER")){//删除留言(楼主+别人的)

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("commentId",delete_id);
            map.put("memberId",delete_memberId);
            map.put("access_token",UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
            goHttp("http://203.0.113.10:8080/esp/api/v1/community/deleteCommentByIdAndMemberId.do", "7", map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.input_edit://输入框
                // Tapping the input switches from the emoji panel back to keyboard mode.
                ease_chat_menu.setVisibility(View.GONE);
                isFace = false;
                input_edit.requestFocus();
                break;
            case R.id.send_text://发送回复
                // The bottom bar is restored before the empty check, so an empty send still closes
                // the input row and only shows a toast.
                HideSoftInput(input_edit.getWindowToken());
                String content_str = input_edit.getText().toString().trim();
                prise_text.setVisibility(View.VISIBLE);
                reply_rl.setVisibility(View.VISIBLE);
                input_rl.setVisibility(View.GONE);
                ease_chat_menu.setVisibility(View.GONE);
                if(TextUtils.isEmpty(content_str)){
                    ToastUtils.showTextToast(getApplicationContext(),"请输入评论内容");
                    return;
                }
                if(isLogin()){
                    loadData("ADD_PARENT_COMMENT");
                }
                break;
            case R.id.back_rl://返回
                finish();
                break;
            case R.id.refreshText://点击刷新
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;
            // Tapping delete_text only opens tipsPopWindow; the actual DELETE_POST request is sent
            // from this confirm_text case.
            case R.id.confirm_text://删除
                loadData("DELETE_POST");
                break;
            case R.id.more_rl://更多
                postMorePopWindow.showAsDropDown(title_rl);
                break;
            case R.id.host_rl://只看楼主
                // Toggles poster-only mode and reloads from page 1, because mixing pages from both
                // endpoints would break paging.
                isHost = isHost?false:true;
                host_text.setSelected(isHost);
                swipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.prise_text://赞
                if(isLogin()){
                    loadData("PRAISE");//点赞
                }
                postMorePopWindow.dismiss();
                break;
            case R.id.reply_rl://点击回复弹出键盘
                // Swaps the praise and reply buttons for the input row, then focuses the field and
                // asks the keyboard to show.
                prise_text.setVisibility(View.GONE);
                reply_rl.setVisibility(View.GONE);
                input_rl.setVisibility(View.VISIBLE);
                input_edit.setFocusable(true);
                input_edit.setFocusableInTouchMode(true);
                input_edit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) input_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input_edit,0);
                break;
            case R.id.face_text://表情
            case R.id.face_rl:
                // Marks emoji mode before hiding the keyboard, so dispatchTouchEvent will not
                // collapse the input row on the next touch.
                isFace = true;
                ease_chat_menu.setVisibility(View.VISIBLE);
                HideSoftInput(input_edit.getWindowToken());
                input_edit.requestFocus();
                break;
            case R.id.user_img://点击头像
                if(isLogin()){
                    Intent intent = new Intent (this, HisInfoActivity.class);
                    intent.putExtra("isRecruit","2");
                    intent.putExtra("memberId",memberId);
                    startActivity(intent);
                }
                break;
            case R.id.delete_text://删除 （popwindow）
                tipsPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.report_ll://举报（更多弹出窗）
                postMorePopWindow.dismiss();
                if(isLogin()){
                    Intent intent = new Intent (this, ReportActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                }
                break;
            case R.id.home_ll://回主页（更多弹出窗）
                postMorePopWindow.dismiss();
                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and closes the
                // activities above it; "flag" "2" is passed along to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("flag", "2");
                startActivity(intent);
                finish();
                break;
            case R.id.collect_ll://收藏（更多弹出窗）
                if(isLogin()){
                    loadData("COLLECT");
                }
                break;
            case R.id.reply_user_img://头像点击事件
                if(isLogin()){
                    // The adapter stores the comment under tag_first on the avatar view.
                    PostComment postComment = (PostComment)v.getTag(R.id.tag_first);
                    Intent intent1 = new Intent(this,HisInfoActivity.class);
                    intent1.putExtra("isRecruit","2");
                    intent1.putExtra("memberId",postComment.getMemberId());
                    startActivity(intent1);
                }
                break;
            case R.id.comments_reply_text://留言回复
                if(isLogin()){
                    // Here the view tag holds the comment's list position. "num" is sent
                    // one-based, and request code 1 makes onActivityResult reload when the reply
                    // screen returns RESULT_OK.
                    int numP = (int)v.getTag();
                    PostComment parentComment = commentsList.get(numP);
                    Intent intent1 = new Intent(this,PostReplyActivity.class);
                    intent1.putExtra("type","2");
                    intent1.putExtra("data",parentComment);
                    intent1.putExtra("num",numP+1);
                    intent1.putExtra("postId", id);
                    intent1.putExtra("is_my_post", is_my);
                    startActivityForResult(intent1,1);
                }
                 break;
            case R.id.comments_delete_text://留言中删除按钮
                if(isLogin()){
                    // For the delete button, the tag holds the PostComment itself. It supplies the
                    // id and memberId that loadData reads.
                    PostComment posComment = (PostComment)v.getTag();
                    delete_id = posComment.getId();
                    delete_memberId = posComment.getMemberId();
                    // With is_my "1" the DELETE_REPLY_MY request is sent. With is_my "0" a request
                    // (DELETE_REPLY_OTHER) goes out only when the comment's own is_my is "1"; any
                    // other combination sends nothing.
                    if(is_my.equals("0")){
                        if(!posComment.getIs_my().equals("0") && posComment.getIs_my().equals("1")){
                            loadData("DELETE_REPLY_OTHER");
                        }
                    }else if(is_my.equals("1")){
                        loadData("DELETE_REPLY_MY");
                    }
                }
                break;
            case R.id.more_reply_text://加载更多回复
                if(isLogin()){
                    int num = (int)v.getTag();
                    PostComment parentComment = commentsList.get(num);
                    Intent intent1 = new Intent(this,PostReplyActivity.class);
                    // Type "1" opens the reply screen to list more replies, "2" replies to the
                    // parent comment, and "3" (from onRecyclerItemListener) replies to a named
                    // sub-reply.
                    intent1.putExtra("type","1");
                    intent1.putExtra("data",parentComment);
                    intent1.putExtra("num",num+1);
                    intent1.putExtra("postId", id);
                    intent1.putExtra("is_my_post", is_my);
                    startActivityForResult(intent1,1);
                }
                break;
            default:
                    break;
        }
    }

    /**
     * Starts a reload from page 1. Clearing isEnd lets load-more work again; the lists themselves
     * are cleared when the page-1 response arrives.
     */
    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        getData();
    }
    /**
     * Each photo view carries its index under tag_first, so the viewer opens at that photo within
     * selectList.
     */
    private View.OnClickListener imgClickListener = new View.OnClickListener() {//浏览图片
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag(R.id.tag_first);
            Intent intent = new Intent(PostDetailsActivity.this, ImageActivity.class);
            intent.putStringArrayListExtra("list", selectList);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    };

    /**
     * Passed to PostReplyAdapter. position picks the parent comment, and the tapped view's tag
     * holds the sub-reply whose author name is sent as "name".
     */
    private OnRecyclerItemListener onRecyclerItemListener = new OnRecyclerItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            if(isLogin()){
                PostComment parentComment = (PostComment)postReplyAdapter.getItem(position);
                PostComment postComment = (PostComment)view.getTag();
                Intent intent1 = new Intent(PostDetailsActivity.this,PostReplyActivity.class);
                intent1.putExtra("type","3");
                intent1.putExtra("data",parentComment);
                intent1.putExtra("name",postComment.getMemberName());
                intent1.putExtra("num",position+1);
                intent1.putExtra("postId", id);
                intent1.putExtra("is_my_post", is_my);
                startActivityForResult(intent1,1);
            }

        }
    };

    /**
     * Only request code 1 (the reply screen) with RESULT_OK triggers a reload; other results are
     * ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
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

    /**
     * Handles every response by action code. It stops the spinner first, so the spinner also stops
     * on failures.
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        swipeLayout.setRefreshing(false);
        // isLoadingMore is released before the status check, so a failed page load does not block
        // later scrolls.
        if ("1".equals(exchangeBean.getAction())) {
            isLoadingMore = false;
        }
        // A negative status or an empty body ends handling here, with no toast and no state
        // change.
        if (exchangeBean.getStatus() < 0 || exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals("") ) {
            return;
        }
        ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
        // Code 1 means success; any other code shows the server message below.
        if(returnBean.getCode()==1){
            if(exchangeBean.getAction().equals("1")){//获取问题详情
                reportListview.setVisibility(View.VISIBLE);
                HashMap<String, String> mapd = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"postVO"});
                HashMap<String, String> map = DataUtils.parseKeyDatas(mapd.get("postVO"));
                // Header fields, ownership, photos and praisers are taken only from page 1; later
                // pages add comments only.
                if(page ==1){
                    is_my = map.get("is_my");
                    // is_my "1" shows the delete button and calls setReport(true) on the
                    // more-popup; "0" hides the delete button.
                    if(is_my.equals("0")){
                        //非楼主
                        deleteText.setVisibility(View.GONE);
                        moreRl.setVisibility(View.VISIBLE);
                    }else if (is_my.equals("1")){
                        //楼主
                        deleteText.setVisibility(View.VISIBLE);
                        moreRl.setVisibility(View.VISIBLE);
                        postMorePopWindow.setReport(true);
                    }
                    postReplyAdapter.setIs_my(is_my);
                    memberId= map.get("memberId");

                    // Avatar options: disk cache only, RGB_565 to save memory, a rounded display
                    // with radius 180, and the default head image for loading, failure and an
                    // empty URL.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)//设置图片等比缩放
                            .showImageOnFail(R.mipmap.head)
                            .showImageForEmptyUri(R.mipmap.head)
                            .showImageOnLoading(R.mipmap.head)
                            .cacheInMemory(false)
                            .considerExifParams(true)
                            .displayer(new RoundedBitmapDisplayer(180))// 是否设置为圆角，弧度为多少
                            .build();
                    headImgUrl = map.get("headImgUrl");
                    ImageLoader.getInstance().displayImage(headImgUrl,userImg , options);// 加载图片
                    memberName = map.get("memberName");//用户姓名
                    nameText.setText(memberName);

                    Spannable span = EaseSmileUtils.getSmiledText(PostDetailsActivity.this, (map.get("content")));
                    contentText.setText(span, TextView.BufferType.SPANNABLE);
                    timeText.setText(Utils.dateDiff(map.get("creatTime"),System.currentTimeMillis()+""));
                    // Missing or empty praiseSum and replySum are shown as "0".
                    praiseNumText.setText("点赞 "+(TextUtils.isEmpty(map.get("praiseSum"))?"0":map.get("praiseSum")));
                    reply_num_text.setText("已有"+(TextUtils.isEmpty(map.get("replySum"))?"0":map.get("replySum"))+"条回帖");

                    // isfriend, iscollection and ispraise default to "0" when absent; only a value
                    // of "1" counts as set.
                    String isfriend = "0";//是否好友
                    if(!TextUtils.isEmpty(map.get("isfriend"))){
                        isfriend = map.get("isfriend");
                    }
                    String iscollection = "0";//是否收藏
                    if(!TextUtils.isEmpty(map.get("iscollection"))){
                        iscollection = map.get("iscollection");
                    }
                    String ispraise = "0";//是否赞过问题
                    if(!TextUtils.isEmpty(map.get("ispraise"))){
                        ispraise = map.get("ispraise");
                    }
                    prise_text.setSelected(ispraise.equals("1"));
                    postMorePopWindow.setCollect(iscollection.equals("1"));

                    // Both lists are cleared only here on page 1, so the comments parsed below
                    // append to an empty list on refresh and to earlier pages otherwise.
                    commentsList.clear();
                    praiseList.clear();
                    if(!TextUtils.isEmpty(map.get("members"))){
                        ArrayList<HashMap<String, String>> datas = new ArrayList<>();
                        DataUtils.parseKeyListDatas(datas,map.get("members"));
                        // Only the first seven praisers are kept, even if the server sends more.
                        for (int i = 0; i <datas.size() && i <7 ; i++) {
                            praiseList.add(datas.get(i));
                        }
                        praiseAdapter.notifyDataSetChanged();
                    }

                    try {
                        // Photos arrive as a JSON array string of objects with "fileUrl". A
                        // missing, empty or zero-length array hides the photo row.
                        if(map.containsKey("photos") && !TextUtils.isEmpty(map.get("photos"))){
                            JSONArray imgs = new JSONArray(map.get("photos"));
                            if(imgs != null & (imgs!= null && imgs .length() != 0)){
                                imgLayout.setVisibility(View.VISIBLE);
                                selectList = new ArrayList<>();
                                for (int i = 0; i <imgs.length() ; i ++) {
                                    imgList.get(i).setVisibility(View.VISIBLE);
                                    imgList.get(i).setTag(R.id.tag_first,i);
                                    imgList.get(i).setOnClickListener(imgClickListener);
                                    JSONObject picJson = imgs.optJSONObject(i);
                                    String fileUrl = picJson.optString("fileUrl");
                                    selectList.add(fileUrl);
                                    ImageLoader.getInstance().displayImage(fileUrl,imgList.get(i));

                                }
                            }else{
                                imgLayout.setVisibility(View.GONE);
                            }
                        }else {
                            imgLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // New comments are appended to commentsList in server order.
                if(!TextUtils.isEmpty(map.get("comments"))) {
                    DataUtils.parsePostCommentListDatas(commentsList, map.get("comments"));
                    postReplyAdapter.notifyDataSetChanged();
                }
                // End of data is detected from the total list size. Example with pageSize 10: page
                // 1 returns 10, so the size is 10, not below 10, and page becomes 2. Page 2
                // returns 4, so the size is 14, below 20, and isEnd is set with footer state 4.
                if(commentsList.size() < page * pageSize){
                    isEnd = true;
                    footerView.setState(4);
                }else {
                    page++;
                    isEnd = false;
                    footerView.setState(0);
                }
            }else if(exchangeBean.getAction().equals("2")){//收藏回调
                // Collect, praise, add-comment and comment-delete responses all reload from page 1
                // so that counters and flags match the server.
                ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
                swipeLayout.setRefreshing(true);
                onRefresh();
            }else if(exchangeBean.getAction().equals("3")){//点赞回调
                swipeLayout.setRefreshing(true);
                onRefresh();
            }else if(exchangeBean.getAction().equals("4")){//添加评论回调
                input_edit.setText("");
                ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
                swipeLayout.setRefreshing(true);
                onRefresh();
            }else if(exchangeBean.getAction().equals("5")){//删除问题回调
                ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
                // RESULT_OK tells the calling screen that the post was deleted before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            }else if(exchangeBean.getAction().equals("6")){//删除留言回调
                ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
                swipeLayout.setRefreshing(true);
                onRefresh();
            }else if(exchangeBean.getAction().equals("7")){//删除留言回调
                ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        }else{
            ToastUtils.showTextToast(getApplicationContext(),returnBean.getMsg());
            // When the detail request fails, the poster-only toggle is hidden, since it would need
            // memberId from a successful response.
            if(exchangeBean.getAction().equals("1")) {//获取问题详情失败
                hostRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = reply_layout.getRootView().getHeight() - reply_layout.getBottom();
        if (heightDiff > 100) {
            //键盘被弹出
            ispop = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if(!isEnd && !isLoadingMore){
                        isLoadingMore = true;
                        setDialogIsShow(false);
                        // Footer state 2 marks loading; the response later sets 0 (more data) or 4
                        // (end).
                        footerView.setState(2);

                        /**
                         *  获取新数据
                         */
                        getData();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        isHideSoft = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(!isFace ){
                View v = getCurrentFocus();
                if (isHideInput(v, ev)) {
                    HideSoftInput(v.getWindowToken());
                    v.clearFocus();
                    prise_text.setVisibility(View.VISIBLE);
                    reply_rl.setVisibility(View.VISIBLE);
                    input_rl.setVisibility(View.GONE);
                    ease_chat_menu.setVisibility(View.GONE);
                }
            }else {
                HideSoftInput(input_edit.getWindowToken());//隐藏键盘
                input_edit.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Returns true only when the focused view is an EditText and the touch Y lies outside its
     * vertical bounds in the window; X is not checked, and any other view gives false.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            System.out.println(top+"______________________________________");
            if (ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public void HideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        isLoadingMore = false;
        if(commentsList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
