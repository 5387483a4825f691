package com.dalrono.swachata.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.school.SchoolPhoto;

import java.io.File;

public class AppConstants {

    public static int RECYCLER_DIVIDER_SPACE = 3;
    /**
     * The school server's base URL: set by each version reply, and at start from the one login
     * stored in the session. ApiServices reads it at each call, so a later reply reaches every
     * later request.
     */
    public static String URL = null;
    public static String DATABASE_NAME = "swachata.db";
    public static int DATABASE_VERSION = 1;
    public static final String KEY_CREATE_sample = "create_sample";
    public static final String KEY_CHAT_IMAGE_CAPTION = "imageCaption";
    public static final String KEY_CHAT_IMAGE_PATH = "imagePath";

    public static String key = "1";

    //firebase notifications
    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";
    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String SHARED_PREF = "swachata_firebase";
    // Directory for storing sample images in the device
    public static final String IMAGE_SENT_FILE_DIRECTORY = "SwachataImages";

    /**
     * These mutable statics are shared across all screens and hold their values only as long as
     * the process lives.
     */
    public static Bitmap CAT_BITMAP = null;
    /**
     * Keep these request codes distinct so result handlers can tell a school photo from a facility
     * photo.
     */
    public static int SCHOOL_PHOTO_REQ = 2;
    public static int FACILITY_PHOTO_REQ = 3;

    //setting imageCaption
    public static final String SHOW_CAPTION = "showCaption";

    //SchoolPhoto and FacilityPhoto data objects
    public static SchoolPhoto schoolPhotoData = null;
    public static FacilityPhoto facilityPhotoData = null;

    /**
     * This and the next field resolve to the same external path when the class loads.
     */
    public static File sample_DIRCTORY = new File(
           Environment.getExternalStorageDirectory(), IMAGE_SENT_FILE_DIRECTORY);

    public static File sample_IMAGE_SENT_DIRECTORY = new File(
            Environment.getExternalStorageDirectory(), IMAGE_SENT_FILE_DIRECTORY);

}
