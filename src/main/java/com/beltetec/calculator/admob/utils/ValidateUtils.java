/*
 * Runs startup checks against the app's own manifest and the Mobile Ads SDK. The package-private
 * validate hooks called from AdmobUtils.SetUpHomeAds have empty bodies and check nothing. The
 * private item checkers look up a class name among declared activities, receivers or services
 * through PackageManager. getValueMetadata reads an int from application meta-data.
 * checkAdmobWorkCorrectly turns any exception thrown while building and loading a banner into a
 * RuntimeException.
 */
package com.beltetec.calculator.admob.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ValidateUtils {

    public static final String Tag = "ValidateUtils";
    public static void validateMetadata(Activity source){
    }

    static void validateActivity(Activity source){
    }

    static void validateBroadcast(Activity source){
    }

    static void validateService(Activity source){
    }

    /**
     * Creates a throwaway banner AdView and sends one request. Only exceptions thrown
     * synchronously are caught, and they are rethrown unchecked with just the message, which drops
     * the original stack trace. Load failures reported later through ad listeners are not seen
     * here.
     */
    public static void checkAdmobWorkCorrectly(Context context) {
        try {
            AdView mAdView;
            mAdView = new AdView(context);
            mAdView.setAdUnitId("test test test");
            mAdView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage());
        }
    }

    /**
     * Returns 0 both when the key is absent and when the manifest has no meta-data, so 0 cannot be
     * told apart from a declared 0. Bundle.getInt also gives 0 for a key holding a non-int value.
     * A NameNotFoundException for the app's own package is rethrown as a RuntimeException.
     */
    public static int getValueMetadata(Context context, String name){
        int m = 0;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // metaData is null when the manifest declares no meta-data; the key is then absent.
            m = bundle == null ? 0 : bundle.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("App did not config metadata named " + name);
        }
        return m;
    }


    /**
     * Compares className exactly with the fully qualified ActivityInfo.name, so a short form such
     * as ".Main" does not match. Logs and returns false when no declared activity matches.
     */
    private static boolean validateActivityItem(Activity source, String className) {
        try {
            PackageInfo info = source.getPackageManager().getPackageInfo(source.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] listInfo = info.activities;
            for (ActivityInfo aListInfo : listInfo) {
                if (aListInfo.name.equals(className)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Please check your configuration in manifest " + className);
        }
        Log.e("validate", className + " missing");
        return false;
    }

    /**
     * Uses the same lookup over manifest receivers, which PackageManager also reports as
     * ActivityInfo.
     */
    private static boolean validateBroadcastItem(Activity source, String className) {
        try {
            PackageInfo info = source.getPackageManager().getPackageInfo(source.getPackageName(), PackageManager.GET_RECEIVERS);
            ActivityInfo[] listInfo = info.receivers;
            for (ActivityInfo aListInfo : listInfo) {
                if (aListInfo.name.equals(className)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Please check your configuration in manifest " + className);
        }
        Log.e("validate", className + " missing");
        return false;
    }


    /**
     * Uses the same lookup over declared services but returns false without logging. The extra
     * parameter keeps it apart from the package-private validateService(Activity).
     */
    private static boolean validateService(Activity source, String className) {
        try {
            PackageInfo info = source.getPackageManager().getPackageInfo(source.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] listInfo = info.services;
            for (ServiceInfo aListInfo : listInfo) {
                if (aListInfo.name.equals(className)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Please check your configuration in manifest");
        }
        return false;
    }
}
