/*
 * Lists business cards returned by a search service, 20 at a time, loading further pages as the
 * user scrolls. newInstance stores the search parameters in the arguments, and onCreateView reads
 * them back once and issues the first request. Every request writes start_range and limit into
 * that same map. The scroll listener advances START_RECORD and blocks more loading until response
 * re-enables it on success. The first page creates the adapter, and later pages go to updateCards.
 * A footer row shows a small spinner or a "no more cards" message for later pages, while the
 * full-screen spinner and error text serve the first page.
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
import com.selretix.adapter.Adapter_Card;
import com.selretix.controller.ApiExecutor;
import com.selretix.model.Card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fragment_Cards extends Fragment implements View.OnClickListener, ApiExecutor.ListCallback {

    private Context context;
    private View rootView;
    private TextView txt_error;
    private ListView listView;
    private Adapter_Card adapter;
    private ProgressBar progressBar,
            progress_bar_more;
    /**
     * Offset of the first record to request: 0 for the first page, then 20, 40 and so on.
     */
    private int START_RECORD = 0;
    /**
     * Gates paging: cleared when a scroll starts a request, on NRF or failure, or when the first
     * page is short; set again by each SFD reply.
     */
    private boolean load_more_enable = true;
    private View footer_view;
    private TextView txt_no_more_data;
    private Map<String,String> requestParam;

    public static Fragment newInstance(Map<String,String> requestParam) {
        Bundle bundle = new Bundle();
        // The cast needs a Serializable map such as HashMap; any other map throws
        // ClassCastException here.
        bundle.putSerializable("param", (Serializable)requestParam);
        Fragment fragment = new Fragment_Cards();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getActivity();
        ((Home)context).setTitle(getString(R.string.search_business_card));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cards, container, false);
            idMapping();
            setClickListeners();
            if(getArguments()!=null)
            {
                // getData writes into this map, so the fragment needs arguments from newInstance
                // that hold a mutable map; without them requestParam stays null.
                requestParam = (Map<String, String>) getArguments().getSerializable("param");
            }
            getData();
        }
        return rootView;
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        txt_error = rootView.findViewById(R.id.txt_error);
        listView = rootView.findViewById(R.id.listView);
        // The error layout is reused as the footer. Its drawable is removed below so only the text
        // and spinner show.
        footer_view = getLayoutInflater().inflate(R.layout.layout_error, null, false);
        progress_bar_more = footer_view.findViewById(R.id.progressBar);
        txt_no_more_data = footer_view.findViewById(R.id.txt_error);
        txt_no_more_data.setCompoundDrawables(null,null,null,null);
        // The footer counts in getCount, so "last visible position == count - 1" becomes true when
        // the footer scrolls into view.
        listView.addFooterView(footer_view);
    }

    private void setClickListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the last row is visible
                if (load_more_enable && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    // Example: with 20 cards plus the footer, getCount is 21, and when position 20
                    // is last visible START_RECORD goes from 0 to 20. Clearing the flag stops
                    // repeated scroll-state changes from sending duplicate requests before the
                    // reply.
                    START_RECORD = START_RECORD + 20;
                    load_more_enable = false;
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getData() {
        // A null adapter means the first page, which gets the full-screen loading state; later
        // pages keep the rows visible and use the footer spinner.
        if (adapter == null) {
            progressBar.setVisibility(View.VISIBLE);
            txt_error.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            progress_bar_more.setVisibility(View.VISIBLE);
            txt_no_more_data.setVisibility(View.GONE);
        }
        // put overwrites the previous values in the shared map, so each request carries the
        // current offset and a page size of 20.
        requestParam.put("start_range",String.valueOf(START_RECORD));
        requestParam.put("limit",String.valueOf(20));
        new ApiExecutor().withContext(context)
                .loadService("https://backend.example/ws/search_card")
                .setBundle(requestParam)
                .setListTypeCallback(this)
                .execute();
    }

    private void setData(ArrayList<Card>list)
    {
        if(adapter==null)
        {
            // A first page shorter than the page size means there is nothing more to fetch.
            if(list.size()<20)
            {
                load_more_enable=false;
            }
            listView.setVisibility(View.VISIBLE);
            adapter = new Adapter_Card(context,list);
            listView.setAdapter(adapter);
        }
        else
        {
            // Later pages are handed to the existing adapter rather than replacing it.
            adapter.updateCards(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The back action is made visible in the options menu while this screen is shown.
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
    public <T> void response(String apiName, String status, List<T> response) {
        // Both spinners are hidden whichever one was showing.
        progressBar.setVisibility(View.GONE);
        progress_bar_more.setVisibility(View.GONE);
        if (apiName.equalsIgnoreCase("https://backend.example/ws/search_card")) {
            if (status.equalsIgnoreCase("SFD")) {
                // Set before setData so that setData's short-first-page check can turn it back
                // off.
                load_more_enable = true;
                setData((ArrayList<Card>) response);
            } else if (status.equalsIgnoreCase("NRF")) {
                load_more_enable=false;
                // NRF on the first page means an empty search; on a later page it means the
                // results have run out.
                if(adapter==null)
                {
                    txt_error.setVisibility(View.VISIBLE);
                    txt_error.setText(context.getString(R.string.no_data_available));
                }
                else
                {
                    txt_no_more_data.setVisibility(View.VISIBLE);
                    txt_no_more_data.setText(R.string.no_more_cards_available);
                }
            } else {
                // A failure also stops paging, so further scrolling does not resend the request.
                load_more_enable=false;
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
}
