/*
 * Runs the app's login, dashboard, add-facility and photo screens against a Python process that
 * serves the school scripts, instead of the Harness MockWebServer. Before each test the process is
 * started on port 0, the URL it prints is read, and ApiServicesURL is pointed at it; after the
 * test the process is destroyed. The one test chains its steps, so later steps read the rows that
 * earlier ones stored.
 */
package com.dalrono.swachata;

import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitFor;
import static com.dalrono.swachata.Harness.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.FacilityScreensTest;
import com.dalrono.swachata.facility.model.FacilityPhotoActivity;
import com.dalrono.swachata.facility.model.FacilityStatusActivity;
import com.dalrono.swachata.login.LoginActivityTest;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.server.ApiServicesURL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app against the stand-in school server of stubs/, started with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    Process stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 is passed to the script, so the URL is known only from its output. Merging stderr
        // into stdout means the first line read can come from either stream.
        stub = new ProcessBuilder("python3", "stubs/school_server.py", "--port", "0").redirectErrorStream(true).start();
        // readLine blocks until the process prints a line, and gives null if it exits first.
        String banner = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        // Everything from the first "http" on is taken as the base URL. A banner without "http"
        // makes indexOf return -1, and substring then throws.
        ApiServicesURL.baseUrl = banner.substring(banner.indexOf("http"));
        // No Harness rule runs in this class, so the permissions Harness.before would grant are
        // granted here.
        Harness.grantPermissions();
    }

    @After
    public void stopStub() {
        // Ends the server process so it does not outlive the test or keep its port.
        stub.destroy();
    }

    @Test
    public void logsInListsTheSchoolsFacilitiesAddsOneAndGetsAGradeForAPhoto() throws Exception {
        LoginActivityTest.typeAndLogin("hm1001", "swachata@1");
        assertEquals(DashboardActivity.class.getName(), waitForStart().getComponent().getClassName());
        // The stored list for school S1001 already holds the server's first facility when the
        // dashboard starts.
        assertEquals("Boys Toilet", SchoolFacilityDBHelper.getAllSchoolData("S1001").get(0).getFacility_name());

        FacilityScreensTest.addFacility("Girls Block", 2, 1);
        // The add screen posts the form and refreshes the list off the main thread, so the test
        // waits until a second row appears.
        waitFor(() -> SchoolFacilityDBHelper.getAllSchoolData("S1001").size() == 2);
        List<FacilityPhoto> facilities = SchoolFacilityDBHelper.getAllSchoolData("S1001");
        FacilityPhoto added = facilities.get(1);
        assertEquals("Girls Block", added.getFacility_name());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilityPhotoActivity.class).putExtra("details", added);
        FacilityPhotoActivity screen = start(FacilityPhotoActivity.class, intent);
        Harness.location(screen, 16.24, 80.64);
        FacilityScreensTest.photograph(screen);
        // Index 2 is the third condition button. The asserted grade Good is what the server sends
        // back for this upload.
        FacilityScreensTest.choose(screen, 2);
        screen.findViewById(R.id.save_btn).performClick();
        // Saving starts FacilityStatusActivity only after the upload reply arrives, hence the
        // wait.
        Intent grade = waitForStart();
        assertEquals(FacilityStatusActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("Girls Block", grade.getStringExtra("f_name"));
        assertEquals("Good", grade.getStringExtra("f_grade"));
    }
}
