/*
 * Holds one filter entry: an id, a name and a list of entries of the same type, so entries can
 * nest into a tree of any depth. The list stays null until setFilterBeans is called.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;

/**
 * A filter entry with its sub-entries.
 */
public class CommonFilterBean {

    private String id;
    private String name;
    private ArrayList<CommonFilterBean> filterBeans;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilterBeans(ArrayList<CommonFilterBean> filterBeans) {
        this.filterBeans = filterBeans;
    }
}
