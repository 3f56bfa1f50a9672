/*
 * Builds and launches the multi-image picker. create() binds a Context, and the setters record
 * options on this mutable instance. start() reads those options into an Intent for
 * MultiImageSelectorActivity, but only when read-storage permission is granted; otherwise it shows
 * a toast and launches nothing. The static helpers find or add a MultiImageCameraFragment under a
 * fixed tag. The fragment is added without a container view, so later calls on the same activity
 * get the instance already attached.
 */
package com.renveno.bookmark.base.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.ui.MultiImageCameraFragment;
import com.renveno.bookmark.base.album.ui.MultiImageSelectorActivity;

import java.util.ArrayList;

/**
 * 多图选择
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    /**
     * Upper limit passed as "max_select_count". count() overwrites it with no range check.
     */
    private int mMaxCount = 9;

    // 0: 单选, 1: 多选
    private int mMode = 1;

    private Context mContext;
    /**
     * Preselected image paths, held by reference until createIntent copies them into the Intent.
     */
    private ArrayList<String> mOriginData;
    private boolean mShowCamera = true;

    private MultiImageSelector(Context context) {
        mContext = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public void showCamera(boolean show) {
        mShowCamera = show;
    }

    public void count(int count) {
        mMaxCount = count;
    }

    public void single() {
        mMode = 0;
    }

    public void multi() {
        mMode = 1;
    }

    public void origin(ArrayList<String> images) {
        mOriginData = images;
    }

    /**
     * Options are read only now, inside createIntent, so every setter call must come before start
     * to have any effect.
     */
    public void start(Activity activity, int requestCode) {
        if (hasPermission()) {
            activity.startActivityForResult(createIntent(), requestCode);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    public void start(Fragment fragment, int requestCode) {
        if (hasPermission()) {
            fragment.startActivityForResult(createIntent(), requestCode);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before JELLY_BEAN the storage check is skipped and true is returned.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int hasReadExternalStorage = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private Intent createIntent() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", mShowCamera);
        intent.putExtra("max_select_count", mMaxCount);
        // A null origin leaves out the "default_list" extra entirely, rather than sending an empty
        // list.
        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        intent.putExtra("select_count_mode", mMode);
        return intent;
    }

    /**
    * @Description: 通过activity获取用来获取相册的fragment
    * @Param: fragmentActivity
    * @return: fragment
    */
    public static MultiImageCameraFragment getMultiImageCameraFragment(FragmentActivity fragmentActivity) {
        MultiImageCameraFragment multiImageCameraFragment = findMultiImageCameraFragment(fragmentActivity);

        // commitAllowingStateLoss also commits after state is saved, but the transaction runs
        // later. The tag lookup only sees the new fragment once that transaction has executed.
        boolean isNewInstance = multiImageCameraFragment == null;
        if(isNewInstance) {
            multiImageCameraFragment = new MultiImageCameraFragment();
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(multiImageCameraFragment, "MultiImageCameraFragment").commitAllowingStateLoss();
        }

        return multiImageCameraFragment;
    }

    /**
    * @Description: 通过findFragmentByTag查看是否已经有对应的Fragment，并返回
    */
    private static MultiImageCameraFragment findMultiImageCameraFragment(FragmentActivity activity) {
        // The tag must match the one used in the add transaction above, or a new fragment is
        // created on every call.
        return (MultiImageCameraFragment) activity.getSupportFragmentManager().findFragmentByTag("MultiImageCameraFragment");
    }
}
