/*
 * Runs without a layout of its own: onCreate decodes the source, cuts the largest centred region
 * of the requested aspect, scales it if asked, then hands it back in the result Intent, writes it
 * to a file, or both. Each of its three exits sets a result and calls finish.
 */
package com.dalrono.swachata.camera.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at "image-path" to the aspect aspectX:aspectY around its centre, scales it to
 * outputX x outputY and finishes with the Bitmap in "data" (when "return-data" is set), writing it
 * to the "output" file in "outputFormat" too when that is given.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        // A missing or undecodable path gives null here, and the screen ends with RESULT_CANCELED.
        Bitmap source = BitmapFactory.decodeFile(request.getStringExtra("image-path"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without aspect extras the ratio is the source's own, so the crop keeps the whole image.
        int aspectX = request.getIntExtra("aspectX", source.getWidth());
        int aspectY = request.getIntExtra("aspectY", source.getHeight());
        int width = source.getWidth();
        // Full width comes first, with the height taken from the ratio; if that is too tall, full
        // height is used and the width is taken from the ratio. Example: 4000x3000 at 1:1 gives
        // height 4000, which is too tall, so the crop is 3000x3000 cut from x 500, y 0.
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (request.getBooleanExtra("scale", false)) {
            cropped = Bitmap.createScaledBitmap(cropped, request.getIntExtra("outputX", width), request.getIntExtra("outputY", height), true);
        }

        Intent result = new Intent();
        if (request.getBooleanExtra("return-data", false)) {
            result.putExtra("data", cropped);
        }
        Uri output = request.getParcelableExtra("output");
        if (output != null) {
            Bitmap.CompressFormat format = (Bitmap.CompressFormat) request.getSerializableExtra("outputFormat");
            // A write failure cancels the whole result, even when the Bitmap was already put in
            // data.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, out);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
