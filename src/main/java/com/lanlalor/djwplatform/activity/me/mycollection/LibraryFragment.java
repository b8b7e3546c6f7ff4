/*
 * Shows the user's favorited library articles in a paged, pull-to-refresh list and lets items be
 * multi-selected and deleted. Page requests go through loadData, which posts the access token, the
 * page number and a page size of ten; onAfterUIRun parses the reply, replaces or appends items and
 * advances current_page. Scrolling to the last row while idle asks for the next page unless an
 * empty page has already marked the end. In edit mode, taps toggle each item's check flag and the
 * Handler from setHandler is told when the whole list becomes, or stops being, fully checked.
 * deleteCollection sends the checked ids, after which the list reloads from page one and the count
 * shown in MyCollectionActivity is lowered.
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
import com.lanlalor.djwplatform.activity.home.more.LibraryDetailActivity;
import com.lanlalor.djwplatform.adapter.home.LibraryAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own refresh, scroll, item-click and check-change listener, so every list event
 * arrives in the methods below.
 */
public class LibraryFragment extends BaseFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
    private ListView hotListview;
    /**
     * Shared by reference with the adapter and only cleared or refilled in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private ArrayList<CollectionBean> collecList;
    private LibraryAdapter libraryAdapter;// 文库列表适配器
    /**
     * These action keys tag each request so onAfterUIRun can tell which reply arrived; the same
     * strings go to validationToken.
     */
    private String ACTION_GET_FAVORITE = "get_favorite";
    private String ACTION_DELETE_FAVORITE = "delete_favorite";
    private RelativeLayout noContentRl;// 空页面

    private boolean isFirstInto = true;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and incremented only after a
     * non-empty page arrives.
     */
    private int current_page = 1;
    /**
     * Holds the checked ids joined by commas and wrapped in brackets, built by deleteCollection
     * and sent as the ids parameter.
     */
    private String libraryId = "";
    private TextView refreshText;
    /**
     * Set when a page comes back empty, which stops scroll-triggered loading until a later
     * non-empty page clears it.
     */
    private boolean isBottom = false;
    /**
     * True while a page request is in flight, so repeated triggers do not send duplicates; any
     * get_favorite reply clears it.
     */
    private boolean isLoading =false;
    private SwipeRefreshLayout mSwipeLayout;
    private boolean selectAll = false;
    private String typeid = "";
    /**
     * Set through setIsEdit and only used to block pull-to-refresh, while onItemClick reads
     * MyCollectionActivity.isEdit instead.
     */
    private boolean isEdit = false;
    /**
     * Must be set before any edit-mode tap, because onItemClick sends to it without a null check.
     */
    private Handler mHandler;

    public LibraryFragment() {
        super();
    }

    public LibraryFragment(String typeid) {
        super();
        this.typeid = typeid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View mView = inflater.inflate(R.layout.hot_layout, null);
        return mView; 
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotListview = (ListView) view.findViewById(R.id.hot_listview);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) view.findViewById(R.id.noContentRl); 

        // noNetworkRl is inherited from BaseFragment and shown or hidden by notNetWordCommect.
        noNetworkRl = (RelativeLayout) view.findViewById(R.id.noNetworkRl); 
        refreshText = (TextView) view.findViewById(R.id.refreshText);
        mSwipeLayout.setOnRefreshListener(this);
        hotListview.setOnScrollListener(this);
        collecList = new ArrayList<CollectionBean>();
        // The adapter wraps the same list object, so later changes to collecList show up after a
        // notify.
        libraryAdapter =new LibraryAdapter(collecList);

        libraryAdapter.setOnCheckedChangeListener(this);
        hotListview.setAdapter(libraryAdapter);


        // 下拉刷新
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });

        hotListview.setOnItemClickListener(this);
        refreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the in-flight flag first, so a retry is not dropped because of an earlier
                // request that never finished.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the fragment is both visible and marked visible to the user; without a
        // network it shows the offline state instead.
        if (isVisible() && isVisibleToUser && isFirstInto) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                isLoading = false;
                notNetWordCommect();
                return;
            }
            setDialogIsShow(false);
            current_page = 1;
            if (validationToken(ACTION_GET_FAVORITE)) {
                loadData(ACTION_GET_FAVORITE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // In edit mode a pull only cancels the spinner, so a page-one reload cannot wipe the
        // current selection.
        if(isEdit){
            mSwipeLayout.setRefreshing(false);
        }else{
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                isLoading = false;
                notNetWordCommect();
                return;
            }
            setDialogIsShow(false);
            if (validationToken(ACTION_GET_FAVORITE)) {
                current_page = 1;
                loadData(ACTION_GET_FAVORITE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_FAVORITE)) {
            // A second request while one is pending is dropped; the flag is set right after goHttp
            // so it covers the whole round trip.
            if(!isLoading){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token",
                        UserInfoBean.getInstance().getAccess_token(getActivity()));
                map.put("page", current_page + "");
                map.put("pageSize", "10");
                goHttp("http://203.0.113.10:8080/esp/api/v1/member/getFavorite.do", ACTION_GET_FAVORITE, map);
                isLoading=true;
            }

        } else if (mark.equals(ACTION_DELETE_FAVORITE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token",
                    UserInfoBean.getInstance().getAccess_token(getActivity()));
            // The type id is read from the first entry of the activity's static mapList, not from
            // this fragment's typeid field.
            map.put("typeid", MyCollectionActivity.mapList.get(0).get("id"));
            map.put("ids", libraryId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/deleteFavorite.do", ACTION_DELETE_FAVORITE, map);
        }

    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MyCollectionActivity.isEdit) {
            LibraryAdapter.ViewHolder mHolder = (LibraryAdapter.ViewHolder) view.getTag();
            if (collecList.get(position).isCheck()) {
                // Counts checked items from the top and stops at the first unchecked one, so total
                // equals the size only when every item is checked. This is measured before
                // unchecking: with 3 items all checked, tapping one gives total 3 and message 1 is
                // sent.
                int total=0;
                for(int i=0;i<collecList.size();i++){
                    if(collecList.get(i).isCheck()){
                        total++;
                    }else{
                        break;
                    }
                }
                if(total==collecList.size()){
                    mHandler.sendEmptyMessage(1);
                }
                collecList.get(position).setIsCheck(false);
                // The row's check image is set directly through its holder instead of redrawing
                // the whole list.
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_check);
            } else {
                // Here the item is checked first and counted after, so message 0 goes out when
                // this tap completes the set; with 2 of 3 checked, tapping the third gives total
                // 3.
                int total=0;
                collecList.get(position).setIsCheck(true);
                for(int i=0;i<collecList.size();i++){
                    if(collecList.get(i).isCheck()){
                        total++;
                    }else{
                        break;
                    }
                }
                if(total==collecList.size()){
                    mHandler.sendEmptyMessage(0);
                }
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_tick);
            }
        } else {
            // Entries flagged "1" open nothing and only show a toast; the others open the detail
            // screen with the article id and collection flag.
            if(collecList.get(position).getIsDelete().equals("1")){
                ToastUtils.showTextToast(getActivity(), "该文章已被删除");
            }else{
                Intent intent = new Intent(getActivity(), LibraryDetailActivity.class);
                intent.putExtra("articleId", collecList.get(position).getArticleId());
                intent.putExtra("isCollection", collecList.get(position).getIsCollection());
                startActivity(intent);
            }
        }

    }
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        libraryAdapter.setIsEdit(isEdit);
        libraryAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when all is true, with isSelect choosing whether every item is checked or
     * unchecked; with all false nothing changes.
     */
    public void setCheckAll(boolean isSelect,boolean all) {
        if (!isSelect&&all) {
            selectAll = false;
            for (int i = 0; i < collecList.size(); i++) {
                collecList.get(i).setIsCheck(false);
            }
            libraryAdapter.notifyDataSetChanged();
        } else if (isSelect&&all) {
            selectAll = true;
            for (int i = 0; i < collecList.size(); i++) {
                collecList.get(i).setIsCheck(true);
            }
            libraryAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns true only when at least one item is checked; the collected ids serve only to count
     * them.
     */
    public boolean isSelect() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < collecList.size(); i++) {
            CollectionBean bean = collecList.get(i);
            if (bean.isCheck()) {
                list.add(bean.getId());
            }
        }
        if (list.size() == 0 || collecList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void reset() {
        for (int i = 0; i < collecList.size(); i++) {
            collecList.get(i).setIsCheck(false);
        }
        libraryAdapter.notifyDataSetChanged();
    }

    public boolean isHasLibrary() {
        if (collecList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Joins checked ids without a trailing comma and then wraps them, so ids 7 and 9 become
     * "[7,9]"; with nothing checked a toast is shown and no request is sent.
     */
    public void deleteCollection() {
        ArrayList<String> list = new ArrayList<String>();
        libraryId = "";
        for (int i = 0; i < collecList.size(); i++) {
            CollectionBean bean = collecList.get(i);
            if (bean.isCheck()) {
                list.add(bean.getId());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                libraryId += list.get(i);
            } else {
                libraryId += list.get(i) + ",";
            }
        }
        if (StringUtil.isNull(libraryId)) {
            ToastUtils.showTextToast(getActivity(), "请选择要删除的文库");
        } else {
            libraryId = "[" + libraryId + "]";
            if (validationToken(ACTION_DELETE_FAVORITE)) {
                loadData(ACTION_DELETE_FAVORITE);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 手指没有对listView进行操作，空闲状态
                if (isBottom) {
                    break;
                }
                hotListview.getLastVisiblePosition();
                // Loads more only when the last visible row is the final item; with 10 rows, that
                // means index 9 is on screen.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (validationToken(ACTION_GET_FAVORITE)) {
                        loadData(ACTION_GET_FAVORITE);
                    }
                }
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Loading state is cleared before any status check, so a failed or empty reply still
        // allows the next request.
        if (ACTION_GET_FAVORITE.equals(exchangeBean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // A negative status or an empty body ends handling without any message to the user.
        if (exchangeBean.getStatus() < 0
                || exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals("")) {
            return;
        } else {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean
                    .getCallBackContent());
            // Any server code other than 1 is shown to the user as the server's own message.
            if (bean.getCode() != 1) {
                ToastUtils.showTextToast(getActivity(), bean.getMsg());
                return;
            }
            if (exchangeBean.getAction().equals(ACTION_GET_FAVORITE)) {
                // A page-one reply replaces the list, while later pages are appended.
                if (current_page == 1) {// 代表第一面
                    collecList.clear();
                }
                isLoading=false;
                mSwipeLayout.setRefreshing(false);
                ArrayList<CollectionBean> mList = DataUtils
                        .pareGetFavorite(exchangeBean.getCallBackContent());
                // Only a non-empty page advances current_page; an empty one sets isBottom and ends
                // scroll paging.
                if (mList != null && mList.size() > 0) {
                    for (CollectionBean collectionBean : mList) {
                        collecList.add(collectionBean);
                    }
                    current_page++;
                    isBottom = false;
                } else {
                    isBottom = true;
                }

                if (collecList.size() == 0) {
                    noContentRl.setVisibility(View.VISIBLE);
                } else {
                    noContentRl.setVisibility(View.GONE);
                }

                libraryAdapter.notifyDataSetChanged();
            } else if (exchangeBean.getAction().equals(ACTION_DELETE_FAVORITE)) {

                DataUtils.parseDatas(
                        exchangeBean.getCallBackContent(), new String[]{"flat"});
                // Lowers the activity's shared count once per checked item, counting every checked
                // item as deleted; 3 checked items turn a libNumber of 10 into 7.
                for (int i = 0; i < collecList.size(); i++) {
                    CollectionBean bean1 = collecList.get(i);
                    if (bean1.isCheck()) {
                        bean1.setIsCheck(false);
                        MyCollectionActivity.libNumber--;
                    }
                }
                libraryAdapter.notifyDataSetChanged();
                setDialogIsShow(false);
                // Reloads from page one so the deleted entries leave the list.
                if (validationToken(ACTION_GET_FAVORITE)) {
                    current_page = 1;
                    loadData(ACTION_GET_FAVORITE);
                }
                MyCollectionActivity.libraryText.setText("文库(" + MyCollectionActivity.libNumber + ")");
                ToastUtils.showTextToast(getActivity(),"删除成功");
            }

        }

    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // The offline layout appears only when nothing is loaded, so already-loaded items stay
        // visible.
        if (collecList.size() > 0) { // 如果刷新的数据不为0
            noNetworkRl.setVisibility(View.GONE);
        } else {// 如果刷新的数据为0
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }

}
