/*
 * Home tab screen that builds its view once and shows the chosen city, bounces three entry icons
 * into view, runs an auto-turning banner and a cycling notice line. Data comes from three requests
 * chained through onAfterUIRun: the banner, then bid dynamics, then the area lookup. Each next
 * request is posted 500 ms after the previous response arrives. Banner JSON is cached in shared
 * preferences and notices in SQLite, so an empty reply falls back to saved data. Notices rotate
 * via a background Runnable that ticks mHandler every 3 s. Every click goes through one listener
 * class, and several entries are gated by login and a confirm status.
 */
package com.lanlalor.djwplatform.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.transforms.DefaultTransformer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.CityActivity;
import com.lanlalor.djwplatform.activity.common.SearchActivity;
import com.lanlalor.djwplatform.activity.common.WebViewActivity;
import com.lanlalor.djwplatform.activity.home.findteam.FindMyTeamActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindJobActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.FindWorkersActivity;
import com.lanlalor.djwplatform.activity.home.more.CompanyActivity;
import com.lanlalor.djwplatform.activity.home.more.LibraryActvity;
import com.lanlalor.djwplatform.activity.home.more.LibraryDetailActivity;
import com.lanlalor.djwplatform.activity.home.more.RecommendTeamActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AuthenticationActivity;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements OnItemClickListener {

    private static String TAG = HomeFragment.class.getSimpleName();

    /**
     * Root view kept across onCreateView calls so the layout is inflated and wired only once per
     * fragment instance.
     */
    private View view;
    private RelativeLayout itemRl, knowledgeLibRl, left_rl, right_rl, findJobRl, findWorkersRl, findGroupRl,
            financialRl, financingRl, geniusRl, title_rl, noticeRl, teamRl, manningRl;

    private VerticalScrollTextView notice_scroll;
    private IdentifiedPopWindow identifiedPopWindow;

    private ImageView jobImg, workersImg, groupImg;

    private TextView jobText, workersText, groupText;

    private TextView left_tv, content_text, time_text;

    private ConvenientBanner convenientBanner;//顶部广告栏控件

    /**
     * Banner rows as parsed from the server or from the cached JSON. The banner widget uses them
     * as its pages and onItemClick reads them by position. onResume treats an empty list as the
     * signal to start the request chain again.
     */
    private ArrayList<HashMap<String, String>> bannerlist;

    /**
     * Notice rows, each holding "title" and "createTime". They are filled from the dynamics
     * response or reloaded from SQLite, and are read at index by updateUI and mHandler.
     */
    private ArrayList<HashMap<String, String>> messgeMap;

    /**
     * Request code passed with the city chooser intent.
     */
    private int ACTION_CHOOSE_CITY = 0;

    /**
     * Request code passed when a banner item opens its detail screen.
     */
    private int FLAG_COLLECTION_STATE = 1;

    // 根据action对收到的数据进行解析
    private String ACTION_GETBANNER = "ACTION_GETBANNER";

    /**
     * Each ACTION_ string is both the mark given to loadData and the action carried back on the
     * ExchangeBean, which is how onAfterUIRun tells responses apart.
     */
    private String ACTION_BID_DYNAMICS = "bid_dynamics";

    private String ACTION_GET_AREA = "ACTION_GET_AREA";

    /**
     * Position of the notice currently shown. The worker Runnable writes it through updateIndex,
     * and the main thread reads it in updateUI and in the slide animation's end callback.
     */
    private int index = 0;

    /**
     * Holds the AnimatorSet last assigned in intView or startAnimator. onPause and
     * setUserVisibleHint cancel whatever it holds.
     */
    private AnimatorSet set;

    /**
     * Ticker currently running, if any. It is stopped through its isStop flag before a new one
     * replaces it and when the fragment is destroyed.
     */
    private updateThread mThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates, wires views and sizes the title bar. Later calls reuse the same
        // view, which must first leave its old parent, because a View can have only one parent and
        // adding it again throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.home_layout, null);
            intView(view);
            // Created after intView and before the view is returned, so both lists exist by the
            // time onResume checks bannerlist.size().
            bannerlist = new ArrayList<HashMap<String, String>>();
            messgeMap = new ArrayList<HashMap<String, String>>();

            // From API 19 on, the title bar height is the layout_dimen_150 dimension plus the
            // status bar height. Older versions use the dimension alone.
            if (Build.VERSION.SDK_INT >= 19) {
                title_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity())
                        + (int) getResources().getDimension(R.dimen.layout_dimen_150)));
            } else {
                title_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.layout_dimen_150)));
            }

        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // City text is chosen in order: the saved "city" value, else the saved "local_place"
        // value, else the literal 深圳. With both keys absent or empty, the label shows 深圳.
        String cityStr = DJWApplication.sharedpre_info.getString("city", "");

        if (StringUtil.isNull(cityStr)) {
            cityStr = DJWApplication.sharedpre_info.getString("local_place", "深圳");
        }

        left_tv.setText(cityStr);

        setAnimation();

        // If banners are already loaded, only the 4000 ms auto-turn stopped in onPause is
        // restarted. Otherwise the whole banner → dynamics → area chain is started again.
        if (bannerlist.size() > 0) {  // 轮播间隔4s
            convenientBanner.startTurning(4000);
        } else {
            // Every loadData call in this fragment is preceded by setDialogIsShow(false).
            setDialogIsShow(false);
            loadData(ACTION_GETBANNER);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Icons animate only when the fragment is both shown (isVisible) and marked visible to the
        // user. Any other change cancels the running set.
        if (isVisible() && isVisibleToUser) {
            setAnimation();
        } else {
            if (set != null) {
                set.cancel();
            }
        }

    }

    @Override
    public void onPause() {

        super.onPause();

        if (set != null) {
            set.cancel();
        }
        // Pairs with the startTurning calls in onResume and onAfterUIRun, so the banner does not
        // flip pages while the fragment is paused.
        convenientBanner.stopTurning();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The worker sees the volatile flag after its current sleep, so it exits within about 3 s.
        // Removing message 1 drops any tick already queued, so mHandler does not animate after
        // destroy.
        if (mThread != null) {
            mThread.isStop = true;
        }
        mHandler.removeMessages(1);
    }

    /**
     * Looks up views by id and gives each tappable area its own mOnClickListener. The popup window
     * also receives one, so its confirm_text button is handled by the same switch.
     */
    private void intView(View view) {

        time_text = (TextView) view.findViewById(R.id.time_text);
        left_rl = (RelativeLayout) view.findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) view.findViewById(R.id.right_rl);
        findJobRl = (RelativeLayout) view.findViewById(R.id.findJobRl);
        findWorkersRl = (RelativeLayout) view.findViewById(R.id.findWorkersRl);
        findGroupRl = (RelativeLayout) view.findViewById(R.id.findGroupRl);
        financialRl = (RelativeLayout) view.findViewById(R.id.financialRl);
        financingRl = (RelativeLayout) view.findViewById(R.id.financingRl);
        geniusRl = (RelativeLayout) view.findViewById(R.id.geniusRl);
        itemRl = (RelativeLayout) view.findViewById(R.id.itemRl);
        knowledgeLibRl = (RelativeLayout) view.findViewById(R.id.knowledgeLibRl);
        teamRl = (RelativeLayout) view.findViewById(R.id.teamRl);
        manningRl = (RelativeLayout) view.findViewById(R.id.manningRl);

        jobImg = (ImageView) view.findViewById(R.id.jobImg);
        workersImg = (ImageView) view.findViewById(R.id.workersImg);
        groupImg = (ImageView) view.findViewById(R.id.groupImg);

        jobText = (TextView) view.findViewById(R.id.jobText);
        workersText = (TextView) view.findViewById(R.id.workersText);
        groupText = (TextView) view.findViewById(R.id.groupText);

        content_text = (TextView) view.findViewById(R.id.content_text);
        title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
        noticeRl = (RelativeLayout) view.findViewById(R.id.noticeRl);

        // Gives set a value before the first startAnimator call replaces it.
        set = new AnimatorSet();
        left_tv = (TextView) view.findViewById(R.id.left_tv);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);// 顶部banner视图

        left_rl.setOnClickListener(new mOnClickListener());
        right_rl.setOnClickListener(new mOnClickListener());
        findJobRl.setOnClickListener(new mOnClickListener());
        findWorkersRl.setOnClickListener(new mOnClickListener());
        findGroupRl.setOnClickListener(new mOnClickListener());
        financialRl.setOnClickListener(new mOnClickListener());
        financingRl.setOnClickListener(new mOnClickListener());
        geniusRl.setOnClickListener(new mOnClickListener());
        itemRl.setOnClickListener(new mOnClickListener());
        knowledgeLibRl.setOnClickListener(new mOnClickListener());
        teamRl.setOnClickListener(new mOnClickListener());
        manningRl.setOnClickListener(new mOnClickListener());
        identifiedPopWindow = new IdentifiedPopWindow(getActivity(), new mOnClickListener());

    }

    @Override
    public void loadData(String mark) {

        super.loadData(mark);

        if (mark.equals(ACTION_GETBANNER)) {

            HashMap<String, String> map = new HashMap<String, String>();
            goHttp("http://203.0.113.10:8080/esp/api/v1/base/getbanner.do", ACTION_GETBANNER, map);

        }else if (mark.equals(ACTION_BID_DYNAMICS)) {

            HashMap<String, String> map = new HashMap<String, String>();
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/bid_dynamics.do", ACTION_BID_DYNAMICS, map);
        }else if (mark.equals(ACTION_GET_AREA)) {

            HashMap<String, String> map = new HashMap<String, String>();
            // The area name is the trimmed text of the city label, so the lookup follows whatever
            // onResume last put there.
            map.put("area_name", left_tv.getText().toString().trim());
            goHttp("http://203.0.113.10:8080/esp/api/v1/common/get_area.do", ACTION_GET_AREA, map);
        }

    }

    /**
     * 设置动画
     */
    private void setAnimation() {

        // Starts are staggered at 10, 500 and 1000 ms so the job, workers and group icons bounce
        // one after another. Each new Handler() posts to the calling thread's looper, which is the
        // main thread for these lifecycle callers.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startAnimator(jobImg, jobText);
            }
        }, 10);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimator(workersImg, workersText);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startAnimator(groupImg, groupText);
            }
        }, 1000);
    }

    /**
     * 开始动画
     *
     * @param view
     * @param view1
     */
    private void startAnimator(View view, View view1) {

        // The icon's translationY passes through these keyframes, swinging above and below its
        // rest spot (40, -30, 30, -10, 20 px) and ending back at 0. Meanwhile the label fades in
        // from alpha 0 to 1.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, 40f, 0f, -30f, 0f, 30f,
                0f, -10f, 0f, 20f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view1, "alpha", 0f, 1f);

        // Reassigning the field makes the pause and hide handlers cancel this newest set.
        set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "translationY", 0f, 40f, 0f, -30f, 0f, 30f, 0f, -10f, 0f, 20f, 0f))
                .with(ObjectAnimator.ofFloat(view1, "alpha", 0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.play(translationAnimator).with(alphaAnimator);

        // Duration set on the AnimatorSet applies to every child, so the bounce and the fade each
        // last 2000 ms under the decelerate interpolator.
        set.setDuration(2000).start();

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {

        super.onAfterUIRun(exchangeBean);

        // A response is parsed only if its status is not negative and its body is non-empty.
        // Inside, a ReturnBean code of 1 sends it to the per-action branch; any other code shows
        // the server's msg as a toast.
        if ((exchangeBean.getStatus() >= 0) && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_GETBANNER)) {// 处理banner响应数据
                    // The raw banner JSON is saved under "banner" whenever the code is 1, even if
                    // no "list" is found. That saved text is what the fallback below re-parses.
                    HashMap hashMap = DataUtils.parseBannerVO(exchangeBean.getCallBackContent());
                    // 存储服务器广告拦数据
                    DJWApplication.sharedpre_info.edit().putString("banner", exchangeBean.getCallBackContent()).commit();

                    if (hashMap.containsKey("list")) {
                        // Clearing first means a repeated banner response replaces the rows
                        // instead of appending duplicates.
                        bannerlist.clear();
                        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) hashMap
                                .get("list");
                        bannerlist.addAll(list);
                    }

                    // Chains the next request 500 ms after this response.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setDialogIsShow(false);
                            loadData(ACTION_BID_DYNAMICS);
                        }
                    }, 500);

                } else if (exchangeBean.getAction().equals(ACTION_BID_DYNAMICS)) {

                    // Fills messgeMap from the "dynamics" array, keeping only the title and
                    // createTime fields of each entry.
                    DataUtils.parseList(messgeMap, "dynamics", exchangeBean.getCallBackContent(),
                            new String[]{"title", "createTime"});
                    // With at least one fresh notice, the SQLite rows are deleted and rewritten
                    // one per notice. With none, the last saved rows are loaded into messgeMap, so
                    // the ticker can still show old notices.
                    if ((messgeMap != null) && (messgeMap.size() >= 1)) {

                        SQLiteManger.getInstance().delHomePageMessage();

                        if ((messgeMap != null) && (messgeMap.size() > 0)) {
                            for (HashMap<String, String> hashMap : messgeMap) {
                                SQLiteManger.getInstance().addHomePageMessage(hashMap.get("title"),
                                        hashMap.get("createTime"));
                            }
                        }
                    } else {
                        SQLiteManger.getInstance().getHomePageMessage(messgeMap);
                    }
                    // The area request is only scheduled here; updateUI below runs at once, and
                    // loadData(ACTION_GET_AREA) runs 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDialogIsShow(false);
                            loadData(ACTION_GET_AREA);
                        }
                    }, 500);
                    updateUI();


                } else if (exchangeBean.getAction().equals(ACTION_GET_AREA)) {

                    // The "area" field is itself a string that parseKeyDatas turns into a key map.
                    // Its "id" is stored as "areaId" in shared preferences.
                    HashMap dataMap = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"area"});

                    HashMap<String, String> area_map=DataUtils.parseKeyDatas((String) dataMap.get("area"));

                    DJWApplication.sharedpre_info.edit().putString("areaId",area_map.get("id")).commit();

                }
            } else {
                ToastUtils.showTextToast(getActivity(), bean.getMsg());
            }
        }

        // This runs after every response of any action, failures included. While no banners are
        // held, the cached JSON is parsed instead. If nothing usable is cached, bannerlist stays
        // empty and the next onResume requests again.
        if (bannerlist.size() == 0) {  //此时走了loadData（ACTION_GETBANNER）方法联网也没获取到数据，就直接取本地缓存数据
            HashMap bannerMap = DataUtils.parseBannerVO(DJWApplication.sharedpre_info.getString("banner", ""));
            if (bannerMap != null && bannerMap.containsKey("list")) {// 解析banner有数据，则给控件设置数据
                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bannerMap.get("list");
                bannerlist.addAll(list);
            }
        }
        // Runs after each of the chained responses while banners exist. Pages, indicator,
        // transformer and click listener are set again each time, and turning restarts at a 4000
        // ms interval.
        if (bannerlist.size() > 0) {// 解析banner有数据，则给控件设置数据
            convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
                @Override
                public BannerImageHolderView createHolder() {
                    return new BannerImageHolderView();
                }
            }, bannerlist).setPageIndicator(new int[]{R.mipmap.tab_off, R.mipmap.tab_on})
                    // 设置两个点图片作为翻页指示器
            .setPageTransformer(new DefaultTransformer())// 设置翻页的效果
            .setOnItemClickListener(this);// banner项点击控件点击回调
            convenientBanner.startTurning(4000);// 设定轮播响应时间
        }
    }

    /**
     * banner被点击时的响应动作，position为被点中的位置
     */
    @Override
    public void onItemClick(int position) {

        HashMap<String, String> map = bannerlist.get(position);
        Intent intent = new Intent(getActivity(), LibraryDetailActivity.class);
        intent.putExtra("articleId", map.get("connectUrl"));
        intent.putExtra("type", "2");
        startActivityForResult(intent, FLAG_COLLECTION_STATE);

    }

    /**
     * 主界面消息textView的子线程更新
     */
    public void updateUI() {

        if (messgeMap.size() >= 1) {
            String createTime = messgeMap.get(index).get("createTime");
            createTime = Utils.dateTime(createTime);
            time_text.setText(createTime);
            content_text.setText(messgeMap.get(index).get("title"));

            if (mThread != null) {
                mThread.isStop = true;
            }
            mThread = new updateThread();
            new Thread(mThread).start();
        }

    }

    /**
     * 更新Item的index的list
     *
     * @param index
     * @return
     */
    public long updateIndex(int index) {

        if (index == -1) {
            return -1;
        } else {
            this.index = index;
            return index;
        }

    }

    /**
     * 主界面消息textView的子线程
     */
    class updateThread implements Runnable {

        /**
         * Milliseconds each notice stays before the next slide.
         */
        long time = 3000;
        /**
         * Ticker's own counter, copied into index through updateIndex at each loop check.
         */
        int i = 0;

        /**
         * Volatile so a true written by the main thread in updateUI or onDestroy is seen by this
         * worker thread.
         */
        volatile boolean isStop = false;

        @Override
        public void run() {
            // 当不等于-1并且线程没有被停止的时候
            while ((!isStop) && (updateIndex(i) != -1)) {
                // Each pass sleeps 3 s, advances i and wraps it to 0 when it reaches the list
                // size, then posts tick 1. The loop check then sets index to i. The text is
                // swapped only when the 250 ms slide-out ends, so the new index is shown. With
                // three notices the display goes 0, 1, 2, 0 at 0 s, 3 s, 6 s and 9 s.
                try {
                    Thread.sleep(time);
                    i++;
                    if (i == messgeMap.size()) {
                        i = 0;
                    }
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both lines slide up by the notice bar's height in 250 ms, then slide in from
                    // one bar height below in another 250 ms. The text is replaced in between,
                    // while it is out of view.
                    if ((messgeMap != null) && (messgeMap.size() > 0)) {
                        // 设置文字向上滚动动画
                        ObjectAnimator content_tv1 = ObjectAnimator.ofFloat(content_text, "translationY", 0,
                                -noticeRl.getHeight());
                        ObjectAnimator content_tv2 = ObjectAnimator.ofFloat(content_text, "translationY",
                                noticeRl.getHeight(), 0);
                        ObjectAnimator bill_time1 = ObjectAnimator.ofFloat(time_text, "translationY", 0,
                                -noticeRl.getHeight());
                        ObjectAnimator bill_time2 = ObjectAnimator.ofFloat(time_text, "translationY",
                                noticeRl.getHeight(), 0);
                        content_tv2.setDuration(250);
                        bill_time2.setDuration(250);
                        content_tv1.setDuration(250);
                        bill_time1.setDuration(250);
                        AnimatorSet set = new AnimatorSet();
                        // content_tv1 and bill_time1 play together; content_tv2 and bill_time2
                        // both start once content_tv1 has finished.
                        set.play(content_tv1).with(bill_time1).before(content_tv2).before(bill_time2);
                        set.start();
                        content_tv1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // Reads index as the ticker last set it and formats createTime
                                // with Utils.dateTime, matching what updateUI shows first.
                                String createTime = messgeMap.get(index).get("createTime");
                                createTime = Utils.dateTime(createTime);
                                time_text.setText(createTime);
                                content_text.setText(messgeMap.get(index).get("title"));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    break;

                default:
                    break;
            }
        }
    };

    // Holder
    class BannerImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<HashMap<String, String>> {
        private ImageView img;

        private ImageView imageView;
        private ProgressBar progressBar;

        @Override
        public View createView(Context context) {

            // Each banner page inflates banner_item, hides the img view and uses banner_img for
            // the picture, with a progress bar over it.
            View view = View.inflate(context, R.layout.banner_item, null);
            img = (ImageView) view.findViewById(R.id.img);
            imageView = (ImageView) view.findViewById(R.id.banner_img);

            img.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, HashMap<String, String> data) {
            // The banner library calls this for each page with its bannerlist row. Images are
            // loaded from the row's "fileUrl", cached on disk but not in memory, scaled exactly,
            // decoded as ARGB_8888 and faded in over 300 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new FadeInBitmapDisplayer(300)).build();

            ImageLoader.getInstance().displayImage(data.get("fileUrl"), imageView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The progress bar shows while loading and is hidden on both failure and
                    // success. A cancelled load leaves it as it is.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 按钮监听类
     */
    private class mOnClickListener implements View.OnClickListener {
        /**
         * Intent is kept as a field, so each click overwrites the one left by the previous click
         * on this listener instance.
         */
        Intent intent = null;

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                // Opens the city chooser for result with ACTION_CHOOSE_CITY as the request code.
                case R.id.left_rl:
                    intent = new Intent(getActivity(), CityActivity.class);
                    startActivityForResult(intent, ACTION_CHOOSE_CITY);
                    break;
                case R.id.right_rl:
                    intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("flag", SearchActivity.ACTION_SEARCH_ALL);
                    startActivity(intent);
                    break;
                case R.id.findJobRl:

                    // Gated entry, repeated for workers, group and item: nothing happens unless
                    // isLogin() is true. Status "1" opens the screen. Status "3" shows the popup
                    // with content "1". Any other status shows it with content "2".
                    if (isLogin()) {
                        if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("1")) {
                            intent = new Intent(getActivity(), FindJobActivity.class);
                            intent.putExtra("type", "ACTION_MAIN");
                            startActivity(intent);

                        } else if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("3")) {
                            identifiedPopWindow.setContent("1");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } else {
                            identifiedPopWindow.setContent("2");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                    break;
                case R.id.findWorkersRl:
                    if (isLogin()) {
                        if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("1")) {
                            intent = new Intent(getActivity(), FindWorkersActivity.class);
                            startActivity(intent);
                        } else if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("3")) {
                            identifiedPopWindow.setContent("1");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } else {
                            identifiedPopWindow.setContent("2");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                    break;
                case R.id.findGroupRl:
                    if (isLogin()) {
                        if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("1")) {
                            intent = new Intent(getActivity(), FindMyTeamActivity.class);
                            startActivity(intent);
                        } else if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("3")) {
                            identifiedPopWindow.setContent("1");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } else {
                            identifiedPopWindow.setContent("2");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                    break;

                case R.id.financialRl:
                    // Records analytics event "500", then opens the web view with flag 0.
                    MobclickAgent.onEvent(getActivity(), "500"); // 金融
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                    break;
                case R.id.financingRl:
                    // Records event "501" with a type/quantity attribute map and a value of 100,
                    // then opens the web view with flag 1.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "book");
                    map.put("quantity", "3");
                    MobclickAgent.onEventValue(getActivity(), "501", map, 100);

                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    break;

                case R.id.manningRl:
                    intent = new Intent(getActivity(), CompanyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.teamRl:
                    intent = new Intent(getActivity(), RecommendTeamActivity.class);
                    startActivity(intent);
                    break;

                case R.id.geniusRl:
                    intent = new Intent(getActivity(), AuthenticationActivity.class);
                    intent.putExtra("type", "ACTON_CATTLE_PEOPLE");
                    startActivity(intent);
                    break;
                // Same gate as findJobRl and the same target screen, but with type "ACTION_MORE"
                // instead of "ACTION_MAIN".
                case R.id.itemRl:
                    if (isLogin()) {
                        if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("1")) {
                            intent = new Intent(getActivity(), FindJobActivity.class);
                            intent.putExtra("type", "ACTION_MORE");
                            startActivity(intent);
                        } else if (UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("3")) {
                            identifiedPopWindow.setContent("1");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } else {
                            identifiedPopWindow.setContent("2");
                            identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                    break;
                case R.id.knowledgeLibRl:
                    intent = new Intent(getActivity(), LibraryActvity.class);
                    startActivity(intent);
                    break;
                // 弹出框--去实名认证
                case R.id.confirm_text:
                    // Confirm button of the popup. It closes the popup first, then chooses by
                    // status: "2" opens RealNameAuthActivity with type "1", "3" opens
                    // RealNameAuthSubActivity, and any other status opens RealNameAuthActivity
                    // with type "2".
                    identifiedPopWindow.dismiss();
                    //弹出框点击确认事件,弹出认证页面
                    if(UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("2")){
                        intent = new Intent(getActivity(), RealNameAuthActivity.class);
                        intent.putExtra("type","1");
                        startActivity(intent);

                    }else if(UserInfoBean.getInstance().getConfirm_status(getActivity()).equals("3")){
                        intent = new Intent(getActivity(), RealNameAuthSubActivity.class);
                        startActivity(intent);
                    }else {
                        intent = new Intent(getActivity(), RealNameAuthActivity.class);
                        intent.putExtra("type","2");
                        startActivity(intent);
                    }
                    break;
            }

        }
    }

}
