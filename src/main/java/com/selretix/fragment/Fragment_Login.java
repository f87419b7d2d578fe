/*
 * Shows the sign-in form and sends the entered email and password to the login service.
 * onCreateView inflates and wires the views only once, and caches them in rootView. A sign-in
 * click first passes isValidate, then starts an asynchronous ApiExecutor request with this
 * fragment as its ObjectCallback. response() later acts on the returned status: "SFD" refreshes
 * the drawer and leaves the screen, "NRF" shows a wrong-credentials dialog, and any other status
 * shows a connection snackbar. The eye icon's selected state records whether the password is
 * currently shown.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every control and as the callback for the login request.
 */
public class Fragment_Login extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {
    private Context context;
    private View rootView;
    private User user;

    //CONTROLS
    private EditText edt_email, edt_password;
    private ImageView iv_password_view;
    private Button btn_sign_in;
    private TextView txt_sign_up, txt_forgot_password;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is cast to Home here and in the click handlers, so hosting this
        // fragment in any other activity throws ClassCastException.
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.sign_in));
        // When the fragment comes back from the back stack, onCreateView runs again and returns
        // the cached view with its typed text and listeners intact. Only the title above is set
        // again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        btn_sign_in = rootView.findViewById(R.id.btn_sign_in);
        iv_password_view = rootView.findViewById(R.id.iv_password_view);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_password = rootView.findViewById(R.id.edt_password);
        txt_sign_up = rootView.findViewById(R.id.txt_sign_up);
        txt_forgot_password = rootView.findViewById(R.id.txt_forgot_password);
    }

    private void setClickListeners() {
        btn_sign_in.setOnClickListener(this);
        txt_sign_up.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
        iv_password_view.setOnClickListener(this);
        Helper.setAlpha(txt_sign_up);
        Helper.setAlpha(txt_forgot_password);
        Helper.bounceButtonSelector(iv_password_view);
    }


    private void setDetails() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the back action on this screen. The activity's menu must contain action_back, or
        // findItem returns null and this line throws.
        menu.findItem(R.id.action_back).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // The request is asynchronous, so its outcome arrives later in response() and not
                // here.
                if (isValidate()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("email", edt_email.getText().toString());
                    map.put("password", edt_password.getText().toString());
                    // Sends the trimmed-nothing raw field text as the "email" and "password"
                    // parameters. The service address must match the one compared in response().
                    new ApiExecutor().withContext(context).loadService("https://backend.example/ws/user_login").setBundle(map).setObjectTypeCallback(this).execute();
                }
                break;
            case R.id.txt_sign_up:
                ((Home) context).addFragment(new Fragment_Register(), false);
                break;
            case R.id.txt_forgot_password:
                // showNow adds the dialog to the child fragment manager at once, under the
                // forgot_password string as its tag.
                new Fragment_Forgot_Password().showNow(getChildFragmentManager(), getString(R.string.forgot_password));
                break;
            case R.id.iv_password_view:
                // The icon's selected flag is the only record of visibility, and passwordVisible
                // keeps it in step. Each tap therefore flips between masked and plain text.
                if (iv_password_view.isSelected()) {
                    passwordVisible(false);
                } else {
                    passwordVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * PasswordTransformationMethod masks the characters, and HideReturnsTransformationMethod shows
     * them as plain text.
     */
    private void passwordVisible(boolean isVisiblePassword) {
        if (!isVisiblePassword) {
            edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_password_view.setImageResource(R.drawable.ic_view_grey);
        } else {
            edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_password_view.setImageResource(R.drawable.ic_view_blue);
        }
        iv_password_view.setSelected(isVisiblePassword);
        // Places the cursor after the last character, so the user can keep typing at the end after
        // the display changes.
        edt_password.setSelection(edt_password.getText().length());
    }

    /**
     * Only emptiness is checked, so a value of spaces passes. Because of the else-if, only one
     * error shows at a time: with both fields empty, only the email field gets an error.
     */
    private boolean isValidate() {
        boolean isValidate = true;
        if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError(getString(R.string.please_enter_your_email_id));
            isValidate = false;
        } else if (edt_password.getText().toString().isEmpty()) {
            edt_password.setError(getString(R.string.please_enter_your_password));
            isValidate = false;
        }
        return isValidate;
    }

    @Override
    public <T> void response(String serviceUrl, String status, T response) {
        // The reply can arrive after the fragment has been detached, and getString would then
        // throw. Returning early drops the result.
        if (!isAdded()) {
            return;
        }
        // The callback interface is shared, so the service address tells which request this reply
        // belongs to.
        if (serviceUrl.equalsIgnoreCase("https://backend.example/ws/user_login")) {
            if (status.equalsIgnoreCase("SFD")) {
                ((Home) context).notifiedDrawer();
                // After the drawer is refreshed, pressing back removes the login screen.
                getActivity().onBackPressed();
            } else if (status.equalsIgnoreCase("NRF")) {
                DialogUtil.showDialogSingleButton(context, 0, getString(R.string.wrong_credentials), getString(R.string.please_check_your_email_and_password), getString(R.string.ok), null);
            } else {
                // Unlike the casts above, this branch checks the activity type before showing the
                // snackbar.
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }
}
