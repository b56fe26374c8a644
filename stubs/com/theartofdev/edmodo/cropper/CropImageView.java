/*
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper),
 * which no registry here serves. It has only the two members that the app calls: it shows the
 * picked image and hands the whole image back as the crop; it draws no crop window.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image through the ContentResolver and shows it. Unlike the library, it loads on
     * the calling thread, and a URI that cannot be read throws IllegalArgumentException.
     */
    public void setImageUriAsync(Uri uri) {
        try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + uri, e);
        }
    }

    /**
     * The image that is shown.
     */
    public Bitmap getCroppedImage() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }
}
