/*
 * Lists the user's cards for the Wallet passed in through newInstance, fetching 20 records per
 * request. getData sends the offset, the limit, the user id and the wallet's id, and response()
 * handles the reply. When no adapter exists yet, the reply builds the first page; otherwise it is
 * passed to updateCards. A scroll listener asks for the next page when the list reaches its end.
 * START_RECORD, load_more_enable and adapter are the shared state that keeps one page request in
 * flight at a time. getData reads the wallet directly, so a wallet argument is required.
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
import com.selretix.adapter.Adapter_My_Card;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.Wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_My_Cards extends Fragment implements View.OnClickListener, ApiExecutor.ListCallback {
    private Context context;
    /**
     * footer_view is a second inflation of the same layout, added below the list. Its progress bar
     * and error text serve as the load-more spinner and the end-of-list message.
     */
    private View rootView, footer_view;

    //CONTROLS
    private ListView listView;
    private ProgressBar progressBar, progress_bar_more;
    private TextView txt_error, txt_no_more_data;

    //ADAPTER
    private Adapter_My_Card adapter;
    private Wallet wallet;
    /**
     * Offset of the next page: 0 for the first request, then 20, 40 and so on.
     */
    private int START_RECORD = 0;
    /**
     * Stays false while a page request is pending, and after a reply that ends paging.
     */
    private boolean load_more_enable = true;

    /**
     * Stores the wallet as a Parcelable argument, so it is restored together with the fragment.
     */
    public static Fragment newInstance(Wallet wallet) {
        Bundle args = new Bundle();
        args.putParcelable("wallet", wallet);
        Fragment fragment = new Fragment_My_Cards();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.my_cards));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cards, container, false);
            if (getArguments() != null) {
                wallet = getArguments().getParcelable("wallet");
            }
            idMapping();
            setClickListeners();
            getData();
        }
        // Replaces the generic title with the wallet type's name on every onCreateView, including
        // when the cached view is reused.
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
        // Removes any drawables from the footer text so the end-of-list message shows as text
        // only.
        txt_no_more_data.setCompoundDrawables(null, null, null, null);
        // The footer counts in getCount, so the last position is the footer row. The scroll check
        // relies on this.
        listView.addFooterView(footer_view);
    }

    private void setClickListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Fires on a scroll-state change while the footer is visible. For example, with 20
                // cards the count is 21, so reaching position 20 triggers the next request.
                if (load_more_enable && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    START_RECORD = START_RECORD + 20;
                    // Turns paging off before the request, so further scroll events cannot ask for
                    // the same offset again before a reply.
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
        // A null adapter means the first page is still loading. The full-screen spinner hides the
        // list; later pages only show the footer spinner.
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
        new ApiExecutor().withContext(context).loadService("https://backend.example/ws/getMyCard").setBundle(map).setListTypeCallback(this).execute();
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
        // Both spinners are hidden for any reply, whatever its status.
        progressBar.setVisibility(View.GONE);
        progress_bar_more.setVisibility(View.GONE);
        if (serviceUrl.equalsIgnoreCase("https://backend.example/ws/getMyCard")) {
            if (status.equalsIgnoreCase("SFD")) {
                // Turns paging back on after each success. setData may turn it off again when the
                // first page is short.
                load_more_enable = true;
                // This unchecked cast assumes ApiExecutor fills the list with Card objects for
                // this service.
                setData((ArrayList<Card>) list);
            } else if (status.equalsIgnoreCase("NRF")) {
                load_more_enable = false;
                // No adapter means the very first request found nothing, so the full-screen
                // message shows. Otherwise the footer reports that no more cards are available.
                if (adapter == null) {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(context.getString(R.string.no_data_available));
                } else {
                    txt_no_more_data.setVisibility(View.VISIBLE);
                    txt_no_more_data.setText(R.string.no_more_cards_available);
                }
            } else {
                // Any other status stops further scroll-triggered paging in this view.
                load_more_enable = false;
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setData(ArrayList<Card> cards) {
        if (adapter == null) {
            // A short first page means there is nothing left to fetch. For example, 7 cards turn
            // paging off. Later pages are not checked this way, so after the first page, paging
            // stops only on a non-success reply.
            if (cards.size() < 20) {
                load_more_enable = false;
            }
            listView.setVisibility(View.VISIBLE);
            adapter = new Adapter_My_Card(context, cards);
            listView.setAdapter(adapter);
        } else {
            // Each later page goes to the existing adapter, so the list keeps its scroll position.
            adapter.updateCards(cards);
        }
    }
}
