/*
 * Shows a download screen whose single button either asks the user to buy a product or, once any
 * of three products is owned, plays an ad and then opens a URL in another app. A BillingProcessor
 * built in onCreate handles both the purchases and the ownership checks. Its initialization
 * callback sets readyToPurchase, which every purchase request checks first. A successful purchase
 * opens the same URL, and the processor is released in onDestroy.
 */
package com.galvino.cuterstar2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.galvino.cuterstar2.ads.UnityHelpAds;
import com.galvino.cuterstar2.ina.Config;

import java.util.Random;

public class DownloadDetail extends AppCompatActivity {

     /**
      * Billing client created in onCreate and released in onDestroy; it stays null if construction
      * threw, so onDestroy checks before releasing.
      */
     private BillingProcessor bp;

     Button btn_download_detail;

     /**
      * Target of the ACTION_VIEW intent, opened both after a purchase succeeds and after the ad
      * closes.
      */
     String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        try {
            bp   = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", Config.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(String s, PurchaseInfo purchaseInfo) {
                            Toast.makeText(DownloadDetail.this, "buy success", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            openUrl(i);
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {

                        }

                        @Override
                        public void onBillingError(int i, Throwable throwable) {
                            Toast.makeText(DownloadDetail.this, "buy Error!!!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onBillingInitialized() {
                            readyToPurchase = true;
                        }
                    }
            );
            btn_download_detail = findViewById(R.id.btn_download_detail);
            btn_download_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad path is taken if any one of the three product IDs is owned; a
                    // purchase is started only when none is.
                    if (!bp.isPurchased("iap.gachacute.1") && !bp.isPurchased("iap.gachacute.2")&&!bp.isPurchased("iap.gachacute.3")){
                        // Nothing bought yet: offer one of two products at random
                        if (new Random().nextBoolean()){
                            // Each branch checks readyToPurchase before purchase, so a tap before
                            // billing initializes only shows a toast and returns.
                            if (!readyToPurchase) {
                                Toast.makeText(DownloadDetail.this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bp.purchase(DownloadDetail.this, "iap.gachacute.2");
                        }else {
                            if (!readyToPurchase) {
                                Toast.makeText(DownloadDetail.this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bp.purchase(DownloadDetail.this, "iap.gachacute.3");
                        }
                    }else {
                        // The URL opens only from onAdClosed, so the view intent waits for the ad
                        // callback.
                        UnityHelpAds.getInstance().showAd(DownloadDetail.this, new UnityHelpAds.AdCallbackListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                openUrl(i);
                            }
                        });
                    }
                }
            });
        }catch (Exception ignored){}

    }

    /**
     * Back presses are consumed without calling super, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Set true only from onBillingInitialized; while false, every purchase branch stops at its
     * toast.
     */
    private boolean readyToPurchase = false;

    /**
     * Catches ActivityNotFoundException so a device with no app for the intent shows a toast
     * instead of crashing.
     */
    private void openUrl(Intent i) {
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open the download", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bp != null)
                bp.release();
        }catch (Exception ignored){

        }

    }
}
