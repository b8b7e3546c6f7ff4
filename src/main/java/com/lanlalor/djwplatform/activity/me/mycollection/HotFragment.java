/*
 * Shows a paged list of the user's favorited posts, lets the user tick posts in edit mode, deletes
 * the ticked ones on the server and then reloads. onViewCreated ties the list view, the swipe
 * layout and the adapter to the shared postList. Loads start from setUserVisibleHint, onRefresh,
 * the retry text or scrolling to the end, and all of them go through loadData. Each reply arrives
 * in onAfterUIRun, which fills or replaces postList and advances current_page. The checked flag on
 * each PostBean is the selection state that the select, reset, delete and click methods read and
 * write, and both requests take their type id from the last entry of MyCollectionActivity.mapList.
 */
package com.lanlalor.djwplatform.activity.me.mycollection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.community.PostDetailsActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.community.HotAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.PostBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for row taps, pull-to-refresh, the retry text, the adapter's avatar and
 * checkbox views, scroll-end paging and checkbox changes.
 */
public class HotFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener {
    private ListView hotListview;
    private boolean isFirstInto = true;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * 1-based page number sent with each list request; it is set back to 1 before full reloads and
     * moves up only after a page returns posts.
     */
    private int current_page = 1;
    /**
     * Each action string is passed to loadData and is also matched against the reply's action in
     * onAfterUIRun, so the two must stay equal.
     */
    private String ACTION_GET_FAVORITE = "get_favorite";
    private String ACTION_DELETE_FAVORITE = "delete_favorite";

    private HotAdapter hotAdapter;
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private ArrayList<PostBean> postList;
    /**
     * Ticked post ids joined by commas and wrapped in brackets; deleteCollection builds it and
     * loadData sends it, e.g. ids 7 and 9 become "[7,9]".
     */
    private String libraryId = "";
    private boolean selectAll = false;//判断是否为全选
    /**
     * Scroll-end loading runs only while this is false.
     */
    private boolean isBottom = false;
    /**
     * Blocks a second list request while one is outstanding; it is set after sending and cleared
     * when a list reply arrives, on retry, or when there is no network.
     */
    private boolean isLoading = false;
    private String typeid = "";
    private boolean isDel = false;
    private Handler mHandler;
    private boolean isEdit = false;

    public HotFragment() {
    }

