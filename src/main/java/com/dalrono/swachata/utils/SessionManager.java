/*
 * Keeps login and profile state in the private SharedPreferences file "Peritus". The constructor
 * opens the file and one editor, which every setter reuses and commits at once. Getters return
 * null, or false for flags, when a key has never been written. The IS_LOGIN flag drives
 * checkLogin. logoutUser wipes the whole file and, like checkLogin, starts LoginActivity.
 */
package com.dalrono.swachata.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrono.swachata.login.model.LoginActivity;

import java.util.HashMap;

public class SessionManager {
    Context ctx;
    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and shared by all setters; each setter commits right after
     * its put, so values are on disk before it returns.
     */
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "Peritus";
    private static final String IS_LOGIN = "isloggedin";
    private static final String IS_LOGGED_IN_FIRST_TIME = "isLoggedinFirstTime";
    public static final String KEY_USERNAME = "name";
    public static final String KEY_SCHOOLNAME = "schoolname";
    public static final String KEY_IMEI = "imei";
    /**
     * Holds the same string as KEY_KEY, so setUserKey, getUserKey, getkeyFromSession and the
     * KEY_KEY entry of getUserDetails all use one preference entry.
     */
    private static final String KEY = "key";
    public static final String KEY_KEY = "key";
    public static final String KEY_SCHOOLCODE = "schoolcode";
    public static final String KEY_DESIGNATIONCODE = "designationcode";
    public static final String KEY_MOBILENO = "mobileno";
    public static final String KEY_MANDALNAME = "mandalname";
    public static final String KEY_MANDALCODE = "mandalcode";
    public static final String KEY_DISTRICTNAME = "districtname";
    public static final String KEY_DISTRICTCODE = "districtcode";
    public static final String KEY_DIVISIONNAME = "divisionname";
    public static final String KEY_DIVISIONCODE = "divisioncode";
    public static final String KEY_WS_MANDALCODE = "ws_mandalcode";
    public static final String KEY_WS_DISTRICTCODE = "ws_districtcode";
    public static final String KEY_NAME = "username";
    public static final String KEY_URL = "url";
    public static final String KEY_SKIP = "skip";
    private static final String SCHOOL_STATUS = "school_status";

    public static final String KEY_REPORTS_URL = "reports_url";

    // LANGUAGE
    public static final String KEY_LANGUAGE = "language";

