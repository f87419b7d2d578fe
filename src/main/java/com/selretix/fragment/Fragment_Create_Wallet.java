/*
 * Shows a full-screen dialog with one text field that either creates a wallet or renames an
 * existing one, depending on whether a Wallet was passed to newInstance. onCreateView inflates the
 * shared alert-message layout once, wires both buttons, reads the Wallet argument and sets the
 * title and button labels to the create or the edit wording. Submitting checks that the field is
 * not empty, shows the progress bar, and posts the name, the current user's id and, when editing,
 * the wallet id to the create-wallet service with this fragment as the callback. response hides
 * the progress bar and, on status SFD, hands the returned data to the listener from
 * setResponseListener before dismissing.
 */
package com.selretix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selretix.R;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.model.Wallet;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and as the ApiExecutor callback, so both button taps and the
 * network reply come back into this instance.
 */
public class Fragment_Create_Wallet extends DialogFragment implements View.OnClickListener, ApiExecutor.ObjectCallback{

    private EditText edt_wallet_name;
    private Button btn_cancel,btn_submit;
    private TextView txt_title, txt_message;
    private View rootView;
    private Context context;
    /**
     * Optional receiver of the service's returned data; it stays null unless setResponseListener
     * is called, and in that case a reply only leads to dismiss.
     */
    private ResponseListener responseListener;
    /**
     * Null means create mode; non-null means edit mode, and it then supplies the current name and
     * the wallet_id sent with the request.
     */
    private Wallet wallet;
    private ProgressBar progressBar;

    /**
     * Stores the wallet in the arguments under the key "wallet"; passing null gives create mode,
     * because getParcelable then returns null in onCreateView.
     */
    public static Fragment_Create_Wallet newInstance(Wallet wallet) {
        Bundle args = new Bundle();
        args.putParcelable("wallet",wallet);
        Fragment_Create_Wallet frg = new Fragment_Create_Wallet();
        frg.setArguments(args);
        return frg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is done here and not in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // rootView is cached, so a later onCreateView on the same instance reuses the existing
        // views and skips the argument read and the setup.
        if(rootView==null){
            rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_for_alert_message, container, true);
            idMapping();
            if (getArguments()!= null){
                wallet = getArguments().getParcelable("wallet");
            }
            // Must run after idMapping, because it writes into the views that idMapping looks up.
            setDetails();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Full-screen size with a transparent background lets the inflated layout, not the default
        // dialog frame, set the visible shape.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Status bar colouring needs API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    private void idMapping(){
        btn_submit = rootView.findViewById(R.id.btn_ok);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The layout's email field is reused as the wallet name input: it is made visible and
        // given the folder hint and word-capitalising text input.
        edt_wallet_name = rootView.findViewById(R.id.edt_email);
        edt_wallet_name.setVisibility(View.VISIBLE);
        edt_wallet_name.setHint(R.string.folder_name);
        edt_wallet_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txt_title = rootView.findViewById(R.id.txt_title);
        txt_message = rootView.findViewById(R.id.txt_message);
        txt_message.setVisibility(View.GONE);
        // These labels are provisional, because setDetails then replaces the submit label with the
        // create or the save text.
        btn_submit.setText(context.getString(R.string.submit));
        btn_cancel.setText(context.getString(R.string.cancel));
        setOnClickListeners();
    }

    private void setOnClickListeners(){
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void setDetails(){
        if(wallet !=null){
            txt_title.setText(R.string.edit_folder);
            edt_wallet_name.setText(wallet.getWallet_type_name());
            // Puts the cursor after the existing name; for example, a 7-character name places it
            // at index 7.
            edt_wallet_name.setSelection(edt_wallet_name.getText().length());
            btn_submit.setText(R.string.save);
        }else{
            txt_title.setText(R.string.add_new_folder);
            btn_submit.setText(R.string.create);
        }
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if(isValid()){
                    progressBar.setVisibility(View.VISIBLE);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("wallet_type_name", edt_wallet_name.getText().toString());
                    param.put("user_id", String.valueOf(new User(context).getId()));
                    // This wallet_id entry is the only difference between the create request and
                    // the edit request.
                    if(wallet !=null)param.put("wallet_id", String.valueOf(wallet.getWallet_id()));
                    new ApiExecutor().withContext(context).loadService("https://backend.example/ws/createWallet").setBundle(param).setObjectTypeCallback(this).execute();
                }
                break;
        }
    }

    private boolean isValid(){

        if (edt_wallet_name.getText().toString().isEmpty()){
            edt_wallet_name.setError(getString(R.string.please_enter_wallet_name));
            return false;
        }
        return true;
    }

    @Override
    public <T> void response(String serviceCode, String status, T data) {
        // The reply can arrive after the dialog is gone, and returning when the fragment is not
        // added avoids touching views or calling getString on a detached fragment.
        if(!isAdded())return;
        progressBar.setVisibility(View.INVISIBLE);
        // Compared case-insensitively with the same address given to loadService, so replies from
        // other services are ignored.
        if(serviceCode.equalsIgnoreCase("https://backend.example/ws/createWallet")){
            if(status.equalsIgnoreCase("SFD")){
                if(responseListener!=null)responseListener.response(data);
                dismiss();
            }else{
                // Any status other than SFD keeps the dialog open with a toast, so the user can
                // submit again.
                Helper.showToast(context, getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
