/*
 * Feeds push messages into the messaging service and checks how the notifications screen lists and
 * deletes them. Each test starts from a logged-in session set up before it runs. Messages are
 * stored by the service and read back when the screen opens, with the newest message shown first.
 */
package com.dalrono.swachata.notifications;

import static com.dalrono.swachata.Harness.start;
import static com.dalrono.swachata.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrono.swachata.Harness;
import com.dalrono.swachata.R;
import com.dalrono.swachata.notifications.model.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public final Harness harness = new Harness();

    @Before
    public void setUp() {
        harness.loggedIn("Verified");
    }

    static String firstText(RecyclerView list) {
        // The RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.notification_data_tv)).getText().toString();
    }

    @Test
    public void pushedMessagesAreListedNewestFirstAndCanBeDeletedOneOrAll() {
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to@x").setMessageId("m1").addData("message", "Inspection on Monday").build());
        // Two messages arrive in order; "m2" is newer, so its text is expected in the top row.
        service.onMessageReceived(new RemoteMessage.Builder("to@x").setMessageId("m2").addData("message", "Upload photos today").build());

        NotificationsActivity screen = start(NotificationsActivity.class);
        RecyclerView list = screen.findViewById(R.id.notify_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Upload photos today", firstText(list));

        // Deleting the top row removes the newer message and leaves the older one at the top, with
        // 1 item left.
        list.getChildAt(0).findViewById(R.id.notification_delete_img).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Inspection on Monday", firstText(list));

        // The clear control empties the whole list at once, leaving 0 items.
        screen.findViewById(R.id.notifications_clear).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