    public SessionManager(Context context) {
        ctx = context;
        sharedPreferences = ctx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Sets only the login flag and leaves all profile fields as they are.
     */
    public void createLoginSession() {
        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    /**
     * Only ever sets this flag to true; the one way to clear it is logoutUser, which empties the
     * whole file.
     */
    public void createLoggedInFristTime() {
        editor.putBoolean(IS_LOGGED_IN_FIRST_TIME, true);
        editor.commit();
    }

    public void setUserKey(String key) {
        editor.putString(KEY, key);
        editor.commit();
    }

    public String getUserKey() {
        return sharedPreferences.getString(KEY, null);
    }

    public void setreports_url(String key) {
        editor.putString(KEY_REPORTS_URL, key);
        editor.commit();
    }

    public String getreports_url() {
        return sharedPreferences.getString(KEY_REPORTS_URL, null);
    }


    /**
     * Role : Save the user school Status in session
     */
    public void setSchoolStatus(String school_status) {
        editor.putString(SCHOOL_STATUS, school_status);
        editor.commit();
    }

    /**
     * Role : Get the school Status from session
     */
    public String getSchoolStatus() {
        return sharedPreferences.getString(SCHOOL_STATUS, null);
    }

    /**
     * Role : Creates a user login session
     */
    public void createLoginSession(String username, String schoolcode, String schoolname, String districtCode, String districtname, String mandalcode, String mandalname, String designation) {
        // The username is stored under KEY_NAME ("username"), not under KEY_USERNAME ("name").
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, username);
        editor.putString(KEY_SCHOOLCODE, schoolcode);
        editor.putString(KEY_SCHOOLNAME, schoolname);
        editor.putString(KEY_DISTRICTCODE, districtCode);
        editor.putString(KEY_DISTRICTNAME, districtname);
        editor.putString(KEY_MANDALCODE, mandalcode);
        editor.putString(KEY_MANDALNAME, mandalname);
        editor.putString(KEY_DESIGNATIONCODE, designation);
        editor.commit();
    }

    /**
     * Role : Checks if the user is login
     */
    public void checkLogin() {
        // Opens login only when the flag is false or missing; a logged-in user gets no action, and
        // the caller is not told which case happened.
        if (!this.isLoggedIn()) {
            Intent i = new Intent(ctx, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }
    }

    /**
     * Role : Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        // Values stored under mobile number, division, the ws_ codes and KEY_USERNAME are null in
        // this map unless other code writes them, since no method of this class does. The username
        // written at login appears under KEY_NAME.
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_NAME, sharedPreferences.getString(KEY_NAME, null));
        user.put(KEY_SCHOOLCODE, sharedPreferences.getString(KEY_SCHOOLCODE, null));
        user.put(KEY_SCHOOLNAME, sharedPreferences.getString(KEY_SCHOOLNAME, null));
        user.put(KEY_DESIGNATIONCODE, sharedPreferences.getString(KEY_DESIGNATIONCODE, null));
        user.put(KEY_MOBILENO, sharedPreferences.getString(KEY_MOBILENO, null));
        user.put(KEY_MANDALCODE, sharedPreferences.getString(KEY_MANDALCODE, null));
        user.put(KEY_DIVISIONCODE, sharedPreferences.getString(KEY_DIVISIONCODE, null));
        user.put(KEY_DISTRICTCODE, sharedPreferences.getString(KEY_DISTRICTCODE, null));
        user.put(KEY_DIVISIONNAME, sharedPreferences.getString(KEY_DIVISIONNAME, null));
        user.put(KEY_DISTRICTNAME, sharedPreferences.getString(KEY_DISTRICTNAME, null));
        user.put(KEY_WS_DISTRICTCODE, sharedPreferences.getString(KEY_WS_DISTRICTCODE, null));
        user.put(KEY_WS_MANDALCODE, sharedPreferences.getString(KEY_WS_MANDALCODE, null));
        user.put(KEY_KEY, sharedPreferences.getString(KEY_KEY, null));
        user.put(KEY_USERNAME, sharedPreferences.getString(KEY_USERNAME, null));

        return user;
    }

    /**
     * Role : Set the user login status
     */
    public void createloginstatus(boolean status) {
        // Passing false marks the user logged out but, unlike logoutUser, keeps every stored
        // profile value.
        editor.putBoolean(IS_LOGIN, status);
        editor.commit();
    }

    public String getkeyFromSession() {
        return sharedPreferences.getString(KEY_KEY, null);
    }

    public String getUsernameFromSession(){
        return sharedPreferences.getString(KEY_NAME, null);
    }

    public String getMandalNameFromSession(){
        return sharedPreferences.getString(KEY_MANDALNAME, null);
    }

    public String getDistrictNameFromSession(){
        return sharedPreferences.getString(KEY_DISTRICTNAME, null);
    }

    public String getSchoolNameFromSession(){
        return sharedPreferences.getString(KEY_SCHOOLNAME, null);
    }

    public String getSchoolCodeFromSession(){
        return sharedPreferences.getString(KEY_SCHOOLCODE, null);
    }

    public String getDesignationFromSession(){
        return sharedPreferences.getString(KEY_DESIGNATIONCODE, null);
    }

    /**
     * Role : Logout user
     */
    public void logoutUser() {
        // clear() removes every key in the file, including the URL, IMEI, language and skip
        // values, so after logout isLoggedIn returns false through its default.
        editor.clear();
        editor.commit();
        Intent i = new Intent(ctx, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed when ctx is not an Activity, and CLEAR_TOP drops any activities above
        // an existing LoginActivity in its task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Role : Quick check for login
     */
    public boolean isLoggedIn() {
        // A missing flag counts as logged out, so a fresh install or a just-cleared session
        // returns false.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public boolean isLoggedInFirstTime() {
        return sharedPreferences.getBoolean(IS_LOGGED_IN_FIRST_TIME, false);
    }

    public void createURLSession(String url) {
        editor.putString(KEY_URL, url);
        editor.commit();
    }

    public String getURLFromSession() {
        return sharedPreferences.getString(KEY_URL, null);
    }

    /**
     * The parameter is named url but holds the IMEI value stored under KEY_IMEI.
     */
    public void createIMEISession(String url) {
        editor.putString(KEY_IMEI, url);
        editor.commit();
    }

    public String getIMEIFromSession() {
        return sharedPreferences.getString(KEY_IMEI, null);
    }

    /**
     * Skip is stored as a string, not a boolean, so callers compare its text, and it is null until
     * first set.
     */
    public void createSkipSession(String skip) {
        editor.putString(KEY_SKIP, skip);
        editor.commit();
    }

    public String getSkipFromSession() {
        return sharedPreferences.getString(KEY_SKIP, null);
    }

    /**
     * Role : Create session for preferred language
     */
    public void createLanguage(String language) {
        editor.putString(KEY_LANGUAGE, language);
        editor.commit();
    }

    public String getLanguageFromSession() {
        return sharedPreferences.getString(KEY_LANGUAGE, null);
    }

}
