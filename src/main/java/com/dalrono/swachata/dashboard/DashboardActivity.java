/*
 * Runs the home screen shown after sign-in: it shows the user and school from the session, a
 * two-language toggle, buttons for facilities, grade status, photo sync and web reports, and a
 * bottom navigation bar. Every action that reaches the server first goes through checkUpdate,
 * which fetches the current app version and a URL. It then calls versionCheck, which either
 * dispatches on an integer flag or asks the user to update. The photo sync is a chain:
 * PhotoTaskRunner sends school photos, then FacilityPhotoTaskRunner sends facility photos. One
 * progress dialog stays open across both steps and is closed by whichever step ends the chain.
 * Local state lives in static DB helper classes and in the SessionManager, which initViews creates
 * before anything else reads it.
 */
package com.dalrono.swachata.dashboard;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrono.swachata.FacilitySelectionActivity;
import com.dalrono.swachata.LocaleHelper;
import com.dalrono.swachata.R;
import com.dalrono.swachata.UserManualActivity;
import com.dalrono.swachata.Webtest;
import com.dalrono.swachata.addfacility.database.AddFacilityDBHelper;
import com.dalrono.swachata.custom.CustomToast;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.facilityrating.FacilityGradeResponse;
import com.dalrono.swachata.facilityrating.database.FacilityGradeDBHelper;
import com.dalrono.swachata.facilityrating.model.FacilityRatingActivity;
import com.dalrono.swachata.login.SchoolResponse;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.notifications.model.NotificationsActivity;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;
import com.dalrono.swachata.schoolprofile.model.SchoolProfileActivity;
import com.dalrono.swachata.server.ApiServices;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.server.URLInterface;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.BottomNavigationViewHelper;
import com.dalrono.swachata.utils.DBReadAndWrite;
import com.dalrono.swachata.utils.SessionManager;
import com.dalrono.swachata.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself, so one switch in onClick handles every tapped view by its id;
 * views whose id has no case there are still registered but do nothing.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton facility_button, sync_button, web_button, status_button;
    /**
     * Filled only on the offline branch of the status button; its size decides whether the cached
     * rating screen can open.
     */
    private List<FacilityPhoto> facilityGradeList;
    private ImageView logout_img, refresh_img;
    /**
     * Holds the version string from the last checkUpdate response; versionCheck compares it with
     * the installed versionName, so it must be set before versionCheck runs.
     */
    String app_version = null;
    SessionManager session;
    DBReadAndWrite export;

    private TextView username_tv, schoolname_tv;
    private LinearLayout lang_ll;
    TextView tel, eng;

    /**
     * Opens one of three screens from the bottom bar; returning true marks the tapped item as
     * selected, and false for any other id leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean ret = true;
            Intent i;
            switch (item.getItemId()) {
                case R.id.notifications:
                    Intent i_notifications = new Intent(DashboardActivity.this, NotificationsActivity.class);
                    startActivity(i_notifications);
                    break;

                case R.id.school_profile:
                    i = new Intent(DashboardActivity.this, SchoolProfileActivity.class);
                    startActivity(i);
                    break;

                case R.id.support:
                    Intent i_support = new Intent(DashboardActivity.this, UserManualActivity.class);
                    startActivity(i_support);
                    break;

                default:
                    ret = false;
            }

            return ret;
        }

    };

    /**
     * initViews must run before the rest of onCreate, because it creates the session object that
     * the checks below read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        initViews();

        BottomNavigationView bnav = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(bnav);
        bnav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // Redirects to the school screen only when the skip flag is "0", no school photo is stored
        // for the session's school code, and the status is not "Verified" in any letter case. For
        // example, skip "0", no photo and status "Pending" opens SchoolActivity tagged "DA";
        // status "verified" stays here.
        if (session.getSkipFromSession().equalsIgnoreCase("0") && SchoolDBHelper.CheckSchoolPhoto(session.getSchoolCodeFromSession()) == null) {
            Log.d("status", session.getSchoolStatus());

            if (!session.getSchoolStatus().equalsIgnoreCase("Verified")) {
                Intent i = new Intent(DashboardActivity.this, SchoolActivity.class);
                i.putExtra("from_activity", "DA");
                startActivity(i);
            }
        }


        // When offline, only the turn-on-internet alert shows; the pending-data warning is checked
        // only when a network is available.
        boolean result = isNetworkStatusAvialable(DashboardActivity.this);
        if (result) {
            checkDataToTransfer();
        } else {
            alertDialogInternet(getResources().getString(R.string.turnoninternet));
        }
    }


    /**
     * Warns when either pending count is above zero. For example, 0 school photos and 2 facility
     * photos still raise the alert.
     */
    private void checkDataToTransfer() {

        if ((SchoolDBHelper.getPhotoData_to_transfer_count() > 0) || (FacilityDBHelper.getFacilityPhotoData_to_transfer_count() > 0)) {
            alertDialogInternet(getResources().getString(R.string.data_avail_network_error));
        }
    }

    /**
     * Shared single-button dialog for network and information messages. Because it is not
     * cancelable, back or an outside touch cannot close it; only Ok does.
     */
    private void alertDialogInternet(String displayMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(displayMsg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();

        // Title for AlertDialog
        alert.setTitle("");
        alert.show();

    }

    /**
     * Creates the session first, because the later text and language setup read from it.
     * initializeActionBar must run before the logout, refresh and title views from the base
     * activity are styled.
     */
    private void initViews() {
        export = new DBReadAndWrite();
        session = new SessionManager(this);

        initializeActionBar();
        enableBackNavigation(false);

        logout.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.VISIBLE);


        // Tints both action-bar icons white with SRC_ATOP, so the icon shape is kept and its
        // colour is replaced.
        logout.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        refresh.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Loads the title font from the app's assets and enlarges the title to 30 sp.
        Typeface tf = Typeface.createFromAsset(getAssets(), "gurajada.ttf");
        title.setTypeface(tf);
        title.setTextSize(30);
        title.setText(getResources().getString(R.string.app_name));

        tel = (TextView) findViewById(R.id.tv_tel);
        eng = (TextView) findViewById(R.id.tv_eng);
        facilityGradeList = new ArrayList<>();

        lang_ll = (LinearLayout) findViewById(R.id.lang_ll);
        lang_ll.setVisibility(View.VISIBLE);

        // These two ImageViews come from this layout and carry the ids that onClick handles for
        // logout and refresh.
        logout_img = (ImageView) findViewById(R.id.logout_img);
        refresh_img = (ImageView) findViewById(R.id.sync_img);

        username_tv = (TextView) findViewById(R.id.username_tv);
        schoolname_tv = (TextView) findViewById(R.id.schoolname_tv);

        facility_button = (ImageButton) findViewById(R.id.facility_button);
        sync_button = (ImageButton) findViewById(R.id.sync_button);
        web_button = (ImageButton) findViewById(R.id.web_button);
        status_button = (ImageButton) findViewById(R.id.status_button);

        username_tv.setText(session.getUsernameFromSession());
        schoolname_tv.setText(session.getSchoolNameFromSession());

        schoolname_tv.setOnClickListener(this);
        username_tv.setOnClickListener(this);

        logout_img.setOnClickListener(this);
        refresh_img.setOnClickListener(this);

        facility_button.setOnClickListener(this);
        status_button.setOnClickListener(this);
        sync_button.setOnClickListener(this);
        web_button.setOnClickListener(this);

        tel.setOnClickListener(this);
        eng.setOnClickListener(this);


        // The active language gets white text and the other gets pumpkin text. Any stored value
        // other than "te" in some letter case, including "en", takes the else branch.
        if (session.getLanguageFromSession().equalsIgnoreCase("te")) {
            tel.setBackground(getDrawable(R.drawable.rounded_telugu));
            eng.setBackground(getDrawable(R.drawable.rounded_eng_selected));

            tel.setTextColor(getResources().getColor(R.color.white));
            eng.setTextColor(getResources().getColor(R.color.fbutton_color_pumpkin));
        } else {
            eng.setBackground(getDrawable(R.drawable.rounded_english));
            tel.setBackground(getDrawable(R.drawable.rounded_tel_selected));

            tel.setTextColor(getResources().getColor(R.color.fbutton_color_pumpkin));
            eng.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Each online action calls checkUpdate with a flag that versionCheck later dispatches on: 1
     * refreshes school data, 2 shows grades, 3 sends photos and 4 opens web reports.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.facility_button:
                Intent i_facility = new Intent(DashboardActivity.this, FacilitySelectionActivity.class);
                startActivity(i_facility);
                break;

            case R.id.logout_img:
                // Sign-out is handed entirely to the session manager.
                session.logoutUser();
                break;


            case R.id.status_button:
                // Online, the grades are fetched again before the rating screen opens. Offline,
                // the grades cached for this school code are used, and an empty cache shows the
                // previous-data message joined to the turn-on-internet message.
                if (isNetworkStatusAvialable(DashboardActivity.this)) {
                    checkUpdate(2);
                } else {
                    facilityGradeList = FacilityGradeDBHelper.getAllFacilitiesData(session.getSchoolCodeFromSession());
                    if (facilityGradeList.size() > 0) {
                        Intent facility_rating = new Intent(DashboardActivity.this, FacilityRatingActivity.class);
                        startActivity(facility_rating);
                    } else {
                        alertDialogInternet(getResources().getString(R.string.toviewpreviousdata) + "\n" + getResources().getString(R.string.turnoninternet));

                    }
                }

                break;


            case R.id.sync_button:

                // Pending data is checked before the network, so with both counts at zero the "no
                // data" alert shows even when offline.
                if ((SchoolDBHelper.getPhotoData_to_transfer_count() <= 0) && (FacilityDBHelper.getFacilityPhotoData_to_transfer_count() <= 0)) {

                    alertDialogInternet(getResources().getString(R.string.datanotfound));

                } else {
                    if (isNetworkStatusAvialable(DashboardActivity.this)) {
                        checkUpdate(3);

                    } else {
                        Toast.makeText(DashboardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // The toolbar refresh icon starts the school-data download with flag 1.
            case R.id.sync_img:

                if (isNetworkStatusAvialable(DashboardActivity.this)) {
                    checkUpdate(1);
                } else {
                    Toast.makeText(DashboardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                break;

            // The network is checked here and again in versionCheck, because the version request
            // takes time and the connection may drop meanwhile.
            case R.id.web_button:
                if (isNetworkStatusAvialable(DashboardActivity.this)) {
                    checkUpdate(4);
                } else {
                    Toast.makeText(DashboardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                break;

            // Saves the choice, applies the locale to the base context, then starts a fresh
            // dashboard and finishes this one, so every string reloads in the new language.
            case R.id.tv_tel:
                tel.setBackground(getDrawable(R.drawable.rounded_telugu));
                eng.setBackground(getDrawable(R.drawable.rounded_eng_selected));
                session.createLanguage("te");
                LocaleHelper.setLocale(getBaseContext(), "te");
                Intent i_te = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(i_te);
                finish();
                break;


            // Mirror of the other language case, using the "en" locale.
            case R.id.tv_eng:
                eng.setBackground(getDrawable(R.drawable.rounded_english));
                tel.setBackground(getDrawable(R.drawable.rounded_tel_selected));
                session.createLanguage("en");
                LocaleHelper.setLocale(getBaseContext(), "en");
                Intent i_en = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(i_en);
                finish();
                break;

        }
    }

    /**
     * Matches the server version against the installed versionName, ignoring case. For example,
     * "1.4" against "1.4" dispatches the flag, while "1.5" against "1.4" shows the update prompt.
     * Flag values outside 1 to 4 do nothing even when the versions match.
     */
    private void versionCheck(int flag_id) {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version_code = pInfo.versionName;
        if (this.app_version.equalsIgnoreCase(version_code)) {

            switch (flag_id) {
                case 1:
                    // The network is rechecked because time has passed since the click, during the
                    // version request.
                    if (isNetworkStatusAvialable(DashboardActivity.this))
                        getSchoolData();
                    else
                        alertDialogInternet("Please turn on the internet to sync Data");
                    break;

                case 2:
                    getFacilityGradeData_Online();
                    break;

                // Starts the photo chain; its first step opens the transfer progress dialog.
                case 3:

                    new PhotoTaskRunner().execute("");
                    break;


                case 4:
                    if (isNetworkStatusAvialable(DashboardActivity.this)) {
                        Intent facility_reports = new Intent(DashboardActivity.this, Webtest.class);
                        startActivity(facility_reports);
                    } else {
                        Toast.makeText(DashboardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

            }

        } else {
            alertdialog();
        }
    }

    /**
     * Shows a loading dialog and requests this school's facility list. On a success value other
     * than "0" it replaces the local table and chains into getFacilityGradeData, which closes the
     * dialog. A "0" closes the dialog with no message.
     */
    private void getSchoolData() {
        displayProgressDialog(getResources().getString(R.string.loading));
        Call<SchoolResponse> call = ApiServices.createService(URLInterface.class).getSchoolData(session.getSchoolCodeFromSession(), "1");
        call.enqueue(new Callback<SchoolResponse>() {
            @Override
            public void onResponse(Call<SchoolResponse> call, Response<SchoolResponse> serverResponse) {
                if (serverResponse != null && serverResponse.body() != null) {
                    if (!serverResponse.body().getSuccess().equalsIgnoreCase("0")) {
                        // The table is cleared before the insert, so it holds only the latest
                        // server list and no entries are merged or duplicated.
                        SchoolFacilityDBHelper.delete();
                        SchoolFacilityDBHelper.insertSchoolData(serverResponse.body().getFacilities_list());
                        getFacilityGradeData();
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<SchoolResponse> call, Throwable t) {
                dismissProgressDialog();
                // Cancelled calls stay silent, and a "Socket Closed" message is not shown. A null
                // message shows the generic server error; any other message is shown as it is.
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                    } else {
                        if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                            Utils.showServerError(DashboardActivity.this, t.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Second step of the refresh. Its response closes the dialog opened by getSchoolData. On
     * success the grade table is cleared and refilled for the session's school code. Unlike
     * getFacilityGradeData_Online, it opens no screen, and a "0" success leaves the stored grades
     * unchanged.
     */
    private void getFacilityGradeData() {

        Call<FacilityGradeResponse> call = ApiServices.createService(URLInterface.class).getSchoolFacilitiesGradesData(session.getSchoolCodeFromSession(), "1");
        call.enqueue(new Callback<FacilityGradeResponse>() {
            @Override
            public void onResponse(Call<FacilityGradeResponse> call, Response<FacilityGradeResponse> serverResponse) {
                dismissProgressDialog();
                if (serverResponse != null && serverResponse.body() != null) {
                    if (!serverResponse.body().getSuccess().equalsIgnoreCase("0")) {
                        Log.d("response_success", String.valueOf(serverResponse.body().getSuccess()));
                        FacilityGradeDBHelper.delete();

                        Log.d("swach", String.valueOf(serverResponse.body().getFacilities_grade_list().size()));

                            FacilityGradeDBHelper.insertFacilityData(serverResponse.body().getFacilities_grade_list(), session.getSchoolCodeFromSession());

                    }
                } else {
                    dismissProgressDialog();
                    CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<FacilityGradeResponse> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                    } else {
                        if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                            Utils.showServerError(DashboardActivity.this, t.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks one school photo as sent, so it drops out of the pending count.
     */
    private void updateSchoolPhoto(String id) {
        SchoolDBHelper.updatePhotoDataStatus(id);
    }

    /**
     * Reads the pending school photo payload on a background thread; onPostExecute then runs on
     * the main thread and sends it asynchronously with Retrofit. The dialog opened in onPreExecute
     * stays up through the facility step that follows.
     */
    private class PhotoTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            displayProgressDialog(getResources().getString(R.string.transferringdata));
        }

        @Override
        protected String doInBackground(String... params) {
            return SchoolDBHelper.getSchoolPhoto();
        }

        @Override
        protected void onPostExecute(String result) {

            Call<ResponseBody> call = ApiServices.createService(URLInterface.class).sendSchoolPhoto(result);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> serverResponse) {

                    try {
                        // The body can be read only once. A null body or malformed JSON throws
                        // into the catch below, which closes the dialog and shows the error toast.
                        String detailsString = serverResponse.body().string();
                        System.out.println("serverResponse" + detailsString);

                        JSONObject obj = new JSONObject(detailsString);
                        JSONArray resjson = obj.getJSONArray("returnObj");
                        // Only entries whose status is "yes" in any case are marked; the rest stay
                        // pending for the next sync. For example, ids 5 "yes" and 6 "no" mark only
                        // 5.
                        for (int i = 0; i < resjson.length(); i++) {
                            JSONObject res = (JSONObject) resjson.get(i);
                            String id = (String) res.get("id");
                            String responsestatus = (String) res.get("status");
                            if (responsestatus.equalsIgnoreCase("yes")) {
                                updateSchoolPhoto(id);
                            }
                        }
                        // Facility photos go only after school photos get a response. An exception
                        // while parsing stops marking the remaining entries, and the facility
                        // upload is not started: the sync ends with an error.
                        new FacilityPhotoTaskRunner().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure on the school step ends the chain before facility photos
                    // are sent.
                    dismissProgressDialog();
                    if (call != null && !call.isCanceled()) {
                        if (t.getMessage() == null) {
                            Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                        } else {
                            if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                                Utils.showServerError(DashboardActivity.this, t.getMessage());
                            }
                        }
                    }
                }
            });

        }
    }

    private class AddFacilityTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            displayProgressDialog(getResources().getString(R.string.transferringdata));
        }

        @Override
        protected String doInBackground(String... params) {
            return AddFacilityDBHelper.getAddFacility();
        }

        @Override
        protected void onPostExecute(String result) {

            Call<ResponseBody> call = ApiServices.createService(URLInterface.class).addFacility(result);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> serverResponse) {
                    try {
                        String detailsString = serverResponse.body().string();
                        System.out.println("serverResponse" + detailsString);

                        JSONObject obj = new JSONObject(detailsString);
                        JSONArray resjson = obj.getJSONArray("returnObj");
                        for (int i = 0; i < resjson.length(); i++) {
                            JSONObject res = (JSONObject) resjson.get(i);
                            String id = (String) res.get("id");
                            String responsestatus = (String) res.get("status");
                            if (responsestatus.equalsIgnoreCase("yes")) {
                                updateAddFacility(id);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissProgressDialog();
                    if (call != null && !call.isCanceled()) {
                        if (t.getMessage() == null) {
                            Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                        } else {
                            if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                                Utils.showServerError(DashboardActivity.this, t.getMessage());
                            }
                        }
                    }
                }
            });

        }
    }

    private void updateAddFacility(String id) {
        AddFacilityDBHelper.updateAddFacilityDataStatus(id);
        int count = AddFacilityDBHelper.getAddFacilityData_to_transfer_count();
        if (count == 0) {
            dismissProgressDialog();
            Toast.makeText(DashboardActivity.this, getResources().getString(R.string.sync_process_completed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens no dialog of its own, because it runs while the dialog from PhotoTaskRunner is still
     * showing.
     */
    private class FacilityPhotoTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return FacilityDBHelper.getFacilityPhoto();
        }

        @Override
        protected void onPostExecute(String result) {

            // The payload comes from FacilityDBHelper.getFacilityPhoto, and this request's
            // response, through updateFacilityPhoto or the checks below, decides when the sync
            // ends.
            Call<ResponseBody> call = ApiServices.createService(URLInterface.class).sendFacilityPhoto(result);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> serverResponse) {

                    try {
                        String detailsString = serverResponse.body().string();
                        System.out.println("serverResponse" + detailsString);

                        JSONObject obj = new JSONObject(detailsString);
                        JSONArray resjson = obj.getJSONArray("returnObj");
                        // Each entry must have id, status and facility_grade. A missing key throws
                        // into the catch, and entries before it stay marked. The grade returned
                        // for each accepted photo is stored alongside its id.
                        for (int i = 0; i < resjson.length(); i++) {
                            JSONObject res = (JSONObject) resjson.get(i);
                            String id = (String) res.get("id");
                            String responsestatus = (String) res.get("status");
                            String facilitygrade = (String) res.get("facility_grade");
                            if (responsestatus.equalsIgnoreCase("yes")) {
                                updateFacilityPhoto(id, facilitygrade);
                            }
                        }
                        // updateFacilityPhoto ends the sync once no facility photo is pending. A
                        // photo the server refused, or an upload with none to send, ends it here.
                        if (FacilityDBHelper.getFacilityPhotoData_to_transfer_count() != 0) {
                            dismissProgressDialog();
                            CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                        } else if (resjson.length() == 0) {
                            dismissProgressDialog();
                            Toast.makeText(DashboardActivity.this, getResources().getString(R.string.sync_process_completed), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Failures here close the shared dialog, so the sync ends without the
                    // completion toast.
                    dismissProgressDialog();
                    if (call != null && !call.isCanceled()) {
                        if (t.getMessage() == null) {
                            Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                        } else {
                            if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                                Utils.showServerError(DashboardActivity.this, t.getMessage());
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Marks the photo and stores its grade, then recounts what is pending. When the count reaches
     * zero it closes the shared dialog and shows the completion toast.
     */
    private void updateFacilityPhoto(String id, String facilitygrade) {
        FacilityDBHelper.updateFacilityPhotoDataStatus(id, facilitygrade);
        int count = FacilityDBHelper.getFacilityPhotoData_to_transfer_count();
        if (count == 0) {
            dismissProgressDialog();
            Toast.makeText(DashboardActivity.this, getResources().getString(R.string.sync_process_completed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the status button while online. It replaces the cached grades with the server list
     * and then opens the rating screen. A "0" success shows the grades-not-available toast and
     * keeps the old cache.
     */
    private void getFacilityGradeData_Online() {
        displayProgressDialog(getResources().getString(R.string.loading));
        Call<FacilityGradeResponse> call = ApiServices.createService(URLInterface.class).getSchoolFacilitiesGradesData(session.getSchoolCodeFromSession(), "1");
        call.enqueue(new Callback<FacilityGradeResponse>() {
            @Override
            public void onResponse(Call<FacilityGradeResponse> call, Response<FacilityGradeResponse> serverResponse) {
                if (serverResponse != null && serverResponse.body() != null) {
                    if (!serverResponse.body().getSuccess().equalsIgnoreCase("0")) {
                        // Clearing before the insert keeps the cache to a single school's current
                        // list, so the offline branch of the status button later reads fresh data.
                        FacilityGradeDBHelper.delete();
                        FacilityGradeDBHelper.insertFacilityData(serverResponse.body().getFacilities_grade_list(), session.getSchoolCodeFromSession());
                        dismissProgressDialog();
                        Intent i_facility = new Intent(DashboardActivity.this, FacilityRatingActivity.class);
                        startActivity(i_facility);

                    } else {
                        dismissProgressDialog();
                        CustomToast.show(DashboardActivity.this, getResources().getString(R.string.facility_grade_not_available));
                    }
                } else {
                    dismissProgressDialog();
                    CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<FacilityGradeResponse> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                    } else {
                        if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                            Utils.showServerError(DashboardActivity.this, t.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Every online action passes through here. Its response sets app_version and AppConstants.URL,
     * and only then does versionCheck run with the given flag. This request is built by
     * ApiServicesURL, while the data calls use ApiServices.
     */
    private void checkUpdate(final int flag) {
        displayProgressDialog("Checking..Please Wait.");
        Call<JsonObject> call = ApiServicesURL.createService(URLInterface.class).getAppVersion();

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> serverResponse) {
                // Starts from an empty VersionStatus so fields stay null if parsing fails.
                // String.valueOf then turns a null version into "null", which will not match a
                // real versionName and leads to the update prompt.
                VersionStatus status = new VersionStatus();
                try {
                    // A null body makes this throw. The exception is only logged, and the null
                    // check below then shows the error toast.
                    Log.d("response", serverResponse.body().toString());
                    String jsonString = serverResponse.body().toString();
                    Gson gson = new Gson();
                    status = gson.fromJson(jsonString, VersionStatus.class);
                    Log.d("version_code_response", String.valueOf(status.version));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (serverResponse != null && serverResponse.body() != null) {
                    dismissProgressDialog();
                    app_version = String.valueOf(status.version);
                    String url = String.valueOf(status.url);
                    // The URL from the response is written to the shared AppConstants field before
                    // any flag is dispatched.
                    AppConstants.URL = url;
                     versionCheck(flag);
                } else {
                    dismissProgressDialog();
                    CustomToast.show(DashboardActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(DashboardActivity.this, getResources().getString(R.string.server_error));
                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(DashboardActivity.this, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Gson fills these fields by matching the JSON keys "version" and "url"; an absent key leaves
     * its field null.
     */
    class VersionStatus {
        String version ;
        String url;
    }

    /**
     * Uses the platform AlertDialog rather than the support-library one. YES tries the store app
     * through the market URI and falls back to the store's web page when no app can handle that
     * URI. NO only closes the dialog.
     */
    public void alertdialog() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(DashboardActivity.this);
        dialog.setTitle("");
        dialog.setMessage("Please update the application in Google Play Store");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                getAndroidVersion();
                try {
                    // ActivityNotFoundException means no installed app handles the market scheme,
                    // so the https page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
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
        android.app.AlertDialog dialogConfirm = dialog.create();
        dialogConfirm.show();
        // Closes any progress dialog still showing once the prompt appears, so the prompt is not
        // left behind a spinner.
        dismissProgressDialog();
    }
}
