/*
 * Lets the user enter a redemption code and submit it. The redeem button is enabled only while the
 * input holds text. Tapping it trims the code and passes it to the service validator, which runs
 * on the io scheduler and delivers its result on the Android main thread. A TRUE result shows a
 * success message and posts "REDEEM_SUCCESS" on the event bus. The header action opens
 * RedeemedRulesActivity.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import rx.functions.Action1;

public class RedeemedCodeActivity extends LsnBaseActivity implements TextWatcher, View.OnClickListener{
    private TextView rulesButton;
    private TextView titleView;
    private ImageButton backButton;
    private Button redeemButton;
    private EditText codeInput;
    private ProgressBarCircularIndeterminate progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redeemed_code;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton)findViewById(R.id.ib_left);
        titleView = (TextView)findViewById(R.id.tv_header_title);
        // The header's commit button is reused as the rules link; it is made visible and
        // relabelled below.
        rulesButton = (TextView)findViewById(R.id.btn_commit);
        redeemButton = (Button)findViewById(R.id.btn_redeem);
        codeInput = (EditText)findViewById(R.id.et_redeemed_code);
        progressBar = (ProgressBarCircularIndeterminate)findViewById(R.id.pb_loading);

        rulesButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.redeemed_code));
        rulesButton.setText(getString(R.string.redeemed_rules));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ib_left) {
            finish();

        } else if (id == R.id.btn_commit) {
            startActivity(new Intent(this, RedeemedRulesActivity.class));

        } else if (id == R.id.btn_redeem) {
            redeemCode(codeInput.getText().toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length is measured before trimming, so whitespace-only input enables the button, and
        // redeemCode then receives an empty string.
        if (codeInput.getText().toString().length() <= 0) {
            redeemButton.setEnabled(false);

        } else {
            redeemButton.setEnabled(true);
        }
    }

    public void redeemCode(String code) {
        progressBar.show();
        // Validation is subscribed on the io scheduler and observed on the main thread, so hiding
        // the progress bar and showing messages happen on the UI thread.
        getService().getValidator().validate(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean resource) {
                        progressBar.hide();
                        // A null or FALSE result only hides the progress bar, with no message and
                        // no event.
                        if (!Boolean.TRUE.equals(resource)) {
                            return;
                        }
                        showMessage((CharSequence) getResources().getString(R.string.redeemed_success));
                        EventBus.post("REDEEM_SUCCESS");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the progress bar is hidden as well, and the throwable's message
                        // is shown to the user.
                        progressBar.hide();
                        showMessage(throwable.getMessage());
                    }
                });
    }
}
