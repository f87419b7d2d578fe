/*
 * Specialises BottomSheetList for Country rows: the base class loads the list from serviceUrl,
 * builds the row adapter once through createAdapter and marks the pick through setAdapterSelected.
 */
package com.selretix.helper;

import android.content.Context;
import android.widget.BaseAdapter;

import com.selretix.adapter.Adapter_Country;
import com.selretix.model.Country;

import java.util.ArrayList;

/**
 * Bottom sheet for picking one country, over getCountryList.
 */
public class BottomSheetCountry extends BottomSheetList<Country> {
    private Adapter_Country adapter;

    @Override
    protected String serviceUrl() {
        return "https://backend.example/ws/getCountryList";
    }

    @Override
    protected BaseAdapter createAdapter(Context context, ArrayList<Country> list) {
        adapter = new Adapter_Country(context, list);
        return adapter;
    }

    @Override
    protected void setAdapterSelected(Country item) {
        // Depends on createAdapter having run first; the base class's setData always builds the
        // adapter before calling this.
        adapter.setSelected(item);
    }
}
