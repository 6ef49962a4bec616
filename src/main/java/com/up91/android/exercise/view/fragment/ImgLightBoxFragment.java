/*
 * Shows the drawable of a tapped ImageSpan full-screen in a zoomable PhotoView, and a tap on the
 * image closes it. The span is held only in a field set by the constructor. A fragment the system
 * recreates through the no-argument constructor therefore has no span, and it dismisses itself in
 * initViews.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**点击图片时显示灯箱*/
public class ImgLightBoxFragment extends AssistDialogFragment {

    private PhotoView photoView;
    private ImageSpan imageSpan;
    private FrameLayout lightBoxLayout;

    /**
     * The span is kept in a field, not in the arguments Bundle, so it exists only for this
     * instance.
     */
    public static ImgLightBoxFragment newInstance(ImageSpan imageSpan) {
        return new ImgLightBoxFragment(imageSpan);
    }

    public ImgLightBoxFragment(ImageSpan imageSpan) {
        this.imageSpan = imageSpan;
    }
    
    /**
     * Needed so the framework can recreate the fragment; such an instance has a null span.
     */
    public ImgLightBoxFragment() {
        
    }

    
    @Override
    protected int getLayoutId() {
        return R.layout.include_imagespan_lightbox;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (imageSpan == null) {
            // Recreated by the system without a span: there is nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        photoView = (PhotoView) getView().findViewById(R.id.iv_light_box);
        lightBoxLayout = (FrameLayout) getView().findViewById(R.id.fl_light_box_layout);

        Drawable drawable = imageSpan.getDrawable();
        photoView.setImageDrawable(drawable);
        // A tap anywhere on the photo view closes the lightbox, while pinch and drag stay with
        // PhotoView for zooming.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismissAllowingStateLoss();
            }
        });
    }

    protected int getDialogOffset() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the full-screen transparent
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }


}
