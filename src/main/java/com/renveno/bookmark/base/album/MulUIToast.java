/*
 * Shows short toast messages through one Toast kept in a static field and shared by every caller.
 * All public overloads funnel into show. On first use, show creates the Toast and, for the center
 * type, restyles it; after that it only replaces the text and shows it again. Empty messages are
 * dropped, and any exception is printed and swallowed.
 */
package com.renveno.bookmark.base.album;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.renveno.bookmark.R;

public class MulUIToast {

    /**
     * Package-private, so only code in this package can choose a placement; bottom adds no
     * styling.
     */
    enum Type {
        center,
        bottom
    }

    /**
     * Created once and never cleared, so the first call's duration and placement stay in force for
     * every later message.
     */
    private static Toast mToast;

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Type.center);
    }

    public static void toast(Context context, String msg, Type type) {
        show(context, msg, Toast.LENGTH_SHORT, type);
    }

    /**
     * A null context leaves msg empty, so nothing is shown.
     */
    public static void toast(Context context, @StringRes int resMsg, Type type) {
        String msg = "";
        if (context != null) {
            msg = context.getString(resMsg);
        }
        show(context, msg, Toast.LENGTH_SHORT, type);
    }

    public static void toast(Context context, @StringRes int resMsg) {
        String msg = "";
        if (context != null) {
            msg = context.getString(resMsg);
        }
        show(context, msg, Toast.LENGTH_SHORT, Type.center);
    }

    public static void toast(Context context, String msg, int time, Type type) {
        show(context, msg, time, type);
    }

    private static void show(Context context, String msg, int duration, Type gravity) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                if (mToast == null) {
                    mToast = Toast.makeText(context, msg, duration);
                    if (gravity == Type.center && mToast.getView() instanceof LinearLayout) {
                        // Only the legacy LinearLayout view is styled; any other toast shows as it
                        // is. mToast is already assigned here, so later calls go straight to
                        // setText.
                        LinearLayout toastView = (LinearLayout) mToast.getView();
                        TextView tv = toastView.findViewById(android.R.id.message);
                        tv.setTextSize(14f);
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(null);
                        toastView.setGravity(Gravity.CENTER);
                        toastView.setBackgroundResource(R.drawable.mul_toast_bg);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // These margin values are in pixels, not dp.
                        layoutParams.setMargins(31, 21, 31, 21);
                        tv.setLayoutParams(layoutParams);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    mToast.show();
                } else {
                    mToast.setText(msg);
                    mToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
