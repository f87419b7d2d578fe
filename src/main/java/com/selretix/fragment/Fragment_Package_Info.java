/*
 * Shows a confirmation for a purchased package passed in through the fragment arguments, with a
 * button that moves on to card upload. newInstance stores the Packages parcelable under the
 * "packages" key, onCreateView reads it back once while inflating, and setDetails fills the three
 * text views from it. The host activity must be Home, because both the title and the navigation
 * cast the context to it.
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
import com.selretix.model.Packages;

@Deprecated
public class Fragment_Package_Info extends Fragment implements View.OnClickListener {
    private Button btn_upload;
    private TextView txt_message;
    private TextView txt_package;
    private TextView txt_cards;

    private Context context;
    private Packages packages;
    private View rootView;

    public Fragment_Package_Info() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the constructor so the package survives fragment recreation.
     * The key written here must match the one read in onCreateView.
     */
    public static Fragment newInstance(Packages packages) {
        Bundle args = new Bundle();
        args.putParcelable("packages", packages);
        Fragment fragment = new Fragment_Package_Info();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.pay_now));
        // The inflated view is kept in a field. When the fragment returns from the back stack, the
        // same view, listeners and text are reused, and the arguments are not read again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_package_info, container, false);
            idMapping();
            setClickListeners();
            if (getArguments() != null) {
                packages = getArguments().getParcelable("packages");
            }
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        btn_upload = rootView.findViewById(R.id.btn_upload);
        txt_message = rootView.findViewById(R.id.txt_message);
        txt_package = rootView.findViewById(R.id.txt_package);
        txt_cards = rootView.findViewById(R.id.txt_cards);
    }

    private void setClickListeners() {
        btn_upload.setOnClickListener(this);
    }

    private void setDetails() {
        if (packages != null) {
            // For a package named Gold, the message is the purchased string, then Gold, then the
            // packages string, joined by single spaces.
            txt_message.setText(String.format("%s %s %s", getString(R.string.you_have_successfully_purchased), packages.getPackage_name(), getString(R.string.packages)));
            txt_package.setText(packages.getPackage_name());
            txt_cards.setText(packages.getCredit());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on the host menu containing an action_back item, since findItem returns null when
        // the item is absent.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload:
                // Clears the fragment stack before adding the upload screen, the same order
                // Fragment_Register uses after a successful sign-up.
                Helper.clearFragmentStack(context);
                ((Home) context).addFragment(new Fragment_Upload_Card(), true);
                break;
        }
    }
}
