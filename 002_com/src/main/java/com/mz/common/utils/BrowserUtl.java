/*
 * Keeps a process-wide, ordered list of browser package names and opens links in the first of them
 * that is installed. add, remove and removeAll edit the static browserList and return its new
 * size, and init swaps in a fresh empty list. setStringArrayPref and getStringArrayPref save and
 * load a string list as one JSON array in the private preferences file "Mezzo_Browser"; they never
 * touch browserList, so callers copy between the two. callBrowser reads browserList when it runs,
 * so the list's order decides which installed browser wins.
 */
package com.mz.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.mz.common.MzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BrowserUtl {

    public static ArrayList<String> browserList = new ArrayList<String>();

    public static void init(){
        browserList = new ArrayList<String>();
    }

    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        // An empty list writes null, which SharedPreferences treats as removing the key, so
        // getStringArrayPref later returns an empty list.
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        editor.commit();
    }

    /**
     * Returns an empty list when the key is absent or its value does not parse as a JSON array;
     * the parse error is only printed.
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Mezzo_Browser", Activity.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * Moves an existing equal entry to the end instead of duplicating it: with [a, b], add("a")
     * gives [b, a] and returns 2. The empty test runs before trimming, so a string of spaces is
     * stored as "", which callBrowser skips.
     */
    public static int add(String str){
        if(str!=null && !"".equals(str)) {
            str = str.trim();
            if(browserList.contains(str)){
                browserList.remove(str);
            }
            browserList.add(str);
        }
        return size();
    }

    /**
     * Trims before matching, so " a " removes "a"; the size is unchanged when nothing matched.
     */
    public static int remove(String str){
        if(str!=null && !"".equals(str)) {
            str = str.trim();
            if(browserList.contains(str)){
                browserList.remove(str);
            }
        }
        return size();
    }

    /**
     * Returns 0 on both paths, since the size is 0 after clear.
     */
    public static int removeAll(){
        if(browserList!=null && browserList.size()>0){
            browserList.clear();
            return size();
        }
        return 0;
    }

    public static String log(){
        StringBuilder sb = new StringBuilder();
        sb.append("browserList = { ");
        for(int i=0; i<size(); i++){
            sb.append(browserList.get(i) + " ");
        }
        sb.append("}");
        return sb.toString();
    }

    public static int size(){
        return browserList.size();
    }

    /**
     * Opens url in the first installed browser from the list. Returns true when a listed browser
     * opened it, and when it falls back to the store page or the default viewer; false when any
     * exception is caught. context must be an Activity, otherwise the cast fails and false is
     * returned.
     */
    public static boolean callBrowser(Context context, boolean isBrowserInstall, String url){

        try{
            Activity ac = (Activity) context;
            int browserSize = BrowserUtl.size();
            if(browserSize>0) {
                boolean isBrowserSelect = false;
                String browserName = "";
                // One intent is reused across attempts; setPackage and setData overwrite the
                // previous values on each try.
                Intent i = new Intent(Intent.ACTION_VIEW);
                PackageManager pm = context.getPackageManager();
                // Entries are tried in list order. getPackageInfo throws for a package that is not
                // installed, and the inner catch also takes a failed startActivity, so either
                // moves on to the next entry: with [x, y] and only y installed, y opens the url.
                for (int count = 0; count < BrowserUtl.size(); count++) {
                    if (!"".equals(BrowserUtl.browserList.get(count).trim())) {
                        browserName = BrowserUtl.browserList.get(count);
                        MzLog.d("browser install check : " + browserName);
                        try {
                            pm.getPackageInfo(browserName, PackageManager.GET_ACTIVITIES);
                            MzLog.d("browser select : " + browserName);
                            MzLog.d("browser select go : " + browserName);
                            i.setPackage(browserName.trim());
                            i.setData(Uri.parse(url));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ac.startActivity(i);
                            isBrowserSelect = true;
                            break;
                        } catch (Exception e) {
                            browserName = "";
                            isBrowserSelect = false;
                            MzLog.e("callBrowser : " + Log.getStackTraceString(e));
                        }
                    }
                }

                if (isBrowserSelect) {
                    return true;
                } else {
                    MzLog.d("browser do not select!!! ");
                    // The store page is for the first list entry, whatever the later entries are.
                    if (isBrowserInstall) {
                        browserName = BrowserUtl.browserList.get(0);
                        MzLog.d("browser do not select!!! isBrowserInstall go : " + browserName);
                        Intent localIntent2 = new Intent(Intent.ACTION_VIEW);
                        localIntent2.setData(Uri.parse("market://details?id=" + browserName));
                        localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ac.startActivity(localIntent2);
                        return true;
                    } else {
                        MzLog.d("browser do not select!!! base browser go");
                        // ACTION_VIEW without a package lets the system choose the handler for
                        // url.
                        ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return true;
                    }
                }
            }else{
                MzLog.d("browser do not select!!! base browser go");
                ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

        }catch (Exception e){
            MzLog.e("callBrowser : " + Log.getStackTraceString(e));
        }
        return false;
    }

}
