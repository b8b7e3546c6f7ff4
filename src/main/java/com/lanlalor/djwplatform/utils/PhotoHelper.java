/*
 * Lists the images in the device's external media store as PhotoBean objects on a background
 * thread and hands them to a GetAlbumList callback on the UI thread. A caller gets an instance
 * from getHelper, calls init and setGetAlbumList, then executes it with one Boolean that forces a
 * rescan. buildImagesBucketList fills thumbnailList keyed by media _ID, and getImagesBucketList
 * copies its values out. The returned order therefore follows HashMap iteration, not the query.
 * Because AsyncTask runs each instance only once, each listing needs a new instance.
 */
package com.lanlalor.djwplatform.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.lanlalor.djwplatform.bean.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地图片加载
 */
public class PhotoHelper extends AsyncTask<Object, Object, Object> {
    final String TAG = getClass().getSimpleName();
    Context context;

    ContentResolver cr;
    /**
     * Keyed by the _ID string. A repeated key overwrites the earlier bean, and no entry is ever
     * removed.
     */
    HashMap<String, PhotoBean> thumbnailList = new HashMap<String, PhotoBean>();
    List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    HashMap<String, PhotoBean> bucketList = new HashMap<String, PhotoBean>();

    /**
     * Returns a new instance on every call, never a shared one.
     */
    public static PhotoHelper getHelper() {
        PhotoHelper instance = new PhotoHelper();
        return instance;
    }

    /**
     * Only the first Context is kept and later calls are ignored, so cr stays bound to that first
     * Context.
     */
    public void init(Context context){
        if(this.context == null){
            this.context = context;
            this.cr = context.getContentResolver();
        }
    }

    /**
     * 得到缩略图
     */
    private void getThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);
        getThumbnailColumnData(cursor);
        cursor.close();
    }

    /**
     * 从数据库中得到缩略图
     *
     * @param cur
     */
    private void getThumbnailColumnData(Cursor cur) {
        // An empty cursor adds nothing. Each bean's ID is the source image ID, while its map key
        // is the thumbnail row's own _ID.
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);

            do {
                String _id = cur.getString(photoIDIndex);

                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);
                PhotoBean bucket = new PhotoBean();
                bucket.setId("" + image_id);
                bucket.setViewType(2);
                bucket.setThumbPath(image_path);
                thumbnailList.put(_id, bucket);
            } while (cur.moveToNext());
            cur.close();
        }
    }


    /**
     * 得到原图
     */
    private void buildImagesBucketList() {
        String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);

        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            do {
                String photoPath = cur.getString(photoPathIndex);
                // Takes the file name without its extension. For "/dir/a b.jpg", start is 5 and
                // end is 8, giving "a b". With no dot after the last slash, end falls below start
                // and is reset to the path length.
                int nameStart = photoPath.lastIndexOf("/") + 1;
                int nameEnd = photoPath.lastIndexOf(".");
                if (nameEnd < nameStart) {
                    nameEnd = photoPath.length();
                }
                // A name that is empty once spaces are removed is logged and skipped. For example,
                // a file named ".jpg" is skipped. In a do-while, continue still evaluates
                // moveToNext, so the scan goes on.
                if (photoPath.substring(nameStart, nameEnd).replaceAll(" ", "").length() <= 0) {
                    Log.d(TAG, "出现了异常图片的地址：cur.getString(photoPathIndex)="
                            + cur.getString(photoPathIndex));
                    continue;
                }
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                String name = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);

                PhotoBean bucket = new PhotoBean();
                bucket.setId("" + _id);
                bucket.setViewType(2);
                bucket.setThumbPath(path);
                // Runs one extra query per image to read DATA by the same _ID, so thumbPath and
                // imgPath come from the same column of the same row.
                bucket.setImgPath(getOriginalImagePath(_id));
                thumbnailList.put(_id,bucket);
            } while (cur.moveToNext());
        }
        cur.close();
        // Marks the scan done, so later calls without refresh reuse thumbnailList.
        hasBuildImagesBucketList = true;

    }

    boolean hasBuildImagesBucketList = false;

    /**
     * 得到图片列表
     */
    private ArrayList<PhotoBean> getImagesBucketList(boolean refresh) {
        // Rescans when refresh is true or on the first call. With refresh false after one scan,
        // the method only copies the stored map.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            buildImagesBucketList();
        }
        ArrayList<PhotoBean> tmpList = new ArrayList<PhotoBean>();
        Iterator<Map.Entry<String, PhotoBean>> itr = thumbnailList.entrySet().iterator();
        Map.Entry<String, PhotoBean> entry;
        while (itr.hasNext()) {
            entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    /**
     * Returns null when the cursor is null or no row has that _ID. The DATE_MODIFIED ordering
     * matters only if several rows match.
     */
    public String getOriginalImagePath(String image_id) {
        String path = null;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?", new String[]{image_id}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    private GetAlbumList getAlbumList;
    public void setGetAlbumList(GetAlbumList getAlbumList){
        this.getAlbumList = getAlbumList;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Boolean. A missing or non-Boolean argument makes the index or the
        // cast fail on the background thread.
        return getImagesBucketList((boolean)params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the UI thread. The result is passed straight to getAlbumList, so setGetAlbumList
        // must be called before execute.
        getAlbumList.getAlbumList((ArrayList<PhotoBean>) result);
    }


    public interface GetAlbumList{
        void getAlbumList(ArrayList<PhotoBean> photoList);
    }

}
