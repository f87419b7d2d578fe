/*
 * Lists countries with their dialling codes for a bottom sheet and marks the one whose id matches
 * selected. While binding, it also records selected_position, the row index at which the selected
 * country was last drawn. Callers can read that index back through getSelected_position.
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
import com.selretix.model.Country;

import java.util.ArrayList;

public class Adapter_Country extends BaseAdapter {

    private Context context;
    private ArrayList<Country> arrayList;
    private Country selected;
    /**
     * Changed only as a side effect of binding, so it holds 0 or an older index until the selected
     * country's row has been drawn, even after setSelected.
     */
    private int selected_position = 0;

    public Adapter_Country(Context context, ArrayList<Country> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Country getItem(int position) {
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
        Country object = arrayList.get(position);
        // Example: a country with code 91 renders as its name followed by " (+91)"; the plus sign
        // is added here, so the stored code is shown without its own prefix.
        holder.txt_name.setText(String.format("%s (+%s)", object.getCountry_name(), object.getCountry_code()));

        if (selected != null && selected.getCountry_id() == object.getCountry_id()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
            // If two entries share the selected id, whichever row is bound last decides the
            // recorded position.
            selected_position = position;
        } else {
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }
    }

    public Country getSelected() {
        return selected;
    }

    /**
     * Only stores the value; the icons and selected_position change on the next bind.
     */
    public void setSelected(Country selected) {
        this.selected = selected;
    }

    public int getSelected_position() {
        return selected_position;
    }

    public void setSelected_position(int selected_position) {
        this.selected_position = selected_position;
    }

    private static class ViewHolder {

        private TextView txt_name;
        private ImageView iv_selected;

        private ViewHolder(View v) {
            txt_name = v.findViewById(R.id.textViewName);
            iv_selected = v.findViewById(R.id.iv_selected);
        }
    }
}
