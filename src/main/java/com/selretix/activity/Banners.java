/*
 * Shows a swipeable banner carousel loaded from the backend, with a page indicator and a skip
 * button that leads to Home. onCreate maps the views, wires the skip listener and then starts the
 * request. The executor reports back through response, which fills the pager or shows an error
 * text or a toast. The progress bar, error text and pager share visibility state that getData
 * resets and response settles.
 */
package com.selretix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.selretix.R;
import com.selretix.adapter.Adapter_Banner;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.Helper;
import com.selretix.model.Banner;
import com.selretix.pagetransformer.DepthTransformation;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class Banners extends AppCompatActivity implements View.OnClickListener, ApiExecutor.ListCallback {
    private ProgressBar progressBar;
    private TextView txt_error, btn_skip;
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        Helper.setTransparentStatusBar(this);
        Helper.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));
        idMappings();
        setOnClickListeners();
        getData();
    }

    private void idMappings() {
        progressBar = findViewById(R.id.progressBar);
        txt_error = findViewById(R.id.txt_error);
        btn_skip = findViewById(R.id.btn_skip);
        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.circleIndicator);
        viewPager.setPageTransformer(true, new DepthTransformation());
    }

    private void setOnClickListeners() {
        btn_skip.setOnClickListener(this);
    }

    /**
     * Resets the screen to a loading state before each request, so a repeated call does not leave
     * an old error or pager on screen.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        String url = "https://backend.example/ws/getBannerList";
        new ApiExecutor().withContext(this).loadService(url).setBundle(null).setListTypeCallback(this).execute();
    }

    private void setData(ArrayList<Banner> arrayList) {
        viewPager.setVisibility(View.VISIBLE);
        // The indicator is bound after the adapter is set, so it sees the pages just supplied.
        viewPager.setAdapter(new Adapter_Banner(this, arrayList));
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip) {
            startActivity(new Intent(this, Home.class));
            // finish removes Banners from the back stack, so pressing back in Home does not return
            // here.
            finish();
        }
    }

    @Override
    public <T> void response(String service, String status, List<T> objects) {
        // Progress is hidden for every reply, whatever its service or status.
        progressBar.setVisibility(View.GONE);
        String url = "https://backend.example/ws/getBannerList";
        // Only replies for the banner-list URL are handled; replies for any other service are
        // ignored.
        if (service.equalsIgnoreCase(url)) {
            if (status.equalsIgnoreCase("SFD")) {
                // The cast relies on the executor delivering an ArrayList of Banner for this
                // service; any other list type would throw ClassCastException.
                setData((ArrayList<Banner>) objects);
            } else if (status.equalsIgnoreCase("NRF")) {
                txt_error.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.no_data_available));
            } else {
                Helper.showToast(this, getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
