/*
 * Pages through a wallet folder's cards into a ListView. getData asks for 20 rows starting at
 * START_RECORD. response() routes the reply by service URL and status, and setData either creates
 * the adapter on the first page or appends later pages. Scrolling to the footer advances
 * START_RECORD by 20 and requests again, while load_more_enable blocks another request until a
 * reply arrives. Whether the adapter is null tells each method if it is handling the first page or
 * a later one.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_Share_Card;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.Wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of one folder's cards to share (saved plus own cards, getWalletanduploadedcard), 20
 * per request. Same paging as Fragment_My_Wallet.
 */
public class Fragment_Share_Cards extends Fragment implements ApiExecutor.ListCallback {
    private Context context;
    /**
     * footer_view holds the spinner and the end-of-list text shown under the rows while paging.
     */
    private View rootView, footer_view;

    //CONTROLS
    private ListView listView;
    private ProgressBar progressBar, progress_bar_more;
    private TextView txt_error, txt_no_more_data;

    //ADAPTER
    private Adapter_Share_Card adapter;
    private Wallet wallet;
    /**
     * The offset of the next page: 0, then 20, 40 and so on.
     */
    private int START_RECORD = 0;
    /**
     * Cleared while a page is in flight and after a non-success reply, so scrolling starts no
     * duplicate or useless request.
     */
    private boolean load_more_enable = true;

    public static Fragment newInstance(Wallet wallet) {
        Bundle args = new Bundle();
        args.putParcelable("wallet", wallet);
        Fragment fragment = new Fragment_Share_Cards();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.share_card));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cards, container, false);
            // wallet is required, because getData reads its id unconditionally.
            if (getArguments() != null) {
                wallet = getArguments().getParcelable("wallet");
            }
            idMapping();
            setClickListeners();
            // Data loads only on first inflation. Returning from the back stack keeps the loaded
            // rows and the offset.
            getData();
        }
        // Runs on every onCreateView, so the folder name replaces the generic share title set
        // above.
        if (wallet != null) {
            ((Home) context).setTitle(wallet.getWallet_type_name());
        }
        return rootView;
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        txt_error = rootView.findViewById(R.id.txt_error);
        listView = rootView.findViewById(R.id.listView);

        // Reuses the error layout as the footer, with its icon removed so only the text shows.
        footer_view = getLayoutInflater().inflate(R.layout.layout_error, null, false);
        progress_bar_more = footer_view.findViewById(R.id.progressBar);
        txt_no_more_data = footer_view.findViewById(R.id.txt_error);
        txt_no_more_data.setCompoundDrawables(null, null, null, null);
        listView.addFooterView(footer_view);
    }

    private void setClickListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // getCount includes the footer, so this fires when the footer is the last visible
                // row. Example: with 20 cards loaded the count is 21, and the check needs last
                // visible position 20.
                if (load_more_enable && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    START_RECORD = START_RECORD + 20;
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
        // No adapter yet means the first page, so the full-screen spinner replaces the list. Later
        // pages show the footer spinner instead.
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
        // The reply comes back through response() carrying this same service URL.
        new ApiExecutor().withContext(context).loadService("https://backend.example/ws/getWalletanduploadedcard").setBundle(map).setListTypeCallback(this).execute();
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
    public <T> void response(String serviceUrl, String status, List<T> list) {
        // The reply may arrive after the fragment has left its activity, and touching views or
        // resources then would fail.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        progress_bar_more.setVisibility(View.GONE);
        if (serviceUrl.equalsIgnoreCase("https://backend.example/ws/getWalletanduploadedcard")) {
            // SFD carries rows, and NRF means there are none at this offset. Any other status is
            // treated as a connection failure and stops paging.
            if (status.equalsIgnoreCase("SFD")) {
                load_more_enable = true;
                setData((ArrayList<Card>) list);
            } else if (status.equalsIgnoreCase("NRF")) {
                load_more_enable = false;
                // With no adapter, NRF means the folder is empty. With an adapter, it means the
                // end of the list.
                if (adapter == null) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(context.getString(R.string.no_data_available));
                } else {
                    txt_no_more_data.setVisibility(View.VISIBLE);
                    txt_no_more_data.setText(R.string.no_more_cards_available);
                }
            } else {
                load_more_enable = false;
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setData(ArrayList<Card> cards) {
        if (adapter == null) {
            // A first page shorter than 20 already holds everything, so paging is switched off.
            // Example: with 7 cards, no further request is made.
            if (cards.size() < 20) {
                load_more_enable = false;
            }
            listView.setVisibility(View.VISIBLE);
            adapter = new Adapter_Share_Card(context, cards);
            listView.setAdapter(adapter);
        } else {
            // Later pages are appended through the adapter. Only an NRF or failure reply switches
            // paging off after that.
            adapter.updateCards(cards);
        }
    }
}
