/*
 * Callback receiving the index of a clicked photo.
 */
package com.lanlalor.djwplatform.view.base;

public interface OnPhotoClickListener {

    /**
     * 点击图片的回调
     * @param photoIndex
     */
    public void onClick(int photoIndex);
}
