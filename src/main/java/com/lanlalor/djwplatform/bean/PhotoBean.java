/*
 * Holds one gallery picture: a thumbnail path, a full image path, a view type and a selection
 * flag. Each getter returns the last value set.
 */
package com.lanlalor.djwplatform.bean;

/**
 * One picture of the device gallery.
 */
public class PhotoBean {

    private String id;
    private int viewType;
    private String thumbPath;
    private String imgPath;
    /**
     * Starts false, as viewType starts at 0, so a fresh instance is unselected until
     * setIsSelect(true) is called.
     */
    private boolean isSelect;

    public void setId(String id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
