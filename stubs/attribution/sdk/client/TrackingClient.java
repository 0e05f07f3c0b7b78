/*
 * Stand-in for the attribution SDK's TrackingClient (Tenjin), one per API key: what it would send
 * (the connect, events and transactions) is a Log line, marked when in test mode.
 */
package attribution.sdk.client;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TrackingClient {
    private static final Map<String, TrackingClient> clients = new HashMap<>();
    private final String apiKey;
    private boolean testMode;

    private TrackingClient(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * The context goes unused in this stub; only the API key picks the shared client.
     */
    public static synchronized TrackingClient getInstance(Context context, String apiKey) {
        return clients.computeIfAbsent(apiKey, TrackingClient::new);
    }

    public void enableTestMode() {
        testMode = true;
    }

    public void disableTestMode() {
        testMode = false;
    }

    public void connect() {
        send("connect");
    }

    public void sendEvent(String name) {
        send("event " + name);
    }

    public void sendEventWithValue(String name, String value) {
        send("event " + name + " value " + value);
    }

    public void sendTransaction(String productId, String productName, int quantity, double unitPrice,
                                String currencyCode, String transactionData) {
        send("transaction " + productId + " " + productName + " x" + quantity + " " + unitPrice + " "
                + currencyCode + " " + transactionData);
    }

    private void send(String what) {
        Log.i("TrackingClient", (testMode ? "[test] " : "") + apiKey + " " + what);
    }
}
