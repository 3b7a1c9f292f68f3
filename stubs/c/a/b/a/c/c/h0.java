package c.a.b.a.c.c;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.a.a_2;

/**
 * Stand-in for the measurement client. Measurement starts as the settings' data-collection
 * default says, and on when that is absent.
 */
public class h0 {
    private final a_2 sdk;

    private h0(Bundle settings) {
        this.sdk = new a_2(settings.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static h0 t(Context context, String origin, String appId, String appInstanceId, Bundle settings) {
        return new h0(settings);
    }

    /**
     * The SDK handle.
     */
    public a_2 u() {
        return sdk;
    }
}
