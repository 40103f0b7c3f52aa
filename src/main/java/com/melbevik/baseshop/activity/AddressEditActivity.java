/*
 * A form for adding a new shipping address, or editing or deleting the one passed in the launching
 * Intent. initView binds the views and then calls getIntentData, which fills the form from the
 * AddressBean extra. Province, city and area are kept in three String fields instead of being read
 * from the views. They come either from that bean or from the result returned by
 * SelecteAddressActivity. submit checks the input, chooses the add or edit endpoint and posts the
 * form. delete asks for confirmation and then posts only the address id.
 */
package com.melbevik.baseshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.base.BaseActivity;
import com.melbevik.baseshop.bean.AddressBean;
import com.melbevik.baseshop.utils.Contact;
import com.melbevik.baseshop.utils.JsonUtil;
import com.melbevik.baseshop.utils.Logg;
import com.melbevik.baseshop.utils.MobileUtils;
import com.melbevik.baseshop.utils.PreferenceUtil;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;

/**
 * 用于添加和修改地址的Activity
 */
public class AddressEditActivity extends BaseActivity {
    private EditText nameEditText;
    private EditText mobileEditText;
    private TextView addressEditText;
    private EditText detailsAddressEditText;
    private SwitchButton defaultButton;
    /**
     * Read from the "is_edit" extra. It helps choose the endpoint and chooses which success or
     * failure message submit shows.
     */
    private boolean isEdit;
    /**
     * Province, city and area are sent as separate body parameters. They are set only from the
     * passed bean or from the picker result. For a new address they stay null until the picker
     * returns.
     */
    private String sheng;
    private String shi;
    private String xian;
    /**
     * The address being edited, taken from the "data" serializable extra. It is null when adding,
     * and that disables delete and the edit endpoint.
     */
    private AddressBean addressBean;


    @Override
    protected void setContentLayoutView(@Nullable Bundle savedInstanceState) {
        setBarWhileTextOrBlackground();
        setContentView(R.layout.address_edit_layout);
    }

    @Override
    protected void initView() {
        setTopBarTitle(R.string.bianjishouhuodizhi);
        nameEditText = findViewById(R.id.address_edit_name);
        mobileEditText = findViewById(R.id.address_edit_mobile);
        addressEditText = findViewById(R.id.address_edit_address_selecter);
        detailsAddressEditText = findViewById(R.id.address_edit_address_address_details);
        defaultButton = findViewById(R.id.switch_button);

        // The submit button and the address selector both report clicks to onBaseClick through the
        // activity's listener.
        findViewById(R.id.address_edit_address_submit_button).setOnClickListener(this);
        addressEditText.setOnClickListener(this);
        // Must run after the findViewById calls above, because it writes directly into these
        // views.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("is_edit", false);
        addressBean = (AddressBean) intent.getSerializableExtra("data");
        // The form is filled only when a bean was passed. Only then is the top-bar right text set,
        // and clicking it leads to delete.
        if (addressBean != null) {
            setRightText(R.string.delete);
            nameEditText.setText(addressBean.getName());
            mobileEditText.setText(addressBean.getMobile());
            addressEditText.setText(addressBean.getAddressSelecter());
            detailsAddressEditText.setText(addressBean.getAddressDetails());
            sheng = addressBean.getProvince();
            shi = addressBean.getCity();
            xian = addressBean.getArea();
            // Only the value 1 turns the switch on. Any other value leaves it in its layout state.
            if (addressBean.getIsDefault() == 1) {
                defaultButton.setChecked(true);
            }
        }
    }

    @Override
    protected void onBaseClick(View v) {
        switch (v.getId()) {
            case R.id.base_top_bar_right_text:
                delete();
                break;
            case R.id.address_edit_address_selecter:
                Intent intent = new Intent(this, SelecteAddressActivity.class);
                // The request code 1202 must match the check in onActivityResult, or the chosen
                // region is ignored.
                startActivityForResult(intent, 1202);
                break;
            case R.id.address_edit_address_submit_button:
                submit();
                break;
        }
    }

