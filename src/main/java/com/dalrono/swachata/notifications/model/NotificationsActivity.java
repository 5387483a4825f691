/*
 * Shows the stored notifications in a vertical list, with a clear button in the action bar. Setup
 * binds the adapter to an empty list first, then an AsyncTask shows a wait dialog, hands the
 * database read and the adapter refresh to the UI thread, and dismisses the dialog. The clear
 * button deletes every stored notification and reloads the adapter from a fresh query, and the
 * home arrow returns to the dashboard.
 */
package com.dalrono.swachata.notifications.model;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.dalrono.swachata.R;
import com.dalrono.swachata.adapter.NotificationsAdapter;
import com.dalrono.swachata.dashboard.DashboardActivity;
import com.dalrono.swachata.notifications.Notifications;
import com.dalrono.swachata.notifications.database.NotificationsDBHelper;
import com.dalrono.swachata.utils.BaseActivity;
import com.dalrono.swachata.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the empty list given to the adapter, and is replaced by the list read from the
     * database in LoadFromDB.
     */
    private List<Notifications> notifications;
    SessionManager session;
    NotificationsAdapter notifyAdapter;
    private RecyclerView notify_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initViews();
    }

    private void initViews() {
        notify_rv = (RecyclerView) findViewById(R.id.notify_rv);
        initializeActionBar();
        enableBackNavigation(true);
        title.setText(getResources().getString(R.string.notifications));
        // The clear button and the title are not declared here, so they come from BaseActivity;
        // the filter tints the clear icon white.
        notifications_clear.setVisibility(View.VISIBLE);
        notifications_clear.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        notify_rv.setLayoutManager(new LinearLayoutManager(this));
        notifications_clear.setOnClickListener(this);
        session = new SessionManager(NotificationsActivity.this);
        notifications = new ArrayList<Notifications>();
        // The adapter is set before any data is loaded so the list shows at once; rows appear when
        // updateNotificationsData is called later.
        notifyAdapter = new NotificationsAdapter(this, notifications);
        notify_rv.setAdapter(notifyAdapter);
        // The string argument is never read by the task.
        new NotificationsAsyncTaskRunner().execute("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, DashboardActivity.class);
                // With CLEAR_TOP an existing dashboard instance is brought forward and the
                // activities above it are removed, and finish() closes this one as well.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifications_clear:
                NotificationsDBHelper.deleteNotifications();
                // After the delete, the query normally returns an empty list, so the adapter is
                // emptied rather than left showing the removed rows.
                notifyAdapter.updateNotificationsData(NotificationsDBHelper.getAllNotificationsData());
                break;

            default:
                break;
        }
    }

    /**
     * Only the wait dialog and the loading call use this task; its string result is always null.
     */
    private class NotificationsAsyncTaskRunner extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            displayProgressDialog(getResources().getString(R.string.wait));
        }

        @Override
        protected String doInBackground(String... params) {
            LoadFromDB();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
        }
    }


    /**
     * The query and the adapter update both run inside the posted Runnable, so the view is only
     * touched from the UI thread.
     */
    public void LoadFromDB() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    notifications = NotificationsDBHelper.getAllNotificationsData();
                    // An empty result skips the update, and the adapter keeps the empty list it
                    // was built with.
                    if (notifications
                            .size() > 0) {
                        notifyAdapter.updateNotificationsData(notifications);
                    }
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }
}
