/*
 * Collects a new facility's name, category and status from one text field and two spinners, stamps
 * it with the device's GPS position and the session's school and user, and posts it to the server
 * as a one-element JSON array. A save click first checks the network, then fetches the published
 * app version, and only a match with the installed version name leads saveData to validate the
 * inputs and call sendAddFacilityData. Each "yes" status in the server reply triggers
 * getSchoolData, which rewrites the local school facility table, and then clears the form. The
 * shared AppConstants.facilityPhotoData object is reset when the screen is built and filled before
 * each send; the inner AsyncTaskRunner fills the same object and writes it to the local
 * add-facility table instead.
 */
package com.dalrono.swachata.addfacility.model;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalrono.swachata.R;
import com.dalrono.swachata.addfacility.database.AddFacilityDBHelper;
import com.dalrono.swachata.custom.CustomToast;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.login.SchoolResponse;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.server.ApiServices;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.server.URLInterface;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.GPSTracker;
import com.dalrono.swachata.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFacilityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

        private EditText facility_name;
        private Spinner facility_category_sp, facility_status_sp;
        private Button  clear_btn, save_btn;
        /**
         * Index 0 of each array is the placeholder that saveData and onItemSelected treat as no
         * choice, and clearData returns both spinners to it.
         */
        String[] facility_category_data = {"---Select---", "Boys Toilet", "Girls Toilet", "Common Toilet"};
        String[] facility_status_data = {"---Select---", "Working", "Not in use"};
        /**
         * These hold the last accepted inputs: onItemSelected sets the two spinner strings as the
         * user picks, saveData overwrites all three from the widgets, and clearData nulls them.
         * date is set only by AsyncTaskRunner and is copied into createdOn by saveData.
         */
        String facility_category_str=null, facility_status_str=null, facility_name_Str=null,date=null;
        Context context;
        /**
         * A new tracker is created on every saveData call; the latitude and longitude it yields go
         * into fields inherited from BaseActivity.
         */
        GPSTracker gps;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_facility);
            // initViews must run after setContentView because it looks up views in that layout.
            initViews();
        }
