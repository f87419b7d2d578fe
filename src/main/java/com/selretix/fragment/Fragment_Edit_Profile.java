/*
 * Reuses the registration screen as a profile editor: the password, terms and sign-in widgets are
 * hidden, the email field is disabled and the button reads save. On first view creation it fills
 * the fields from the stored User, turning values that are null or the text "null" into empty
 * fields. Tapping the country code opens a BottomSheetCountry that reports back through
 * response(Object), which updates the code label. Saving validates the fields and posts them with
 * the user id to the edit service. On status SFD a confirmation appears, and closing it refreshes
 * the drawer and goes back; status ERROR shows a snackbar. The host activity is cast to Home for
 * the title, the drawer and the snackbar.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.BottomSheetCountry;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.helper.Util;
import com.selretix.model.Country;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResponseListener for the country picker and ApiExecutor.ObjectCallback for the edit
 * request; the two replies arrive through different response signatures.
 */
public class Fragment_Edit_Profile extends Fragment implements View.OnClickListener, ResponseListener, ApiExecutor.ObjectCallback {
    private EditText edt_email, edt_password, edt_first_name, edt_last_name, edt_confirm_password,edt_mobile;
    private Button btn_sign_up;
    private TextView txt_sign_in, txt_country_code;
    private Context context;
    private View rootView;
    private CheckBox rb_terms_condition;
    /**
     * Read again from storage on every onCreateView, while the views are filled only the first
     * time.
     */
    private User user;
    /**
     * Set only after a pick in the bottom sheet, and null until then.
     */
    private Country country;
    private BottomSheetCountry bottomSheetCountry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.edit_profile));

        // Views and their contents are built once per instance, so returning to this fragment
        // keeps whatever was typed before.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping(){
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
        rb_terms_condition.setSelected(false);
        // Email is shown but cannot be edited, yet it is still validated and sent with the other
        // fields.
        edt_email.setEnabled(false);
    }

    private void setClickListeners(){
        btn_sign_up.setOnClickListener(this);
        txt_sign_in.setOnClickListener(this);
        txt_country_code.setOnClickListener(this);
        rb_terms_condition.setOnClickListener(this);

        // Hides the registration-only widgets and labels, leaving the name, email, mobile and
        // country fields visible.
        Helper.setAllWidgetVisibility(View.GONE, edt_password, edt_confirm_password, rb_terms_condition, rootView.findViewById(R.id.layout_sign_in),rootView.findViewById(R.id.lbl_password),rootView.findViewById(R.id.lbl_confirm_password));
        btn_sign_up.setText(getString(R.string.save));
    }

    private void setDetails(){
        // A zero id is treated as no stored user, so all fields stay blank.
        if(user.getId()!=0){
            ((Home) context).setTitle(getString(R.string.edit_profile));
            // Stored text may be null or the literal word "null"; both become an empty field, and
            // "NULL" also matches because the check ignores case.
            edt_first_name.setText(user.getFirstName()!=null && !user.getFirstName().equalsIgnoreCase("null") ?user.getFirstName():"");
            edt_last_name.setText(user.getLastName()!=null && !user.getLastName().equalsIgnoreCase("null") ?user.getLastName():"");
            edt_email.setText(user.getEmail());
            edt_mobile.setText(user.getMobileNo()!=null && !user.getMobileNo().equalsIgnoreCase("null") ?user.getMobileNo():"");
            // Shows the code with a plus prefix; for example, country code 91 displays as +91.
            if(user.getCountry()!=null)txt_country_code.setText(String.format("+%s", user.getCountry().getCountry_code()));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Shows the back action, which Fragment_Home hides.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_up:
                if(isValidate())new ApiExecutor().withContext(context).loadService("https://backend.example/ws/useredit").setBundle(getParams()).setObjectTypeCallback(this).execute();
                break;
            case R.id.txt_country_code:
                // The sheet is created once and then reused; country is always null at creation,
                // because only this sheet's own callback sets it.
                if(bottomSheetCountry ==null){
                    bottomSheetCountry =new BottomSheetCountry();
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country_code));
                break;
        }
    }

    private Map<String, String> getParams() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", String.valueOf(user.getId()));
        param.put("firstname", edt_first_name.getText().toString());
        param.put("lastname", edt_last_name.getText().toString());
        param.put("email", edt_email.getText().toString());
        param.put("mobile", edt_mobile.getText().toString());
        // Sends the label text including its plus sign, for example "+91", not the bare code.
        param.put("country_code", txt_country_code.getText().toString());
        return param;
    }

    /**
     * Checks the fields in order and returns at the first failure, so each tap flags only one
     * field.
     */
    private boolean isValidate(){
        if (edt_first_name.getText().toString().isEmpty()){
            edt_first_name.setError(getString(R.string.please_enter_your_first_name));
            return false;
        }else if (edt_last_name.getText().toString().isEmpty()){
            edt_last_name.setError(getString(R.string.please_enter_last_name));
            return false;
        }else if (edt_email.getText().toString().isEmpty()||!Util.isValidEmail(edt_email.getText().toString())){
            edt_email.setError(getString(R.string.please_enter_your_email_id));
            return false;
        }else if (edt_mobile.getText().toString().isEmpty()){
            edt_mobile.setError(getString(R.string.please_enter_your_mobile));
            return false;
        }
        return true;
    }

    @Override
    public void response(Object data) {
        // Ignores null and any object that is not a Country.
        if(data==null)return;
        if(data instanceof Country){
            country = (Country)data;
            txt_country_code.setText(String.format("+%s", country.getCountry_code()));
        }
    }

    @Override
    public <T> void response(String serviceCode, String status, T data) {
        // Skips the reply if the fragment has already been detached, because getString and the
        // dialog need an attached fragment.
        if(!isAdded())return;
        if (serviceCode.equalsIgnoreCase("https://backend.example/ws/useredit")){
            if (status.equalsIgnoreCase("SFD")){
                // The follow-up runs in the dialog's dismiss callback, so the drawer refresh and
                // the back navigation wait until the user closes it.
                DialogUtil.showDialogSingleButton(context, 0, getString(R.string.profile), getString(R.string.your_profile_has_been_successfully_updated), getString(R.string.ok), new DialogUtil.CallBack(){
                    @Override
                    public void onDismiss(boolean isOk) {
                        ((Home)context).notifiedDrawer();
                        getActivity().onBackPressed();
                    }
                });
            }else if(status.equalsIgnoreCase("ERROR")){
                // Only ERROR gets feedback; any other status that is not SFD produces no message.
                if(context instanceof Home)((Home)context).showSnackBar(getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
