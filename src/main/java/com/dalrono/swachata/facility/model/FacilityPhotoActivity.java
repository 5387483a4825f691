/*
 * Captures a photo of one school facility, records its condition and remarks, and either uploads
 * it or saves it locally. A tap on the photo label starts the camera screen, whose returned file
 * goes to a crop screen. When the crop returns, the GPS position is read and the camera file
 * becomes PNG bytes, held in facility_photo_blob and in the shared AppConstants.facilityPhotoData
 * record. Save checks photo, condition and location; with a network it fetches the server app
 * version and uploads only if it matches the installed versionName, otherwise it writes the shared
 * record to the local facility database. A successful upload opens the grade screen, a local save
 * opens the success screen, and both reset the form first.
 */
package com.dalrono.swachata.facility.model;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalrono.swachata.AppVersionServer;
import com.dalrono.swachata.R;
import com.dalrono.swachata.camera.CameraActivity;
import com.dalrono.swachata.camera.crop.CropImage;
import com.dalrono.swachata.custom.CustomToast;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.server.ApiServices;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.server.URLInterface;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.GPSTracker;
import com.dalrono.swachata.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own buttons and to the condition radio group. Capture, save and upload state
 * lives in instance fields plus AppConstants.facilityPhotoData, so the methods depend on running
 * in the order capture, crop, save.
 */
