/*
 * Binds each Card in a list supplied by the caller to a reusable card row, filling in the text
 * fields and card image and wiring share, remove and image preview actions. getView inflates or
 * reuses a row and caches its views in a ViewHolder stored as the row's tag. It then calls
 * setDetails to bind the card and setAnimation to slide in rows that have not been shown before.
 * The adapter keeps the caller's list reference rather than a copy, so updateCards appends to it
 * and the remove action deletes from it. Each change is followed by notifyDataSetChanged so the
 * list view asks for getCount and getView again.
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

public class Adapter_Share_Card extends BaseAdapter {
    private Context context;
    private ArrayList<Card> arrayList;
    /**
     * Highest position animated so far; -1 means none, so the row at position 0 animates on its
     * first display.
     */
    private int lastPosition = -1;


    public Adapter_Share_Card(Context context, ArrayList<Card> arrayList) {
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
        // The id is simply the position, so after a removal or an append the ids of the rows that
        // follow shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation builds a ViewHolder; recycled rows reuse the holder stored in
        // their tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setDetails(holder, position);
        setAnimation(convertView, position);
        return convertView;
    }


    /**
     * Example: once rows 0 to 5 have appeared, lastPosition is 5. Scrolling back to row 3 plays
     * nothing, while reaching row 6 animates it and raises lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
            lastPosition = position;
        }
    }

    /**
     * Appends rather than replaces, so repeated calls grow the list. lastPosition is left
     * unchanged, and the new rows, whose positions follow the old ones, animate when they first
     * appear.
     */
    public void updateCards(ArrayList<Card> cards) {
        arrayList.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every field and listener on each call because the row may be recycled from another
     * card. The listeners capture this card's data object, so a click acts on the card currently
     * shown in the row.
     */
    private void setDetails(ViewHolder holder, int position) {
        Card data = arrayList.get(position);
        holder.txt_name.setText(String.format("%s", data.getName()));
        holder.txt_designation.setText(data.getDesignation());
        holder.txt_company.setText(data.getCompany());
        holder.txt_role.setText(data.getRole());
        // Each contact line is a localized label, a spaced colon and the value, e.g. label L and
        // value V give "L : V".
        holder.txt_mobile.setText(String.format("%s : %s", context.getString(R.string.mob), data.getMobile()));
        holder.txt_telephone.setText(String.format("%s : %s", context.getString(R.string.tel), data.getTelephone()));
        holder.txt_web.setText(String.format("%s : %s", context.getString(R.string.web), data.getWebsite()));
        holder.txt_email.setText(String.format("%s : %s", context.getString(R.string.email), data.getEmail()));
        // An empty image path loads the placeholder drawable directly instead of handing Glide an
        // empty address.
        if (!data.getCard_image().isEmpty()) {
            Glide.with(context)
                    .load(arrayList.get(position).getCard_image())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.image_holder)
                    .into(holder.imageView);
        }

        holder.iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.shareCardLink(context, data.getFormattedShareLink());
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only after the user confirms with the positive button;
                // cancelling leaves the list untouched.
                DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.my_wallet), context.getString(R.string.card_remove_from_wallet_message), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean isOk) {
                        if (isOk) {
                            // remove(Object) drops the first element equal to this card, and the
                            // rows are refreshed before the server request is built.
                            arrayList.remove(data);
                            notifyDataSetChanged();

                            Map<String, String> bundle = new HashMap<>();
                            bundle.put("user_id", String.valueOf(new User(context).getId()));
                            bundle.put("card_id", String.valueOf(data.getCard_id()));
                            bundle.put("isRemove", "yes");
                            // wallet_type_id is sent only when the card records the wallet it was
                            // added to; otherwise the request carries just the user, the card and
                            // the remove flag.
                            if (data.getAdded_in_wallet() != null) {
                                bundle.put("wallet_type_id", String.valueOf(data.getAdded_in_wallet().getWallet_id()));
                            }

                            new ApiExecutor()
                                    .withContext(context)
                                    .loadService("https://backend.example/ws/addwallet")
                                    .setBundle(bundle)
                                    .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                        @Override
                                        public <T> void response(String url, String result, T data) {

                                        }
                                    })
                                    .execute();
                        }
                    }
                });
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image previews all of the card's images, but only when a primary
                // image path is present.
                if (!data.getCard_image().isEmpty()) {
                    DialogUtil.showImagePreviewDialog(context, data.getAllCardImages(), null);
                }
            }
        });

    }

    /**
     * Views Holder class
     */
    private static class ViewHolder {

        private TextView txt_name, txt_designation, txt_company, txt_role, txt_mobile, txt_telephone, txt_web, txt_email;
        private RoundedImageView imageView;
        private FloatingActionButton iv_wallet;
        private ImageView iv_delete;

        private ViewHolder(View view) {
            imageView = view.findViewById(R.id.imageView);
            iv_wallet = view.findViewById(R.id.iv_wallet);
            iv_delete = view.findViewById(R.id.iv_delete);
            txt_name = view.findViewById(R.id.txt_name);
            txt_designation = view.findViewById(R.id.txt_designation);
            txt_company = view.findViewById(R.id.txt_company);
            txt_role = view.findViewById(R.id.txt_role);
            txt_mobile = view.findViewById(R.id.txt_mobile);
            txt_telephone = view.findViewById(R.id.txt_telephone);
            txt_email = view.findViewById(R.id.txt_email);
            txt_web = view.findViewById(R.id.txt_web);
            // The row's fixed look is set once at creation: the wallet button always shows the
            // share icon and the delete button is hidden. setDetails never changes either one, so
            // recycled rows keep them.
            Helper.bounceButtonSelector(iv_wallet);
            Helper.bounceButtonSelector(iv_delete);
            iv_wallet.setImageResource(R.drawable.ic_share);
            iv_delete.setVisibility(View.GONE);
        }
    }
}
