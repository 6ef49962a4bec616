/*
 * Lets the user pick a new avatar from the camera or the gallery. onClick starts the matching
 * activity for a result. onActivityResult turns the outcome into a file Uri, posts it on the event
 * bus under CHANGE_PHOTO and closes the dialog. queryPath resolves gallery Uris to a file path.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.up591.android.R;

import java.io.File;

/**
 * 修改头像：拍照或从相册选择，得到的图片文件以事件 CHANGE_PHOTO 发出
 */
public class ModifyAvartarFragmentDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * Target file for the camera shot. It is set in onClick and read back in onActivityResult,
     * because the picture is written to this file rather than returned in the result data.
     */
    private File cameraFile;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_avatar;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        findView(R.id.tv_avatar_camera).setOnClickListener(this);
        findView(R.id.tv_avatar_gallery).setOnClickListener(this);
        findView(R.id.tv_avatar_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_avatar_camera) {
            // The millisecond timestamp gives each capture its own file name in the app's external
            // cache directory.
            cameraFile = new File(getActivity().getExternalCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (id == R.id.tv_avatar_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns before dismissing, so the dialog stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri photo = null;
        // The request code selects the source. If neither branch produces a path, photo stays
        // null: nothing is posted, but the dialog still closes.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            photo = Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            String path = queryPath(data.getData());
            photo = path != null ? Uri.fromFile(new File(path)) : null;
        }
        if (photo != null) {
            EventBus.post("CHANGE_PHOTO", photo);
        }
        dismissAllowingStateLoss();
    }

    private String queryPath(Uri uri) {
        // A file: Uri already holds the path. Any other Uri is looked up through the DATA column,
        // which gives null when there is no cursor or no row. The finally block closes the cursor
        // on every path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
