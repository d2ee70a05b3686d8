/*
 * Binds to the service using the interface name from C() and the start action from D(), and y()
 * returns the bundle built from the options given at construction. q turns the received binder
 * into a TelemetryService and reuses a same-process implementation when the binder has one.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import m2.k_2;

import n2.g_2;
import n2.u_2;

public final class TelemetryServiceClient extends g_2 {
    private final u_2 options;

    public TelemetryServiceClient(Context context, Looper looper, n2.d_2 clientSettings, u_2 telemetryOptions, m2.d_2 connectionFailedListener, k_2 connectionCallbacks) {
        super(context, looper, 270, clientSettings, connectionFailedListener, connectionCallbacks);
        this.options = telemetryOptions;
    }

    @Override
    protected final String C() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean G() {
        return true;
    }

    @Override
    public final int i() {
        return 203400000;
    }

    @Override
    protected final IInterface q(IBinder iBinder) {
        // A null binder gives null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // queryLocalInterface returns a local object only within the same process; otherwise a new
        // TelemetryService wraps the binder.
        return iInterfaceQueryLocalInterface instanceof TelemetryService ? (TelemetryService) iInterfaceQueryLocalInterface : new TelemetryService(iBinder);
    }

    @Override
    public final k2.d_2[] t() {
        return x2.d_2.b;
    }

    @Override
    protected final Bundle y() {
        return this.options.b();
    }
}
