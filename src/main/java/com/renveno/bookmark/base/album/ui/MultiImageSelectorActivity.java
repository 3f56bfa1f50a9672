/*
 * Lists MediaStore images newest first, with a null entry at the front standing for the camera
 * tile, in a grid whose cells read resultList to show their checks. Taps, the preview fragment and
 * the camera fragment change resultList through the MulCallback methods, each of which either
 * calls refresh to redraw the done button and grid or ends with finishWithResult. The preview
 * fragment is added into preview_container on demand and removed on close or back, so a non-null
 * preview field means it is showing. RESULT_OK is set only in finishWithResult, with the path list
 * under MultiImageSelector.EXTRA_RESULT.
 */
package com.renveno.bookmark.base.album.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.MulUIToast;
import com.renveno.bookmark.base.album.MultiImagePicker;
import com.renveno.bookmark.base.album.MultiImageSelector;
import com.renveno.bookmark.base.album.adapter.GlideEasyAdapter;
import com.renveno.bookmark.base.album.bean.Image;
import com.renveno.bookmark.base.album.utils.MulCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images on the device (MediaStore), in a grid. Single mode returns the tapped image; multi
 * mode toggles images up to max_select_count, previews them (long press, or the preview button) and
 * returns them with the done button. A camera tile comes first when show_camera is set. The paths
 * go back as select_result.
 */
public class MultiImageSelectorActivity extends AppCompatActivity implements MulCallback, MultiImagePicker.Callback {

