/*
 * Edits a delivery contact: consignee name, phone, region and street address. When the intent
 * carries a serialized AddressInfo, the form is prefilled from it. The region comes from a dialog
 * whose callbacks arrive as province, city and county, and the county callback also refreshes the
 * region label. Text watchers keep the save button enabled only while every input is filled and a
 * region has been chosen. Saving first requires an 11-character phone value. It then writes the
 * form into an AddressInfo, posts it on the event bus under "UPDATE_PLACE_OF_RECEIPT" and closes
 * the page.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.view.fragment.ModifyPlaceOfReceiptFragmentDialog;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;

/**
 * 修改收货地址页面
 */
public class PlaceOfReceiptActivity extends AssistActivity implements View.OnClickListener,ModifyPlaceOfReceiptFragmentDialog.AddressSelectListener {
    private TextView saveButton;
    private ImageButton backButton;
    private TextView titleView;
    private CustomEditText nameInput;
    private CustomEditText phoneInput;
    private CustomEditText addressInput;
    private TextView areaText;
    private RelativeLayout areaLayout;

    /**
     * Null when the page is opened without the "ADDRESS_INFO" bundle; saveAddress creates one on
     * demand.
     */
    private AddressInfo addressInfo;
    /**
     * Current region parts, set by fillForm or by the dialog callbacks and copied into addressInfo
     * on save.
     */
    private String province;
    private String city;
    private String county;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_of_receipt;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("ADDRESS_INFO");
        if(bundle!=null){
            addressInfo=(AddressInfo)bundle.getSerializable("ADDRESS_INFO");

        }

        bindViews();
        setListeners();

