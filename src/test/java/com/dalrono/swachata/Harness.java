package com.dalrono.swachata;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dalrono.swachata.camera.CameraActivity;
import com.dalrono.swachata.server.ApiServicesURL;
import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.SessionManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test rule: a MockWebServer answering the app's scripts with the replies a test gives, the
 * form fields of each request it got, and the device state the screens read.
 */
public final class Harness extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Each request: its script name (last path segment) and its decoded form fields. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> fields = new HashMap<>();
                String script = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                fields.put("script", script);
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                requests.add(fields);
                String body = null;
                for (String field : fields.keySet()) if (body == null) body = replies.get(script + "?" + field);
                if (body == null) body = replies.get(script);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        AppConstants.URL = null;
        ApiServicesURL.baseUrl = server.url("/").toString();
        reply("Swachata.aspx", "{\"version\":\"1.0\",\"url\":\"" + server.url("/") + "\"}");
        grantPermissions();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The permissions a user grants the app on its first screens. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The reply to a script, or with "script?field" only to the requests that send that field. */
    public void reply(String script, String body) {
        replies.put(script, body);
    }

    /** The fields of the last request to this script, or null. */
    public Map<String, String> last(String script) {
        Map<String, String> found = null;
        for (Map<String, String> r : requests) if (script.equals(r.get("script"))) found = r;
        return found;
    }

    /** Runs the main looper until the condition holds, as replies arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** What a login of user "hm1" of school "S1" leaves behind in this process. */
    public SessionManager loggedIn(String schoolStatus) {
        AppConstants.URL = server.url("/").toString();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("hm1", "S1", "Govt School", "D1", "Guntur", "M1", "Tenali", "HM");
        session.setUserKey("42");
        session.setSchoolStatus(schoolStatus);
        session.setreports_url("http://127.0.0.1/reports");
        session.createLanguage("en");
        session.createSkipSession("0");
        return session;
    }

    public static void online(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(cm.getAllNetworkInfo()[0]);
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** A GPS fix, as the screen's own LocationManager reports it. */
    public static void location(Activity screen, double lat, double lng) {
        LocationManager lm = screen.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The message of the dialog shown last, whichever AlertDialog class it is. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Waits until the screen has closed its progress dialog and toasted this text, then forgets the toast. */
    public static void waitForEndMessage(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen started, and gives its intent. */
    public static Intent waitForStart() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * Plays the camera app for the screen that opened CameraActivity: a real PNG lands where the
     * capture asked, and CameraActivity's result goes back to the screen.
     */
    public static void takePhoto(Activity screen) throws Exception {
        ShadowActivity.IntentForResult cameraRequest = shadowOf(screen).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraRequest.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("src/main/res/drawable/toilet_sample.png"), Paths.get(output.getPath()));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(screen).receiveResult(cameraRequest.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
