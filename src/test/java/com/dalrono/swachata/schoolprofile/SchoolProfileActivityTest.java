/*
 * Checks that the school profile screen shows the stored school photo and contacts together with
 * names taken from the session. It also checks that the change-image control opens the school
 * details screen. The photo row is inserted directly into the school table before the screen
 * starts, and the session comes from the harness login.
 */
package com.dalrono.swachata.schoolprofile;

import static com.dalrono.swachata.Harness.nextStarted;
import static com.dalrono.swachata.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;
import com.dalrono.swachata.schoolprofile.model.SchoolProfileActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolProfileActivityTest {
    @Rule
    public final Harness harness = new Harness();

    @Before
    public void setUp() {
        harness.loggedIn("Verified");
    }

    static String text(SchoolProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredPhotoAndContactsWithTheSessionsNamesAndChangeImageOpensSchoolDetails() throws Exception {
        SchoolPhoto photo = new SchoolPhoto();
        photo.setSchool_id("S1");
        // Real image bytes are read from the app's drawable resources, so the screen can decode
        // them into a drawable.
        photo.setPhotoData(Files.readAllBytes(Paths.get("src/main/res/drawable/toilet_sample.png")));
        photo.setEmail("hm@school.in");
        photo.setSchool_number("0863123456");
        SchoolDBHelper.insertPhotoDetails(photo);

        SchoolProfileActivity profile = start(SchoolProfileActivity.class);
        assertNotNull(((ImageView) profile.findViewById(R.id.school_img_preview)).getDrawable());
        assertEquals("hm@school.in", text(profile, R.id.email));
        assertEquals("0863123456", text(profile, R.id.mobile));
        // The school, mandal and district names are not in the photo row; they come from the
        // session that the harness login set up.
        assertEquals("Govt School", text(profile, R.id.school_name));
        assertEquals("Tenali", text(profile, R.id.mandal));
        assertEquals("Guntur", text(profile, R.id.district));

        profile.findViewById(R.id.change_image).performClick();
        Intent change = nextStarted();
        assertEquals(SchoolActivity.class.getName(), change.getComponent().getClassName());
        // The school screen is told it was opened from the profile through the "SPA" value of the
        // same extra the dashboard sets to "DA".
        assertEquals("SPA", change.getStringExtra("from_activity"));
    }
}
