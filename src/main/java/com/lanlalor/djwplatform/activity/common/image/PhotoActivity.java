/*
 * Shows a three-column grid of the image paths passed in the "list" extra and returns either one
 * picked image or a set of picked images to the caller. In single mode (type 1) a tap either
 * returns the path at once with result code 2, or first sends it or a fresh camera shot to the
 * system crop activity. In that case the crop's output file is kept in photo and returned once
 * request 4 completes. In multi mode (type 2) check_rl toggles each PhotoBean's flag, and the
 * title's right button collects the flagged paths into "selectlist" with result code 1, provided
 * they and the earlier picks from other albums stay within nine. photo must be set before any
 * camera or crop request starts, and it survives recreation through the saved state.
 */
package com.lanlalor.djwplatform.activity.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.PhotoAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.PhotoBean;
import com.lanlalor.djwplatform.utils.Common;
import com.lanlalor.djwplatform.utils.PhotoHelper;
import com.lanlalor.djwplatform.view.base.Interface.OnRecyclerItemListener;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.ArrayList;

/**
 * 简介：相册
 */
public class PhotoActivity extends BaseActivity implements OnRecyclerItemListener {

    private TitleView myTitleview;
    private RecyclerView photorecycler;
    private PhotoAdapter photoAdapter;
    private int type; //1选择单张，2选择多张
    /**
     * Crop mode read from the intent: 1 crops 2:1, 2 crops 1:1 after a minimum-size check, and -1
     * returns the picked file uncropped. Any other value makes a tap in single mode do nothing.
     */
    private int zoom_type;
    /**
     * Paths already chosen before this screen opened, taken from the "paths" extra; this may be
     * null.
     */
    private ArrayList<String> selectList;
    private ArrayList<PhotoBean> imgList;
    /**
     * Rebuilt from the flagged items each time the confirm button is pressed.
     */
    private ArrayList<String> moreSelectList;
    private PhotoHelper photohelper;
    /**
     * Target file of the pending camera shot or crop; onActivityResult reads it back to build the
     * result.
     */
    private String photo;
    /**
     * Number of earlier picks that lie outside this album, added to the new picks when checking
     * the nine-image limit.
     */
    private int picNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending output path when the activity is recreated while the camera or crop
        // activity is in front, so the later result still finds its file.
        if (savedInstanceState != null) {
            photo = savedInstanceState.getString("photo");
        }
        setContentView(R.layout.photo_layout);

        type = getIntent().getIntExtra("type", 1);
        zoom_type = getIntent().getIntExtra("zoom_type", -1);
        initView();
        initListener();

