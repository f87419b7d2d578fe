/*
 * Runs a paged walkthrough: a ViewPager with a depth transformer shows the Preview list, a circle
 * indicator tracks the page, and a title and description below follow the selected page. The pages
 * load shortly after the view is created. A page-change listener keeps the text, the previous
 * button's visibility and the next button's label in step with the position. Tapping next on the
 * last page, when it reads done, leaves the screen through the activity's back handling.
 */
package com.selretix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.adapter.Adapter_Preview;
import com.selretix.model.Preview;
import com.selretix.pagetransformer.DepthTransformation;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class Fragment_Preview extends Fragment implements View.OnClickListener {
    private TextView btn_next;
    private TextView btn_prev;

    private ViewPager viewPager;
    private TextView txt_title;
    private TextView txt_description;
    /**
     * Stays null until getData runs. The page listener reads it, but page events only start after
     * getData has set the adapter.
     */
    private ArrayList<Preview> previews;
    private CircleIndicator circleIndicator;

    private Context context;
    private View rootView;

    public Fragment_Preview() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((Home) context).setTitle(getString(R.string.how_to_use_it));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_preview, container, false);
            idMapping();
            setClickListeners();
            // Loading is posted 50 ms after the view is created instead of running inline, and the
            // content layout only becomes visible when this runs.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 50);

        }
        return rootView;
    }

    private void getData() {
        rootView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        previews = Preview.getPreviews();
        viewPager.setAdapter(new Adapter_Preview(context, previews));
        circleIndicator.setViewPager(viewPager);
        // onPageSelected does not fire for the initial page, so the first page's text is set here.
        // This also requires Preview.getPreviews to return at least one item.
        setData(previews.get(0));
    }

    private void setData(Preview preview) {
        txt_title.setText(preview.getTitle());
        txt_description.setText(preview.getDescription());
    }

    private void idMapping() {
        btn_next = rootView.findViewById(R.id.btn_next);
        btn_prev = rootView.findViewById(R.id.btn_prev);
        viewPager = rootView.findViewById(R.id.viewPager);
        txt_title = rootView.findViewById(R.id.txt_title);
        txt_description = rootView.findViewById(R.id.txt_description);
        circleIndicator = rootView.findViewById(R.id.circleIndicator);

        // The true argument reverses the drawing order of pages, as ViewPager.setPageTransformer
        // defines its first parameter.
        viewPager.setPageTransformer(true, new DepthTransformation());
    }

    private void setClickListeners() {
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setData(previews.get(position));
                // Example with four previews: position 0 hides prev, positions 1 to 3 show it, and
                // position 3 (size minus one) switches next to the done label.
                if (position == 0)
                    btn_prev.setVisibility(View.INVISIBLE);
                else
                    btn_prev.setVisibility(View.VISIBLE);
                if (position == (previews.size() - 1))
                    btn_next.setText(getString(R.string.done));
                else
                    btn_next.setText(getString(R.string.next));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The mode is read from the button's current label, so this check depends on
                // onPageSelected setting exactly the done string on the last page.
                if (btn_next.getText().toString().equalsIgnoreCase(getString(R.string.done))) {
                    getActivity().onBackPressed();
                } else
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.btn_prev:
                // Prev is invisible on the first page, so in normal use this never asks for a
                // position below zero.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
        }
    }
}
