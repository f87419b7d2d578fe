/*
 * Shows one Card in a full-screen dialog and lets a signed-in user file it into a wallet type.
 * newInstance puts the card in the arguments. onCreateView inflates the layout once, binds views
 * and listeners in idMapping, reads the card back and fills the fields in setData. A wallet-button
 * click goes through a login check and, for a card already filed, a confirm prompt, then reaches
 * showWallet. showWallet requires an active package with is_redeem_voucher set before it opens the
 * BottomSheetWallet picker. The chosen Wallet is posted to the add-wallet service, and only a
 * status of SFD writes it into the card and redraws the button.
 */
package com.selretix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.BottomSheetWallet;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.GlideUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.Wallet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Also registered as an ApiExecutor.ObjectCallback, but its response method only reacts to the
 * forgot-password service; the wallet request in showWallet passes its own anonymous callback.
 */
public class Fragment_View_Card extends DialogFragment implements View.OnClickListener, ApiExecutor.ObjectCallback {
    private RoundedImageView imageView;
    private FloatingActionButton iv_wallet;
    /**
     * Read from the "card" argument in onCreateView; setData, onClick and showWallet all
     * dereference it, so callers must create the dialog through newInstance.
     */
    private Card card;
    private TextView txt_name, txt_designation, txt_company, txt_role, txt_mobile, txt_telephone, txt_email, txt_web, txt_added;
    /**
     * Kept across onCreateView calls so the layout is inflated, bound and filled only on the first
     * call; later calls return the same view.
     */
    private View rootView;
    private Context context;
    private Button btn_cancel;
    private BottomSheetWallet bottomSheetWallet;
    /**
     * Wallet passed to the picker as its selection. It is set to the card's current wallet when
     * the user agrees to move the card, and replaced by the user's pick once one is made; for a
     * card never filed it stays null.
     */
    private Wallet wallet;


