/*
 * Client for the API named "ClientTelemetry.API", which it passes with the given options to the
 * base constructor. b wraps a request in a TelemetryCallback, sets it on a settings builder and
 * hands the built result to the inherited d.
 */
package telemetry;

import android.content.Context;

import H2.j_2;

import m2.n_2;

import n2.r_2;
import n2.t_2;
import n2.u_2;

public final class TelemetryClient extends com.google.android.gms.common.api.b_2 implements t_2 {
    public static final int version = 0;
    private static final com.google.android.gms.common.api.a_2.g_2 CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2();
    private static final com.google.android.gms.common.api.a_2.a_3 FACTORY = new TelemetryClientFactory();
    /**
     * Declared after FACTORY and CLIENT_KEY because static fields initialise in textual order;
     * placed above them it would receive nulls.
     */
    private static final com.google.android.gms.common.api.a_2 API = new com.google.android.gms.common.api.a_2("ClientTelemetry.API", FACTORY, CLIENT_KEY);

    public TelemetryClient(Context context, u_2 telemetryOptions) {
        super(context, API, telemetryOptions, com.google.android.gms.common.api.b_2.a_2.c);
    }

    @Override
    public final j_2 b(r_2 telemetryRequest) {
        n_2.a_2 clientSettingsBuilderA = n_2.a();
        clientSettingsBuilderA.d(x2.d_2.a);
        clientSettingsBuilderA.c(false);
        clientSettingsBuilderA.b(new TelemetryCallback(telemetryRequest));
        return d(clientSettingsBuilderA.a());
    }
}
