/*
 * Lists cities for a bottom sheet and puts a check icon on the one held in selected. The adapter
 * never changes the selection itself; callers set it with setSelected. Matching is by city id
 * rather than object identity, and a new selection only appears once the rows are drawn again.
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
import com.selretix.model.City;

import java.util.ArrayList;

public class Adapter_City extends BaseAdapter {

    private Context context;
    private ArrayList<City> arrayList;
    private City selected;

    public Adapter_City(Context context, ArrayList<City> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public City getItem(int position) {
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
        City object = arrayList.get(position);
        holder.txt_name.setText(object.getCity_name());

        // Comparing ids lets a City built from a separate response still match; with nothing
        // selected, no row shows the icon.
        if (selected != null && selected.getCity_id() == object.getCity_id()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            // Also clears the icon on a recycled row that was checked for an earlier city, and
            // INVISIBLE keeps the row's layout the same either way.
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }
    }

    public City getSelected() {
        return selected;
    }

    /**
     * Only stores the choice; it does not call notifyDataSetChanged, so visible rows keep their
     * icons until rebound.
     */
    public void setSelected(City selected) {
        this.selected = selected;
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
