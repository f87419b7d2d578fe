/*
 * Loads an about-us text from a backend service and shows it in a fragment hosted by the Home
 * activity. onCreateView inflates the layout, binds the views and starts the request, which hides
 * the content and shows a spinner. The ApiExecutor later calls response, which hides the spinner.
 * Status "SFD" renders the returned string, "NRF" shows a no-data message, and any other status
 * asks Home for a snackbar.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.Util;

public class Fragment_About_Us extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    private TextView txt_about_us;
    private TextView txt_error;
    private ProgressBar progressBar;
    private LinearLayout layout_parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getActivity();
        ((Home)context).setTitle(getString(R.string.about_us));
        // rootView outlives view recreation, so inflation, binding and the network request run
        // only on the first call; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
            idMapping();
            setClickListeners();
            getData();
        }
        return rootView;
    }

    private void idMapping() {
        txt_about_us = rootView.findViewById(R.id.txt_about_us);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        layout_parent = rootView.findViewById(R.id.layout_parent);
    }

    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        layout_parent.setVisibility(View.GONE);
        new ApiExecutor().withContext(context)
                .loadService("https://backend.example/ws/aboutus")
                .setBundle(null)
                .setObjectTypeCallback(this)
                .execute();
    }

    private void setClickListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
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
    public <T> void response(String apiName, String status, T response) {
        // The reply can arrive after the fragment has been detached, and getString needs an
        // attached fragment, so late replies are dropped.
        if (!isAdded()) {
            return;
        }
        // The spinner is hidden for every status, before the API name is checked.
        progressBar.setVisibility(View.GONE);
        if (apiName.equalsIgnoreCase("https://backend.example/ws/aboutus")) {
            if (status.equalsIgnoreCase("SFD")) {
                setData((String) response);
            } else if (status.equalsIgnoreCase("NRF")) {
                txt_error.setText(getString(R.string.no_data_available));
                txt_error.setVisibility(View.VISIBLE);
            } else {
                // Any status other than SFD or NRF is reported as a connectivity problem.
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setData(String response) {
        layout_parent.setVisibility(View.VISIBLE);
        // The cast in response assumes this API delivers a String; it passes through Util.fromHTML
        // before display.
        txt_about_us.setText(Util.fromHTML(response));
    }
}
