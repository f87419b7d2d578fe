/*
 * Shows a city picker in a bottom sheet and reports the chosen city to a ResponseListener. It
 * works like the category sheet, but the list is built locally from five fixed entries instead of
 * a request, so there is no reply handling and the error text is never shown. setupDialog builds
 * the view and hooks up the sheet behaviour, getList fills the list, setData binds it with a
 * default selection, and a row tap or the done button hides the sheet and reports the choice.
 */
package com.selretix.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selretix.R;
import com.selretix.adapter.Adapter_City;
import com.selretix.model.City;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomSheetCity extends BottomSheetDialogFragment implements View.OnClickListener, View.OnTouchListener {

    private TextView txt_title, btn_cancel, btn_done;
    private ListView listview;
    private RelativeLayout layout_top;
    private Adapter_City adapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private ProgressBar progressBar;
    private TextView txt_error_message;
    private Context context;
    /**
     * True while a finger is down on the top bar, so the drag guard below still lets the header
     * drag the sheet.
     */
    private boolean isTopScroll = false;
    private ResponseListener responseListener;
    /**
     * Row taps index into this list, so it has to match the list the adapter shows.
     */
    private ArrayList<City> arrayList;
    /**
     * Defaults to the first city when setSelected was not called before showing.
     */
    private City selected;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        context = getContext();

        View contentView = View.inflate(context, R.layout.bottom_sheet_for_list_view_white, null);

        dialog.setContentView(contentView);
        // The sheet container is the content's parent, and its CoordinatorLayout params carry the
        // behaviour. The container is then made transparent so only the layout's own background
        // shows.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The behaviour is kept and given the state callback only when it is a
        // BottomSheetBehavior. The click handlers call setState on it.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = ((BottomSheetBehavior) behavior);
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        mapping(contentView);

        // The field is only filled by getList, so a list kept from an earlier setup is shown again
        // instead of being rebuilt.
        if(arrayList != null && arrayList.size() > 0)
        {
            setData(arrayList);
        }
        else
        {
            getList();
        }

        txt_title.setText(getTag());
    }

    private void getList()
    {
        // With nothing to load the spinner is hidden at once. The list is hidden here and made
        // visible again by setData.
        progressBar.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);

        // Five cities with ids 1 to 5, so City 1 becomes the default selection unless one was
        // preset.
        arrayList = new ArrayList<>();
        arrayList.add(new City(1, "City 1"));
        arrayList.add(new City(2, "City 2"));
        arrayList.add(new City(3, "City 3"));
        arrayList.add(new City(4, "City 4"));
        arrayList.add(new City(5, "City 5"));

        setData(arrayList);
    }

    private void setData(ArrayList<City> arrayList)
    {
        if(arrayList != null && arrayList.size() > 0)
        {
            // The adapter is built only on the first call, so later calls reuse it with its first
            // list.
            if(adapter == null)
            {
                adapter = new Adapter_City(context, arrayList);
            }

            if(selected == null)
            {
                selected = arrayList.get(0);
            }

            adapter.setSelected(selected);

            listview.setAdapter(adapter);

            // There is no setSelection here, so a preset selection far down the list is not
            // scrolled into view.
            listview.setVisibility(View.VISIBLE);
        }
    }

    private void mapping(View view) {
        btn_done = view.findViewById(R.id.btn_done);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        listview = view.findViewById(R.id.list_view);
        listview.setVisibility(View.VISIBLE);

        progressBar = view.findViewById(R.id.progressBar);

        layout_top = view.findViewById(R.id.layout_top);
        txt_title = view.findViewById(R.id.txt_title);
        txt_error_message = view.findViewById(R.id.txt_error_message);

        btn_done.setOnClickListener(this);
        // The done button is hidden, so a row tap is how a choice is made, and the tap reports it
        // at once.
        btn_done.setVisibility(View.INVISIBLE);
        btn_cancel.setOnClickListener(this);
        layout_top.setOnTouchListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selected = arrayList.get(i);
                adapter.setSelected(selected);
                adapter.notifyDataSetChanged();

                // Hiding fires the state callback, which dismisses the fragment, and the listener
                // is then told of the choice.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                if (responseListener != null && adapter != null) {
                    responseListener.response(adapter.getSelected());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (responseListener != null && adapter != null) {
                    responseListener.response(adapter.getSelected());
                }
                break;

            case R.id.btn_cancel:
                // Cancel hides the sheet without calling the listener.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // A hidden sheet is dismissed so the fragment is removed rather than left hidden.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                //if bottom sheet is in  full screen still we are able to scroll the list then prevent the user for dragging of bottom sheet and let him to scroll the list
                if (Util.canScrollUp(listview) && !isTopScroll) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setSelected(City selected)
    {
        this.selected = selected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Returning true consumes ACTION_DOWN, which is what lets the top bar receive the later UP
        // or CANCEL that clears the flag.
        if (motionEvent.getAction()== MotionEvent.ACTION_DOWN)
            isTopScroll = true;
        else if (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
            isTopScroll = false;

        return true;
    }
}
