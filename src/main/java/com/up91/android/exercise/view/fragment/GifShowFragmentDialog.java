/*
 * Shows an image span's source full screen in a transparent dialog, loading it with Glide while a
 * circular progress bar is visible. The span arrives through the constructor, and initViews closes
 * the dialog at once when it is absent. A tap on the image or on its surrounding layout dismisses
 * the dialog.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.helper.GifDrawable;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.R;

public class GifShowFragmentDialog extends AssistDialogFragment implements View.OnClickListener {
    private ImageView imageView;
    private ProgressBarCircularIndeterminate loadingBar;
    private FrameLayout gifLayout;
    private TextView progressText;
    /**
     * Held only as a field set by the constructor. A dialog the framework recreates through the
     * no-argument constructor therefore has no span and closes in initViews.
     */
    private ImageSpan imageSpan;

    public static GifShowFragmentDialog newInstance(ImageSpan span) {
        return new GifShowFragmentDialog(span);
    }

    /**
     * Needed by the framework to re-instantiate the fragment. It leaves imageSpan null.
     */
    public GifShowFragmentDialog() {

    }

    public GifShowFragmentDialog(ImageSpan imageSpan) {
        this.imageSpan = imageSpan;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gif_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imageView = (ImageView) getView().findViewById(R.id.sdv_gif);
        if (imageSpan == null) {
            // dismissAllowingStateLoss closes the dialog even after state has been saved. The
            // return skips all remaining view setup.
            dismissAllowingStateLoss();
            return;
        }
        // The span's drawable must be a GifDrawable, or this cast throws.
        Bitmap bitmap = ((GifDrawable) imageSpan.getDrawable()).getImageBitmap();
        DensityUtils.dpToPx(getActivity(), bitmap.getWidth() << 1);
        DensityUtils.dpToPx(getActivity(), bitmap.getHeight() << 1);

        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        gifLayout = (FrameLayout) getView().findViewById(R.id.fl_gif_layout);
        progressText = (TextView) getView().findViewById(R.id.tv_load_progress);
        gifLayout.setOnClickListener(this);
        loadGif();
    }

    private void loadGif() {
        // Loads the source with a half-size thumbnail first and caches the original data on disk.
        // The progress bar shows on start and hides on success or failure, and a failed load shows
        // the error drawable.
        Glide.with(getActivity())
                .load(imageSpan.getSource())
                .thumbnail(0.5f)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.exercise_image_load_fail)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        super.onResourceReady(drawable, anim);
                        loadingBar.hide();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadingBar.hide();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        loadingBar.show();
                    }
                });
        imageView.setOnClickListener(this);
    }

    protected int getThemeRes() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching outside the dialog cancels it as well.
        getDialog().setCanceledOnTouchOutside(true);
    }



    @Override
    public void onClick(View v) {
        // Shared by imageView and gifLayout, so a tap on either closes the dialog.
        dismissAllowingStateLoss();
    }


}
