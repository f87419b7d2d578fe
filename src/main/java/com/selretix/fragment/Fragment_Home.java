/*
 * Home screen with four equal tiles and an upgrade button, each opening another fragment through
 * the Home activity's addFragment. On first view creation it sizes the tiles from the device
 * width, registers this fragment as their click listener, and writes a message built from the
 * user's active package and its remaining card count. The share and wallet tiles both open
 * Fragment_Wallet_Type and differ only in the mode constant passed to newInstance. Its options
 * menu hides the back action that other screens, such as the profile editor, show.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.helper.Helper;
import com.selretix.helper.User;
import com.selretix.model.Packages;

public class Fragment_Home extends Fragment implements View.OnClickListener {
    private LinearLayout layout_search, layout_wallet, layout_upload, layout_share;
    private View rootView;
    private Context context;
    private Button btn_upgrade;
    private TextView txt_message;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.home));
        // The message is computed only on first creation, so a cached view keeps the text it had
        // then.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);

            idMapping();
            setClickListeners();
            setData();
        }
        return rootView;
    }

    private void setData(){
        User user = new User(context);
        // Defaults used when the user has no active package: an empty package name and a count of
        // "0".
        String package_name = "";
        String remaining_card = "0";
        if(user.getActivePackage()!=null){
            Packages packages = user.getActivePackage();
            remaining_card = packages.getRemaining_cards();
            package_name =  packages.getPackage_name()+" "+getString(R.string.packages);
        }
        // With no package, the first line is the you_have_the text followed by a blank, and the
        // second line reads upload, 0, more_business_cards; with a package named Gold and 5 cards,
        // the first line ends with Gold and the packages text, and the second line shows 5.
        txt_message.setText(String.format("%s %s\n%s %s %s",getString(R.string.you_have_the), package_name, getString(R.string.upload), remaining_card, getString(R.string.more_business_cards)));
    }

    private void idMapping() {
        layout_share = rootView.findViewById(R.id.layout_share);
        layout_wallet = rootView.findViewById(R.id.layout_wallet);
        layout_upload = rootView.findViewById(R.id.layout_upload);
        layout_search = rootView.findViewById(R.id.layout_search);
        btn_upgrade = rootView.findViewById(R.id.btn_upgrade);
        txt_message = rootView.findViewById(R.id.txt_message);

        // Each tile is a third of the device width wide and the width divided by 2.25 tall; for
        // example, 1080 pixels gives 360 by 480.
        layout_share.getLayoutParams().width = Helper.getDeviceWidth(context)/3;
        // The cast truncates, so a width of 1000 gives 444.44 and then 444.
        layout_share.getLayoutParams().height = (int) (Helper.getDeviceWidth(context)/2.25);
        layout_wallet.getLayoutParams().width = Helper.getDeviceWidth(context)/3;
        layout_wallet.getLayoutParams().height = (int) (Helper.getDeviceWidth(context)/2.25);
        layout_upload.getLayoutParams().width = Helper.getDeviceWidth(context)/3;
        layout_upload.getLayoutParams().height = (int) (Helper.getDeviceWidth(context)/2.25);
        layout_search.getLayoutParams().width = Helper.getDeviceWidth(context)/3;
        layout_search.getLayoutParams().height = (int) (Helper.getDeviceWidth(context)/2.25);
    }

    private void setClickListeners() {
        layout_share.setOnClickListener(this);
        layout_wallet.setOnClickListener(this);
        layout_upload.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        btn_upgrade.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hidden on this screen and shown again by screens such as Fragment_Edit_Profile.
        menu.findItem(R.id.action_back).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade:
                ((Home) context).addFragment(new Fragment_Voucher(), true);
                break;
            case R.id.layout_search:
                ((Home)context).addFragment(new Fragment_Search_Card(), true);
                break;
            case R.id.layout_share:
                ((Home)context).addFragment(Fragment_Wallet_Type.newInstance(Fragment_Wallet_Type.MY_SHARE), true);
                break;
            case R.id.layout_upload:
                ((Home)context).addFragment(new Fragment_Upload_Card(), true);
                break;
            case R.id.layout_wallet:
                ((Home)context).addFragment(Fragment_Wallet_Type.newInstance(Fragment_Wallet_Type.MY_WALLET), true);
                break;
        }
    }
}
