/*
 * Runs a timed loading bar, then routes to PaymentActivity if none of three products is owned, or
 * to MainActivity otherwise. onCreate builds a BillingProcessor with empty callbacks and
 * initializes the UnityHelpAds singleton. A background thread then raises progress by 5 every 400
 * ms and posts each value to the main-thread Handler, where the routing check runs once progress
 * reaches 100. The processor is released in onDestroy.
 */
package com.galvino.cuterstar2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.galvino.cuterstar2.ads.UnityHelpAds;
import com.galvino.cuterstar2.ina.Config;

public class SplashActivity extends AppCompatActivity {

    private BillingProcessor bp;
    /**
     * Written only by the worker thread; each posted runnable reads a final copy instead of this
     * field.
     */
    private int progressStatus = 0;

    ProgressBar progress_loading;

    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            bp   = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", Config.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(String s, PurchaseInfo purchaseInfo) {

                        }

                        @Override
                        public void onPurchaseHistoryRestored() {

                        }

                        @Override
                        public void onBillingError(int i, Throwable throwable) {

                        }

                        @Override
                        public void onBillingInitialized() {

                        }
                    }
            );
            UnityHelpAds.getInstance().init(this);
            progress_loading = findViewById(R.id.progress_loading);
            new Thread(new Runnable() {
                public void run() {
                    while (progressStatus < 100) {
                        // Progress runs 5, 10, … 100 over twenty steps; the value 100 is posted
                        // after 19 sleeps of 400 ms, about 7.6 seconds in.
                        final int progress = progressStatus += 5;
                        handler.post(new Runnable() {
                            public void run() {
                                progress_loading.setProgress(progress);
                                // Only the post carrying 100 routes; finish is called before
                                // starting the next activity so the splash leaves the back stack.
                                if (progress_loading.getProgress()==100){
                                    // Owning any one of the three IDs sends the user to
                                    // MainActivity; owning none sends them to the paywall.
                                    if (!bp.isPurchased("iap.gachacute.1") && !bp.isPurchased("iap.gachacute.2")&&!bp.isPurchased("iap.gachacute.3")){
                                        finish();
                                        Intent i = new Intent(SplashActivity.this, PaymentActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(i);
                                    }else {
                                        finish();
                                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(i);
                                    }

                                }
                            }
                        });
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }catch (Exception ignored){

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

    @Override
    public void onBackPressed() {
    }
}