    public HotFragment(String typeid) {
        this.typeid = typeid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hot_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotListview = (ListView) view.findViewById(R.id.hot_listview);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) view.findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) view.findViewById(R.id.noNetworkRl);
        refreshText = (TextView) view.findViewById(R.id.refreshText);
        mSwipeLayout.setOnRefreshListener(this);
        hotListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
        postList = new ArrayList<>();
        // The adapter shares postList, so every change to the list needs notifyDataSetChanged
        // before it shows.
        hotAdapter = new HotAdapter(0, postList, this);
        hotAdapter.setOnCheckedChangeListener(this);
        hotAdapter.setmOnClickListener(imgClickListener);
        hotListview.setAdapter(hotAdapter);
        hotListview.setOnItemClickListener(this);
    }

    /**
     * The local flag makes onRefresh stop the spinner without loading while editing; the adapter
     * flag changes how the rows are drawn.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        hotAdapter.setIsEdit(isEdit);
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when all is true, and isSelect then picks ticked or unticked for every post; with
     * all false no post changes but the list is still redrawn.
     */
    public void setCheckAll(boolean isSelect, boolean all) {
        if (!isSelect && all) {
            for (int i = 0; i < postList.size(); i++) {
                postList.get(i).setIsCheck(false);
            }
        } else if (isSelect && all) {
            for (int i = 0; i < postList.size(); i++) {
                postList.get(i).setIsCheck(true);
            }
        }
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * True when at least one post is ticked; the ids are collected only to be counted.
     */
    public boolean isSelect() {
        boolean isSelect;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < postList.size(); i++) {
            PostBean postBean = postList.get(i);
            if (postBean.isCheck()) {
                list.add(postBean.getId());
            }
        }
        if (list.size() != 0) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        return isSelect;
    }

    public void reset() {
        for (int i = 0; i < postList.size(); i++) {
            postList.get(i).setIsCheck(false);
        }
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Starts from an empty string so ids from an earlier call are not carried over; the last id
     * gets no trailing comma, so checked ids 4, 5 and 8 give "4,5,8" and then "[4,5,8]".
     */
    public void deleteCollection() {
        libraryId = "";
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < postList.size(); i++) {
            PostBean postBean = postList.get(i);
            if (postBean.isCheck()) {
                list.add(postBean.getId());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                libraryId += list.get(i);
            } else {
                libraryId = libraryId + list.get(i) + ",";
            }
        }
        // With nothing ticked, a toast asks the user to choose posts and no request is sent.
        if (StringUtil.isNull(libraryId)) {
            ToastUtils.showTextToast(getActivity(), "请选择要删除的帖子");
        } else {
            libraryId = "[" + libraryId + "]";
            if (validationToken(ACTION_DELETE_FAVORITE)) {
                loadData(ACTION_DELETE_FAVORITE);
            }
        }
    }

    /**
     * False for a null list as well as an empty one.
     */
    public boolean isHasPost() {
        boolean isHasPost;
        if (postList == null || postList.size() == 0) {
            isHasPost = false;
        } else {
            isHasPost = true;
        }
        return isHasPost;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox must carry its row position as an Integer tag, which indexes postList
        // directly.
        int position = (int) buttonView.getTag();
        postList.get(position).setIsCheck(isChecked);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears isLoading so a stale flag cannot block the retry, shows the spinner, then
            // runs the same path as pull-to-refresh.
            case R.id.refreshText:
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.user_img:

                // The avatar's tag is the row position; the poster's member id is passed on
                // together with a fixed "isRecruit" of "2".
                int position = (int) view.getTag();
                Intent intent = new Intent(getActivity(), HisInfoActivity.class);
                intent.putExtra("isRecruit","2");
                intent.putExtra("memberId", postList.get(position).getMemberId());
                startActivity(intent);

                break;
            case R.id.select_check:
                // Toggles the flag and swaps this view's background in place, since no
                // notifyDataSetChanged follows.
                int position1 = (int) view.getTag();
                if (postList.get(position1).isCheck()) {
                    postList.get(position1).setIsCheck(false);
                    view.setBackgroundResource(R.mipmap.input_check);
                } else {
                    postList.get(position1).setIsCheck(true);
                    view.setBackgroundResource(R.mipmap.input_tick);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Must be called before edit-mode taps can reach a full selection, because onItemClick sends
     * to mHandler directly.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode here is read from MyCollectionActivity's static flag, not from this fragment's
        // isEdit.
        if (MyCollectionActivity.isEdit) {
            HotAdapter.ViewHolder mHolder = (HotAdapter.ViewHolder) view.getTag();
            if (postList.get(position).isCheck()) {
                // Counts checked posts from the start and stops at the first unchecked one, so
                // total equals the size only when every post is checked. The count runs before
                // this row is unticked, e.g. 3 of 3 checked gives total 3 and sends 3, then this
                // row drops out.
                int total = 0;
                for (int i = 0; i < postList.size(); i++) {
                    if (postList.get(i).isCheck()) {
                        total++;
                    } else {
                        break;
                    }
                }
                if (total == postList.size()) {
                    mHandler.sendEmptyMessage(3);
                }
                postList.get(position).setIsCheck(false);
                mHolder.select_check.setBackgroundResource(R.mipmap.input_check);
            } else {
                // This row is ticked before counting, so message 4 is sent when the tap completes
                // the selection, e.g. 2 of 3 already checked plus this one gives total 3.
                postList.get(position).setIsCheck(true);
                int total = 0;
                for (int i = 0; i < postList.size(); i++) {
                    if (postList.get(i).isCheck()) {
                        total++;
                    } else {
                        break;
                    }
                }
                if (total == postList.size()) {
                    mHandler.sendEmptyMessage(4);
                }
                mHolder.select_check.setBackgroundResource(R.mipmap.input_tick);
            }

        } else {
            // An isDelete of "1" only shows a toast; otherwise the detail screen gets the
            // collection id as "id".
            if (postList.get(position).getIsDelete().equals("1")) {
                ToastUtils.showTextToast(getActivity(), "该帖子已被删除");
            } else {
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                intent.putExtra("id", postList.get(position).getCollectionId());
                startActivity(intent);
            }
        }


    }

    @Override
    public void onRefresh() {
        // While editing, only the spinner is hidden, so the list and its ticks stay as they are.
        if (isEdit) {
            mSwipeLayout.setRefreshing(false);
        } else {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                isLoading = false;
                notNetWordCommect();
            } else {
                setDialogIsShow(false);
                if (validationToken(ACTION_GET_FAVORITE)) {
                    // Page 1 makes the reply clear postList and replace its contents rather than
                    // append to them.
                    current_page = 1;
                    loadData(ACTION_GET_FAVORITE);
                }
            }
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the fragment is already visible, is becoming visible to the user and
        // isFirstInto holds.
        if (isVisible() && isVisibleToUser) {
            if (isFirstInto) {
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    isLoading = false;
                    notNetWordCommect();
                } else {
                    setDialogIsShow(false);
                    current_page = 1;
                    if (validationToken(ACTION_GET_FAVORITE)) {
                        loadData(ACTION_GET_FAVORITE);
                    }

                }
            }
        }
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_FAVORITE)) {
            // Repeated scroll-idle events at the bottom are dropped until onAfterUIRun or a retry
            // clears isLoading.
            if (!isLoading) {
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
                // mapList must be non-empty, as its last map supplies the type id.
                map.put("typeId", MyCollectionActivity.mapList.get(MyCollectionActivity.mapList.size() - 1).get("id"));
                map.put("page", current_page + "");
                map.put("pageSize", "10");
                goHttp("http://203.0.113.10:8080/esp/api/v1/member/getFavoritePost.do", ACTION_GET_FAVORITE, map);
                isLoading = true;
            }
        } else if (mark.equals(ACTION_DELETE_FAVORITE)) {
            // This request is not gated by isLoading and sends the bracketed id list built by
            // deleteCollection.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
            map.put("typeid", MyCollectionActivity.mapList.get(MyCollectionActivity.mapList.size() - 1).get("id"));
            map.put("ids", libraryId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/deleteFavorite.do", ACTION_DELETE_FAVORITE, map);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled, so paging waits until the list stops moving.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动暂停时，若已滚动到最底部就加载下一页
                if (!isBottom) {
                    hotListview.getLastVisiblePosition();
                    // With 10 rows, max is 9, and a last visible position of 9 requests the next
                    // page.
                    int max = view.getCount() - 1;// 得到listview的所有item减一,因为从0开始
                    int end = view.getLastVisiblePosition();
                    if (end == max) {
                        if (validationToken(ACTION_GET_FAVORITE)) {
                            loadData(ACTION_GET_FAVORITE);
                        }
                    }
                }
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
        // Cleared for every list reply, failures included, so a failed request cannot block later
        // loads.
        if (ACTION_GET_FAVORITE.equals(exchangeBean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // A negative status or an empty body leaves the screen unchanged.
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null
                    && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(exchangeBean
                        .getCallBackContent());
                if (bean.getCode() == 1) {
                    if (exchangeBean.getAction().equals(ACTION_GET_FAVORITE)) {
                        // Page 1 replaces the list and later pages append to it.
                        if (current_page == 1) {
                            postList.clear();
                        }
                        isLoading = false;
                        mSwipeLayout.setRefreshing(false);
                        ArrayList<PostBean> mList = DataUtils.pareGetFavoritePost(exchangeBean.getCallBackContent());
                        if (mList != null && mList.size() > 0) {
                            for (PostBean leagueFriendBean : mList
                                    ) {
                                postList.add(leagueFriendBean);
                            }
                            // The page moves up only when rows came back, so after an empty page
                            // the next scroll-end asks for the same page again.
                            current_page++;
                            isBottom = false;
                        } else {
                            isBottom = false;
                        }
                        if (postList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }
                        hotAdapter.notifyDataSetChanged();

                    } else if (exchangeBean.getAction().equals(ACTION_DELETE_FAVORITE)) {

                        // A "flat" value of "true" means the delete succeeded.
                        HashMap<String, String> mHashMap = DataUtils.parseDatas(exchangeBean.getCallBackContent(),new String[]{"flat"});
                        String flat = mHashMap.get("flat");
                        if (flat.equals("true")) {
                            // Each ticked post is unticked and lowers postNumber once, so 2 ticked
                            // posts with a count of 12 leave 10 and the label reads "帖子(10)".
                            for (int i = 0; i < postList.size(); i++) {
                                PostBean bean2 = postList.get(i);
                                if (bean2.isCheck()) {
                                    bean2.setIsCheck(false);
                                    MyCollectionActivity.postNumber--;
                                }
                            }
                            hotAdapter.notifyDataSetChanged();
                            setDialogIsShow(false);
                            // Reloading from page 1 makes the deleted posts disappear from the
                            // list.
                            current_page = 1;
                            if (validationToken(ACTION_GET_FAVORITE)) {
                                loadData(ACTION_GET_FAVORITE);
                            }
                            // The label is updated only if the activity has set postText.
                            if (MyCollectionActivity.postText != null) {
                                MyCollectionActivity.postText.setText("帖子(" + MyCollectionActivity.postNumber + ")");
                            }
                            hotAdapter.notifyDataSetChanged();
                            ToastUtils.showTextToast(getActivity(), "删除成功");
                        } else {
                            ToastUtils.showTextToast(getActivity(), "删除失败");
                        }
                    }
                } else {
                    // When the code is not 1, the server's message is shown instead.
                    ToastUtils.showTextToast(getActivity(), bean.getMsg());
                }
            }
        }


    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        if (postList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        } else {
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each image view carries two tags: tag_first is the index of the image within its post and
     * tag_second is the row position. The viewer opens with the post's full image list at that
     * index unless the post is marked deleted.
     */
    private View.OnClickListener imgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int imgId = (int) view.getTag(R.id.tag_first);
            int position = (int) view.getTag(R.id.tag_second);
            PostBean postBean = postList.get(position);
            ArrayList<String> photoList = postBean.getImgList();
            if (postBean.getIsDelete().equals("1")) {
                ToastUtils.showTextToast(getActivity(), "该帖子已被删除");
            } else {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putStringArrayListExtra("list", photoList);
                intent.putExtra("position", imgId);

                startActivity(intent);
            }
        }
    };
}
