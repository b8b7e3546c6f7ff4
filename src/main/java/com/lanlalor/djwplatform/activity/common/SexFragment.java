/*
 * Fills the parent's drawer with two fixed choices, 男 with id "1" and 女 with id "2", under the
 * title 性别. It narrows the parent's tap callback to the chosen text alone, forwards that text to
 * the listener kept here and then closes the drawer.
 */
package com.lanlalor.djwplatform.activity.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecruitTypeFragment's drawer with the fixed choices 男 ("1") and 女 ("2"); a tap reports the
 * chosen text and closes the drawer.
 */
public class SexFragment extends RecruitTypeFragment {
    private onScreenChangeListener mSexListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is built first, so setData has its list to fill.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(item("1", "男"));
        list.add(item("2", "女"));
        setData("性别", list);
        // The parent's listener type is named explicitly because this class's own
        // setOnScreenChangeListener takes a different interface, which makes the two methods
        // overloads, not an override.
        super.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
            @Override
            public void onChanger(String name, String id, int position) {
                // mSexListener is read at tap time, so a listener set after onCreateView still
                // gets the choice; with none set, the tap only closes the drawer.
                if (mSexListener != null) {
                    mSexListener.onChanger(name);
                }
                closeDrawer();
            }
        });
        return view;
    }

    private HashMap<String, String> item(String id, String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }

    public void setOnScreenChangeListener(onScreenChangeListener listener) {
        this.mSexListener = listener;
    }

    public interface onScreenChangeListener {
        void onChanger(String sex);
    }
}