        titleView.setText(R.string.place_of_receipt);
        // Save starts disabled; the watchers and onCountySelected re-enable it once
        // isInputIncomplete returns false.
        saveButton.setEnabled(false);
        if (addressInfo != null) {
            fillForm();
            // After prefilling, the clear icons of the three inputs are hidden.
            resetInputs();
        }
    }

    /**
     * 用已有的地址信息填充收货地址表单.
     */
    private void fillForm() {
        province = addressInfo.getProvince();
        city = addressInfo.getCity();
        county = addressInfo.getCounty();

        nameInput.getEditText().setText(addressInfo.getUserName());
        phoneInput.getEditText().setText(addressInfo.getMobile());
        areaText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
        // The parts are joined without separators. Any text other than the hint string makes
        // isInputIncomplete treat the region as chosen.
        areaText.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getCounty());
        addressInput.getEditText().setText(addressInfo.getAddress());
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);

        nameInput = (CustomEditText) findViewById(R.id.cet_consignee_name);
        phoneInput = (CustomEditText) findViewById(R.id.cet_consignee_tel);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_consignee_area);
        areaText = (TextView) findViewById(R.id.tv_consignee_area);
        addressInput = (CustomEditText) findViewById(R.id.cet_consignee_address_details);
        saveButton = (TextView) findViewById(R.id.tv_save);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addTextWatchers();
    }

    private void addTextWatchers() {
        // All three watchers run the same check after every edit, so save tracks the latest state
        // of all inputs, not just the edited one. Region changes are covered by onCountySelected
        // instead.
        nameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);

                } else {
                    saveButton.setEnabled(true);
                }
            }
        });

        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);

                } else {
                    saveButton.setEnabled(true);
                }
            }
        });

        addressInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);

                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ib_left) {
            finish();

        } else if (id == R.id.rl_consignee_area) {
            showAreaDialog();

        } else if (id == R.id.tv_save) {
            // The phone format is only checked here on save; the watchers only require the phone
            // input to be non-empty.
            if (isValidPhone(phoneInput.getEditText().getText().toString())) {
                saveAddress();
            }else{
                showMessage((CharSequence) getString(R.string.please_input_right_tel_num));
            }
        }
    }

    /**
     * 完成收货地址修改，返回上一页.
     */
    private void saveAddress() {
        // When hasChanged returns false, nothing is posted and the page stays open.
        if (hasChanged()) {
            if(null == addressInfo)
                addressInfo = new AddressInfo();
            addressInfo.setUserName(TextSanitizer.sanitize(nameInput.getEditText().getText().toString()));
            addressInfo.setMobile(phoneInput.getEditText().getText().toString());
            addressInfo.setProvince(province);
            // A null or empty city or county is stored as an empty string, while province is
            // stored as it is.
            addressInfo.setCity(TextUtils.isEmpty(city) ? "" : city);
            addressInfo.setCounty(TextUtils.isEmpty(county) ? "" : county);
            addressInfo.setAddress(TextSanitizer.sanitize(addressInput.getEditText().getText().toString()));
            EventBus.post("UPDATE_PLACE_OF_RECEIPT", addressInfo);
            finish();
        }
    }

    /**
     * Returns true when there is no stored address. Otherwise it returns true unless all four
     * comparisons between the stored fields and the current form contents hold.
     */
    private boolean hasChanged() {
        if(null != addressInfo){
            String currentAddress = addressInfo.getProvince()+addressInfo.getCity()+ addressInfo.getCounty();
            return !(addressInfo.getUserName().equals(nameInput.getEditText().getText()) &&
                    addressInfo.getMobile().equals(phoneInput.getEditText().getText().toString()) &&
                    currentAddress.equals(areaText.getText()) &&
                    addressInfo.getAddress().equals(addressInput.getEditText().getText()));
        }

        return true;
    }

    /**
     * 显示收货地址修改页面
     */
    private void showAreaDialog() {
        // The dialog is seeded from the stored addressInfo, not from the latest picks, and county
        // is passed under the key "district". Without a stored address the arguments bundle is
        // empty.
        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                ModifyPlaceOfReceiptFragmentDialog modifyPlaceOfreceiptFragmentDialog = new ModifyPlaceOfReceiptFragmentDialog();
                Bundle arguments = new Bundle();
                if (null != addressInfo) {
                    arguments.putString("province", addressInfo.getProvince());
                    arguments.putString("city", addressInfo.getCity());
                    arguments.putString("district", addressInfo.getCounty());
                }
                modifyPlaceOfreceiptFragmentDialog.setArguments(arguments);
                return modifyPlaceOfreceiptFragmentDialog;
            }
        }, "");
    }

    @Override
    public void onProvinceSelected(String provinceS) {
        // Only stored here; the label is redrawn when the county arrives.
        province = provinceS;
    }

    @Override
    public void onCitySelected(String cityS) {
        city = cityS;
    }

    @Override
    public void onCountySelected(String countyS) {
        county = countyS;
        areaText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
        // Relies on province having been set by fillForm or onProvinceSelected, since the builder
        // starts from it. The trailing space keeps the label different from the bare
        // concatenation.
        areaText.setText(new StringBuilder(province).append(city).append(county).append(" ").toString());
        saveButton.setEnabled(!isInputIncomplete());
    }

    /**
     * 判断电话号码的有效性,目前限制为:长度为11位
     *
     * @param phone 要验证的号码
     * @return 有效则返回true, 否则返回false
     */
    public static boolean isValidPhone(String phone) {
        // Only length is checked: a 10-character value returns false and any 11-character value
        // returns true.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * True when any of the three inputs is empty or the region label still shows the hint string.
     */
    private boolean isInputIncomplete() {
        return nameInput.getEditText().getText().length() <= 0 ||
                phoneInput.getEditText().getText().length() <= 0 ||
                addressInput.getEditText().getText().length() <= 0 ||
                getString(R.string.consignee_area_hint).equals(areaText.getText());
    }

    private void resetInputs() {
        nameInput.hideClearIcon();
        phoneInput.hideClearIcon();
        addressInput.hideClearIcon();
    }
}
