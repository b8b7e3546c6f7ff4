/*
 * Custom title bar built from XML attributes. The constructor reads viewType, texts, image ids and
 * the arrow flag, then inflates one of two layouts. Type 1 is the standard bar with a title, left
 * and right text and images; type 2 is a search bar with a search box and a search button. Setters
 * hide a view when given null text or a 0 image id. Listener setters ignore null. Each setter
 * touches only views from the layout that was inflated.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

/**
 * desc:自定义标题栏
 */
public class TitleView extends RelativeLayout {

    //控件
    private TextView title_tv, left_tv, right_tv, search_tv;
    private ImageView left_img, right_img, content_img;

    private RelativeLayout left_rl, right_rl;
    private ClearEditText search_edit;

    private Context context;


    /**
     * The only constructor takes an AttributeSet, so the bar is meant to be created from layout
     * XML.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        /**
         * 自定义属性
         */
        TypedArray title_attrs = context.obtainStyledAttributes(attrs,
                R.styleable.title_attrs);

        // With the default 0, or any value other than 1 or 2, no layout is inflated and every
        // child field stays null.
        int viewType = title_attrs.getInteger(R.styleable.title_attrs_viewType, 0);                      // title的样式 1.最常用  2.搜索栏样式

        String titleName = title_attrs.getString(R.styleable.title_attrs_titleName);                     // title的文字

        String leftText = title_attrs.getString(R.styleable.title_attrs_leftText);                       // left按钮的文字

        String rightText = title_attrs.getString(R.styleable.title_attrs_rightText);                     // right按钮的文字

        // A missing image attribute gives 0, which setLeftBtnBg and setRightBtnBg treat as "hide
        // the image".
        int leftImgID = title_attrs.getResourceId(R.styleable.title_attrs_leftImg, 0);                 // left按钮的背景图片

        int rightImgID = title_attrs.getResourceId(R.styleable.title_attrs_rightImg, 0);               // right按钮的背景图片

        boolean contentImgShow = title_attrs.getBoolean(R.styleable.title_attrs_isShowContentImg, false);    // 是否显示标题后面的图标

        title_attrs.recycle();

        // All attribute values are copied to locals before recycle, so initView can use them after
        // the TypedArray is released.
        initView(context, viewType, titleName, leftText,
                rightText, leftImgID, rightImgID, contentImgShow);

    }


    private void initView(Context context, int viewType, String titleName, String leftText, String rightText,
                          int leftImgID, int rightImgID, boolean isShowContentImg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // 加载布局文件
        if (viewType == 1) {
            // attachToRoot is true, so the layout's children join this view and findViewById can
            // reach them.
            inflater.inflate(R.layout.title_layout, this, true);
            title_tv = (TextView) findViewById(R.id.title_tv);
            left_tv = (TextView) findViewById(R.id.left_tv);
            right_tv = (TextView) findViewById(R.id.right_tv);
            left_img = (ImageView) findViewById(R.id.left_img);
            right_img = (ImageView) findViewById(R.id.right_img);
            content_img = (ImageView) findViewById(R.id.content_img);
            left_rl = (RelativeLayout) findViewById(R.id.left_rl);
            right_rl = (RelativeLayout) findViewById(R.id.right_rl);
            setTitleText(titleName);
            setLeftText(leftText);
            setRightText(rightText);
            setLeftBtnBg(leftImgID);
            setRightBtnBg(rightImgID);
            isShowContentArrow(isShowContentImg);
        } else if (viewType == 2) {
            // In the search layout the title, right text, right image and arrow views are never
            // looked up, so their setters apply only to type 1.
            inflater.inflate(R.layout.title_layout1, this, true);
            left_img = (ImageView) findViewById(R.id.left_img);
            search_tv = (TextView) findViewById(R.id.search_tv);
            left_rl = (RelativeLayout) findViewById(R.id.left_rl);
            right_rl = (RelativeLayout) findViewById(R.id.right_rl);
            search_edit = (ClearEditText) findViewById(R.id.search_edit);
            setLeftBtnBg(leftImgID);
            // In the search layout, the rightText attribute becomes the search button's label.
            setSearchText(rightText);
        }

    }

    /**
     * 设置标题栏中间文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        title_tv.setText(text);
    }

    /**
     * 设置标题栏左边文字
     *
     * @param text
     */
    public void setLeftText(String text) {
        // Only null hides the view; an empty string leaves it visible with no text.
        if (text == null) {
            left_tv.setVisibility(View.GONE);
        } else {
            left_tv.setText(text);
            left_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏左边按钮图片
     *
     * @param bgId
     */
    public void setLeftBtnBg(int bgId) {
        if (bgId == 0) {
            left_img.setVisibility(View.GONE);
        } else {
            left_img.setImageResource(bgId);
            left_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏右边按钮文字
     *
     * @param text
     */
    public void setRightText(String text) {
        if (text == null) {
            right_tv.setVisibility(View.GONE);
        } else {
            right_tv.setText(text);
            right_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置搜索按钮文字
     *
     * @param text
     */
    public void setSearchText(String text) {
        if (text == null) {
            search_tv.setVisibility(View.GONE);
        } else {
            search_tv.setText(text);
            search_tv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置标题栏右边按钮图片
     *
     * @param bgId
     */
    public void setRightBtnBg(int bgId) {
        if (bgId == 0) {
            right_img.setVisibility(View.GONE);
        } else {
            right_img.setImageResource(bgId);
            right_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示标题后面的图标
     *
     * @param isShow
     */
    public void isShowContentArrow(boolean isShow) {
        if (isShow) {
            content_img.setVisibility(View.VISIBLE);
        } else {
            content_img.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏左边按钮点击监听
     *
     * @param listener
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        // A null listener is skipped, so an existing listener stays in place.
        if (null != listener)
            left_rl.setOnClickListener(listener);
    }

    /**
     * 设置标题栏中间文字点击监听
     *
     * @param listener
     */
    public void setTitleTextClickListener(OnClickListener listener) {
        if (null != listener)
            title_tv.setOnClickListener(listener);
    }

    /**
     * 设置标题栏右边按钮点击监听
     *
     * @param listener
     */
    public void setRightBtnClickListener(OnClickListener listener) {
        if (null != listener) {
            right_rl.setOnClickListener(listener);
        }
    }

    /**
     * 获取搜索内容
     */
    public String getSearchContent() {
        // Surrounding whitespace is removed; available only in the type 2 layout.
        return search_edit.getText().toString().trim();
    }

    /**
     * 设置搜索后面的搜索点击监听
     *
     * @param listener
     */
    public void setSearchClickListener(OnClickListener listener) {
        if (null != listener) {
            search_tv.setOnClickListener(listener);
        }
    }

    /**
     * 设置搜索输入框文字变化监听
     *
     * @param listener
     */
    public void setSerchTextChangedListener(TextWatcher listener) {
        if (null != listener) {
            search_edit.addMyTextChangedListener(listener);
        }
    }

    /**
     * 设置搜索输入框点击监听
     *
     * @param listener
     */
    public void setSerachClickListener(OnClickListener listener) {
        if (null != listener) {
            search_edit.setOnClickListener(listener);
        }
    }

    public EditText getSearchEdit() {
        // Returns null for the type 1 layout, where no search box exists.
        return search_edit != null ? search_edit : null;
    }

}
