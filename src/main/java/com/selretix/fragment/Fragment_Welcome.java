/*
 * Inflates the welcome layout once and keeps it in rootView. Each of the two button taps is routed
 * to Home as a new sign-in or sign-up fragment.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;

/**
 * Signed-out landing: a welcome text with Sign in and Sign up. Both screens replace this one
 * without a back stack entry, so a successful sign in (which presses back) lands on Home.
 */
public class Fragment_Welcome extends Fragment implements View.OnClickListener {
    /**
     * Assumed to be Home, since both the title and the navigation cast it.
     */
    private Context context;
    private View rootView;
    private Button btn_sign_in, btn_sign_up;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.welcome));
        // Reusing rootView avoids re-inflating and re-binding listeners when the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
            idMapping();
            setClickListeners();
        }
        return rootView;
    }

    private void idMapping() {
        btn_sign_in = rootView.findViewById(R.id.btn_sign_in);
        btn_sign_up = rootView.findViewById(R.id.btn_sign_up);
    }

    private void setClickListeners() {
        btn_sign_in.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a fresh fragment, so no typed text carries over from an earlier visit
        // to that screen.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                ((Home) context).addFragment(new Fragment_Login(), false);
                break;
            case R.id.btn_sign_up:
                ((Home) context).addFragment(new Fragment_Register(), false);
                break;
        }
    }
}
