/*
 * Binds the drawer's DrawerItem list to rows of custom_item_for_drawer, one label per row. Each
 * row shows its item's own name, except the row whose item id is 8, which is labelled from the
 * stored user each time it is bound.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretix.R;
import com.selretix.helper.User;
import com.selretix.model.DrawerItem;

import java.util.ArrayList;

/**
 * Side drawer rows. Row id 8 reads Sign in or Logout from the stored user on every bind, so
 * Home.notifiedDrawer() shows a sign-in state change.
 */
public class Adapter_Drawer extends BaseAdapter {
    private Context context;
    /**
     * Position indexes this list directly in getItem and getView, so the row order is the list
     * order.
     */
    private ArrayList<DrawerItem> arrayList;

    public Adapter_Drawer(Context context, ArrayList<DrawerItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout. Only the text is set below, and both branches
        // set it, so no stale label survives reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_drawer, parent, false);
        }
        TextView txt_name = convertView.findViewById(R.id.txt_name);
        DrawerItem item = arrayList.get(position);
        if (item.getId() == 8) {
            // A stored user id of 0 means no one is signed in. Id 0 shows Sign in, and any other
            // id shows Logout.
            txt_name.setText(new User(context).getId() != 0 ? context.getString(R.string.logout) : context.getString(R.string.sign_in));
        } else {
            txt_name.setText(item.getName());
        }
        return convertView;
    }
}
