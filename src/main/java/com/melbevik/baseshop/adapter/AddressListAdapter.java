/*
 * Shows saved delivery addresses in a RecyclerView and turns each row's delete and edit buttons
 * into actions. Each holder owns one OnButtonClickListener shared by both buttons, and
 * onBindViewHolder hands it the row's current AddressBean, so a recycled row acts on the address
 * it now displays. Delete asks for confirmation, posts the address id to the server and reports
 * the outcome only by broadcasting ADDRESS_LIST_ACTION. The adapter's own list is left unchanged.
 * Edit opens AddressEditActivity with the bean attached.
 */
package com.melbevik.baseshop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.activity.AddressEditActivity;
import com.melbevik.baseshop.bean.AddressBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.Logg;

import org.json.JSONObject;
import com.melbevik.baseshop.activity.AddressListActivity;

/**
 * 地址列表
 */
public class AddressListAdapter extends BaseRecyclerAdapter<AddressBean> {
    @Override
    RecyclerView.ViewHolder onCreateBaseHolder(ViewGroup parent, int viewType) {
        final View view = inflateItemView(parent, R.layout.address_list_item);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Updating the stored position on every bind stops the row click from reporting the index
        // of whatever item this recycled holder showed before.
        viewHolder.itemClick.setPosition(position);
        AddressBean dataBean = getItem(position);
        viewHolder.onButtonClickListener.setData(dataBean);
        viewHolder.nameTv.setText(dataBean.getName());
        viewHolder.mobileTv.setText(dataBean.getMobile());
        // The selector part and the details are joined with no separator, so any spacing between
        // them must already be inside the strings.
        viewHolder.addressTv.setText(dataBean.getAddressSelecter() + dataBean.getAddressDetails());
        // Both branches are needed because a recycled holder keeps the previous row's check state,
        // so a non-default address (any value other than 1) must clear it explicitly.
        if (dataBean.getIsDefault() == 1) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }

    /**
     * The base class constructor has already attached the row-level click handler before this
     * constructor looks up the row's own views.
     */
    class MyViewHolder extends BaseRecyclerViewHolder {
        OnButtonClickListener onButtonClickListener;
        TextView nameTv, mobileTv, addressTv;
        CheckBox checkBox;

        MyViewHolder(View itemView) {
            super(itemView);
            // The context is taken from the inflated row once and kept by the listener, which uses
            // it to send broadcasts when the network reply arrives.
            onButtonClickListener = new OnButtonClickListener(itemView.getContext());
            nameTv = (TextView) itemView.findViewById(R.id.address_list_item_name);
            mobileTv = (TextView) itemView.findViewById(R.id.address_list_item_mobile);
            addressTv = (TextView) itemView.findViewById(R.id.address_list_item_selecter_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.address_list_item_selecter_default);

            // Both buttons share the same listener instance, and onClick tells them apart by view
            // id.
            itemView.findViewById(R.id.address_list_item_delete).setOnClickListener(onButtonClickListener);
            itemView.findViewById(R.id.address_list_item_edit).setOnClickListener(onButtonClickListener);
        }
    }

    /**
     * Holds the bean most recently bound to its row and replaces it on each bind, so the delete
     * and edit actions always use the address the row currently shows.
     */
    class OnButtonClickListener implements View.OnClickListener {
        AddressBean dataBean;
        Context cx;

        OnButtonClickListener(Context context) {
            this.cx = context;
        }

        void setData(AddressBean dataBean) {
            this.dataBean = dataBean;
        }

        @Override
        public void onClick(View v) {
            // A click that arrives before the first bind has no address to act on and is ignored.
            if (dataBean == null) return;
            switch (v.getId()) {
                case R.id.address_list_item_delete:
                    // The negative button starts the delete request. The positive button has no
                    // listener, so pressing it only closes the dialog.
                    new AlertDialog.Builder(v.getContext())
                            .setMessage(R.string.quedingyaoshanchugaishouhuodizhi)
                            .setNegativeButton(R.string.shi, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The server identifies the address only by the bean's id,
                                    // which is sent as the "aid" form field.
                                    AndroidNetworking
                                            .post(Contact.ADDRESS_DELETE)
                                            .addBodyParameter("aid", dataBean.getId())
                                            .build()
                                            .getAsJSONObject(new JSONObjectRequestListener() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Logg.i("删除地址:" + response.toString());
                                                    // Success and failure both end in the same broadcast
                                                    // and differ only in the is_success flag, so
                                                    // whatever receives it decides how to refresh the
                                                    // list.
                                                    Intent mIntent = new Intent(AddressListActivity.ADDRESS_LIST_ACTION);
                                                    mIntent.putExtra("is_success", true);
                                                    cx.sendBroadcast(mIntent);
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    Logg.i("删除地址anError:" + anError.toString());
                                                    Intent mIntent = new Intent(AddressListActivity.ADDRESS_LIST_ACTION);
                                                    mIntent.putExtra("is_success", false);
                                                    cx.sendBroadcast(mIntent);
                                                }
                                            });
                                }
                            })
                            .setPositiveButton(R.string.fou, null)
                            .create()
                            .show();
                    break;
                case R.id.address_list_item_edit:
                    // The edit screen receives this row's bean under the "data" key, together with
                    // an is_edit flag set to true.
                    Intent intent = new Intent(v.getContext(), AddressEditActivity.class);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("data", dataBean);
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }
}
