/*
 * Stores the app's session and profile values as strings in one private SharedPreferences file and
 * reads them back by key. Each save method writes one fixed key, and getValue reads any of them,
 * returning null for a key never saved. Helper relies on that null to leave out the token segment.
 * removePreferences wipes the whole file but keeps the user name.
 */
package app.ixnevel.com.glo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.ixnevel.com.glo.common.app.GloApp;

public class PrefHelper {

    private final Context mAppContext;
    private static PrefHelper pref = null;
    private static PrefHelper mPreferences = null;

    /**
     * Lazily creates the shared instance on first use; GloApp's context must be available by then,
     * because the constructor reads it.
     */
    public static PrefHelper getInstance() {
        if (mPreferences == null) {
            mPreferences = new PrefHelper();
        }
        return mPreferences;
    }

    public PrefHelper() {
        mAppContext = GloApp.getContext();
    }

    /**
     * Looked up by name on every call; Android returns the same cached instance for the same name
     * within the process.
     */
    private SharedPreferences getDefaultSharePreference() {
        return mAppContext.getSharedPreferences("GloPreference", Context.MODE_PRIVATE);
    }

    public void saveAppToken(String appToken) {

        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appToken", appToken);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getValue right after this sees the new token.
        editor.apply();
    }

    public void saveUserInfo(String infoVO) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userInfo", infoVO);
        editor.apply();
    }

    public void saveRecentPosts(String infoVO) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("recentPosts", infoVO);
        editor.apply();
    }

    public void saveUserName(String userName) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", userName);
        editor.apply();
    }

    /**
     * Reads any key saved by this class, such as appToken or userName; absent keys give null.
     */
    public String getValue(String key) {

        SharedPreferences sharedPreferences = getDefaultSharePreference();
        String value = sharedPreferences.getString(key, null);
        return value;
    }

    public void removePreferences() {
        String userName = getValue("userName");
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        // commit is synchronous, so the clear finishes before the user name is written back. A
        // name that was missing stays missing, since putString with null removes the key.
        sharedPreferences.edit().clear().commit();
        saveUserName(userName);
    }

    public void saveUserDisplayName(String name) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_displayname", name);
        editor.apply();
    }

    public void saveProfilePicUrl(String url) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_profile_pic", url);
        editor.apply();

    }

    public void saveProfilePic(Uri uri) {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored in its string form, so a reader must parse it back into a Uri.
        editor.putString("user_profile_uri", uri.toString());
        editor.apply();

    }

    /**
     * Counts are saved exactly as given, with no numeric check.
     */
    public void saveNoOfFollowers(String noOfFollowers)
    {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("followers", noOfFollowers);
        editor.apply();
    }

    public void saveNoOfFollowings(String noOfFollowings)
    {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("followings", noOfFollowings);
        editor.apply();
    }
    public void saveEmpId(String empId)
    {
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("emp_id", empId);
        editor.apply();
    }

    public void saveAppreciationsCount(String count){
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appreciation_count", count);
        editor.apply();
    }

    public void saveUserDesignation(String user_designation){
        SharedPreferences sharedPreferences = getDefaultSharePreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_designation", user_designation);
        editor.apply();
    }

}
