/*
 * Shows the same two-button dialog layout as the plain confirmation dialog, but with styled
 * content whose links are recolored and drawn without an underline. newInstance stores the title,
 * the Spanned content, the labels and a linkable flag. initViews fills the views, rewrites the
 * link spans through setLinkText and, when linkable is false, makes the whole message clickable.
 * Clicks dismiss the dialog first and then reach the Callback; button clicks, and every dismissal,
 * also post string events on EventBus.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

public class WithLinkDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String title;

    private TextView titleView;

    private String positiveText;

    private Spanned content;

    private TextView contentView;

    private TextView positiveView;

    private String negativeText;

    private TextView negativeView;

    private View lineView;

    private boolean notCancelable;

    /**
     * When false, a tap on the message text is routed to onContentClick; when true, the text gets
     * no click listener of its own.
     */
    private boolean linkable;

    private Callback callback;

    public interface Callback {
        void onPositiveClick();

        void onNegativeClick();
        
        void onContentClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    public static WithLinkDialogFragment newInstance(String title, Spanned content, boolean linkable,
                                                     String negativeLabel, String positiveLabel) {

        WithLinkDialogFragment dialog = new WithLinkDialogFragment();
        dialog.title = title;
        dialog.content = content;
        dialog.negativeText = negativeLabel;
        dialog.positiveText = positiveLabel;
        dialog.linkable = linkable;
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] point = DeviceUtil.getScreenSize(getActivity());
            getDialog().getWindow().setLayout(
                    point[0] < point[1] ? point[0] - DensityUtils.dpToPx(getActivity(), 32)
                            : point[1] - DensityUtils.dpToPx(getActivity(), 32),
                    getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setCancelable(!notCancelable);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        // The plain content is set first so that the view still has text when setLinkText changes
        // nothing, as happens for null content.
        contentView.setText(content);
        setLinkText(content, contentView);
        positiveView = (TextView) getView().findViewById(R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(R.id.tv_negative);
        lineView = getView().findViewById(R.id.line);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        if (TextUtils.isEmpty(negativeText)) {
            negativeView.setVisibility(View.GONE);
        } else
            negativeView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(positiveText)) {
            positiveView.setVisibility(View.GONE);
        } else {
            positiveView.setVisibility(View.VISIBLE);
        }

        if (View.GONE == negativeView.getVisibility()
                || View.GONE == positiveView.getVisibility()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
       if(!linkable) {
           contentView.setOnClickListener(this);
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // The final else branch is reached only from the message text. Unlike the two buttons, it
        // posts no EventBus event.
        this.dismissAllowingStateLoss();
        int vId = v.getId();

        if (vId == R.id.tv_positive) {
            if (callback != null) {
                callback.onPositiveClick();
            }
            EventBus.post("DIALOG_RIGHT_CLICK");
        } else if(vId == R.id.tv_negative){
            if(callback != null){
                callback.onNegativeClick();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        }else {
            if (callback != null) {
                callback.onContentClick();
            }
        }
        
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.post("DIALOG_DISMISS");
    }

    /**
     * TextView 链接不下划线
     *
     */
    class NoUnderLineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Turns underlining off for the covered range instead of on. setLinkText adds this
            // span after the link span over the same range.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 设置TextView链接并去掉下划线
     */
    public void setLinkText(CharSequence text, TextView text_view) {
        if (text instanceof Spanned) {
            int end = text.length();
            Spanned sp = (Spanned) text;
            // Links are collected from the original text before the copy's spans are cleared.
            // Clearing removes every span, including non-link styling such as bold, so only the
            // link styling survives.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                // Each link is rebuilt over the same start and end as the original, with a new
                // URLSpan for the same URL, a color taken from the theme attribute
                // color_msg_content_link, and a span that turns the underline off. The exclusive
                // flags keep text inserted at a link's edges outside the link.
                URLSpan myURLSpan = new URLSpan(url.getURL());
                NoUnderLineSpan noUnderLineSpan = new NoUnderLineSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_msg_content_link)),sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(noUnderLineSpan,sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The restyled copy replaces the text set earlier; if the text is not Spanned, the
            // view keeps what it had.
            text_view.setText(style);
        }
    }
}