        selectList = new ArrayList<>();
        imgList = new ArrayList<>();
        moreSelectList = new ArrayList<>();
        // Wraps each incoming path in a PhotoBean; with no "list" extra the grid stays empty.
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PhotoBean b = new PhotoBean();
                b.setImgPath(list.get(i));
                imgList.add(b);
            }

        }
        selectList = getIntent().getStringArrayListExtra("paths");
        if (selectList != null) {
            // picNum starts at the number of earlier picks, and the loop below takes one away for
            // each of them found in this album, which is also shown as already checked. Example: 4
            // earlier picks with 2 of them here gives picNum 2, so at most 7 may be checked at
            // confirm.
            picNum = selectList.size();
        }
        if (imgList == null) {
            ToastUtils.showTextToast(PhotoActivity.this,"无可用图片");
        } else {
            for (PhotoBean p : imgList) {
                if (selectList != null && selectList.contains(p.getImgPath())){
                    p.setIsSelect(true);
                    picNum --;
                }
            }

            photorecycler.setLayoutManager(new GridLayoutManager(this, 3));
            photoAdapter = new PhotoAdapter(imgList, type, list);
            photoAdapter.setmOnRecyclerItemListener(this);
            photorecycler.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photo);
    }

    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        photorecycler = (RecyclerView) findViewById(R.id.photo_recycler);
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The confirm button exists only in multi mode; single mode ends by returning straight
        // from a tap.
        if (type == 2) {
            myTitleview.setRightText("确定");
            myTitleview.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreSelectList.clear();
                    for (int i=0;i<imgList.size();i++) {
                        PhotoBean b = imgList.get(i);
                        if (b.isSelect()) {
                            moreSelectList.add(b.getImgPath());
                        }
                    }
                    if (moreSelectList.size() == 0) {
                        ToastUtils.showTextToast(getApplicationContext(),"请选择图片");
                    } else {
                        LogUtil.e("","=8888888="+moreSelectList.size()+picNum);
                        // Example: picNum 2 and 8 checked here gives 10, so the toast shows and
                        // nothing is returned; with 7 checked the total is 9 and the pick passes.
                        if (moreSelectList.size() + picNum > 9) {
                            ToastUtils.showTextToast(getApplicationContext(),"最多只能选择9张图片");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("selectlist", moreSelectList);
                            // Result code 1 with "selectlist" marks a multi pick, while single
                            // picks use code 2 with "photo"; the album screen tells the two apart
                            // by these codes.
                            setResult(1, intent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        PhotoBean b = imgList.get(position);
        switch (view.getId()) {
            case R.id.item_img:
                // An item of view type 1 starts the camera instead of picking. The shot is written
                // to a new timestamp-named file whose path is kept in photo for request 1.
                if (b.getViewType() == 1) {
                    String fileName = "djw" + "_" + System.currentTimeMillis() + "_picture.jpg";
                    photo = Common.getImgPath(5) + fileName;
                    File file = new File(Common.getImgPath(5), fileName);
                    Uri fileUri = Uri.fromFile(file);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(camera, 1);
                } else {
                    if (type == 1) {
                        if (zoom_type == 1) {  //zoom_type 1:裁剪（2：1） 2：裁剪（1：1） -1：不裁剪
                            String fileName = "djw" + "_" + System.currentTimeMillis() + "_picture.jpg";
                            // The crop writes to a new file rather than over the source image, and
                            // photo names that file so request 4 can return it.
                            photo = Common.getImgPath(5) + fileName;
                            startTakePhotoZoom(Uri.fromFile(new File(
                                    b.getImgPath())));
                        } else if (zoom_type == 2) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Reads only the image header to get its size, without decoding
                            // pixels. Images with either side under 100 pixels are rejected before
                            // cropping.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(b.getImgPath(), options);
                            int imageWidth = options.outWidth;
                            int imageHeight = options.outHeight;
                            if (imageWidth < 100 || imageHeight < 100) {
                                ToastUtils.showTextToast(PhotoActivity.this,"图片太小");
                            } else {
                                String fileName = "djw" + "_" + System.currentTimeMillis() + "_picture.jpg";
                                photo = Common.getImgPath(5) + fileName;
                                startTakePhotoZoom1(Uri.fromFile(new File(
                                        b.getImgPath())));
                            }
                        }else if(zoom_type==-1){
                            Intent intent = new Intent();
                            intent.putExtra("photo", b.getImgPath());
                            setResult(2, intent);
                            finish();
                        }
                    } else {
                        // In multi mode a tap on the picture only previews it, and selection is
                        // toggled through check_rl. picNum is already computed, so replacing
                        // selectList here does not change the limit.
                        selectList = new ArrayList<>();
                        selectList.add(b.getImgPath());
                        Intent intent = new Intent(PhotoActivity.this, ImageActivity.class);
                        intent.putStringArrayListExtra("list", selectList);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.check_rl:
                // Toggling applies only in multi mode, and the adapter then redraws just this
                // cell.
                if (type == 2) {
                    if (b.isSelect()) {
                        b.setIsSelect(false);
                    } else {
                        b.setIsSelect(true);
                    }
                    photoAdapter.notifyItemChanged(position);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, leave the screen open
        // with no result set.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the camera. The shot at photo goes through the same crop choice as
                // a gallery tap, or is returned directly when no crop is asked for.
                case 1:
                    if(zoom_type==1){
                        startTakePhotoZoom(Uri.fromFile(new File(photo)));
                    }else if(zoom_type==2){
                        startTakePhotoZoom1(Uri.fromFile(new File(photo)));
                    }else if (zoom_type==-1){
                        Intent intent = new Intent();
                        intent.putExtra("photo", photo);
                        setResult(2, intent);
                        finish();
                    }

                    break;
                // Requests 3 and 4 both return the file at photo with result code 2.
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("photo", photo);
                    setResult(2, intent);
                    finish();
                    break;
                case 4: //裁剪完成
                    Intent intent4 = new Intent();
                    intent4.putExtra("photo", photo);
                    setResult(2, intent4);
                    finish();
                    break;
            }
        }
    }

    private void startTakePhotoZoom(Uri uri) {
        // Asks the system crop activity for a 2:1 frame scaled to 900 by 450, written as JPEG to
        // the file at photo rather than returned as data. Completion arrives as request 4.
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("crop", "true");
        intent2.putExtra("aspectX", 2);
        intent2.putExtra("aspectY", 1);
        intent2.putExtra("outputX", 900);
        intent2.putExtra("outputY", 450);
        intent2.putExtra("scale", true);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photo)));
        intent2.putExtra("return-data", false);
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent2.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent2, 4);
    }

    private void startTakePhotoZoom1(Uri uri) {
        // Same as startTakePhotoZoom, but with a square 1:1 frame of 400 by 400.
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("crop", "true");
        intent2.putExtra("aspectX", 1);
        intent2.putExtra("aspectY", 1);
        intent2.putExtra("outputX", 400);
        intent2.putExtra("outputY", 400);
        intent2.putExtra("scale", true);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photo)));
        intent2.putExtra("return-data", false);
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent2.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent2, 4);
    }
}
