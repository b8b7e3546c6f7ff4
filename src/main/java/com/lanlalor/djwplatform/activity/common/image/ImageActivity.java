/*
 * Shows a swipeable, full-screen set of images from the "list" extra, starting at the "position"
 * extra, with a "current/total" counter. The pager's adapter builds one ImageView per page and
 * hands it to Universal Image Loader, while onPageSelected keeps the counter in step. The counter
 * and the adapter both read imgList, so the list must be read before the pager is set up.
 */
package com.lanlalor.djwplatform.activity.common.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.ImageOpetion;

import java.util.ArrayList;

/**
 * Full-screen image pager. Extras: "list" (urls or local paths) and "position" (first page). A tap
 * closes it.
 */
public class ImageActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ArrayList<String> imgList;
    private TextView index_text;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        imgList = getIntent().getStringArrayListExtra("list");
        // A missing extra becomes an empty list, so the pager shows no pages and the counter stays
        // blank instead of failing on size().
        if (imgList == null) {
            imgList = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("position", 0);
        options = new ImageOpetion().getImageOption();
        index_text = (TextView) findViewById(R.id.index_text);
        ViewPager image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        image_viewpager.setAdapter(new ImagePagerAdapter());
        image_viewpager.addOnPageChangeListener(this);
        // An out-of-range position is ignored, and the pager stays on page 0.
        if (position >= 0 && position < imgList.size()) {
            image_viewpager.setCurrentItem(position, false);
        }
        // The listener is not called for the page shown first, so the counter is set here; for
        // example, position 2 with five images gives "3/5".
        onPageSelected(image_viewpager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        index_text.setText(imgList.isEmpty() ? "" : (position + 1) + "/" + imgList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the key and the
            // view are compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String path = imgList.get(position);
            // Local files (picker, camera, chat) are given as bare paths.
            if (path != null && !path.contains("://")) {
                path = "file://" + path;
            }
            ImageLoader.getInstance().displayImage(path, imageView, options);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so removing it undoes the addView done in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
