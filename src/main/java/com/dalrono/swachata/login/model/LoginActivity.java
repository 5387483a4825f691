/*
 * Drives the sign-in screen: it validates the typed credentials, checks the app version against
 * the server, authenticates, caches user and school data locally, registers a push token and then
 * opens the dashboard. Each step runs in the Retrofit callback of the step before it, so the chain
 * is checkUpdate, versionCheck, authenticateUser, getSchoolData, registerId. A failure at any
 * stage shows a message and stops there. The fields carry shared state across these callbacks: the
 * session, the device id read during authentication, and the date and time stamped on the local
 * login record.
 */
package com.dalrono.swachata.login.model;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrono.swachata.R;
import com.dalrono.swachata.custom.CustomToast;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.login.LoginResponse;
import com.dalrono.swachata.login.SchoolResponse;
import com.dalrono.swachata.login.User;
import com.dalrono.swachata.login.database.LoginDBHelper;
import com.dalrono.swachata.login.database.UserDBHelper;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.notifications.Token;
import com.dalrono.swachata.notifications.database.NotificationsDBHelper;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.server.ApiServices;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.server.URLInterface;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;
import com.dalrono.swachata.utils.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    SessionManager session;
    private CheckBox checkboxpasswordshow;
    EditText username_et, password_et;
    Button login_btn;
    TelephonyManager mngr;
    /**
     * date and time are first set in initViews and renewed only when a user is stored for the
     * first time. imei is filled by getIMEInumber during authentication and later keys the token
     * registration.
     */
    String date = null, time = null, imei = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Checking for user session
        // if user is already logged in, take him to the dashboard

        initViews();
        // initViews must run first because it creates session. A user who is already logged in
        // skips the form, and this screen finishes so that Back does not return to it.
        if(session.isLoggedIn()){
            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initViews() {
        // The telephony service is kept for the device id read at authentication time.
        mngr = (TelephonyManager) getSystemService(LoginActivity.TELEPHONY_SERVICE);
        session = new SessionManager(LoginActivity.this);
        time = getTimeFromDevice();
        date = getDateFromDevice();
        checkboxpasswordshow = (CheckBox) findViewById(R.id.checkboxpasswordshow);
        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_btn = (Button) findViewById(R.id.login_btn);

        login_btn.setOnClickListener(this);
        checkboxpasswordshow.setOnClickListener(this);
    }

    public void displayMessage(String msg){
        Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkboxpasswordshow:
                // When checked, the masking transformation is replaced so the password shows as
                // plain text; when unchecked, the dots come back.
                if (checkboxpasswordshow.isChecked()) {
                    password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.login_btn:
                // The network is checked here and again in CheckLogin and versionCheck, and each
                // check shows the same toast when it fails.
                if (isNetworkStatusAvialable(LoginActivity.this)) {
                    CheckLogin();
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The blank checks run on trimmed text, so input of only spaces counts as empty. The username
     * is checked first, and the password is not checked until a username is present. Each field's
     * error is cleared once it passes.
     */
    private void CheckLogin() {
        String uname = username_et.getText().toString().trim();
        String pword = password_et.getText().toString().trim();

        if (uname.length() == 0) {
            username_et.setError(getResources().getString(R.string.enterusername));
        } else {
            username_et.setError(null);
            if (pword.length() == 0) {
                password_et.setError(getResources().getString(R.string.enterpassword));
            } else {
                password_et.setError(null);
                if (isNetworkStatusAvialable(LoginActivity.this)) {
                   checkUpdate();
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void checkUpdate() {
        displayProgressDialog("Checking..Please Wait.");

        // The version and base URL come through ApiServicesURL, while the later login calls use
        // ApiServices.
        URLInterface getService = ApiServicesURL.createService(URLInterface.class);
        Call<JsonObject> call = getService.getAppVersion();
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> loginResponse, Response<JsonObject> serverResponse) {
                // If the body is unparsable, the fields stay null; String.valueOf then gives "null",
                // which matches no versionName and leads to the update dialog.
                MyStatus status = new MyStatus();

                try {
                    // A null body throws here, is caught below, and then falls through to the else
                    // branch with an error toast.
                    Log.d("response", serverResponse.body().toString());
                    String jsonString = serverResponse.body().toString();
                    Gson gson = new Gson();

                    status = gson.fromJson(jsonString, MyStatus.class);

                    Log.d("version_code_response", String.valueOf(status.version));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server URL is saved to AppConstants and the session before the version
                // comparison, so it is recorded even when the versions differ.
                if (serverResponse != null && serverResponse.body() != null) {
                    dismissProgressDialog();
                    String app_version = String.valueOf(status.version);
                    String urlFromServer = String.valueOf(status.url);
                    AppConstants.URL = urlFromServer;
                    session.createURLSession(urlFromServer);
                    versionCheck(app_version);
                } else {
                    dismissProgressDialog();
                    CustomToast.show(LoginActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                // A cancelled call shows nothing. A null message shows the generic server error, a
                // "Socket Closed" message in any letter case is suppressed, and any other message
                // is shown as it is.
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(LoginActivity.this, getResources().getString(R.string.server_error));

                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(LoginActivity.this, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Compares the server's version text with the installed versionName, ignoring case. For
     * example, server "2.1" with installed "2.1" goes on to authenticateUser, while server "2.2"
     * with installed "2.1" opens the update prompt and login stops there.
     */
    private void versionCheck(String appversion) {
        if (isNetworkStatusAvialable(LoginActivity.this)) {

            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version_code = pInfo.versionName;

            if (appversion.equalsIgnoreCase(version_code)) {
                authenticateUser();
            } else {
                alertdialog();
            }
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    private void authenticateUser() {

        // The device id is read and stored in the session before the request, because the login
        // record and the token registration later use this field.
        imei = getIMEInumber();
        session.createIMEISession(imei);

        displayProgressDialog(getResources().getString(R.string.authenticate));

        final String username = username_et.getText().toString().trim();
        String password = password_et.getText().toString().trim();
        String key;

        // The key flag tells the server whether this username is already in the local user table:
        // "1" if it is, "0" if not.
        if (UserDBHelper.isUserNameExists(username))
            key = "1";
        else key = "0";
        URLInterface getService = ApiServices.createService(URLInterface.class);
        Call<LoginResponse> call = getService.loginUser(username, password, key);
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> loginResponse,
                                   Response<LoginResponse> serverResponse) {

                Log.d("response_data", serverResponse.toString());

                if (serverResponse != null && serverResponse.body() != null) {
                    // An empty detail list means the server rejected the credentials. Otherwise
                    // only the first entry is read.
                    if (!serverResponse.body().getLoginDetails().isEmpty()) {

                        // On the first login for this username, the user is stored with the
                        // server's key and the timestamps used below are refreshed. Later logins
                        // reuse the stored key, which in that branch is also copied into
                        // AppConstants.key.
                        if (!UserDBHelper.isUserNameExists(username)) {
                            User user = new User();
                            user.setUserId(username);
                            user.setKey(serverResponse.body().getLoginDetails().get(0).getKey());

                            UserDBHelper.insertUserData(user);

                            date = getDateFromDevice();
                            time = getTimeFromDevice();

                            session.setUserKey(serverResponse.body().getLoginDetails().get(0).getKey());
                        }
                        else{
                            User user = UserDBHelper.getUserData(username);
                            session.setUserKey(user.getKey());
                            AppConstants.key = session.getUserKey();
                        }

                        // This is logged after the key is settled. Its date and time are the ones
                        // set in initViews unless they were refreshed just above.
                        LoginDBHelper.insertLoginData(username, date, time, imei, "Success");

                        session.setreports_url(serverResponse.body().getLoginDetails().get(0).getServer());

                        session.setSchoolStatus(serverResponse.body().getLoginDetails().get(0).getSchool_status());

                        // Stores the user, school, district, mandal and designation from the first
                        // entry. The school code used by the later steps is read back from the
                        // session written here.
                        session.createLoginSession(username, serverResponse.body().getLoginDetails().get(0).getSchool_id(),
                                serverResponse.body().getLoginDetails().get(0).getSchool_name(), serverResponse.body().getLoginDetails().get(0).getDistrict(),
                                serverResponse.body().getLoginDetails().get(0).getDist_name(), serverResponse.body().getLoginDetails().get(0).getMandal(),
                                serverResponse.body().getLoginDetails().get(0).getMand_name(),serverResponse.body().getLoginDetails().get(0).getDesignation());

                        Log.d("desig",serverResponse.body().getLoginDetails().get(0).getDesignation());

                        // Any status other than "Pending", in any letter case, replaces the stored
                        // photo record for the session's school with the decoded photo and contact
                        // details, marked Active.
                        if(!serverResponse.body().getLoginDetails().get(0).getSchool_status().equalsIgnoreCase("Pending")){
                            SchoolDBHelper.deleteImage(session.getSchoolCodeFromSession());
                            SchoolPhoto sp = new SchoolPhoto();
                            sp.setSchool_id(serverResponse.body().getLoginDetails().get(0).getSchool_id());
                            // The photo arrives as Base64 text and is stored as raw bytes.
                            byte[] decodedByte = Base64.decode(serverResponse.body().getLoginDetails().get(0).getSCHOOL_PHOTO(), Base64.DEFAULT);
                            sp.setPhotoData(decodedByte);
                            sp.setSchool_number(serverResponse.body().getLoginDetails().get(0).getSCHOOL_PHONE_NUMBER());
                            sp.setEmail(serverResponse.body().getLoginDetails().get(0).getEMAILID());
                            sp.setPrincipal_name(serverResponse.body().getLoginDetails().get(0).getPRINCIPAL_NAME());
                            sp.setPrincipal_number(serverResponse.body().getLoginDetails().get(0).getPRINCIPAL_NUMBER());
                            sp.setStatus("Active");
                            SchoolDBHelper.insertPhotoDetails(sp);
                        }

                        // The progress dialog stays up into the school data request, whose
                        // callback dismisses it.
                        getSchoolData();
                    }else{
                        dismissProgressDialog();
                        CustomToast.show(LoginActivity.this, getResources().getString(R.string.invalidlogins));
                    }
                } else {
                    dismissProgressDialog();
                    CustomToast.show(LoginActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                // Follows the same rules as the version check's failure handler, but inside a try,
                // so any exception while showing the message is dropped.
                if (call != null && !call.isCanceled()) {
                    try {
                        if (t.getMessage() == null) {
                            Utils.showServerError(LoginActivity.this, getResources().getString(R.string.server_error));

                        } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                            Utils.showServerError(LoginActivity.this, t.getMessage());
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });

    }

    /**
     * Fetches the facility list for the session's school with the fixed argument "1". A success of
     * "0" and any other value both lead on to registerId, but only a non-"0" success replaces the
     * local facility table. Deleting first means no old rows remain beside the new list. A null
     * body stops with an error toast.
     */
    private void getSchoolData() {

        URLInterface getService = ApiServices.createService(URLInterface.class);
        Call<SchoolResponse> call = getService.getSchoolData(session.getSchoolCodeFromSession(), "1");
        call.enqueue(new Callback<SchoolResponse>() {

            @Override
            public void onResponse(Call<SchoolResponse> loginResponse,
                                   Response<SchoolResponse> serverResponse) {

                dismissProgressDialog();

                if (serverResponse != null && serverResponse.body() != null) {
                    if (!serverResponse.body().getSuccess().equalsIgnoreCase("0")) {
                        Log.d("loginresponse", String.valueOf(serverResponse.body().getFacilities_list().size()));
                        SchoolFacilityDBHelper.delete();
                        SchoolFacilityDBHelper.insertSchoolData(serverResponse.body().getFacilities_list());
                        // The username is read again from the field rather than passed down the
                        // chain.
                        registerId(username_et.getText().toString().trim());
                    }else{
                        registerId(username_et.getText().toString().trim());
                    }

                } else {
                    CustomToast.show(LoginActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<SchoolResponse> call, Throwable t) {
                dismissProgressDialog();
                if (call != null && !call.isCanceled()) {
                    if (t.getMessage() == null) {
                        Utils.showServerError(LoginActivity.this, getResources().getString(R.string.server_error));

                    } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                        Utils.showServerError(LoginActivity.this, t.getMessage());
                    }
                }

            }
        });

    }

    /**
     * Gson fills these fields by name from the version response; a missing key leaves its field
     * null.
     */
    class MyStatus {
        String url, version;
    }

    /**
     * Shows the update prompt. YES opens the store page, NO just closes the prompt, and in both
     * cases the login chain goes no further.
     */
    public void alertdialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
        dialog.setTitle("");
        dialog.setMessage("Please update the application in Google Play Store");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final String appPackageName = getPackageName();
                getAndroidVersion();

                // The market: scheme needs a store app. If no activity handles it, the same page
                // opens through the web address instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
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
     * Registration is keyed on imei. When a token row already exists for it, the post is skipped
     * and the dashboard opens directly. The row is written only once the server has taken a token.
     */
    private void registerId(final String userId) {
        if (!NotificationsDBHelper.isTokenExists(imei)){
            SharedPreferences pref = getApplicationContext().getSharedPreferences(AppConstants.SHARED_PREF, MODE_PRIVATE);
            // The token is read from shared preferences under "regId" and may be null; it is
            // posted even then.
            final String regId = pref.getString("regId", null);
            System.out.println("regid" + regId);

            Token token = new Token();
            token.setToken(regId);
            token.setUsername(userId);
            token.setImei(imei);

            URLInterface getService = ApiServices.createService(URLInterface.class);
            // Only regId and userId are sent; the imei set on token is kept for the local row.
            Call<ResponseBody> call =getService.postRegId(regId,userId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> loginResponse,
                                       Response<ResponseBody> serverResponse) {


                    dismissProgressDialog();

                    // Any non-null response opens the dashboard, whether or not it succeeded; only
                    // the token row depends on success.
                    if (serverResponse != null) {
                        // A failed post, or no token yet, leaves no row, so the next login posts again.
                        if (serverResponse.isSuccessful() && regId != null) {
                            NotificationsDBHelper.insertTokenData(token);
                        }
                        session.createLanguage("en");
                        session.createSkipSession("0");
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        finish();
                    } else {
                        CustomToast.show(LoginActivity.this, getResources().getString(R.string.some_thing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissProgressDialog();
                    if (call != null && !call.isCanceled()) {
                        if (t.getMessage() == null) {
                            Utils.showServerError(LoginActivity.this, getResources().getString(R.string.server_error));

                        } else if (!t.getMessage().equalsIgnoreCase("Socket Closed")) {
                            Utils.showServerError(LoginActivity.this, t.getMessage());
                        }
                    }
                }
            });
        }else {
            // Sets the same language and skip flag as the response path above, so both paths reach
            // the dashboard in the same state.
            session.createLanguage("en");
            session.createSkipSession("0");
            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            finish();
        }
    }

    public String getIMEInumber() {

        // On Android 6.0 and later, a missing phone-state permission triggers a request. The
        // request does not block, so the read below runs at once either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checking for permission
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_STATE_CODE);
            }
        }
        // A null device id becomes the text "null"; so does a refused read.
        imei = readDeviceId(mngr);
        return imei;
    }

}
