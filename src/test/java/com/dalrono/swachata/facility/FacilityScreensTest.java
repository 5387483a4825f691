/*
 * Exercises the facility screens: the selection screen, the facility list, the add-facility form,
 * the photo screen with its camera, crop, condition choice and upload, and the grade screen.
 * Before each test, setUp writes a Verified session for user hm1 of school S1 through Harness. The
 * public static helpers addFacility, photograph and choose drive a screen the way a user would,
 * and StubServerTest reuses them. photograph passes through CameraActivity and CropImage and feeds
 * each result back to the photo screen. Uploads are answered by the replies a test registers, and
 * scripts without one get a 404.
 */
package com.dalrono.swachata.facility;

import static com.dalrono.swachata.Harness.nextStarted;
import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitFor;
import static com.dalrono.swachata.Harness.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrono.swachata.FacilitySelectionActivity;
import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.addfacility.model.AddFacilityActivity;
import com.dalrono.swachata.camera.crop.CropImage;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.facility.model.FacilityListActivity;
import com.dalrono.swachata.facility.model.FacilityPhotoActivity;
import com.dalrono.swachata.facility.model.FacilityStatusActivity;
import com.dalrono.swachata.facility.model.FacilitySuccessActivity;
import com.dalrono.swachata.masters.School;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacilityScreensTest {
    @Rule
    public final Harness harness = new Harness();

    @Before
    public void setUp() {
        harness.loggedIn("Verified");
    }

    /**
     * Stores facility rows for school S1, built from JSON with Gson. The i-th name gets id F plus
     * i, so ("Boys Toilet", "Girls Toilet") become F0 and F1.
     */
    static void facilities(String... names) {
        School[] rows = new School[names.length];
        for (int i = 0; i < names.length; i++) {
            rows[i] = new Gson().fromJson("{\"facility_id\":\"F" + i + "\",\"facility_name\":\"" + names[i] + "\",\"school_id\":\"S1\"}", School.class);
        }
        SchoolFacilityDBHelper.insertSchoolData(Arrays.asList(rows));
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void registeredFacilitiesOpensAddWhenThereAreNoneElseTheList() {
        // The same selection screen is clicked twice. With no rows stored it opens
        // AddFacilityActivity; once a row is stored it opens FacilityListActivity, so the stored
        // rows are checked again on each click.
        FacilitySelectionActivity selection = start(FacilitySelectionActivity.class);
        selection.findViewById(R.id.facility_list).performClick();
        assertEquals(AddFacilityActivity.class.getName(), screenOf(nextStarted()));

        facilities("Boys Toilet");
        selection.findViewById(R.id.facility_list).performClick();
        assertEquals(FacilityListActivity.class.getName(), screenOf(nextStarted()));
    }

    @Test
    public void facilityListShowsTheTableAndTheArrowOpensThatFacilitysPhotoScreen() {
        facilities("Boys Toilet", "Girls Toilet");
        FacilityListActivity list = start(FacilityListActivity.class);
        RecyclerView rows = list.findViewById(R.id.facility_rv);
        // Measuring and laying out the RecyclerView creates the row views that getChildAt reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());
        View second = rows.getChildAt(1);
        assertEquals("Girls Toilet", ((TextView) second.findViewById(R.id.facility_tv)).getText().toString());
        // The second row's arrow passes that row's FacilityPhoto as the serializable details
        // extra.
        second.findViewById(R.id.next).performClick();
        Intent photo = nextStarted();
        assertEquals(FacilityPhotoActivity.class.getName(), screenOf(photo));
        assertEquals("Girls Toilet", ((FacilityPhoto) photo.getSerializableExtra("details")).getFacility_name());
    }

    /**
     * Starts a new form, fills it and saves. The spinners take positions: 0 means nothing chosen,
     * and category 2 is posted as Girls Toilet. The screen is returned so a test can wait on its
     * toast or read the form.
     */
    public static AddFacilityActivity addFacility(String name, int category, int status) {
        AddFacilityActivity add = start(AddFacilityActivity.class);
        // The GPS fix has to be in place before saving, since the posted LATITUDE is 16.3.
        Harness.location(add, 16.3, 80.4);
        ((EditText) add.findViewById(R.id.facility_name_et)).setText(name);
        ((Spinner) add.findViewById(R.id.facility_category_spin)).setSelection(category);
        ((Spinner) add.findViewById(R.id.facility_status_spin)).setSelection(status);
        add.findViewById(R.id.save_btn).performClick();
        return add;
    }

    /**
     * Waits until the latest toast shows the text of this string resource.
     */
    static void waitForToast(Activity screen, int message) {
        String text = screen.getString(message);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addFacilityRefusesAMissingNameCategoryOrStatus() {
        // Each case starts a fresh form. An empty name, category 0 and status 0 are refused in
        // turn, each with its own toast.
        waitForToast(addFacility("", 1, 1), R.string.enter_facility_name);
        waitForToast(addFacility("Block B", 0, 1), R.string.enter_facility_category);
        waitForToast(addFacility("Block B", 1, 0), R.string.enter_facility_status);
        // None of the three refused forms reached the server.
        assertEquals(null, harness.last("Store_Facility_details.php"));
    }

    @Test
    public void addFacilityPostsTheFormThenRefreshesTheListAndClears() {
        // Saving posts the form and then refreshes the list from getDetails.php, whose reply holds
        // the one new row.
        harness.reply("Store_Facility_details.php", "{\"returnObj\":[{\"id\":\"1\",\"status\":\"yes\"}]}");
        harness.reply("getDetails.php", "{\"success\":\"1\",\"facilities_list\":[{\"facility_id\":\"F7\",\"facility_name\":\"Block B\",\"school_id\":\"S1\"}]}");
        AddFacilityActivity add = addFacility("Block B", 2, 1);
        // A stored row for S1 means both the post and the refresh have finished.
        waitFor(() -> SchoolFacilityDBHelper.getAllSchoolData("S1").size() == 1);
        String posted = harness.last("Store_Facility_details.php").get("facility_detailsJson");
        assertTrue(posted, posted.contains("\"FACILITY_NAME\":\"Block B\"") && posted.contains("\"FACILITY_CATEGORY\":\"Girls Toilet\"")
                && posted.contains("\"LATITUDE\":\"16.3\""));
        // After a confirmed post the form is reset: the name is empty and the category is back at
        // position 0.
        assertEquals("", ((EditText) add.findViewById(R.id.facility_name_et)).getText().toString());
        assertEquals(0, ((Spinner) add.findViewById(R.id.facility_category_spin)).getSelectedItemPosition());
    }

    @Test
    public void addFacilityErrorReplyToastsAndKeepsTheForm() {
        // Store_Facility_details.php has no reply, so the 404 brings the error toast and the typed
        // name stays in the form.
        AddFacilityActivity add = addFacility("Block B", 2, 1);
        waitForToast(add, R.string.some_thing_went_wrong);
        assertEquals("Block B", ((EditText) add.findViewById(R.id.facility_name_et)).getText().toString());
    }

    /**
     * Opens the photo screen for Boys Toilet, F1 of school S1, with a GPS fix set on its
     * LocationManager.
     */
    static FacilityPhotoActivity photoScreen() {
        FacilityPhoto details = new FacilityPhoto();
        details.setFacility_id("F1");
        details.setFacility_name("Boys Toilet");
        details.setSchool_id("S1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilityPhotoActivity.class).putExtra("details", details);
        FacilityPhotoActivity screen = start(FacilityPhotoActivity.class, intent);
        Harness.location(screen, 16.3, 80.4);
        return screen;
    }

    /** Camera, then crop, as the user goes through them. */
    public static void photograph(FacilityPhotoActivity screen) throws Exception {
        // Tapping takephoto asks for CameraActivity, which Harness.takePhoto plays through and
        // answers.
        screen.findViewById(R.id.takephoto).performClick();
        Harness.takePhoto(screen);
        // Once the photo is back, the screen asks for CropImage, which is read from the screen's
        // own queue of result requests.
        ShadowActivity.IntentForResult cropRequest = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), screenOf(cropRequest.intent));
        // Clears the application's started-activity queue so that later nextStarted and
        // waitForStart calls do not return the camera or crop intents.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest.intent).setup().get();
        // Set up with this intent, CropImage has already finished with RESULT_OK and a data extra,
        // and that result is passed to the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent().getParcelableExtra("data"));
        shadowOf(screen).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * Checks the radio button at this position. Positions 0, 1 and 2 are stored as Poor, Average
     * and Good, as the offline test shows.
     */
    public static void choose(FacilityPhotoActivity screen, int condition) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.radio_facility_status)).getChildAt(condition)).setChecked(true);
    }

    @Test
    public void onlinePhotoIsPostedAndItsGradeShown() throws Exception {
        // The online upload goes to its own script. Status yes with grade Good is the reply that
        // leads to the grade screen.
        harness.reply("Store_Facility_Images_Online_Test.php", "{\"returnObj\":[{\"FACILITY_NAME\":\"Boys Toilet\","
                + "\"TOILET_CONDITION\":\"Good\",\"status\":\"yes\",\"facility_grade\":\"Good\"}]}");
        FacilityPhotoActivity screen = photoScreen();
        photograph(screen);
        // The cropped photo is shown in facilityimage before saving.
        assertNotNull(((ImageView) screen.findViewById(R.id.facilityimage)).getDrawable());
        choose(screen, 2);
        screen.findViewById(R.id.save_btn).performClick();

        // The grade screen starts only after the upload reply arrives on another thread.
        Intent status = waitForStart();
        assertEquals(FacilityStatusActivity.class.getName(), screenOf(status));
        Map<String, String> posted = harness.last("Store_Facility_Images_Online_Test.php");
        assertTrue(posted.get("facility_imagesJson").contains("\"TOILET_CONDITION\":\"Good\""));
        assertTrue(posted.get("facility_imagesJson").contains("\"PHOTO_DATA\""));
        FacilityStatusActivity grade = start(FacilityStatusActivity.class, status);
        assertEquals(View.VISIBLE, grade.findViewById(R.id.star_img).getVisibility());
        assertEquals(grade.getString(R.string.good), ((TextView) grade.findViewById(R.id.afgsresult_tv)).getText().toString());
    }

    @Test
    public void aRefusedOrErrorUploadEndsWithAMessageAndKeepsThePhoto() throws Exception {
        harness.reply("Store_Facility_Images_Online_Test.php", "{\"returnObj\":[{\"FACILITY_NAME\":\"Boys Toilet\","
                + "\"TOILET_CONDITION\":\"Good\",\"status\":\"no\",\"facility_grade\":\"\"}]}");
        FacilityPhotoActivity screen = photoScreen();
        photograph(screen);
        choose(screen, 2);
        // The same photo is saved twice. The first save is refused with status no, and the second
        // gets a reply that is not JSON; both end with the error message.
        for (int attempt = 0; attempt < 2; attempt++) {
            screen.findViewById(R.id.save_btn).performClick();
            // The wait resets toasts, so the second pass has to produce the error message again
            // instead of the capture prompt.
            Harness.waitForEndMessage(screen.getString(R.string.some_thing_went_wrong));
            harness.reply("Store_Facility_Images_Online_Test.php", "not json");
        }
        // Neither attempt started the grade screen.
        assertNull(nextStarted());
    }

    @Test
    public void withoutPhonePermissionThePhotoScreenStillOpens() {
        // Both the app permission and the TelephonyManager's own check are denied, so phone-state
        // reads see no permission either way.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The screen still opens and shows the facility name from the details extra.
        assertEquals("Boys Toilet", ((TextView) photoScreen().findViewById(R.id.secondary_title)).getText().toString());
    }

    @Test
    public void noCommodeDetectedShowsTheFailureView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilityStatusActivity.class)
                .putExtra("f_name", "Boys Toilet").putExtra("f_condition", "Good").putExtra("f_grade", "No Commode Detected");
        FacilityStatusActivity grade = start(FacilityStatusActivity.class, intent);
        // For the No Commode Detected grade, the condition row is set INVISIBLE and the
        // commodenotdetected text is shown.
        assertEquals(View.INVISIBLE, grade.findViewById(R.id.toilet_condition_ll).getVisibility());
        assertEquals(grade.getString(R.string.commodenotdetected), ((TextView) grade.findViewById(R.id.upload_status)).getText().toString());
    }

    @Test
    public void saveAsksForThePhotoThenForTheCondition() throws Exception {
        FacilityPhotoActivity screen = photoScreen();
        screen.findViewById(R.id.save_btn).performClick();
        // This check runs without waiting: the toast is there as soon as performClick returns.
        assertEquals("Capture Facility Photo", ShadowToast.getTextOfLatestToast());
        photograph(screen);
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("Select Toilet Condition", ShadowToast.getTextOfLatestToast());
        // Neither refused save sent a request.
        assertTrue(harness.requests.isEmpty());
    }

    @Test
    public void offlinePhotosInTeluguAreStoredPendingWithTheirConditionCode() throws Exception {
        // loggedIn runs again after setUp, this time to get the session so the language can be set
        // to te.
        harness.loggedIn("Verified").createLanguage("te");
        // Offline, saves are stored in the database as pending instead of posted.
        Harness.online(false);
        FacilityPhotoActivity screen = photoScreen();
        List<String> codes = Arrays.asList("Poor", "Average", "Good");
        // Each pass takes a new photo and condition. Each save opens FacilitySuccessActivity and
        // adds one stored row, so pass n leaves n rows.
        for (int condition = 0; condition < 3; condition++) {
            photograph(screen);
            choose(screen, condition);
            screen.findViewById(R.id.save_btn).performClick();
            assertEquals(FacilitySuccessActivity.class.getName(), screenOf(waitForStart()));
            List<FacilityPhoto> pending = FacilityDBHelper.getAllFacilitiesData("S1");
            assertEquals(condition + 1, pending.size());
            // The stored condition is the English code for the chosen position, though the display
            // language is te.
            assertEquals(codes.get(condition), pending.get(condition).getToilet_condtion());
        }
        // The label at position 2 is Telugu text while the stored code is Good, so the stored
        // value is not the label.
        assertEquals("వెరి గుడ్", ((RadioButton) ((RadioGroup) screen.findViewById(R.id.radio_facility_status)).getChildAt(2)).getText());
    }
}
