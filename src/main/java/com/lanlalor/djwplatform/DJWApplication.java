/*
 * Sets up process-wide state when the app starts: it records the screen size, opens the
 * "system_info" preferences, stores a static instance, and initialises image loading, push, the
 * database manager and the map SDK. It then looks up the current process name and continues only
 * in the process named after the package, where it starts the chat SDK and the two background
 * services. Setting and clearing the push alias share one callback, which retries setting the
 * alias after ten seconds on its timeout code if the network is up. The static fields hold their
 * defaults or null until onCreate has run.
 */
package com.lanlalor.djwplatform;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.server.MessageServer;
import com.lanlalor.djwplatform.server.LocationServer;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Common;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DJWApplication extends Application {


    /**
     * Defaults only; onCreate overwrites both from DisplayMetrics, whose widthPixels and
     * heightPixels follow the orientation the display has at startup.
     */
    public static int SCREEN_WIDTH = 1920;
    public static int SCREEN_HEIGHT = 1080;

    private String TAG = "DJWApplication";
    public static final String SHAREDPRE_SYSTEM = "system_info";
    /**
     * Opened in private mode on the SHAREDPRE_SYSTEM file during onCreate; null before then.
     */
    public static SharedPreferences sharedpre_info;

    private SQLiteManger mSqLiteManger;
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application has
     * been created.
     */
    private static DJWApplication instance;
    public static DJWApplication getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH  = dm.widthPixels;
        SCREEN_HEIGHT  = dm.heightPixels;
        sharedpre_info = getSharedPreferences(SHAREDPRE_SYSTEM, Context.MODE_PRIVATE);
        instance = this;
        System.out.println("============分辨率============="+SCREEN_WIDTH+"*"+SCREEN_HEIGHT);
        System.out.println("============内存=============="+Runtime.getRuntime().maxMemory());

        // Ties the utility logger to the build flag, which BuildConfig sets to false for this
        // release build.
        LogUtil.IS_DEBUG = BuildConfig.DEBUG;
        initUIL();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Creates the database manager eagerly, so later getSqLiteManger calls return this same
        // object.
        getSqLiteManger();
        SDKInitializer.initialize(this);
        // Everything above this point runs in every process of the app, including image loader,
        // push, database and map SDK setup; only the steps after the check are limited to the main
        // process.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
        // name就立即返回
        if (processAppName == null
                || !processAppName.equalsIgnoreCase("com.lanlalor.djwplatform")) {
            // A null name, which getAppName returns when no running process matched the pid, also
            // takes this early return, so chat and the services stay off in that case too.
            Log.e("APPLICATION", "enter the service process!");

            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        // Auto-login is switched on right after init and before either service is started.
        EMChat.getInstance().init(this);
        EMChat.getInstance().setAutoLogin(
                true);
        EMChat.getInstance().setDebugMode(true);
        // Started only from the main process; startService on a service that is already running
        // just delivers another start command to it.
        startService(new Intent(this, MessageServer.class));
        startService(new Intent(this, LocationServer.class));

    }


    /**
     * Walks the running processes and returns the name of the one whose pid matches, or null. The
     * label lookup treats the process name as a package name and any exception skips that entry
     * before processName is set: the main process "com.lanlalor.djwplatform" resolves and is
     * returned, while a process named "com.lanlalor.djwplatform:remote" is not a package,
     * getApplicationInfo throws NameNotFoundException, and the method returns null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    private void initUIL() {

        // Decoded images in memory are capped at 480x800 pixels inside a 2 MB frequency-limited
        // cache holding one size per image; disk files go unlimited into the Common.getImgPath(0)
        // directory under MD5 names. LIFO order loads the most recently requested image first, and
        // downloads use a 5000 ms connect and 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)//max width,max height
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(new File(Common.getImgPath(0))))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5000, 30000))
                .writeDebugLogs()
                .build();
        // The global ImageLoader must be initialised before any display call; this runs in every
        // process.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Uses the user's push key as the alias with no tags; the result arrives later in
     * mAliasCallback, which can call this method again.
     */
    public void setJpushAlias() {
        JPushInterface.setAliasAndTags(getApplicationContext(),
                UserInfoBean.getInstance().getPush_key(getApplicationContext()),
                null, mAliasCallback);
    }

    /**
     * Sends an empty alias and reports through the same callback as setJpushAlias.
     */
    public void removeJpushAlias() {
        JPushInterface.setAlias(getApplicationContext(),
                "", mAliasCallback);
    }

    /**
     * Code 0 is logged as success; 6002, which its log message reports as a timeout, schedules
     * setJpushAlias again after 10000 ms when a network is connected, otherwise it only logs; any
     * other code is logged. Each further 6002 result schedules another retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
                    Log.e(TAG, logs);
                    if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                        // new Handler() posts to the Looper of the thread that delivers this
                        // callback, so the retry runs on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setJpushAlias();
                            }
                        }, 1000 * 10);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }
    };

    /**
     * Lazily creates one SQLiteManger on the application context; onCreate makes the first call,
     * so later callers share that instance.
     */
    public SQLiteManger getSqLiteManger() {
        if (mSqLiteManger == null) {
            mSqLiteManger = new SQLiteManger(getApplicationContext());
        }
        return mSqLiteManger;
    }
}
