/*
 * Fills a list with business card rows, each showing contact lines, a card image and a wallet
 * button. getView reuses rows through a ViewHolder and animates only rows appearing further down
 * than any shown before. The wallet button sends a signed-out user to login and asks before moving
 * a card that is already filed. Otherwise it calls showWallet, which checks the active package,
 * lets the user pick a wallet type in a bottom sheet and posts that choice to the server. The
 * adapter-wide wallet field carries the current choice between these steps and preselects it in
 * the sheet.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.fragment.Fragment_Login;
import com.selretix.fragment.Fragment_Voucher;
import com.selretix.helper.BottomSheetWallet;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.GlideUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.Wallet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List adapter for business cards. A signed-in user can also file a card into a wallet type; the
 * row updates once the server accepts it.
 */
public class Adapter_Card extends BaseAdapter {

    private Context context;
    private ArrayList<Card> arrayList;
    /**
     * Highest position animated so far; starting at -1 lets row 0 animate, and rows scrolled back
     * into view are not animated again.
     */
    private int lastPosition = -1;

    /**
     * Set either from the card being moved or from the sheet's answer, and never cleared, so the
     * sheet preselects the last value set for any row.
     */
    private Wallet wallet;
    private BottomSheetWallet bottomSheetWallet;

    public Adapter_Card(Context context, ArrayList<Card> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ArrayList<Card> getArrayList() {
        return arrayList;
    }

    /**
     * Appends rather than replaces, so passing the same items twice shows them twice; lastPosition
     * is kept, so only rows past the old end animate.
     */
    public void updateCards(ArrayList<Card> arrayList) {
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.custom_item_for_card, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every bind rewrites the texts, icons and listeners, because a recycled row still holds
        // those of the card it showed before.
        setDetails(holder, i);
        setAnimation(view, i);
        return view;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: after rows 0 to 7 have appeared, lastPosition is 7; scrolling back to row 3
        // skips the animation, while row 8 animates and raises lastPosition to 8.
        if (position > lastPosition) {
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
            lastPosition = position;
        }
    }

    private void setDetails(ViewHolder holder, int position) {
        Card data = arrayList.get(position);
        holder.txt_name.setText(data.getName());
        holder.txt_designation.setText(data.getDesignation());
        holder.txt_company.setText(data.getCompany());
        holder.txt_role.setText(data.getRole());

        // Each contact line reads as a localized label, " : " and the raw value; a null value is
        // printed by String.format as the text "null".
        holder.txt_mobile.setText(String.format("%s : %s", context.getString(R.string.mob), data.getMobile()));
        holder.txt_telephone.setText(String.format("%s : %s", context.getString(R.string.tel), data.getTelephone()));
        holder.txt_web.setText(String.format("%s : %s", context.getString(R.string.web), data.getWebsite()));
        holder.txt_email.setText(String.format("%s : %s", context.getString(R.string.email), data.getEmail()));

        // An empty card_image shows only the placeholder, and the same check decides below whether
        // tapping the image opens a preview.
        if (!data.getCard_image().isEmpty()) {
            Glide.with(context)
                    .asBitmap()
                    .load(arrayList.get(position).getCard_image())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder))
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(R.drawable.image_holder).into(holder.imageView);
        }

