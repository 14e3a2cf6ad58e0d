/*
 * Static helpers for ad setup and small app tasks. SetUpHomeAds runs the validation hooks, then
 * checks that the required layouts and drawables exist by name, throwing RuntimeException if any
 * is missing, and only then initialises the latest-overlay record in preferences. The other
 * helpers resolve resource ids by name, unwrap a Context to its Activity, open the store page for
 * this package, and pick one random "key" string out of a JSON array.
 */
package com.beltetec.calculator.admob.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.beltetec.calculator.admob.AdmobSharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobUtils {


    public static void SetUpHomeAds(Activity activity){
        ValidateUtils.validateActivity(activity);
        ValidateUtils.validateBroadcast(activity);
        ValidateUtils.validateService(activity);

        checkLayoutAndImage(activity);
        AdmobSharePreferencesUtils.initLatestOverlay(activity);
    }

    /**
     * The check argument is never read, so this overload does exactly what the single-argument one
     * does.
     */
    public static void SetUpHomeAds(Activity activity, boolean check){
        ValidateUtils.validateActivity(activity);
        ValidateUtils.validateBroadcast(activity);
        ValidateUtils.validateService(activity);

        checkLayoutAndImage(activity);
        AdmobSharePreferencesUtils.initLatestOverlay(activity);
    }
    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package;
     * checkLayoutAndImage relies on that 0.
     */
    public static int getLayoutIdFromString(Context context, String name){
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewIdFromString(Context context, String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
    public static int getDrawableIdFromString(Context context, String name){
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Throws if any of the three layouts or three drawables is absent, so a missing resource fails
     * at setup time and not later when it is inflated.
     */
    private static void checkLayoutAndImage(Context context){
        int previousId = AdmobUtils.getLayoutIdFromString(context,"previous_thankyou");
        int nextPageId = AdmobUtils.getLayoutIdFromString(context,"page_thankyou");
        int loadingId = AdmobUtils.getLayoutIdFromString(context,"foreground_loading");

        int previousResourceId = AdmobUtils.getDrawableIdFromString(context, "ic_previous_thankyou");
        int nextPageResourceId = AdmobUtils.getDrawableIdFromString(context, "ic_thank_you");
        int startResourceId = AdmobUtils.getDrawableIdFromString(context, "ic_star_48_half");
        if( previousId==0 || nextPageId ==0 || previousResourceId==0 || nextPageResourceId ==0 || startResourceId==0 || loadingId ==0){
            throw new RuntimeException("Missing layout");
        }
    }


    private static void showAdFull(Activity activity) {
    }



    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity. Returns null for null
     * input or when the chain ends in a Context that is neither an Activity nor a wrapper, such as
     * a plain base context.
     */
    public static Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        }
        if (cont instanceof Activity) {
            return (Activity)cont;
        } else if (cont instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        }
        return null;
    }



    public static void openStore(Context c) {
        final String packageName = c.getPackageName();
        // Tries the market: scheme first and falls back to the web URL when no app handles it. The
        // fallback startActivity is outside the try, so it can still throw
        // ActivityNotFoundException.
        try {
            c.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            c.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Reads json[key] as an array of objects that each hold a "key" string, and returns one of
     * those strings at random. It returns "" if the array is empty or if any JSONException occurs,
     * because selection happens after the loop inside the try and is skipped. Example:
     * [{"key":"a"},{"key":"b"}] yields "a" or "b".
     */
    public static String getValue(String key, JSONObject json){
        String key1 = "";
        List<String> listID = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                String temp = entry.getString("key");
                Log.e("KEY","SIZE " + temp);
                listID.add(temp);
            }

            if(listID.size()>0){
                if(listID.size()>1){
                    key1 = listID.get(randomInt(0,listID.size()-1));
                }else {
                    key1 = listID.get(0);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("KEY",key1);
        return key1;
    }
    /**
     * Picks from the inclusive range [a, b] as nextInt(b - a + 1) + a. getValue always passes a =
     * 0 and b = size - 1, so size 3 gives nextInt(3), which yields 0, 1 or 2.
     */
    private static int randomInt(int a, int b){
        if(a>b){
            a = a-b;
        }
        return new Random().nextInt((b - a) + 1) + a;
    }
}
