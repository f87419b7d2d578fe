/*
 * Shows wallets as single-choice rows and marks the row whose wallet_id matches the adapter's
 * selected wallet with an indicator icon. The selection lives in the selected field, is changed
 * through setSelected and is compared by id each time a row is bound.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretix.R;
import com.selretix.model.Wallet;

import java.util.ArrayList;

public class Adapter_Wallet extends BaseAdapter {
    private Context context;
    private ArrayList<Wallet> arrayList;
    /**
     * Must be set before the list is first drawn, since setDetails reads it for every row and a
     * null value would throw there.
     */
    private Wallet selected;

    public Adapter_Wallet(Context context, ArrayList<Wallet> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Wallet getItem(int position) {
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
            convertView = inflater.inflate(R.layout.custom_item_for_bottom_sheet_list_type_2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setDetails(holder, position);
        return convertView;
    }

    private void setDetails(ViewHolder holder, int position) {
        Wallet data = arrayList.get(position);
        holder.txt_name.setText(data.getWallet_type_name());

        // Matching is by wallet_id, not by object identity, so a separate Wallet instance with the
        // same id still marks the row. INVISIBLE, unlike GONE, keeps the indicator's space in the
        // layout.
        if (selected.getWallet_id() == data.getWallet_id()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Views Holder class
     */
    private static class ViewHolder {


        private TextView txt_name;
        private ImageView iv_selected;


        private ViewHolder(View view) {
            txt_name = view.findViewById(R.id.textViewName);
            iv_selected = view.findViewById(R.id.iv_selected);
        }
    }

    public Wallet getSelected() {
        return selected;
    }

    /**
     * Does not refresh the list itself; the caller must call notifyDataSetChanged for visible rows
     * to move the indicator.
     */
    public void setSelected(Wallet selected) {
        this.selected = selected;
    }
}
