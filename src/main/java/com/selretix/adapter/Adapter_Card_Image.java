/*
 * Pages through a list of image URLs in a ViewPager, one zoomable TouchImageView per page. It
 * follows the same add-and-remove pattern as the banner pager: each inflated page is added to the
 * container and also returned as the pager's key object, and isViewFromObject compares the two by
 * identity.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.helper.GlideUtil;
import com.selretix.views.TouchImageView;

import java.util.ArrayList;

public class Adapter_Card_Image extends PagerAdapter {

    private Context context;
    private ArrayList<String> arrayList;

    public Adapter_Card_Image(Context context, ArrayList<String> arrayList) {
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
        // Pages must have a RelativeLayout root, as this cast assumes.
        container.removeView((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the banner page layout but shows its imageViewTouch view, so that id must exist
        // in the layout or the next calls throw NullPointerException.
        View view = inflater.inflate(R.layout.custom_item_for_banner, container, false);

        String string = arrayList.get(position);
        TouchImageView imageView = view.findViewById(R.id.imageViewTouch);
        imageView.setVisibility(View.VISIBLE);

        // An empty URL shows only the placeholder; a null entry would throw here.
        if (!string.isEmpty()) {
            Glide.with(context)
                    .load(string)
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(imageView);
        } else {
            Glide.with(context).load(R.drawable.image_holder).into(imageView);
        }

        container.addView(view);
        return view;
    }
}
