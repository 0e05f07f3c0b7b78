/*
 * Receives Play Billing purchase updates and passes each result and its purchase list unchanged to
 * IAP.handlePurchaseResult on the Cocos2d-x GL thread, with false as the third argument.
 */
package jp.co.evrinia.libtlcore.iap;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPListener implements PurchasesUpdatedListener
{
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, @Nullable final List<Purchase> purchases)
    {
        // Queues the call so it runs on the GL thread, not the callback's thread; purchases may be
        // null and are forwarded as is.
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                IAP.handlePurchaseResult(billingResult, purchases, false);
            }
        });
    }
}
