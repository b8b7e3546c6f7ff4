/*
 * Runs form-encoded POST requests. start builds the body on the caller's thread, counts the
 * request and may show the shared loading dialog on the main thread, then posts on a new thread.
 * Back on the main thread it drops the count, dismisses the dialog once no request is pending, and
 * hands the filled ExchangeBean to the owner's onAfterUIRun. The parameter map, dialog and show
 * flag are shared by every request from one instance.
 */
package com.teltetra.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.teltetra.WWBaseActivity;
import com.teltetra.WWBaseFragment;
import com.teltetra.WWBaseFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求执行者: 每次start在后台线程POST一次, 结果在UI线程交给owner.onAfterUIRun
 */
public class ExchangeBase {
    private static final int TIMEOUT = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These pairs are appended to every later request until replaced; null adds nothing.
     */
    private HashMap<String, String> otherParameterMap;
    private String requestType;
    private Dialog loadingDialog;
    private boolean dialogIsShow = true;
    /** 正在进行的请求数, 仅在UI线程修改 */
    private int running;

    public void setOtherParameterMap(HashMap<String, String> otherParameterMap) {
        this.otherParameterMap = otherParameterMap;
    }

    /** "3": 以表单方式POST提交内容 */
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setLoadingDialog(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setDialogIsShow(boolean dialogIsShow) {
        this.dialogIsShow = dialogIsShow;
    }

    /**
     * @param owner WWBaseActivity, WWBaseFragmentActivity 或 WWBaseFragment
     */
    public void start(final Object owner, final ExchangeBean bean) {
        final String body = buildBody(bean.getPostContent());
        // The flag is read once per start, so changing it only affects requests started
        // afterwards.
        final boolean show = dialogIsShow;
        // The increment runs at once or is queued before the worker thread exists, so it always
        // precedes that request's decrement on the main looper.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                running++;
                if (show) {
                    showDialog(owner);
                }
            }
        });
        new Thread() {
            @Override
            public void run() {
                post(bean, body);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        running--;
                        // With two overlapping requests the count is 2; the first to finish leaves
                        // 1 and the dialog up, and the second brings it to 0 and dismisses the
                        // dialog.
                        if (running <= 0) {
                            running = 0;
                            dismissDialog(owner);
                        }
                        // The bean is delivered on the UI thread whatever the outcome. An owner of
                        // another type gets nothing.
                        deliver(owner, bean);
                    }
                });
            }
        }.start();
    }

    /**
     * Post content is used as given and not encoded here; map entries are encoded and joined with
     * '&'. Content "a=1" with entry b to "x y" gives "a=1&b=x+y". HashMap order decides the order
     * of the pairs.
     */
    private String buildBody(String postContent) {
        StringBuilder sb = new StringBuilder(postContent == null ? "" : postContent);
        if (otherParameterMap != null) {
            for (Map.Entry<String, String> e : otherParameterMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    /** URL-encodes a form key or value as UTF-8; null becomes "null". */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The result goes into the bean instead of being thrown. A 2xx code stores the code and the
     * body; another code stores its negative with null content, so 404 becomes -404. A missing
     * code or any exception stores -1.
     */
    private void post(ExchangeBean bean, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            // Fixed-length mode sends Content-Length and streams the body without buffering all of
            // it in the connection.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                bean.setStatus(code > 0 ? -code : -1);
                bean.setCallBackContent(null);
                return;
            }
            bean.setCallBackContent(readAll(conn.getInputStream()));
            bean.setStatus(code);
        } catch (Exception e) {
            bean.setStatus(-1);
            bean.setCallBackContent(null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The response is decoded as UTF-8 whatever charset it declares, and the stream is
            // closed even on failure.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliver(Object owner, ExchangeBean bean) {
        if (owner instanceof WWBaseActivity) {
            ((WWBaseActivity) owner).onAfterUIRun(bean);
        } else if (owner instanceof WWBaseFragmentActivity) {
            ((WWBaseFragmentActivity) owner).onAfterUIRun(bean);
        } else if (owner instanceof WWBaseFragment) {
            ((WWBaseFragment) owner).onAfterUIRun(bean);
        }
    }

    /**
     * On the main thread the runnable runs inline, so a start from the UI thread shows the dialog
     * before returning.
     */
    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** owner所在的Activity, Fragment未附加时为null */
    private static Activity activityOf(Object owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        }
        // A detached fragment has no activity, so the dialog is not shown for it.
        if (owner instanceof WWBaseFragment && ((WWBaseFragment) owner).isAdded()) {
            return ((WWBaseFragment) owner).getActivity();
        }
        return null;
    }

    private static boolean isAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    private void showDialog(Object owner) {
        if (loadingDialog != null && !loadingDialog.isShowing() && isAlive(activityOf(owner))) {
            loadingDialog.show();
        }
    }

    private void dismissDialog(Object owner) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        // A fragment's activity is taken even when the fragment is detached, and a null activity
        // does not block the dismiss; only an activity destroyed on API 17 or later does.
        Activity activity = owner instanceof WWBaseFragment
                ? ((WWBaseFragment) owner).getActivity() : activityOf(owner);
        if (activity != null && Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
    }
}
