/*
 * Binds a list of Card records to list rows, inflating one card layout per row and reusing
 * recycled rows through a ViewHolder kept in the row tag. getView picks or builds the holder.
 * setDetails fills the text and image and wires four click actions, and setAnimation slides a row
 * in the first time a higher position appears. The list passed to the constructor is held by
 * reference and shared: updateCards appends to it and a successful delete removes from it, and
 * each change is followed by notifyDataSetChanged. Click handlers cast the context to Home, so the
 * adapter must be built with a Home activity as its context.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.fragment.Fragment_Upload_Card;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.GlideUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_My_Card extends BaseAdapter {

    /**
     * Used for resources, Glide, dialogs and API calls; the click handlers cast it to Home, so it
     * must be that activity.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy, so rows added or deleted here also change that list.
     */
    private ArrayList<Card> arrayList;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on first show, and
     * because the value only grows, scrolling back or deleting rows never replays the animation
     * for a position already reached.
     */
    private int lastPosition = -1;

    public Adapter_My_Card(Context context, ArrayList<Card> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: after a delete, the rows below
        // shift and take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder stored as the tag; otherwise the holder from the earlier inflation is reused and
        // findViewById is skipped.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, since the list adds the returned view itself.
            convertView = inflater.inflate(R.layout.custom_item_for_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind rewrites all fields and listeners, because a recycled row still holds the
        // previous card's text, image and handlers.
        setDetails(holder, position);
        setAnimation(convertView, position);
        return convertView;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: showing rows 0 to 5 animates each one and leaves lastPosition at 5; scrolling
        // back to row 3 plays nothing, and row 6 animates next.
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
            lastPosition = position;
        }
    }

    /**
     * Appends rather than replaces, so a second batch of 10 after the first 10 gives 20 rows;
     * passing the adapter's own list would duplicate every row.
     */
    public void updateCards(ArrayList<Card> arrayList) {
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    private void setDetails(final ViewHolder holder, int position) {
        final Card data = arrayList.get(position);

        // First and last name are joined by one space; String.format prints a null part as "null".
        holder.txt_name.setText(String.format("%s %s", data.getFirst_name(), data.getLast_name()));
        holder.txt_designation.setText(data.getDesignation());
        holder.txt_company.setText(data.getCompany());
        holder.txt_role.setText(data.getRole());
        // Each contact line reads "label : value", with the label taken from string resources, so
        // a label L and a value V show as "L : V".
        holder.txt_mobile.setText(String.format("%s : %s", context.getString(R.string.mob), data.getMobile()));
        holder.txt_telephone.setText(String.format("%s : %s", context.getString(R.string.tel), data.getTelephone()));
        holder.txt_web.setText(String.format("%s : %s", context.getString(R.string.web), data.getWebsite()));
        holder.txt_email.setText(String.format("%s : %s", context.getString(R.string.email), data.getEmail()));

        // An empty image string loads the placeholder drawable instead; getCard_image must not
        // return null, or isEmpty throws.
        if (!data.getCard_image().isEmpty()) {
            Glide.with(context).load(arrayList.get(position).getCard_image())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(holder.imageView);
        } else {
            // Loading the placeholder explicitly also replaces an image left over in a recycled
            // row.
            Glide.with(context).load(R.drawable.image_holder).into(holder.imageView);
        }

        // Opens the upload screen pre-filled with this card, matching the edit icon that the
        // ViewHolder puts on this button.
        holder.iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Home) context).addFragment(Fragment_Upload_Card.newInstance(data), true);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview opens only when a main image exists, and getAllCardImages supplies
                // the full set for the dialog.
                if (!data.getCard_image().isEmpty()) {
                    DialogUtil.showImagePreviewDialog(context, data.getAllCardImages(), null);
                }
            }
        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.shareCardLink(context, data.getFormattedShareLink());
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first, and nothing is sent on cancel.
                DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.delete_card), context.getString(R.string.delete_card_message), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean isOk) {
                        if (isOk) {
                            Map<String, String> map = new HashMap<>();
                            map.put("user_id", String.valueOf(new User(context).getId()));
                            map.put("card_id", String.valueOf(data.getCard_id()));
                            new ApiExecutor().withContext(context)
                                    .loadService("https://backend.example/ws/deleteCard")
                                    .setBundle(map)
                                    .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                        @Override
                                        public <T> void response(String apiName, String apiStatus, T object) {
                                            // Only responses tagged with the delete URL are
                                            // handled; any other apiName is ignored.
                                            if (apiName.equalsIgnoreCase("https://backend.example/ws/deleteCard")) {
                                                // "SFD" is the only status treated as success: the
                                                // card is removed from the shared list by object
                                                // equality and the view refreshed. Any other status
                                                // keeps the row and shows the connection message.
                                                if (apiStatus.equalsIgnoreCase("SFD")) {
                                                    arrayList.remove(data);
                                                    notifyDataSetChanged();
                                                } else
                                                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                                            }
                                        }
                                    }).execute();
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches the row's subviews, found once per inflated row, so rebinding a recycled row only
     * sets values.
     */
    private static class ViewHolder {

        private RoundedImageView imageView;
        private FloatingActionButton iv_wallet;
        private ImageView iv_delete;
        private TextView txt_name, txt_designation, txt_company, txt_role, txt_mobile, txt_telephone, txt_email, txt_web, btn_share;

        private ViewHolder(View v) {
            imageView = v.findViewById(R.id.imageView);
            iv_wallet = v.findViewById(R.id.iv_wallet);
            iv_delete = v.findViewById(R.id.iv_delete);
            txt_name = v.findViewById(R.id.txt_name);
            txt_designation = v.findViewById(R.id.txt_designation);
            txt_company = v.findViewById(R.id.txt_company);
            txt_role = v.findViewById(R.id.txt_role);
            txt_mobile = v.findViewById(R.id.txt_mobile);
            txt_telephone = v.findViewById(R.id.txt_telephone);
            txt_email = v.findViewById(R.id.txt_email);
            txt_web = v.findViewById(R.id.txt_web);
            btn_share = v.findViewById(R.id.btn_share);
            // Forces the share button and delete icon visible and gives the wallet button the edit
            // icon, because this adapter uses those controls for share, delete and edit.
            btn_share.setVisibility(View.VISIBLE);
            Helper.setAlpha(btn_share);
            Helper.bounceButtonSelector(iv_wallet);
            Helper.bounceButtonSelector(iv_delete);
            iv_wallet.setImageResource(R.drawable.ic_edit_card);
            iv_delete.setVisibility(View.VISIBLE);
        }
    }
}