    /**
     * Selected paths in the order chosen; this list is also handed to the preview fragment through
     * setData.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    /**
     * A null element marks the camera tile; it is added only once, at index 0, before the
     * MediaStore images.
     */
    private final List<Image> images = new ArrayList<>();
    private int maxCount;
    private boolean multi;
    private GlideEasyAdapter<Image> adapter;
    private TextView commit;
    private MultiImagePreViewFragment preview;
    private MultiImageCameraFragment camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_selector_activity);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max_select_count", 9);
        // select_count_mode 1 means multi; any other value means single. With no extras the screen
        // is multi with up to 9 images.
        multi = intent.getIntExtra("select_count_mode", 1) == 1;
        if (intent.getStringArrayListExtra("default_list") != null) {
            // Preselected paths count toward maxCount and show as checked from the first bind.
            resultList.addAll(intent.getStringArrayListExtra("default_list"));
        }
        if (intent.getBooleanExtra("show_camera", true)) {
            images.add(null);
        }
        images.addAll(loadImages());
        camera = MultiImageSelector.getMultiImageCameraFragment(this);

        commit = findViewById(R.id.selector_commit);
        commit.setVisibility(multi ? View.VISIBLE : View.GONE);
        findViewById(R.id.selector_preview).setVisibility(multi ? View.VISIBLE : View.GONE);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.selector_back) {
                    finish();
                } else if (v.getId() == R.id.selector_commit) {
                    finishWithResult();
                } else if (!resultList.isEmpty()) {
                    List<Image> selected = new ArrayList<>();
                    for (String path : resultList) {
                        selected.add(new Image(path, new File(path).getName(), 0));
                    }
                    onOpenPreView(selected, selected.get(0));
                }
            }
        };
        findViewById(R.id.selector_back).setOnClickListener(clicks);
        commit.setOnClickListener(clicks);
        findViewById(R.id.selector_preview).setOnClickListener(clicks);

        GridView grid = findViewById(R.id.selector_grid);
        grid.setAdapter(adapter = new GlideEasyAdapter<Image>(images) {
            @Override
            public View createNewView(int position, ViewGroup parent, GenericViewHolder holder) {
                return createViewFromXml(R.layout.multi_image_item, parent);
            }

            @Override
            public void applyData(Image image, int position, GenericViewHolder holder) {
                ImageView view = holder.getChildImageView(R.id.item_image);
                // The camera tile shows only item_camera; the check mark appears only on image
                // cells in multi mode.
                holder.getChildView(R.id.item_camera).setVisibility(image == null ? View.VISIBLE : View.GONE);
                holder.getChildView(R.id.item_check).setVisibility(multi && image != null ? View.VISIBLE : View.GONE);
                if (image == null) {
                    // Clearing the view drops any earlier load into this recycled cell, so the
                    // camera tile shows no leftover thumbnail.
                    Glide.with(MultiImageSelectorActivity.this).clear(view);
                    return;
                }
                // The check state is read from resultList on each bind, so the
                // notifyDataSetChanged in refresh is what updates the marks.
                holder.getChildView(R.id.item_check).setSelected(resultList.contains(image.path));
                Glide.with(MultiImageSelectorActivity.this).load(new File(image.path))
                        .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.default_error).error(R.drawable.default_error))
                        .into(view);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = adapter.getItem(position);
                // Unselecting is tested before the limit, so a full selection can still drop
                // images while new ones are refused with a toast.
                if (image == null) {
                    camera.openCamera(MultiImageSelectorActivity.this);
                } else if (!multi) {
                    onSingleImageSelected(image.path);
                } else if (resultList.contains(image.path)) {
                    onImageUnselected(image.path);
                } else if (resultList.size() >= maxCount) {
                    MulUIToast.toast(MultiImageSelectorActivity.this, R.string.msg_amount_limit);
                } else {
                    onImageSelected(image.path);
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = adapter.getItem(position);
                if (!multi || image == null) {
                    return false;
                }
                // Previews every device image but the camera tile: with show_camera the null sits
                // at 0 and the sublist starts at 1; without it indexOf returns -1 and the sublist
                // starts at 0.
                onOpenPreView(images.subList(images.indexOf(null) + 1, images.size()), image);
                return true;
            }
        });
        refresh();
    }

    private List<Image> loadImages() {
        List<Image> list = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 path, 1 display name, 2 date
        // added.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path or whose file no longer exists are skipped, so the grid lists
                // only files present on disk.
                if (path != null && new File(path).exists()) {
                    list.add(new Image(path, cursor.getString(1), cursor.getLong(2)));
                }
            }
        } catch (Exception e) {
            // A failing query leaves the grid with the rows read before the failure, possibly
            // none.
            e.printStackTrace();
        }
        return list;
    }

    private void refresh() {
        commit.setText(getString(R.string.mis_done_count, resultList.size(), maxCount));
        // The done button stays disabled until at least one image is selected.
        commit.setEnabled(!resultList.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, resultList));
        finish();
    }

    @Override
    public void onSingleImageSelected(String path) {
        // Single mode replaces any preselected paths, so exactly one path is returned.
        resultList.clear();
        resultList.add(path);
        finishWithResult();
    }

    @Override
    public void onImageSelected(String path) {
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        refresh();
    }

    @Override
    public void onImageUnselected(String path) {
        resultList.remove(path);
        refresh();
    }

    @Override
    public void onCameraShot(File imageFile) {
        // In multi mode the shot is appended to the existing selection; in both modes the activity
        // finishes at once.
        if (!multi) {
            resultList.clear();
        }
        resultList.add(imageFile.getAbsolutePath());
        finishWithResult();
    }

    @Override
    public void onPickSuccess(@NonNull ArrayList<String> files) {
        // The first picked path is handled like a camera shot.
        onCameraShot(new File(files.get(0)));
    }

    @Override
    public void onOpenPreView(List<Image> preImageList, Image selectImage) {
        findViewById(R.id.preview_container).setVisibility(View.VISIBLE);
        // The fragment is built once per opening; commitNow attaches it before setData runs on it.
        if (preview == null) {
            preview = new MultiImagePreViewFragment();
            Bundle args = new Bundle();
            args.putInt(MultiImagePreViewFragment.EXTRA_SELECT_COUNT, maxCount);
            preview.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.preview_container, preview).commitNow();
        }
        // Called on every open, so a reused fragment switches to the new list and starting image.
        preview.setData(preImageList, resultList, selectImage);
    }

    @Override
    public void onClosePreView() {
        if (preview != null) {
            getSupportFragmentManager().beginTransaction().remove(preview).commitNow();
            // Nulled so onBackPressed sees the preview as closed and the next open builds a fresh
            // fragment.
            preview = null;
        }
        findViewById(R.id.preview_container).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preview first and only leaves the screen when none is showing.
        if (preview != null) {
            onClosePreView();
        } else {
            super.onBackPressed();
        }
    }
}
