/*
 * Binds Packages to rows showing name, description, price and card credit, and routes each Buy tap
 * back to the Fragment_Voucher that built the adapter. A ViewHolder kept in the row's tag saves
 * repeated view lookups when the ListView recycles rows. Every text, visibility and listener is
 * set on each bind, so a reused row carries nothing over from its earlier package.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selretix.R;
import com.selretix.fragment.Fragment_Voucher;
import com.selretix.model.Packages;

import java.util.ArrayList;

/**
 * Packages on sale. Buy hands the package to the fragment's in-app purchase; packages without a
 * store id (the free one) have no Buy button.
 */
public class Adapter_Packages extends BaseAdapter {
    private Context context;
    private ArrayList<Packages> arrayList;
    /**
     * Receives purchasePackage calls, and the adapter starts no purchase itself.
     */
    private Fragment_Voucher fragment;

    public Adapter_Packages(Context context, ArrayList<Packages> arrayList, Fragment_Voucher fragment) {
        this.context = context;
        this.arrayList = arrayList;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Packages getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_package, parent, false);
            holder = new ViewHolder(convertView);
            // The tag keeps the holder with the recycled view, so the else branch gets it back
            // without calling findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Packages data = arrayList.get(position);
        holder.txt_package_name.setText(data.getPackage_name());
        holder.txt_description.setText(data.getDescription());
        // A null currency becomes an empty string. A price of 4.99 with no currency therefore
        // shows as " 4.99" rather than "null 4.99".
        holder.txt_price.setText(String.format("%s %s", data.getCurrency() == null ? "" : data.getCurrency(), data.getPrice()));
        holder.txt_cards.setText(String.format("%s %s", data.getCredit(), context.getString(R.string.cards)));
        // Both branches set visibility because a recycled row may have hidden the button for an
        // earlier package that had no store id.
        if (data.getSku() == null || data.getSku().isEmpty()) {
            holder.btn_buy.setVisibility(View.GONE);
        } else {
            holder.btn_buy.setVisibility(View.VISIBLE);
        }
        // The listener captures this bind's package and replaces the one left by the row's
        // previous use.
        holder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.purchasePackage(data);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView txt_package_name, txt_description, txt_price, txt_cards;
        private Button btn_buy;

        private ViewHolder(View view) {
            txt_package_name = view.findViewById(R.id.txt_package_name);
            txt_description = view.findViewById(R.id.txt_description);
            txt_price = view.findViewById(R.id.txt_price);
            txt_cards = view.findViewById(R.id.txt_cards);
            btn_buy = view.findViewById(R.id.btn_buy);
        }
    }
}
