/*
 * Loads the terms text once and shows it as HTML. getData hides the content and error views and
 * shows the spinner. ApiExecutor then calls response() with the termscondition URL, a status and
 * the text. SFD reveals the text, NRF shows the no-data message, and any other status only raises
 * a snackbar on Home. The loaded view persists in rootView across back-stack returns, so the
 * request is not repeated.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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

/**
 * Shows the terms text from the termscondition service (ApiExecutor reads it from the aboutus
 * reply's "terms" content). Same layout and handling as Fragment_About_Us.
 */
public class Fragment_Terms_Condition extends Fragment implements ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    /**
     * Named after the shared about-us layout, but here it holds the terms.
     */
    private TextView txt_about_us;
    private TextView txt_error;
    private ProgressBar progressBar;
    private LinearLayout layout_parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.terms_and_conditions));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
            idMapping();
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
        // The content stays hidden until a successful reply, so a failure never shows an empty
        // text view.
        layout_parent.setVisibility(View.GONE);
        // Sent with no parameters, and the reply arrives through response() via the object
        // callback.
        new ApiExecutor().withContext(context)
                .loadService("https://backend.example/ws/termscondition")
                .setBundle(null)
                .setObjectTypeCallback(this)
                .execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Opened over sign-up with a back stack entry, so back is offered.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public <T> void response(String apiName, String status, T response) {
        // Skips a reply that arrives after the fragment was removed, when getString and the views
        // can no longer be used.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (apiName.equalsIgnoreCase("https://backend.example/ws/termscondition")) {
            if (status.equalsIgnoreCase("SFD")) {
                layout_parent.setVisibility(View.VISIBLE);
                // The payload is cast to String, and Util.fromHTML renders its markup.
                txt_about_us.setText(Util.fromHTML((String) response));
            } else if (status.equalsIgnoreCase("NRF")) {
                txt_error.setText(getString(R.string.no_data_available));
                txt_error.setVisibility(View.VISIBLE);
            } else {
                // On such a failure the spinner is already gone, and nothing else shows unless the
                // host is Home.
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
}
