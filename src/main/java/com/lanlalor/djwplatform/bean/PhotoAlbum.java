/*
 * Groups one album's name, path, view type and photo list for the picture picker. There is no
 * logic, so every getter returns the last value set.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;

/**
 * One album of the picture picker; viewType 1 is the camera cell, 2 an album.
 */
public class PhotoAlbum {

    private String albumName;
    private String path;
    private int viewType;
    /**
     * Null until setPhotoList runs. The getter returns this same list object, so adding or
     * removing photos through it changes the album.
     */
    private ArrayList<PhotoBean> photoList;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ArrayList<PhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoBean> photoList) {
        this.photoList = photoList;
    }
}
