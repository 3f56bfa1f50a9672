package com.renveno.bookmark.rx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxDialogFragment;

/**
 * A dialog fragment bound to its lifecycle, whose view is the layout the subclass names.
 */
public abstract class RxSupportDialogFragment extends RxDialogFragment {

    protected abstract int onSetInflaterLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onSetInflaterLayout(), container, false);
    }
}
