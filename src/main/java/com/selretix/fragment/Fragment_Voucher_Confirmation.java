/*
 * Confirms a successful package purchase. newInstance stores the Packages in the arguments;
 * onCreateView reads them back once and sets a message made of two strings around the package's
 * credit count. The search button clears the fragment stack and opens Fragment_Search_Card.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.helper.Helper;
import com.selretix.model.Packages;

public class Fragment_Voucher_Confirmation extends Fragment implements View.OnClickListener {
    private Context context;
    private Button btn_search;
    private TextView txt_message;
    private View rootView;
    private Packages packages;

    /**
     * Returns the base Fragment type, which is all Home.addFragment is given. The package goes
     * through the arguments so it is still there when the fragment is recreated.
     */
    public static Fragment newInstance(Packages packages) {
        Bundle args = new Bundle();
        args.putParcelable("packages", packages);
        Fragment fragment = new Fragment_Voucher_Confirmation();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ((Home)context).setTitle(getString(R.string.home));
        // Arguments are read and views bound only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_voucher_confirmation, container, false);
            if (getArguments() != null) {
                packages = getArguments().getParcelable("packages");
            }
            idMapping();
            setClickListeners();
            setData();
        }
        return rootView;
    }

    private void setData() {
        // "0" is shown when no package was passed. For example, a credit of "10" yields the
        // you_can_now_upload text, a space, 10, a space, then the second string.
        String number = "0";
        if (packages != null) {
            number = packages.getCredit();
        }
        txt_message.setText(String.format("%s %s %s", getString(R.string.you_can_now_upload), number, getString(R.string.cards_and_you_have_unlocked_the_potential_of_searching_unlimited_cards_from_our_database)));
    }

    private void idMapping() {
        btn_search = rootView.findViewById(R.id.btn_search);
        txt_message = rootView.findViewById(R.id.txt_message);
    }

    private void setClickListeners() {
        btn_search.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.btn_search:
                // The stack is cleared before the search fragment is added, so it replaces this
                // confirmation.
                Helper.clearFragmentStack(context);
                ((Home) context).addFragment(new Fragment_Search_Card(),false);
                break;
        }
    }
}
