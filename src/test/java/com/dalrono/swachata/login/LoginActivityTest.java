/*
 * Drives the login screen under Robolectric and checks what each outcome leaves behind: field
 * errors, toasts, dialogs, the session, the local tables and the next activity started. Server
 * replies are registered on the shared harness by script name before the login click. The test
 * then reads the requests the harness recorded, or waits for the asynchronous result. The
 * typeAndLogin helper is public and static so other tests can reach a logged-in state the same way
 * a user would.
 */
package com.dalrono.swachata.login;

import static com.dalrono.swachata.Harness.dialogMessage;
import static com.dalrono.swachata.Harness.nextStarted;
import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.login.database.LoginDBHelper;
import com.dalrono.swachata.login.database.UserDBHelper;
import com.dalrono.swachata.login.model.LoginActivity;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.network.RetrofitErrorDialog;
import com.dalrono.swachata.notifications.PushMessagingService;
import com.dalrono.swachata.notifications.database.NotificationsDBHelper;
import com.dalrono.swachata.school.SchoolActivityTest;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The encoded photo is three bytes long, so the good-login test can check that the stored
     * photo decodes back to exactly 3 bytes.
     */
    static final String PHOTO = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
    /**
     * Canned verifyLogin reply with a single user row whose key is "42" and whose school is S1;
     * some tests edit its school status before registering it.
     */
    static final String ROW = "{\"loginDetails\":[{\"user_id\":\"hm1\",\"key\":\"42\",\"server\":\"http://127.0.0.1/reports\","
            + "\"school_status\":\"Active\",\"school_id\":\"S1\",\"school_name\":\"Govt School\",\"district\":\"D1\","
            + "\"dist_name\":\"Guntur\",\"mandal\":\"M1\",\"mand_name\":\"Tenali\",\"designation\":\"HM\","
            + "\"SCHOOL_PHOTO\":\"" + PHOTO + "\",\"SCHOOL_PHONE_NUMBER\":\"0863123456\",\"EMAILID\":\"hm@school.in\","
            + "\"PRINCIPAL_NAME\":\"Rao\",\"PRINCIPAL_NUMBER\":\"9123456780\"}]}";
    @Rule
    public final Harness harness = new Harness();

    /**
     * Starts a fresh LoginActivity, types both fields and clicks login, then returns the activity
     * so callers can read field errors or wait for what the click started.
     */
    public static LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void emptyUserNameAndEmptyPasswordEachGiveTheirFieldError() {
        LoginActivity login = typeAndLogin("", "secret");
        EditText user = login.findViewById(R.id.username_et);
        EditText password = login.findViewById(R.id.password_et);
        // An empty user name is rejected first, so only the user field carries an error here.
        assertEquals(login.getString(R.string.enterusername), user.getError().toString());

        user.setText("hm1");
        // The password is a single space, so the test expects blank input to count as missing.
        password.setText(" ");
        login.findViewById(R.id.login_btn).performClick();
        assertNull(user.getError());
        assertEquals(login.getString(R.string.enterpassword), password.getError().toString());
        // Neither refused attempt may reach the server, so the harness must have recorded no
        // request.
        assertTrue(harness.requests.isEmpty());
    }

    @Test
    public void showPasswordBoxRevealsThePassword() {
        LoginActivity login = start(LoginActivity.class);
        EditText password = login.findViewById(R.id.password_et);
        CheckBox show = login.findViewById(R.id.checkboxpasswordshow);
        // The first click removes the password masking and the second click restores it, so the
        // box works as a toggle.
        show.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void goodLoginStoresTheReplyPostsThePushTokenAndOpensTheDashboard() {
        // A push token is handed to the messaging service before login, so login has a token to
        // post to token.php.
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("tok-1");
        harness.reply("verifyLogin.php", ROW);
        harness.reply("getDetails.php", "{\"success\":\"1\",\"facilities_list\":[{\"facility_id\":\"F1\","
                + "\"facility_name\":\"Boys Toilet 1\",\"school_id\":\"S1\"}]}");
        harness.reply("token.php", "ok");

        typeAndLogin("hm1", "secret");
        Intent next = Harness.waitForStart();

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The request sends key "0" even though the reply carries "42"; the received key is kept
        // only in storage, as the asserts below show.
        assertEquals("0", harness.last("verifyLogin.php").get("key"));
        assertEquals("tok-1", harness.last("token.php").get("token"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("42", session.getUserKey());
        assertEquals("Govt School", session.getSchoolNameFromSession());
        // The same reply is written to the session, the user table, the school table and the
        // facility table, and each store is checked separately.
        assertEquals("42", UserDBHelper.getUserData("hm1").getKey());
        assertEquals("hm@school.in", SchoolDBHelper.getSchoolData("S1").getEmail());
        assertEquals(3, SchoolDBHelper.getSchoolData("S1").getPhotoData().length);
        assertEquals("Boys Toilet 1", SchoolFacilityDBHelper.getAllSchoolData("S1").get(0).getFacility_name());
    }

    @Test
    public void aFailedTokenPostIsNotMarkedDoneAndNoPhonePermissionIsNoCrash() {
        // Denying phone-state permission both at the application and in the telephony shadow makes
        // login ask for it instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("tok-1");
        harness.reply("verifyLogin.php", ROW);
        // An empty facility list is still a successful details reply, so login goes on to the
        // dashboard.
        harness.reply("getDetails.php", "{\"success\":\"1\",\"facilities_list\":[]}");
        typeAndLogin("hm1", "secret");

        // The permission request is started first and the dashboard second, so the two
        // waitForStart calls must stay in this order.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Harness.waitForStart().getAction());
        assertEquals(DashboardActivity.class.getName(), Harness.waitForStart().getComponent().getClassName());
        assertEquals("tok-1", harness.last("token.php").get("token"));
        // No reply is registered for token.php, so the token is posted but no token row is kept as
        // done.
        assertTrue(NotificationsDBHelper.getTokenData().isEmpty());
    }

    @Test
    public void anErrorReplyForTheSchoolDataToastsAndStays() {
        // Only verifyLogin has a reply; the details request that follows fails, which must produce
        // the generic error toast and leave the app on the login screen.
        harness.reply("verifyLogin.php", ROW);
        typeAndLogin("hm1", "secret");
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.some_thing_went_wrong);
        waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void afterARestartSchoolDetailsStillReachTheServerLoginsVersionReplyGave() throws Exception {
        // Changing the status to "Pending" sends the flow on to the school details screen after
        // the dashboard, which the restart below depends on.
        harness.reply("verifyLogin.php", ROW.replace("Active", "Pending"));
        harness.reply("getDetails.php", "{\"success\":\"1\",\"facilities_list\":[]}");
        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        typeAndLogin("hm1", "secret");
        Harness.waitForStart();

        // Clearing the stored URL and running the application's onCreate again simulates a process
        // restart that loses the URL given by the version reply.
        AppConstants.URL = null;
        RuntimeEnvironment.getApplication().onCreate();
        // The logged-in login screen forwards to the dashboard, and the dashboard forwards to the
        // school screen, so each start takes the intent the previous screen started.
        start(LoginActivity.class);
        start(DashboardActivity.class, nextStarted());
        SchoolActivity school = start(SchoolActivity.class, nextStarted());
        Harness.location(school, 16.3, 80.4);
        school.findViewById(R.id.capture_school_photo).performClick();
        Harness.takePhoto(school);
        SchoolActivityTest.fill(school, "Rao", "9123456780", "hm@school.in", "0863123456");

        assertEquals(DashboardActivity.class.getName(), Harness.waitForStart().getComponent().getClassName());
        // The details post still arriving after the restart shows the server URL was restored
        // without a new login.
        assertTrue(harness.last("Store_School_details.php").get("school_photoJson").contains("\"PRINCIPAL_NAME\":\"Rao\""));
    }

    @Test
    public void aLoginRowIsStoredWithItsKey() {
        // A row built from JSON with only a user id and key must still insert; the test only
        // requires the result to differ from "-1".
        loginDetails row = new Gson().fromJson("{\"user_id\":\"hm1\",\"key\":\"42\"}", loginDetails.class);
        assertNotEquals("-1", LoginDBHelper.insertUserData(row));
    }

    @Test
    public void wrongCredentialsToastAndStoreNothing() {
        // An empty loginDetails array is how the server reports wrong credentials.
        harness.reply("verifyLogin.php", "{\"loginDetails\":[]}");
        typeAndLogin("hm1", "wrong");
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalidlogins);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertFalse(UserDBHelper.isUserNameExists("hm1"));
        assertNull(nextStarted());
    }

    @Test
    public void versionMismatchShowsTheUpdatePromptAndStops() throws Exception {
        // The version reply carries a different version, along with the harness server's own
        // address as the url.
        harness.reply("Swachata.aspx", "{\"version\":\"2.0\",\"url\":\"" + harness.server.url("/") + "\"}");
        typeAndLogin("hm1", "secret");
        waitFor(() -> dialogMessage() != null && dialogMessage().contains("update"));
        // The update prompt must stop the flow before any verifyLogin request is sent.
        assertNull(harness.last("verifyLogin.php"));
    }

    @Test
    public void serverFailureShowsTheNetworkErrorDialogWithItsMessage() throws Exception {
        // Pointing the base URL at port 1 on the local host makes the request fail at connection
        // time, so the error dialog must be shown and must name the host.
        ApiServicesURL.baseUrl = "http://127.0.0.1:1/";
        typeAndLogin("hm1", "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RetrofitErrorDialog);
        assertTrue(dialogMessage().contains("127.0.0.1"));
    }

    @Test
    public void offlineClickToastsNetworkError() {
        // With the device offline the click gives the network toast straight away, so the test
        // needs no waiting, and no request may be recorded.
        Harness.online(false);
        typeAndLogin("hm1", "secret");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(harness.requests.isEmpty());
    }

    @Test
    public void loggedInUserGoesStraightToTheDashboard() {
        // With a stored session the login screen finishes itself during start and hands over to
        // the dashboard.
        harness.loggedIn("Verified");
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