public class FacilityPhotoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    Context context;

    TelephonyManager mngr;
    /**
     * Points at the camera image being worked on. The value set on the photo tap is replaced by
     * the path CameraActivity returns, and convertImage and loadImagePreview read the file at this
     * path.
     */
    private Uri mImageCaptureUri;

    /**
     * Request codes that tell onActivityResult whether the camera screen (1) or the crop screen
     * (2) returned.
     */
    int PICK_IMAGE_CAMERA = 1;
    int CROP_PHOTO_SELECTED = 2;

    private TextView takephoto;
    private ImageView facility_photo;
    private RadioGroup facility_status_rg;
    private Button clear_btn, submit_btn;
    private EditText remarks_data_et;

    private List<FacilityPhoto> photoDetailsList;

    private FacilityPhoto facility_data;

    private int facilityflag = 0;

    /**
     * facility_status first holds the raw radio label set by onCheckedChanged; saveData replaces
     * it with "Poor", "Average" or "Good" when the label matches a known one. facility_remarks
     * stays null unless the remarks box has text.
     */
    String facility_remarks, facility_status;
    private String school_code;

    String date = null;
    String time = null;


    private boolean isPhotoTaken = false;


    /**
     * imei is read once in initViews and becomes part of each photo name; facility_img_name starts
     * empty and is rebuilt on each crop.
     */
    private String imei, facility_img_name = "";
    /**
     * PNG bytes of the current photo. Null means no photo, which blocks Save and is the state that
     * clearData and the Clear button restore.
     */
    private byte[] facility_photo_blob;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_photo);

        try {
            // The caller's FacilityPhoto under "details" supplies the facility id, name and school
            // id used in the title, the upload and the local record.
            facility_data = (FacilityPhoto) getIntent().getSerializableExtra("details");
        } catch (Exception e) {
            e.toString();
        }

        initViews();

    }


    private void initViews() {
        initializeActionBar();

        context = this;

        mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        photoDetailsList = new ArrayList<>();

        enableBackNavigation(true);

        title.setText(getResources().getString(R.string.upload_photo));
        secondary_title.setVisibility(View.VISIBLE);
        secondary_title.setText(facility_data.getFacility_name());

        facility_photo = (ImageView) findViewById(R.id.facilityimage);

        takephoto = (TextView) findViewById(R.id.takephoto);

        facility_status_rg = (RadioGroup) findViewById(R.id.radio_facility_status);

        clear_btn = (Button) findViewById(R.id.clear_btn);
        submit_btn = (Button) findViewById(R.id.save_btn);


        remarks_data_et = (EditText) findViewById(R.id.remarks_data_et);

        // The school code is read once here and goes into the photo name; the upload map reads it
        // from the session again.
        school_code = session.getSchoolCodeFromSession();


        //listeners
        takephoto.setOnClickListener(this);

        clear_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);


        facility_status_rg.setOnCheckedChangeListener(this);


        // Called here so imei is ready before the first photo name is built.
        getIMEInumber();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takephoto:
                Intent cameraintent = new Intent(FacilityPhotoActivity.this, CameraActivity.class);
                // CameraActivity is not given this URI; onActivityResult overwrites it with the
                // path the camera screen returns.
                mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "SwachataImage_" + String.valueOf(System.currentTimeMillis()) + ".png"));
                startActivityForResult(cameraintent, PICK_IMAGE_CAMERA);
                break;

            case R.id.clear_btn:
                // The preview and the captured photo bytes are reset, so Save asks for a new photo.
                facility_photo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toilet_sample));
                facility_photo_blob = null;
                break;

            case R.id.save_btn:
                // Checked before saveData so a missing photo is reported before condition or
                // location.
                if (facility_photo_blob == null) {
                    displayMessage("Capture Facility Photo", context);
                    break;
                }
                saveData();
                break;

        }
    }


    private void deletePhoto() {
        String imageName = mImageCaptureUri.toString().replace("file:///storage/emulated/0/", "");

        File dir = new File(Environment.getExternalStorageDirectory(), "");
        File file = new File(dir, imageName);
        boolean deleted = file.delete();
    }


    private void saveData() {

        // -1 is what RadioGroup reports when no option is checked.
        if (facility_status_rg.getCheckedRadioButtonId() == -1) {
            displayMessage("Select Toilet Condition");
        } else {

            int resultid = facility_status_rg.getCheckedRadioButtonId();
            RadioButton rb_status = (RadioButton) findViewById(resultid);
            String temp_facility_status = (String) rb_status.getText();

            // Each condition has an English label and a label in a second language, and both map
            // to the same server value: "Very Good" sends "Good", "Good" sends "Average" and
            // "Needed To Be Improved" sends "Poor". A label matching none keeps the raw text set
            // by onCheckedChanged.
            if (temp_facility_status.equalsIgnoreCase("Needed To Be Improved") || temp_facility_status.equalsIgnoreCase("మెరుగుపర్చాల్సిన అవసరం ఉంది")) {
                facility_status = "Poor";
            } else if (temp_facility_status.equalsIgnoreCase("Good") || temp_facility_status.equalsIgnoreCase("గుడ్")) {
                facility_status = "Average";
            } else if (temp_facility_status.equalsIgnoreCase("Very Good") || temp_facility_status.equalsIgnoreCase("వెరి గుడ్")) {
                facility_status = "Good";
            }

            if (facility_photo_blob == null) {
                displayMessage("Capture Facility Photo");
            } else if (latitude == 0.0 && longitude == 0.0 || latitude == 0.0 && longitude == 0.0) {
                displayMessage("Location not found");
            } else if (session.getUsernameFromSession() == null || session.getSchoolCodeFromSession() == null) {
            } else {
                // An empty box leaves facility_remarks as it was, which is null after clearData.
                String remarks_str = remarks_data_et.getText().toString();
                if (!remarks_str.equalsIgnoreCase(null) &&
                        !remarks_str.equalsIgnoreCase("")) {
                    facility_remarks = remarks_str;
                }

                // Online saves go through the version check before uploading; offline saves skip
                // it and go straight to the local database.
                if (isNetworkStatusAvialable(FacilityPhotoActivity.this)) {
                    checkUpdate();
                } else {
                    new AsyncTaskRunner().execute("");
                }
            }
        }
    }

    /**
     * Writes the shared AppConstants.facilityPhotoData to the local database off the main thread.
     * The record already carries the photo bytes, name and position set when the crop returned,
     * and this task fills in the rest.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            displayProgressDialog(getResources().getString(R.string.insertingdata));
        }

        @Override
        protected String doInBackground(String... params) {

            // Date and time come from the device at save time, not at capture time.
            date = getDateFromDevice();
            time = getTimeFromDevice();
            String id_r = FacilityDBHelper.getRecordId();
            Long rid;
            // A "0" from the helper gives a first id of the user key times 10000, e.g. key 57
            // gives 570000. Any other id is parsed and incremented, e.g. "570003" gives 570004. A
            // non-numeric user key or id throws NumberFormatException.
            if (id_r.equalsIgnoreCase("0")) {
                rid = Long.parseLong(session.getUserKey()) * 10000;
            } else {
                rid = Long.parseLong(id_r);
                rid += 1;
            }

            AppConstants.facilityPhotoData.setRecord_id(String.valueOf(rid));
            AppConstants.facilityPhotoData.setFacility_id(facility_data.getFacility_id());
            AppConstants.facilityPhotoData.setFacility_name(facility_data.getFacility_name());
            AppConstants.facilityPhotoData.setSchool_id(facility_data.getSchool_id());
            AppConstants.facilityPhotoData.setToilet_condtion(facility_status);
            AppConstants.facilityPhotoData.setRemarks(facility_remarks);
            AppConstants.facilityPhotoData.setCreatedBy(session.getUsernameFromSession());
            AppConstants.facilityPhotoData.setCreatedOn(date);
            AppConstants.facilityPhotoData.setCreatedTime(time);
            AppConstants.facilityPhotoData.setStatus("Active");
            AppConstants.facilityPhotoData.setStatusOfTransfer("0");

            // The string returned by the insert is handed to onPostExecute.
            return FacilityDBHelper.insertFacilityData(AppConstants.facilityPhotoData);

        }


        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Does not look at the insert's result, so the success screen opens after every
            // completed insert.
            successActivity();

        }
    }

    /**
     * Builds the upload body: one map of upper-case keys is wrapped in a one-element list, so the
     * JSON is an array holding one object. The position is sent as text, and the creation date and
     * time are read from the device at this moment.
     */
    private void sendFacilityPhoto() {

        displayProgressDialog(getResources().getString(R.string.syncdata));

        HashMap<String, String> map = new HashMap<>();

        map.put("SCHOOL_CODE", session.getSchoolCodeFromSession());
        map.put("FACILITY_CODE", facility_data.getFacility_id());
        map.put("FACILITY_NAME", facility_data.getFacility_name());
        map.put("FACILITY_PHOTO_NAME", facility_img_name);
        // The photo goes as Base64 text; Base64.DEFAULT wraps the output with line breaks.
        if (facility_photo_blob != null) {
            map.put("PHOTO_DATA", Base64.encodeToString(facility_photo_blob, Base64.DEFAULT));
        }
        map.put("TOILET_CONDITION", facility_status);
        map.put("REMARKS", facility_remarks);

        map.put("LATITUDE", String.valueOf(latitude));
        map.put("LONGITUDE", String.valueOf(longitude));

        map.put("CREATED_BY", session.getUsernameFromSession());
        map.put("CREATED_ON", getDateFromDevice());
        map.put("CREATED_TIME", getTimeFromDevice());

        map.put("STATUS", "Active");
        map.put("STATUS_OF_TRANSFER", "0");

        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
        dataList.add(map);

        Gson gson = new GsonBuilder().create();
        String add_facility_json_data = gson.toJson(dataList);

        Log.d("testgson", gson.toJson(dataList));
        System.out.println("testgson2" + gson.toJson(dataList));

        sendFacilityPhoto(add_facility_json_data);


    }

    /**
     * Posts the JSON and reads the reply's "returnObj" array. Each entry needs FACILITY_NAME,
     * TOILET_CONDITION, status and facility_grade as strings, or the lookup or cast throws and the
     * catch shows the generic error.
     */
    private void sendFacilityPhoto(String result) {

        Call<ResponseBody> call = ApiServices.createService(URLInterface.class).sendFacilityPhotoOnline(result);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> loginResponse, final Response<ResponseBody> serverResponse) {

                try {
                    String detailsString = serverResponse.body().string();
                    System.out.println("serverResponse" + detailsString);

                    JSONObject json = new JSONObject(detailsString);
                    JSONArray resjson = json.getJSONArray("returnObj");

                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject res = (JSONObject) resjson.get(i);
                        String f_name = (String) res.get("FACILITY_NAME");
                        String t_condition = (String) res.get("TOILET_CONDITION");
                        String responsestatus = (String) res.get("status");
                        String facilitygrade = (String) res.get("facility_grade");

                        // Only entries whose status equals "yes", in any letter case, count as
                        // accepted.
                        if (responsestatus.equalsIgnoreCase("yes")) {
                            facilityGrade(f_name, t_condition, facilitygrade);
                        }
                    }
                    // facilityGrade clears the photo; one still here was not accepted.
                    if (facility_photo_blob != null) {
                        dismissProgressDialog();
                        CustomToast.show(FacilityPhotoActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    CustomToast.show(FacilityPhotoActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                dismissProgressDialog();
                Log.d("servererror", String.valueOf(t.getMessage()));
                System.out.println("servererror2" + t.getMessage());

                // A cancelled call shows nothing, and neither does a failure whose message is
                // "Socket Closed" in any case. A null message shows the generic server error text.
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(FacilityPhotoActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(FacilityPhotoActivity.this, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Clears the form before opening the grade screen with the server's facility name, condition
     * and grade. Clearing sets facility_photo_blob to null, which the check after the response
     * loop relies on.
     */
    public void facilityGrade(String f_name, String f_condition, String f_grade) {

        clearData();
        dismissProgressDialog();

        Intent i = new Intent(FacilityPhotoActivity.this, FacilityStatusActivity.class);
        i.putExtra("f_name", f_name);
        i.putExtra("f_condition", f_condition);
        i.putExtra("f_grade", f_grade);
        startActivity(i);
    }

    private void displayMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Stores the checked label's visible text. clearCheck in clearData fires this listener
        // with -1, which the guard skips.
        if (facility_status_rg.getCheckedRadioButtonId() != -1) {
            int resultid = facility_status_rg.getCheckedRadioButtonId();
            RadioButton rb_status = (RadioButton) findViewById(resultid);
            facility_status = (String) rb_status.getText();
        }

    }


    /**
     * Resets the form before the success screen, so coming back shows an empty form.
     */
    private void successActivity() {
        clearData();
        Intent intent_d = new Intent(getApplicationContext(), FacilitySuccessActivity.class);
        startActivity(intent_d);
    }

    /**
     * Resets every input the save checks: photo bytes, condition, remarks, photo name and
     * position. The next Save therefore needs a new photo, and taking one also reads a new
     * position.
     */
    private void clearData() {
        remarks_data_et.setText("");
        facility_remarks = null;
        facility_status_rg.clearCheck();

        facility_photo_blob = null;
        facility_img_name = null;

        facility_status = null;
        facility_photo.setImageDrawable(null);

        latitude = 0.0;
        longitude = 0.0;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String mediaFilePath = "";

        if (resultCode == RESULT_OK) {
            try {
                // Only RESULT_OK results reach here. An exception anywhere in this block, for
                // example from missing extras, is printed and the result is dropped.
                if (requestCode == PICK_IMAGE_CAMERA) {
                    // The camera screen must return the image path under "imagePath"; otherwise no
                    // crop starts.
                    if (data.getExtras().containsKey("imagePath")) {
                        mediaFilePath = data.getStringExtra("imagePath");
                        mImageCaptureUri = Uri.fromFile(new File(mediaFilePath));


                        if (mImageCaptureUri != null) {
                            doCrop(mediaFilePath);
                        }
                    }

                } else if (requestCode == CROP_PHOTO_SELECTED) {


                    // The camera's file, read below; deleted once its bytes are taken.
                    File f = new File(mImageCaptureUri.getPath());
                    // The cropped bitmap is read from the extras, but the bytes and preview below
                    // come from the camera file at mImageCaptureUri.
                    Bitmap thePic = (Bitmap) data.getExtras().getParcelable("data");


                    // Reset first so a failed GPS read leaves 0, 0, which saveData rejects as
                    // "Location not found" even while an older photo is still held.
                    latitude = 0;
                    longitude = 0;

                    gps = new GPSTracker(context);

                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        if (resultCode == RESULT_OK) {
                            facility_img_name = null;


                            // A fresh shared record is made for each crop. Photo bytes are set
                            // here, and the name and position in loadImagePreview; offline saves
                            // store this record.
                            AppConstants.facilityPhotoData = new FacilityPhoto();
                            facility_photo_blob = convertImage().toByteArray();

                            // The name is "FacilityPhoto" + imei + "_" + school code + "_" + local
                            // time as yyyyMMdd_HHmmss + "_" + epoch seconds + ".png"; the seconds
                            // come from integer division, e.g. 1234567 ms gives 1234.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                            long time = System.currentTimeMillis() / 1000;
                            facility_img_name = "FacilityPhoto" + imei + "_" + school_code + "_" + timeStamp + "_" + String.valueOf(time) + ".png";

                            AppConstants.facilityPhotoData.setPhotoData(facility_photo_blob);
                            // Must follow the name assignment, since it copies facility_img_name
                            // into the shared record.
                            loadImagePreview(latitude, longitude);

                            facilityflag = 1;

                        } else {
                            facilityflag = 0;
                        }
                    } else {
                        // Without a location no photo bytes are taken from this crop, and the
                        // location settings prompt is shown instead.
                        gps.showSettingsAlert();
                    }

                    isPhotoTaken = true;

                    // Runs last because convertImage and loadImagePreview above read this file;
                    // afterwards mImageCaptureUri points at a deleted file until the next capture.
                    if (f.exists()) f.delete();
                } else {
                    isPhotoTaken = false;
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_CANCELED) {
            Log.d("Cancelled", "");

        }
    }

    /**
     * Sends the camera image at mImageCaptureUri to the crop screen, asking for a 200 x 256 output
     * and a 4:5 aspect, with the cropped bitmap returned in the extras. Its result comes back
     * under CROP_PHOTO_SELECTED.
     */
    public void doCrop(String imagePath) {
        final Intent intent = new Intent(this, CropImage.class);
        // An empty holder file in the external cache is passed as "output"; if it cannot be
        // created the error is only logged and the crop still starts.
        File f = new File(getExternalCacheDir() + File.separator + "temporary_holder.png");
        try {
            f.createNewFile();
        } catch (IOException ex) {
            Log.e("io", ex.getMessage());
        }
        Uri uri = Uri.fromFile(f);

        intent.setData(mImageCaptureUri);

        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 256);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 5);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("crop", "true");
        intent.putExtra("image-path", imagePath);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("output", uri);

        startActivityForResult(intent, CROP_PHOTO_SELECTED);
    }

    /**
     * Decodes the camera file and writes it as PNG into memory. PNG is lossless, so the quality
     * value of 100 has no effect on the bytes.
     */
    private ByteArrayOutputStream convertImage() {
        Bitmap imageBitmap = decodeFile(mImageCaptureUri.getPath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream;
    }


    /**
     * Shows the camera file as the preview and copies the photo name and the given position, as
     * text, into the shared record under the field name "SCHOOL_PHOTO".
     */
    public void loadImagePreview(double latit, double longit) {

        facility_photo.setImageBitmap(decodeFile(mImageCaptureUri.getPath()));

        AppConstants.facilityPhotoData.setFacility_photo_name(facility_img_name);

        AppConstants.facilityPhotoData.setLatitude(String.valueOf(latit));
        AppConstants.facilityPhotoData.setLongitude(String.valueOf(longit));
        AppConstants.facilityPhotoData.setFieldname("SCHOOL_PHOTO");

    }

    private boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * First step of an online save: fetches the server app version, stores the returned URL in
     * AppConstants.URL and passes the version to versionCheck. A missing body or a failed call
     * ends the save with an error message.
     */
    private void checkUpdate() {
        displayProgressDialog("Checking..Please Wait.");
        Call<JsonObject> call = ApiServicesURL.createService(URLInterface.class).getAppVersion();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> serverResponse) {
                AppVersionServer status = new AppVersionServer();
                try {


                    Log.d("response", serverResponse.body().toString());
                    String jsonString = serverResponse.body().toString();
                    Gson gson = new Gson();
                    // A body that fails to parse leaves status as a fresh AppVersionServer, so the
                    // check below still runs on its default fields.
                    status = gson.fromJson(jsonString, AppVersionServer.class);
                    Log.d("version_code_response", String.valueOf(status.url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // body() may be null; in that case the parse above has already thrown and been
                // caught, and this branch shows the error.
                if (serverResponse != null && serverResponse.body() != null) {

                    dismissProgressDialog();

                    String app_version = String.valueOf(status.version);
                    String urlFromServer = String.valueOf(status.url);
                    AppConstants.URL = urlFromServer;
                    Log.d("urlurl", AppConstants.URL);

                    versionCheck(app_version);
                } else {
                    dismissProgressDialog();

                    CustomToast.show(FacilityPhotoActivity.this, getResources().getString(R.string.some_thing_went_wrong));

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(FacilityPhotoActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(FacilityPhotoActivity.this, t.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Rechecks the network, then compares the server version with the installed versionName
     * ignoring case. For example, "2.1" against "2.1" uploads, while "2.2" against "2.1" shows the
     * update prompt instead.
     */
    private void versionCheck(String appversion) {
        if (isNetworkStatusAvialable(FacilityPhotoActivity.this)) {

            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String version_code = pInfo.versionName;
            if (appversion.equalsIgnoreCase(version_code)) {
                sendFacilityPhoto();
            } else {
                alertdialog();
            }
        } else {
            Toast.makeText(FacilityPhotoActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the user to update. The progress dialog is dismissed as soon as the prompt shows, and
     * neither answer resumes the upload.
     */
    public void alertdialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage("Please update the application in Google Play Store");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                String appVersionAndroid = getAndroidVersion();
                try {
                    // Tries the store app first and falls back to the store web page when no app
                    // handles that link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dismissProgressDialog();
            }
        });
        AlertDialog dialogConfirm = dialog.create();
        dialogConfirm.show();
        dismissProgressDialog();

    }

    /**
     * Stores in imei, and returns, the id read by readDeviceId.
     */
    public String getIMEInumber() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The permission request does not wait for an answer. The device id is read right
                // away, and readDeviceId turns a null or refused id into the text "null", which
                // then becomes part of the photo name.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        READ_STATE_CODE);
            }
        }

        imei = readDeviceId(mngr);

        return imei;
    }
}
