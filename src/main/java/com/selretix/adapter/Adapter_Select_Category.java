/*
 * Lists categories in a bottom-sheet style list and ticks the one whose category_id matches the
 * category passed to setSelected. Binding that row also records its position in selected_position,
 * which getSelected_position reports. Rows are recycled through a tagged ViewHolder, and every
 * bind resets the tick.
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
import com.selretix.model.Category;

import java.util.ArrayList;

public class Adapter_Select_Category extends BaseAdapter {

    private Context context;
    private Category selected;
    /**
     * Held by reference, not copied.
     */
    private ArrayList<Category> arrayList;
    /**
     * Starts at 0 and changes only when the matching row is bound. Until that row is shown, or
     * when no category matches, it reports 0 or the last matched position.
     */
    private int selected_position = 0;

    public Adapter_Select_Category(Context context, ArrayList<Category> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Category getItem(int position) {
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
        final Category data = arrayList.get(position);

        holder.txt_name.setText(data.getCategory_name());

        // A null selection hides every tick. Example: a selected id of 7 at position 3 shows the
        // tick on row 3 and sets selected_position to 3.
        if (selected != null && selected.getCategory_id() == data.getCategory_id()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
            selected_position = position;
        }
        else holder.iv_selected.setVisibility(View.INVISIBLE);
    }

    private static class ViewHolder {

        private TextView txt_name;
        private ImageView iv_selected;

        private ViewHolder(View v) {
            txt_name = v.findViewById(R.id.textViewName);
            iv_selected = v.findViewById(R.id.iv_selected);
        }
    }

    public Category getSelected() {
        return selected;
    }

    /**
     * Does not refresh the list, so the tick moves only on the next bind, such as after the caller
     * calls notifyDataSetChanged.
     */
    public void setSelected(Category selected) {
        this.selected = selected;
    }

    public int getSelected_position() {
        return selected_position;
    }
}
