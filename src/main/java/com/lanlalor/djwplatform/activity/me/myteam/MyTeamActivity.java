/*
 * Hosts two pages in a ViewPager, the created-team list and the joined-team list, with a pair of
 * radio buttons kept in step with the current page. Checking a button moves the pager to its page,
 * and selecting a page checks the matching button, so rbtns indices must match the fragment order
 * in fragmentList. The title bar's left button closes the activity and its right button opens
 * TeamInfoActivity in add mode.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.MainFragmentPagerAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;

/**
 * 我的群
 */
public class MyTeamActivity extends BaseFragmentActivity implements
        CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private ViewPager viewpager;
    private ArrayList<Fragment> fragmentList;
    private RadioButton[] rbtns;
    private TitleView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_team_layout);
        mTitleView = (TitleView) findViewById(R.id.my_titleview);
        // Indices 0 and 1 line up with the fragments added below, which onCheckedChanged and
        // onPageSelected rely on.
        rbtns = new RadioButton[2];
        rbtns[0] = (RadioButton) findViewById(R.id.my_establish_rbtn);
        rbtns[1] = (RadioButton) findViewById(R.id.my_join_rbtn);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Runs after mTitleView is looked up, since it sets that view's click listeners.
        initListener();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new MyEstablishTeamFragment());
        fragmentList.add(new MyJoinTeamFragment());
        viewpager.setAdapter(new MainFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        viewpager.addOnPageChangeListener(this);
        // Button listeners are attached after the adapter is set, so the pager has its pages
        // before any button can move it.
        for (int i = 0; i < rbtns.length; i++) {
            rbtns[i].setOnCheckedChangeListener(this);
        }
    }

    private void initListener() {
        mTitleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTeamActivity.this.finish();
            }
        });
        mTitleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTeamActivity.this, TeamInfoActivity.class);
                intent.putExtra("flag", TeamInfoActivity.ADD_FLAG);
                startActivity(intent);
            }
        });
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.my_establish_rbtn:
                // Only a check moves the pager; a call with isChecked false is ignored.
                if (isChecked) {
                    viewpager.setCurrentItem(0);
                }
                break;
            case R.id.my_join_rbtn:
                if (isChecked) {
                    viewpager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button calls onCheckedChanged, which sets the pager to the page it already
        // shows.
        rbtns[position].setChecked(true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