    private void delete() {
        if (addressBean != null) {
            // In this dialog the negative button runs the deletion and the positive button just
            // closes the dialog.
            new AlertDialog.Builder(this).setMessage(R.string.quedingyaoshanchugaishouhuodizhi)
                    .setNegativeButton(R.string.shi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AndroidNetworking.post(Contact.ADDRESS_DELETE)
                                    .addBodyParameter("aid", addressBean.getId())
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Logg.i("删除地址:" + response.toString());
                                            // The screen closes on any JSON response, without
                                            // checking the response's code. Only a network or
                                            // parse error keeps it open and shows a toast.
                                            finish();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Logg.i("删除地址anError:" + anError.toString());
                                            Toast.makeText(getApplicationContext(), getString(R.string.shanchushibai), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    })
                    .setPositiveButton(R.string.fou, null)
                    .create()
                    .show();
        }
    }

    /**
     * Checks the input, then posts to either the edit endpoint or the add endpoint. It closes the
     * screen only when JsonUtil.parseCodeJson accepts the response.
     */
    private void submit() {
        String nameString = nameEditText.getText().toString();
        String mobileString = mobileEditText.getText().toString();
        String addresstring = addressEditText.getText().toString();
        String detailsAddressString = detailsAddressEditText.getText().toString();
        String userId = PreferenceUtil.getUserId(this);

        boolean aDefault = defaultButton.isChecked();
        // The switch becomes the string sent as "isdefault". Checked sends "1"; unchecked sends
        // "0".
        String isDefaultString = "0";
        if (aDefault) {
            isDefaultString = "1";
        }
        // Any empty field stops the submit with a toast before a request or progress dialog
        // starts. The region text view counts as a field, so the user must pick a region first.
        if (isEmpty(nameString) ||
                isEmpty(mobileString) ||
                isEmpty(addresstring) ||
                isEmpty(detailsAddressString)) {
            Toast.makeText(this, getString(R.string.qingshuruwanchengxinxi), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MobileUtils.isMobileNO(mobileString)) {
            Toast.makeText(this, getString(R.string.shoujihaocuowu), Toast.LENGTH_SHORT).show();
            return;
        }
        ANRequest.PostRequestBuilder post;
        // Both conditions are needed. For example, is_edit true with no "data" extra falls through
        // to the add endpoint, so no "aid" is sent.
        if (isEdit && addressBean != null) {
            post = AndroidNetworking.post(Contact.ADDRESS_EDIT);
            post.addBodyParameter("aid", addressBean.getId());
        } else {
            post = AndroidNetworking.post(Contact.ADDRESS_ADD);
        }

        // The progress indicator is shown here and dismissed in both callbacks below, so neither
        // path leaves it on screen.
        showProgress();
        post.addBodyParameter("id", userId)
                .addBodyParameter("realname", nameString)
                .addBodyParameter("mobile", mobileString)
                .addBodyParameter("province", sheng)
                .addBodyParameter("city", shi)
                .addBodyParameter("area", xian)
                .addBodyParameter("address", detailsAddressString)
                .addBodyParameter("isdefault", isDefaultString)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dissmissProgress();
                        Logg.i("添加地址:" + response.toString());
                        // A failure code in the response keeps the screen open so the user can
                        // retry. isEdit decides whether the edit or add message is shown.
                        if (JsonUtil.parseCodeJson(response)) {
                            if (isEdit) {
                                Toast.makeText(AddressEditActivity.this, getString(R.string.xiugaidizhichenggong), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddressEditActivity.this, getString(R.string.tianjiadizhichenggong), Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            if (isEdit) {
                                Toast.makeText(AddressEditActivity.this, getString(R.string.xiugaidizhishibai), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddressEditActivity.this, getString(R.string.tianjiadizhishibai), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dissmissProgress();
                        Logg.i("添加地址:" + anError.toString());
                        if (isEdit) {
                            Toast.makeText(AddressEditActivity.this, getString(R.string.xiugaidizhishibai), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddressEditActivity.this, getString(R.string.tianjiadizhishibai), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for 1202 that carries data changes the region. For example,
        // returning "A", "B", "C" sets the three fields and shows "A B  C", with two spaces before
        // the area.
        if (requestCode == 1202 && resultCode == RESULT_OK) {
            if (data != null) {
                sheng = data.getStringExtra("sheng");
                shi = data.getStringExtra("shi");
                xian = data.getStringExtra("xian");
                addressEditText.setText(sheng + " " + shi + "  " + xian);
            }
        }
    }
}
