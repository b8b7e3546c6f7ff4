/*
 * Lists the device's JPEG and PNG images grouped by folder as a three-column grid of albums, and
 * relays the pick made on PhotoActivity back to its own caller. A CursorLoader queries the media
 * store. On its first delivery each row is put into the PhotoAlbum whose path is the row's parent
 * folder, and an album is created the first time a folder appears. Tapping an album opens
 * PhotoActivity with that folder's paths plus the mode, crop mode and earlier picks, and its reply
 * (code 2 with "photo", or code 1 with "selectlist") is copied into this screen's result before it
 * finishes. When the "flag" extra is absent or empty, a placeholder at position 0 opens the
 * camera, whose shot goes through the same crop choices as in PhotoActivity.
 */
package com.lanlalor.djwplatform.activity.common.image1;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.PhotoActivity;
import com.lanlalor.djwplatform.adapter.common.PhotoAlbumAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.PhotoAlbum;
import com.lanlalor.djwplatform.bean.PhotoBean;
import com.lanlalor.djwplatform.utils.Common;
import com.lanlalor.djwplatform.utils.PhotoHelper;
import com.lanlalor.djwplatform.view.base.OnPhotoClickListener;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoAlbumActivity extends BaseFragmentActivity {
    private TitleView myTitleview;
    private RecyclerView photoAlbumList;
    private ArrayList<PhotoAlbum> photos;
    private PhotoAlbumAdapter adapter;
    private PhotoHelper helper;
    /**
     * Selection mode, passed on to PhotoActivity.
     */
    private int type;
    /**
     * Output file of the pending camera shot or crop; onActivityResult reads it back.
     */
    private String photo;
    /**
     * Crop mode: 1 crops 2:1, 2 crops 1:1 and -1 returns the shot uncropped. It is also passed on
     * to PhotoActivity.
     */
    private int zoom_type;
    /**
     * Earlier picks from the caller, forwarded to PhotoActivity so it can mark them and count them
     * against its limit. It is replaced by the returned selection.
     */
    private ArrayList<String> paths;
    private final int RESULT_CODE_SELECT_PHONT = 51;
    /**
     * Set after the first loader delivery, so that later deliveries do not group rows into albums
     * again.
     */
    private boolean hasFolderGened = false;
    private String flag = "2";// 为"2"时点击第0项进入拍照

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout);
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        photoAlbumList = (RecyclerView) findViewById(R.id.photo_recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        photoAlbumList.setLayoutManager(manager);
        photos = new ArrayList<>();
        paths = new ArrayList<>();
        type = getIntent().getIntExtra("type", 1);
        zoom_type = getIntent().getIntExtra("zoom_type", -1);
        myTitleview.setTitleText("图片");
        // With no "flag" extra, a placeholder album with view type 1 and no path goes first, and
        // flag stays "2", so a tap at position 0 starts the camera. With a flag other than "2",
        // position 0 is a real album.
        if (StringUtil.isNull(getIntent().getStringExtra("flag"))) {
            PhotoAlbum b = new PhotoAlbum();
            b.setViewType(1);
            b.setAlbumName("");
            photos.add(0, b);
        } else {
            flag = getIntent().getStringExtra("flag");
        }

        // The loader delivers its cursor after the adapter below is set up. Grouping appends
        // albums to the same photos list the adapter holds, so notifyDataSetChanged then shows
        // them.
        getSupportLoaderManager().initLoader(0, null, mLoaderCallback);

        adapter = new PhotoAlbumAdapter(photos);
        adapter.setOnClikListener(photoClickListener);
        photoAlbumList.setAdapter(adapter);
        // Replaces the empty list made above. Without a "paths" extra this is null, which
        // PhotoActivity treats as no earlier picks.
        paths = getIntent().getStringArrayListExtra("paths");
        initListener();
    }

    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private OnPhotoClickListener photoClickListener = new OnPhotoClickListener() {
        @Override
        public void onClick(int position) {

            // Position 0 is special only in camera mode (flag empty or "2"); otherwise every
            // position is an album.
            if (StringUtil.isNull(flag) || flag.equals("2")) {
                if (position == 0) {
                    // The camera shot goes to a new timestamp-named file, and photo keeps its path
                    // for request 1.
                    String fileName = "djw" + "_" + System.currentTimeMillis() + "_picture.jpg";
                    photo = Common.getImgPath(5) + fileName;
                    File file = new File(Common.getImgPath(5), fileName);
                    Uri fileUri = Uri.fromFile(file);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(camera, 1);
                } else {
                    // Albums with no images open nothing.
                    if (photos.get(position).getPhotoList() != null && photos.get(position).getPhotoList().size() > 0) {
                        Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < photos.get(position).getPhotoList().size(); i++) {
                            PhotoBean bean = photos.get(position).getPhotoList().get(i);
                            // Folder lists can hold null entries for rows whose file is missing,
                            // so those are skipped here.
                            if (bean != null) {
                                list.add(bean.getImgPath());
                            }
                        }
                        intent.putStringArrayListExtra("paths", paths);
                        intent.putExtra("list", list);
                        intent.putExtra("type", type);
                        intent.putExtra("zoom_type", zoom_type);
                        // Request 10: PhotoActivity answers with result code 1 or 2, neither of
                        // which equals RESULT_OK, so its reply is handled in the else branch of
                        // onActivityResult.
                        startActivityForResult(intent, 10);
                    }
                }
            } else {
                if (photos.get(position).getPhotoList() != null && photos.get(position).getPhotoList().size() > 0) {
                    Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < photos.get(position).getPhotoList().size(); i++) {
                        PhotoBean bean = photos.get(position).getPhotoList().get(i);
                        if (bean != null) {
                            list.add(bean.getImgPath());
                        }
                    }
                    intent.putStringArrayListExtra("paths", paths);
                    intent.putExtra("list", list);
                    intent.putExtra("type", type);
                    intent.putExtra("zoom_type", zoom_type);
                    startActivityForResult(intent, 10);
                }
            }

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_rl:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Frees the bitmaps held in the shared ImageLoader memory cache when the album screen goes
        // away.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK replies are handled by request code; PhotoActivity never returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (zoom_type == 1) {
                        startTakePhotoZoom(Uri.fromFile(new File(photo)));
                    } else if (zoom_type == 2) {
                        startTakePhotoZoom1(Uri.fromFile(new File(photo)));
                    } else if (zoom_type == -1) {
                        Intent intent = new Intent();
                        intent.putExtra("photo", photo);
                        setResult(2, intent);
                        finish();
                    }

                    break;

                case 4: //裁剪完成
                    Intent intent = new Intent();
                    intent.putExtra("photo", photo);
                    setResult(2, intent);
                    finish();
                    break;
            }
        } else {
            // Replies from PhotoActivity are told apart by result code, not request code: 2
            // carries one "photo" path, and any other code is treated as a multi pick under
            // "selectlist".
            if (null != data) {
                if (resultCode == 2) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("photo", data.getStringExtra("photo"));
                    setResult(resultCode, intent2);
                    finish();
                } else {
                    if (paths != null) {
                        paths.clear();
                    }
                    paths = data.getStringArrayListExtra("selectlist");

                    // The caller receives the same result code and key that PhotoActivity
                    // produced.
                    Intent intent2 = new Intent();
                    intent2.putStringArrayListExtra("selectlist", paths);
                    setResult(resultCode, intent2);
                    finish();
                }

            }
        }
    }


    /**
     * 扫描图片的workerThread
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters: indexes 0 to 5 below pick path, display name, date added, MIME
        // type, size and id.
        private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Selects rows with a size above zero whose MIME type is image/jpeg or image/png,
            // newest first by date added.
            return new CursorLoader(PhotoAlbumActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, IMAGE_PROJECTION[4] + ">0 AND (" + IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=?) ", new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[2] + " DESC");
        }

        // Empty or null paths count as missing.
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            if (data != null) {
                int count = data.getCount();
                if (count > 0) {
                    ArrayList<PhotoBean> images = new ArrayList<>();
                    // The do-while reads the first row before testing moveToNext, which works
                    // because count is known to be above zero.
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        // The _ID column is what gets stored as the bean's thumb path.
                        String thumPath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                        PhotoBean image = null;
                        // Rows whose file no longer exists leave image null, yet they still go
                        // into their folder's list below.
                        if (fileExist(path)) {
                            image = new PhotoBean();
                            image.setImgPath(path);
                            image.setThumbPath(thumPath);
                            images.add(image);
                        }

                        if (!hasFolderGened) {
                            // 获取文件夹名称
                            File folderFile = new File(path).getParentFile();
                            if (folderFile != null && folderFile.exists()) {
                                String fp = folderFile.getAbsolutePath();
                                // getFolderByPath scans the albums linearly, so grouping costs one
                                // pass over them for each row.
                                PhotoAlbum f = getFolderByPath(fp);
                                if (f == null) {
                                    PhotoAlbum folder = new PhotoAlbum();
                                    folder.setAlbumName(folderFile.getName());
                                    folder.setViewType(2);
                                    folder.setPath(fp);
                                    ArrayList<PhotoBean> imageList = new ArrayList<>();
                                    imageList.add(image);
                                    folder.setPhotoList(imageList);
                                    photos.add(folder);
                                } else {
                                    f.getPhotoList().add(image);
                                }
                            }
                        }
                    } while (data.moveToNext());
                    adapter.notifyDataSetChanged();
                    if (!hasFolderGened) {
                        hasFolderGened = true;
                    }
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * The placeholder album has no path, and TextUtils.equals returns false for null against a
     * non-null string, so the placeholder never matches a real folder.
     */
    private PhotoAlbum getFolderByPath(String path) {
        if (photos != null) {
            for (PhotoAlbum folder : photos) {
                if (TextUtils.equals(folder.getPath(), path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    private void startTakePhotoZoom(Uri uri) {
        // Requests a 2:1 crop scaled to 900 by 600, written as JPEG to the file at photo.
        // Completion comes back as request 4.
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("crop", "true");
        intent2.putExtra("aspectX", 2);
        intent2.putExtra("aspectY", 1);
        intent2.putExtra("outputX", 900);
        intent2.putExtra("outputY", 600);
        intent2.putExtra("scale", true);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photo)));
        intent2.putExtra("return-data", false);
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent2.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent2, 4);
    }

    private void startTakePhotoZoom1(Uri uri) {
        // Square 1:1 crop scaled to 400 by 400, otherwise the same as startTakePhotoZoom.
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
