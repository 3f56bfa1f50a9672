package com.renveno.bookmark.base.album.utils;

import com.renveno.bookmark.base.album.bean.Image;

import java.io.File;
import java.util.List;

/**
 * Callback for Activity, so that can handle take camera and select process.
 */
public interface MulCallback {

    void onSingleImageSelected(String path);

    /**
     * Called after the path is added to the preview's result list.
     */
    void onImageSelected(String path);

    /**
     * Called after the path is removed from it.
     */
    void onImageUnselected(String path);

    void onCameraShot(File imageFile);

    void onOpenPreView(List<Image> preImageList,Image selectImage);

    void onClosePreView();
}
