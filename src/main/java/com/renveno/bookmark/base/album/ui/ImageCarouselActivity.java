/*
 * Shows a list of image strings as a swipeable, zoomable full-screen pager with an "n/total"
 * indicator and an optional save button. onCreate reads an ImageInfo from PreferenceUtil, keeps
 * its non-empty image strings in images, and closes at once if none remain. The pager adapter
 * inflates one PhotoView page per entry and loads it with Glide, either from a data URI's decoded
 * bytes or from the string itself. Tapping on or beside a photo closes the screen, and a tall
 * image shows a button that opens LongChartActivity. The save button writes the current page's
 * image after a storage permission request, and ImageInfo carries the options between screens as a
 * Parcelable, a Serializable or JSON text.
 */
package com.renveno.bookmark.base.album.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.MulImageUtils;
import com.renveno.bookmark.base.album.MulUIToast;
import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.album.view.HackyViewPager;
import com.renveno.bookmark.base.util.EmptyChecker;
import com.renveno.bookmark.base.util.JSONUtil;
import com.renveno.bookmark.rx.RxPermissions;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 图片轮播
public class ImageCarouselActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    View downloadBtn;
    TextView indicator_txt;
    HackyViewPager view_pager;

    /**
     * Options read in onCreate; its index is the starting page, and it is updated as the user
     * swipes when id is non-zero.
     */
    private ImageInfo imageInfo;
    /**
     * Filtered copy of imageInfo.images with empty strings dropped; the adapter, the indicator and
     * the save button all index into this list, not the original one.
     */
    private List<String> images = new ArrayList<>();
    private RxPermissions rxPermissions;

    /**
     * Shared by every page: a tap on the photo itself closes the screen.
     */
    OnPhotoTapListener onPhotoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            finish();
        }
    };

    /**
     * A tap on the PhotoView outside the drawn image also closes the screen, so any tap on a page
     * dismisses it.
     */
    OnOutsidePhotoTapListener onOutsidePhotoTapListener = new OnOutsidePhotoTapListener() {
        @Override
        public void onOutsidePhotoTap(ImageView imageView) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing value, a null list or an empty list ends the activity before any view is set,
        // so later code can rely on imageInfo and its list being present.
        imageInfo = PreferenceUtil.getObject(PreferenceUtil.IMAGE_VIEW_INFO,null, ImageInfo.class);
        if (imageInfo == null || imageInfo.images == null || imageInfo.images.size() == 0) {
            finish();
            return;
        }

        // Empty entries are skipped; for ["a", "", "b"] the pager shows two pages, "a" and "b",
        // and the indicator counts 2.
        for (String image : imageInfo.images) if (EmptyChecker.isNotEmpty(image)) images.add(image);
        if (images.size() == 0) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Created once here and reused by every press of the save button.
        rxPermissions = new RxPermissions(this);
        setContentView(R.layout.carousel_activity);

        view_pager = findViewById(R.id.view_pager);
        indicator_txt = findViewById(R.id.indicator_txt);
        downloadBtn = findViewById(R.id.downloadBtn);
        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                on_click_downloadBtn(v);
            }
        });

        // Keeps up to six pages on each side of the current one attached, so swiping back to them
        // does not inflate and reload them.
        view_pager.setOffscreenPageLimit(6);
        view_pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // One page per position; the layout holds the PhotoView, its progress bar and the
                // "see original" button that appears only for tall images.
                View view = LayoutInflater.from(ImageCarouselActivity.this).inflate(R.layout.image_carousel_zoomable_item, container, false);
                PhotoView photoView = view.findViewById(R.id.img);
                ProgressBar progressBar = view.findViewById(R.id.progress);

                TextView toSee = view.findViewById(R.id.to_see_original);
                toSee.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // position is final and captured, so the button always opens this page's
                        // own string, passed unchanged, with any size suffix, to
                        // LongChartActivity.
                        Intent intent = LongChartActivity.getIntent(ImageCarouselActivity.this, images.get(position));
                        startActivity(intent);
                    }
                });

                photoView.setOnPhotoTapListener(onPhotoTapListener);
                photoView.setOnOutsidePhotoTapListener(onOutsidePhotoTapListener);
                // Zoom can be turned off through ImageInfo.setZoomable; it defaults to true.
                photoView.setZoomable(imageInfo.zoomable);

                loadImg(position, photoView,progressBar,toSee);

                // The pager expects instantiateItem to add the view itself and return a key; the
                // key is the view, so isViewFromObject matches by identity.
                container.addView(view);
                return view;
            }

            private void loadImg(int position, PhotoView photoView, final ProgressBar progressBar, final TextView toSee) {
                // Removes that exact query text wherever it occurs, so "x.jpg?imageView2/0/w/640"
                // loads as "x.jpg"; strings without it pass through unchanged.
                String img = images.get(position).replace("?imageView2/0/w/640", "");
                // The target drives the page's progress bar: shown when loading starts, hidden on
                // success or failure.
                ImageViewTarget<Drawable> imageViewTarget = new DrawableImageViewTarget(photoView) {
                    @Override public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        progressBar.setVisibility(View.GONE);
                        // Integer division of the drawable's bounds decides the button: 1920 by
                        // 640 gives 3 and shows it, 1900 by 640 gives 2 and hides it, so only
                        // images at least three times taller than wide qualify.
                        Rect bounds = resource.getBounds();
                        toSee.setVisibility(bounds.height() / bounds.width() >= 3 ? View.VISIBLE : View.GONE);
                    }
                };

                // The prefix test uses the unmodified string while decoding uses img; only PNG
                // data URIs take this branch.
                if (images.get(position).startsWith("data:image/png;base64,")) {
                    // only the part after the data URI prefix is Base64 data; a payload that is
                    // not Base64 loads nothing, so the error image shows
                    byte[] bitmapByte = null;
                    try {
                        bitmapByte = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT);
                    } catch (IllegalArgumentException ignored) {
                    }
                    // Decoded bytes are kept out of Glide's disk cache; the error drawable also
                    // serves as the placeholder while loading.
                    Glide.with(ImageCarouselActivity.this)
                            .load(bitmapByte)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .error(R.drawable.default_error)
                                    .placeholder(R.drawable.default_error))
                            .into(imageViewTarget);
                } else {
                    // Any other string, such as a URL or a path, is handed to Glide as it is and
                    // scaled to fit inside the page.
                    Glide.with(ImageCarouselActivity.this)
                            .load(img)
                            .apply(RequestOptions.fitCenterTransform()
                                    .error(R.drawable.default_error)
                                    .placeholder(R.drawable.default_error))
                            .into(imageViewTarget);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added; with the offscreen limit of
                // six this only happens to pages more than six away from the current one.
                container.removeView((View) object);
            }
        });

        // The listener is attached before setCurrentItem, so a non-zero start index updates the
        // indicator and saved index through the callback.
        view_pager.addOnPageChangeListener(this);
        // Called by hand because setCurrentItem reports no selection when the target equals the
        // current item, so a start index of 0 would otherwise leave the indicator empty.
        onPageSelected(imageInfo.index);
        view_pager.setCurrentItem(imageInfo.index);
        // showIndex defaults to true; setImage turns it off for a single image.
        indicator_txt.setVisibility(imageInfo.showIndex ? View.VISIBLE : View.GONE);
        downloadBtn.setVisibility(!imageInfo.downloadable ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for write-storage permission on every press; when granted, saves the page currently
     * shown using the string as stored in images, not the suffix-stripped one. A denial shows a
     * toast, and errors and completion are ignored.
     */
    void on_click_downloadBtn(View v) {
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Boolean hasPermission) {
                        if (hasPermission) {
                            String url = images.get(view_pager.getCurrentItem());
                            MulImageUtils.saveImageToPhoto(ImageCarouselActivity.this, url);
                        } else {
                            MulUIToast.toast(ImageCarouselActivity.this, getString(R.string.permission_rationale_write_storage));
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based and the text one-based: position 2 of 5 images shows "3/5".
        indicator_txt.setText((position + 1) + "/" + images.size());

        // With the default id of 0 the position is not kept; any other id makes imageInfo.index
        // follow the last selected page.
        if (imageInfo != null && imageInfo.id != 0) {
            // 保存滑动后所在位置
            imageInfo.index = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //==============================================================================
    public static class ImageInfo implements Parcelable, Serializable {

        /**
         * zoomable and showIndex start true and downloadable starts false, so the save button
         * stays hidden unless it is turned on.
         */
        private boolean zoomable = true;
        private boolean showIndex = true;
        private boolean downloadable;
        private int index;
        /**
         * Set either as a whole list or through setImage; the activity reads it directly and
         * filters out empty strings.
         */
        private List<String> images;
        private int id;

        public ImageInfo() {
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Setters return this so calls chain, as in new ImageInfo().setImages(list).setIndex(2).
         */
        public ImageInfo setImages(List<String> images) {
            this.images = images;
            return this;
        }

        /**
         * Wraps the one image in an immutable single-element list and hides the indicator, which
         * would only ever read "1/1".
         */
        public ImageInfo setImage(String theOnlyImage) {
            images = Collections.singletonList(theOnlyImage);
            showIndex = false;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public ImageInfo setIndex(int index) {
            this.index = index;
            return this;
        }

        public boolean isZoomable() {
            return zoomable;
        }

        public ImageInfo setZoomable(boolean zoomable) {
            this.zoomable = zoomable;
            return this;
        }

        public int getId() {
            return id;
        }

        public ImageInfo setId(int id) {
            this.id = id;
            return this;
        }

        public boolean isShowIndex() {
            return showIndex;
        }

        public ImageInfo setShowIndex(boolean showIndex) {
            this.showIndex = showIndex;
            return this;
        }

        public boolean isDownloadable() {
            return downloadable;
        }

        public ImageInfo setDownloadable(boolean downloadable) {
            this.downloadable = downloadable;
            return this;
        }

        /**
         * Reads fields in the same order writeToParcel writes them (images, index, zoomable, id,
         * showIndex, downloadable); changing one order without the other shifts every later field.
         */
        protected ImageInfo(Parcel in) {
            this.images = in.createStringArrayList();
            this.index = in.readInt();
            this.zoomable = in.readByte() != 0;
            this.id = in.readInt();
            this.showIndex = in.readByte() != 0;
            this.downloadable = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.images);
            dest.writeInt(this.index);
            // Each boolean goes as one byte, 1 for true and 0 for false, and is read back as "not
            // zero".
            dest.writeByte(this.zoomable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.id);
            dest.writeByte(this.showIndex ? (byte) 1 : (byte) 0);
            dest.writeByte(this.downloadable ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel source) {
                return new ImageInfo(source);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };

        @Override public String toString() {
            // The text form is the JSON produced by JSONUtil for this object.
            return JSONUtil.toString(this);
        }

    }

}
