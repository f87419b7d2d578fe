/*
 * Form screen that collects a business card's contact details, business category, wallet, country
 * and phone codes, privacy choice and front and back images, then sends them with the picked
 * images in one request through ApiExecutor. When it is created with a Card argument, it pre-fills
 * every field from that card and adds its card_id, so the same request edits that card; without
 * one it creates a new card. The category, country and wallet sheets report picks through
 * response(Object), the file picker through onPicked, and the server reply through response(url,
 * status, data). The active package's remaining card count is checked when the form opens and
 * again before each submit. The shared fields code_type and IMAGE_TYPE tell those callbacks which
 * label or image a pick belongs to, so each must be set before its sheet is shown.
 */
package com.selretix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.BottomSheetCategory;
import com.selretix.helper.BottomSheetCountry;
import com.selretix.helper.BottomSheetFilePicker;
import com.selretix.helper.BottomSheetWallet;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.FilePickerListener;
import com.selretix.helper.GlideUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.helper.Util;
import com.selretix.model.Card;
import com.selretix.model.Category;
import com.selretix.model.Country;
import com.selretix.model.Packages;
import com.selretix.model.Wallet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener, pick listener and API callback, so every sheet result and
 * server reply comes back into the fields below.
 */
public class Fragment_Upload_Card extends Fragment implements View.OnClickListener, ResponseListener,
        FilePickerListener, ApiExecutor.ObjectCallback {

    //intializer
    private View rootView;
    private Button btn_submit;
    private Context context;
    /**
     * Each of these sheets is created on its first tap and reused afterwards, and setSelected is
     * applied only when it is created.
     */
    private BottomSheetCategory bottomSheetCategory;
    private BottomSheetCountry bottomSheetCountry;
    private BottomSheetWallet bottomSheetWallet;
    /**
     * A new picker is made on every image tap and kept here so onActivityResult can forward
     * results to the latest one.
     */
    private BottomSheetFilePicker bottomSheetFilePicker;

    /*- Textview -*/
    private TextView txt_business_category, txt_country_code, txt_wallet, txt_country, txt_tele_code, txt_package, txt_remaining_cards, txt_update_package;


    /*= Input =*/
    private EditText edt_email, edt_designation, edt_first_name, edt_last_name, edt_company, edt_mobile, edt_telephone,
            edt_website, edt_city, edt_location_address, edt_postal_address;

    /*- Image Card -*/
    private RoundedImageView iv_card_front, iv_card_back;


    /*= Model =*/
    private Category category;
    /**
     * Set from a sheet pick or copied from the edited card; getParams reads their ids.
     */
    private Wallet wallet;
    /**
     * Changed only by a pick made from the country label or by the edited card; phone code picks
     * leave it as it is.
     */
    private Country country;

    /*- Image File -*/
    private File file_front, file_back;

    /*- Country picker target: 0 : country, 1 : mobile code, 2 : telephone code -*/
    private int code_type = 0;

    /*- Radio button -*/
    private RadioButton rb_public, rb_private;

    /**
     * Non-null means edit mode: it sets the title and the card_id parameter, lets the form skip a
     * new front image and picks the success message.
     */
    private Card card;

    /*- Image Type -*/
    private int IMAGE_TYPE = 0; //0 : front , 1 : back

    /**
     * Supplies user_id for the request and the active package used for the card limit.
     */
    private User user;

    /**
     * Stores the card under "card" for onCreateView to read back; a null card leaves the fragment
     * in create mode.
     */
    public static Fragment newInstance(Card card) {

        Bundle args = new Bundle();
        args.putParcelable("card", card);
        Fragment fragment = new Fragment_Upload_Card();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on every call, before the cache check, so it is restored when the
        // fragment comes back from the back stack.
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.upload_card));
        // The view is inflated once and kept in rootView, so a return from the back stack reuses
        // the same view with its typed text and picks, and setup is not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_upload_card, container, false);
            if (getArguments() != null) {
                // The argument is read only on first inflation, together with the rest of the
                // setup.
                card = getArguments().getParcelable("card");
            }
            // idMapping must run first, because the listener and detail setup both use the views
            // it stores.
            idMapping();
            setClickListeners();
            setDetails();
        }

        return rootView;
    }

    private void idMapping() {
        // Every view the other methods touch is looked up here, once per inflation.
        btn_submit = rootView.findViewById(R.id.btn_submit);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_designation = rootView.findViewById(R.id.edt_designation);
        edt_first_name = rootView.findViewById(R.id.edt_first_name);
        edt_last_name = rootView.findViewById(R.id.edt_last_name);
        edt_company = rootView.findViewById(R.id.edt_company);
        edt_mobile = rootView.findViewById(R.id.edt_mobile);
        edt_telephone = rootView.findViewById(R.id.edt_telephone);
        edt_website = rootView.findViewById(R.id.edt_website);
        edt_city = rootView.findViewById(R.id.edt_city);
        edt_location_address = rootView.findViewById(R.id.edt_location_address);
        edt_postal_address = rootView.findViewById(R.id.edt_postal_address);
        rb_public = rootView.findViewById(R.id.rb_public);
        rb_private = rootView.findViewById(R.id.rb_private);
        iv_card_front = rootView.findViewById(R.id.iv_card_front);
        iv_card_back = rootView.findViewById(R.id.iv_card_back);
        txt_business_category = rootView.findViewById(R.id.txt_business_category);
        txt_country_code = rootView.findViewById(R.id.txt_country_code);
        txt_wallet = rootView.findViewById(R.id.txt_wallet);
        txt_country = rootView.findViewById(R.id.txt_country);
        txt_tele_code = rootView.findViewById(R.id.txt_tele_code);
        txt_package = rootView.findViewById(R.id.txt_package);
        txt_remaining_cards = rootView.findViewById(R.id.txt_remaining_cards);
        txt_update_package = rootView.findViewById(R.id.txt_update_package);

    }

    private void setClickListeners() {
        btn_submit.setOnClickListener(this);
        txt_business_category.setOnClickListener(this);
        txt_country_code.setOnClickListener(this);
        txt_country.setOnClickListener(this);
        txt_tele_code.setOnClickListener(this);
        txt_wallet.setOnClickListener(this);
        rb_public.setOnClickListener(this);
        rb_private.setOnClickListener(this);
        iv_card_front.setOnClickListener(this);
        iv_card_back.setOnClickListener(this);
        txt_update_package.setOnClickListener(this);
        // Besides its click listener, the package link gets the alpha treatment from Helper.
        Helper.setAlpha(txt_update_package);

    }

    private void setDetails() {
        // Opening with no cards left only shows the dialog; the form stays editable and submit
        // checks the limit again.
        if (isLimitOver()) showLimitOverDialog();

        if (card != null) {
            ((Home) context).setTitle(getString(R.string.edit_card_details));
            // An empty image URL leaves the placeholder; a loaded image gets a 2 pixel padding as
            // a frame.
            if (!card.getCard_image().isEmpty()) {
                iv_card_front.setPadding(2, 2, 2, 2);
                Glide.with(context).load(card.getCard_image()).apply(GlideUtil.getNormalOption(R.drawable.image_holder)).into(iv_card_front);
            }
            if (!card.getCard_image_back().isEmpty()) {
                iv_card_back.setPadding(2, 2, 2, 2);
                Glide.with(context).load(card.getCard_image_back()).apply(GlideUtil.getNormalOption(R.drawable.image_holder)).into(iv_card_back);
            }
            // Any access type other than "private", in any letter case, shows as public.
            if (card.getAccess_type().equalsIgnoreCase("private")) {
                rb_private.setChecked(true);
                rb_public.setChecked(false);
            } else {
                rb_private.setChecked(false);
                rb_public.setChecked(true);
            }
            edt_first_name.setText(card.getFirst_name());
            edt_last_name.setText(card.getLast_name());
            edt_designation.setText(card.getDesignation());
            edt_company.setText(card.getCompany());
            edt_city.setText(card.getCity());
            edt_mobile.setText(card.getMobile());
            edt_telephone.setText(card.getTelephone());
            edt_postal_address.setText(card.getPostal_add());
            edt_location_address.setText(card.getLocal_add());
            edt_email.setText(card.getEmail());
            edt_website.setText(card.getWebsite());
            txt_tele_code.setText(card.getTelephone_code());
            txt_country_code.setText(card.getMobile_code());
            // The card's wallet, category and country become the current picks, so a resubmit with
            // no changes sends the same ids.
            wallet = card.getAdded_in_wallet();
            category = card.getCategory();
            country = card.getCountry();
            if (category != null) txt_business_category.setText(category.getCategory_name());
            if (wallet != null) txt_wallet.setText(wallet.getWallet_type_name());
            if (country != null) txt_country.setText(country.getCountry_name());
        } else {
            context = getActivity();
            ((Home) context).setTitle(getString(R.string.upload_card));
        }

        // Shows the package as remaining over total; for example 3 cards left of 10 shows "3/10".
        if (user != null && user.getActivePackage() != null) {
            Packages packages = user.getActivePackage();
            txt_package.setText(packages.getPackage_name());
            txt_remaining_cards.setText(String.format("%s/%s", packages.getRemaining_cards(), packages.getTotal_cards()));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the activity's back item while this form is on screen.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    //create a method to create params to make request
    private Map<String, String> getParams() {

        // Keys are the server's field names and must stay spelled as they are. card_id is added
        // only in edit mode, and that is what makes the request an update.
        Map<String, String> params = new HashMap<>();
        if (card != null) {
            params.put("card_id", String.valueOf(card.getCard_id()));
        }
        params.put("user_id", String.valueOf(user.getId()));
        params.put("firstname", edt_first_name.getText().toString());
        params.put("lastname", edt_last_name.getText().toString());
        params.put("designation", edt_designation.getText().toString());
        params.put("company", edt_company.getText().toString());
        // wallet and category are read directly here; isValidate requires their labels to be
        // filled before a submit reaches this point.
        params.put("wallet_type_id", String.valueOf(wallet.getWallet_id()));
        params.put("bussiness_category_id", String.valueOf(category.getCategory_id()));
        // With no country picked, "0" is sent as the country id.
        if (country != null) {
            params.put("country_id", String.valueOf(country.getCountry_id()));
        } else {
            params.put("country_id", "0");
        }

        // The city is sent as typed text under city_id.
        params.put("city_id", edt_city.getText().toString());
        params.put("mobile", edt_mobile.getText().toString());
        params.put("email", edt_email.getText().toString());
        // Codes are taken from the labels as shown, including the leading "+" that response
        // writes.
        params.put("mobile_code", txt_country_code.getText().toString());
        params.put("tele_phone_code", txt_tele_code.getText().toString());
        params.put("tele_phone", edt_telephone.getText().toString());
        params.put("postal_address", edt_postal_address.getText().toString());
        params.put("location_address", edt_location_address.getText().toString());
        params.put("website", edt_website.getText().toString());
        // Private is sent only when its radio button is checked; any other state is sent as
        // public.
        if (rb_private.isChecked()) {
            params.put("card_privacy_type", "private");
        } else {
            params.put("card_privacy_type", "public");
        }
        Log.e("Param", params.toString());
        return params;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // The limit is checked before validation, so no request goes out once the active
                // package has "0" cards left.
                if (isLimitOver()) {
                    showLimitOverDialog();
                    return;
                }

                if (isValidate()) {
                    // Parameters come from getParams, files come from file_image under "image" and
                    // "image_back", and the reply arrives in response(url, status, data).
                    // file_image is still null here when no image was picked on this screen.
                    new ApiExecutor()
                            .withContext(context)
                            .loadService("https://backend.example/ws/upload_card")
                            .setBundle(getParams())
                            .setMultiFiles(file_image)
                            .setObjectTypeCallback(this)
                            .execute();
                }
                break;

            case R.id.iv_card_back:
                // IMAGE_TYPE must be set before the picker opens, because both image views use
                // picker id 1 and onPicked tells front from back only by IMAGE_TYPE.
                IMAGE_TYPE = 1;
                bottomSheetFilePicker = new BottomSheetFilePicker();
                bottomSheetFilePicker.setCallBack(1, this, this);
                bottomSheetFilePicker.show(getChildFragmentManager(), "filepicker");
                break;

            case R.id.iv_card_front:
                IMAGE_TYPE = 0;
                bottomSheetFilePicker = new BottomSheetFilePicker();
                bottomSheetFilePicker.setCallBack(1, this, this);
                bottomSheetFilePicker.show(getChildFragmentManager(), "filepicker");
                break;
            case R.id.txt_business_category:
                // The current category is passed only when the sheet is first made.
                if (bottomSheetCategory == null) {
                    bottomSheetCategory = new BottomSheetCategory();
                    bottomSheetCategory.setSelected(category);
                    bottomSheetCategory.setResponseListener(this);
                }
                bottomSheetCategory.show(getChildFragmentManager(), getString(R.string.select_business_category));
                break;

            case R.id.txt_sign_in:
                getActivity().onBackPressed();
                break;

            case R.id.txt_country:
                // code_type 0 means a pick sets the country and fills both code labels.
                code_type = 0;
                if (bottomSheetCountry == null) {
                    bottomSheetCountry = new BottomSheetCountry();
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country));
                break;

            case R.id.txt_country_code:
                // code_type 1 sends a pick only to the mobile code label. This label shares the
                // one country sheet with the other two.
                code_type = 1;
                if (bottomSheetCountry == null) {
                    bottomSheetCountry = new BottomSheetCountry();
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country_code));
                break;

            case R.id.txt_update_package:
                ((Home) context).addFragment(new Fragment_Voucher(), true);
                break;

            case R.id.txt_tele_code:
                // code_type 2 sends a pick only to the telephone code label.
                code_type = 2;
                if (bottomSheetCountry == null) {
                    bottomSheetCountry = new BottomSheetCountry();
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country_code));
                break;

            case R.id.txt_wallet:
                if (bottomSheetWallet == null) {
                    bottomSheetWallet = new BottomSheetWallet();
                    bottomSheetWallet.setSelected(wallet);
                    bottomSheetWallet.setResponseListener(this);
                }
                bottomSheetWallet.show(getChildFragmentManager(), getString(R.string.select_wallet));
                break;
        }
    }

    private boolean isLimitOver() {
        // True only when there is an active package and its remaining count is the string "0";
        // with no active package there is no limit.
        return user.getActivePackage() != null && user.getActivePackage().getRemaining_cards().equalsIgnoreCase("0");
    }

    private void showLimitOverDialog() {
        // The dialog has a single OK button and no callback, so dismissing it does nothing more.
        DialogUtil.showDialogSingleButton(context, 0, getString(R.string.packages),
                "Credit limit exceeded, Please subscribe new/update package for limit extend.",
                getString(R.string.ok), null);
    }

    private boolean isValidate() {
        // Checks run in this order and stop at the first failure, which is marked on its field and
        // scrolled into view. The order decides which error the user sees first.
        if (edt_first_name.getText().toString().isEmpty()) {
            edt_first_name.setError(getString(R.string.please_enter_your_first_name));
            focusOnView(edt_first_name);
            return false;
        } else if (edt_last_name.getText().toString().isEmpty()) {
            edt_last_name.setError(getString(R.string.please_enter_last_name));
            focusOnView(edt_last_name);
            return false;
        } else if (edt_company.getText().toString().isEmpty()) {
            edt_company.setError(getString(R.string.please_enter_your_company));
            focusOnView(edt_company);
            return false;
        } else if (txt_business_category.getText().toString().isEmpty()) {
            Helper.showToast(context, getString(R.string.please_select_your_business_category));
            focusOnView(txt_business_category);
            return false;
        } else if (txt_wallet.getText().toString().isEmpty()) {
            Helper.showToast(context, getString(R.string.please_select_your_wallet_folder));
            focusOnView(txt_wallet);
            return false;
        } else if (edt_mobile.getText().toString().isEmpty()) {
            edt_mobile.setError(getString(R.string.please_enter_your_mobile));
            focusOnView(rootView.findViewById(R.id.layout_mobile));
            return false;
        } else if (edt_mobile.getText().toString().length() < 8) {
            edt_mobile.setError(getString(R.string.please_enter_valid_mobile));
            focusOnView(rootView.findViewById(R.id.layout_mobile));
            return false;
        } else if (!edt_telephone.getText().toString().isEmpty() && edt_telephone.getText().toString().length() < 8) {
            edt_telephone.setError(getString(R.string.please_enter_your_telephone));
            focusOnView(rootView.findViewById(R.id.layout_telephone));
            return false;
        } else if (edt_email.getText().toString().isEmpty() || !Util.isValidEmail(edt_email.getText().toString())) {
            edt_email.setError(getString(R.string.please_enter_your_email_id));
            focusOnView(edt_email);
            return false;
        } else {
            // A new card needs a front image. In edit mode the existing images can be kept, and
            // the back image is never required.
            if (file_front == null && card == null) {
                DialogUtil.showDialogSingleButton(context, 0,
                        getString(R.string.card_image),
                        "Please upload your card image",
                        getString(R.string.ok), null);
                return false;
            }
        }
        return true;
    }

    @Override
    public void response(Object response) {
        // Handles picks from the category, country and wallet sheets by the type of the returned
        // object; null is ignored.
        if (response != null) {
            if (response instanceof Country) {
                Country picked = (Country) response;
                // Only a pick made from the country label replaces the country; code picks keep
                // the earlier country.
                if (code_type == 0) {
                    country = picked;
                }
                // A pick writes the code with a leading plus, e.g. a code of 91 shows as "+91", into
                // the code label that opened the sheet; a country pick fills both.
                if (code_type != 2)
                    txt_country_code.setText(String.format("+%s", picked.getCountry_code()));
                if (code_type != 1)
                    txt_tele_code.setText(String.format("+%s", picked.getCountry_code()));
                // The country label is written again from the current country, so after a code
                // pick it still shows the earlier choice.
                if (country != null)
                    txt_country.setText(country.getCountry_name());
            } else if (response instanceof Category) {
                category = (Category) response;
                txt_business_category.setText(category.getCategory_name());
            } else if (response instanceof Wallet) {
                wallet = (Wallet) response;
                txt_wallet.setText(wallet.getWallet_type_name());
            }

        }
    }

    /*- File pick result -*/
    private Map<String, File> file_image;

    @Override
    public void onPicked(int pickerId, File file) {
        // A null file is ignored. pickerId is not read, so the side comes only from IMAGE_TYPE,
        // which was set by the last image tap.
        if (file != null) {
            if (file_image == null) file_image = new HashMap<>();
            if (IMAGE_TYPE == 0) {
                this.file_front = file;
                file_image.put("image", file);
                iv_card_front.setPadding(2, 2, 2, 2);
                // Newly picked files use the rounded Glide option, while images loaded from the
                // card's URLs use the normal one.
                Glide.with(context).load(file).apply(GlideUtil.getRoundedOption(R.drawable.image_holder)).into(iv_card_front);
            } else if (IMAGE_TYPE == 1) {
                file_image.put("image_back", file);
                this.file_back = file;
                iv_card_back.setPadding(2, 2, 2, 2);
                Glide.with(context).load(file).apply(GlideUtil.getRoundedOption(R.drawable.image_holder)).into(iv_card_back);
            }
        }
    }

    @Override
    public <T> void response(String url, String status, T data) {
        // Skipped once the fragment is detached, since the steps below need getString and the host
        // activity.
        if (isAdded()) {
            // Only replies for the upload endpoint are handled; others are ignored.
            if (url.equalsIgnoreCase("https://backend.example/ws/upload_card")) {
                // "SFD" is handled as success, and the message depends on whether a card was being
                // edited.
                if (status.equalsIgnoreCase("SFD")) {
                    if (card != null) {
                        DialogUtil.showDialogSingleButton(context, 0,
                                getString(R.string.app_name),
                                "Your card has been successfully updated.", getString(R.string.ok), new DialogUtil.CallBack() {
                                    @Override
                                    public void onDismiss(boolean isOk) {
                                        // After an edit, dismissing the dialog goes back to the
                                        // previous screen.
                                        getActivity().onBackPressed();
                                    }
                                });
                    } else {
                        DialogUtil.showDialogSingleButton(context, 0,
                                getString(R.string.congratulation),
                                getString(R.string.card_post_message),
                                getString(R.string.ok), new DialogUtil.CallBack() {
                                    @Override
                                    public void onDismiss(boolean isOk) {
                                        // After a new card, dismissing the dialog clears the
                                        // fragment stack and shows Fragment_Home.
                                        Helper.clearFragmentStack(context);
                                        ((Home) context).addFragment(new Fragment_Home(), false);
                                    }
                                });
                    }
                } else if (status.equalsIgnoreCase("CLE")) {
                    // This status shows the same limit dialog as the local check.
                    showLimitOverDialog();
                } else {
                    // Any other status shows the connection snackbar, and only when the host is
                    // Home.
                    if (context instanceof Home) {
                        ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result with the picker's REQUEST_CODE is forwarded to the file picker sheet.
            // bottomSheetFilePicker is null until one of the image views has been tapped.
            if (requestCode == BottomSheetFilePicker.REQUEST_CODE) {
                if (bottomSheetFilePicker != null)
                    bottomSheetFilePicker.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Results other than RESULT_OK are only logged.
            Log.e("Activity Result Code ", "" + resultCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Resize mode makes the layout shrink when the keyboard opens, so the scroll view can
            // still reach the lower fields.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // The window goes back to pan mode when this form's view is destroyed.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void focusOnView(final View child_view) {
        // The scroll is posted to the scroll view's queue so it runs after pending layout, when
        // the child's position is known.
        rootView.findViewById(R.id.scrollView).post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the child's top minus its height, which leaves one view height of
                // space above it. For example, a top of 600 and a height of 50 give a scroll of
                // 550. getTop is measured from the child's own parent.
                rootView.findViewById(R.id.scrollView).scrollTo(0, child_view.getTop() - child_view.getHeight());
            }
        });
    }
}
