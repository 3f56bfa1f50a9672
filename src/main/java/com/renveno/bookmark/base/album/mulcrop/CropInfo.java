/*
 * Holds crop settings: an aspect ratio, a maximum output width and height, and whether to save as
 * PNG. Each constructor sets a subset of these and leaves the rest at zero or false. The fields
 * are package-private, so classes in this package can read them directly as well as through the
 * getters.
 */
package com.renveno.bookmark.base.album.mulcrop;

public class CropInfo {

    int aspect_x;
    int aspect_y;
    int maxWidth;
    int maxHeight;
    boolean as_png; // save the image as png, so it can support transparency

    public CropInfo(int x, int y) {
        aspect_x = x;
        aspect_y = y;
        maxWidth = 0;
        maxHeight = 0;
        as_png = false;
    }

    /**
     * Aspect is left at zero here; only size limits and format are given.
     */
    public CropInfo(int maxW, int maxH , boolean as_png) {
        aspect_x = 0;
        aspect_y = 0;
        maxWidth = maxW;
        maxHeight = maxH;
        this.as_png = as_png;
    }

    public CropInfo(int x, int y, int maxW, int maxH) {
        aspect_x = x;
        aspect_y = y;
        maxWidth = maxW;
        maxHeight = maxH;
        as_png = false;
    }

    public CropInfo(int x, int y, int maxW, int maxH, boolean as_png) {
        aspect_x = x;
        aspect_y = y;
        maxWidth = maxW;
        maxHeight = maxH;
        this.as_png = as_png;
    }

    public void setAspect_x(int aspect_x) {
        this.aspect_x = aspect_x;
    }

    public void setAspect_y(int aspect_y) {
        this.aspect_y = aspect_y;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setAs_png(boolean as_png) {
        this.as_png = as_png;
    }

    public int getAspect_x() {
        return aspect_x;
    }

    public int getAspect_y() {
        return aspect_y;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean isAs_png() {
        return as_png;
    }
}
