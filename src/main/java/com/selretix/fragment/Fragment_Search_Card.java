/*
 * Collects search filters and starts a card search. Tapping the category, country or city label
 * opens that picker sheet, which reports the choice back through response(). There it is stored
 * and shown on the label. The search button builds the parameter map from whatever is set at that
 * moment and pushes Fragment_Cards onto Home's back stack. The view is inflated once and kept in
 * rootView, so returning from the results shows the same filled form.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.helper.BottomSheetCategory;
import com.selretix.helper.BottomSheetCity;
import com.selretix.helper.BottomSheetCountry;
import com.selretix.helper.ResponseListener;
import com.selretix.model.Category;
import com.selretix.model.City;
import com.selretix.model.Country;

import java.util.HashMap;

/**
 * Search form: keyword plus optional category, country and city picked from sheets. Search opens
 * Fragment_Cards with the filled fields only (keys keyword, category_id, country_id, city).
 */
public class Fragment_Search_Card extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * The hosting activity. Each cast to Home assumes the fragment runs only inside Home.
     */
    private Context context;
    private View rootView;
    private EditText edt_keyword;
    private TextView txt_category, txt_country, txt_city;
    private Button btn_search;

    private BottomSheetCategory bottomSheetCategory;
    private BottomSheetCountry bottomSheetCountry;
    private BottomSheetCity bottomSheetCity;

    /**
     * These stay null until a sheet reports a pick, and null fields are left out of the search
     * map.
     */
    private Category category;
    private Country country;
    private City city;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.search_card));
        // onCreateView runs again on return from the back stack. Reusing rootView keeps the typed
        // keyword and the picks instead of inflating an empty form.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_card, container, false);
            idMapping();
            setClickListeners();
        }
        return rootView;
    }

    private void idMapping() {
        edt_keyword = rootView.findViewById(R.id.edt_keyword);
        txt_category = rootView.findViewById(R.id.txt_category);
        txt_country = rootView.findViewById(R.id.txt_country);
        txt_city = rootView.findViewById(R.id.txt_city);
        btn_search = rootView.findViewById(R.id.btn_search);
    }

    private void setClickListeners() {
        txt_category.setOnClickListener(this);
        txt_country.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        btn_search.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_category:
                // Each sheet is built once and reused. setSelected runs only on the first open,
                // with the current pick, which is null unless one was reported earlier.
                if (bottomSheetCategory == null) {
                    bottomSheetCategory = new BottomSheetCategory();
                    bottomSheetCategory.setSelected(category);
                    bottomSheetCategory.setResponseListener(this);
                }
                // The tag passed to show is the localized title string.
                bottomSheetCategory.show(getChildFragmentManager(), getString(R.string.select_category));
                break;
            case R.id.txt_country:
                if (bottomSheetCountry == null) {
                    bottomSheetCountry = new BottomSheetCountry();
                    bottomSheetCountry.setSelected(country);
                    bottomSheetCountry.setResponseListener(this);
                }
                bottomSheetCountry.show(getChildFragmentManager(), getString(R.string.select_country));
                break;
            case R.id.txt_city:
                if (bottomSheetCity == null) {
                    bottomSheetCity = new BottomSheetCity();
                    bottomSheetCity.setSelected(city);
                    bottomSheetCity.setResponseListener(this);
                }
                bottomSheetCity.show(getChildFragmentManager(), getString(R.string.select_city));
                break;
            case R.id.btn_search:
                // A new map each time: Fragment_Cards writes its paging keys into it.
                HashMap<String, String> params = new HashMap<>();
                // The keyword is trimmed, so one made only of spaces counts as empty and is
                // omitted.
                String keyword = edt_keyword.getText().toString().trim();
                if (!keyword.isEmpty()) params.put("keyword", keyword);
                // Example: keyword "bike" with country id 3 and nothing else gives {keyword=bike,
                // country_id=3}. City is sent by name, not by id.
                if (category != null) params.put("category_id", String.valueOf(category.getCategory_id()));
                if (country != null) params.put("country_id", String.valueOf(country.getCountry_id()));
                if (city != null) params.put("city", city.getCity_name());
                ((Home) context).addFragment(Fragment_Cards.newInstance(params), true);
                break;
        }
    }

    @Override
    public void response(Object response) {
        // Results are dispatched by type, so one listener serves all three sheets. Any other
        // object is ignored.
        if (response instanceof Category) {
            category = (Category) response;
            txt_category.setText(category.getCategory_name());
        } else if (response instanceof Country) {
            country = (Country) response;
            txt_country.setText(country.getCountry_name());
        } else if (response instanceof City) {
            city = (City) response;
            txt_city.setText(city.getCity_name());
        }
    }
}
