/*
 * Wraps a single delegate of type t1_2, held in a final field, and forwards each public call to it
 * with the arguments unchanged. Each method returns whatever the delegate returns, and the bridge
 * adds no state or checks of its own.
 */
package app.analytics;

import app.measurement.MeasurementListener;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t1_2;

import java.util.List;
import java.util.Map;

public class AnalyticsBridge {
    private final t1_2 measurement;

    /**
     * Declares no members of its own; registerListener takes this narrower type while the delegate
     * receives it as a MeasurementListener.
     */
    public interface EventListener extends MeasurementListener {
    }

    public AnalyticsBridge(t1_2 delegate) {
        this.measurement = delegate;
    }

    public void logEvent(String category, String eventName, Bundle params) {
        this.measurement.w(category, eventName, params);
    }

    public List getConditionalProperties(String origin, String filter) {
        return this.measurement.x(origin, filter);
    }

    public int getMaxUserProperties(String packageName) {
        return this.measurement.e(packageName);
    }

    public Map getUserProperties(String packageName, String prefix, boolean includeInternal) {
        return this.measurement.c(packageName, prefix, includeInternal);
    }

    public void setConditionalProperty(String origin, String name, Bundle bundle) {
        this.measurement.t(origin, name, bundle);
    }

    public void registerListener(EventListener listener) {
        this.measurement.r(listener);
    }

    public void setDefaultEventParameters(Bundle bundle) {
        this.measurement.v(bundle);
    }
}
