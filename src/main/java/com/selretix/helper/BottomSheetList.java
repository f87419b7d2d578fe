/*
 * A bottom sheet that loads a list from a service and reports the one item the user picks.
 * setupDialog inflates the layout, takes the sheet's BottomSheetBehavior, maps the views, and then
 * either shows a list it already holds or calls getList, which runs ApiExecutor with this class as
 * its ListCallback. response stores the list, and setData builds the adapter once and preselects
 * an item. A row tap or Done hides the sheet and passes selected to responseListener, and the
 * behavior callback turns the hidden state into dismiss(). Subclasses supply the URL, the adapter
 * and the way a row is marked; setSelected only changes the preselection if it is called before
 * setData runs.
 */
package com.selretix.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selretix.R;
import com.selretix.controller.ApiExecutor;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for picking one item of a list service, as BottomSheetCategory. The first item is
 * preselected when none is set. The pick goes to the ResponseListener.
 */
public abstract class BottomSheetList<T> extends BottomSheetDialogFragment implements View.OnClickListener, View.OnTouchListener, ApiExecutor.ListCallback {

    private TextView txt_title, btn_cancel, btn_done;
    private ListView listview;
    private RelativeLayout layout_top;
    private BaseAdapter adapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private ProgressBar progressBar;
    private TextView txt_error_message;
    private Context context;
    /**
     * True while a finger is down on the header (see onTouch); the drag callback reads it to
     * decide whether a drag may move the sheet.
     */
    private boolean isTopScroll = false;
    private ResponseListener responseListener;
    /**
     * The loaded list; setupDialog reuses it when it is non-empty, and row taps index into it by
     * position.
     */
    private ArrayList<T> arrayList;
    /**
     * Null until setSelected is called or setData falls back to the first row.
     */
    private T selected;

    /** The list service's URL. */
    protected abstract String serviceUrl();

    protected abstract BaseAdapter createAdapter(Context context, ArrayList<T> list);

    /** Marks item as the selected row of the adapter made by createAdapter. */
    protected abstract void setAdapterSelected(T item);

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        context = getContext();

        View contentView = View.inflate(context, R.layout.bottom_sheet_for_list_view_white, null);

        dialog.setContentView(contentView);
        // The content view's parent is the sheet container, and its CoordinatorLayout params carry
        // the behavior; the cast requires that parent to sit in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // bottomSheetBehavior is assigned only here; Done, Cancel, row taps and the drag callback
        // all call setState on it.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = ((BottomSheetBehavior) behavior);
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        mapping(contentView);

        // A list loaded earlier on this instance is shown again without a new request.
        if (arrayList != null && arrayList.size() > 0) {
            setData(arrayList);
        } else {
            getList();
        }

        // The title shown is the tag passed to show().
        txt_title.setText(getTag());
    }

    /**
     * Shows the spinner and hides the list and any old error before the request; response hides
     * the spinner for every outcome.
     */
    private void getList() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_message.setVisibility(View.GONE);
        listview.setVisibility(View.INVISIBLE);

        new ApiExecutor()
                .withContext(context)
                .loadService(serviceUrl())
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
    }

    private void setData(ArrayList<T> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            // The adapter is built only once, on the first list it sees; a later call keeps that
            // adapter rather than building a new one from the list passed in.
            if (adapter == null) {
                adapter = createAdapter(context, arrayList);
            }

            // For example, with no setSelected call and a list [A, B, C], A becomes selected, and
            // Done would send A.
            if (selected == null) {
                selected = arrayList.get(0);
            }

            setAdapterSelected(selected);

            // The mark is set before setAdapter so that the first drawing of the rows already
            // shows it.
            listview.setAdapter(adapter);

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
        // Done stays hidden, so picking happens by tapping a row, which both selects the row and
        // closes the sheet.
        btn_done.setVisibility(View.INVISIBLE);
        btn_cancel.setOnClickListener(this);
        layout_top.setOnTouchListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into arrayList, so the adapter must show arrayList's
                // items in the same order.
                selected = arrayList.get(i);
                setAdapterSelected(selected);
                adapter.notifyDataSetChanged();

                // Hiding the sheet leads to dismiss() through the STATE_HIDDEN branch of the
                // behavior callback.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                // With a null adapter no list was ever shown, so nothing is reported.
                if (responseListener != null && adapter != null) {
                    responseListener.response(selected);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Sends selected even when no row was tapped, which is then the preselected item.
                if (responseListener != null && adapter != null) {
                    responseListener.response(selected);
                }
                break;

            // Cancel closes the sheet without calling the listener.
            case R.id.btn_cancel:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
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

    public void setSelected(T selected) {
        this.selected = selected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            isTopScroll = true;
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            isTopScroll = false;

        // Consumes every header touch, so the header receives the whole gesture, including the up
        // or cancel event that clears the flag.
        return true;
    }

    @Override
    public <L> void response(String apiName, String result_flag, List<L> list) {
        progressBar.setVisibility(View.GONE);

        // Responses for any other URL are ignored; the comparison ignores case.
        if (apiName.equalsIgnoreCase(serviceUrl())) {
            // "SFD" fills the list, "NRF" shows the no-data message, and any other flag shows the
            // connection message.
            if (result_flag.equalsIgnoreCase("SFD")) {
                // An unchecked cast: the elements are assumed to be T, and a wrong type only fails
                // later, when an element is used.
                arrayList = (ArrayList<T>) (List) list;
                setData(arrayList);
            } else if (result_flag.equalsIgnoreCase("NRF")) {
                txt_error_message.setVisibility(View.VISIBLE);
                txt_error_message.setText(context.getString(R.string.no_data_available));
            } else {
                txt_error_message.setVisibility(View.VISIBLE);
                txt_error_message.setText(context.getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