    /**
     * Passing the card through the argument Bundle rather than a field lets the fragment read it
     * again when the system recreates the fragment.
     */
    public static Fragment_View_Card newInstance(Card c) {
        Bundle args = new Bundle();
        args.putParcelable("card", c);
        Fragment_View_Card fragment = new Fragment_View_Card();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested on the window before content is set, which is why
        // it is done while the dialog is created rather than in onStart.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Animation here
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is kept as context; later code casts it to Home and AppCompatActivity,
        // so those casts depend on the dialog being shown from a Home.
        context = getActivity();
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_card, container, true);
            idMapping();
            if (getArguments() != null) {
                card = getArguments().getParcelable("card");
            }
            setData();
        }
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window size, background and status-bar colour are applied each time the dialog starts.
        // MATCH_PARENT with a transparent background makes the window fill the screen and leaves
        // all visible drawing to the inflated layout.
        Dialog dialog = getDialog();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setStatusBarColor exists only from API 21, and it takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    private void idMapping() {
        imageView = rootView.findViewById(R.id.imageView);
        iv_wallet = rootView.findViewById(R.id.iv_wallet);
        txt_name = rootView.findViewById(R.id.txt_name);
        txt_designation = rootView.findViewById(R.id.txt_designation);
        txt_company = rootView.findViewById(R.id.txt_company);
        txt_role = rootView.findViewById(R.id.txt_role);
        txt_mobile = rootView.findViewById(R.id.txt_mobile);
        txt_telephone = rootView.findViewById(R.id.txt_telephone);
        txt_email = rootView.findViewById(R.id.txt_email);
        txt_web = rootView.findViewById(R.id.txt_web);
        txt_added = rootView.findViewById(R.id.txt_added);
        Helper.bounceButtonSelector(iv_wallet);

        imageView.setDrawingCacheEnabled(true);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        // Listeners are attached only after every view they go on has been looked up.
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        iv_wallet.setOnClickListener(this);
        imageView.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void setData() {
        txt_name.setText(card.getName());
        txt_designation.setText(card.getDesignation());
        txt_company.setText(card.getCompany());
        txt_role.setText(card.getRole());
        txt_mobile.setText(card.getMobile());
        txt_telephone.setText(card.getTelephone());
        txt_web.setText(card.getWebsite());
        txt_email.setText(card.getEmail());
        // A non-empty image path is loaded as a bitmap with GlideUtil's normal options built
        // around the placeholder; an empty path loads the placeholder drawable itself.
        if (!card.getCard_image().isEmpty()) {
            Glide.with(context)
                    .asBitmap()
                    .load(card.getCard_image())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.image_holder)
                    .into(imageView);
        }
        setAddedButton();
    }

    /**
     * The icon and label depend only on whether the card has a wallet. The method is called again
     * after a successful add, so the same view updates in place.
     */
    private void setAddedButton() {
        if (card.getAdded_in_wallet() == null) {
            iv_wallet.setImageResource(R.drawable.ic_wallet);
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the card is later filed.
            txt_added.setVisibility(View.INVISIBLE);
        } else {
            iv_wallet.setImageResource(R.drawable.ic_add_card);
            txt_added.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wallet:
                User user = new User(context);
                // A user id of 0 leads to the login/register prompt instead of the wallet flow.
                if (user.getId() != 0) {
                    if (card.getAdded_in_wallet() == null) {
                        showWallet(card);
                    } else {
                        // For a card already in a wallet, the user must confirm a move before the
                        // picker opens.
                        DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.my_wallet), "You have already added this card in " + card.getAdded_in_wallet().getWallet_type_name() + " wallet. Do you want to move in other wallet type?", context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                            @Override
                            public void onDismiss(boolean isOk) {
                                if (isOk) {
                                    // Copying the current wallet into the field makes showWallet
                                    // hand it to the picker through setSelected.
                                    wallet = card.getAdded_in_wallet();
                                    showWallet(card);
                                }
                            }
                        });
                    }
                } else {
                    DialogUtil.showDialogTwoButton(context, 0, "Login/Register", "Please login/register to save the card", getString(R.string.ok), getString(R.string.cancel), new DialogUtil.CallBack() {
                        @Override
                        public void onDismiss(boolean isOk) {
                            // On OK the dialog first closes itself through the cancel button's
                            // click path, then Home adds the login fragment.
                            if (isOk) {
                                // Login flow here
                                btn_cancel.performClick();
                                ((Home) context).addFragment(new Fragment_Login(),true);
                            }
                        }
                    });
                }
                break;
            case R.id.imageView:
                // The preview opens only when the card has an image path, and it is given
                // getAllCardImages rather than that single path.
                if (!card.getCard_image().isEmpty()) {
                    DialogUtil.showImagePreviewDialog(context, card.getAllCardImages(), null);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Gates the wallet picker on the user's active package: with none, or with is_redeem_voucher
     * false, an upgrade prompt leads to Fragment_Voucher instead.
     */
    private void showWallet(final Card data) {
        final User user = new User(context);
        if (user.getActivePackage() != null && user.getActivePackage().is_redeem_voucher()) {
            // A new sheet is built on each call and preselected with the wallet field, which is
            // null for a card that was never filed.
            bottomSheetWallet = new BottomSheetWallet();
            bottomSheetWallet.setSelected(wallet);
            bottomSheetWallet.setResponseListener(new ResponseListener() {
                @Override
                public void response(Object object) {
                    // A null pick is ignored and leaves the card unchanged.
                    if (object != null) {
                        // The pick is stored before the request, so the toast and
                        // setAdded_in_wallet in the callback read this wallet, and a later reopen
                        // of the picker preselects it.
                        wallet = (Wallet) object;
                        Map<String, String> moveWallet = new HashMap<>();
                        moveWallet.put("user_id", String.valueOf(user.getId()));
                        moveWallet.put("card_id", String.valueOf(data.getCard_id()));
                        moveWallet.put("wallet_type_id", String.valueOf(wallet.getWallet_id()));
                        // The card is marked and the button updated once the service has stored it.
                        new ApiExecutor()
                                .withContext(context)
                                .loadService("https://backend.example/ws/addwallet")
                                .setBundle(moveWallet)
                                .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                    @Override
                                    public <T> void response(String service, String status, T result) {
                                        // Any status other than SFD shows the connection toast and
                                        // leaves both the card and the button as they were.
                                        if (status.equalsIgnoreCase("SFD")) {
                                            Helper.showToast(context, "Card is added in my wallet : " + wallet.getWallet_type_name());
                                            data.setAdded_in_wallet(wallet);
                                            setAddedButton();
                                        } else
                                            Helper.showToast(context, context.getString(R.string.please_check_your_internet_connect));
                                    }
                                }).execute();
                    }
                }
            });
            // The cast needs the host to be an AppCompatActivity; the select_wallet string is used
            // as the fragment tag.
            bottomSheetWallet.show(((AppCompatActivity) context).getSupportFragmentManager(), context.getString(R.string.select_wallet));
        } else {
            DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.upgrade_package), getString(R.string.feature_not_available_message), context.getString(R.string.upgrade), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                @Override
                public void onDismiss(boolean isOk) {
                    if (isOk) {
                        ((Home) context).addFragment(new Fragment_Voucher(), true);
                    }
                }
            });
        }
    }

    @Override
    public <T> void response(String url, String status, T object) {
        // Replies can arrive after the dialog is gone; getString and dismiss need an attached
        // fragment, so detached results are dropped.
        if (isAdded()) {
            // For the forgot-password service, SFD dismisses and shows the check-email dialog, NRF
            // reports an unknown email, and any other status shows the connection toast.
            if (url.equalsIgnoreCase("https://backend.example/ws/forgotpassword")) {
                if (status.equalsIgnoreCase("SFD")) {
                    dismiss();
                    DialogUtil.showDialogSingleButton(context, 0, "Check Email", "We have sent the reset password link in your registered email address, Please check your email", getString(R.string.ok), null);
                } else if (status.equalsIgnoreCase("NRF")) {
                    DialogUtil.showDialogSingleButton(context, 0, "Wrong Email", "This email address is not found in our system, Please enter registered email to get reset password link.", getString(R.string.ok), null);
                } else {
                    Helper.showToast(context, getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
}