        // A non-null added_in_wallet marks the card as filed, which switches the button icon and
        // shows the added label; INVISIBLE keeps the label's space, so rows keep their layout.
        if (data.getAdded_in_wallet() == null) {
            holder.iv_wallet.setImageResource(R.drawable.ic_wallet);
            holder.txt_added.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_wallet.setImageResource(R.drawable.ic_add_card);
            holder.txt_added.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's card, and setting it again on each bind replaces the
        // one left on a recycled row.
        holder.iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = new User(context);
                // A user id of 0 counts as signed out; the login screen is pushed through Home, so
                // the context must be a Home activity.
                if (user.getId() != 0) {
                    if (data.getAdded_in_wallet() == null) {
                        showWallet(data);
                    } else {
                        DialogUtil.showDialogTwoButton(
                                context,
                                0,
                                context.getString(R.string.my_wallet),
                                "You have already added this card in " + data.getAdded_in_wallet().getWallet_type_name() + " wallet. Do you want to move in other wallet type?",
                                context.getString(R.string.ok),
                                context.getString(R.string.cancel),
                                new DialogUtil.CallBack() {
                                    @Override
                                    public void onDismiss(boolean isOkClicked) {
                                        if (isOkClicked) {
                                            // Preselects the wallet the card is in now, so the
                                            // sheet opens on its current type.
                                            wallet = data.getAdded_in_wallet();
                                            showWallet(data);
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    ((Home) context).addFragment(new Fragment_Login(), true);
                }
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!data.getCard_image().isEmpty()) {
                    // Previews all images of the card from getAllCardImages, not only the one
                    // shown in the row.
                    DialogUtil.showImagePreviewDialog(context, data.getAllCardImages(), null);
                }
            }
        });
    }

    private void showWallet(Card data) {
        User user = new User(context);
        // Wallet types are offered only when the active package exists and allows voucher
        // redemption; any other user gets an upgrade prompt leading to the voucher screen.
        if (user.getActivePackage() != null && user.getActivePackage().is_redeem_voucher()) {
            bottomSheetWallet = new BottomSheetWallet();
            // Null on a first use, when no wallet has been chosen yet.
            bottomSheetWallet.setSelected(wallet);
            bottomSheetWallet.setResponseListener(new ResponseListener() {
                @Override
                public void response(Object object) {
                    // A null answer means the sheet closed without a choice, so no request is
                    // sent.
                    if (object != null) {
                        // Stored before the request so that the success toast and the row update
                        // use this choice.
                        wallet = (Wallet) object;

                        Map<String, String> map = new HashMap<>();
                        map.put("user_id", String.valueOf(user.getId()));
                        map.put("card_id", String.valueOf(data.getCard_id()));
                        // The ids go in as strings because the request bundle is a String map.
                        map.put("wallet_type_id", String.valueOf(wallet.getWallet_id()));
                        // The toast and the row change once the service has stored the card.
                        new ApiExecutor().withContext(context)
                                .loadService("https://backend.example/ws/addwallet")
                                .setBundle(map)
                                .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                    @Override
                                    public <T> void response(String service, String status, T object) {
                                        // Any other status gets the same connectivity message and
                                        // leaves the card unchanged.
                                        if (status.equalsIgnoreCase("SFD")) {
                                            Helper.showToast(context, "Card is added in my wallet : " + wallet.getWallet_type_name());
                                            // Updating the model before notifyDataSetChanged makes
                                            // the redrawn row show the filed icon and label.
                                            data.setAdded_in_wallet(wallet);
                                            notifyDataSetChanged();
                                        } else
                                            Helper.showToast(context, context.getString(R.string.please_check_your_internet_connect));
                                    }
                                })
                                .execute();
                    }
                }
            });
            // The context must be an AppCompatActivity to reach its fragment manager; the
            // select-wallet string is used as the fragment tag.
            bottomSheetWallet.show(((AppCompatActivity) context).getSupportFragmentManager(), context.getString(R.string.select_wallet));
        } else {
            DialogUtil.showDialogTwoButton(
                    context,
                    0,
                    context.getString(R.string.upgrade_package),
                    context.getString(R.string.feature_not_available_message),
                    context.getString(R.string.upgrade),
                    context.getString(R.string.cancel),
                    new DialogUtil.CallBack() {
                        @Override
                        public void onDismiss(boolean isOkClicked) {
                            if (isOkClicked) {
                                ((Home) context).addFragment(new Fragment_Voucher(), true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Looks up the row's views once per inflated row, so later binds skip findViewById.
     */
    private static class ViewHolder {
        private RoundedImageView imageView;
        private FloatingActionButton iv_wallet;
        private TextView txt_name, txt_added, txt_designation, txt_company, txt_role, txt_mobile, txt_telephone, txt_email, txt_web;

        private ViewHolder(View v) {
            imageView = v.findViewById(R.id.imageView);
            iv_wallet = v.findViewById(R.id.iv_wallet);
            txt_name = v.findViewById(R.id.txt_name);
            txt_added = v.findViewById(R.id.txt_added);
            txt_designation = v.findViewById(R.id.txt_designation);
            txt_company = v.findViewById(R.id.txt_company);
            txt_role = v.findViewById(R.id.txt_role);
            txt_mobile = v.findViewById(R.id.txt_mobile);
            txt_telephone = v.findViewById(R.id.txt_telephone);
            txt_email = v.findViewById(R.id.txt_email);
            txt_web = v.findViewById(R.id.txt_web);

            // Done in the holder so the bounce selector is attached once per row view, not on
            // every bind.
            Helper.bounceButtonSelector(iv_wallet);
            imageView.setDrawingCacheEnabled(true);
        }
    }
}
