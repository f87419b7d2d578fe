/*
 * Builds and shows the app's modal dialogs: an alert with one or two buttons over one shared
 * layout, a progress overlay, and a swipeable image preview. Each method creates its own Dialog,
 * drops the title bar, stretches it to full width on a transparent background, fills in the views
 * and wires taps to the optional CallBack. Showing comes last, and it is skipped when the context
 * is an Activity that is already finishing.
 */
package com.selretix.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.selretix.R;
import com.selretix.adapter.Adapter_Card_Image;
import com.selretix.pagetransformer.DepthTransformation;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DialogUtil {


    /**
     * Neither Back nor an outside touch can close this alert, so it ends only through one of its
     * taps. The caller learns the outcome only through callBack, which may be null.
     */
    public static void showDialogTwoButton(Context context, int iconId, String title, String message, String ok, String cancel, CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        ImageView ivIcon = dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = dialog.findViewById(R.id.layout_main);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_message = dialog.findViewById(R.id.txt_message);

        // The layout has no width until it is measured, so the resize is posted to run after
        // layout. Each button gets the layout width divided by 2.49, truncated; for example, 1000
        // px gives 401 px.
        layout_main.post(new Runnable() {
            @Override
            public void run() {
                btn_ok.getLayoutParams().width = (int) (layout_main.getWidth() / 2.49);
                btn_cancel.getLayoutParams().width = (int) (layout_main.getWidth() / 2.49);
            }
        });

        // An iconId of 0 means no icon was given, so the launcher icon is used.
        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        } else {
            ivIcon.setImageResource(R.mipmap.ic_launcher);
        }
        txt_message.setText(message);
        txt_title.setText(title);

        // A null label falls back to the app's own string resource.
        if (ok == null)
            btn_ok.setText(context.getString(R.string.ok));
        else
            btn_ok.setText(ok);

        if (cancel == null)
            btn_cancel.setText(context.getString(R.string.cancel));
        else
            btn_cancel.setText(cancel);

        // callBack hears true before the dialog is dismissed.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });

        // A tap on the background counts as cancel: it reports false and closes the dialog, just
        // like the cancel button.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(false);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(false);
                dialog.dismiss();
            }
        });

        // Any non-Activity context shows the dialog, while an Activity shows it only when it is
        // not finishing. If showing is skipped, the dialog is built but never appears, so no
        // callback fires.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            dialog.show();
    }


    /**
     * The same alert as the two-button version with cancel hidden, except that Back may cancel it.
     * That path calls no callback, so callBack only ever receives true.
     */
    public static void showDialogSingleButton(Context context, int iconId, String title, String message, String ok, CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_layout_for_alert_message);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        // GONE also frees the button's space, while the view still exists for the width resize
        // below.
        btn_cancel.setVisibility(View.GONE);

        ImageView ivIcon = dialog.findViewById(R.id.iv_icon);
        RelativeLayout layout_main = dialog.findViewById(R.id.layout_main);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_message = dialog.findViewById(R.id.txt_message);

        layout_main.post(new Runnable() {
            @Override
            public void run() {
                btn_ok.getLayoutParams().width = (int) (layout_main.getWidth() / 2.49);
                btn_cancel.getLayoutParams().width = (int) (layout_main.getWidth() / 2.49);
            }
        });

        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        } else {
            ivIcon.setImageResource(R.mipmap.ic_launcher);
        }
        txt_message.setText(message);
        txt_title.setText(title);

        if (ok == null)
            btn_ok.setText(context.getString(R.string.ok));
        else
            btn_ok.setText(ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });

        // An empty listener makes the background take taps and ignore them, so here a background
        // tap does not close the dialog.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            dialog.show();
    }


    /**
     * A progress overlay that neither Back nor an outside touch can close, with a light 0.2 dim.
     * The caller owns the returned Dialog and must dismiss it. It is returned even when it was not
     * shown because the Activity was finishing.
     */
    public static Dialog showProgressDialog(Context context) {
        final Dialog progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.getWindow().setAttributes(params);
        progressDialog.getWindow().setDimAmount(0.2f);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            progressDialog.show();
        return progressDialog;
    }


    /**
     * The close icon reports true and dismisses the dialog. Back also closes it but calls nothing,
     * and taps outside are ignored. The images list goes to the pager's adapter as given.
     */
    public static void showImagePreviewDialog(Context context, ArrayList<String> images, CallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_layout_for_image_preview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.7f);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        ivClose.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        // Passing true reverses the drawing order of pages while the transformer animates swipes.
        viewPager.setPageTransformer(true, new DepthTransformation());
        CircleIndicator circleIndicator = dialog.findViewById(R.id.circleIndicator);
        viewPager.setAdapter(new Adapter_Card_Image(context, images));
        circleIndicator.setViewPager(viewPager);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onDismiss(true);
                dialog.dismiss();
            }
        });

        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            dialog.show();
    }


    /**
     * Reports the outcome of an alert or preview: true for OK or the close icon, false for cancel
     * or a background tap on the two-button alert. Back never calls it.
     */
    public interface CallBack {
        void onDismiss(boolean isOk);
    }

}
