/*
 * Holds one area row as eight strings that can be sent through an Android Parcel or copied with
 * clone. writeToParcel writes the fields in one fixed order. CREATOR passes each incoming Parcel
 * to the protected constructor, which reads the fields back in that same order.
 */
package com.lanlalor.djwplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One area row (province, city or district) of the area list.
 */
public class CityBean implements Cloneable, Parcelable {

    private String id;
    private String parentId;
    private String areaName;
    private String areaInitial;
    private String areaSpelling;
    private String areaFullSpelling;
    private String isHot;
    private String levelNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaInitial() {
        return areaInitial;
    }

    public void setAreaInitial(String areaInitial) {
        this.areaInitial = areaInitial;
    }

    public void setAreaSpelling(String areaSpelling) {
        this.areaSpelling = areaSpelling;
    }

    public void setAreaFullSpelling(String areaFullSpelling) {
        this.areaFullSpelling = areaFullSpelling;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setLevelNo(String levelNo) {
        this.levelNo = levelNo;
    }

    public CityBean() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in one method but not the other shifts every later value into the wrong
     * field.
     */
    protected CityBean(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        areaName = in.readString();
        areaInitial = in.readString();
        areaSpelling = in.readString();
        areaFullSpelling = in.readString();
        isHot = in.readString();
        levelNo = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(areaName);
        dest.writeString(areaInitial);
        dest.writeString(areaSpelling);
        dest.writeString(areaFullSpelling);
        dest.writeString(isHot);
        dest.writeString(levelNo);
    }

    /**
     * Android looks up this public static field by name to rebuild CityBean objects from a Parcel,
     * so it must keep this name and stay public and static.
     */
    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    /**
     * Returns a field-by-field copy made by Object.clone. Every field is an immutable String, so
     * neither the copy nor the original can change anything the other holds. The class implements
     * Cloneable, so the catch never runs; it only turns the checked exception into an error.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
