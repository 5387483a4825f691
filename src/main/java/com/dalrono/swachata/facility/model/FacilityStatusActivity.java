/*
 * Shows the result of a facility upload by reading the name, condition and grade extras from the
 * launching Intent and then filling the views in initViews. A grade of "No Commode Detected" leads
 * to the failure display. Any other grade leads to the success display, with a rating label and
 * star image. The extras must be read before initViews runs, because initViews branches on
 * f_grade. Both the done image and the back key finish this screen and start the dashboard in a
 * cleared task.
 */
package com.dalrono.swachata.facility.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrono.swachata.R;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.utils.BaseActivity;

public class FacilityStatusActivity extends BaseActivity implements View.OnClickListener{
    private ImageView facility_img,done_img,star_img;
    private TextView userfeedback_tv,afgsresult_tv,upload_status;
    private LinearLayout toilet_condition_ll;
    /**
     * Set once from the Intent extras in onCreate and read by the display methods.
     */
    String f_name,f_condition,f_grade;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_status);

        try{
            Intent intent = getIntent();
            f_name =intent.getStringExtra("f_name");
            f_condition = intent.getStringExtra("f_condition");
            f_grade = intent.getStringExtra("f_grade");
        }catch (Exception e){
            e.toString();
        }

        initViews();

    }

    private void initViews() {
        initializeActionBar();
        enableBackNavigation(false);
        title.setText(getResources().getString(R.string.afgsresult));
        done_img = (ImageView)findViewById(R.id.done_img);
        userfeedback_tv = (TextView)findViewById(R.id.userfeedback_tv);
        afgsresult_tv = (TextView)findViewById(R.id.afgsresult_tv);
        upload_status = (TextView)findViewById(R.id.upload_status);
        star_img =  (ImageView)findViewById(R.id.star_img);
        facility_img=  (ImageView)findViewById(R.id.facilityimage);
        toilet_condition_ll = (LinearLayout)findViewById(R.id.toilet_condition_ll);
        // The grade test ignores case, so "no commode detected" also takes the failure path.
        if(!f_grade.equalsIgnoreCase("No Commode Detected")){
            showToiletCondition();
        }
        else if(f_grade.equalsIgnoreCase("No Commode Detected")){
            showToiletCondition_failed();
        }

        done_img.setOnClickListener(this);
    }

    /**
     * userfeedback_tv first gets the raw condition text, and a matching grade then overwrites it
     * with the localized label. For example, grade "Average" puts R.string.average in both text
     * views and the avg drawable in star_img. A grade other than Poor, Average or Good keeps the
     * condition text and leaves the star image as the layout set it.
     */
    public void showToiletCondition() {
        upload_status.setText(getResources().getString(R.string.uploadedsuccessfully));
        userfeedback_tv.setText(f_condition);
        if(f_grade.equalsIgnoreCase("Poor")){
            afgsresult_tv.setText(getResources().getString(R.string.poor));
            userfeedback_tv.setText(getResources().getString(R.string.poor));
            star_img.setImageResource(R.drawable.poor);
        }
        else if(f_grade.equalsIgnoreCase("Average")){
            afgsresult_tv.setText(getResources().getString(R.string.average));
            userfeedback_tv.setText(getResources().getString(R.string.average));
            star_img.setImageResource(R.drawable.avg);
        }
        else if(f_grade.equalsIgnoreCase("Good")){
            afgsresult_tv.setText(getResources().getString(R.string.good));
            userfeedback_tv.setText(getResources().getString(R.string.good));
            star_img.setImageResource(R.drawable.good);
        }
        toilet_condition_ll.setVisibility(View.VISIBLE);
        star_img.setVisibility(View.VISIBLE);
        facility_img.setImageResource(R.drawable.right);
    }
    /**
     * INVISIBLE rather than GONE, so the hidden condition row and stars still hold their space in
     * the layout.
     */
    public void showToiletCondition_failed() {
        upload_status.setText(getResources().getString(R.string.commodenotdetected));
        toilet_condition_ll.setVisibility(View.INVISIBLE);
        star_img.setVisibility(View.INVISIBLE);
        facility_img.setImageResource(R.drawable.wrong);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.done_img:
                // NEW_TASK together with CLEAR_TASK empties the current task before the dashboard
                // starts, so back from the dashboard cannot return here.
                Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                intent_d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_d);
            break;


        }
    }

    @Override
    public void onBackPressed() {
        Intent intent_d = new Intent(getApplicationContext(), DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        intent_d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent_d);
    }
}
