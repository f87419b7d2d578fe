/*
 * A contact form sends feedback under a chosen category and also shows social links that are
 * loaded when the screen opens. On first creation it fills in name and email from User when the
 * stored id is nonzero, then requests the social links. Their reply arrives through the list-type
 * callback and fills a horizontal list. Tapping the category text opens a BottomSheetCategory,
 * whose selection comes back through response(Object). Submit validates, then posts category id,
 * name, email and feedback. After a confirmed success the fragment stack is cleared and
 * Fragment_Home or Fragment_Welcome is opened, depending on the stored user id.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_Social;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.BottomSheetCategory;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.model.Category;
import com.selretix.model.Social;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Contact_Us extends Fragment implements View.OnClickListener, ResponseListener, ApiExecutor.ObjectCallback, ApiExecutor.ListCallback {

    private Context context;
    private View rootView;
    private Button btn_submit;
    private EditText edt_name,
            edt_email,
            edt_feedback;
    private TextView txt_category,
            txt_error;
    /**
     * Recreated on every onCreateView before the rootView check, so later callbacks read the
     * latest instance.
     */
    private User user;
    /**
     * Set only by the bottom-sheet result and null until a category is picked.
     */
    private Category category;
    private BottomSheetCategory bottomSheetCategory;
    private HListView listView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        user = new User(context);
        ((Home) context).setTitle(getString(R.string.contact_us));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);
        listView = rootView.findViewById(R.id.listView);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        txt_category = rootView.findViewById(R.id.txt_category);
        edt_name = rootView.findViewById(R.id.edt_name);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_feedback = rootView.findViewById(R.id.edt_feedback);
    }

    private void setClickListeners() {
        btn_submit.setOnClickListener(this);
        txt_category.setOnClickListener(this);
    }

    private void setDetails() {
        // An id of 0 is treated as no stored user, and the fields are left for manual entry.
        if (user.getId() != 0) {
            edt_name.setText(user.getFullName());
            edt_email.setText(user.getEmail());
        }
        getData();
    }

    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        new ApiExecutor().withContext(context)
                .loadService("https://backend.example/ws/getSocialLinks")
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            if (isValidate()) {
                Map<String, String> map = new HashMap<>();
                // This relies on a category having been picked. isValidate checks that only
                // through txt_category's text, which response(Object) sets together with category.
                map.put("category_id", String.valueOf(category.getCategory_id()));
                map.put("name", edt_name.getText().toString());
                map.put("email", edt_email.getText().toString());
                map.put("feedback", edt_feedback.getText().toString());
                new ApiExecutor().withContext(context)
                        .loadService("https://backend.example/ws/contactus")
                        .setBundle(map)
                        .setObjectTypeCallback(this)
                        .execute();
            }
        } else if (id == R.id.txt_category) {
            // The sheet is built once and reused on later taps, keeping its selection listener
            // registered.
            if (bottomSheetCategory == null) {
                bottomSheetCategory = new BottomSheetCategory();
                bottomSheetCategory.setSelected(category);
                bottomSheetCategory.setResponseListener(this);
            }
            bottomSheetCategory.show(getChildFragmentManager(), getString(R.string.select_category));
        }
    }

    private boolean isValidate() {
        // The category is checked first and reported with a toast, since the TextView gets no
        // field error; the other fields are checked only for emptiness, in order.
        if (txt_category.getText().toString().isEmpty()) {
            Helper.showToast(context, getString(R.string.please_select_your_category));
            return false;
        }

        if (edt_name.getText().toString().isEmpty()) {
            edt_name.setError(getString(R.string.please_enter_your_name));
            return false;
        }

        if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError(getString(R.string.please_enter_your_email_id));
            return false;
        }

        if (edt_feedback.getText().toString().isEmpty()) {
            edt_feedback.setError(getString(R.string.please_enter_your_feedback));
            return false;
        }
        return true;
    }

    @Override
    public void response(Object object) {
        // Null results and objects other than Category are ignored.
        if (object != null) {
            if (object instanceof Category) {
                category = (Category) object;
                txt_category.setText(category.getCategory_name());
            }

        }
    }

    @Override
    public <T> void response(String apiName, String status, T response) {
        if (!isAdded()) {
            return;
        }
        if (apiName.equalsIgnoreCase("https://backend.example/ws/contactus")) {
            if (status.equalsIgnoreCase("SFD")) {
                DialogUtil.showDialogSingleButton(context, 0, getString(R.string.contact_us), getString(R.string.your_feedback_has_been_successfully_sent), getString(R.string.ok), new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean confirm) {
                        if (confirm) {
                            // The stack is cleared first, then a start screen is added:
                            // Fragment_Home when the stored user id is nonzero, Fragment_Welcome
                            // otherwise.
                            Helper.clearFragmentStack(context);
                            if(user.getId()!=0)
                            {
                                ((Home) context).addFragment(new Fragment_Home(), false);
                            }
                            else
                            {
                                ((Home) context).addFragment(new Fragment_Welcome(), false);
                            }
                        }
                    }
                });
            } else {
                // The contact call has no NRF branch, so any status other than SFD shows the
                // connectivity snackbar.
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    @Override
    public <T> void response(String apiName, String status, List<T> response) {
        if (!isAdded()) {
            return;
        }
        // The spinner is hidden for every list reply before the API name is checked.
        progressBar.setVisibility(View.GONE);
        if (apiName.equalsIgnoreCase("https://backend.example/ws/getSocialLinks")) {
            if (status.equalsIgnoreCase("SFD")) {
                setData((ArrayList<Social>) response);
            } else if (status.equalsIgnoreCase("NRF")) {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(context.getString(R.string.no_data_available));
            } else {
                if (context instanceof Home) {
                    ((Home) context).showSnackBar(getString(R.string.please_check_your_internet_connect));
                }
            }
        }
    }

    private void setData(ArrayList<Social> response) {
        listView.setVisibility(View.VISIBLE);
        // Each SFD reply installs a fresh adapter; the cast in response assumes the list holds
        // Social items.
        listView.setAdapter(new Adapter_Social(context, response));
    }
}
