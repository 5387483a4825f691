/*
 * Exercises the school details screen: the photo capture, the location, the field checks, saving
 * and posting to the server, and skipping. Each test starts with a session whose school status is
 * "Active". The screen is opened as if from the dashboard. A save is started through fill, which
 * types the four contact fields and clicks save; the result is then read from the harness
 * requests, the school table or the next started activity.
 */
package com.dalrono.swachata.school;

import static com.dalrono.swachata.Harness.dialogMessage;
import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest {
    @Rule
    public final Harness harness = new Harness();

    @Before
    public void setUp() {
        harness.loggedIn("Active");
    }

    static SchoolActivity open() {
        // The "from_activity" extra tells the screen where it was opened from; the profile test
        // checks that the profile screen sends "SPA" instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class).putExtra("from_activity", "DA");
        return start(SchoolActivity.class, intent);
    }

    /**
     * Public so the login restart test can complete this same form after reaching the screen
     * through the dashboard.
     */
    public static void fill(SchoolActivity school, String name, String mobile, String email, String phone) {
        ((EditText) school.findViewById(R.id.principal_name_et)).setText(name);
        ((EditText) school.findViewById(R.id.principal_no_et)).setText(mobile);
        ((EditText) school.findViewById(R.id.email_data_et)).setText(email);
        ((EditText) school.findViewById(R.id.school_no_data_et)).setText(phone);
        school.findViewById(R.id.save_btn).performClick();
    }

    static CharSequence error(SchoolActivity school, int id) {
        return ((EditText) school.findViewById(id)).getError();
    }

    @Test
    public void photoWithALocationIsSavedWithTheDetailsAndPosted() throws Exception {
        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        SchoolActivity school = open();
        // A location is set before the photo is taken, so the photo is accepted and the save is
        // not refused.
        Harness.location(school, 16.3, 80.4);
        school.findViewById(R.id.capture_school_photo).performClick();
        Harness.takePhoto(school);
        fill(school, "Rao", "9123456780", "hm@school.in", "0863123456");

        Intent next = waitForStart();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> posted = harness.last("Store_School_details.php");
        assertTrue(posted.get("school_photoJson").contains("\"PRINCIPAL_NAME\":\"Rao\""));
        assertTrue(posted.get("school_photoJson").contains("\"LATITUDE\":\"16.3\""));
        assertTrue(posted.get("school_photoJson").contains("\"PHOTO_DATA\""));
        SchoolPhoto stored = SchoolDBHelper.getSchoolData("S1");
        assertTrue(stored.getPhotoData().length > 0);
        assertEquals("hm@school.in", stored.getEmail());
        // After a successful post no row is left waiting for transfer, so the count is 0.
        assertEquals(0, SchoolDBHelper.getPhotoData_to_transfer_count());
    }

    @Test
    public void anotherSchoolsPendingRowDoesNotHoldTheUploadAndAnErrorReplyEndsIt() throws Exception {
        // A pending row for school S2, with transfer status "0", is stored first to show that it
        // does not block S1's upload.
        SchoolPhoto other = new SchoolPhoto();
        other.setSchool_id("S2");
        other.setStatusOfTransfer("0");
        SchoolDBHelper.insertPhotoDetails(other);
        SchoolActivity school = open();
        Harness.location(school, 16.3, 80.4);
        school.findViewById(R.id.capture_school_photo).performClick();
        Harness.takePhoto(school);
        fill(school, "Rao", "9123456780", "hm@school.in", "0863123456");
        // No reply is registered yet, so the first save must end with the generic error message.
        Harness.waitForEndMessage(school.getString(R.string.some_thing_went_wrong));

        harness.reply("Store_School_details.php", "{\"returnObj\":[{\"id\":\"S1\",\"status\":\"yes\"}]}");
        fill(school, "Rao", "9123456780", "hm@school.in", "0863123456");
        assertEquals(DashboardActivity.class.getName(), waitForStart().getComponent().getClassName());
        // After the second save succeeds only the S2 row is still pending, so the count is 1
        // rather than 0.
        assertEquals(1, SchoolDBHelper.getPhotoData_to_transfer_count());
    }

    @Test
    public void withoutALocationOnlyTheSettingsAlertShowsAndSaveAsksForThePhoto() throws Exception {
        SchoolActivity school = open();
        school.findViewById(R.id.capture_school_photo).performClick();
        Harness.takePhoto(school);
        // Without a location the screen shows only an alert pointing to the settings and keeps no
        // photo.
        assertTrue(dialogMessage().contains("settings"));

        fill(school, "Rao", "9123456780", "hm@school.in", "0863123456");
        // Save then asks for the photo again, and nothing is stored for S1.
        assertEquals("Capture School Photo", ShadowToast.getTextOfLatestToast());
        assertNull(SchoolDBHelper.CheckSchoolPhoto("S1"));
    }

    @Test
    public void fieldRulesRefuseEachBadValue() throws Exception {
        SchoolActivity school = open();
        Harness.location(school, 16.3, 80.4);
        school.findViewById(R.id.capture_school_photo).performClick();
        Harness.takePhoto(school);

        fill(school, "", "9123456780", "hm@school.in", "0863123456");
        assertEquals("Enter Name", error(school, R.id.principal_name_et));
        // Each refused mobile number fails in a different way: it starts with 6, it has nine
        // digits, or it repeats one digit; each must give the same field error.
        for (String mobile : new String[]{"6123456780", "912345678", "9999999999"}) {
            fill(school, "Rao", mobile, "hm@school.in", "0863123456");
            assertEquals(mobile, "Invalid Mobile Number", error(school, R.id.principal_no_et));
        }
        fill(school, "Rao", "9123456780", "hm@school", "0863123456");
        assertEquals("Invalid Email address", error(school, R.id.email_data_et));
        // A nine-digit school phone is refused, while the ten-digit value used elsewhere passes.
        fill(school, "Rao", "9123456780", "hm@school.in", "086312345");
        assertEquals("Invalid Phone Number", error(school, R.id.school_no_data_et));
        // None of the refused saves above may store a photo row.
        assertNull(SchoolDBHelper.CheckSchoolPhoto("S1"));
    }

    @Test
    public void skipStoresSkipAndOpensTheDashboard() {
        SchoolActivity school = open();
        // Skipping stores "1" as the skip flag in the session before moving to the dashboard.
        school.findViewById(R.id.skip_btn).performClick();
        assertEquals("1", new com.dalrono.swachata.utils.SessionManager(school).getSkipFromSession());
        assertEquals(DashboardActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }
}
