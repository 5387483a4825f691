/*
 * Binds a list of facility records into rows that show each facility's name, with an arrow image
 * that opens the photo screen for that record. The constructor keeps the list it is given, not a
 * copy, so the list's size and contents at bind time decide what appears. The stored context
 * starts the next activity.
 */
package com.dalrono.swachata.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrono.swachata.R;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facility.model.FacilityPhotoActivity;

import java.util.List;

public class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapter.MyViewHolder> {
    private Context context;
    /**
     * Read on every bind and count, so later changes to the caller's list show up only after the
     * adapter is told of them.
     */
    private List<FacilityPhoto> facilityList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView facility_tv;
        ImageView next;

        public MyViewHolder(View view) {
            super(view);
            facility_tv = (TextView) view.findViewById(R.id.facility_tv);
            next = (ImageView) view.findViewById(R.id.next);
        }
    }


    public FacilityAdapter(Context context, List<FacilityPhoto> facilityList) {
        this.context = context;
        this.facilityList = facilityList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.facilitylistitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's record; each bind sets a new
        // listener, so a recycled row never opens its previous record.
        final FacilityPhoto facilityListData = facilityList.get(position);

        holder.facility_tv.setText(facilityListData.getFacility_name());
        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FacilityPhotoActivity.class);
                // The whole record goes under the key details, so FacilityPhoto must be a type
                // that Intent extras accept.
                intent.putExtra("details", facilityListData);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return facilityList.size();
    }
}
