/*
 * Lists the facility records stored locally for the school saved in the session, with that
 * school's name shown as a subtitle; the action bar's home button closes the screen.
 */
package com.dalrono.swachata.facility.model;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.dalrono.swachata.R;
import com.dalrono.swachata.adapter.FacilityAdapter;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FacilityListActivity extends BaseActivity {

    private RecyclerView facility_rv;
    private List<FacilityPhoto> facilityList,facilityList_server,facilityList_local;
    private FacilityAdapter facilityAdapter;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility);
        // This runs after setContentView, so the findViewById lookup inside initViews can find the
        // RecyclerView in the inflated layout.
        initViews();
    }

    private void initViews() {
        session = new SessionManager(this);
        initializeActionBar();
        enableBackNavigation(true);
        title.setText(getResources().getString(R.string.registered_facilities));
        secondary_title.setVisibility(View.VISIBLE);
        secondary_title.setText(session.getSchoolNameFromSession());

        facility_rv=(RecyclerView)findViewById(R.id.facility_rv);
        // With no orientation given, LinearLayoutManager stacks the facility rows vertically.
        facility_rv.setLayoutManager(new LinearLayoutManager(this));
        facilityList=new ArrayList<>();
        facilityList_server=new ArrayList<>();
        facilityList_local=new ArrayList<>();

        // Facilities stored for the school in the current session
        facilityList_server=SchoolFacilityDBHelper.getAllSchoolData(session.getSchoolCodeFromSession());

        // If the school has no stored facilities, no adapter is attached and the RecyclerView
        // shows nothing.
        if(facilityList_server.size()>0){
            facilityAdapter =new FacilityAdapter(this,facilityList_server);
            facility_rv.setAdapter(facilityAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // The home item is the action bar's up arrow; finishing returns to the previous
            // screen, and any other item goes to the superclass handler.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

}
