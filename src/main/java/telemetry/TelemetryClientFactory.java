/*
 * Builds a TelemetryServiceClient for TelemetryClient's API, passing every argument through. The
 * untyped options object is cast to u_2, so other option types fail with ClassCastException.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import m2.k_2;

import n2.u_2;

final class TelemetryClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, n2.d_2 clientSettings, Object obj, m2.d_2 connectionFailedListener, k_2 connectionCallbacks) {
        return new TelemetryServiceClient(context, looper, clientSettings, (u_2) obj, connectionFailedListener, connectionCallbacks);
    }
}
