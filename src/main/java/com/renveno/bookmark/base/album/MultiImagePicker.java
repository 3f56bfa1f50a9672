/*
 * Lets a FragmentActivity or Fragment pick images from the gallery, optionally crop a single pick,
 * or take a photo, and hands the resulting paths to a Callback. Each show method records whether
 * cropping is wanted, requests storage permission through RxPermissions, then launches
 * MultiImageSelector with REQUEST_IMAGE. The host must forward its onActivityResult here. A
 * selection either goes straight to the callback or, when cropping, starts Crop; the crop comes
 * back as Crop.REQUEST_CROP and is delivered as a one-item list. needCrop and cropInfo are
 * instance state set by each show call and read when results arrive.
 */
package com.renveno.bookmark.base.album;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.mulcrop.Crop;
import com.renveno.bookmark.base.album.mulcrop.CropInfo;
import com.renveno.bookmark.base.album.ui.MultiImageCameraFragment;
import com.renveno.bookmark.base.album.utils.UrlUtil;
import com.renveno.bookmark.rx.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImagePicker {

    public interface Callback {
        void onPickSuccess(@NonNull ArrayList<String> files);
    }

    public enum MODE_TYPE {
        MODE_SINGLE,
        MODE_MULTI
    }

    /**
     * Request code for the selector; a host forwarding results here should not use 222 for its own
     * requests.
     */
    private static final int REQUEST_IMAGE = 222;
    private static final int SAVE_FILES_NUM = 10;//root目录的缓存文件多于 10个删除
    private static final int SELECT_MAX_NUM = 9;

    private FragmentActivity activity;
    private Callback callback;
    private Fragment fragment;
    private MultiImageCameraFragment cameraFragment;
    private CropInfo cropInfo;
    private boolean needCrop;

    public MultiImagePicker(FragmentActivity activity, Callback callback) {
        this(activity, null, callback);
    }

    public MultiImagePicker(FragmentActivity activity, Fragment fragment, Callback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        // The camera fragment is obtained once per picker, and showCamera passes callback directly
        // to it.
        cameraFragment = MultiImageSelector.getMultiImageCameraFragment(activity);
    }

    /**
     * 启动相机
     */
    public synchronized void showCamera() {
        cameraFragment.openCamera(callback);
    }

    /**
     * 选择之后裁剪 CropInfo 裁剪信息
     */
    public synchronized void showCropPicker(CropInfo cropInfo) {
        // Both fields are set before the selector launches, because onActivityResult reads them
        // when the pick returns.
        needCrop = true;
        this.cropInfo = cropInfo;
        gotoPicker(MODE_TYPE.MODE_SINGLE, 1, true, new ArrayList<String>());
    }

    /**
     * 选择单张图片
     */
    public synchronized void showSinglePicker() {
        needCrop = false;
        gotoPicker(MODE_TYPE.MODE_SINGLE, 1, true, new ArrayList<String>());
    }

    /**
     * 选择多张图片
     *
     * @param modeType 单选模式或者多选模式
     */
    public synchronized void showPicker(@NonNull MODE_TYPE modeType) {
        needCrop = false;
        gotoPicker(modeType, SELECT_MAX_NUM, true, new ArrayList<String>());
    }

    /**
     * 选择多张图片
     *
     * @param modeType   单选模式或者多选模式
     * @param selectList 原有的选中图片列表
     */
    public synchronized void showPicker(@NonNull MODE_TYPE modeType, @NonNull ArrayList<String> selectList) {
        needCrop = false;
        gotoPicker(modeType, SELECT_MAX_NUM, true, selectList);
    }

    public synchronized void showPicker(@NonNull MODE_TYPE type, int maxNum, boolean showCamera, @NonNull ArrayList<String> selectList) {
        needCrop = false;
        gotoPicker(type, maxNum, showCamera, selectList);
    }

    /**
     * @param type       单选模式或者多选模式
     * @param maxNum     最大选择数量
     * @param showCamera 是否显示照相机
     * @param selectList 原有的选中图片列表
     */
    private synchronized void gotoPicker(@NonNull final MODE_TYPE type, final int maxNum, final boolean showCamera, @NonNull final ArrayList<String> selectList) {
        // The selector opens only inside onNext for a granted result. A denial shows the
        // no-permission toast and the callback is never called. Errors and completion are ignored.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(getPermission())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Boolean granted) {
                        if (granted) {
                            MultiImageSelector selector = MultiImageSelector.create(activity);
                            selector.showCamera(showCamera);
                            selector.count(maxNum);
                            if (type == MODE_TYPE.MODE_SINGLE) {
                                selector.single();
                            } else {
                                selector.multi();
                            }
                            selector.origin(selectList);
                            // When a fragment was given it is used as the launcher; the same
                            // choice is made when starting Crop.
                            if (fragment != null) {
                                selector.start(fragment, REQUEST_IMAGE);
                            } else {
                                selector.start(activity, REQUEST_IMAGE);
                            }
                        } else {
                            MulUIToast.toast(activity, activity.getString(R.string.error_no_permission));
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String[] getPermission() {
        // Cropping writes an output file, so it asks for write permission as well as read.
        if (needCrop) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    /**
     * Returns true only for RESULT_OK with data and a request code of REQUEST_IMAGE or
     * Crop.REQUEST_CROP. Crop.RESULT_ERROR shows the crop error as a toast and still returns
     * false, as does every other case.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_IMAGE) {
                ArrayList<String> selectPaths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                // With cropping on, only the first path is used. A null or empty list skips the
                // crop and delivers an empty list instead.
                if (needCrop && selectPaths != null && selectPaths.size() > 0) {
                    cropImage(selectPaths.get(0));
                } else {
                    selectImageAfter(selectPaths);
                }
                return true;
            } else if (requestCode == Crop.REQUEST_CROP) {
                Uri uri = Crop.getOutput(data);
                // The crop output URI is turned back into a file path; an empty path means no
                // callback.
                String path = UrlUtil.getFilePathByUri(activity, uri);
                cropImageAfter(path);
                return true;
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            MulUIToast.toast(activity, Crop.getError(data).getMessage());
        }
        return false;
    }

    private void selectImageAfter(ArrayList<String> result) {
        if (callback != null) {
            // A null selection is reported as an empty list, so callers never receive null.
            if (result == null) {
                result = new ArrayList<>();
            }
            callback.onPickSuccess(result);
        }
    }

    private void cropImage(String result) {
        // Without a path or a cropInfo nothing happens, and the callback is never called.
        if (!TextUtils.isEmpty(result) && cropInfo != null) {
            Uri source = Uri.fromFile(new File(result));
            File saveFile = MultiUtil.getCacheFile(activity);
            Uri save = Uri.fromFile(saveFile);
            List<File> sort = MultiUtil.getFileSort(saveFile.getParent());
            // Trims the cache directory before the crop writes. With 13 files, i runs from 0 to 2
            // and deletes the first 3 in getFileSort order, leaving 10.
            for (int i = 0; i < sort.size() - SAVE_FILES_NUM; i++) {
                File file = sort.get(i);
                file.delete();
            }
            Crop crop = Crop.of(source, save)
                    .asPng(cropInfo.isAs_png())
                    .withAspect(cropInfo.getAspect_x(), cropInfo.getAspect_y())
                    .withMaxSize(cropInfo.getMaxWidth(), cropInfo.getMaxHeight());
            if (fragment != null) {
                crop.start(activity, fragment);
            } else {
                crop.start(activity);
            }
        }
    }

    private void cropImageAfter(String result) {
        if (callback != null && !TextUtils.isEmpty(result)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(result);
            callback.onPickSuccess(list);
        }
    }

}
