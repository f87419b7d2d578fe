/*
 * Shows each Social entry as an icon loaded by Glide with the shared normal options. The whole row
 * becomes a tap target that hands the entry's URL to whichever app handles ACTION_VIEW.
 */
package com.selretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.helper.GlideUtil;
import com.selretix.model.Social;

import java.util.ArrayList;

/**
 * Social link icons; a tap opens the link with ACTION_VIEW.
 */
public class Adapter_Social extends BaseAdapter {
    /**
     * Used for Glide and for startActivity. startActivity is called without
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    private Context context;
    private ArrayList<Social> arrayList;

    public Adapter_Social(Context context, ArrayList<Social> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Social getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_social, parent, false);
        }
        ImageView iv_social = convertView.findViewById(R.id.iv_social);
        final Social data = arrayList.get(position);
        // Calling into() again on a recycled ImageView replaces its earlier Glide load, so a
        // reused row ends up showing only this entry's icon.
        Glide.with(context).load(data.getSocial_icon()).apply(GlideUtil.getNormalOption()).into(iv_social);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the tap do nothing instead of launching an intent with an
                // empty URI.
                if (!data.getLink().isEmpty()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink())));
                }
            }
        });
        return convertView;
    }
}
