/*
 * Drives DashboardActivity under Robolectric, with the Harness rule answering its scripts. It
 * checks the outcome of each button: the school-details redirect, the pending-upload warning,
 * logout, language switch, sync, refresh, grade list, reports page, version check and user manual.
 * Most tests begin with harness.loggedIn, then seed pending rows through the helpers and register
 * replies before clicking. Screens that start at once are read with nextStarted; those that follow
 * a reply on another thread are read with waitForStart or waitForEndMessage. Any script without a
 * registered reply gets a 404, and that is how the error paths are reached.
 */
package com.dalrono.swachata.dashboard;

import static com.dalrono.swachata.Harness.dialogMessage;
import static com.dalrono.swachata.Harness.nextStarted;
import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitFor;
import static com.dalrono.swachata.Harness.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.UserManualActivity;
import com.dalrono.swachata.Webtest;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.facilityrating.database.FacilityGradeDBHelper;
import com.dalrono.swachata.facilityrating.model.FacilityRatingActivity;
import com.dalrono.swachata.login.model.LoginActivity;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;
import com.dalrono.swachata.utils.DatabaseManager;
import com.dalrono.swachata.utils.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * Two grade rows in the server's JSON form, spliced into getDetails.php replies. The first has
     * grade Good and the second a grade naming a failure, so the rating list shows both kinds of
     * row.
     */
    static final String GRADES = "\"facilities_grade_list\":[{\"facility_name\":\"Girls Toilet\",\"toilet_condition\":\"Good\","
            + "\"grade\":\"Good\",\"created_on\":\"2026-12-01\",\"created_time\":\"10:00:00\"},{\"facility_name\":\"Boys Toilet\","
            + "\"toilet_condition\":\"Poor\",\"grade\":\"No Commode Detected\",\"created_on\":\"2026-12-02\",\"created_time\":\"11:00:00\"}]";
    @Rule
    public final Harness harness = new Harness();

    /**
     * Reads the text of a view by id. A view with that id that is not a TextView makes the cast
     * throw.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Stores one school photo for S1 with transfer status "0". The sync counts such a row as still
     * to send, and after a confirmed sync getPhotoData_to_transfer_count returns 0.
     */
    static void pendingSchoolPhoto() {
        SchoolPhoto photo = new SchoolPhoto();
        photo.setSchool_id("S1");
        photo.setPhotoName("school.png");
        photo.setPhotoData(new byte[]{1, 2});
        photo.setStatusOfTransfer("0");
        SchoolDBHelper.insertPhotoDetails(photo);
    }

    /**
     * Stores one facility photo for S1 with transfer status "0". Record id 420000 is the id that
     * the sync replies below return, so a reply can be matched to this row.
     */
    static void pendingFacilityPhoto() {
        FacilityPhoto photo = new FacilityPhoto();
        photo.setRecord_id("420000");
        photo.setFacility_id("F1");
        photo.setSchool_id("S1");
        photo.setPhotoData(new byte[]{3, 4});
        photo.setToilet_condtion("Good");
        photo.setStatusOfTransfer("0");
        FacilityDBHelper.insertFacilityData(photo);
    }

    /**
     * The dashboard is started four times with one change each. Only the first, with Active
     * status, skip "0" and no stored school photo, redirects to SchoolActivity; Verified status,
     * skip "1" or a stored school photo each stop the redirect.
     */
    @Test
    public void namesShownAndSchoolDetailsOpenedOnlyWhenNoPhotoAndNotVerified() {
        SessionManager session = harness.loggedIn("Active");
        DashboardActivity dashboard = start(DashboardActivity.class);
        assertEquals("hm1", text(dashboard, R.id.username_tv));
        assertEquals("Govt School", text(dashboard, R.id.schoolname_tv));
        // nextStarted removes the intent it returns, so each later assertNull sees only what the
        // start just before it launched.
        Intent redirect = nextStarted();
        assertEquals(SchoolActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("DA", redirect.getStringExtra("from_activity"));

        session.setSchoolStatus("Verified");
        start(DashboardActivity.class);
        assertNull(nextStarted());

        session.setSchoolStatus("Active");
        session.createSkipSession("1");
        start(DashboardActivity.class);
        assertNull(nextStarted());

        session.createSkipSession("0");
        pendingSchoolPhoto();
        start(DashboardActivity.class);
        assertNull(nextStarted());
    }

    @Test
    public void pendingUploadsAreWarnedAbout() {
        harness.loggedIn("Verified");
        // A facility photo still marked "0" makes the dashboard show a dialog at start with the
        // network-error text, read back through Harness.dialogMessage.
        pendingFacilityPhoto();
        DashboardActivity dashboard = start(DashboardActivity.class);
        assertEquals(dashboard.getString(R.string.data_avail_network_error), dialogMessage());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        harness.loggedIn("Verified");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.logout_img).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The mask checks only that CLEAR_TOP is set, whatever other flags the login intent
        // carries.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A new SessionManager reads the session after logout: no login flag and no school code.
        SessionManager session = new SessionManager(dashboard);
        assertFalse(session.isLoggedIn());
        assertNull(session.getSchoolCodeFromSession());
    }

    @Test
    public void teluguButtonRestartsTheDashboardInTeluguAndEnglishBringsItBack() {
        harness.loggedIn("Verified");
        DashboardActivity dashboard = start(DashboardActivity.class);
        // Switching the language finishes this dashboard and starts another. That intent is then
        // built into a new activity so the restarted screen can be inspected.
        dashboard.findViewById(R.id.tv_tel).performClick();
        assertTrue(dashboard.isFinishing());
        DashboardActivity telugu = start(DashboardActivity.class, nextStarted());
        TextView title = telugu.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("స్వచ్ఛత", title.getText().toString());
        // The button of the chosen language has white text; the English pass below checks tv_eng
        // the same way.
        assertEquals(telugu.getResources().getColor(R.color.white), ((TextView) telugu.findViewById(R.id.tv_tel)).getCurrentTextColor());

        telugu.findViewById(R.id.tv_eng).performClick();
        DashboardActivity english = start(DashboardActivity.class, nextStarted());
        title = english.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Swachata", title.getText().toString());
        assertEquals(english.getResources().getColor(R.color.white), ((TextView) english.findViewById(R.id.tv_eng)).getCurrentTextColor());
    }

    @Test
    public void syncWithNothingPendingSaysNoData() {
        harness.loggedIn("Verified");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.sync_button).performClick();
        assertEquals(dashboard.getString(R.string.datanotfound), dialogMessage());
        // No request reaches the server at all, not even Swachata.aspx, when nothing is pending.
        assertTrue(harness.requests.isEmpty());
    }

    @Test
    public void syncPostsPendingPhotosAndMarksThemSentWithTheirGrade() {
        harness.loggedIn("Verified");
        pendingSchoolPhoto();
        pendingFacilityPhoto();
        // Each reply's id names the row it confirms: S1 for the school photo and 420000 for the
        // facility photo, whose facility_grade Average is stored with it.
        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        harness.reply("Store_Facility_Images_Test.php", "{\"returnObj\":[{\"id\":\"420000\",\"status\":\"yes\",\"facility_grade\":\"Average\"}]}");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.sync_button).performClick();

        String done = dashboard.getString(R.string.sync_process_completed);
        // The sync runs off the main thread, and its completion toast is the signal that both
        // uploads were handled.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The fields are read back as Harness decoded them: school_photoJson carries the photo
        // bytes under PHOTO_DATA, and facility_imagesJson carries the record id.
        assertTrue(harness.last("Store_School_details.php").get("school_photoJson").contains("\"PHOTO_DATA\""));
        assertTrue(harness.last("Store_Facility_Images_Test.php").get("facility_imagesJson").contains("\"RECORD_ID\":\"420000\""));
        // Both transfer counts at 0 show that each confirmed row was marked sent.
        assertEquals(0, SchoolDBHelper.getPhotoData_to_transfer_count());
        assertEquals(0, FacilityDBHelper.getFacilityPhotoData_to_transfer_count());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The grade from the reply is read straight from facilities_tb. This openDatabase is
        // matched by the closeDatabase after the read.
        Cursor grade = DatabaseManager.getInstance().openDatabase().rawQuery("select facilityGrade from facilities_tb", null);
        assertTrue(grade.moveToFirst());
        assertEquals("Average", grade.getString(0));
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void syncEndsWhenOnlySchoolPhotosWereSentOrAFacilityPhotoIsRefused() {
        harness.loggedIn("Verified");
        pendingSchoolPhoto();
        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        // The first sync has only the school photo pending and ends with the completion message.
        harness.reply("Store_Facility_Images_Test.php", "{\"returnObj\":[]}");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.sync_button).performClick();
        // waitForEndMessage also requires the progress dialog to be closed. It resets toasts, so
        // the next wait cannot match this message again.
        Harness.waitForEndMessage(dashboard.getString(R.string.sync_process_completed));

        pendingFacilityPhoto();
        // Status "no" for record 420000 refuses the photo. The sync ends with the error message,
        // and the photo stays pending with a count of 1.
        harness.reply("Store_Facility_Images_Test.php", "{\"returnObj\":[{\"id\":\"420000\",\"status\":\"no\",\"facility_grade\":\"\"}]}");
        dashboard.findViewById(R.id.sync_button).performClick();
        Harness.waitForEndMessage(dashboard.getString(R.string.some_thing_went_wrong));
        assertEquals(1, FacilityDBHelper.getFacilityPhotoData_to_transfer_count());
    }

    @Test
    public void errorRepliesEndTheSyncRefreshAndGradesWithAMessage() {
        harness.loggedIn("Verified");
        pendingSchoolPhoto();
        DashboardActivity dashboard = start(DashboardActivity.class);
        String wrong = dashboard.getString(R.string.some_thing_went_wrong);
        // Store_School_details.php has no reply yet, so Harness answers 404 and the sync ends with
        // the error message.
        dashboard.findViewById(R.id.sync_button).performClick();
        Harness.waitForEndMessage(wrong);
        // The school script now succeeds, but the facility script still has no reply, so the
        // second sync also ends with the error message.
        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        pendingFacilityPhoto();
        dashboard.findViewById(R.id.sync_button).performClick();
        Harness.waitForEndMessage(wrong);

        // Refresh with no getDetails.php reply at all gets a 404 and ends with the error message.
        dashboard.findViewById(R.id.sync_img).performClick();
        Harness.waitForEndMessage(wrong);
        // A reply keyed by the facilities_list field answers only the getDetails.php requests that
        // post that field. The refresh still ends with the error message, and so does the grade
        // fetch below, which starts no screen.
        harness.reply("getDetails.php?facilities_list", "{\"success\":\"1\",\"facilities_list\":[]}");
        dashboard.findViewById(R.id.sync_img).performClick();
        Harness.waitForEndMessage(wrong);
        dashboard.findViewById(R.id.status_button).performClick();
        Harness.waitForEndMessage(wrong);
        assertNull(nextStarted());
    }

    @Test
    public void refreshReplacesFacilitiesAndGrades() {
        harness.loggedIn("Verified");
        // This reply has no field key, so every getDetails.php request, for facilities or for
        // grades, gets both lists.
        harness.reply("getDetails.php", "{\"success\":\"1\",\"facilities_list\":[{\"facility_id\":\"F9\",\"facility_name\":\"New Block\","
                + "\"school_id\":\"S1\"}]," + GRADES + "}");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.sync_img).performClick();
        // Two stored grade rows show that the refresh has run through to the grades.
        waitFor(() -> FacilityGradeDBHelper.getAllFacilitiesData("S1").size() == 2);
        assertEquals("New Block", SchoolFacilityDBHelper.getAllSchoolData("S1").get(0).getFacility_name());
        // After the refresh the facility table holds only the one row from the reply.
        assertEquals(1, SchoolFacilityDBHelper.getAllSchoolData("S1").size());
    }

    @Test
    public void gradesAreFetchedAndListedWithStarsOnlineAndFromTheCacheOffline() {
        harness.loggedIn("Verified");
        harness.reply("getDetails.php", "{\"success\":\"1\"," + GRADES + "}");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.status_button).performClick();
        Intent rating = waitForStart();
        FacilityRatingActivity screen = start(FacilityRatingActivity.class, rating);
        RecyclerView list = screen.findViewById(R.id.facility_grade_rv);
        // Robolectric does not lay out views by itself. Measuring and laying out the list creates
        // the row views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View good = list.getChildAt(0);
        assertEquals(View.VISIBLE, good.findViewById(R.id.star_img).getVisibility());
        // A Good grade is shown as the app's own good string, with a visible star.
        assertEquals(screen.getString(R.string.good), text(good, R.id.toliet_rating_server_tv));
        View failed = list.getChildAt(1);
        // The failure grade is shown as sent, and its star is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.star_img).getVisibility());
        assertEquals("No Commode Detected", text(failed, R.id.toliet_rating_server_tv));

        // Offline, the button opens the rating screen at once from the stored grades, so
        // nextStarted is read without waiting.
        Harness.online(false);
        dashboard.findViewById(R.id.status_button).performClick();
        assertEquals(FacilityRatingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the stored grades deleted and the device still offline, no screen starts. Instead a
        // dialog appears whose message begins with the toviewpreviousdata text.
        FacilityGradeDBHelper.delete();
        dashboard.findViewById(R.id.status_button).performClick();
        assertNull(nextStarted());
        assertTrue(dialogMessage().startsWith(dashboard.getString(R.string.toviewpreviousdata)));
    }

    /**
     * Same as the activity overload, but for a row view taken from a list.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void webButtonOpensTheReportsPageThatLoginGave() {
        harness.loggedIn("Verified");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.web_button).performClick();
        // The web button waits for the version check reply, so the start has to be waited for.
        Intent web = waitForStart();
        assertEquals(Webtest.class.getName(), web.getComponent().getClassName());
        Webtest reports = start(Webtest.class, web);
        WebView page = reports.findViewById(R.id.webview);
        // The page loaded is the reports URL that harness.loggedIn put into the session.
        assertEquals("http://127.0.0.1/reports", shadowOf(page).getLastLoadedUrl());
        WebViewClient links = shadowOf(page).getWebViewClient();
        // An http link stays in the WebView (false). A mailto link is handed out (true) as an
        // ACTION_VIEW intent.
        assertFalse(links.shouldOverrideUrlLoading(page, "http://portal.example/index/school?id=S1"));
        assertTrue(links.shouldOverrideUrlLoading(page, "mailto:deo@portal.example"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void versionMismatchShowsTheUpdatePromptInsteadOfTheAction() throws Exception {
        harness.loggedIn("Verified");
        // Replaces the Swachata.aspx reply registered in Harness.before. With its version 1.0, the
        // same button opens the reports page in the test above.
        harness.reply("Swachata.aspx", "{\"version\":\"0.9\",\"url\":\"" + harness.server.url("/") + "\"}");
        DashboardActivity dashboard = start(DashboardActivity.class);
        dashboard.findViewById(R.id.web_button).performClick();
        // With 0.9 a dialog whose message contains update appears in place of the page, and no
        // screen is started.
        waitFor(() -> dialogMessage() != null && dialogMessage().contains("update"));
        assertNull(nextStarted());
    }

    @Test
    public void supportOpensTheUserManual() throws Exception {
        harness.loggedIn("Verified");
        DashboardActivity dashboard = start(DashboardActivity.class);
        BottomNavigationView navigation = dashboard.findViewById(R.id.navigation);
        // setSelectedItemId runs the navigation listener the way a tap on the support item would.
        navigation.setSelectedItemId(R.id.support);
        Intent support = nextStarted();
        assertEquals(UserManualActivity.class.getName(), support.getComponent().getClassName());
        UserManualActivity manual = start(UserManualActivity.class, support);
        WebView page = manual.findViewById(R.id.webview);
        // The manual is an HTML file in the app's assets, and its text must mention Facility
        // photo.
        assertEquals("file:///android_asset/swachata_manual.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(manual.getAssets().open("swachata_manual.html").readAllBytes()).contains("Facility photo"));
    }
}
