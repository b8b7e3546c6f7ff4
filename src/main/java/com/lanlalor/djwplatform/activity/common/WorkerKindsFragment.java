/*
 * Fills a drawer panel with two lists of string maps, a left base list and a right filter list,
 * and reports taps on them to listeners set by the host. The host supplies data with setBaseData
 * and setData once the view exists. It must also call setUp with its DrawerLayout before any
 * drawer control is used. setUp leaves the drawer locked closed until setDrawerModel(true) unlocks
 * it. Each row shows its "name" entry, or its "areaName" entry when "name" is empty. A left tap
 * reports the row and moves the highlight; a right tap reports the row and closes the drawer.
 */
package com.lanlalor.djwplatform.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选Fragment
 */
public class WorkerKindsFragment extends Fragment {
    private String TAG = "WorkerKindsFragment";
    public int LEFT_VIEW = 0;
    public int RIGHT_VIEW = 1;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private TextView woker_kinds_text;
    private ListView classes_list;//左部列表
    /**
     * setBaseData replaces this list wholesale; the adapter reads the field on every call, so it
     * sees the new list after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> baseList;
    private WokerKindAdapter leftAdapter;
    private ListView more_classes_list;//右部ListView
    /**
     * setData replaces this list the same way, and the right adapter reads the field on every
     * call.
     */
    private ArrayList<HashMap<String, String>> rightftList; //筛选条件

