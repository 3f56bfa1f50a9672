/*
 * Shows one image full screen in a BigImageView, opened from the carousel for images too tall for
 * a normal page. The image string arrives in the "long_chart" extra built by getIntent, and an
 * empty value closes the screen with a toast. Network URLs are loaded through a Glide-backed
 * loader with a circular progress view, while any other string is opened as a local file. Tapping
 * the image closes the screen, and the download button saves the image after a storage permission
 * request.
 */
package com.renveno.bookmark.base.album.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.MulImageUtils;
import com.renveno.bookmark.base.album.MulUIToast;
import com.renveno.bookmark.base.album.view.CirclePieProgress;
import com.renveno.bookmark.rx.RxPermissions;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;
import com.github.piasy.biv.view.BigImageView;

import io.reactivex.functions.Consumer;

import java.io.File;

public class LongChartActivity extends AppCompatActivity {

    private View downloadBtn;
    private String mImageUrl;
    private BigImageView mBigImage;
    private CirclePieProgress mProgress;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is set before setContentView so the BigImageView inflated from the layout has
        // one to use.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        setContentView(R.layout.activity_see_long_chart);
        rxPermissions = new RxPermissions(this);
        initIntent();
        // A null or empty string both take this branch, so initView and initListener only run with
        // a value.
        if (TextUtils.isEmpty(mImageUrl)) {
            MulUIToast.toast(this, "传入的网址为空");
            finish();
        } else {
            initView();
            initListener();
            if (getSupportActionBar() != null) getSupportActionBar().hide();
        }
    }

    /**
     * Builds the intent that initIntent reads back; the "long_chart" key has to match on both
     * sides.
     */
    public static Intent getIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, LongChartActivity.class);
        intent.putExtra("long_chart", imageUrl);
        return intent;
    }

    public void initIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        if (intent.hasExtra("long_chart")) {
            mImageUrl = intent.getStringExtra("long_chart");
        }
    }

    private void initListener() {
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                on_click_downloadBtn();
            }
        });
    }

    private void initView() {
        mBigImage = findViewById(R.id.mBigImage);
        mProgress = findViewById(R.id.progress);
        downloadBtn = findViewById(R.id.downloadBtn);
        mBigImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Only http and https URLs go through the loader; for those the "?imageView2/0/w/640" text
        // is removed first, so the stripped string is also what the download button later saves.
        if (URLUtil.isNetworkUrl(mImageUrl)) {
            mImageUrl = mImageUrl.replace("?imageView2/0/w/640", "");
            mBigImage.showImage(Uri.parse(mImageUrl));

            // Every end state (cache hit, cache miss, finish, success, failure) hides the progress
            // view, and onProgress updates the circle in between.
            mBigImage.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override public void onCacheHit(int imageType, File image) {
                    mProgress.setVisibility(View.GONE);
                }

                @Override public void onCacheMiss(int imageType, File image) {
                    mProgress.setVisibility(View.GONE);
                }

                @Override public void onStart() {
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override public void onProgress(int progress) {
                    mProgress.setProgress(progress);
                }

                @Override public void onFinish() {
                    mProgress.setVisibility(View.GONE);
                }

                @Override public void onSuccess(File image) {
                    mProgress.setVisibility(View.GONE);
                }

                @Override public void onFail(Exception error) {
                    mProgress.setVisibility(View.GONE);
                }
            });

        } else {
            // Any other string is taken as a file path and handed straight to the view as if the
            // loader had found it in cache, skipping download and progress.
            File imageFile = new File(mImageUrl);
            mBigImage.onCacheHit(ImageInfoExtractor.getImageType(imageFile), imageFile);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBigImage stays null when the activity closed for an empty URL, because initView never
        // ran.
        if (mBigImage != null) mBigImage.onFinish();
    }

    @SuppressLint("CheckResult")
    void on_click_downloadBtn() {
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean hasPermission) throws Exception {
                        if (hasPermission) {
                            MulImageUtils.saveImageToPhoto(LongChartActivity.this, mImageUrl);
                        } else {
                            MulUIToast.toast(LongChartActivity.this, getString(R.string.permission_rationale_write_storage));
                        }
                    }
                });

    }

}