/**
 * initViews used to initialize the widgets
 * */
        private void initViews() {
            // This runs before title and secondary_title are used below; both come from
            // BaseActivity.
            initializeActionBar();
        context=this;
            // A fresh shared FacilityPhoto keeps values from an earlier screen out of this
            // facility.
            AppConstants.facilityPhotoData = new FacilityPhoto();
            enableBackNavigation(true);
            title.setText(getResources().getString(R.string.add_facility));
            secondary_title.setVisibility(View.VISIBLE);
            secondary_title.setText(session.getSchoolNameFromSession());
            // gets the reference of EditText, Spinners and Buttons
            facility_name = (EditText) findViewById(R.id.facility_name_et);
            facility_category_sp = (Spinner) findViewById(R.id.facility_category_spin);
            facility_status_sp = (Spinner) findViewById(R.id.facility_status_spin);
            clear_btn = (Button) findViewById(R.id.clear_btn);
            save_btn = (Button) findViewById(R.id.save_btn);


            // Setting onClick Listeners for input Buttons
            clear_btn.setOnClickListener(this);
            save_btn.setOnClickListener(this);
            // Setting onItemSelectedListener for input Spinners
            facility_category_sp.setOnItemSelectedListener(this);
            facility_status_sp.setOnItemSelectedListener(this);
         // Adapters are attached after the listeners, so the spinner may report its first item
         // through onItemSelected, which the placeholder check ignores.
         initSpinners();
        }

        /**
         * initSpinners used to initialize the spinners values
         * */
        private void initSpinners() {
            // The dropdown item layout is used both for the closed spinner and for its list.
            ArrayAdapter<String> facility_category_dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    facility_category_data);
            // Drop down layout style - list view
            facility_category_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to input spinner
            facility_category_sp.setAdapter(facility_category_dataAdapter);

            ArrayAdapter<String> facility_status_dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    facility_status_data);
            // Drop down layout style - list view
            facility_status_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to input spinner
            facility_status_sp.setAdapter(facility_status_dataAdapter);
        }

    // Button Clicks

    /**
     * on Button click listener
     * */
    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initViews send clicks here.
        switch (v.getId()){
            case R.id.clear_btn:
                clearData();
                break;

            case R.id.save_btn:
                // The network is checked here and again in versionCheck and saveData, because each
                // later step runs only after an asynchronous call returns.
                if (isNetworkStatusAvialable(this)) {
                    // Saving does not start here: checkUpdate fetches the server version first,
                    // and only a matching version reaches saveData.
                    checkUpdate();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


    /**
     * saveData reads the inputs and sends them to the server
     * */

    private void saveData() {
        if (isNetworkStatusAvialable(this)) {
            // If canGetLocation is false, the settings alert below is shown and nothing is sent.
            gps = new GPSTracker(context);
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                String facility_name_Str_temp = facility_name.getText().toString();
                // equalsIgnoreCase(null) returns false for any String, so only the empty check
                // decides; a name of only spaces passes.
                if (!facility_name_Str_temp.equalsIgnoreCase(null) && !facility_name_Str_temp.equalsIgnoreCase("")) {

                    facility_name_Str = facility_name_Str_temp;
                // The selection must differ from both placeholder strings compared here. The
                // checks nest, so only the first missing input is reported, in the order name,
                // category, status.
                if (!facility_category_sp.getSelectedItem().toString().equalsIgnoreCase("---Select---") && !facility_category_sp.getSelectedItem().toString().equalsIgnoreCase("---ఎంచుకోండి---")) {
                    facility_category_str = facility_category_sp.getSelectedItem().toString();
                    if (!facility_status_sp.getSelectedItem().toString().equalsIgnoreCase("---Select---") && !facility_status_sp.getSelectedItem().toString().equalsIgnoreCase("---ఎంచుకోండి---")) {
                        facility_status_str = facility_status_sp.getSelectedItem().toString();

                        // If either session value is null, nothing is sent and no message is
                        // shown.
                        if (session.getUsernameFromSession() != null && session.getSchoolCodeFromSession() != null) {

                            // The shared object gets the same values as the map, except createdOn,
                            // which takes date as AsyncTaskRunner last left it.
                            AppConstants.facilityPhotoData.setFacility_name(facility_name_Str);
                            AppConstants.facilityPhotoData.setFacility_category(facility_category_str);
                            AppConstants.facilityPhotoData.setFacility_status(facility_status_str);
                            AppConstants.facilityPhotoData.setLatitude(String.valueOf(latitude));
                            AppConstants.facilityPhotoData.setLongitude(String.valueOf(longitude));
                            AppConstants.facilityPhotoData.setSchool_id(session.getSchoolCodeFromSession());
                            AppConstants.facilityPhotoData.setCreatedBy(session.getUsernameFromSession());
                            AppConstants.facilityPhotoData.setCreatedOn(date);
                            AppConstants.facilityPhotoData.setStatus("Active");
                            AppConstants.facilityPhotoData.setStatusOfTransfer("0");
                            // The map keys become the field names in the JSON body; CREATED_ON
                            // takes the device date at this moment.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("SCHOOL_CODE", session.getSchoolCodeFromSession());
                            map.put("FACILITY_NAME", facility_name_Str);
                            map.put("FACILITY_CATEGORY", facility_category_str);
                            map.put("FACILITY_STATUS", facility_status_str);
                            map.put("LATITUDE", String.valueOf(latitude));
                            map.put("LONGITUDE", String.valueOf(longitude));
                            map.put("CREATED_BY", session.getUsernameFromSession());
                            map.put("CREATED_ON", getDateFromDevice());
                            map.put("STATUS", "Active");
                            map.put("STATUS_OF_TRANSFER", "0");

                            // Wrapping the map in a list makes the payload a JSON array with one
                            // object, like [{"SCHOOL_CODE":...,"STATUS":"Active",...}]; since
                            // HashMap has no order, key order in the text is not fixed.
                            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            dataList.add(map);
                            Gson gson = new GsonBuilder().create();
                            String add_facility_json_data = gson.toJson(dataList);
                            sendAddFacilityData(add_facility_json_data);

                        }
                    } else {
                        displayMessage(getResources().getString(R.string.enter_facility_status), context);
                    }
                }else{
                        displayMessage(getResources().getString(R.string.enter_facility_category), context);
                    }
                }else{
                    displayMessage(getResources().getString(R.string.enter_facility_name), context);
                }

            }else{
        // No location: the user is sent to the settings alert and the inputs stay as entered.
        gps.showSettingsAlert();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * clearData to clear the data into inputs
     * */
    private void clearData() {
        // setSelection(0) puts both spinners back on the placeholder, and the stored strings are
        // nulled so no old choice survives.
        facility_name.setText("");
        facility_status_sp.setSelection(0);
        facility_category_sp.setSelection(0);
        facility_category_str = null;
        facility_status_str = null;
        facility_name_Str = null;
        // The keyboard is hidden only if a view has focus; see hideSoftKeyboard.
        hideSoftKeyboard();
    }

    // Performing action onItemSelected and onNothing selected
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the spinner strings in step with the user's choice. Picking the placeholder leaves
        // the previous value in place, so saveData reads the spinners again rather than trusting
        // these fields.
        switch (parent.getId()) {

            case R.id.facility_category_spin:
                if (!facility_category_sp.getSelectedItem().toString().equalsIgnoreCase("---Select---")) {
                    facility_category_str = facility_category_sp.getSelectedItem().toString();
                }
                break;
            case R.id.facility_status_spin:
                if (!facility_status_sp.getSelectedItem().toString().equalsIgnoreCase("---Select---")) {
                    facility_status_str = facility_status_sp.getSelectedItem().toString();
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void hideSoftKeyboard() {
        // getCurrentFocus is null when no view has focus; then there is no window token to pass
        // and the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * result is the JSON array text built by saveData; the progress dialog stays up until Retrofit
     * calls back.
     */
    public void sendAddFacilityData(final String result) {
        displayProgressDialog(getResources().getString(R.string.transferringdata));
        URLInterface urlInterface = ApiServices.createService(URLInterface.class);
        Call<ResponseBody> call = urlInterface.addFacility(result);
        // enqueue runs the request off the main thread and delivers both callbacks on it, so the
        // UI calls inside are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                try {

                    // A null body, text that is not JSON, a missing returnObj, or an element
                    // without string id and status throws here or below and lands in the catch,
                    // which shows a generic error.
                    String detailsString = response.body().string();
                    System.out.println("serverResponse" + detailsString);
                    // Expected shape: {"returnObj":[{"id":"...","status":"yes"}]}; each element is
                    // checked on its own.
                    JSONArray resjson = new JSONObject(detailsString).getJSONArray("returnObj");
                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject res = (JSONObject) resjson.get(i);
                        String record_id = (String) res.get("id");
                        String response_status = (String) res.get("status");
                        // The status test ignores case, so "YES" also counts. Any other value
                        // leaves the form filled and shows no message.
                        if (response_status.equalsIgnoreCase("yes")) {
                            getSchoolData();
                            clearData();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.show(AddFacilityActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A cancelled call shows nothing. A message equal to "Socket Closed" in any case
                // is also silent, and a null message falls back to the generic server error text.
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(AddFacilityActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(AddFacilityActivity.this, t.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Refreshes the local facility table for the session's school after a successful add, passing
     * "1" as the second argument.
     */
    private void getSchoolData() {
        displayProgressDialog(getResources().getString(R.string.loading));
        URLInterface urlInterface = ApiServices.createService(URLInterface.class);
        Call<SchoolResponse> call = urlInterface.getSchoolData(session.getSchoolCodeFromSession(),"1");
        call.enqueue(new Callback<SchoolResponse>() {
            @Override
            public void onResponse(Call<SchoolResponse> call, Response<SchoolResponse> response) {
                if (response != null && response.body() != null) {
                    // A success value of "0" only closes the dialog and leaves the local table
                    // untouched.
                    if (response.body().getSuccess().equalsIgnoreCase("0")) {
                        dismissProgressDialog();
                    } else {
                        Log.d("loginresponse",String.valueOf(response.body().getFacilities_list().size()));
                        // Rows are deleted before the insert, so rows already stored are not kept
                        // next to the new list.
                        SchoolFacilityDBHelper.delete();
                        SchoolFacilityDBHelper.insertSchoolData(response.body().getFacilities_list());
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    CustomToast.show(AddFacilityActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<SchoolResponse> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(AddFacilityActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(AddFacilityActivity.this, t.getMessage());
                    }
                }
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar back arrow enabled in initViews; finishing returns to the
        // previous screen.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return result;

            default:
                result = super.onOptionsItemSelected(item);
                return result;
        }
    }
    /**
     * The version endpoint goes through the ApiServicesURL factory rather than ApiServices, which
     * serves the other two calls.
     */
    private void checkUpdate() {
        displayProgressDialog("Checking..Please Wait.");
        URLInterface urlInterface = ApiServicesURL.createService(URLInterface.class);
        Call<JsonObject> call = urlInterface.getAppVersion();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // status starts as an empty AppVersion, so if parsing throws, both fields stay
                // null. String.valueOf then gives the text "null", which versionCheck compares
                // against the installed version name.
                AppVersion status  = new AppVersion();
                try {
                    // The body is JSON such as {"version":"1.2","url":"..."}; Gson maps its keys
                    // onto AppVersion's fields.
                    Log.d("response", response.body().toString());
                    String jsonString = response.body().toString();
                    Gson gson = new Gson();
                     status  = gson.fromJson(jsonString, AppVersion.class);
                    Log.d("version_code_response",String.valueOf(status.version));
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (response != null && response.body() != null) {
                    dismissProgressDialog();
                    String app_version = String.valueOf(status.version);
                    String urlFromServer = String.valueOf(status.url);
                    // The server url is stored globally in AppConstants.URL before the comparison,
                    // whatever its outcome.
                    AppConstants.URL = urlFromServer;
                    versionCheck(app_version);
                } else {
                    dismissProgressDialog();
                    CustomToast.show(AddFacilityActivity.this, getResources().getString(R.string.some_thing_went_wrong));                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed version check saves nothing; the failure is shown as the other calls show it.
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(AddFacilityActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(AddFacilityActivity.this, t.getMessage());
                    }
                }
            }

        });

    }

    /**
     * Compares the server version text with the installed versionName, ignoring case. For example,
     * server "1.2" against installed "1.2" goes on to saveData, while "1.3" shows the update
     * dialog.
     */
    private void versionCheck(String appversion) {
        if (isNetworkStatusAvialable(this)) {

            PackageInfo pInfo = null;
            try {
                // Flags 0 asks for basic package info only, which is enough for versionName.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version_code = pInfo.versionName;
            if (appversion.equalsIgnoreCase(version_code)) {
                saveData();
            } else {
                alertdialog();


            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks the user to update. YES opens this package's store listing; NO only closes the dialog.
     * Any progress dialog still showing is dismissed on every path.
     */
    public void alertdialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage("Please update the application in Google Play Store");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                getAndroidVersion();
                try {
                    // The market scheme opens the store app directly; when no activity handles it,
                    // the catch below falls back to the web listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // no Play Store app installed, open the store in the browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dismissProgressDialog();
            }
        });

        AlertDialog dialogConfirm = dialog.create();
        dialogConfirm.show();
        // The version check's progress dialog is closed as soon as the prompt appears, not when
        // the user answers.
        dismissProgressDialog();
    }
    /**
     * Gson fills version and url by matching JSON keys to these field names; absent keys leave
     * them null.
     */
    class AppVersion {
        String version,url;
    }


    // AsyncTask to load data into SQLite database
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog can be shown here before the
            // background work starts.
            displayProgressDialog(getResources().getString(R.string.loading));

        }

        @Override
        protected String doInBackground(String... params) {

            // date is written here on the background thread; saveData later copies it into
            // createdOn.
            date = getDateFromDevice();
            String id_r = AddFacilityDBHelper.getRecordId();
            Long rid;
            // A "0" from getRecordId means no id to follow, so the first id is the user key times
            // 10000. For example, key 37 gives 370000, and later records add one to the returned
            // id: 370001, then 370002.
            if (id_r.equalsIgnoreCase("0")) {
                rid = Long.parseLong(session.getUserKey()) * 10000;

            } else {
                rid = Long.parseLong(id_r);
                rid = rid + 1;

            }
            AppConstants.facilityPhotoData.setRecord_id(String.valueOf(rid));
            AppConstants.facilityPhotoData.setFacility_name(facility_name_Str);
            AppConstants.facilityPhotoData.setFacility_category(facility_category_str);
            AppConstants.facilityPhotoData.setFacility_status(facility_status_str);
            AppConstants.facilityPhotoData.setLatitude(String.valueOf(latitude));
            AppConstants.facilityPhotoData.setLongitude(String.valueOf(longitude));
            AppConstants.facilityPhotoData.setSchool_id(session.getSchoolCodeFromSession());
            AppConstants.facilityPhotoData.setCreatedBy(session.getUsernameFromSession());
            AppConstants.facilityPhotoData.setCreatedOn(date);
            AppConstants.facilityPhotoData.setStatus("Active");
            AppConstants.facilityPhotoData.setStatusOfTransfer("0");
            // The helper's result string is passed to onPostExecute, which does not read it.
            return AddFacilityDBHelper.insertFacilityData(AppConstants.facilityPhotoData);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismiss the progress dialog
            dismissProgressDialog();
            // On the UI thread the form is cleared, the dashboard opens, and finish removes this
            // screen so back does not return to it.
            clearData();
            Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class);
            startActivity(intent_d);
            finish();

        }
    }
}
