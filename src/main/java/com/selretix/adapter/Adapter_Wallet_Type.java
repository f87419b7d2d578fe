/*
 * Binds wallet folders to rows and, in the my-wallet mode, lets custom folders be deleted or
 * renamed in place. On each bind, the delete and edit buttons are shown or hidden according to the
 * folder type and the FROM mode, and listeners tied to that row's Wallet are attached again.
 * Delete asks for confirmation, sends a request to the server and drops the folder from the shared
 * list only on the expected reply. Edit opens a create-wallet dialog and, when it responds,
 * renames the folder and re-sorts the list. Both paths cast the context to Home, so the adapter
 * must be created with that activity.
 */
package com.selretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretix.R;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.fragment.Fragment_Create_Wallet;
import com.selretix.fragment.Fragment_Wallet_Type;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.ResponseListener;
import com.selretix.helper.User;
import com.selretix.model.Wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists wallet types. Custom types get delete and edit buttons when FROM is MY_WALLET.
 */
public class Adapter_Wallet_Type extends BaseAdapter {
    private Context context;
    private ArrayList<Wallet> arrayList;
    /**
     * Mode flag compared with Fragment_Wallet_Type.MY_WALLET; any other value hides both actions
     * on every row.
     */
    private int FROM;

    public Adapter_Wallet_Type(Context context, ArrayList<Wallet> arrayList, int FROM) {
        this.context = context;
        this.arrayList = arrayList;
        this.FROM = FROM;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Wallet getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_wallet_type, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setDetails(holder, position);
        return convertView;
    }

    private void setDetails(ViewHolder holder, int position) {
        Wallet data = arrayList.get(position);
        holder.txt_name.setText(data.getWallet_type_name());

        // The type test ignores case, so "Custom" also qualifies. Both conditions must hold: a
        // custom folder listed in another mode still gets no buttons.
        if (data.getType().equalsIgnoreCase("custom") && FROM == Fragment_Wallet_Type.MY_WALLET) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
        }

        // Listeners are attached even when the buttons are hidden, so each click always targets
        // the folder now bound to the row, including after recycling.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogTwoButton(context, 0, context.getString(R.string.delete_folder), context.getString(R.string.delete_folder_message), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogUtil.CallBack() {
                    @Override
                    public void onDismiss(boolean isOk) {
                        if (isOk) {
                            // The request identifies the folder by the current user's id and the
                            // row's wallet_id, both sent as strings.
                            Map<String,String> bundle=new HashMap<>();
                            bundle.put("user_id",String.valueOf(new User(context).getId()));
                            bundle.put("wallet_id",String.valueOf(data.getWallet_id()));

                            new ApiExecutor()
                                    .withContext(context)
                                    .loadService("https://backend.example/ws/deleteWallet")
                                    .setBundle(bundle)
                                    .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                                        @Override
                                        public <T> void response(String url, String result, T object) {
                                            // The reply is acted on only for the delete endpoint.
                                            // The row is removed only when the result equals the
                                            // expected code, ignoring case; any other result shows
                                            // the connectivity message on Home instead.
                                            if(url.equalsIgnoreCase("https://backend.example/ws/deleteWallet")){
                                                if(result.equalsIgnoreCase("SFD")){
                                                    // Removes the folder by equality from the caller's
                                                    // list, so any other holder of that same list sees
                                                    // it gone as well.
                                                    arrayList.remove(data);
                                                    notifyDataSetChanged();
                                                }else{
                                                    ((Home)context).showSnackBar(context.getString(R.string.please_check_your_internet_connect));
                                                }
                                            }
                                        }
                                    })
                                    .execute();
                        }
                    }
                });
            }
        });

        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives this row's Wallet, and its response listener edits that same
                // object.
                Fragment_Create_Wallet editDialog=Fragment_Create_Wallet.newInstance(data);
                editDialog.setResponseListener(new ResponseListener() {
                    @Override
                    public void response(Object responseObject) {
                        Wallet wallet = (Wallet) responseObject;
                        // Only the name is copied from the returned Wallet into the existing
                        // object, so its id and type stay as they were. Wallet.sorting then
                        // reorders the list in place before the refresh.
                        data.setWallet_type_name(wallet.getWallet_type_name());
                        Wallet.sorting(arrayList);
                        notifyDataSetChanged();
                    }
                });
                // showNow adds the dialog at once instead of scheduling it, using the localized
                // add-folder string as the fragment tag.
                editDialog.showNow(((Home)context).getSupportFragmentManager(),context.getString(R.string.add_new_folder));
            }
        });
    }


    /**
     * Views Holder class
     */
    private static class ViewHolder {


        private TextView txt_name;
        private ImageView iv_delete, iv_edit;


        private ViewHolder(View view) {
            txt_name = view.findViewById(R.id.textViewName);
            iv_delete = view.findViewById(R.id.iv_delete);
            iv_edit = view.findViewById(R.id.iv_edit);
        }
    }
}
