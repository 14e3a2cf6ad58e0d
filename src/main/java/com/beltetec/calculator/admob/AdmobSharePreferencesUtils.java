package com.beltetec.calculator.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetec.calculator.data.model.OverlayAdEntity;
import com.beltetec.calculator.extension.ContextKt;
import com.beltetec.calculator.helper.ConstantsKt;
import com.beltetec.calculator.helper.ObjectBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.objectbox.Box;

/**
 * Overlay ad settings kept in the app's preferences file (the one BaseConfig reads), and the
 * day's overlay record kept in the ObjectBox store.
 */
public class AdmobSharePreferencesUtils {

    /**
     * Every preference read and write in this class goes through this one file, the same one
     * BaseConfig reads.
     */
    private static SharedPreferences getPrefs(Context context) {
        return ContextKt.getSharedPrefs(context);
    }

    public static void setFullId(Context context, String fullId) {
        getPrefs(context).edit().putString(ConstantsKt.ADS_FULL_ID, fullId).apply();
    }

    /**
     * Same key as BaseConfig.adsMaxInDay, so the limit stored here is the one it reads.
     */
    public static void setMaxAdsInDay(Context context, int maxAdsInDay) {
        getPrefs(context).edit().putInt(ConstantsKt.ADS_MAX_IN_DAY, maxAdsInDay).apply();
    }

    /**
     * Makes sure the store holds an overlay record for today: a record from an earlier day is
     * started over with a count of zero and the stored daily limit; today's record is left as is.
     */
    public static void initLatestOverlay(Context context) {
        Box<OverlayAdEntity> box = ObjectBox.INSTANCE.getBoxStore().boxFor(OverlayAdEntity.class);
        String today = new SimpleDateFormat(ConstantsKt.DATE_FORMAT_FOUR, Locale.US).format(new Date());
        List<OverlayAdEntity> all = box.getAll();
        // Only the last record from getAll is looked at. With an empty box, a new entity with id 0
        // is used, so the put below inserts it instead of updating a record.
        OverlayAdEntity latest = all.isEmpty() ? new OverlayAdEntity() : all.get(all.size() - 1);
        if (today.equals(latest.getDate())) {
            return;
        }
        // A record from an earlier day is reset and written back under its own id, so no second
        // row is added for the new day.
        latest.setTime(System.currentTimeMillis());
        latest.setDate(today);
        // Falls back to MaxOverPerDay when setMaxAdsInDay has never stored a limit.
        latest.setMaxInDay(getPrefs(context).getInt(ConstantsKt.ADS_MAX_IN_DAY, ConstantsKt.MaxOverPerDay));
        latest.setNumberInDay(0);
        box.put(latest);
    }
}
