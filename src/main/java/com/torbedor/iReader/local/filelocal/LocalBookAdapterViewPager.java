/*
 * Serves a fixed list of prebuilt page views to a ViewPager: instantiateItem adds the view for a
 * position to the container and returns that view as its key, isViewFromObject compares by
 * identity, and destroyItem removes the view again. Titles come from string resources for the
 * first two positions.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

public class LocalBookAdapterViewPager extends PagerAdapter {
    private List<View> views;

    public LocalBookAdapterViewPager(List<View> viewlist) {
        super();
        views = viewlist;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default result, so pages already shown are not recreated after
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result;
        switch (position) {
            case 0:
                result = APP.getString(R.string.pC);
                break;
            case 1:
                result = APP.getString(R.string.pB);
                break;
            default:
                // Positions past the first two get an empty title.
                result = "";
        }
        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
