/*
 * Confirmation screen with a single done button, with action-bar back navigation turned off.
 * Tapping done finishes it and opens the dashboard in a cleared task, so the screens that led here
 * are no longer on the back stack.
 */
package com.dalrono.swachata.facility.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrono.swachata.R;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.utils.BaseActivity;

public class FacilitySuccessActivity extends BaseActivity implements View.OnClickListener{
    private Button done_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_success);
        initViews();

    }

    private void initViews() {
        initializeActionBar();
        enableBackNavigation(false);
        done_btn = (Button)findViewById(R.id.done_btn);
        done_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.done_btn:
                // Without CLEAR_TOP here, the NEW_TASK plus CLEAR_TASK flags alone remove every
                // activity in the task.
                Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class);
                finish();
                intent_d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_d);
            break;


        }
    }
}
