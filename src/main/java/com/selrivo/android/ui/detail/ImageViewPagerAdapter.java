/*
 * Pages through a list of drawable resource ids in a ViewPager, inflating one pageview_layout per
 * position. instantiateItem adds the page to the container and returns that same View as the key.
 * That is why isViewFromObject compares by identity and destroyItem can cast the key back to a
 * View to remove it.
 */
package com.selrivo.android.ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.selrivo.android.R;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Integer> imageList;

    public ImageViewPagerAdapter(Context context, List<Integer> images) {
        mContext = context;
        imageList = images;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pageview_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The list must hold drawable resource ids; position runs from 0 to getCount() - 1.
        imageView.setImageResource(imageList.get(position));
        collection.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
