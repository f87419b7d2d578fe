/*
 * Collects sign-up details, validates them locally, sends them to the backend and moves to the
 * home screen when registration succeeds. Sign up runs isValidate, builds the request from
 * getParams and hands it to ApiExecutor with this fragment as the object callback. The country
 * code text opens a bottom sheet that reports back through response(Object), and the terms
 * checkbox opens the terms screen when it becomes checked. The back action is hidden here, and the
 * host activity must be Home.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.BottomSheetCountry;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.helper.Util;
import com.selretix.model.Country;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements two callbacks, ResponseListener for the country sheet and ApiExecutor.ObjectCallback
 * for the network reply, which are told apart by their signatures.
 */
public class Fragment_Register extends Fragment implements View.OnClickListener, ResponseListener, ApiExecutor.ObjectCallback {
    private Button btn_sign_up;
    private EditText edt_email;
    private EditText edt_password;
    private EditText edt_first_name;
    private EditText edt_last_name;
    private EditText edt_confirm_password;
    private EditText edt_mobile;
    private TextView txt_sign_in;
    private TextView txt_country_code;
    private CheckBox rb_terms_condition;

    private Context context;
    private Country country;
    private View rootView;
    /**
     * Built fresh from the activity on each onCreateView. Its id decides which endpoint sign up
     * calls.
     */
    private User user;
    /**
     * Created lazily on the first tap and reused afterwards, so later taps show the same sheet
     * instance.
     */
    private BottomSheetCountry bottomSheetCountry;

    public Fragment_Register() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.sign_up));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }
    private void idMapping() {
        btn_sign_up = rootView.findViewById(R.id.btn_sign_up);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_password = rootView.findViewById(R.id.edt_password);
        edt_first_name = rootView.findViewById(R.id.edt_first_name);
        edt_last_name = rootView.findViewById(R.id.edt_last_name);
        edt_confirm_password = rootView.findViewById(R.id.edt_confirm_password);
        edt_mobile = rootView.findViewById(R.id.edt_mobile);
        txt_sign_in = rootView.findViewById(R.id.txt_sign_in);
        txt_country_code = rootView.findViewById(R.id.txt_country_code);
        rb_terms_condition = rootView.findViewById(R.id.rb_terms_condition);
        // setSelected sets the view's selected state, not its checked state. isValidate and
        // onClick read isChecked.
        rb_terms_condition.setSelected(false);

    }

    private void setClickListeners() {
        btn_sign_up.setOnClickListener(this);
        txt_sign_in.setOnClickListener(this);
        txt_country_code.setOnClickListener(this);
        rb_terms_condition.setOnClickListener(this);
        Helper.setAlpha(txt_sign_in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_sign_up:
                if (isValidate()) {
                    // A stored user id other than zero sends the same fields to the edit endpoint.
                    // Zero sends them to the register endpoint.
                    String url = user.getId() != 0 ? "https://backend.example/ws/useredit" : "https://backend.example/ws/user_register";
                    // The reply comes back through response(String, String, T), which only acts on
                    // the register endpoint.
                    new ApiExecutor().withContext(context).loadService(url).setBundle(getParams()).setObjectTypeCallback(this).execute();
                }
                break;
            case R.id.txt_sign_in:
                ((Home) context).addFragment(new Fragment_Login(), false);
                break;
            case R.id.txt_country_code:
                if (bottomSheetCountry == null) {
                    bottomSheetCountry = new BottomSheetCountry();
                    // The current country is passed only when the sheet is first built. On later
                    // taps, the existing sheet is shown without being given the latest choice.
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country_code));
                break;
            case R.id.rb_terms_condition:
                // The click fires for both checking and unchecking, and only a tap that leaves the
                // box checked opens the terms screen on top of this one.
                if (rb_terms_condition.isChecked()) {
                    ((Home) context).addFragment(new Fragment_Terms_Condition(), true);
                }
                break;
        }
    }

    /**
     * Fields are sent exactly as typed, without trimming. The country code is the displayed text,
     * so after choosing a country with code 44 it is sent as +44.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("firstname", edt_first_name.getText().toString());
        params.put("lastname", edt_last_name.getText().toString());
        params.put("email", edt_email.getText().toString());
        params.put("password", edt_password.getText().toString());
        params.put("mobile", edt_mobile.getText().toString());
        params.put("country_code", txt_country_code.getText().toString());
        return params;
    }

    private void setDetails() {

    }

    /**
     * Every check runs even after one fails, so all invalid fields show their errors at once, and
     * the result is false if any check failed.
     */
    private boolean isValidate() {
        boolean state = true;
        if (edt_first_name.getText().toString().isEmpty()) {
            state = false;
            edt_first_name.setError(getString(R.string.please_enter_your_first_name));
        }
        if (edt_last_name.getText().toString().isEmpty()) {
            state = false;
            edt_last_name.setError(getString(R.string.please_enter_last_name));
        }
        // A blank field and an address that Util.isValidEmail rejects both get the same message.
        if (edt_email.getText().toString().isEmpty() || !Util.isValidEmail(edt_email.getText().toString())) {
            state = false;
            edt_email.setError(getString(R.string.please_enter_your_email_id));
        }
        if (edt_password.getText().toString().isEmpty()) {
            state = false;
            edt_password.setError(getString(R.string.please_enter_your_password));
        } else if (edt_password.getText().toString().length() < 8) {
            state = false;
            edt_password.setError(getString(R.string.password_length_message));
        }
        if (edt_confirm_password.getText().toString().isEmpty()) {
            state = false;
            edt_confirm_password.setError(getString(R.string.please_re_enter_your_password));
        } else if (!edt_password.getText().toString().equals(edt_confirm_password.getText().toString())) {
            state = false;
            edt_confirm_password.setError(getString(R.string.your_password_is_miss_match));
        }
        if (edt_mobile.getText().toString().isEmpty()) {
            state = false;
            edt_mobile.setError(getString(R.string.please_enter_your_mobile));
        } else if (edt_mobile.getText().toString().length() < 8) {
            state = false;
            edt_mobile.setError(getString(R.string.please_enter_valid_mobile));
        }
        // An unchecked terms box is reported by a toast, not by setError as the text fields are.
        if (!rb_terms_condition.isChecked()) {
            state = false;
            Helper.showToast(context, getString(R.string.accept_terms_amp_conditions));
        }


        return state;
    }

    @Override
    public void response(Object o) {
        // Any other object type is ignored. A Country is kept and its code is shown with a leading
        // plus sign.
        if (o != null && o instanceof Country) {
            this.country = (Country) o;
            txt_country_code.setText(String.format("+%s" , country.getCountry_code()));
        }
    }

    @Override
    public <T> void response(String url, String status, T responseObject) {
        // isAdded stops the reply from touching resources or the activity once the fragment has
        // been removed. Replies for the edit endpoint are not acted on here.
        if (isAdded() && url.equalsIgnoreCase("https://backend.example/ws/user_register")) {
            if (status.equalsIgnoreCase("SFD")) {
                // On the "SFD" status, the stack is cleared, Home.notifiedDrawer is called, and
                // the home screen is added with false as the second argument, in that order.
                Helper.clearFragmentStack(context);
                ((Home) context).notifiedDrawer();
                ((Home) context).addFragment(new Fragment_Home(), false);
            } else if (status.equalsIgnoreCase("ERROR")) {
                // Only an ERROR status shows the connectivity message; any other status does
                // nothing.
                if (context instanceof Home)
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
