package jp.co.evrinia.libtlcore.iap;

/**
 * Purchase results reach native code only through the three native callbacks, keyed by product ID.
 */
public class IAP {
    public static native void nativePurchaseCanceledCallback(String productID);
    public static native void nativePurchaseFailureCallback(String productID);
    public static native void nativePurchaseSuccessCallback(String productID,
                                                            String purchase,
                                                            String signature);

    /**
     * Both methods have empty bodies, so calling init or changeGrade has no effect.
     */
    public static void init() {}
    public static void changeGrade(String c, String n) {}
}
