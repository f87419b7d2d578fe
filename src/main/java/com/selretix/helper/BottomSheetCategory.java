/*
 * Shows categories loaded from the backend in a bottom sheet and hands the chosen one to a
 * ResponseListener. setupDialog builds the view, hooks up the sheet behaviour, and then either
 * reuses a list it already holds or requests one. The reply lands in response, which stores the
 * list and calls setData. A row tap or the done button hides the sheet, which the state callback
 * turns into dismiss, and reports the selection. Callers may set the listener and a starting
 * selection before showing the sheet, and the tag given when showing becomes the title.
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
import com.selretix.adapter.Adapter_Select_Category;
import com.selretix.controller.ApiExecutor;
import com.selretix.model.Category;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetCategory extends BottomSheetDialogFragment implements View.OnClickListener, View.OnTouchListener, ApiExecutor.ListCallback {

    private TextView txt_title, btn_cancel, btn_done;
    private ListView listview;
    private RelativeLayout layout_top;
    private Adapter_Select_Category adapter;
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
     * Set only from an SFD reply. Row taps index into it, so it has to match the list the adapter
     * shows.
     */
    private ArrayList<Category> arrayList;
    /**
     * Current choice. It defaults to the first category when none was given through setSelected.
     */
    private Category selected;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        context = getContext();

        // Inflated without a parent. dialog.setContentView then places it inside the sheet
        // container that is read below.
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

        // A list kept from an earlier load is shown directly, while a missing or empty one
        // triggers a request.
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
        progressBar.setVisibility(View.VISIBLE);
        txt_error_message.setVisibility(View.GONE);
        // INVISIBLE keeps the list's space while the spinner shows.
        listview.setVisibility(View.INVISIBLE);

        new ApiExecutor()
                .withContext(context)
                .loadService("https://backend.example/ws/getCategoryList")
                .setBundle(null)
                .setListTypeCallback(this)
                .execute();
    }

    private void setData(ArrayList<Category> arrayList)
    {
        if(arrayList != null && arrayList.size() > 0)
        {
            // The adapter is built only on the first call, so later calls reuse it with the list
            // it was built with.
            if(adapter == null)
            {
                adapter = new Adapter_Select_Category(context, arrayList);
            }

            if(selected == null)
            {
                selected = arrayList.get(0);
            }

            adapter.setSelected(selected);

            listview.setAdapter(adapter);

            listview.setVisibility(View.VISIBLE);

            // Scrolls so the selected row is in view. For example, a preset selection at position
            // 12 opens with that row showing.
            listview.setSelection(adapter.getSelected_position());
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
                // The adapter marks and redraws the tapped row before the sheet hides.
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

    public void setSelected(Category selected)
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

    @Override
    public <T> void response(String apiName, String result_flag, List<T> list) {
        // Only the category service is handled. SFD stores and shows the list, NRF shows the
        // no-data text, and any other code shows the connection message inside the sheet.
        progressBar.setVisibility(View.GONE);

        if(apiName.equalsIgnoreCase("https://backend.example/ws/getCategoryList"))
        {
            if (result_flag.equalsIgnoreCase("SFD")){
                // The cast needs the callback to pass an ArrayList of Category.
                arrayList = (ArrayList<Category>) list;
                setData(arrayList);
            }else if(result_flag.equalsIgnoreCase("NRF")){
                txt_error_message.setVisibility(View.VISIBLE);
                txt_error_message.setText(context.getString(R.string.no_data_available));
            }  else {
                txt_error_message.setVisibility(View.VISIBLE);
                txt_error_message.setText(context.getString(R.string.please_check_your_internet_connect));
            }
        }
    }
}
