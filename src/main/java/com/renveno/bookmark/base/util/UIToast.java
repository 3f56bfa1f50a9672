/*
 * Shows toasts through one private show method; the overloads fill in defaults such as the context
 * from Cxt.get(), Toast.LENGTH_SHORT and the center type. show drops empty text and text
 * containing "failed to". For the center type it restyles the legacy toast view and centers the
 * toast on screen. Type is package-private, so code outside this package can only use the
 * overloads that take no Type.
 */
package com.renveno.bookmark.base.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class UIToast {

    public static void toast(String str) {
        show(Cxt.get(), str, Toast.LENGTH_SHORT, Type.center);
    }

    public static void toast(Context context, String text, int time) {
        show(context, text, time, Type.center);
    }

    public static void toast(Context context, String text, Type tp) {
        show(context, text, Toast.LENGTH_SHORT, tp);// 默认短时间显示
    }

    public static void toast(Context context, @StringRes int strId, Type tp) {
        // With a null context the text stays empty, and show then drops it, so nothing is shown
        // and nothing throws.
        String text = "";
        if (context != null) {
            text = context.getString(strId);
        }
        show(context, text, Toast.LENGTH_SHORT, tp);
    }

    public static void toast(Context context, @StringRes int strId) {
        String text = "";
        if (context != null) {
            text = context.getString(strId);
        }
        show(context, text, Toast.LENGTH_SHORT, Type.center);// 默认短时间显示
    }


    public static void toast(Context context, String text, int time, Type tp) {
        show(context, text, time, tp);
    }

    private static void show(Context context, String text, int length, Type tp) {
        try {
            // Messages containing "failed to" are silently suppressed, as are null and empty text.
            if (!TextUtils.isEmpty(text) && !text.contains("failed to")) {
                Toast toast = Toast.makeText(context, text, length);
                if (tp == Type.center && toast.getView() instanceof LinearLayout) {
                    // Restyles the legacy toast view, a LinearLayout holding android.R.id.message.
                    // Text toasts without a view (API 30+) show as they are.
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    TextView tv = toastView.findViewById(android.R.id.message);
                    tv.setTextSize(14);
                    tv.setText(text);
                    tv.setTextColor(Color.BLACK);
                    toastView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, not dp, so their visual size changes with screen
                    // density.
                    linearParams.setMargins(31, 21, 31, 21);
                    tv.setLayoutParams(linearParams);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bottom skips the restyling, so the toast keeps the system's default position and look.
     */
    enum Type {
        center, bottom
    }
}
