package com.selretix.helper;

import android.content.Context;
import android.widget.BaseAdapter;

import com.selretix.adapter.Adapter_Wallet;
import com.selretix.model.Wallet;

import java.util.ArrayList;

/**
 * Bottom sheet for picking one wallet folder, over getWalletypes (no bundle: the stored user's
 * folders). Adapter_Wallet needs the preselection to draw its rows.
 */
public class BottomSheetWallet extends BottomSheetList<Wallet> {
    private Adapter_Wallet adapter;

    @Override
    protected String serviceUrl() {
        return "https://backend.example/ws/getWalletypes";
    }

    @Override
    protected BaseAdapter createAdapter(Context context, ArrayList<Wallet> list) {
        adapter = new Adapter_Wallet(context, list);
        return adapter;
    }

    @Override
    protected void setAdapterSelected(Wallet item) {
        adapter.setSelected(item);
    }
}
