/*
 * Persists a single long, the last banner time, in a private SharedPreferences file; the getter
 * returns -1 when nothing has been stored yet.
 */
package com.taldeno.a3to9;

import android.content.Context;
import android.content.SharedPreferences;

public class BannerTimeStore {
    static String LAST_TIME_BANNER_KEY = "LAST_TIME_BANNER";
    private SharedPreferences preferences = null;

    public BannerTimeStore(Context context) {
        this.preferences = context.getSharedPreferences("com.taldeno.a3to9puzzlegame.HIGHSCORE", Context.MODE_PRIVATE);
    }

    public long getLastBannerTime() {
        return this.preferences.getLong(LAST_TIME_BANNER_KEY, -1L);
    }

    public void setLastBannerTime(long time) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(LAST_TIME_BANNER_KEY, time);
        // commit() writes synchronously, so the value is on disk by the time the setter returns.
        edit.commit();
    }
}
