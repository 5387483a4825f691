/*
 * Binds facility records into rating rows showing the name, the creation date and time, a
 * condition text, a grade text and a star image. The grade string chooses the case. Good, Average
 * and Poor, matched ignoring case, each map to a localized word and their own drawable. Any other
 * value shows the record's stored condition and grade text as they are and hides the star.
 */
package com.dalrono.swachata.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrono.swachata.R;
import com.dalrono.swachata.facility.FacilityPhoto;

import java.util.List;

public class FacilityGradeAdapter extends RecyclerView.Adapter<FacilityGradeAdapter.MyViewHolder> {

    private Context context;
    /**
     * The list is kept as the caller gave it, so the row count and row contents follow it
     * directly.
     */
    private List<FacilityPhoto> facilityList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView facility_name_tv;
        TextView facility_date_tv, toilet_condition_tv;
        TextView facility_time_tv, facility_grade_tv;
        ImageView star_img_iv;


        public MyViewHolder(View view) {
            super(view);
            facility_name_tv = (TextView) view.findViewById(R.id.faciltiy_name_tv);
            facility_date_tv = (TextView) view.findViewById(R.id.faciltiy_date_tv);
            facility_time_tv = (TextView) view.findViewById(R.id.faciltiy_time_tv);
            toilet_condition_tv = (TextView) view.findViewById(R.id.toiletcondition_user_tv);
            facility_grade_tv = (TextView) view.findViewById(R.id.toliet_rating_server_tv);
            star_img_iv = (ImageView) view.findViewById(R.id.star_img);

        }
    }


    public FacilityGradeAdapter(Context context, List<FacilityPhoto> facilityList) {
        this.context = context;
        this.facilityList = facilityList;
    }

    @Override
    public FacilityGradeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.facilityrating_item, parent, false);

        return new FacilityGradeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FacilityGradeAdapter.MyViewHolder holder, int position) {
        final FacilityPhoto facilityListData = facilityList.get(position);

        holder.facility_name_tv.setText(facilityListData.getFacility_name());
        holder.facility_date_tv.setText(facilityListData.getCreatedOn());
        holder.facility_time_tv.setText(facilityListData.getCreatedTime());


        // getFacility_grade is called with no null check, so each record needs a non-null grade.
        // For example, a grade of "good" matches this branch and shows the localized good word in
        // both text fields.
        if (facilityListData.getFacility_grade().equalsIgnoreCase("Good")) {
            // For the three known grades, both text fields get the same localized word, and the
            // record's own condition text is not shown.
            holder.toilet_condition_tv.setText(context.getResources().getString(R.string.good));
            holder.facility_grade_tv.setText(context.getResources().getString(R.string.good));
            holder.star_img_iv.setVisibility(View.VISIBLE);
            holder.star_img_iv.setImageResource(R.drawable.good);
        } else if (facilityListData.getFacility_grade().equalsIgnoreCase("Average")) {
            holder.toilet_condition_tv.setText(context.getResources().getString(R.string.average));
            holder.facility_grade_tv.setText(context.getResources().getString(R.string.average));
            holder.star_img_iv.setVisibility(View.VISIBLE);
            holder.star_img_iv.setImageResource(R.drawable.avg);

        } else if (facilityListData.getFacility_grade().equalsIgnoreCase("Poor")) {
            holder.toilet_condition_tv.setText(context.getResources().getString(R.string.poor));
            holder.facility_grade_tv.setText(context.getResources().getString(R.string.poor));
            holder.star_img_iv.setVisibility(View.VISIBLE);
            holder.star_img_iv.setImageResource(R.drawable.poor);
        } else {
            // Every branch sets the star's visibility, so a recycled row that showed a star loses
            // it here. INVISIBLE rather than GONE keeps the star's space in the row.
            holder.star_img_iv.setVisibility(View.INVISIBLE);
            // An unmatched grade, an empty one for example, falls back to the stored condition
            // text.
            holder.toilet_condition_tv.setText(facilityListData.getToilet_condtion());
            holder.facility_grade_tv.setText(facilityListData.getFacility_grade());

        }


    }

    @Override
    public int getItemCount() {
        return facilityList.size();
    }
}
