/*
 * Builds a "人工客服" button and a companion strip layout once per controller and attaches both to the
 * chat fragment's root layout on demand. A click on either view opens the support chat through
 * SupportChatHelper. show adds the views only when the fragment tagged "chat" has one specific
 * class name and the button is not yet attached. hide removes both views from the button's current
 * parent. The same two view instances are reused across repeated show and hide calls.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

/**
 * Usage     人工咨询入口控制器，提供显示和隐藏入口
 *
 */
public class ConsultEntryController implements View.OnClickListener, ConsultEntryView {

    private TextView entryButton = null;
    private LinearLayout entryLayout;

    public ConsultEntryController(Activity context) {
        createViews(context);
    }

    protected void createViews(Activity context) {
        entryButton = new TextView(context);
        entryButton.setBackgroundResource(R.drawable.bg_primary_color_selector);
        entryButton.setTextColor(AppContext.getColor(R.color.white));
        entryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        entryButton.setText("人工客服");
        entryButton.setGravity(Gravity.CENTER);
        // Adds 8dp of horizontal padding and no vertical padding; the 56dp height set in show
        // gives the button its size.
        entryButton.setPadding(DensityUtils.dpToPx(context, 8), 0, DensityUtils.dpToPx(context, 8), 0);
        entryButton.setOnClickListener(this);

        // Inflated with a null parent, so its layout params come from the ones show supplies when
        // attaching it.
        entryLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_consult_entry, null);
        entryLayout.setOnClickListener(this);
    }

    @Override
    public void show(Activity context) {

        // Requires the activity to be an AppCompatActivity and looks up the fragment tagged
        // "chat".
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("chat");
        // Compares the fragment's canonical class name with a fixed name, so only that exact class
        // gets the entry; subclasses and other fragments are skipped.
        if (fragment.getClass().getCanonicalName().equals("com.nd.module_im.psp.ui.activity.ChatFragment_Psp")) {
            // A parent means the views are already attached, so calling show twice adds nothing.
            if (entryButton.getParent() == null) {
                // The fragment's root view must be a RelativeLayout for the views and their params
                // to fit.
                RelativeLayout layout = (RelativeLayout) fragment.getView();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 56));
                // The button is right-aligned, 56dp tall and as wide as its text.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams paramsTwo = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 28));
                // The strip spans the full width, 28dp tall, and its 56dp top margin places it
                // just below the button.
                paramsTwo.topMargin = DensityUtils.dpToPx(context, 56);

                layout.addView(entryButton, params);
                layout.addView(entryLayout, paramsTwo);
                Log.d("ConsultEntryControllerI", "显示人工咨询入口图标");
            }
        }
    }

    @Override
    public void hide(Activity context) {
        // Both views are removed from the button's parent, which holds because show always adds
        // them to the same layout.
        RelativeLayout parent = (RelativeLayout) entryButton.getParent();
        if (parent != null) {
            parent.removeView(entryButton);
            parent.removeView(entryLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // Starts the chat with the application context, not the activity that hosts the views.
        SupportChatHelper.startSupportChat(AppContext.getAppContext());
    }
}
