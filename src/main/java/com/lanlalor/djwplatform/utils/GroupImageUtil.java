/*
 * Builds a single 200x200 group avatar from several member pictures on a background thread and
 * shows it in an ImageView. loadImg splits its argument into a base URL and a comma-separated list
 * of file names, and downloads any picture not already cached under groupBasePath. readData then
 * supplies one x, y, width and height slot per picture, read from a raw properties resource keyed
 * by the picture count. Each picture, or the default head image when it is missing, is scaled to
 * its slot, rounded, and painted onto the canvas in turn, and the result is set on the view after
 * the background work ends.
 */
package com.lanlalor.djwplatform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.ImageView;

import com.teltetra.common.utils.FileUtils;
import com.teltetra.common.utils.ImageUtils;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ThreadTask;
import com.teltetra.common.utils.ThreadTask_OnThreadTask;
import com.lanlalor.djwplatform.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * 群头像生成
 */
public class GroupImageUtil {
    /**
     * Local cache directory for member pictures; file names are appended to it directly, with no
     * separator added.
     */
    private String groupBasePath = "";
    private Context context;

    public GroupImageUtil(Context context){
        this.context = context;
        groupBasePath = Common.getImgPath(5);
    }

    /**
     * urlPath must contain '&'. The part before the first '&' is the server base and the part
     * after is a comma list of names, so "base&a.jpg,b.jpg" gives the base "base/" and the names
     * a.jpg and b.jpg.
     */
    public void loadImg(final ImageView imgView, final String urlPath){
        new ThreadTask().start(new ThreadTask_OnThreadTask() {
            // Written on the background thread and read in onAfterUIRun, so it carries the
            // composed image between the two phases.
            private Bitmap groupBm = null;

            public void beforeThreadRun() {
                System.out.println("服务器地址：" + urlPath);
            }

            public void onThreadRun() {
                String url = urlPath.split("&")[0] + "/";
                String[] names = urlPath.split("&")[1].split(",");
                ArrayList<String> imgPathList = new ArrayList<String>();
                // The layout is looked up by the count as a string, so three names read the
                // property "3".
                ArrayList<HashMap<String, Float>> imgAttrList = readData("" + names.length);
                for(int i = 0;i < names.length;i ++) {
                    String imgPath = "";
                    // Empty names and the literal text "null" keep an empty path, which later
                    // selects the default head image.
                    if (names[i] != null && !names[i].equals("") && !names[i].equals("null")) {
                        imgPath = groupBasePath + names[i];
                        if(!FileUtils.isFileExist(imgPath)) {
                            //说明文件不存在，请求网络下载
                            String imgHttpUrl = url + names[i] + "?imageView2/1/w/120/h/120";
                            try {
                                boolean isSuccess = NetWorkUtils.downFile(imgHttpUrl, groupBasePath, names[i]);
                                // A failed or throwing download resets the path to empty, so that
                                // slot falls back to the default image instead of stopping the
                                // whole avatar.
                                if (!isSuccess) {
                                    imgPath = "";
                                }
                            } catch (Exception e) {
                                imgPath = "";
                                e.printStackTrace();
                            }
                        }
                    }
                    imgPathList.add(imgPath);
                }
                // Slots and pictures are paired by index: slot i sets the size and position of
                // picture i.
                Bitmap[] bitmaps = new Bitmap[imgAttrList.size()];
                for(int i = 0;i < imgPathList.size();i ++){
                    int width = imgAttrList.get(i).get("width").intValue();
                    int height = imgAttrList.get(i).get("height").intValue();
                    if(imgPathList.get(i).equals("")){
                        // Both branches make a thumbnail first and then force it to exactly the
                        // slot width and height.
                        bitmaps[i] = ImageUtils.compressImageForMandatory(ImageUtils.getImageThumbnail(context.getResources(), R.mipmap.head_default, width, height), width, height);
                    }else{
                        bitmaps[i] = ImageUtils.compressImageForMandatory(ImageUtils.getImageThumbnail(imgPathList.get(i), width, height), width ,height);
                    }
                }
                // getCombineBitmaps returns null when the slot and bitmap counts differ, and in
                // that case onAfterUIRun leaves the view unchanged.
                groupBm = getCombineBitmaps(imgAttrList, bitmaps);
            }

            public void onAfterUIRun() {
                if(groupBm != null){
                    imgView.setImageBitmap(groupBm);
                }
            }
        });
    }


    /**
     * 读取配置文件
     */
    private ArrayList<HashMap<String, Float>> readData(String imgSize) {
        ArrayList<HashMap<String, Float>> imgAttrList = new ArrayList<>();
        //创建属性对象
        Properties props = new Properties();
        //读取原始资源文件的内容
        try {
            InputStream in = new BufferedInputStream(context.getResources().openRawResource(R.raw.data));
            //加载资源文件
            props.load(in);
            in.close();
            // Each property value is a ';'-separated list of slots, each written as
            // "x,y,width,height". For example, "0,0,100,100;100,0,100,100" gives two slots.
            String[] arr1 = props.getProperty(imgSize).split(";");
            for(int i = 0;i < arr1.length;i ++){
                String[] arr2 = arr1[i].split(",");
                HashMap<String, Float> imgAttrMap = new HashMap<>();
                imgAttrMap.put("x", Float.valueOf(arr2[0]));
                imgAttrMap.put("y", Float.valueOf(arr2[1]));
                imgAttrMap.put("width", Float.valueOf(arr2[2]));
                imgAttrMap.put("height", Float.valueOf(arr2[3]));
                imgAttrList.add(imgAttrMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null instead of a partial list, including a missing key, a bad
            // number or a resource error.
            imgAttrList = null;
        }
        return imgAttrList;
    }


    /**
     * 将多张图片合成一张
     */
    private Bitmap getCombineBitmaps(ArrayList<HashMap<String, Float>> imgAttrList, Bitmap... bitmaps) {
        Bitmap newBitmap;
        if (imgAttrList.size() != bitmaps.length) {
            newBitmap = null;
        } else {
            // The canvas is fixed at 200x200 pixels, so slot x and y values are positions in that
            // space.
            newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < bitmaps.length; i++) {
                // Each picture gets a corner radius of 50 before it is placed.
                bitmaps[i] = ImageUtils.getRoundedCornerBitmap(bitmaps[i], 50);
                // Each step copies the accumulated image into a new bitmap and draws the next
                // picture at its slot, so later pictures overlap earlier ones where slots
                // intersect.
                newBitmap = mixtureBitmap(newBitmap, bitmaps[i], new PointF(imgAttrList.get(i).get("x"), imgAttrList.get(i).get("y")));
            }
        }
        return newBitmap;
    }

    /**
     * 多张图片合并
     */
    private Bitmap mixtureBitmap(Bitmap first, Bitmap second, PointF fromPoint) {
        Bitmap newBitmap;
        // A null input gives null, and that null is then passed as first to every later call in
        // getCombineBitmaps.
        if (first == null || second == null || fromPoint == null) {
            newBitmap = null;
        } else {
            // The result takes the size of first, and second is clipped to those bounds when drawn
            // at fromPoint.
            newBitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newBitmap);
            cv.drawBitmap(first, 0, 0, null);

            cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);


            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        }
        return newBitmap;
    }


}