    private WokerRightKindAdapter rightAdapter;
    private TextView titler_text;
    //接口
    private onFilterChangeListener mOnFilterChangeListener;
    private onBaseChangeListener onBaseChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.worker_kinds_filter_layout, null);
        woker_kinds_text = (TextView) view.findViewById(R.id.woker_kinds_text);
        classes_list = (ListView) view.findViewById(R.id.classes_list);
        more_classes_list = (ListView) view.findViewById(R.id.more_classes_list);
        titler_text = (TextView) view.findViewById(R.id.titler_text);
        initLeftData();
        initRightData();
        // Both lists share one listener class, which tells them apart by the id of the parent
        // ListView.
        classes_list.setOnItemClickListener(new mOnItemClickListener());
        more_classes_list.setOnItemClickListener(new mOnItemClickListener());
        woker_kinds_text.setOnClickListener(mOnClickListener);
        return view;
    }

    private void initLeftData() {
        baseList = new ArrayList<HashMap<String, String>>();
        leftAdapter = new WokerKindAdapter();
        classes_list.setAdapter(leftAdapter);
    }

    private void initRightData() {
        rightftList = new ArrayList<HashMap<String, String>>();
        rightAdapter = new WokerRightKindAdapter();
        more_classes_list.setAdapter(rightAdapter);
    }

    /**
     * Must run after onCreateView, because rightAdapter is created there; getCount treats a null
     * list as empty.
     */
    public void setData(ArrayList<HashMap<String, String>> filterList) {
        this.rightftList = filterList;
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Same precondition as setData: leftAdapter exists only after onCreateView; a null list shows
     * no rows.
     */
    public void setBaseData(ArrayList<HashMap<String, String>> filterList) {
        this.baseList = filterList;
        leftAdapter.notifyDataSetChanged();
    }

    public void setTitle(String str) {
        titler_text.setText(str);
    }


    /***
     * 左侧列表  左侧
     */
    public class WokerKindAdapter extends BaseAdapter {
        private int flag = 0;//0是 正常
        /**
         * Position of the highlighted row; it starts at 0, so the first row appears selected until
         * the user taps another.
         */
        private int index = 0;

        @Override
        public int getCount() {
            return baseList == null ? 0 : baseList.size();
        }

        @Override
        public Object getItem(int position) {
            return baseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.woker_kinds_filter_item, null);
                mHolder = new Holder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            // flag stays 0 here, so each row gets the selectable background and only the row at
            // index is marked selected; the state is reset on every bind, so a recycled view does
            // not keep an old selection.
            if (flag == 0) {//展示
                mHolder.name_text.setBackgroundResource(R.drawable.wokerkind_filter_left_text_select);
                if (position == index) {
                    mHolder.name_text.setSelected(true);
                } else {
                    mHolder.name_text.setSelected(false);
                }
            } else {
                mHolder.name_text.setBackgroundResource(R.color.white);
            }
            HashMap<String, String> hashMap = baseList.get(position);
            if (hashMap != null) {
                // Rows without a "name" value fall back to "areaName"; for example, a map holding
                // only areaName=X and id=5 shows X.
                if (StringUtil.isNull(hashMap.get("name"))){
                    mHolder.name_text.setText(hashMap.get("areaName"));
                }else {
                    mHolder.name_text.setText(hashMap.get("name"));
                }
            }
            return convertView;
        }

        private class Holder {
            private TextView name_text;

            public Holder(View view) {
                name_text = (TextView) view.findViewById(R.id.name_text);
            }
        }
    }


    /***
     * 右侧筛选（adapter）
     */
    public class WokerRightKindAdapter extends BaseAdapter {
        private int flag;
        private int index = 0;

        @Override
        public int getCount() {
            return rightftList == null ? 0 : rightftList.size();
        }

        @Override
        public Object getItem(int position) {
            return rightftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.woker_kinds_filter_item, null);
                mHolder = new Holder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            // Right-hand rows have no selection state; each one gets the same background on every
            // bind.
            mHolder.name_text.setBackgroundResource(R.drawable.bg_white_gray);
            HashMap<String, String> hashMap = rightftList.get(position);
            if (hashMap != null) {
                if (StringUtil.isNull(hashMap.get("name"))){
                    mHolder.name_text.setText(hashMap.get("areaName"));
                }else {
                    mHolder.name_text.setText(hashMap.get("name"));
                }
            }
            return convertView;
        }

        private class Holder {
            private TextView name_text;

            public Holder(View view) {
                name_text = (TextView) view.findViewById(R.id.name_text);
            }
        }
    }


    /**
     * Tapping the category text closes the drawer; clicks on any other id are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.woker_kinds_text://点击分类

                    closeDrawer();
                    break;
                default:
                    break;
            }
        }
    };

    private class mOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemId returns the position, so for these adapters' rows this check always
            // passes.
            if (id != -1) {
                switch (parent.getId()) {
                    case R.id.classes_list:
                        if (onBaseChangeListener != null) {
                            // Reports the same label the row shows (name, otherwise areaName)
                            // together with the row's "id" entry; a map without "id" reports null.
                            if (StringUtil.isNull(baseList.get(position).get("name"))){
                                onBaseChangeListener.onChanger(baseList.get(position).get("areaName"), baseList.get(position).get("id"));
                            }else {
                                onBaseChangeListener.onChanger(baseList.get(position).get("name"), baseList.get(position).get("id"));
                            }
                        }
                        // The highlight moves whether or not a listener is set;
                        // notifyDataSetChanged then redraws so the old and new rows swap their
                        // selected state.
                        leftAdapter.setIndex(position);
                        leftAdapter.notifyDataSetChanged();
                        break;
                    case R.id.more_classes_list:
                        if (mOnFilterChangeListener != null) {
                            if (StringUtil.isNull(rightftList.get(position).get("name"))){
                                mOnFilterChangeListener.onChanger(rightftList.get(position).get("areaName"), rightftList.get(position).get("id"));
                            }else {
                                mOnFilterChangeListener.onChanger(rightftList.get(position).get("name"), rightftList.get(position).get("id"));
                            }
                        }
                        // Choosing a filter finishes the selection, so the drawer closes after the
                        // listener has been told.
                        closeDrawer();
                        break;
                }
            }

        }
    }

    /**
     * Returns false until setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    /***
     * 设置筛选开关
     */
    public void setDrawerModel(boolean model) {
        // Requires setUp to have run, because mDrawerLayout is used directly; true lets the user
        // swipe the drawer open, false keeps it locked closed.
        if (model) {
            //开启
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            //关闭
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }

    /**
     * fragmentId must name a view in the host activity's layout; that view becomes the drawer that
     * openDrawer, closeDrawer and isDrawerOpen act on.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent30b));
        // Starts locked closed, so until setDrawerModel(true) the drawer opens only through
        // openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //关闭事件传递
        mDrawerLayout.setFocusableInTouchMode(false);
    }

    /******************************************************************************************************************************************
     *
     *                                             接口
     *
     ******************************************************************************************************************************************/
    public void setOnBaseChangeListener(onBaseChangeListener onBaseChangeListener) {
        this.onBaseChangeListener = onBaseChangeListener;
    }

    /**
     * Called for left-list taps with the row's displayed label and its id.
     */
    public interface onBaseChangeListener {
        public void onChanger(String configname, String configid);
    }


    public void setOnFilterChangeListener(onFilterChangeListener mOnScreenChangeListener) {
        this.mOnFilterChangeListener = mOnScreenChangeListener;
    }

    /**
     * Called for right-list taps with the row's displayed label and its id, just before the drawer
     * closes.
     */
    public interface onFilterChangeListener {
        public void onChanger(String configname, String configid);
    }
}
