/*
 * Pager adapter that serves a replaceable list of fragment pages with their titles and tracks the
 * page currently in front. Replacing the list shifts item ids, so the pager builds fresh pages
 * instead of reusing old ones.
 */
package com.renveno.bookmark.ui.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renveno.bookmark.tabbar.CustomSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class ArticleClassifyAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private Fragment mCurFragment;
    private long mIdBase;

    public ArticleClassifyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The page tag holds this id. The first list's pages keep their positions as ids, so restored
        // pages are found again; a later, different list's pages get new ids, so the old pages are
        // not reused.
        return mIdBase + position;
    }

    @Override
    public int getCount() {
        // The count follows the titles, so the title and fragment lists must be the same length
        // for getItem to stay in range.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position % mTitles.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged makes the pager drop and
        // re-add all pages.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Pages are cast to CustomSupportFragment, which is why setFragmentsAndTitles takes only
        // that type.
        mCurFragment = (CustomSupportFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurFragment() {
        return mCurFragment;
    }

    public void setFragmentsAndTitles(@NonNull List<CustomSupportFragment> fragmentList, @NonNull List<String> titleList) {
        // Lists are compared element by element. For example, replacing three pages with a
        // different list moves mIdBase from 0 to 3, giving ids 3, 4, 5 and so on.
        if (!mFragments.equals(fragmentList)) mIdBase += mFragments.size();
        mFragments.clear();
        mTitles.clear();
        mFragments.addAll(fragmentList);
        mTitles.addAll(titleList);
        notifyDataSetChanged();
    }

}
