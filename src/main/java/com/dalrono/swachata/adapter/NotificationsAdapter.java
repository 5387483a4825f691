/*
 * Binds stored notifications into rows of id, text and time, each with a delete image. Tapping
 * delete removes that notification from the database by its serial number. The adapter then
 * reloads every notification from the database and swaps the new list in, so after a deletion the
 * rows show what is in the store, not the list first passed in.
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
import com.dalrono.swachata.notifications.Notifications;
import com.dalrono.swachata.notifications.database.NotificationsDBHelper;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Replaced as a whole by updateNotificationsData, so after a deletion the adapter no longer
     * shares the caller's list.
     */
    private List<Notifications> notificationsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView notification_id, notification_data, notification_time;
        ImageView notification_delete_img;

        public MyViewHolder(View view) {
            super(view);
            notification_time = (TextView) view.findViewById(R.id.time_tv);
            notification_id = (TextView) view.findViewById(R.id.notification_id_tv);
            notification_data = (TextView) view.findViewById(R.id.notification_data_tv);
            notification_delete_img = (ImageView) view.findViewById(R.id.notification_delete_img);
        }
    }

    public NotificationsAdapter(Context context, List<Notifications> notificationsDataList) {
        this.context = context;
        this.notificationsList = notificationsDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notifications_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the delete listener can capture this row's record and its serial number.
        final Notifications notifications = notificationsList.get(position);

        holder.notification_id.setText(notifications.getNotificationId());
        holder.notification_data.setText(notifications.getNotificationData());
        // The time shows the date when one is present; a recycled row drops the last one's.
        if (notifications.getDate() != null) {
            holder.notification_time.setText(notifications.getDate());
        } else {
            holder.notification_time.setText("");
        }
        holder.notification_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete has to run before the reload so the new list already lacks the row:
                // with 4 stored, the reload returns 3.
                NotificationsDBHelper.deleteNotificationforId(notifications.getSno());
                // The reload returns every stored notification, not a filtered subset, so the full
                // stored set replaces whatever the adapter showed before.
                updateNotificationsData(NotificationsDBHelper.getAllNotificationsData());
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    public void updateNotificationsData(List<Notifications> notifications) {
        notificationsList = notifications;
        // A full refresh is needed because the list object itself was replaced, not single rows in
        // it.
        notifyDataSetChanged();
    }
}
