package com.dalrono.swachata.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes one picture with the device's camera app into a new file under
 * AppConstants.sample_DIRCTORY, and finishes with that file's path under
 * AppConstants.KEY_CHAT_IMAGE_PATH; a cancelled capture finishes with RESULT_CANCELED.
 */
public class CameraActivity extends Activity {
    private static final int CAPTURE_REQ = 1;
    private static final String KEY_IMAGE_FILE = "imageFile";

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in SchoolActivity: the file:// target is handed to the camera app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable(KEY_IMAGE_FILE);
            return;
        }
        AppConstants.sample_DIRCTORY.mkdirs();
        imageFile = new File(AppConstants.sample_DIRCTORY, "IMG_" + System.currentTimeMillis() + ".png");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(capture, CAPTURE_REQ);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_IMAGE_FILE, imageFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && imageFile.exists()) {
            setResult(RESULT_OK, new Intent().putExtra(AppConstants.KEY_CHAT_IMAGE_PATH, imageFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
