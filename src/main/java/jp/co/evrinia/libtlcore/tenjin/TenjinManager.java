package jp.co.evrinia.libtlcore.tenjin;

import attribution.sdk.client.TrackingClient;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * TenjinManager manages TenjinSDK
 */
public class TenjinManager {

    /** singleton instance */
    private static TenjinManager instance = new TenjinManager();

    /**
     * Retrieves the singleton instance.
     *
     * @return instance
     */
    private static TenjinManager getInstance() {
        return instance;
    }

    // MARK: properties

    /** API key */
    private String apiKey = "";

    // MARK: getter/setter

    private String getApiKey() {
        return this.apiKey;
    }

    /**
     * Stored so that every UI-thread runnable below uses the same key.
     */
    private void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    // MARK: public class methods

    /**
     * Initialize TenjinManager and connect the SDK.
     *
     * @param apiKey  API key
     * @param testMode whether to run in test mode
     */
    public static void init(String apiKey, boolean testMode) {
        TenjinManager.getInstance().setApiKey(apiKey);
        // SDK calls are made on the UI thread. init returns before the client connects.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The client is fetched with the stored key on each call rather than kept in a
                // field.
                TrackingClient client = TrackingClient.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getApiKey());
                // testMode is captured by the runnable, so it must stay effectively final.
                if (testMode) {
                    client.enableTestMode();
                } else {
                    client.disableTestMode();
                }
                client.connect();
            }
        });
    }
    /**
     * Event Tag Tracking Event
     *
     * @param eventName event name
     */
    public static void customEvent(final String eventName) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TrackingClient client = TrackingClient.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getApiKey());
                client.sendEvent(eventName);
            }
        });
    }

    /**
     * Event Tag Event Tracking Value
     *
     * @param eventName event name
     * @param eventValue event value
     */
    public static void customEventAndValue(final String eventName, final String eventValue) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TrackingClient client = TrackingClient.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getApiKey());
                client.sendEventWithValue(eventName, eventValue);
            }
        });
    }

    /**
     * Sends a purchase transaction to Tenjin. The quantity is always 1.
     *
     * @param productId
     * @param productName
     * @param price
     * @param currencyCode
     * @param transactionData
     */
    public static void purchase(final String productId,
                                final String productName,
                                final String price,
                                final String currencyCode,
                                final String transactionData) {

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TrackingClient client = TrackingClient.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getApiKey());

                // Quantity is fixed at 1. The price string is parsed as a double, e.g. "1.99"
                // gives 1.99. A non-numeric price throws NumberFormatException on the UI thread.
                client.sendTransaction(productId, productName, 1, Double.parseDouble(price), currencyCode, transactionData);
            }
        });
    }
}
