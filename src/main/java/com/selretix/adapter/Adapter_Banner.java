/*
 * Supplies one page per Banner to a ViewPager. instantiateItem inflates a page, shows the banner
 * image through Glide with a landscape placeholder, and attaches the page to the container.
 * destroyItem detaches the page again. The returned page view also serves as the pager's key
 * object, so isViewFromObject is a plain identity check.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.helper.GlideUtil;
import com.selretix.model.Banner;

import java.util.ArrayList;

public class Adapter_Banner extends PagerAdapter {

    private Context context;
    private ArrayList<Banner> arrayList;

    public Adapter_Banner(Context context, ArrayList<Banner> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the banner page layout has a RelativeLayout root; any other root type
        // throws ClassCastException when a page is destroyed.
        container.removeView((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_item_for_banner, container, false);
        Banner object = arrayList.get(position);

        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setVisibility(View.VISIBLE);

        // An empty image string loads only the placeholder; getImage must not return null, or
        // isEmpty throws here.
        if (!object.getImage().isEmpty()) {
            Glide.with(context)
                    .load(arrayList.get(position).getImage())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape))
                    .into(imageView);
        } else {
            Glide.with(context).load(R.drawable.image_holder_landscape).into(imageView);
        }

        container.addView(view);
        return view;
    }
}
