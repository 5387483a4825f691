/*
 * Collects a school's principal name, principal phone, email, school phone and a geotagged photo,
 * saves them as a local record, then uploads them when a network is available. A capture click
 * opens CameraActivity, and onActivityResult turns the returned image into PNG bytes, records the
 * GPS fix and fills the shared AppConstants.schoolPhotoData. Save runs the field checks in
 * saveData, and AsyncTaskRunner writes the row off the main thread. onPostExecute then either
 * posts the record through sendSchoolPhoto and sendSchoolDetails or goes straight to the
 * dashboard. Server acknowledgements mark rows as sent in updateSchoolPhoto, which also decides
 * when to leave for the dashboard.
 */
package com.dalrono.swachata.school.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrono.swachata.R;
import com.dalrono.swachata.camera.CameraActivity;
import com.dalrono.swachata.custom.CustomToast;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.server.ApiServices;
import com.dalrono.swachata.server.URLInterface;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.GPSTracker;
import com.dalrono.swachata.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener for all four buttons itself. Several fields hold state that flows
 * between the UI thread, the background save and the network callback. latitude, longitude,
 * session, title and the progress helpers come from BaseActivity.
 */
public class SchoolActivity extends BaseActivity implements View.OnClickListener {
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    GPSTracker gps;
    /**
     * PICK_IMAGE_CAMERA is the request code that onActivityResult checks to recognise a
     * CameraActivity result. Any other request code with RESULT_OK only clears isPhotoTaken.
     */
    int PICK_IMAGE_CAMERA = 1, CROP_PHOTO_SELECTED = 2;
    String from_activity;
    /**
     * Phone numbers listed here are refused as the principal number even though they match the
     * digit pattern.
     */
    ArrayList<String> phno_list = null;
    private ImageView school_preview;
    private Uri mImageCaptureUri;
    private boolean isPhotoTaken = false;
    private Button save_btn, clear_btn;
    private EditText name_et, email_et, principal_no_et, school_no_et;
    private List<SchoolPhoto> photoDetailsList;
    private LinearLayout capture_btn;
    private TextView skip_btn;
    Context context;
    /**
     * Target file for the MediaStore capture started in startCamera. loadImagePreview decodes it
     * for the preview.
     */
    public Uri uriSavedImage = null;
    private int schoolflag = 0;
    private String school_img_name = "";
    String date = null;
    String principal_name, principal_number, email_id, school_number;
    /**
     * PNG bytes of the captured photo. A null value blocks saving, and clearData sets it back to
     * null.
     */
    byte[] school_photo_blob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        try {
            // initViews calls equalsIgnoreCase on this value, so callers are expected to pass a
            // "from_activity" extra. "SPA" enables back navigation and "DA" shows the skip button.
            from_activity = getIntent().getStringExtra("from_activity");
        } catch (Exception e) {
            e.toString();
        }
        initViews();
    }


    private void initViews() {
        context = this;
        initializeActionBar();
        title.setText(getResources().getString(R.string.school_details));
        if (from_activity.equalsIgnoreCase("SPA")) {
            enableBackNavigation(true);
        }
        // A fresh shared photo holder per screen, so photo data captured earlier in another
        // session of this screen is not reused by AsyncTaskRunner.
        AppConstants.schoolPhotoData = new SchoolPhoto();
        photoDetailsList = new ArrayList<SchoolPhoto>();
        phno_list = new ArrayList<String>();
        phno_list.addAll(Arrays.asList("9999999999", "8888888888", "7777777777", "9876543210"));

        school_preview = (ImageView) findViewById(R.id.school_img);
        name_et = (EditText) findViewById(R.id.principal_name_et);
        principal_no_et = (EditText) findViewById(R.id.principal_no_et);
        school_no_et = (EditText) findViewById(R.id.school_no_data_et);
        email_et = (EditText) findViewById(R.id.email_data_et);

        capture_btn = (LinearLayout) findViewById(R.id.capture_school_photo);
        skip_btn = (TextView) findViewById(R.id.skip_btn);
        clear_btn = (Button) findViewById(R.id.clear_btn);
        save_btn = (Button) findViewById(R.id.save_btn);


        capture_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);

        if (from_activity.equalsIgnoreCase("DA")) {
            skip_btn.setVisibility(View.VISIBLE);
            skip_btn.setOnClickListener(this);
        } else {
            skip_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_school_photo:
                Intent cameraintent = new Intent(SchoolActivity.this, CameraActivity.class);
                // Only a fallback path. onActivityResult replaces it with CameraActivity's
                // "imagePath" extra when that extra is present, and convertImage and the preview
                // decode whichever Uri is set last.
                mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "SchoolImage_" + String.valueOf(System.currentTimeMillis()) + ".png"));
                startActivityForResult(cameraintent, PICK_IMAGE_CAMERA);
                break;

            case R.id.save_btn:
                // The photo is required before any text field is checked. saveData repeats this
                // check so it also holds when called directly.
                if (school_photo_blob == null) {
                    displayMessage("Capture School Photo", context);
                } else {
                    saveData();
                }
                break;
            case R.id.clear_btn:
                clearData();
                break;

            case R.id.skip_btn:
                // Records the skip in the session before opening the dashboard. finish() removes
                // this screen from the back stack.
                session.createSkipSession("1");
                Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent_d);
                finish();
                break;
        }
    }


    private void clearData() {
        name_et.setText("");
        principal_no_et.setText("");
        school_no_et.setText("");
        email_et.setText("");
        school_photo_blob = null;
        // With the blob null, Save reports "Capture School Photo" until a new capture sets both
        // the blob and the name again.
        school_img_name = null;
        school_preview.setImageDrawable(null);
        latitude = 0.0;
        longitude = 0.0;
    }


    private void saveData() {
        if (school_photo_blob == null) {
            displayMessage("Capture School Photo");
        } else {
            String name_str = name_et.getText().toString();
            // getText().toString() yields a String and equalsIgnoreCase(null) returns false, so
            // the empty-string test is what rejects a blank name.
            if ((name_str.equalsIgnoreCase(null)) || (name_str.equalsIgnoreCase(""))) {
                // Validation stops at the first failing field, so only one field shows an error at
                // a time. The order is name, principal number, email, school number.
                name_et.setError("Enter Name");
                return;
            } else {
                name_et.setError(null);
                principal_name = name_str;

                String principal_no_str = principal_no_et.getText().toString();
                if ((principal_no_str.equalsIgnoreCase(null)) || (principal_no_str.equalsIgnoreCase(""))) {
                    principal_no_et.setError("Enter Principal/HM Phone Number");
                    return;
                } else {
                    principal_no_et.setError(null);
                    String principal_no_st = principal_no_et.getText().toString();

                    // Mobile number must be 10 digits starting with 7-9 and not a known dummy number
                    if (principal_no_st.length() != 10 || !principal_no_st.matches("^[7-9][0-9]{9}$") || phno_list.contains(String.valueOf(principal_no_st))) {
                        // For example, "9123456789" passes, "6123456789" fails the leading-digit
                        // rule, "912345678" fails the length rule, and "9999999999" fails because
                        // it is in phno_list.
                        principal_no_et.setError("Invalid Mobile Number");
                        return;
                    } else {
                        principal_number = principal_no_st;
                        principal_no_et.setError(null);

                        String email_id_str = email_et.getText().toString();
                        if ((email_id_str.equalsIgnoreCase(null)) || (email_id_str.equalsIgnoreCase(""))) {
                            email_et.setError("Enter Email");
                            return;
                        } else {
                            email_et.setError(null);
                            if (!email_id_str.matches(emailPattern)) {
                                email_et.setError("Invalid Email address");
                                return;
                            } else {
                                email_id = email_id_str;
                                String school_no_str = school_no_et.getText().toString();
                                if ((school_no_str.equalsIgnoreCase(null)) || (school_no_str.equalsIgnoreCase(""))) {
                                    school_no_et.setError("Enter School Phone Number");
                                    return;
                                } else {
                                    school_no_et.setError(null);
                                    school_number = school_no_str;
                                    // The school number only needs at least ten characters, with
                                    // no digit or prefix rule. So "0801234567" passes and
                                    // "080123456" is rejected.
                                    if (school_no_str.length() < 10) {
                                        school_no_et.setError("Invalid Phone Number");
                                        return;
                                    } else {
                                        school_number = school_no_str;
                                        school_no_et.setError(null);

                                        // Removes any earlier stored row for the current school
                                        // code before the background task inserts the new one,
                                        // leaving one row per school.
                                        SchoolDBHelper.deleteImage(session.getSchoolCodeFromSession());
                                        new AsyncTaskRunner().execute("");
                                    }
                                }

                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Builds and inserts the local SchoolPhoto row in doInBackground while a progress dialog
     * shows. onPostExecute then chooses between uploading and going to the dashboard. The String
     * parameters and progress type carry nothing.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            displayProgressDialog(getResources().getString(R.string.loading));
        }

        @Override
        protected String doInBackground(String... params) {
            // Captured once into the shared date field so the stored row's CreatedOn matches the
            // moment of saving.
            date = getDateFromDevice();
            String id_r = FacilityDBHelper.getRecordId();
            Long rid;
            // The first record id is derived from the user key; later ones increment the last id
            if (id_r.equalsIgnoreCase("0")) {
                // The record id sequence comes from FacilityDBHelper. For example, user key "12"
                // with no records gives 120000, and a last id of "120005" gives 120006. A
                // non-numeric user key or id makes parseLong throw.
                rid = (Long.parseLong(session.getUserKey()) * 10000);
            } else {
                rid = Long.parseLong(id_r);

                rid = rid + 1;
            }
            SchoolPhoto sp = new SchoolPhoto();
            sp.setSchool_id(session.getSchoolCodeFromSession());
            sp.setRecordId(String.valueOf(rid));
            sp.setPrincipal_name(principal_name);
            sp.setPrincipal_number(principal_number);
            sp.setEmail(email_id);
            sp.setSchool_number(school_number);
            // Photo fields come from the shared holder filled in onActivityResult, not from this
            // activity's own fields, so the capture must have run first.
            sp.setFieldname(AppConstants.schoolPhotoData.getFieldname());
            sp.setPhotoName(AppConstants.schoolPhotoData.getPhotoName());
            sp.setPhotoData(AppConstants.schoolPhotoData.getPhotoData());
            sp.setLatitude(AppConstants.schoolPhotoData.getLatitude());
            sp.setLongitude(AppConstants.schoolPhotoData.getLongitude());
            sp.setCreatedBy(session.getUsernameFromSession());
            sp.setCreatedOn(date);
            sp.setStatus("Active");
            // "0" marks the row as not yet transferred. updateSchoolPhoto changes it after a
            // server acknowledgement, and getPhotoData_to_transfer_count counts these rows.
            sp.setStatusOfTransfer("0");

            // The returned value is handed to onPostExecute, which does not inspect it.
            return SchoolDBHelper.insertPhotoDetails(sp);
        }


        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Offline, the row stays with transfer status "0" and the screen goes to the dashboard
            // without any upload.
            if (isNetworkStatusAvialable(getApplicationContext())) {
                sendSchoolPhoto();
            } else {
                Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent_d);
                finish();
            }
        }
    }


    private void sendSchoolPhoto() {
        // This dialog is dismissed only in sendSchoolDetails' callbacks or in updateSchoolPhoto,
        // so every path through the network call has to close it.
        displayProgressDialog(getResources().getString(R.string.syncdata));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SCHOOL_CODE", session.getSchoolCodeFromSession());
        map.put("PRINCIPAL_NAME", principal_name);
        map.put("PRINCIPAL_NUMBER", principal_number);
        map.put("EMAILID", email_id);
        map.put("SCHOOL_PHONE_NUMBER", school_number);
        // Keys are the field names the server's upload endpoint reads. Values come from the fields
        // set by saveData and onActivityResult.
        map.put("PHOTO_NAME", school_img_name);
        if (school_photo_blob != null) {
            // Base64.DEFAULT inserts line breaks into the encoded text. The JSON encoder escapes
            // them inside the string value.
            map.put("PHOTO_DATA", Base64.encodeToString(school_photo_blob, Base64.DEFAULT));
        }
        // These are the inherited latitude and longitude from the last capture. They are 0.0 if
        // clearData ran or no fix was taken.
        map.put("LATITUDE", String.valueOf(latitude));
        map.put("LONGITUDE", String.valueOf(longitude));

        map.put("CREATED_BY", session.getUsernameFromSession());
        map.put("CREATED_ON", getDateFromDevice());
        // Date and time are read again at send time, so they can differ from the CreatedOn stored
        // by AsyncTaskRunner.
        map.put("CREATED_TIME", getTimeFromDevice());

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        // The payload is always a one-element JSON array such as
        // [{"SCHOOL_CODE":"...","PRINCIPAL_NAME":"...",...}].
        dataList.add(map);

        Gson gson = new GsonBuilder().create();

        String add_facility_json_data = gson.toJson(dataList);
        sendSchoolDetails(add_facility_json_data);
    }

    private void sendSchoolDetails(String add_facility_json_data) {
        Call<ResponseBody> call = ApiServices.createService(URLInterface.class).sendSchoolPhoto(add_facility_json_data);
        // The call is queued asynchronously and Retrofit runs these callbacks on Android's main
        // thread, so they can touch views and start activities.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> loginResponse, Response<ResponseBody> serverResponse) {
                String detailsString;
                try {
                    // A missing body or JSON without a "returnObj" array throws here or below and
                    // ends in the catch block, which closes the dialog and shows the generic
                    // error.
                    detailsString = serverResponse.body().string();
                    System.out.println("serverResponse" + detailsString);
                    JSONObject jsonRootObj = new JSONObject(detailsString);
                    JSONArray resjson = jsonRootObj.getJSONArray("returnObj");
                    // Each entry carries an id and a status. Only entries with status "yes" (any
                    // case) are marked as sent, and other entries are ignored.
                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject res = (JSONObject) resjson.get(i);
                        String id = (String) res.get("id");
                        String status = (String) res.get("status");
                        if (status.equalsIgnoreCase("yes")) {
                            updateSchoolPhoto(id);
                        }
                    }
                    // updateSchoolPhoto finishes this screen; still here, the row was not accepted.
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        CustomToast.show(SchoolActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    CustomToast.show(SchoolActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A cancelled call shows nothing. A failure without a message shows the generic
                // server error, and a "Socket Closed" message is suppressed. Every other message
                // is shown as is.
                if (call == null || call.isCanceled()) {

                } else if (t.getMessage() == null) {
                    Utils.showServerError(SchoolActivity.this, getResources().getString(R.string.server_error));
                } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                    Utils.showServerError(SchoolActivity.this, t.getMessage());
                }
            }
        });
    }

    // Update status
    private void updateSchoolPhoto(String id) {
        // The dashboard opens once this school's row is sent, whatever other schools' rows still
        // wait for the dashboard's sync.
        SchoolDBHelper.updatePhotoDataStatus(id);

        // Counts local rows still waiting for transfer after this one was marked. When it reaches
        // zero, the dashboard opens even if the id belongs to another school.
        int pcount = SchoolDBHelper.getPhotoData_to_transfer_count();

        // For example, with this school's code "S1" and another school still pending, id "S1"
        // still leaves the screen, while id "S2" with rows pending keeps it open.
        if (pcount == 0 || id.equalsIgnoreCase(session.getSchoolCodeFromSession())) {
            dismissProgressDialog();
            Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent_d);
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty when CameraActivity returns no "imagePath". imageFile then points to an
        // empty path and the earlier mImageCaptureUri is decoded instead.
        String mediaFilePath = "";

        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == PICK_IMAGE_CAMERA) {
                    if (data.getExtras().containsKey("imagePath")) {
                        mediaFilePath = data.getStringExtra("imagePath");
                        mImageCaptureUri = Uri.fromFile(new File(mediaFilePath));
                    }

                    File imageFile = new File(mediaFilePath);
                    // data.getExtras() must be non-null here. A result without extras throws, and
                    // the catch block only logs it, leaving no photo captured.
                    Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");

                    // Location is reset before each capture, so a failed GPS lookup never leaves
                    // coordinates from an earlier photo in place.
                    latitude = 0.0;
                    longitude = 0.0;

                    gps = new GPSTracker(context);
                    // Without a location fix the settings alert is shown and no blob is stored.
                    // The photo then counts as not captured and Save keeps asking for one.
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        if (resultCode == Activity.RESULT_OK) {
                            // The PNG bytes are read fully into memory before the file at
                            // imagePath is deleted further down. After that the blob is the only
                            // copy of the photo.
                            school_photo_blob = convertImage().toByteArray();
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            school_img_name = "Swachata_SchoolImage" + timeStamp + ".png";
                            school_preview.setImageBitmap(decodeFile(mImageCaptureUri.getPath()));
                            schoolflag = 1;
                            // Mirrors the capture into the shared holder that AsyncTaskRunner
                            // copies into the database row.
                            AppConstants.schoolPhotoData.setPhotoName(school_img_name);
                            AppConstants.schoolPhotoData.setPhotoData(school_photo_blob);
                            AppConstants.schoolPhotoData.setLatitude(String.valueOf(latitude));
                            AppConstants.schoolPhotoData.setLongitude(String.valueOf(longitude));
                            AppConstants.schoolPhotoData.setFieldname("SCHOOL_PHOTO");
                            schoolflag = 1;

                        } else {
                            schoolflag = 0;
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                    isPhotoTaken = true;
                    // Deletes the file CameraActivity wrote, whether or not a location fix was
                    // obtained.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                } else {
                    isPhotoTaken = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // User cancelled the image capture
            Log.d("Cancelled", "");
        }
    }

    private ByteArrayOutputStream convertImage() {
        // decodeFile is inherited. The decoded bitmap is compressed losslessly to PNG, where the
        // quality argument of 100 has no effect.
        Bitmap imageBitmap = decodeFile(mImageCaptureUri.getPath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream;
    }

    private void displayMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startCamera(int req, String pic_name) {
        if (hasCamera()) {
            // isCameraOpen and backReq are inherited fields that record which request is in
            // progress. The same req value comes back as the request code in onActivityResult.
            isCameraOpen = true;
            backReq = req;
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), "SwachataImages");
            // mkdirs returns false when the folder already exists, which is harmless here because
            // only the file inside it is used.
            imagesFolder.mkdirs();

            File image = new File(imagesFolder, "Swachata_" + pic_name + timeStamp + ".png");
            // The name is fixed before the camera returns. For example, pic_name "SCHOOL" yields a
            // name of the form "Swachata_SCHOOL" + yyyyMMdd_HHmmss + ".png".
            school_img_name = "Swachata_" + pic_name + timeStamp + ".png";
            uriSavedImage = Uri.fromFile(image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full image to uriSavedImage instead of
            // returning only a thumbnail in the result extras.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(cameraIntent, req);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void loadImagePreview(int req, double latit, double longit) {
        // Decodes from uriSavedImage, so startCamera must have run first to set it.
        school_preview.setImageBitmap(decodeFile(uriSavedImage.getPath()));
        if (req == AppConstants.SCHOOL_PHOTO_REQ) {
            System.out.println("img" + school_img_name);
            AppConstants.schoolPhotoData.setPhotoName(school_img_name);
            AppConstants.schoolPhotoData.setPhotoData(school_photo_blob);
            AppConstants.schoolPhotoData.setLatitude(String.valueOf(latit));
            AppConstants.schoolPhotoData.setLongitude(String.valueOf(longit));
            AppConstants.schoolPhotoData.setFieldname("SCHOOL_PHOTO");
            // Adds the shared holder object itself, not a copy, so every entry added this way is
            // the same object and reflects later changes to it.
            photoDetailsList.add(AppConstants.schoolPhotoData);
        }
    }

    private boolean hasCamera() {
        // FEATURE_CAMERA reports a camera facing away from the screen. A device with only a front
        // camera returns false here.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar home arrow, enabled in initViews when opened from "SPA", simply
            // closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
