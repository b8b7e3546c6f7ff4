/*
 * Drives a form screen for creating a project or editing an existing one, then posts it to the
 * server. On create, the screen chains dictionary requests to fill the pick lists: sort types,
 * then scale types, then parent work types, then the first parent's work types. In edit mode it
 * also fetches the saved project and fills the form. Saving sends picked local photos to Qiniu
 * under generated keys, joins all photo keys into a bracketed string, and sends the add or update
 * request. The activity tracks photos in two parallel lists: imgList drives the grid, and mList
 * records each photo's upload key and state.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.AreaFragment;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.AddressActivity;
import com.lanlalor.djwplatform.adapter.project.AddProjectAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.UploadUtils;
import com.lanlalor.djwplatform.view.base.NonScrollGriwView;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the title bar, the form rows and the photo grid
 * items, and its own geocoder listener for turning a picked area into coordinates.
 */
public class AddProjectActivity extends BaseFragmentActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    public static final String TAG = "AddProjectActivity";
    TitleView mytitleview;
    EditText projectEdit;
    RelativeLayout projectRL;
    TextView addressText;
    RelativeLayout addressRl;
    TextView typeText;
    RelativeLayout typeRl;
    TextView scaleText;
    RelativeLayout scaleRl;
    TextView dutyText;
    RelativeLayout dutyRl;
    EditText unitEdit;
    RelativeLayout unitRL;
    NonScrollGriwView imgGrid;
    EditText projectDescEdit;
    private AddProjectAdapter addProjectAdapter;
    private RecruitTypeFragment recruitTypeFragment;
    private AreaFragment areaFragment;
    private ArrayList<String> imgList;
    /**
     * These strings serve two purposes: they are the marks passed to loadData and returned by
     * ExchangeBean.getAction(), and some of them also act as values of the type field.
     */
    private String ACTION_ADD_PROJECT = "ACTION_ADD_PROJECT";
    private String ACTION_UPDATE_PROJECT = "ACTION_UPDATE_PROJECT";
    private String ACTION_PRO_SORT_TYPE = "ACTION_PRO_SORT_TYPE";
    private String ACTION_PRO_SCALE_TYPE = "ACTION_PRO_SCALE_TYPE";
    private String ACTION_PRO_DUTY_TYPE = "ACTION_PRO_DUTY_TYPE";
    private String ACTION_GET_UPLOADTOKEN = "ACTION_GET_UPLOADTOKEN";
    private String ACTION_GET_PROJECTBASE = "ACTION_GET_PROJECTBASE";
    private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
    private String ACTION_GET_WORK_TYPE = "get_work_type";
    /**
     * Each list holds rows parsed from a server response as string maps. sortList and scaleList
     * feed recruitTypeFragment, and baseWorkList and workList feed kindsFilter_fragment.
     */
    private ArrayList<HashMap<String, String>> sortList, dutyList, scaleList, baseWorkList,workList;
    /**
     * type records which row opened recruitTypeFragment, so its shared change listener knows
     * whether the choice fills the sort field or the scale field. parentId selects which work
     * types are requested, and workTypeId is sent as duty_id.
     */
    private String type = ACTION_PRO_SORT_TYPE, sortId, dutyId, scaleId, areaId, provinceId, cityId, parentId = "", workTypeId = "";
    /**
     * Holds the photo keys from mList as a bracketed, comma-joined string, for example
     * "[a.jpg,b.jpg]", or "[]" when there are no photos. It is rebuilt just before each add or
     * update request.
     */
    private String imgsUrl = "";
    /**
     * Flag "3" also creates a new project, but after success it opens the project list. Any other
     * value puts the screen in edit mode for the project whose id is passed in the intent.
     */
    private String flag = "1";//flag=1为新建项目
    /**
     * This value is replaced from the intent only in create mode, and only the add request sends
     * it.
     */
    private String isHistory="2";
    /**
     * Each entry has a "photo" key holding a local path or a remote URL, a "fileUrl" key holding
     * the upload key or file name, and, once a Qiniu upload succeeds, an "uploaded" key set to
     * "1".
     */
    private ArrayList<HashMap<String, String>> mList;
    /**
     * Before an upload, this counts the local photos newly added to mList. During an upload, it
     * holds the number of pending files whose callbacks must all arrive.
     */
    private int totalNum = 0;
    /**
     * 地址编码
     */
    private GeoCoder mSearch = null;
    /**
     * Counts finished upload callbacks, whether they succeeded or failed; reaching totalNum ends
     * the batch.
     */
    private int num = 0;
    /**
     * Both coordinates stay 0 unless a geocode result arrives, so a request sent before that
     * carries "0.0".
     */
    private double latitude = 0;//工地地址纬度
    private double longitude = 0;//工地地址经度
    private ProjectBean projectBean;
    private String projectId;
    private WorkerKindsFragment kindsFilter_fragment;
    /**
     * Blocks a second add request while one is still in flight; onAfterUIRun clears it when any
     * add response arrives.
     */
    private boolean isLoading=false;
    /**
     * Set when any upload in the current batch fails. It decides whether the handler goes on to
     * submit (message 1) or only closes the dialog (message 2).
     */
    private boolean uploadFailed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_project_layout);
        initView();
        initFragment();
        //初始化地址编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        imgList = new ArrayList<>();
        sortList = new ArrayList<>();
        dutyList = new ArrayList<>();
        scaleList = new ArrayList<>();
        baseWorkList = new ArrayList<>();
        workList=new ArrayList<>();
        mList = new ArrayList<>();
        projectBean = new ProjectBean();

        // The starting intent must carry "flag", since the value is compared with equals right
        // away.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("1")||flag.equals("3")) {
            mytitleview.setTitleText("添加新项目");
            isHistory= getIntent().getStringExtra("isHistory");
        }else{
            mytitleview.setTitleText("项目信息");
            projectId = getIntent().getStringExtra("id");
            // Edit mode fetches the stored project so that its fields, ids and photos can be shown
            // before the user makes changes.
            if (validationToken(ACTION_GET_PROJECTBASE)) {
                loadData(ACTION_GET_PROJECTBASE);
            }
        }
        // The adapter gets the same imgList instance, so later edits to imgList show up after
        // notifyDataSetChanged.
        addProjectAdapter = new AddProjectAdapter(imgList, this);
        imgGrid.setAdapter(addProjectAdapter);
        // Starts the chain of lookup requests. Each successful response in onAfterUIRun issues the
        // next request: sort, then scale, then parent work types, then work types.
        loadData(ACTION_PRO_SORT_TYPE);
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        projectEdit = (EditText) findViewById(R.id.projectEdit);
        projectRL = (RelativeLayout) findViewById(R.id.projectRL);
        addressText = (TextView) findViewById(R.id.addressText);
        addressRl = (RelativeLayout) findViewById(R.id.addressRl);
        typeText = (TextView) findViewById(R.id.typeText);
        typeRl = (RelativeLayout) findViewById(R.id.typeRl);
        scaleText = (TextView) findViewById(R.id.scaleText);
        scaleRl = (RelativeLayout) findViewById(R.id.scaleRl);
        dutyText = (TextView) findViewById(R.id.dutyText);
        dutyRl = (RelativeLayout) findViewById(R.id.dutyRl);
        unitEdit = (EditText) findViewById(R.id.unitEdit);
        unitRL = (RelativeLayout) findViewById(R.id.unitRL);
        imgGrid = (NonScrollGriwView) findViewById(R.id.imgGrid);
        projectDescEdit = (EditText) findViewById(R.id.projectDescEdit);
        // Clicks on the title bar buttons are handled in onClick along with the form rows.
        mytitleview.setLeftBtnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
        addressRl.setOnClickListener(this);
        typeRl.setOnClickListener(this);
        scaleRl.setOnClickListener(this);
        dutyRl.setOnClickListener(this);
    }

    private void initFragment() {
        recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.recruitFilter_fragment);
        // All three drawer fragments are set up on the same drawer layout and opened from code
        // with openDrawer.
        recruitTypeFragment.setUp(R.id.recruitFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        recruitTypeFragment.setDrawerModel(false);

        areaFragment = (AreaFragment) getSupportFragmentManager().findFragmentById(R.id.areaFilter_fragment);
        areaFragment.setUp(R.id.areaFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        areaFragment.setDrawerModel(false);
        // The sort row and the scale row share this one fragment, so the listener checks type to
        // decide which text view and id field get the chosen name and ids.
        recruitTypeFragment.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
            @Override
            public void onChanger(String name, String ids, int groupID) {
                if (type.equals(ACTION_PRO_SORT_TYPE)) {
                    typeText.setText(name);
                    sortId = ids;
                } else if (type.equals(ACTION_PRO_SCALE_TYPE)) {
                    scaleText.setText(name);
                    scaleId = ids;
                } else if (type.equals(ACTION_PRO_DUTY_TYPE)) {
                    dutyText.setText(name);
                    dutyId = ids;
                }
                recruitTypeFragment.closeDrawer();
            }
        });
        /**
         * 下部弹出菜单事件---选择工种类型
         */
        kindsFilter_fragment = (WorkerKindsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.kindsFilter_fragment);
        kindsFilter_fragment.setUp(R.id.kindsFilter_fragment, (DrawerLayout) findViewById(R.id.drawer_layout2));
        kindsFilter_fragment.setDrawerModel(false);
        // Picking a parent work type stores its id and reloads the child work types, so the
        // drawer's second level always matches the chosen parent.
        kindsFilter_fragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {

            @Override
            public void onChanger(String name, String id) {
                parentId = id;
                if (validationToken(ACTION_GET_WORK_TYPE)) {
                    loadData(ACTION_GET_WORK_TYPE);
                }
            }
        });

        // The chosen work type is shown in the duty row and kept in workTypeId. Both add and
        // update send that value as duty_id.
        kindsFilter_fragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String name, String ids) {
                workTypeId = ids;
                dutyText.setText(name);
                kindsFilter_fragment.closeDrawer();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native geocoder created in onCreate.
        mSearch.destroy();
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        // If an add is already running, the new call is dropped. Otherwise the flag is set, and it
        // stays set until onAfterUIRun sees any add response.
        if (mark.equals(ACTION_ADD_PROJECT)) {
            if(isLoading==true){
                return;
            }else{
                isLoading=true;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("project_name", projectEdit.getText().toString().trim());
            map.put("project_addr", addressText.getText().toString().trim());
            map.put("project_desc", projectDescEdit.getText().toString().trim());
            map.put("unit", unitEdit.getText().toString().trim());
            // Appending "" turns the double into text, for example 116.4 becomes "116.4", or "0.0"
            // when no geocode has arrived.
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");
            map.put("sort_id", sortId);
            map.put("scale_id", scaleId);
            map.put("duty_id", workTypeId);
            // imgsUrl must already be built by the handler or by onClick, or this sends the value
            // left from the last build.
            map.put("photos", imgsUrl);//项目图片信息
            map.put("province_id", provinceId);
            map.put("city_id", cityId);
            map.put("area_id", areaId);
            // Only the add request carries is_history; the update below sends project_id instead.
            map.put("is_history", isHistory);
            goHttp("http://203.0.113.1:8080/esp/api/v1/project/add.do", ACTION_ADD_PROJECT, map);
        } else if (mark.equals(ACTION_UPDATE_PROJECT)) {//编辑项目
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("project_name", projectEdit.getText().toString().trim());
            map.put("project_addr", addressText.getText().toString().trim());
            map.put("project_desc", projectDescEdit.getText().toString().trim());
            map.put("unit", unitEdit.getText().toString().trim());
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");
            map.put("sort_id", sortId);
            map.put("scale_id", scaleId);
            map.put("duty_id", workTypeId);
            map.put("photos", imgsUrl);//项目图片信息
            map.put("province_id", provinceId);
            map.put("city_id", cityId);
            map.put("area_id", areaId);
            // projectId comes from the intent and is overwritten with the id in the fetched
            // project base.
            map.put("project_id", projectId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/project/update.do", ACTION_UPDATE_PROJECT, map);
        } else if (mark.equals(ACTION_PRO_SORT_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("group_code", "PRO_SORT");
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", ACTION_PRO_SORT_TYPE, map);
        } else if (mark.equals(ACTION_PRO_SCALE_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("group_code", "PRO_SCALE");
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", ACTION_PRO_SCALE_TYPE, map);
        } else if (mark.equals(ACTION_PRO_DUTY_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("group_code", "PRO_DUTY");
            goHttp("http://203.0.113.1:8080/esp/api/v1/dictionary/query.do", ACTION_PRO_DUTY_TYPE, map);
        } else if (mark.equals(ACTION_GET_UPLOADTOKEN)) {
            HashMap<String, String> map2 = new HashMap<String, String>();
            map2.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.1:8080/esp/api/v1/qiniu/get_uploadtoken.do", ACTION_GET_UPLOADTOKEN, map2);
        } else if (mark.equals(ACTION_GET_PROJECTBASE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("project_id", projectId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/project/get_projectbase.do", ACTION_GET_PROJECTBASE, map);
        }
        // This is a separate if chain, so these two work-type marks are checked even after the
        // chain above.
        if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, map);
        } else if (mark.equals(ACTION_GET_WORK_TYPE)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("parentId", parentId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, map);
        }
    }

    /**
     * Fields are checked in order, and only the first empty one shows a toast. The description and
     * the photos are not required. The add request is sent only if every checked field is filled
     * and validationToken passes.
     */
    private void judge() {
        if (StringUtil.isNull(projectEdit.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "项目名称不能为空");
        } else if (StringUtil.isNull(addressText.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "地点不能为空");
        } else if (StringUtil.isNull(typeText.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "类型不能为空");
        } else if (StringUtil.isNull(scaleText.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "规模不能为空");
        } else if (StringUtil.isNull(dutyText.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "职责不能为空");
        } else if (StringUtil.isNull(unitEdit.getText().toString().trim())) {
            ToastUtils.showTextToast(this, "承接单位不能为空");
        } else {
            if (validationToken(ACTION_ADD_PROJECT)) {
                loadData(ACTION_ADD_PROJECT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Request code 2 marks the address picker; onActivityResult reads the region ids and
            // address for this code.
            case R.id.addressRl:
                intent = new Intent(this, AddressActivity.class);
                startActivityForResult(intent, 2);
                break;
            // type is set before the drawer opens, so the shared listener in initFragment writes
            // the choice into the sort fields.
            case R.id.typeRl:
                type = ACTION_PRO_SORT_TYPE;
                recruitTypeFragment.setData("类型", sortList);
                recruitTypeFragment.openDrawer();
                break;
            case R.id.scaleRl:
                type = ACTION_PRO_SCALE_TYPE;
                recruitTypeFragment.setData("规模", scaleList);
                recruitTypeFragment.openDrawer();
                break;
            case R.id.dutyRl:
                kindsFilter_fragment.setTitle("工种");
                kindsFilter_fragment.openDrawer();
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.right_rl:
                // With no photos, create mode runs the field checks before adding, while edit mode
                // sends the update directly without them.
                if (imgList.size() == 0) {
                    if(flag.equals("1")||flag.equals("3")){
                        judge();
                    }else{
                        // Photos exist, so local files that are not yet in mList are queued, and
                        // new ones are uploaded before the add or update request is sent.
                        setDialogIsShow(true);
                        if (validationToken(ACTION_UPDATE_PROJECT)) {
                            loadData(ACTION_UPDATE_PROJECT);
                        }
                    }
                } else {
                    showDialog();
                    setDialogIsShow(true);
                    // Reset so that only photos newly queued by this click are counted.
                    totalNum = 0;
                    for (int i = 0; i < imgList.size(); i++) {
                        //判断是否是网络图片
                        if (!imgList.get(i).contains("http")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("photo", imgList.get(i));
                            // The long millisecond value and i are added as numbers before the
                            // text is joined. For example, 1000 plus 2 gives "1002_project.jpg",
                            // so photos in one loop get different keys.
                            String saveFile = System.currentTimeMillis() + i + "_project.jpg";
                            map.put("fileUrl", saveFile);
                            //用于存储总循环次数
                            if (mList.size() == 0) {
                                totalNum++;
                                mList.add(map);
                            } else {
                                // The entry is added only when the last index is reached without a
                                // match. For example, with mList [A, B] and new C: j=0 and j=1
                                // don't match, so C is added at j=1. Then j=2 finds C itself and
                                // breaks.
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).get("photo").contains(imgList.get(i))) {
                                        break;
                                    }
                                    if (j == mList.size() - 1) {
                                        totalNum++;
                                        mList.add(map);
                                    }
                                }
                            }

                        }
                    }
                    // Nothing new needs uploading. Edit mode builds imgsUrl and sends the update
                    // right away, while create mode goes through handler message 1.
                    if(totalNum==0){
                        if(flag.equals("2")){
                            imgsUrl = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (i == mList.size() - 1) {
                                    imgsUrl += mList.get(i).get("fileUrl");
                                } else {
                                    imgsUrl += mList.get(i).get("fileUrl") + ",";
                                }
                            }
                            // For example, keys "a.jpg" and "b.jpg" become "[a.jpg,b.jpg]".
                            imgsUrl="["+imgsUrl+"]";
                            loadData(ACTION_UPDATE_PROJECT);
                        }else{
                            new mHandler().sendEmptyMessage(1);
                        }
                    }else{
                        // New local photos exist, so a token is requested first; its response
                        // calls upLoad.
                        if (validationToken(ACTION_GET_UPLOADTOKEN)) {
                            loadData(ACTION_GET_UPLOADTOKEN);
                        }
                    }
                }
                break;
            case R.id.delete_text:
                // The adapter stores each item's position as the view tag.
                int position = (int) v.getTag();
                Iterator<HashMap<String, String>> iter = mList.iterator();
                while (iter.hasNext()) {
                    HashMap<String, String> map = iter.next();
                    // mList is matched against imgList.get(position) before that item is removed,
                    // so the photo's upload record goes along with its grid entry.
                    if(map.get("photo").equals(imgList.get(position))){
                        iter.remove();
                    }
                }
                imgList.remove(position);
                addProjectAdapter.notifyDataSetChanged();
                break;
            case R.id.post_img:
                // Type 2 and the current paths are passed to the album; it replies with request
                // code 1 and result code 2 for one photo, or result code 1 for a list.
                intent = new Intent(this, PhotoAlbumActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("paths",imgList);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (recruitTypeFragment.isDrawerOpen()) {
                recruitTypeFragment.closeDrawer();
                return false;
            } else if (areaFragment.isDrawerOpen()) {
                areaFragment.closeDrawer();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //	选择图片
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                String img = data.getStringExtra("photo");
                if (img != null) {
                    imgList.add(img);
                    addProjectAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                ArrayList<String> replyImgs;
                replyImgs = data.getStringArrayListExtra("selectlist");
                if (replyImgs != null) {
                    // A returned list of more than 9 is rejected as a whole; the limit counts only
                    // the returned list, not the photos already shown.
                    if (replyImgs.size() > 9) {
                        ToastUtils.showTextToast(this.getApplicationContext(), "最多只能选择9张图片");
                    } else {
                        for (int i = 0; i < replyImgs.size(); i++) {
                            // Paths already in imgList are skipped, so picking the same photo
                            // again does not duplicate it.
                            if (!imgList.contains(replyImgs.get(i))) {
                                imgList.add(replyImgs.get(i));
                            }
                            addProjectAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }else if(requestCode==2&&resultCode== Activity.RESULT_OK){
            data.getStringExtra("province");
            String city=data.getStringExtra("city");
            String area=data.getStringExtra("area");
            String address = data.getStringExtra("address");
            addressText.setText(address);
            provinceId=data.getStringExtra("provinceId");
            cityId=data.getStringExtra("cityId");
            areaId=data.getStringExtra("areaId");
            // A geocode is started only when both city and area are non-empty. The coordinates
            // arrive later in onGetGeoCodeResult, so a save made before then sends 0.
            if (!StringUtil.isNull(city)&&!StringUtil.isNull(area)) {
                mSearch.geocode(new GeoCodeOption().city(city)
                        .address(area));
            }
        }else if(requestCode==3&&resultCode==Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Coordinates are updated only when a location is returned; otherwise the previous values,
        // or 0, are kept.
        if (geoCodeResult.getLocation() != null
                && !geoCodeResult.getLocation().equals("")) {
            // 纬度
            latitude = geoCodeResult.getLocation().latitude;
            // 经度
            longitude = geoCodeResult.getLocation().longitude;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Uploads every local photo in mList that has no "uploaded" mark. It then signals the handler
     * with 1 to submit, or with 2 if any upload failed.
     */
    private void upLoad(final HashMap<String, String> map) {
        setDialogIsShow(true);
        final ArrayList<HashMap<String, String>> pending = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // Photos that succeeded in an earlier attempt carry "uploaded" and are skipped, so a
            // retry sends only the remaining files.
            if (!mList.get(i).get("photo").contains("http") && mList.get(i).get("uploaded") == null) {
                pending.add(mList.get(i));
            }
        }
        // All three counters are reset before the thread starts, so callbacks from this batch
        // compare against this batch's size.
        totalNum = pending.size();
        uploadFailed = false;
        num = 0;
        // The uploads are started from a background thread, one call per pending photo, each using
        // the token received in map.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < pending.size(); i++) {
                    final HashMap<String, String> item = pending.get(i);
                    File f = new File(item.get("photo"));
                    UploadUtils.init();
                    // The key chosen in onClick is the Qiniu key, and the same key later goes into
                    // imgsUrl.
                    UploadUtils.upload(f, item.get("fileUrl"), map.get("upload_token"), new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             ResponseInfo info, JSONObject response) {
                            // Both success and failure count toward num, so the batch always ends
                            // once every callback has arrived.
                            num++;
                            if (info.isOK()) {
                                item.put("uploaded", "1");
                            } else {
                                uploadFailed = true;
                                // A failed entry is dropped from mList but stays in imgList. On
                                // the next save, onClick queues it again under a new key.
                                mList.remove(item);
                                ToastUtils.showTextToast(getApplicationContext(), "图片上传失败");
                            }
                            // Only the callback that brings num up to totalNum sends the message,
                            // so the submit happens once per batch.
                            if (num == totalNum) {
                                new mHandler().sendEmptyMessage(uploadFailed ? 2 : 1);
                            }
                        }
                    }, null);
                }
            }
        }.start();
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        LogUtil.e(TAG, "==" + exchangeBean.getCallBackContent());
        if (exchangeBean.getAction().equals(ACTION_ADD_PROJECT)) {
            // Cleared for any add response, even one with no content, so the user can try again.
            isLoading = false;
        }
        // A negative status or empty content is ignored here with no toast; the other actions then
        // get no follow-up request.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null
                && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean readbean = DataUtils.parseReturnData(exchangeBean
                    .getCallBackContent());
            // Code 1 means success; any other code shows the server's message.
            if (readbean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_ADD_PROJECT)) {
                    dissmissDialog();
                    isLoading=false;
                    // For flag "3", the project list is opened with request code 3, and then this
                    // screen sets OK and finishes right away.
                    if(flag.equals("3")){
                        Intent intent = new Intent(this, MyProjectActivity.class);
                        intent.putExtra("type","ACTION_MYPROJECTLIST");
                        intent.putExtra("flag","2");
                        startActivityForResult(intent,3);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else{
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else if (exchangeBean.getAction().equals(ACTION_PRO_SORT_TYPE)) {
                    // The group name becomes the drawer title. The sort list is filled, and then
                    // the scale types are requested next.
                    HashMap<String, String> tmp = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"group_id", "group_code", "group_name"});
                    DataUtils.parseList(sortList, "items", exchangeBean.getCallBackContent(),
                            new String[]{"id", "code", "name"});
                    recruitTypeFragment.setData(tmp.get("group_name"), sortList);
                    loadData(ACTION_PRO_SCALE_TYPE);
                } else if (exchangeBean.getAction().equals(ACTION_PRO_SCALE_TYPE)) {
                    HashMap<String, String> tmp = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"group_id", "group_code", "group_name"});
                    DataUtils.parseList(scaleList, "items", exchangeBean.getCallBackContent(),
                            new String[]{"id", "code", "name"});
                    recruitTypeFragment.setData(tmp.get("group_name"), scaleList);
                    // After scale types, the chain moves on to parent work types.
                    loadData(ACTION_GET_BASE_WORK_TYPE);
                } else if (exchangeBean.getAction().equals(ACTION_PRO_DUTY_TYPE)) {
                    HashMap<String, String> tmp = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"group_id", "group_code", "group_name"});
                    DataUtils.parseList(dutyList, "items", exchangeBean.getCallBackContent(),
                            new String[]{"id", "code", "name"});
                    recruitTypeFragment.setData(tmp.get("group_name"), dutyList);
                } else if (exchangeBean.getAction().equals(ACTION_GET_UPLOADTOKEN)) {
                    HashMap<String, String> tmp = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"upload_token"});
                    // The map holds only "upload_token", which upLoad passes to each file upload.
                    upLoad(tmp);
                } else if (exchangeBean.getAction().equals(ACTION_GET_PROJECTBASE)) {
                    // Fills every form field from the stored project so that an update without
                    // changes resends the same values.
                    DataUtils.parseProjectBase(exchangeBean.getCallBackContent(), projectBean);
                    projectEdit.setText(projectBean.getProjectName());
                    projectEdit.setSelection(projectEdit.getText().toString().length());
                    addressText.setText(projectBean.getProjectAddress());
                    typeText.setText(projectBean.getSortName());
                    dutyText.setText(projectBean.getDutyName());
                    scaleText.setText(projectBean.getScaleName());
                    unitEdit.setText(projectBean.getUnit());
                    projectDescEdit.setText(projectBean.getProjectDesc());
                    projectId = projectBean.getId();
                    // The ids come from the "project" object; the stored duty id goes into
                    // workTypeId because that field is what update sends.
                    HashMap<String, String> ids = DataUtils.parseObjectDatas(exchangeBean.getCallBackContent(), "project", new String[]{"sortId", "scaleId", "dutyId", "provinceId", "cityId", "areaId"});
                    sortId = ids.get("sortId");
                    scaleId = ids.get("scaleId");
                    workTypeId = ids.get("dutyId");
                    provinceId = ids.get("provinceId");
                    cityId = ids.get("cityId");
                    areaId = ids.get("areaId");
                    // Each remote photo is added to both lists. Its "http" path means it is never
                    // uploaded again, and its file name is kept as the key.
                    if(projectBean.getImgList()!=null){
                        for(int i=0;i<projectBean.getImgList().size();i++){
                            HashMap<String,String> map=new HashMap<String, String>();
                            map.put("photo",projectBean.getImgList().get(i).get("url"));
                            // The key is the text after the last "/", for example
                            // ".../img/abc.jpg" gives "abc.jpg". With no "/", lastIndexOf gives -1
                            // and the whole URL is used.
                            map.put("fileUrl",(projectBean.getImgList().get(i).get("url")).substring((projectBean.getImgList().get(i).get("url")).lastIndexOf("/")+1));
                            imgList.add(projectBean.getImgList().get(i).get("url"));
                            mList.add(map);
                        }
                        addProjectAdapter.notifyDataSetChanged();
                    }
                } else if (exchangeBean.getAction().equals(ACTION_UPDATE_PROJECT)) {
                    ToastUtils.showTextToast(this, readbean.getMsg());
                    setResult(Activity.RESULT_OK);
                    finish();
                }else if(exchangeBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)){
                    // The first parent type is chosen by default, so the drawer opens with child
                    // types already loaded.
                    DataUtils.parseList(baseWorkList, "ParentworkTypelist", exchangeBean.getCallBackContent(), new String[]{"parentId", "name", "id"});
                    kindsFilter_fragment.setBaseData(baseWorkList);
                    if(baseWorkList!=null&&baseWorkList.size()>0){
                        if(validationToken(ACTION_GET_WORK_TYPE)){
                            parentId=baseWorkList.get(0).get("id");
                            loadData(ACTION_GET_WORK_TYPE);
                        }
                    }
                }else if(exchangeBean.getAction().equals(ACTION_GET_WORK_TYPE)){
                    // The list is cleared first, so it holds only the current parent's types and
                    // not those of a parent picked earlier.
                    workList.clear();
                    DataUtils.parseList(workList, "workTypelist", exchangeBean.getCallBackContent(), new String[]{"parentId", "name", "id"});
                    kindsFilter_fragment.setData(workList);
                }
            } else {
                if (exchangeBean.getAction().equals(ACTION_ADD_PROJECT)) {
                    isLoading=false;
                }
                ToastUtils.showTextToast(this, readbean.getMsg());
            }
        }
    }

    /**
     * Runs the step after uploads, or after a save with nothing new to upload. Message 1 builds
     * imgsUrl and submits, and message 2 only closes the progress dialog.
     */
    private class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Joins every mList key, including those of remote photos, with commas and
                    // wraps them in brackets. An empty mList gives "[]".
                    imgsUrl = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == mList.size() - 1) {
                            imgsUrl += mList.get(i).get("fileUrl");
                        } else {
                            imgsUrl += mList.get(i).get("fileUrl") + ",";
                        }
                    }
                    imgsUrl="["+imgsUrl+"]";
                    // Flags "1" and "3" create the project; any other flag updates the one being
                    // edited.
                    if(flag.equals("1")||flag.equals("3")){
                        loadData(ACTION_ADD_PROJECT);
                    }else{
                        loadData(ACTION_UPDATE_PROJECT);
                    }
                    break;
                case 2:
                    dissmissDialog();
                    break;
            }
        }
    }
}
