/*
 * Lists the entries of the Wallet passed in through newInstance, 20 records per request, with the
 * same paging scheme as the card list. The wallet's type picks which service getData calls, and
 * response() accepts a reply from either one. The first reply builds the adapter, and later
 * replies go to updateCards. The scroll listener advances START_RECORD and holds load_more_enable
 * false until the pending reply arrives. getData reads the wallet and its type directly, so both
 * must be present.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_My_Wallet_Card;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.Wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_My_Wallet extends Fragment implements View.OnClickListener, ApiExecutor.ListCallback {
    private Context context;
    private View rootView, footer_view;

    //CONTROLS
    private ListView listView;
    private ProgressBar progressBar, progress_bar_more;
    private TextView txt_error, txt_no_more_data;

    //ADAPTER
    private Adapter_My_Wallet_Card adapter;
    private Wallet wallet;
    /**
     * Offset sent as start_range: 0, then 20, 40 and so on as the user scrolls.
     */
    private int START_RECORD = 0;
    /**
     * Cleared while a request is pending, and after a no-data or failed reply.
     */
    private boolean load_more_enable = true;

    public static Fragment newInstance(Wallet wallet) {
        Bundle args = new Bundle();
        args.putParcelable("wallet", wallet);
        Fragment fragment = new Fragment_My_Wallet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.my_wallet));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cards, container, false);
            if (getArguments() != null) {
                wallet = getArguments().getParcelable("wallet");
            }
            idMapping();
            setClickListeners();
            getData();
        }
        // The wallet type's name replaces the generic "my wallet" title whenever the wallet is
        // present.
        if (wallet != null) {
            ((Home) context).setTitle(wallet.getWallet_type_name());
        }
        return rootView;
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        txt_error = rootView.findViewById(R.id.txt_error);
        listView = rootView.findViewById(R.id.listView);

        footer_view = getLayoutInflater().inflate(R.layout.fragment_cards, null, false);
        progress_bar_more = footer_view.findViewById(R.id.progressBar);
        txt_no_more_data = footer_view.findViewById(R.id.txt_error);
        txt_no_more_data.setCompoundDrawables(null, null, null, null);
        // Because the footer is counted, getCount()-1 is the footer's position in the scroll check
        // below.
        listView.addFooterView(footer_view);
    }

    private void setClickListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // With 40 loaded entries the count is 41, so reaching position 40 asks for the
                // page at offset 60 after the increment.
                if (load_more_enable && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    START_RECORD = START_RECORD + 20;
                    // Disabled first, so repeated scroll-state changes send only one request per
                    // page.
                    load_more_enable = false;
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void getData() {
        // Before the first page arrives, the full-screen spinner replaces the list. Afterwards,
        // only the footer spinner shows.
        if (adapter == null) {
            progressBar.setVisibility(View.VISIBLE);
            txt_error.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            progress_bar_more.setVisibility(View.VISIBLE);
            txt_no_more_data.setVisibility(View.GONE);
        }

        Map<String, String> map = new HashMap<>();
        map.put("start_range", String.valueOf(START_RECORD));
        map.put("limit", String.valueOf(20));
        map.put("user_id", String.valueOf(new User(context).getId()));
        map.put("wallet_type_id", String.valueOf(wallet.getWallet_id()));
        // The type comparison ignores case: "Permanent" calls getMyCard, and any other type calls
        // getMyWallet. A null type would throw here.
        new ApiExecutor().withContext(context).loadService(wallet.getType().equalsIgnoreCase("permanent") ? "https://backend.example/ws/getMyCard" : "https://backend.example/ws/getMyWallet").setBundle(map).setListTypeCallback(this).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public <T> void response(String serviceUrl, String status, List<T> list) {
        progressBar.setVisibility(View.GONE);
        progress_bar_more.setVisibility(View.GONE);
        // Both services are accepted because getData may have called either one, depending on the
        // wallet type.
        if (serviceUrl.equalsIgnoreCase("https://backend.example/ws/getMyWallet") || serviceUrl.equalsIgnoreCase("https://backend.example/ws/getMyCard")) {
            if (status.equalsIgnoreCase("SFD")) {
                load_more_enable = true;
                // Either service's list is cast to Card, so each must yield Card objects.
                setData((ArrayList<Card>) list);
            } else if (status.equalsIgnoreCase("NRF")) {
                load_more_enable = false;
                // With no adapter the first request was empty, so the full-screen message shows.
                // Otherwise the footer says that no more entries remain.
                if (adapter == null) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(context.getString(R.string.no_data_available));
                } else {
                    txt_no_more_data.setVisibility(View.VISIBLE);
                    txt_no_more_data.setText(R.string.no_more_cards_available);
                }
            } else {
                // A failed reply also stops scroll paging, and the user only gets a snackbar.
                load_more_enable = false;
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setData(ArrayList<Card> cards) {
        if (adapter == null) {
            // A first page of fewer than 20 entries turns paging off. For example, 12 entries mean
            // no second request is made.
            if (cards.size() < 20) {
                load_more_enable = false;
            }
            listView.setVisibility(View.VISIBLE);
            adapter = new Adapter_My_Wallet_Card(context, cards);
            listView.setAdapter(adapter);
        } else {
            // Later pages reuse the adapter instead of replacing it, so the list is not rebuilt.
            adapter.updateCards(cards);
        }
    }
}
