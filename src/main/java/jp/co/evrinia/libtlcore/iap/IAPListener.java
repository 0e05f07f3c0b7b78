package jp.co.evrinia.libtlcore.iap;

import androidx.annotation.Nullable;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.o;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPListener implements o
{
    @Override
    public void onPurchasesUpdated(final g_2 billingResult, @Nullable final List<k_2> purchases)
    {
        // Runs the handling on the Cocos2d-x GL thread instead of the calling thread.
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
