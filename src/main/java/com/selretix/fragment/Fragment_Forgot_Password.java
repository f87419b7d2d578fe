/*
 * Presents a full-screen dialog that asks for the registered email and requests a password reset
 * link for it. It shares the alert-message layout with other dialogs, turns on the email field and
 * the explanatory message, and inflates the layout only once per instance. Submitting rejects an
 * empty field, shows the progress bar and posts email_id to the forgot-password service with this
 * fragment as the callback. The reply hides the progress bar: SFD closes this dialog and opens a
 * confirmation, NRF keeps it open with a not-found notice, and any other status shows a toast.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selretix.R;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.Helper;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Forgot_Password extends DialogFragment implements View.OnClickListener, ApiExecutor.ObjectCallback{

    private EditText edt_email;
    private Button btn_cancel,btn_submit;
    private TextView txt_title, txt_message;
    private View rootView;
    private Context context;
    private ProgressBar progressBar;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // set here and not in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The cached rootView means the layout and its texts are set up only once for each
        // instance.
        if(rootView==null){
            rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_for_alert_message, container, true);
            idMapping();
            setDetails();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Full-screen size with a transparent background lets the inflated layout, not the dialog
        // frame, set the visible shape.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Status bar colouring needs API 21; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    private void idMapping(){
        btn_submit = rootView.findViewById(R.id.btn_ok);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        progressBar = rootView.findViewById(R.id.progressBar);
        edt_email = rootView.findViewById(R.id.edt_email);
        // Both the field and the message are set visible explicitly, so this dialog does not
        // depend on the shared layout's default visibility.
        edt_email.setVisibility(View.VISIBLE);
        txt_title = rootView.findViewById(R.id.txt_title);
        txt_message = rootView.findViewById(R.id.txt_message);
        txt_message.setVisibility(View.VISIBLE);
        txt_title.setText(context.getString(R.string.forgot_password));
        txt_message.setText(R.string.please_enter_your_registered_email_id_to_reset_your_password);
        btn_submit.setText(context.getString(R.string.submit));
        btn_cancel.setText(context.getString(R.string.cancel));
        setOnClickListeners();
    }

    private void setOnClickListeners(){
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Does nothing, because idMapping already sets all the texts.
     */
    private void setDetails(){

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
                    param.put("email_id", edt_email.getText().toString());
                    new ApiExecutor().withContext(context).loadService("https://backend.example/ws/forgotpassword").setBundle(param).setObjectTypeCallback(this).execute();
                }
                break;
        }
    }

    private boolean isValid(){

        // Only checks that the field is not empty, unlike the profile form, which also runs
        // Util.isValidEmail.
        if (edt_email.getText().toString().isEmpty()){
            edt_email.setError(getString(R.string.please_enter_your_email_id));
            return false;
        }
        return true;
    }

    @Override
    public <T> void response(String serviceCode, String status, T data) {
        // Skips the reply once the fragment is detached, because the views and getString need an
        // attached fragment.
        if(!isAdded())return;
        progressBar.setVisibility(View.INVISIBLE);
        if(serviceCode.equalsIgnoreCase("https://backend.example/ws/forgotpassword")){
            if(status.equalsIgnoreCase("SFD")){
                // Dismisses before showing the confirmation; the confirmation is built on the
                // activity context, so it stays on screen after this dialog closes.
                dismiss();
                DialogUtil.showDialogSingleButton(context, 0, "Check Email", "We have sent the reset password link in your registered email address, Please check your email", getString(R.string.ok),null);
            }else if(status.equalsIgnoreCase("NRF")){
                // NRF leaves this dialog open, so the user can correct the address and submit
                // again.
                DialogUtil.showDialogSingleButton(context, 0, "Wrong Email", "This email address is not found in our system, Please enter registered email to get reset password link.", getString(R.string.ok),null);
            }else{
                Helper.showToast(context, getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
