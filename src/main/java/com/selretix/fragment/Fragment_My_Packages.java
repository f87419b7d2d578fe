/*
 * Shows the user's subscribed packages in a single list, fetched once with no request parameters.
 * The class is marked deprecated. It reuses the fragment_my_wallet layout's progress bar, error
 * text and list view. The view is cached in rootView, so the request runs only when the view is
 * first built. response() hides the spinner, then either fills the list, shows a no-data message
 * or shows a connection snackbar.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_My_Packages;
import com.selretix.controller.ApiExecutor;
import com.selretix.model.Packages;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Fragment_My_Packages extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ApiExecutor.ListCallback {
    private Context context;
    private View rootView;

    //CONTROLS
    private ListView listView;
    private ProgressBar progressBar;
    private TextView txt_error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.my_packages));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_wallet, container, false);
            idMapping();
            setClickListeners();
            getData();
        }
        return rootView;
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        txt_error = rootView.findViewById(R.id.txt_error);
        listView = rootView.findViewById(R.id.listView);
        // setPadding takes raw pixels, so this is 10 px on each side whatever the screen density.
        listView.setPadding(10, 10, 10, 10);
    }

    private void setClickListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * The spinner stays visible, and the list and error text stay hidden, until response() runs.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // Passes a null bundle, so the request carries no parameters. The reply comes back through
        // response().
        new ApiExecutor().withContext(context).loadService("https://backend.example/ws/getSubscribedPackageList").setBundle(null).setListTypeCallback(this).execute();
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
        // The spinner is hidden for every reply, even one for a different service.
        progressBar.setVisibility(View.GONE);
        if (serviceUrl.equalsIgnoreCase("https://backend.example/ws/getSubscribedPackageList")) {
            if (status.equalsIgnoreCase("SFD")) {
                // This unchecked cast assumes ApiExecutor returns Packages objects for this
                // service.
                setData((ArrayList<Packages>) list);
            } else if (status.equalsIgnoreCase("NRF")) {
                // The list stays hidden, and only the no-data message is shown.
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(context.getString(R.string.no_data_available));
            } else {
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    /**
     * Builds a new adapter from the whole list each time; there is no paging here.
     */
    private void setData(ArrayList<Packages> list) {
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new Adapter_My_Packages(context, list));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
