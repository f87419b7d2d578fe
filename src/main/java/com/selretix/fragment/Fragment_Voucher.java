/*
 * Upgrade screen that lists purchasable Packages and unlocks one either with a voucher code or
 * through a Google Play in-app purchase. onCreateView builds the view once, requests the package
 * list and connects the BillingClient. The list reply fills an Adapter_Packages that receives this
 * fragment, and the public purchasePackage starts a billing flow. onPurchasesUpdated copies order
 * id, token and time from the matching purchase into selected_package, consumes the purchase and
 * calls buyPackage("inapp"); the Apply button calls buyPackage("voucher") after a non-empty check.
 * Both paths post to the same buy-package service, and an SFD reply clears the fragment stack and
 * opens Fragment_Voucher_Confirmation.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_Packages;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.Helper;
import com.selretix.helper.User;
import com.selretix.model.Packages;
import com.selretix.views.ExpandedHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Voucher extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback, ApiExecutor.ListCallback, PurchasesUpdatedListener, ConsumeResponseListener {
    private Context context;
    private Button btn_apply;
    private EditText edt_voucher;
    private User user;
    private ProgressBar progressBar;
    private ExpandedHeightListView listView;
    private View rootView;
    /**
     * Package whose billing flow is in progress. onPurchasesUpdated matches purchases against its
     * SKU and fills its store fields, which getParam then reads for the inapp request.
     */
    private Packages selected_package;
    private BillingClient mBillingClient;
    /**
     * Set once a matching purchase has been handled; from then on purchasePackage launches no
     * further flow from this instance.
     */
    private boolean isBought = false;
    /**
     * Last purchase handled, compared by reference in onPurchasesUpdated so the same Purchase
     * object is not processed twice.
     */
    private Purchase purchased_product;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.upgrade));
        // The view and billing client are built only on the first onCreateView; returning to the
        // fragment reuses rootView without another package request or billing connection.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_voucher, container, false);
            idMapping();
            setClickListeners();
            getData();
            setInAppPurchase();
        }
        return rootView;
    }

    private void idMapping() {
        btn_apply = rootView.findViewById(R.id.btn_apply);
        edt_voucher = rootView.findViewById(R.id.edt_voucher);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.listView);
    }

    private void setClickListeners() {
        btn_apply.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no menu callbacks, so onPrepareOptionsMenu would never
        // show the back item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem assumes the host's menu defines action_back; the item is only made visible here
        // and never hidden again.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                if (isValidate()) {
                    buyPackage("voucher");
                }
                break;
        }
    }

    // Google In App Purchase
    public void purchasePackage(Packages selected_package) {
        // Nothing happens if billing setup has not created the client or a purchase has already
        // been handled.
        if (mBillingClient != null && !isBought) {
            this.selected_package = selected_package;
            isBought = false;
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(selected_package.getSku())
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // The outcome arrives asynchronously in onPurchasesUpdated, not as a return value
            // here.
            mBillingClient.launchBillingFlow(getActivity(), flowParams);
        }
    }

    /**
     * type chooses the parameter set in getParam and is sent as package_purchase_type; the reply
     * goes to the object overload of response.
     */
    private void buyPackage(String type) {
        new ApiExecutor()
                .withContext(context)
                .loadService("https://backend.example/ws/buy_package")
                .setBundle(getParam(type))
                .setObjectTypeCallback(this)
                .execute();
    }

    private Map<String, String> getParam(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(new User(context).getId()));
        params.put("package_purchase_type", type);
        // "voucher" sends only the typed code. Any other type sends the store fields copied from
        // the Play purchase, so selected_package must already have been filled by
        // onPurchasesUpdated.
        if (type.equalsIgnoreCase("voucher")) {
            params.put("voucher_code", edt_voucher.getText().toString());
        } else {
            params.put("package_id", String.valueOf(selected_package.getPackage_id()));
            params.put("store_type", "android");
            params.put("store_purchase_token", selected_package.getPurchaseToken());
            params.put("store_order_id", selected_package.getOrderId());
            params.put("store_purchase_time_stamp", String.valueOf(selected_package.getPurchaseTime()));
            params.put("store_extra_notes", "Google Pay");
        }
        return params;
    }

    private void getData() {
        // The progress bar stays up and the list stays hidden until the list overload of response
        // runs.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // The request has no parameters; its reply arrives in the List overload of response.
        new ApiExecutor()
                .withContext(context)
                .loadService("https://backend.example/ws/package")
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
    }

    private void setData(ArrayList<Packages> list) {
        listView.setVisibility(View.VISIBLE);
        // Each successful reply makes the list visible and installs a new adapter over the
        // returned packages.
        listView.setAdapter(new Adapter_Packages(context, list, this));
    }

    private boolean isValidate() {
        // Only an empty field is rejected; any other text is sent exactly as typed.
        if (edt_voucher.getText().toString().isEmpty()) {
            edt_voucher.setError(getString(R.string.enter_voucher_code));
            return false;
        }
        return true;
    }

    @Override
    public <T> void response(String URL, String REQUEST_STATUS, T object) {
        // A detached fragment would fail on getString and the Home calls, so late replies are
        // dropped.
        if (isAdded()) {
            if (URL.equalsIgnoreCase("https://backend.example/ws/buy_package")) {
                if (REQUEST_STATUS.equalsIgnoreCase("SFD")) {
                    // The cast relies on the buy-package reply object being a Packages.
                    Packages packages = (Packages) object;
                    // The fragment stack is cleared before the confirmation is added with the
                    // returned package.
                    Helper.clearFragmentStack(context);
                    ((Home) context).addFragment(Fragment_Voucher_Confirmation.newInstance(packages),false);
                } else {
                    if (context instanceof Home) {
                        ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                    }
                }
            }
        }
    }

    @Override
    public <T> void response(String URL, String REQUEST_STATUS, List<T> list) {
        // The bar is hidden for every reply, before the URL is checked, so a failed load leaves
        // neither the bar nor the list showing.
        progressBar.setVisibility(View.GONE);
        if (URL.equalsIgnoreCase("https://backend.example/ws/package")) {
            if (REQUEST_STATUS.equalsIgnoreCase("SFD")) {
                ArrayList<Packages> l = (ArrayList<Packages>) list;
                setData(l);
            } else if (!REQUEST_STATUS.equalsIgnoreCase("NRF")) {
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setInAppPurchase() {
        // Because the fragment is the purchase listener, every completed or cancelled flow arrives
        // in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponse) {
                Log.e("onBillingSetupFinished", "BillingResponseCode : " + billingResponse);
                // Only OK goes on to read past purchases; any other setup code is just logged.
                switch (billingResponse) {
                    case BillingClient.BillingResponse.OK:
                        viewPastPurchase();
                        break;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("onBillingDisconnected", "Some internal error");
            }
        });
    }

    private void viewPastPurchase() {
        // queryPurchases reads the Play Store's cached purchases; here they are only logged, not
        // sent to the server or consumed.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                Log.e("SKU", purchase.getSku());
                Log.e("order_id", purchase.getOrderId());
                Log.e("json", purchase.getOriginalJson());
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        Log.e("onPurchasesUpdated", "Response Code " + responseCode + " and Purchases : " + (purchases == null ? "" : purchases.toString()));
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:
                if (purchases != null) {
                    // For example, with purchases [A with sku x, B with sku y] and a selected sku
                    // of y, A is skipped and B is handled, and the loop then stops.
                    for (final Purchase purchase : purchases) {
                        // handle the first new purchase of the selected package only
                        if (!isBought && purchased_product != purchase && selected_package.getSku().equals(purchase.getSku())) {
                            isBought = true;
                            purchased_product = purchase;
                            selected_package.setOrderId(purchase.getOrderId());
                            selected_package.setPurchaseToken(purchase.getPurchaseToken());
                            selected_package.setPurchaseTime(purchase.getPurchaseTime());
                            selected_package.setPurchaseJson(purchase.getOriginalJson());

                            // Consume the Purchase and Update from server
                            mBillingClient.consumeAsync(purchase.getPurchaseToken(), Fragment_Voucher.this);
                            // The server request is made without waiting for consumption to
                            // finish; onConsumeResponse ignores the result.
                            buyPackage("inapp");
                            break;
                        }
                    }
                } else {
                    // OK with a null purchase list is treated like a cancellation.
                    Helper.showToast(context, "Payment Cancelled, Please try again");
                }
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                Helper.showToast(context, "Payment Cancelled");
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                Helper.showToast(context, "Network connection is down");
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                Helper.showToast(context, "Requested product is not available for purchase");
                break;
            default:
                Helper.showToast(context, "Payment Cancelled, Please try again");
        }
    }

    /**
     * Left empty: neither the consumption result nor the token is used.
     */
    @Override
    public void onConsumeResponse(int responseCode, String outToken) {

    }
}
