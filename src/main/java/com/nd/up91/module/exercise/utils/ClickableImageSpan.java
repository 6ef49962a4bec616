/*
 * Makes an image inside spanned text tappable. A tap opens a dialog only when the span's drawable
 * is a ScalableBitmapDrawable that was shrunk to fit, and the dialog shows that bitmap larger in a
 * zoomable PhotoView. The span holds the ImageSpan and the activity whose fragment manager shows
 * the dialog. The dialog gets the span through its constructor, doubles the bitmap's size, caps
 * the view height at two thirds of the screen and closes on an outside touch.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * @Description 题目图片ClickableSpan
 */
public class ClickableImageSpan extends ClickableSpan {

    private ImageSpan imageSpan;
    private FragmentActivity activity;

    /**
     * Leaves imageSpan and activity null, and onClick reads both, so a span that must respond to
     * taps needs the two-argument constructor.
     */
    public ClickableImageSpan() {
        super();
    }

    /**
     * 构造方法
     * @param imageSpan 传入当前的ImageSpan
     * @param activity 用于获取Fragment管理者的Activity
     */
    public ClickableImageSpan(ImageSpan imageSpan, FragmentActivity activity) {
        super();
        this.imageSpan = imageSpan;
        this.activity = activity;
    }

    /**
     * Only images that ScalableBitmapDrawable had to shrink get the lightbox; full-size images and
     * other drawables return false, so a tap does nothing.
     */
    private boolean canShowLightBox() {
        final Drawable drawable = imageSpan.getDrawable();
        if (drawable instanceof ScalableBitmapDrawable) {
            final ScalableBitmapDrawable scalableBitmapDrawable = (ScalableBitmapDrawable) drawable;
            return scalableBitmapDrawable.isScaled();
        }
        return false;
    }

    /* (non-Javadoc)
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public void onClick(View widget) {
        if (canShowLightBox()) {
            ImgLightBoxFragment.newInstance(imageSpan).show(activity.getSupportFragmentManager(), "ImgLightBoxFragment");
        }
    }


    /**
     * 图片灯箱Dialog
     */
    public static class ImgLightBoxFragment extends DialogFragment {

        private ImageView imageView;
        private ImageSpan imageSpan;
        public static ImgLightBoxFragment newInstance(ImageSpan imageSpan) {
            return new ImgLightBoxFragment(imageSpan);
        }

        public ImgLightBoxFragment(ImageSpan imageSpan) {
            this.imageSpan = imageSpan;
        }

        public ImgLightBoxFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A fragment rebuilt by the system goes through the empty constructor, so imageSpan is
            // null; the dialog then closes itself and shows no view.
            if (imageSpan == null) {
                dismissAllowingStateLoss();
                return null;
            }
            //为了图片能双指和双击缩放，使用PhotoView
            imageView = new PhotoView(inflater.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //拿到图片的Bitmap
            final ScalableBitmapDrawable imgDrawable = (ScalableBitmapDrawable) imageSpan.getDrawable();
            final Bitmap bitmap = imgDrawable.getSourceBitmap();
            final Context context = inflater.getContext();
            //转换bitmap2Drawable(增大下bitmap)
            int width = DisplayUtils.toPixels(context, bitmap.getWidth() << 1);
            int height = DisplayUtils.toPixels(context, bitmap.getHeight() << 1);
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            // The doubled size is the height cap for computeDialogSize, and its result sets the
            // view's minimum size.
            final int[] maxSize = computeDialogSize(DisplayUtils.getScreenSize(inflater.getContext()), width, height);
            imageView.setMinimumWidth(maxSize[0] - DisplayUtils.toPixels(context, 16.0F));
            imageView.setMinimumHeight(maxSize[1]);
            imageView.setImageDrawable(drawable);
            return imageView;
        }

        /**
         * The width stays the full screen width. The height is two thirds of the screen height,
         * lowered to the image height if that is smaller: for a 1080x1920 screen and an 800 px
         * image, 1920*2/3=1280, so the result is {1080, 800}.
         */
        private int[] computeDialogSize(int[] screenSize, int maxWidth, int maxHeight) {
            int width = screenSize[0];
            int height = screenSize[1] * 2 / 3;//将图片的最大高度设置为屏幕的2/3
            if (height > maxHeight) {
                height = maxHeight;
            }
            return new int[]{width, height};
        }

        /* (non-Javadoc)
         * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removes the dialog title bar; theme 0 keeps the default theme for that style.
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        /* (non-Javadoc)
         * @see android.support.v4.app.DialogFragment#onActivityCreated(android.os.Bundle)
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //设置外部可点击取消
            this.getDialog().setCanceledOnTouchOutside(true);
        }
    }
}
