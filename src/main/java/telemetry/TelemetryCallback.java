/*
 * Sends a stored telemetry request through a connected TelemetryServiceClient. The client's B()
 * result is cast to TelemetryService and given the request, then c(null) is called on the second
 * argument.
 */
package telemetry;

import H2.k_2;

import m2.l_2;

import n2.r_2;

public final class TelemetryCallback implements l_2 {
    public final r_2 request;

    public TelemetryCallback(r_2 telemetryRequest) {
        this.request = telemetryRequest;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        n2.c_2 client = (TelemetryServiceClient) obj;
        k_2 taskSource = (k_2) obj2;
        // reading the field makes sure TelemetryClient is initialised
        int i = TelemetryClient.version;
        ((TelemetryService) client.B()).sendRequest(this.request);
        taskSource.c(null);
    }
}
