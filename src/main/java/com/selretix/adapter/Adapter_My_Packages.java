/*
 * Binds package records to rows that show remaining and total card counts as text and as a donut
 * progress ring. A marker is shown on the package that the current user has active. Rows are
 * recycled through a ViewHolder kept in the row tag, and every bind rewrites all values. The class
 * is marked deprecated.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretix.R;
import com.selretix.helper.User;
import com.selretix.model.Packages;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

@Deprecated
public class Adapter_My_Packages extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the adapter reads it and never changes it.
     */
    private ArrayList<Packages> arrayList;

    public Adapter_My_Packages(Context context,
                               ArrayList<Packages> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView inflates a fresh row and tags it with its holder; otherwise the
        // tagged holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_my_package, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDetails(holder, position);
        return convertView;
    }

    private void setDetails(ViewHolder holder, int position) {
        final Packages data = arrayList.get(position);


        holder.txt_remaining_cards.setText(data.getRemaining_cards());
        // The total must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. For example, a total of "10" with 4 remaining fills four tenths
        // of the ring.
        holder.card_progress.setMax(Integer.parseInt(data.getTotal_cards()));
        holder.card_progress.setDonut_progress(data.getRemaining_cards());

        holder.txt_total_cards.setText(data.getTotal_cards());
        holder.txt_package_name.setText(data.getPackage_name());

        // The marker shows only when an active package exists and its package_id matches this
        // row's; a new User is built for each of the two reads.
        if (new User(context).getActivePackage() != null
                && new User(context).getActivePackage().getPackage_id() == data.getPackage_id())
            holder.txt_active.setVisibility(View.VISIBLE);
        else holder.txt_active.setVisibility(View.INVISIBLE);
    }

    private static class ViewHolder {
        private DonutProgress card_progress;
        private TextView txt_remaining_cards, txt_total_cards, txt_package_name, txt_active;
        private LinearLayout layout_parent;

        private ViewHolder(View v) {
            card_progress = v.findViewById(R.id.card_progress);
            txt_remaining_cards = v.findViewById(R.id.txt_remaining_cards);
            txt_total_cards = v.findViewById(R.id.txt_total_cards);
            txt_package_name = v.findViewById(R.id.txt_package_name);
            txt_active = v.findViewById(R.id.txt_active);
            layout_parent = v.findViewById(R.id.layout_parent);
        }
    }
}
