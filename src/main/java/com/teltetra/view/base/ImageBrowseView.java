/*
 * Guide-screen pager built entirely in code: a full-size ViewPager with a horizontal row of dot
 * indicators laid over its bottom centre. Callers set the optional last page and the dot drawable
 * first; loadData then builds one CENTER_CROP ImageView per resource id, appends the last page,
 * creates one dot per page and installs a fresh adapter over the shared pages list. A page-change
 * listener registered in the constructor keeps only the dot at the current position selected.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览(引导页): 可左右滑动的图片组, 可附加最后一页, 底部圆点标记当前页
 */
public class ImageBrowseView extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout markLayout;
    /**
     * Backing list for the adapter; loadData refills it, and the adapter reads it live, so the
     * page count follows its size.
     */
    private final List<View> pages = new ArrayList<View>();
    private View lastView;
    private int markResId;

    public ImageBrowseView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        markLayout = new LinearLayout(context);
        markLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(24);
        addView(markLayout, lp);
        // Every page change moves the selected state to the matching dot.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectMark(position);
            }
        });
    }

    /** 追加在图片之后的最后一页 */
    public void setNavigationLastView(View view) {
        lastView = view;
    }

    /** 页标记圆点的图片(选中状态表示当前页) */
    public void setMarkResId(int resId) {
        markResId = resId;
    }

    /**
     * @param type "1": resIds为本地图片资源
     */
    public void loadData(String type, int[] resIds) {
        // Clearing first lets loadData be called again without pages piling up; a null resIds
        // array still leaves room for the last page alone.
        pages.clear();
        if (resIds != null) {
            for (int resId : resIds) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(resId);
                pages.add(image);
            }
        }
        if (lastView != null) {
            // The same lastView instance is reused on every load. ViewGroup.addView throws
            // IllegalStateException if it still has a parent when the pager adds it.
            pages.add(lastView);
        }
        markLayout.removeAllViews();
        // With no dot drawable set (0), no dots are added, and selectMark then loops over nothing.
        if (markResId != 0) {
            for (int i = 0; i < pages.size(); i++) {
                ImageView mark = new ImageView(getContext());
                mark.setImageResource(markResId);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = lp.rightMargin = dp(4);
                markLayout.addView(mark, lp);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key object, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view leaves the container but stays in pages, so instantiateItem can add it
                // again when the user swipes back.
                container.removeView((View) object);
            }
        });
        // Marks the dot for the page the pager shows after the adapter swap, since the newly built
        // dots all start unselected.
        selectMark(viewPager.getCurrentItem());
    }

    private void selectMark(int position) {
        for (int i = 0; i < markLayout.getChildCount(); i++) {
            // setSelected lets a selector drawable in markResId show the current page differently.
            markLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, at density 2.625, dp(4) is 10.5 + 0.5 = 11.0,
        // which gives 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
