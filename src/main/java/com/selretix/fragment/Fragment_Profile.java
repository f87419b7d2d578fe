/*
 * Shows the signed-in user's name and email. When there is an active package, it also shows the
 * package name, a remaining/total count and a donut chart of remaining against total cards. A
 * fresh User is built from the activity on every onCreateView and setDetails runs each time, so
 * data changed on other screens appears on return, while views and listeners are created only
 * once. The buttons and two text links open other screens through Home.addFragment.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.helper.Helper;
import com.selretix.helper.User;
import com.selretix.model.Packages;
import com.github.lzyzsd.circleprogress.DonutProgress;

public class Fragment_Profile extends Fragment implements View.OnClickListener {
    private Button btn_uploads;
    private Button btn_profile;
    private Button btn_packages;
    private Button btn_cards;
    private Button btn_change_password;
    private DonutProgress card_progress;

    private TextView txt_name;
    private TextView txt_email;
    private TextView txt_cards;
    private TextView txt_remaining_cards;
    private TextView txt_active_package;
    private TextView txt_my_package;
    private TextView txt_update_package;

    private Context context;
    private View rootView;
    private User user;

    public Fragment_Profile() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Rebuilt on every view creation rather than once in onCreate, so setDetails below reads
        // current values.
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.my_profile));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            idMapping();
            setClickListeners();
        }
        // Runs outside the null check, so the cached view is refilled each time it is shown again,
        // not only on first inflation.
        setDetails();
        return rootView;
    }

    private void idMapping() {
        btn_uploads = rootView.findViewById(R.id.btn_uploads);
        btn_profile = rootView.findViewById(R.id.btn_profile);
        btn_packages = rootView.findViewById(R.id.btn_packages);
        btn_cards = rootView.findViewById(R.id.btn_cards);
        btn_change_password = rootView.findViewById(R.id.btn_change_password);
        card_progress = rootView.findViewById(R.id.card_progress);
        txt_name = rootView.findViewById(R.id.txt_name);
        txt_email = rootView.findViewById(R.id.txt_email);
        txt_cards = rootView.findViewById(R.id.txt_cards);
        txt_remaining_cards = rootView.findViewById(R.id.txt_remaining_cards);
        txt_active_package = rootView.findViewById(R.id.txt_active_package);
        txt_my_package = rootView.findViewById(R.id.txt_my_package);
        txt_update_package = rootView.findViewById(R.id.txt_update_package);
    }

    private void setClickListeners() {
        btn_uploads.setOnClickListener(this);
        btn_profile.setOnClickListener(this);
        btn_packages.setOnClickListener(this);
        btn_cards.setOnClickListener(this);
        btn_change_password.setOnClickListener(this);
        txt_update_package.setOnClickListener(this);
        txt_my_package.setOnClickListener(this);
        Helper.setAlpha(txt_update_package);
        Helper.setAlpha(txt_my_package);
    }

    private void setDetails() {
        if (user != null) {
            txt_name.setText(user.getFullName());
            txt_email.setText(user.getEmail());
            // Without an active package, the package text, card count and donut keep whatever the
            // layout or an earlier call set.
            if (user.getActivePackage() != null) {
                Packages packages = user.getActivePackage();
                txt_active_package.setText(String.format("%s %s", getString(R.string.your_active_package_is), packages.getPackage_name()));
                // With 3 remaining of 10 total, this shows 3/10, and the donut gets a maximum of
                // 10 with progress 3.
                txt_cards.setText(String.format("%s/%s", packages.getRemaining_cards(), packages.getTotal_cards()));
                txt_remaining_cards.setText(packages.getRemaining_cards());
                // The total must be a plain integer string, because it is parsed with
                // Integer.parseInt. The remaining count is passed through as returned.
                card_progress.setMax(Integer.parseInt(packages.getTotal_cards()));
                card_progress.setDonut_progress(packages.getRemaining_cards());
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Unlike the other screens, this one changes no menu items, though setHasOptionsMenu still
        // makes the fragment take part in menu preparation.
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each target screen is created new on every tap. The card list uses Fragment_Wallet_Type's
     * factory with its MY_CARD mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_uploads:
                ((Home) context).addFragment(new Fragment_Upload_Card(), true);
                break;
            case R.id.btn_profile:
                ((Home) context).addFragment(new Fragment_Edit_Profile(), true);
                break;
            case R.id.btn_packages:
                break;
            case R.id.btn_cards:
                ((Home) context).addFragment(Fragment_Wallet_Type.newInstance(Fragment_Wallet_Type.MY_CARD), true);
                break;
            case R.id.btn_change_password:
                ((Home) context).addFragment(new Fragment_Change_Password(), true);
                break;
            case R.id.txt_update_package:
                ((Home) context).addFragment(new Fragment_Voucher(), true);
                break;
            case R.id.txt_my_package:
                ((Home) context).addFragment(new Fragment_My_Packages(), true);
                break;
        }
    }
}
