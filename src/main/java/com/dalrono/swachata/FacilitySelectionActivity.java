/*
 * Shows a school's welcome screen with two choices and sends the user on from there. initViews
 * sets up the action bar, reads the school name from the session and makes this activity the click
 * listener for both choices. onClick either opens the add screen directly, or first counts the
 * school's facilities in two stores, keyed by the session's school code, to choose between the
 * list screen and the add screen. The home item in the action bar closes the activity.
 */
package com.dalrono.swachata;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalrono.swachata.addfacility.database.AddFacilityDBHelper;
import com.dalrono.swachata.addfacility.model.AddFacilityActivity;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.model.FacilityListActivity;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FacilitySelectionActivity extends BaseActivity implements View.OnClickListener {

    private TextView facility_list_tv, add_facility_tv, school_name_tv;
    /**
     * The combined list is rebuilt on every tap on the list choice, and only its size is read
     * here.
     */
    private List<FacilityPhoto> facilityList;
    /**
     * The empty lists made in initViews are replaced by each query's results on tap, before they
     * are read.
     */
    private List<FacilityPhoto> facilityList_server, facilityList_local;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_selection);
        initViews();
    }

    private void initViews() {
        initializeActionBar();
        enableBackNavigation(true);
        title.setText("   "+getResources().getString(R.string.app_name));
        session = new SessionManager(this);
        facilityList = new ArrayList<>();
        facilityList_server = new ArrayList<>();
        facilityList_local = new ArrayList<>();
        facility_list_tv = (TextView) findViewById(R.id.facility_list);
        add_facility_tv = (TextView) findViewById(R.id.add_faclity);
        school_name_tv = (TextView) findViewById(R.id.school_name_tv);
        // The school name comes from the session, so the session must be created above before this
        // line runs.
        school_name_tv.setText(getResources().getString(R.string.welcome)+"  "+session.getSchoolNameFromSession());
        facility_list_tv.setOnClickListener(this);
        add_facility_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_faclity:
                /*Go to add facility screen */
                Intent i_add = new Intent(this, AddFacilityActivity.class);
                startActivity(i_add);
                break;
            case R.id.facility_list:
                /*Go to facility list if any facility (local or server) exists, otherwise to add facility screen*/
                facilityList_server = SchoolFacilityDBHelper.getAllSchoolData(session.getSchoolCodeFromSession());
                facilityList_local = AddFacilityDBHelper.getAllFacilitiesData(session.getSchoolCodeFromSession());
                // Clearing first stops a second tap from counting earlier results again: 2 local
                // plus 3 server rows give a size of 5 on every tap, not 10 on the second.
                facilityList.clear();
                facilityList.addAll(facilityList_local);
                facilityList.addAll(facilityList_server);
                // One row in either store is enough to open the list; with zero in both, the user
                // goes straight to adding one.
                if (facilityList.size() > 0) {
                    Intent i = new Intent(this, FacilityListActivity.class);
                    startActivity(i);
                } else {
                    Intent i_add_new = new Intent(this, AddFacilityActivity.class);
                    startActivity(i_add_new);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the home case reports the item as handled.
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                /* Go back */
                finish();
                break;
            default:
                /* Pass/call the onOptionsItemSelected() method on super class */
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
