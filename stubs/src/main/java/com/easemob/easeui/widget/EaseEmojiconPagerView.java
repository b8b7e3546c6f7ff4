// Stand-in for the IM UI kit's EaseEmojiconPagerView, written from this app's calls: pages of emoji
// grids, each page ending with a delete key.
package com.easemob.easeui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.easemob.easeui.R;
import com.easemob.easeui.bean.EaseEmojicon;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconPagerView extends ViewPager {
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;

    private EaseEmojiconPagerViewListener listener;

    public EaseEmojiconPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only expression and delete-key clicks are reported here, unlike the UI kit's listener, which
     * also reports page and group position changes for its page indicator.
     */
    public interface EaseEmojiconPagerViewListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDeleteImageClicked();
    }

    public void setPagerViewListener(EaseEmojiconPagerViewListener listener) {
        this.listener = listener;
    }

    public void init(List<EaseEmojicon> emojicons) {
        final List<View> pages = new ArrayList<View>();
        int perPage = COLUMNS * ROWS - 1;
        for (int i = 0; i < emojicons.size(); i += perPage) {
            pages.add(createPage(emojicons.subList(i, Math.min(i + perPage, emojicons.size()))));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** A grid of the page's emojis followed by the delete key. */
    private View createPage(final List<EaseEmojicon> emojicons) {
        final int cellHeight = (int) (56 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojicons.size() ? emojicons.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(parent.getContext());
                    image.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                image.setImageResource(position < emojicons.size()
                        ? emojicons.get(position).getIcon() : R.drawable.ease_emoji_delete);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < emojicons.size()) {
                    listener.onExpressionClicked(emojicons.get(position));
                } else {
                    listener.onDeleteImageClicked();
                }
            }
        });
        return grid;
    }
}
