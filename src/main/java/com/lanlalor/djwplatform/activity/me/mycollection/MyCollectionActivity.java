/*
 * Shows the signed-in user's favorites on two swipeable pages, library items and posts, and lets
 * the user delete them in an edit mode. Each resume with a network connection requests the
 * favorite-type list; the reply sets the two tab labels and the static counts and, on the first
 * successful reply only, creates both page fragments and attaches the pager adapter. The title
 * bar's right button toggles edit mode on the current page, which also locks swiping and shows the
 * select-all and delete bar. Delete opens a confirmation pop-up whose action button asks the
 * current fragment to delete its selection. Page fragments report their selection state back
 * through mHandler, which updates the select-all box.
 */
package com.lanlalor.djwplatform.activity.me.mycollection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.view.base.CustomViewPager;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.MainFragmentPagerAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectionActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    TitleView mytitleview;
    /**
     * Static so other classes can reach the tab labels without an instance; both are cleared in
     * onDestroy so the static fields do not keep views of a finished activity.
     */
    public static TextView libraryText, postText;
    RelativeLayout libraryRl, postRl, actionRl;
    LinearLayout selectlayout;
    TextView delText;
    CustomViewPager viewpager;
    private ArrayList<Fragment> fragmentList;
    private ArrayList<TextView> textlist;
    /**
     * Filled from the favorite-type reply; entry 0 feeds the library tab and entry 1 the post tab.
     */
    public static ArrayList<HashMap<String, String>> mapList;
    private WalletPopWindow walletPopWindow;
    /**
     * Static, so it outlives this activity; every exit path through the title's left button resets
     * it to false before finishing.
     */
    public static boolean isEdit = false;// 是否能编辑
    CheckBox selectAll;
    private String ACTION_GET_FAVORITETYPE = "get_favoriteType";
    /**
     * Guards fragment creation so that later replies, after each resume, only refresh counts and
     * labels instead of adding more pages.
     */
    private boolean isFirst = true;
    /**
     * Passed to the fragment alongside the select-all checked state; the handler sets it false
     * before unchecking the box, and each checked-change call resets it to true afterwards.
     */
    private boolean isAll = true;
    // 文库数量
    public static int libNumber = 0;
    // 帖子数量
    public static int postNumber = 0;
    private TextView refreshText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        initView();
    }

    /**
     * Binds the views, marks the library label as selected by default, and wires every click
     * source to this activity; the pager stays without an adapter until the first favorite-type
     * reply arrives.
     */
    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        libraryText = (TextView) findViewById(R.id.libraryText);
        libraryRl = (RelativeLayout) findViewById(R.id.libraryRl);
        postText = (TextView) findViewById(R.id.postText);
        postRl = (RelativeLayout) findViewById(R.id.postRl);
        selectlayout = (LinearLayout) findViewById(R.id.select_layout);
        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        actionRl = (RelativeLayout) findViewById(R.id.actionRl);
        delText = (TextView) findViewById(R.id.delText);
        selectAll = (CheckBox) findViewById(R.id.selectAll);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        textlist = new ArrayList<TextView>();
        textlist.add(libraryText);
        textlist.add(postText);
        textlist.get(0).setSelected(true);
        mapList = new ArrayList<HashMap<String, String>>();
        fragmentList = new ArrayList<Fragment>();
        refreshText.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
        libraryRl.setOnClickListener(this);
        postRl.setOnClickListener(this);
        delText.setOnClickListener(this);
        selectAll.setOnCheckedChangeListener(this);
        // The pop-up receives this activity as its click listener, so its action button arrives in
        // onClick as the actionText case.
        walletPopWindow = new WalletPopWindow(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetWorkUtils.isNetworkConnected(MyCollectionActivity.this)) {
            notNetWordCommect();
        } else {
            // Fragments exist only after a successful first load; on a later resume the current
            // page is marked visible again so its visibility hint logic runs again.
            if (fragmentList.size() > 0)
                fragmentList.get(viewpager.getCurrentItem()).setUserVisibleHint(true);
            // The request is only sent when validationToken passes for this action.
            if (validationToken(ACTION_GET_FAVORITETYPE)) {
                loadData(ACTION_GET_FAVORITETYPE);
            }
        }
    }

    /**
     * Sends the access token of the stored user to the favorite-type endpoint; the reply arrives
     * in onAfterUIRun under the same action key.
     */
    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_FAVORITETYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getFavoriteType.do", ACTION_GET_FAVORITETYPE, map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refreshText:
            if (!NetWorkUtils.isNetworkConnected(MyCollectionActivity.this)) {
                notNetWordCommect();
            } else
                if (validationToken(ACTION_GET_FAVORITETYPE)) {
                    loadData(ACTION_GET_FAVORITETYPE);
                }
            break;
        // The static edit flag is cleared first because it would otherwise still be true the next
        // time this screen opens.
        case R.id.left_rl:
            isEdit = false;
            finish();
            break;
        // Runs when the confirmation pop-up is accepted; page 0 is always a LibraryFragment and
        // page 1 a HotFragment, matching the order in which onAfterUIRun adds them.
        case R.id.actionText:
            if (fragmentList.size() != 0) {
                if (viewpager.getCurrentItem() == 0) {
                    LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager.getCurrentItem());
                    libraryFragment.deleteCollection();
                } else {
                    HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
                    hotFragment.deleteCollection();
                }
                walletPopWindow.dismiss();
            }
            break;
        // Toggles edit mode for the page being shown; without a network connection only a toast
        // appears and nothing changes.
        case R.id.right_rl:
            if (NetWorkUtils.isNetworkConnected(MyCollectionActivity.this)) {
                // With no fragments yet, meaning no successful reply, the click is ignored.
                if (fragmentList.size() == 0) {
                    return;
                } else if (isEdit == true) {
                    isEdit = false;
                    mytitleview.setRightText("编辑");
                    actionRl.setVisibility(View.GONE);
                    viewpager.setIsSlide(true);
                    if (viewpager.getCurrentItem() == 0) {
                        LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager.getCurrentItem());
                        libraryFragment.reset();
                        libraryFragment.setIsEdit(isEdit);
                    } else {
                        HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
                        hotFragment.reset();
                        hotFragment.setIsEdit(isEdit);
                    }
                } else {
                    // Entering edit mode is refused with a toast when the current page has nothing
                    // to edit, so isEdit becomes true only for a page that has items.
                    isAll = true;

                    if (viewpager.getCurrentItem() == 0) {
                        LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager
                                .getCurrentItem());
                        if (libraryFragment.isHasLibrary()) {
                            isEdit = true;
                            mytitleview.setRightText("完成");
                            actionRl.setVisibility(View.VISIBLE);
                            // Unchecking the box here may fire onCheckedChanged, so isAll is set
                            // to true beforehand; the handler is given to the fragment so it can
                            // report selection changes.
                            selectAll.setChecked(false);
                            viewpager.setIsSlide(false);
                            libraryFragment.setHandler(mHandler);
                            libraryFragment.setIsEdit(isEdit);
                        } else {
                            ToastUtils.showTextToast(this, "没有文库可编辑");
                        }
                    } else {
                        HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
                        if (hotFragment.isHasPost()) {
                            isEdit = true;
                            mytitleview.setRightText("完成");
                            actionRl.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            viewpager.setIsSlide(false);
                            hotFragment.setIsEdit(isEdit);
                            hotFragment.setHandler(mHandler);
                        } else {
                            ToastUtils.showTextToast(this, "没有帖子可编辑");
                        }
                    }
                }
            } else {
                ToastUtils.showTextToast(this, "当前网络不给力,请检查网络后重试");
            }
            break;
        // While editing, tab clicks only keep swiping locked and do not switch pages, so edit mode
        // stays tied to one fragment.
        case R.id.libraryRl:
            if (isEdit) {
                viewpager.setIsSlide(false);
            } else {
                viewpager.setIsSlide(true);
                selectText(0);
                viewpager.setCurrentItem(0);
            }
            break;
        case R.id.postRl:
            if (isEdit) {
                viewpager.setIsSlide(false);
            } else {
                viewpager.setIsSlide(true);
                selectText(1);
                viewpager.setCurrentItem(1);
            }
            break;
        // The confirmation pop-up opens only when the current fragment reports a selection;
        // otherwise a toast asks the user to choose something.
        case R.id.delText:
            if (fragmentList.size() == 0) {
                return;
            }
            if (viewpager.getCurrentItem() == 0) {
                LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager.getCurrentItem());
                if (libraryFragment.isSelect()) {
                    walletPopWindow.setView("5");
                    walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtils.showTextToast(this, "请选择要删除的文库");
                }
            } else {
                HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
                if (hotFragment.isSelect()) {
                    walletPopWindow.setView("5");
                    walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtils.showTextToast(this, "请选择要删除的帖子");
                }
            }
            break;
        }
    }

    /**
     * Forwards the select-all box to whichever fragment is current and then resets isAll, so only
     * a change caused by the handler carries false. A user click on the box calls the fragment
     * with isAll true.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (viewpager.getCurrentItem() == 0) {
            LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager.getCurrentItem());
            libraryFragment.setCheckAll(isChecked, isAll);
            isAll = true;
        } else {
            HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
            hotFragment.setCheckAll(isChecked, isAll);
            isAll = true;

        }

    }

    /**
     * Marks exactly one tab label as selected, for example position 1 selects the post label and
     * deselects the library label.
     */
    private void selectText(int position) {
        for (int i = 0; i < textlist.size(); i++) {
            if (i == position) {
                textlist.get(i).setSelected(true);
            } else {
                textlist.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab highlight in step with swipes, not only with tab clicks.
     */
    @Override
    public void onPageSelected(int position) {
        selectText(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getAction().equals(ACTION_GET_FAVORITETYPE)) {
            // Cleared first because DataUtils.parseList adds the parsed entries to the given list.
            mapList.clear();
            DataUtils.parseList(mapList, "favoriteTypeList", exchangeBean.getCallBackContent(), new String[] { "name",
                    "id", "createTime", "code", "sum", "createUserId" });
            // A reply with fewer than two types returns before labels or fragments are touched,
            // leaving fragmentList empty, which the click handlers check.
            if (mapList == null || mapList.size() <= 1) {
                return;
            }
            // Both sum values must be numeric strings; Integer.parseInt throws on a missing or
            // non-numeric value.
            libNumber = Integer.parseInt(mapList.get(0).get("sum"));
            postNumber = Integer.parseInt(mapList.get(1).get("sum"));

            libraryText.setText("文库(" + mapList.get(0).get("sum") + ")");
            postText.setText("帖子(" + mapList.get(1).get("sum") + ")");
            if (isFirst) {
                isFirst = false;
                fragmentList.add(new LibraryFragment(mapList.get(0).get("id")));
                // The post page takes its id from the last entry, while the label and count use
                // entry 1; with exactly two entries these are the same entry, but with three
                // entries the page would use entry 2 and the label entry 1.
                fragmentList.add(new HotFragment(mapList.get(mapList.size() - 1).get("id")));
                viewpager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
                viewpager.addOnPageChangeListener(this);
            }

        }
    }

    /**
     * 点击返回键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, so a held key does not leave edit mode
        // and then also close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // In edit mode, back leaves edit mode as the title button does, but without calling
            // reset on the fragment.
            if (isEdit == true) {
                isEdit = false;
                mytitleview.setRightText("编辑");
                actionRl.setVisibility(View.GONE);
                viewpager.setIsSlide(true);
                if (viewpager.getCurrentItem() == 0) {
                    LibraryFragment libraryFragment = (LibraryFragment) fragmentList.get(viewpager.getCurrentItem());
                    libraryFragment.setIsEdit(isEdit);
                } else {
                    HotFragment hotFragment = (HotFragment) fragmentList.get(viewpager.getCurrentItem());
                    hotFragment.setIsEdit(isEdit);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
            // super.onKeyDown is skipped on this path, so the activity stays open after edit mode
            // ends.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the thread that builds the activity, so messages run there and may touch the
     * select-all box.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 4 and 0 check the box with isAll true, and codes 3 and 1 uncheck it with isAll
            // false; any other code changes nothing.
            switch (msg.what) {
            case 4:
                isAll = true;
                selectAll.setChecked(true);
                break;
            case 3:
                isAll = false;
                selectAll.setChecked(false);
                break;

            default:
                break;
            }
            if (msg.what == 0) {
                isAll = true;
                selectAll.setChecked(true);
            } else if (msg.what == 1) {
                isAll = false;
                selectAll.setChecked(false);
            }
        }
    };

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
    }

    /**
     * Clearing the static labels is needed because static fields would otherwise keep the finished
     * activity's views reachable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        libraryText = null;
        postText = null;
    }
}
