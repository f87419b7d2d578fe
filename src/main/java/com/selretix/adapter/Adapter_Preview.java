/*
 * Pages through preview images in a ViewPager, inflating one page per position and adding it to
 * the container. Each page view is its own key: instantiateItem returns the view, isViewFromObject
 * checks identity and destroyItem removes the view again. That removal requires the page layout's
 * root to be a RelativeLayout.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selretix.R;
import com.selretix.model.Preview;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Adapter_Preview extends PagerAdapter {

    private Context context;
    private ArrayList<Preview> arrayList;

    public Adapter_Preview(Context context, ArrayList<Preview> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot false leaves the attaching to the explicit addView below, so it happens
        // exactly once.
        View view = inflater.inflate(R.layout.custom_item_for_preview, container, false);
        final Preview data = arrayList.get(position);

        RoundedImageView imageView = view.findViewById(R.id.imageView);
        // The value from getImage is used as a drawable resource id.
        imageView.setImageResource(data.getImage());

        container.addView(view);
        return view;
    }
}
