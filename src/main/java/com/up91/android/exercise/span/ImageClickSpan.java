/*
 * Makes an inline image clickable: a click opens a dialog showing the span's image large, as an
 * animated GIF dialog for sources ending in .gif and as a still-image lightbox otherwise.
 */
package com.up91.android.exercise.span;

import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.helper.GifDrawable;
import com.up91.android.exercise.view.fragment.GifShowFragmentDialog;
import com.up91.android.exercise.view.fragment.ImgLightBoxFragment;

/**
 * 可点击放大的ImageSpan
 * 
 */
public class ImageClickSpan extends ClickableSpan {
    private ImageSpan imageSpan;
    private FragmentActivity activity;

    public ImageClickSpan(){}

    public ImageClickSpan(ImageSpan imageSpan, FragmentActivity activity) {
        this.imageSpan = imageSpan;
        this.activity  = activity;
    }

    /**
     * Only GifDrawable images can open; a .gif source is always previewable, any other only once
     * its drawable reports it has loaded.
     */
    private boolean isPreviewable() {
        boolean previewable = false;
        if (imageSpan.getDrawable() instanceof GifDrawable) {
            // GIF源总是可预览，其它图片取决于图片状态
            if (imageSpan.getSource().endsWith(".gif")) {
                previewable = true;
            } else {
                previewable = ((GifDrawable) imageSpan.getDrawable()).isLoaded(); 
            }
        }
        return previewable;
    }

    @Override
    public void onClick(View widget) {
        // Nothing opens without an activity or while it is finishing; each dialog is shown through
        // the support fragment manager with a fixed tag per dialog type.
        if (isPreviewable() && activity != null && !activity.isFinishing()) {
            // 弹出对话框进行大图显示，GIF源使用动图对话框，其它使用静态图
            if (imageSpan.getSource().endsWith(".gif")) {
                GifShowFragmentDialog lightBox = GifShowFragmentDialog.newInstance(imageSpan);
                lightBox.show(activity.getSupportFragmentManager(), "GifShowFragmentDialog");
            } else {
                ImgLightBoxFragment lightBox = ImgLightBoxFragment.newInstance(imageSpan);
                lightBox.show(activity.getSupportFragmentManager(), "ImgLightBoxFragment");
            }
        }
    }
}
