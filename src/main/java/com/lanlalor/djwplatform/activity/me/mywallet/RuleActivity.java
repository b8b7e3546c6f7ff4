/*
 * Shows a page whose title and HTML body come from the starting intent's "title" and "content"
 * extras. The body is rendered with Html.fromHtml only when it is non-empty, and the title bar's
 * back button closes the page.
 */
package com.lanlalor.djwplatform.activity.me.mywallet;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.view.base.TitleView;

public class RuleActivity extends BaseActivity implements View.OnClickListener {
    TitleView mytitleview;
    //标题
    private String  title;
    TextView contentText;
    //内容
    private String  content = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule_layout);
        initView();
        title = getIntent().getStringExtra("title");
        mytitleview.setTitleText(title);
        // The "" default is replaced by the extra, which may be null; in that case contentText
        // keeps whatever the layout gives it.
        content = getIntent().getStringExtra("content");
        if(!StringUtil.isNull(content)){
            contentText.setText(Html.fromHtml(content));
        }
    }

    private void initView(){
        mytitleview = (TitleView)findViewById(R.id.my_titleview);
        contentText=(TextView)findViewById(R.id.contentText);
        mytitleview.setLeftBtnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
        }
    }
}
