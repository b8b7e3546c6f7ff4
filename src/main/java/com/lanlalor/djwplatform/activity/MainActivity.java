/*
 * Main screen: a five-page view pager driven by five footer tabs, where the last three tabs open
 * only when isLogin() allows. Receivers registered on resume keep an indicator image in step with
 * chat broadcasts and saved unread counts, and pass new-message and group-change events to the
 * third page when it is the current one. Each resume also asks the server for the latest version
 * and shows an update dialog when the returned versionCode beats the installed one, and shows a
 * profile dialog for logged-in users whose completion flag is "2". currentIndex records the chosen
 * tab and is read by the event handlers.
 */
package com.lanlalor.djwplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMMessage;
import com.teltetra.common.utils.SharedPreferenceUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.view.base.CustomViewPager;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;
import com.lanlalor.djwplatform.activity.community.CommunityFragment;
import com.lanlalor.djwplatform.activity.home.HomeFragment;
import com.lanlalor.djwplatform.activity.maillist.ContactFragment;
import com.lanlalor.djwplatform.activity.me.ImprovePersonalDataActivity;
import com.lanlalor.djwplatform.activity.me.MeFragment;
import com.lanlalor.djwplatform.activity.message.MessageFragment;
import com.lanlalor.djwplatform.adapter.common.MainFragmentPagerAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.dialog.ImprovePersonalDataDialog;
import com.lanlalor.djwplatform.dialog.UpDataDialog;
import com.lanlalor.djwplatform.ease.broadcast.MessageBroadcast;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MessageBroadcast.IEASEMessageListener, MessageBroadcast.IEASEGroupStatusListener {
    /**
     * Footer tabs in pager order, so tab i selects page i.
     */
    private ArrayList<LinearLayout> foot_item_list;
    private ImageView message_img;
    private CustomViewPager main_viewpager;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastTouchExitTime;
    private ArrayList<Fragment> fragmentList;
    private MessageBroadcast messageBroadcast ;
    /**
     * Set only by setFootItemSelect; the chat handlers compare it with 2, and onNewIntent and
     * onActivityResult use it to pick the fragment to refresh.
     */
    private int  currentIndex = 0;
    private MainActivity.mBroadcastReceiver mBroadcastReceiver ;
    /**退出到登录页面**/
    public static final int LOGOUT = 10;
    /**回到我的页面**/
    public static final int ME_FRAGMENT = 20;
    /**
     * Codes sent to the third page through BaseFragment.call.
     */
    public static final int GET_NEW_MESSAGE = 1010;
    public static final int GET_NEW_NOTICE = 1011;
    public static final int GROUP_CHANGE = 1012;
    private  ImprovePersonalDataDialog improvePersonalDataDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state stops the support library from restoring old fragment
        // instances, so the pages are the new ones built in initViewPager.
        if(savedInstanceState!=null){
            savedInstanceState.remove("android:support:fragments");
        }
        colorId  = -1;
        super.onCreate(savedInstanceState);
        // API 19 is the first level that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarDarkMode(true, this);
        }
        setContentView(R.layout.activity_main);
        foot_item_list = new ArrayList<>();
        foot_item_list.add((LinearLayout) findViewById(R.id.foot_item_rl1));
        foot_item_list.add((LinearLayout) findViewById(R.id.foot_item_rl2));
        foot_item_list.add((LinearLayout) findViewById(R.id.foot_item_rl3));
        foot_item_list.add((LinearLayout) findViewById(R.id.foot_item_rl4));
        foot_item_list.add((LinearLayout) findViewById(R.id.foot_item_rl5));
        message_img = (ImageView) findViewById(R.id.message_img);
        // This activity is the dialog's click listener; the know_text case in onClick handles its
        // button.
        improvePersonalDataDialog = new ImprovePersonalDataDialog(this, this);
        initViewPager();
        setFootItemSelect(0);
        // Sets the indicator from saved counts at creation; the receivers that update it are
        // registered later, in onResume.
        refreshMessageUI();
        for (int i = 0; i < foot_item_list.size(); i++) {
            foot_item_list.get(i).setOnClickListener(this);
        }

    }
    private void initViewPager() {
        main_viewpager = (CustomViewPager) findViewById(R.id.main_viewpager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new CommunityFragment());
        fragmentList.add(new MessageFragment());
        fragmentList.add(new ContactFragment());
        fragmentList.add(new MeFragment());
        // A limit of 5 with five pages keeps every page alive, so the fragmentList entries stay
        // the instances that call() and setUserVisibleHint reach.
        main_viewpager.setOffscreenPageLimit(5);
        main_viewpager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        main_viewpager.setCurrentItem(0,false);
        main_viewpager.setOnPageChangeListener(this);
        main_viewpager.setIsSlide(false);
    }

    /**
     * Called on every onResume, but the mBroadcastReceiver check lets only the first call
     * register, so both receivers stay registered until onDestroy, even while the activity is
     * paused.
     */
    private void registerBR() {
        if (mBroadcastReceiver != null) {
            return;
        }
        if (messageBroadcast == null){
            messageBroadcast = new MessageBroadcast();
            messageBroadcast.setIEASEMessageListener(this);
            messageBroadcast.setIEASEGroupStatusListener(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_EASE_NEW_MESSAGE");
        intentFilter.addAction("ACTION_MESSAGE_ALL_READED");
        //系统消息全部已读
        intentFilter.addAction("ACTION_NOTICE_ALL_READED");
        //用户被移除群聊
        intentFilter.addAction("ACTION_EASE_USER_REMOVED");
        //群聊解散
        intentFilter.addAction("ACTION_GROUP_DESTROY");
        // The chat receiver reports back through the two listener interfaces this activity
        // implements.
        registerReceiver(messageBroadcast, intentFilter);
        mBroadcastReceiver = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // A second receiver only ever shows the indicator; it never hides it.
        filter.addAction("ACTION_MESSAGE_NOT_READ");
        registerReceiver(mBroadcastReceiver,filter);
    }

    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_MESSAGE_NOT_READ")){
                message_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the indicator when there is no access token; otherwise shows it if the message count
     * or notice count is above 0 or the new-message mark is not 0. Example: counts 0, 0 and mark 0
     * hide it; counts 0, 3 and mark 0 show it.
     */
    private void refreshMessageUI(){
        if(StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(getApplicationContext()))){
            message_img.setVisibility(View.GONE);
        }else{
            long messageUnReadSize = SharedPreferenceUtils.getInstance().getLong(this,
                    DJWApplication.SHAREDPRE_SYSTEM, "MESSAGE_SIZE");
            long noticeUnReadSize = SharedPreferenceUtils.getInstance().getLong(this,
                    DJWApplication.SHAREDPRE_SYSTEM, "NOTICE_SIZE");
            long newMessageMark = SharedPreferenceUtils.getInstance().getLong(this,
                    DJWApplication.SHAREDPRE_SYSTEM, "ACTION_NEW_MESSAGE_TYPE");
            if(messageUnReadSize<=0&&noticeUnReadSize<=0&&newMessageMark == 0){
                message_img.setVisibility(View.GONE);
            }else{
                message_img.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering before refreshing covers both the saved state and any broadcasts that come
        // later.
        registerBR();
        refreshMessageUI();
        // The version check hits the server on every resume, not just at launch.
        getVersionCode();
        if(!TextUtils.isEmpty(UserInfoBean.getInstance().getAccess_token(this))&&UserInfoBean.getInstance().getIs_complete(this).equals("2")){
            improvePersonalDataDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String flag = intent.getStringExtra("flag");
        if(flag!=null&&flag.equals("1")){
            startActivity(new Intent(MainActivity.this,LoginActivity.class));
            setFootItemSelect(0);
            main_viewpager.setCurrentItem(0, false);
        } else if(flag!=null&&flag.equals("2")){
            setFootItemSelect(0);
            main_viewpager.setCurrentItem(0, false);
        }else if(flag!=null&&flag.equals("3")){
            setFootItemSelect(4);
            main_viewpager.setCurrentItem(4, false);
            // setFootItemSelect has just set currentIndex to 4, so the hint goes to the fifth
            // page.
            fragmentList.get(currentIndex).setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.foot_item_rl1:
                setFootItemSelect(0);
                main_viewpager.setCurrentItem(0, false);
                break;
            case R.id.foot_item_rl2:
                setFootItemSelect(1);
                main_viewpager.setCurrentItem(1, false);
                break;
            case R.id.foot_item_rl3:
                if(isLogin()){
                    setFootItemSelect(2);
                    main_viewpager.setCurrentItem(2, false);
                }
                break;
            case R.id.foot_item_rl4:
                if(isLogin()){
                    setFootItemSelect(3);
                    main_viewpager.setCurrentItem(3, false);
                }
                break;
            case R.id.foot_item_rl5:
                if(isLogin()){
                    setFootItemSelect(4);
                    main_viewpager.setCurrentItem(4, false);
                }
                break;
            case R.id.know_text:
                improvePersonalDataDialog.dismiss();
                // Opens the profile activity with type "1" and a map holding the current access
                // token under "data".
                Intent intent = new Intent(this, ImprovePersonalDataActivity.class);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                intent.putExtra("type","1");
                intent.putExtra("data", map);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    @Override
    public void onPageSelected(int index) {
        setFootItemSelect(index);
    }

    /**
     * Marks only the tab at position as selected and stores it in currentIndex; a position outside
     * 0 to 4 leaves every tab unselected but is still stored.
     */
    public void setFootItemSelect(int position) {
        currentIndex = position;
        for (int i = 0; i < foot_item_list.size(); i++) {
            if (i == position) {
                foot_item_list.get(i).setSelected(true);
            } else {
                foot_item_list.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == LOGOUT){
            setFootItemSelect(0);
            main_viewpager.setCurrentItem(0, false);
        }else if(resultCode == ME_FRAGMENT){
            fragmentList.get(currentIndex).setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts. Example: a press at 10000 ms shows the toast
        // and is consumed; one at 11500 ms is 1500 ms later, not over 2000, so the task moves
        // back; one at 12500 ms instead is 2500 ms later and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTouchExitTime) > 2000) {
                lastTouchExitTime = currentTime;
                ToastUtils.showTextToast(MainActivity.this,"再按一次退出程序");

                return true;
            } else {
                // The activity is not finished here, and the key event still reaches
                // super.onKeyDown below.
                moveTaskToBack(true);

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getNewMessage(EMMessage message) {
        System.out.println("MAIN接收到消息");
        message_img.setVisibility(View.VISIBLE);
        if(currentIndex==2){
            ((BaseFragment) fragmentList.get(currentIndex)).call(GET_NEW_MESSAGE,null);
        }
    }

    @Override
    public void messageAllReaded() {
        message_img.setVisibility(View.GONE);
    }

    @Override
    public void onUserRemoved(String groupId) {
        // Local chat records for this user and group are deleted before the page is told, so its
        // reload no longer finds them.
        SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(getApplicationContext()),groupId);
        if(currentIndex==2){
            ((BaseFragment) fragmentList.get(currentIndex)).call(GROUP_CHANGE,null);
        }
    }

    @Override
    public void onGroupDestroy(String groupId) {
        // Same clean-up and notice as onUserRemoved, run when the group is dissolved.
        SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(getApplicationContext()),groupId);
        if(currentIndex==2){
            ((BaseFragment) fragmentList.get(currentIndex)).call(GROUP_CHANGE,null);
        }
    }

    @Override
    public void call(int what, Object data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onResume never ran; the catch lets destroy finish.
        try {
            unregisterReceiver(messageBroadcast);
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Installed versionCode read on each resume; if the lookup throws, compareVersion is skipped
     * and no request is sent.
     */
    private int version = 0 ;
    private void getVersionCode() {
        PackageManager packageManager = getPackageManager();
        try {
            version = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            compareVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void compareVersion() {
        // This action string must match the one onAfterUIRun checks.
        loadData("ACTION_LAST_VERSION");
    }

    @Override
    public void loadData(String action) {
        super.loadData(action);

        HashMap<String, String> map = new HashMap<>();
        goHttp("http://203.0.113.10:8080/esp/api/v1/version/last_version.do", "ACTION_LAST_VERSION", map);
    }

    @Override
    public void onAfterUIRun(ExchangeBean backBean) {
        super.onAfterUIRun(backBean);
        if(backBean.getStatus()>=0&&backBean.getCallBackContent()!=null&&!backBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(backBean.getCallBackContent());
            if(bean.getCode()==1){
                if(backBean.getAction().equals("ACTION_LAST_VERSION")){
                    HashMap<String, String> map1 = DataUtils.parseDatas(backBean.getCallBackContent(), new String[]{"url","version"});
                    if(!Utils.isNull(map1.get("version"))){
                        HashMap<String, String> map2 = DataUtils.parseKeyDatas(map1.get("version"));
                        if(map2.containsKey("versionCode")){
                            if(Integer.parseInt(map2.get("versionCode"))>version){
                                UpDataDialog dataDialog = new UpDataDialog(this);
                                dataDialog.setUpDataPath(map1.get("url"));
                                dataDialog.show();
                                if(map2.get("levelType").equals("1")){
                                    dataDialog.setUpdataTpye(0);
                                }else{
                                    dataDialog.setUpdataTpye(1);
                                }
                                dataDialog.setNewVersion(map2.get("versionName"));
                            }
                        }
                    }
                }
            }
        }
    }
}
