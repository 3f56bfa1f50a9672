/*
 * The Observable is cold: each subscription checks the permissions again and, if any is missing,
 * adds a RequestFragment that holds the emitter. The fragment asks in onStart, folds the system's
 * answer into one Permission, emits it, completes and removes itself. Subscribe on the main
 * thread, since the commitNow() of a fragment transaction throws elsewhere.
 */
package com.renveno.bookmark.rx;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Runtime permissions as an Observable: what is granted already answers at once, the rest is
 * asked of the user through a headless fragment, and the answer follows.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * One Boolean: whether all the permissions are granted.
     */
    public Observable<Boolean> request(String... permissions) {
        // The single combined Permission becomes its granted flag.
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * One Permission for them all, granted when each of them is.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            // Every permission is checked, with no early exit; with none passed, granted stays
            // true and a Permission named "" is emitted at once.
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                emit(emitter, permissions, true);
                return;
            }
            // The fragment's fields are set directly and not put in its arguments.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.emitter = emitter;
            // commitNow attaches the fragment before the lambda returns; its onStart, and so the
            // request, follows once the host is started.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        });
    }

    private static void emit(ObservableEmitter<Permission> emitter, String[] permissions, boolean granted) {
        // The names are joined with ", ", e.g. CAMERA and RECORD_AUDIO give
        // "android.permission.CAMERA, android.permission.RECORD_AUDIO".
        emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted));
        emitter.onComplete();
    }

    public static class Permission {
        public final String name;
        public final boolean granted;

        public Permission(String name, boolean granted) {
            this.name = name;
            this.granted = granted;
        }
    }

    /**
     * Asks for the permissions once it is added, answers, and removes itself.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private ObservableEmitter<Permission> emitter;

        @Override
        public void onStart() {
            super.onStart();
            // Null means nothing is pending; it is cleared after an answer, so a later onStart
            // does not ask again.
            if (permissions != null) {
                requestPermissions(permissions, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // An empty result array, as the platform gives for an interrupted request, counts as
            // denied.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            permissions = null;
            emit(emitter, names, granted);
            // Allows state loss so the removal doesn't throw when the host's state is already
            // saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
