/*
 * Lets the user held by User change their password through a backend call. Submit runs isValidate,
 * which stops at the first failing field and marks it with an error. Only when every check passes
 * does onClick send the user id and the current and new passwords. The reply shows a success
 * dialog whose OK goes back through the activity, a wrong-password dialog for status "WOP", or a
 * connectivity snackbar for any other status. The view is inflated once and reused.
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.User;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Change_Password extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    private Button btn_submit;
    private EditText edt_old_password,
                     edt_new_password,
                     edt_confirm_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getActivity();
        ((Home)context).setTitle(getString(R.string.change_password));
        // The cached rootView means the fields keep their typed text when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        btn_submit = rootView.findViewById(R.id.btn_submit);
        edt_old_password = rootView.findViewById(R.id.edt_old_password);
        edt_new_password = rootView.findViewById(R.id.edt_new_password);
        edt_confirm_password = rootView.findViewById(R.id.edt_confirm_password);
    }

    private void setClickListeners() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Invalid input sends nothing; only the submit button triggers a request.
        if (v.getId() == R.id.btn_submit && isValidate())
        {
            new ApiExecutor().withContext(context)
                    .loadService("https://backend.example/ws/changepassword")
                    .setBundle(getParams())
                    .setObjectTypeCallback(this)
                    .execute();
        }
    }

    private Map<String, String> getParams() {
        Map<String,String>params = new HashMap<>();
        // The user id is read from User at send time; the confirmation field is only compared
        // locally and is never sent.
        params.put("user_id",String.valueOf(new User(context).getId()));
        params.put("current_password",edt_old_password.getText().toString());
        params.put("new_password",edt_new_password.getText().toString());
        return params;
    }

    /**
     * Checks run in a fixed order: old empty, new empty, new length, confirm empty, match.
     * Example: a new password "abc123" fails the length check, so the confirm field is not
     * examined.
     */
    private boolean isValidate() {
        if(edt_old_password.getText().toString().isEmpty())
        {
            edt_old_password.setError(getString(R.string.please_enter_your_old_password));
            return false;
        }

        if(edt_new_password.getText().toString().isEmpty())
        {
            edt_new_password.setError(getString(R.string.please_enter_your_new_password));
            return false;
        }

        // At least 8 characters are required; exactly 8 passes, since 8 < 8 is false.
        if(edt_new_password.getText().toString().length()<8)
        {
            edt_new_password.setError(getString(R.string.password_length_message));
            return false;
        }

        if(edt_confirm_password.getText().toString().isEmpty())
        {
            edt_confirm_password.setError(getString(R.string.please_re_enter_your_password));
            return false;
        }

        // The comparison is exact and case-sensitive.
        if(!(edt_new_password.getText().toString().equals(edt_confirm_password.getText().toString())))
        {
            edt_confirm_password.setError(getString(R.string.your_password_is_miss_match));
            return false;
        }
        return true;
    }

    @Override
    public <T> void response(String apiName, String status, T response) {
        // Replies after detachment are ignored, because getString and the dialog need an attached
        // fragment.
        if(!isAdded())
        {
            return;
        }
        if(apiName.equalsIgnoreCase("https://backend.example/ws/changepassword"))
        {
            if(status.equalsIgnoreCase("SFD"))
            {
                DialogUtil.showDialogSingleButton(context, 0, getString(R.string.change_password), getString(R.string.your_password_has_been_changed_successfully), getString(R.string.ok), new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean confirm) {
                        if(confirm)
                        {
                            // Only a confirmed dismissal leaves the screen, returning to the
                            // previous one via the activity's back handling.
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
            else if(status.equalsIgnoreCase("WOP"))
            {
                // No callback is given, so dismissing leaves the form open for another attempt.
                DialogUtil.showDialogSingleButton(context, 0, "Wrong Password", "Old password is wrong, Please enter current password." , getString(R.string.ok),null);
            }
            else
            {
                ((Home)context).showSnackBar(getString(R.string.please_check_your_internet_connect));
            }
        }
    }

    private void setDetails() {
    }
}
