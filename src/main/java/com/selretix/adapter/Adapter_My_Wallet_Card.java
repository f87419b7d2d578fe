/*
 * Binds wallet cards to list rows, using the same card layout as the own-card list with a share
 * button and a delete icon on each row. getView reuses rows through a tagged ViewHolder.
 * setDetails fills the text and image and wires share, delete and preview clicks, and setAnimation
 * slides a row in the first time a higher position appears. Delete branches on ownership: the
 * current user's cards go to the deleteCard service, and other cards go to addwallet with isRemove
 * set. The constructor's list is shared by reference, and handlers cast the context to Home, so it
 * must be that activity.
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

public class Adapter_My_Wallet_Card extends BaseAdapter {

    /**
     * Needed for resources, Glide, dialogs and API calls, and cast to Home inside the click
     * handlers.
     */
    private Context context;
    /**
     * The caller's list, not a copy, so appends and removals also show there.
     */
    private ArrayList<Card> arrayList;
    /**
     * Highest position animated so far. Starting at -1 lets row 0 animate, and since the value
     * only rises, a position reached once never animates again, even after removals shift the
     * rows.
     */
    private int lastPosition = -1;

    public Adapter_My_Wallet_Card(Context context, ArrayList<Card> arrayList) {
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
        // The position serves as the id, so ids change when rows above are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is inflated and tagged only when there is no recycled row; otherwise the tagged
        // one is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All text, the image and the listeners are reset on each bind, since a recycled row still
        // carries the previous card's.
        setDetails(holder, position);
        setAnimation(convertView, position);
        return convertView;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: after rows 0 to 4 appear, lastPosition is 4; showing row 2 again plays nothing,
        // and row 5 animates and sets it to 5.
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
            lastPosition = position;
        }
    }

    /**
     * Appends and never replaces: 10 existing rows plus 10 new ones give 20, and passing the
     * adapter's own list doubles it.
     */
    public void updateCards(ArrayList<Card> arrayList) {
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    private void setDetails(ViewHolder holder, final int position) {
        final Card data = arrayList.get(position);

        // Unlike the own-card list, this row uses the single name field.
        holder.txt_name.setText(data.getName());
        holder.txt_designation.setText(data.getDesignation());
        holder.txt_company.setText(data.getCompany());
        holder.txt_role.setText(data.getRole());
        holder.txt_mobile.setText(String.format("%s : %s", context.getString(R.string.mob), data.getMobile()));
        holder.txt_telephone.setText(String.format("%s : %s", context.getString(R.string.tel), data.getTelephone()));
        holder.txt_web.setText(String.format("%s : %s", context.getString(R.string.web), data.getWebsite()));
        holder.txt_email.setText(String.format("%s : %s", context.getString(R.string.email), data.getEmail()));

        // An empty image string shows the placeholder; getCard_image must not return null, or
        // isEmpty throws.
        if (!data.getCard_image().isEmpty()) {
            Glide.with(context).load(arrayList.get(position).getCard_image())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(holder.imageView);
        } else {
            // Loading the placeholder explicitly also clears an image that a recycled row still
            // shows.
            Glide.with(context).load(R.drawable.image_holder).into(holder.imageView);
        }

        // The wallet button carries the share icon here, so a tap shares the card's formatted
        // link.
        holder.iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.shareCardLink(context, data.getFormattedShareLink());
            }
        });

        // Own cards are deleted; cards of others are only removed from the wallet
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership is decided by comparing the card's user_id with the logged-in user's
                // id.
                if (data.getUser_id() == new User(context).getId()) {
                    // Confirmation comes first, and cancelling sends nothing.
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
                                                // handled; others are ignored.
                                                if (apiName.equalsIgnoreCase("https://backend.example/ws/deleteCard")) {
                                                    // As with removal from the wallet, a delete leaves
                                                    // the list only after the server returns "SFD". Any
                                                    // other status shows the connection message and
                                                    // keeps the row.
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
                } else {
                    // Separate confirmation text is shown for taking another user's card out of
                    // the wallet.
                    DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.my_wallet), context.getString(R.string.card_remove_from_wallet_message), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                        @Override
                        public void onDismiss(boolean isOk) {
                            if (isOk) {
                                // As with a delete, the row leaves the list only after the server
                                // returns "SFD"; any other status shows the connection message.
                                Map<String, String> map = new HashMap<>();
                                map.put("user_id", String.valueOf(new User(context).getId()));
                                map.put("card_id", String.valueOf(data.getCard_id()));
                                // The addwallet service is called with isRemove set to "yes" for
                                // this removal.
                                map.put("isRemove", "yes");
                                // wallet_type_id is sent only when the card records which wallet
                                // it was added to; otherwise the request carries just the user,
                                // the card and isRemove.
                                if (data.getAdded_in_wallet() != null)
                                    map.put("wallet_type_id", String.valueOf(data.getAdded_in_wallet().getWallet_id()));
                                new ApiExecutor().withContext(context)
                                        .loadService("https://backend.example/ws/addwallet")
                                        .setBundle(map)
                                        .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                            @Override
                                            public <T> void response(String apiName, String apiStatus, T object) {
                                                // This callback makes no apiName check, so whatever
                                                // response this request yields decides the outcome.
                                                if (apiStatus.equalsIgnoreCase("SFD")) {
                                                    // remove(Object) drops the first element equal to
                                                    // this card, not the item at the bound position.
                                                    arrayList.remove(data);
                                                    notifyDataSetChanged();
                                                } else
                                                    ((Home) context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                                            }
                                        }).execute();
                            }
                        }
                    });
                }

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview opens only when a main image exists, and the dialog receives every
                // image of the card.
                if (!data.getCard_image().isEmpty()) {
                    DialogUtil.showImagePreviewDialog(context, data.getAllCardImages(), null);
                }
            }
        });
    }

    /**
     * Caches the subviews once per inflated row.
     */
    private static class ViewHolder {

        private RoundedImageView imageView;
        private FloatingActionButton iv_wallet;
        private ImageView iv_delete;
        private TextView txt_name, txt_designation, txt_company, txt_role, txt_mobile, txt_telephone, txt_email, txt_web;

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
            // Both icon buttons get the bounce press effect, the wallet button gets the share icon
            // and the delete icon is made visible; the own-card list uses the same layout with an
            // edit icon instead.
            Helper.bounceButtonSelector(iv_wallet);
            Helper.bounceButtonSelector(iv_delete);
            iv_wallet.setImageResource(R.drawable.ic_share);
            iv_delete.setVisibility(View.VISIBLE);
        }
    }
}
