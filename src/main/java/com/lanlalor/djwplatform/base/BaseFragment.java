/*
 * Provides a fragment base that gives the inherited exchange object a client-type parameter and a
 * loading dialog, sends form or JSON posts through it, and reacts to the shared response codes.
 * Requests leave through goHttp tagged with an action name, and replies arrive in onAfterUIRun,
 * which shows or hides the no-network view and branches on the parsed code. A token refresh
 * carries the caller's action as its attachment. Once the new tokens are stored, loadData receives
 * that action so a subclass can reissue its call.
 */
package com.lanlalor.djwplatform.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.teltetra.WWBaseFragment;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.fg.ICallListener;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragment extends WWBaseFragment implements ICallListener {
    /**
     * Optional view that subclasses may assign. Every use null-checks it. It is shown when a reply
     * is missing or failed, and hidden once any reply is parsed.
     */
    public RelativeLayout noNetworkRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the inherited exchange object in onCreate, so it is in place before goHttp is
        // called from later lifecycle steps.
        HashMap<String,String> otherPara=new HashMap<String,String>();
        otherPara.put("clientType","Android");
        exchangeBase.setOtherParameterMap(otherPara);//定义附加请求参数
        setLoadingDialog(new LoadingProgressDialog(getActivity()));//定义加载对话框
    }

    /**
     * Opens the login screen itself when StringUtil reports the stored access token as null, so
     * callers only need to check the result.
     */
    public boolean isLogin() {
        if (!StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(getActivity()))) {
            return true;
        }
        startActivity(new Intent(getActivity(), LoginActivity.class));
        return false;
    }

    /**
     * Returns true only when logged in and the token is still young. A logged-in but expired token
     * starts a refresh with the action attached and returns false, so the caller waits for
     * loadData instead.
     */
    public boolean validationToken(String action) {

        if (isLogin()) {
            // Token age in seconds. For example, a last update at 1000 with now at 1500 gives 500,
            // which passes when expires_in is 3600.
            long time = System.currentTimeMillis() / 1000
                    - UserInfoBean.getInstance().getLast_update_time(getActivity());
            if (time < UserInfoBean.getInstance().getExpires_in(getActivity())) {
                return true;
            }
            refreshToken(action);
        }
        return false;
    }

    private void refreshToken(String action) {
        System.out.println("调用刷新TOKEN");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refresh_token", UserInfoBean.getInstance().getRefresh_token(getActivity()));
        // The action REFRESH_TOKEN is what onAfterUIRun matches to store the new tokens. The
        // caller's action travels as the attach object.
        goHttp("http://203.0.113.10:8080/esp/api/v1/refresh/token.do", "REFRESH_TOKEN", map, action);
    }

    public void goHttp(String url, String action, HashMap<String, String> map) {
        goHttp(url, action, map, null);
    }

    /**
     * A null objAction attaches nothing, so a refresh reply for this request will not reach
     * loadData.
     */
    public void goHttp(String url, String action, HashMap<String, String> map, String objAction) {
        ExchangeBean exchangeBean = new ExchangeBean();
        exchangeBean.setUrl(url);
        exchangeBean.setAction(action);
        System.out.println("发送：" + action);
        exchangeBean.setPostContent(DataUtils.setData(map));
        if (objAction != null) {
            exchangeBean.setAttachObject(objAction);
        }
        // With no exchange object the request is dropped without any callback.
        if (exchangeBase != null) {
            exchangeBase.setRequestType("3");
            exchangeBase.start(this, exchangeBean);
        }
    }

    public void goHttp(String url, String action, String listName, ArrayList<HashMap<String, String>> list) {
        ExchangeBean exchangeBean = new ExchangeBean();
        exchangeBean.setUrl(url);
        exchangeBean.setAction(action);
        System.out.println("发送：" + DataUtils.setDataToJson(list));
        // The whole list goes as one form field, listName=encoded JSON, rather than as separate
        // key-value pairs.
        exchangeBean.setPostContent(listName+"=" + ExchangeBase.encode(DataUtils.setDataToJson(list)));
        exchangeBase.setRequestType("3");
        exchangeBase.start(this, exchangeBean);
    }

    public void goHttp(String url, String action, HashMap<String, String> map, String listName, ArrayList<HashMap<String, String>> list) {
    }

    /**
     * Hook run after a successful token refresh with the attached action name. It is empty here.
     */
    public void loadData(String attachObj) {
    }

    @Override
    public void call(int cmd, Object arg) {

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A negative status or a null or empty body is treated as no network: the view is shown
        // and nothing is parsed.
        if (exchangeBean.getStatus() < 0 || exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals("")) {
            notNetWordCommect();
            return;
        }
        String callBack = exchangeBean.getCallBackContent();
        System.out.println("返回：" + exchangeBean.getAction());
        ReturnBean returnBean = DataUtils.parseReturnData(callBack);
        if (noNetworkRl != null) {
            noNetworkRl.setVisibility(View.GONE);
        }
        // For code 1 this method only acts on refresh replies. It saves the three token fields,
        // then hands the attached action to loadData.
        if (returnBean.getCode() == 1) {
            if (exchangeBean.getAction().equals("REFRESH_TOKEN")) {
                HashMap<String, String> map = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"access_token", "expires_in", "refresh_token"});
                UserInfoBean.getInstance().setAccess_token(getActivity(), map.get("access_token"));
                UserInfoBean.getInstance().setRefresh_token(getActivity(), map.get("refresh_token"));
                UserInfoBean.getInstance().setExpires_in(getActivity(), StringUtil.stringToInt(map.get("expires_in")));
                if (exchangeBean.getAttachObject() != null) {
                    loadData(exchangeBean.getAttachObject().toString());
                }
            }

        } else if (returnBean.getCode() == 401 && !"REFRESH_TOKEN".equals(exchangeBean.getAction())) {
            // The action check keeps a failing refresh from starting another refresh in a loop.
            // The rejected request's action is attached so it can be retried after the refresh
            // succeeds.
            refreshToken(exchangeBean.getAction());
        } else if (returnBean.getCode() == 402) {
            ToastUtils.showTextToast(getActivity(), "帐号已过期，请重新登录");
            UserInfoBean.getInstance().clear(getActivity());
            DJWApplication.getInstance().removeJpushAlias(); // 用户退出后，删除极光的别名
            loginOutIm();
            // Unlike the 403 branch, this one opens login through the activity with request code
            // 1, so the activity's result handler sees the return.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);//要求重新登录
        }else if(returnBean.getCode()==403){
            UserInfoBean.getInstance().clear(getActivity());
            DJWApplication.getInstance().removeJpushAlias(); // 用户退出后，删除极光的别名
            loginOutIm();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    // 登出时退出IM
    private void loginOutIm(){
        // Logout runs asynchronously and its outcome is only logged. The login screen opens
        // without waiting for it.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("MEChat", "IM登出成功");
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                LogUtil.d("MEChat", "IM登出失败");
            }
        });
    }

    public DisplayImageOptions getDisplayImageOptions() {
        // The default head image covers loading, empty URI and failure. RGB_565 uses two bytes per
        // pixel, images are cached on disk but not in memory, and they fade in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)
                .showImageForEmptyUri(R.mipmap.head_default)
                .showImageOnFail(R.mipmap.head_default)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return options;
    }

    /**
     * Looks up the platform dimension status_bar_height by name. Returns 0 when the identifier is
     * not found or the lookup throws.
     */
    public int getStatusBarHeight(Context mContext) {
        int result = 0;
        try {
            int resourceId =
                    mContext.getResources().getIdentifier("status_bar_height",
                            "dimen", "android");
            if (resourceId > 0) {
                result = mContext.getResources()
                        .getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void notNetWordCommect() {
        if (noNetworkRl != null) {
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }
}
