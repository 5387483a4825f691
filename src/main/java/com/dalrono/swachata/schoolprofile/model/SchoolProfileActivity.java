/*
 * Shows the logged-in school's profile by combining a database record with values saved in the
 * session. The school code from SessionManager selects the record that supplies the photo, email
 * and phone number. The school, mandal and district names come straight from the session. Tapping
 * the change-image view opens SchoolActivity, and the action-bar home button closes this screen.
 */
package com.dalrono.swachata.schoolprofile.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrono.swachata.R;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.school.database.SchoolDBHelper;
import com.dalrono.swachata.school.model.SchoolActivity;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;

public class SchoolProfileActivity extends BaseActivity implements View.OnClickListener {

    TextView schoolNameTV, emailIdTV, mobileTV, mandalTV, districtTV;
    ImageView school_img_preview, school_image;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_profile);
        // Runs after setContentView so that every findViewById call in initViews finds its view in
        // the inflated layout.
        initViews();
    }

    private void initViews() {
        // The session must exist before showData, which reads both the school code and the
        // displayed names from it.
        session = new SessionManager(this);

        // initializeActionBar runs before title is set and before back navigation is enabled.
        initializeActionBar();
        title.setText(getResources().getString(R.string.school_profile));
        enableBackNavigation(true);

        school_image = findViewById(R.id.change_image);
        school_img_preview = findViewById(R.id.school_img_preview);
        schoolNameTV = findViewById(R.id.school_name);
        emailIdTV = findViewById(R.id.email);
        mobileTV = findViewById(R.id.mobile);
        mandalTV = findViewById(R.id.mandal);
        districtTV = findViewById(R.id.district);

        // Clicks on the change-image view are routed to onClick below.
        school_image.setOnClickListener(this);

        // showData is called only here, from onCreate, so returning from SchoolActivity does not
        // reload the data unless the activity is recreated.
        showData();
    }

    private void showData() {
        SchoolPhoto schooldata = SchoolDBHelper.getSchoolData(session.getSchoolCodeFromSession());
        // The photo is optional; when it is null the preview keeps whatever image the layout gives
        // it.
        if (schooldata.getPhotoData() != null) {
            byte[] byteArray = schooldata.getPhotoData();
            // BitmapFactory returns null for bytes it cannot decode, and setImageBitmap(null) then
            // clears the preview.
            Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            school_img_preview.setImageBitmap(bm);
        }
        schoolNameTV.setText(session.getSchoolNameFromSession());
        emailIdTV.setText(schooldata.getEmail());
        mobileTV.setText(schooldata.getSchool_number());
        mandalTV.setText(session.getMandalNameFromSession());
        districtTV.setText(session.getDistrictNameFromSession());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_image:
                Intent i = new Intent(this, SchoolActivity.class);
                i.putExtra("from_activity","SPA");
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow finishes this activity and returns to whatever lies beneath it on the
            // back stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
