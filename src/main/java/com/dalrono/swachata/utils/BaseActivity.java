/*
 * Screens extend this class and get a SessionManager built in onCreate, a base context in the
 * stored language, and helpers they call as needed. initializeActionBar must run before title,
 * secondary_title, logout, refresh and notifications_clear are used, because those fields are only
 * looked up there. startCamera launches CameraActivity and records the request code, and the
 * subclass's onActivityResult receives the captured path. decodeFile shrinks photos before they
 * are held in memory.
 */
package com.dalrono.swachata.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrono.swachata.LocaleHelper;
import com.dalrono.swachata.R;
import com.dalrono.swachata.camera.CameraActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen: the custom action bar, the session, progress and toast messages, network
 * state, device date and time, and the stored language applied as the screen starts.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Longest side, in pixels, of a bitmap read by decodeFile.
     */
    private static final int DECODE_MAX_SIZE = 1024;

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using it.
     */
    protected SessionManager session;
    protected TextView title, secondary_title;
    protected ImageView logout, refresh, notifications_clear;
    protected double latitude, longitude;
    protected static final int READ_STATE_CODE = 1;
    protected boolean isCameraOpen = false;
    protected int backReq;
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied here, before onCreate, so every resource this screen loads uses
        // it; when no language is stored, the base context is used unchanged.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
    }

    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view must be set before the lookups below, which find its views in the
        // window; if it is not, those fields stay null.
        actionBar.setCustomView(R.layout.custom_action_bar);
        title = (TextView) findViewById(R.id.title);
        secondary_title = (TextView) findViewById(R.id.secondary_title);
        logout = (ImageView) findViewById(R.id.logout_img);
        refresh = (ImageView) findViewById(R.id.sync_img);
        notifications_clear = (ImageView) findViewById(R.id.notifications_clear);
    }

    public void enableBackNavigation(boolean enable) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    public void displayProgressDialog(String message) {
        // One dialog is kept and reused, so repeated calls change its message instead of stacking
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * yyyy-MM-dd, which SQLite's datetime() parses.
     */
    public String getDateFromDevice() {
        // Locale.ENGLISH keeps the output independent of the language the screen applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * 24-hour clock, so 2 pm reads 14:00:00.
     */
    public String getTimeFromDevice() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * The device id as text: "null" when there is none, and when reading it is refused.
     */
    public String readDeviceId(TelephonyManager telephonyManager) {
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return String.valueOf(deviceId);
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public void displayMessage(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads an image file scaled down by a power of two until its longest side fits
     * DECODE_MAX_SIZE.
     */
    public Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the size. For a file that cannot be decoded, outWidth and outHeight
        // are -1, so the loop below does not run and the final decode returns null.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side divided by it is at most 1024. Example:
        // 4000x3000 goes through 1, 2 and 4 and is decoded at about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > DECODE_MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Opens the camera screen; its result comes back under the request code req.
     */
    public void startCamera(int req, String pic_name) {
        // The flag and the request code stay on the activity for subclasses to read when the
        // camera returns; the photo's path arrives in the result under
        // AppConstants.KEY_CHAT_IMAGE_PATH.
        isCameraOpen = true;
        backReq = req;
        startActivityForResult(new Intent(this, CameraActivity.class), req);
    }
}
