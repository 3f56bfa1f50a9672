/*
 * Takes a photo with the system camera and reports the saved file's path to a
 * MultiImagePicker.Callback. openCamera stores the callback, asks for storage and camera
 * permissions, creates a temporary file and starts the camera with that file as its output.
 * onActivityResult then hands back the path as a one-item list, or deletes the file when the shot
 * was cancelled or failed. mTmpFile and callback are the state shared between these two calls, and
 * the fragment is retained so they survive the host being recreated while the camera is open.
 */
package com.renveno.bookmark.base.album.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.MulUIToast;
import com.renveno.bookmark.base.album.MultiImagePicker;
import com.renveno.bookmark.base.album.utils.MulFileUtils;
import com.renveno.bookmark.rx.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A multi image picker fragment which launches camera.
 */
public class MultiImageCameraFragment extends Fragment {

    /**
     * Request code used to start the camera and matched in onActivityResult; results with other
     * codes are ignored.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Output file of the current capture; set in openCamera and cleared once it has been deleted.
     */
    private File mTmpFile;
    private MultiImagePicker.Callback callback;

    public MultiImageCameraFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with mTmpFile and callback, across configuration changes such as
        // rotation while the camera app is in front.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // With a null callback the photo is still written, but no path is reported.
            if (resultCode == Activity.RESULT_OK && mTmpFile != null) {

                Log.e("info", "onActivityResult: " + mTmpFile.getAbsolutePath());
                if(null !=callback){
                    ArrayList<String> result = new ArrayList<>();
                    result.add(mTmpFile.getAbsolutePath());
                    callback.onPickSuccess(result);
                }

            } else {
                // Repeats the delete until the file no longer exists, then clears the field so a
                // later result cannot reuse it.
                while (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        }
    }

    /**
     * The callback is stored before the camera starts because onActivityResult reads it; each call
     * replaces the previous one.
     */
    public void openCamera(MultiImagePicker.Callback callback) {
        this.callback = callback;
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override public void onNext(@io.reactivex.annotations.NonNull Boolean granted) {
                        if (granted) {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Checks that some app can handle the capture intent before a file is
                            // made, so no temporary file is created when there is no camera app.
                            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                try {
                                    mTmpFile = MulFileUtils.createTmpFile(getActivity());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    MulUIToast.toast(getActivity(), R.string.error_image_not_exist);
                                    return;
                                }
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", mTmpFile);
                                } else {
                                    uri = Uri.fromFile(mTmpFile);
                                }
                                // Starts the camera only if the temporary file actually exists;
                                // otherwise it shows the same toast as a failed create.
                                if (mTmpFile != null && mTmpFile.exists()) {
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(captureIntent, REQUEST_CAMERA);
                                } else {
                                    MulUIToast.toast(getActivity(), R.string.error_image_not_exist);
                                }
                            } else {
                                MulUIToast.toast(getActivity(), R.string.msg_no_camera);
                            }
                        } else {
                            MulUIToast.toast(getActivity(), getString(R.string.permission_rationale_camera));
                        }
                    }

                    // A failed permission request is reported with the same toast as a denial.
                    @Override public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        MulUIToast.toast(getActivity(), getString(R.string.permission_rationale_camera));
                    }

                    @Override public void onComplete() {

                    }
                });
    }

}
