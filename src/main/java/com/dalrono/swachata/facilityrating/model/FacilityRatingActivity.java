/*
 * Lists the stored facility grades for the school held in the session, using getAllFacilitiesData
 * for the rows and FacilityGradeAdapter in a RecyclerView to show them. initViews sets up the
 * action bar with the school name as secondary title and then picks a loader by network state.
 * Both loaders run the same local query. The action-bar home button closes the screen.
 */
package com.dalrono.swachata.facilityrating.model;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrono.swachata.R;
import com.dalrono.swachata.adapter.FacilityGradeAdapter;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facilityrating.database.FacilityGradeDBHelper;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FacilityRatingActivity extends BaseActivity {
    private FacilityGradeAdapter facilityGradeAdapter;
    private List<FacilityPhoto> facilityGradeList;
    private RecyclerView facility_grade_rv;
    private LinearLayout nointernet_ll;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_rating);
        initViews();

    }

    private void initViews() {
        initializeActionBar();
        enableBackNavigation(true);
        title.setText(getResources().getString(R.string.previousdata));
        secondary_title.setVisibility(View.VISIBLE);
        secondary_title.setText(session.getSchoolNameFromSession());
        nointernet_ll = (LinearLayout)findViewById(R.id.nointernet_ll);

        facility_grade_rv = (RecyclerView)findViewById(R.id.facility_grade_rv);
        facility_grade_rv.setLayoutManager(new LinearLayoutManager(this));
        sessionManager = new SessionManager(this);
        facilityGradeList = new ArrayList<>();
        // Both branches read the same local table, so online and offline show the same rows.
        if (isNetworkStatusAvialable(FacilityRatingActivity.this))
        {
            LoadFromDB();
        }
        else
        {
            LoadFromLocalDB();
        }
    }

    public void LoadFromLocalDB() {

        // Called from onCreate on the UI thread, runOnUiThread runs this body at once, so the
        // query finishes before initViews returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Replaces the empty list made in initViews with the rows matching the session's
                // school code.
                facilityGradeList = FacilityGradeDBHelper.getAllFacilitiesData(session.getSchoolCodeFromSession());

                // With no rows no adapter is set, and the RecyclerView stays blank.
                if (facilityGradeList.size() > 0) {
                    facilityGradeAdapter = new FacilityGradeAdapter(FacilityRatingActivity.this, facilityGradeList);
                    facility_grade_rv.setAdapter(facilityGradeAdapter);
                }
            }
        });
    }
    public void LoadFromDB() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                facilityGradeList = FacilityGradeDBHelper.getAllFacilitiesData(session.getSchoolCodeFromSession());
                if (facilityGradeList.size() > 0) {
                    facilityGradeAdapter = new FacilityGradeAdapter(FacilityRatingActivity.this, facilityGradeList);
                    facility_grade_rv.setAdapter(facilityGradeAdapter);
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled by enableBackNavigation(true) closes this screen; other items
            // go to the base handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
