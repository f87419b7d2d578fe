/*
 * Shows the wallet types fetched from the backend and lets the user open one, in one of three
 * modes that the FROM argument selects: cards, wallet or share. onCreateView inflates the view
 * once, reads FROM and starts the request, and response then fills the list through setData or
 * shows an error. The mode sets the title, whether the create button and back action show, whether
 * a leading cards row is added, and which fragment an item click opens. A wallet created in the
 * dialog comes back through response(Object), which triggers a fresh load.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_Wallet_Type;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.ResponseListener;
import com.selretix.model.Wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Wallet_Type extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiExecutor.ListCallback, ResponseListener {

    /**
     * Mode values stored in FROM. In onCreateView, onPrepareOptionsMenu and onItemClick, any other
     * value falls to the MY_WALLET branch.
     */
    public final static int MY_CARD = 1;
    public final static int MY_WALLET = 2;
    public final static int MY_SHARE = 3;

    private View rootView;
    private ProgressBar progressBar;
    private TextView txt_error;
    private ListView listView;
    private Context context;
    private Button btn_create;

    /**
     * Stays MY_WALLET when the fragment has no arguments, for example when it is built without
     * newInstance.
     */
    private int FROM = MY_WALLET;

    public static Fragment newInstance(int from)
    {
        Bundle bundle = new Bundle();
        // The mode is kept under the "FROM" key in the arguments bundle and read back in
        // onCreateView.
        bundle.putInt("FROM",from);
        Fragment f = new Fragment_Wallet_Type();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the hosting activity is Home, since the casts below fail with any other host.
        context = getActivity();

        ((Home)context).setTitle(getString(R.string.my_wallet));

        // The inflated view is cached in rootView, so a later call reuses it. Ids, listeners, FROM
        // and the request run only the first time, while the title and button visibility below are
        // applied again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_wallet, container, false);
            idMapping();
            setClickListeners();

            if(getArguments() != null)
            {
                FROM = getArguments().getInt("FROM");
            }

            getData();
        }

        // For example, FROM = MY_CARD gives the cards title and hides the create button, so only
        // wallet mode can create a wallet.
        if(FROM == MY_CARD)
        {
            ((Home)context).setTitle(getString(R.string.my_cards));

            btn_create.setVisibility(View.GONE);
        }
        else if (FROM == MY_SHARE)
        {
            ((Home)context).setTitle(getString(R.string.share_card));

            btn_create.setVisibility(View.GONE);
        }
        else
        {
            ((Home)context).setTitle(getString(R.string.my_wallet));

            btn_create.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        txt_error = rootView.findViewById(R.id.txt_error);
        listView = rootView.findViewById(R.id.listView);
        btn_create = rootView.findViewById(R.id.btn_create);
    }

    private void setClickListeners() {
        listView.setOnItemClickListener(this);
        btn_create.setOnClickListener(this);
    }

    private void getData()
    {
        // The list is hidden with INVISIBLE rather than GONE while the spinner shows, and the
        // reply arrives in response(String, String, List).
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("all_wallet_type", "yes");

        new ApiExecutor()
                .withContext(context)
                .loadService("https://backend.example/ws/getWalletypes")
                .setBundle(hashMap)
                .setListTypeCallback(this)
                .execute();
    }

    private void setData(ArrayList<Wallet> arrayList)
    {
        listView.setVisibility(View.VISIBLE);

        // Sorting runs before the extra row is inserted, so that row stays first. Three fetched
        // wallets give four rows in wallet or share mode, with the cards entry at position 0 and
        // id 0, but only three rows in cards mode.
        Wallet.sorting(arrayList);

        if(FROM == MY_WALLET || FROM == MY_SHARE)
        {
            arrayList.add(0,new Wallet(0,getString(R.string.my_cards),"permanent"));
        }

        // A new adapter is set on each load, so the reload after a wallet is created replaces the
        // whole list.
        listView.setAdapter(new Adapter_Wallet_Type(context, arrayList, FROM));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The back action shows only in cards and share modes and is hidden in wallet mode.
        if(FROM == MY_CARD || FROM == MY_SHARE)
        {
            menu.findItem(R.id.action_back).setVisible(true);
        }
        else
        {
            menu.findItem(R.id.action_back).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_create)
        {
            // This fragment is registered as the dialog's listener so a created wallet reaches
            // response(Object). showNow adds the dialog at once on the child fragment manager.
            Fragment_Create_Wallet createWallet = Fragment_Create_Wallet.newInstance(null);
            createWallet.setResponseListener(this);
            createWallet.showNow(getChildFragmentManager(),getString(R.string.add_new_folder));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In wallet and share modes, position 0 is the inserted cards row with id 0, and it opens
        // like any fetched wallet.
        Wallet wallet = (Wallet) adapterView.getItemAtPosition(i);

        if(FROM == MY_CARD)
        {
            ((Home)context).addFragment(Fragment_My_Cards.newInstance(wallet),true);
        }
        else if(FROM == MY_SHARE)
        {
            ((Home)context).addFragment(Fragment_Share_Cards.newInstance(wallet),true);
        }
        else
        {
            ((Home)context).addFragment(Fragment_My_Wallet.newInstance(wallet),true);
        }
    }

    @Override
    public <T> void response(String apiName, String responseCode, List<T> list) {
        // The progress bar is hidden for every reply, but only the wallet-type service is handled.
        // SFD shows the list, NRF shows the no-data text, and any other code shows a connection
        // snackbar while the error text stays hidden.
        progressBar.setVisibility(View.GONE);

        if(apiName.equalsIgnoreCase("https://backend.example/ws/getWalletypes"))
        {
            if(responseCode.equalsIgnoreCase("SFD"))
            {
                // The cast needs the callback to pass an ArrayList of Wallet, and setData also
                // inserts into that list in place.
                setData((ArrayList<Wallet>) list);
            }
            else if(responseCode.equalsIgnoreCase("NRF"))
            {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(context.getString(R.string.no_data_available));
            }
            else
            {
                if(context instanceof Home)
                {
                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    @Override
    public void response(Object object) {
        // A null result leaves the list as it is.
        if(object != null)
        {
            // The new wallet is appended to the static list on ApiExecutor when that list exists,
            // and then everything is fetched again.
            if(ApiExecutor.all_wallet_types != null)
            {
                ApiExecutor.all_wallet_types.add((Wallet)object);
            }

            getData();
        }
    }
}
