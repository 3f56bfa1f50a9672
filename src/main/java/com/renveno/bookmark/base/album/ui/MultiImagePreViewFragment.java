/*
 * Shows a swipeable full-screen preview of album images and lets the user mark or unmark the one
 * on screen. The host activity must implement MulCallback; it is told about closing, selecting and
 * unselecting. setData fills the preview list and the list of selected paths, jumps to the chosen
 * image and syncs the select button and counter. Page changes and button taps then keep the two
 * lists, the button state and the counter label in step.
 */
package com.renveno.bookmark.base.album.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renveno.bookmark.R;
import com.renveno.bookmark.base.album.MulUIToast;
import com.renveno.bookmark.base.album.adapter.GlideEasyAdapter;
import com.renveno.bookmark.base.album.adapter.GlideEasyPagerAdapter;
import com.renveno.bookmark.base.album.bean.Image;
import com.renveno.bookmark.base.album.utils.MulCallback;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImagePreViewFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";

    private ImageButton photo_select_imgbtn;
    private ImageButton close_imgbtn;
    private TextView photo_per_tv;
    private ViewPager viewpager;

    /**
     * Images shown in the pager, in page order.
     */
    private List<Image> preImageList;
    /**
     * Paths of the currently selected images; select state is tested by path membership, not by
     * Image identity.
     */
    private List<String> resultList;

    private MulCallback mCallback;
    private GlideEasyPagerAdapter adapter;

    private Image selectImage;

    /**
     * Needs the view to exist, since it dereferences viewpager and the buttons, and showList must
     * hold at least one image because index 0 is read.
     */
    public void setData(List<Image> showList, ArrayList<String> result, Image selectImage) {
        if (preImageList == null) {
            preImageList = new ArrayList<>();
        }
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        // The lists are cleared and refilled in place rather than replaced, so the list handed to
        // the adapter in onViewCreated keeps its identity.
        preImageList.clear();
        resultList.clear();
        preImageList.addAll(showList);
        resultList.addAll(result);
        this.selectImage = selectImage;

        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        int index=0;

        if(selectImage!=null){
            // The last matching path wins: for paths [a, b, a] with a selected, index ends as 2.
            for (int i=0;i<preImageList.size();i++){
                Image image = preImageList.get(i);
                if(TextUtils.equals(selectImage.path,image.path)){
                    index = i;
                }
            }
        }
        viewpager.setCurrentItem(index);

        photo_select_imgbtn.setSelected(resultList.contains(preImageList.get(index).path));
        // For index 2 of 10 images the label reads "3/10".
        photo_per_tv.setText((index+1)+"/"+preImageList.size());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrows a failed cast with a message saying the host activity must implement the
            // callback interface.
            mCallback = (MulCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preview_fragment, container, false);
        photo_select_imgbtn = root.findViewById(R.id.photo_select_imgbtn);
        close_imgbtn = root.findViewById(R.id.close_imgbtn);
        photo_per_tv = root.findViewById(R.id.photo_per_tv);
        viewpager = root.findViewById(R.id.viewpager);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photo_select_imgbtn.setOnClickListener(this);
        close_imgbtn.setOnClickListener(this);

        // These fresh lists replace any set earlier; the adapter below is built on this
        // preImageList, which setData then refills.
        preImageList = new ArrayList<>();
        resultList = new ArrayList<>();

        viewpager.setAdapter(adapter = new GlideEasyPagerAdapter<Image>(new GlideEasyAdapter<Image>(preImageList) {
            @Override
            public View createNewView(int position, ViewGroup parent, GenericViewHolder holder) {
                return new PhotoView(getActivity());
            }

            @Override
            public void applyData(Image item, int position, GenericViewHolder holder) {
                PhotoView photoView = (PhotoView) holder.getRootView();
                try {

                    // Loads the file at item.path fitted to the view; the same drawable serves as
                    // placeholder and error image.
                    Glide.with(getActivity()).load(new File(item.path)).apply(RequestOptions.fitCenterTransform().placeholder(R.drawable.default_error).error(R.drawable.default_error)).into(photoView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        viewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_imgbtn) {
            if (mCallback != null) {
                mCallback.onClosePreView();
            }
        } else if (v.getId() == R.id.photo_select_imgbtn) {
            selectCurr();
        }
    }

    public void selectCurr() {

        if (viewpager == null || resultList == null || preImageList == null) {
            return;
        }

        Image current = preImageList.get(viewpager.getCurrentItem());

        // The button is flipped before the limit check, so the limit branch must flip it back.
        boolean selected = photo_select_imgbtn.isSelected();
        photo_select_imgbtn.setSelected(!selected);

        if (current == null) {
            return;
        }


        if (selected) {
            // remove state already selected state, delete from result list
            resultList.remove(current.path);
            if (mCallback != null) {
                mCallback.onImageUnselected(current.path);
            }
        } else {
            // check if select achieve max count
            if (selectImageCount() == resultList.size()) {
                photo_select_imgbtn.setSelected(selected);
                MulUIToast.toast(getActivity(), R.string.msg_amount_limit);
                return;
            }
            resultList.add(current.path);
            if (mCallback != null) {
                mCallback.onImageSelected(current.path);
            }
        }

    }

    /**
     * Return the selected image number
     */
    private int selectImageCount() {
        // Without arguments the limit is 9; with arguments lacking the key, Bundle.getInt yields
        // 0.
        return getArguments() == null
                ? 9
                : getArguments().getInt(EXTRA_SELECT_COUNT);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPageSelected(int position) {
        // Recomputes the button state from resultList for each new page, so the state follows the
        // image rather than the page slot.
        photo_select_imgbtn.setSelected(resultList.contains(preImageList.get(position).path));
        photo_per_tv.setText((position+1)+"/"+preImageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
