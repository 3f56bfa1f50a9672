/*
 * Bottom-bar tab item that shows an icon, a title and a red count badge. Checking it switches the
 * selected state of the icon and title together, and the badge text comes from the message number.
 */
package com.renveno.bookmark.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renveno.bookmark.R;
import com.renveno.bookmark.base.util.UIUtil;

public class FavItemView extends BaseTabItem {
    private ImageView mIcon;
    private TextView mTitle;

    private TextView right_red_point;

    public FavItemView(Context context) {
        this(context, null);
    }

    public FavItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three child views are looked up once, right after the superclass constructor returns,
     * and kept for the setters below.
     */
    public FavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIcon = findViewById(R.id.bottom_bar_item_icon);
        mTitle = findViewById(R.id.bottom_bar_item_title);
        right_red_point = findViewById(R.id.right_red_point);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fav_item_bar;
    }

    public void initialize(@DrawableRes int idDrawableSelected, String title) {
        mIcon.setImageResource(idDrawableSelected);
        mTitle.setText(title);
    }


    @Override
    public void setChecked(boolean checked) {
        mIcon.setSelected(checked);
        mTitle.setSelected(checked);
    }



    @Override
    public void setMessageNumber(int number) {
        // Zero or less hides the badge. Above 99 it is capped, so 150 shows "99+" while 7 shows
        // "7".
        UIUtil.setViewVisibleOrGone(number>0,right_red_point);
        right_red_point.setText(number>99?"99+":String.valueOf(number));
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
    }

    @Override
    public String getTitle() {
        return mTitle.getText().toString();
    }
}
