/*
 * Starts a camera or gallery pick for an avatar, then handles the result once the host forwards
 * onActivityResult. A camera result gives a small bitmap in its extras; a gallery result gives a
 * Uri, which is decoded. Either bitmap is cut to its centered square, scaled to 300 by 300 and
 * written as a JPEG in the cache directory. The listener then gets onCropOk with that file, or
 * onCancel when any step yields nothing.
 */
package com.valnofen.usermodule.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.velnozo.ln.Ln;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像取图：拍照或从相册选图，取中间的正方形缩放后存成文件，交给 OnCropImageListener
 */
public class CropImage {
    /**
     * These request codes tie results back to this class, so the host must pass them unchanged to
     * onActivityResult.
     */
    public static final int REQUEST_TAKE_PICTURE = 0x31;
    public static final int REQUEST_GALLERY = 0x32;
    private static final int AVATAR_SIZE = 300;

    private Activity mActivity;
    private OnCropImageListener mListener;

    public CropImage(Activity activity) {
        mActivity = activity;
    }

    public void setCropListener(OnCropImageListener listener) {
        mListener = listener;
    }

    /** 拍照；相机只交回缩略图，所以输出文件由本类自己决定，uri 不用 */
    public void takePicture(Uri uri) {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
    }

    /**
     * Launching from the fragment sends the result to that fragment's onActivityResult, which then
     * has to forward it here.
     */
    public void takePicture(Fragment fragment, Uri uri) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
    }

    public void openGallery() {
        mActivity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public void openGallery(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    private Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return here without calling the listener.
        if (requestCode != REQUEST_TAKE_PICTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // ACTION_IMAGE_CAPTURE started without an output Uri returns a small bitmap under the
            // "data" extra.
            if (requestCode == REQUEST_TAKE_PICTURE && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                bitmap = decode(data.getData());
            }
        }
        // A cancelled pick, an image that cannot be decoded or a failed write all leave file null,
        // which reports onCancel.
        File file = bitmap == null ? null : crop(bitmap);
        if (mListener != null) {
            if (file != null) {
                mListener.onCropOk(file);
            } else {
                mListener.onCancel();
            }
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            try {
                // decodeStream returns null for data it cannot decode, and that later reports
                // onCancel.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Ln.e(e);
            return null;
        }
    }

    private File crop(Bitmap bitmap) {
        // Example: a 400x300 bitmap gives side 300 and offsets (50, 0), which cuts out the
        // centered 300x300 square.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        // The millisecond timestamp gives each crop its own file name in the cache directory.
        File file = new File(mActivity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90; the finally block closes the stream even if compress throws.
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            Ln.e(e);
            return null;
        }
    }

    /**
     * Callback for the outcome; for each result this class handles, exactly one method runs, and
     * only when a listener is set.
     */
    public interface OnCropImageListener {
        void onCropOk(File file);

        void onCancel();
    }
}
