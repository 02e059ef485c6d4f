/*
 * Presents a paywall that picks a taller or shorter layout by screen height, reveals its close
 * link after four seconds, and routes each button either to a purchase or to a ContinueDialog. A
 * BillingProcessor built in onCreate sets readyToPurchase once initialized, and every purchase
 * path checks that flag first. A completed purchase leads through nextActivity to MainActivity, as
 * does closing the dialog and then watching an ad; either way this screen finishes. Back presses
 * are ignored.
 */
package com.galvino.cuterstar2;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.galvino.cuterstar2.ads.UnityHelpAds;
import com.galvino.cuterstar2.ina.Config;
import com.galvino.cuterstar2.ina.ContinueDialog;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, ContinueDialog.Listener {

    private BillingProcessor bp;

    TextView btn_close;

    Button btn_continue;
    Button btn_trial;
    ContinueDialog dialogContinue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Screens taller than 2000 pixels get activity_intro_inapp; for example a 2400 px
            // display uses it, while a 1920 px one falls back to activity_intro_inapp1x.
            if (getResources().getDisplayMetrics().heightPixels > 2000) {
                setContentView(R.layout.activity_intro_inapp);
            }else {
                setContentView(R.layout.activity_intro_inapp1x);
            }
            btn_close = findViewById(R.id.btn_close);
            btn_continue = findViewById(R.id.btn_continue);
            btn_trial = findViewById(R.id.btn_trial);
            // Adds the underline with a bitwise OR so the text view's existing paint flags are
            // kept.
            btn_close.setPaintFlags(btn_close.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            btn_close.setOnClickListener(this);
            btn_continue.setOnClickListener(this);
            btn_trial.setOnClickListener(this);
            // Counts down 4000 ms in 1000 ms ticks; only onFinish acts, making the close link
            // visible after about four seconds.
            new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    btn_close.setVisibility(View.VISIBLE);
                }
            }.start();
            // onProductPurchased moves on to MainActivity whichever product was bought;
            // onBillingInitialized is the only place readyToPurchase becomes true.
            bp   = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", Config.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(String s, PurchaseInfo purchaseInfo) {
                            Toast.makeText(PaymentActivity.this, "buy success", Toast.LENGTH_SHORT).show();
                            nextActivity();
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {

                        }

                        @Override
                        public void onBillingError(int i, Throwable throwable) {
                            Toast.makeText(PaymentActivity.this, "buy Error!!!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onBillingInitialized() {
                            readyToPurchase = true;
                        }
                    }
            );
        }catch (Exception ignored){}

    }
    @Override
    public void onClick(View view) {
        // Dispatches by view id: close opens the dialog, while continue and trial each request a
        // different product after the readiness check.
        switch (view.getId()) {
            case R.id.btn_close:
                showDialog();
                break;
            case R.id.btn_continue:
                if (!readyToPurchase) {
                    Toast.makeText(this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                    return;
                }
                bp.purchase(this, "iap.gachacute.1");
                break;
            case R.id.btn_trial:
                if (!readyToPurchase) {
                    Toast.makeText(this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                    return;
                }
                bp.purchase(this, "iap.gachacute.2");
                break;
            default:
                break;
        }
    }
    /**
     * Purchase gate shared by onClick, buyM and buyY; it stays false until billing reports
     * initialized.
     */
    private boolean readyToPurchase = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bp != null)
                bp.release();
        }catch (Exception ignored){

        }

    }

    /**
     * Finishes this screen and starts MainActivity on the UI thread, so it can be called from the
     * billing and ad callbacks whatever thread they run on.
     */
    private void nextActivity(){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ContinueDialog on each call. Touching outside does not dismiss it, its window
     * is transparent and uses the platform dialog animation, and this activity receives its close,
     * buyM and buyY callbacks.
     */
    private void showDialog(){
        dialogContinue = new ContinueDialog(this);
        dialogContinue.setCanceledOnTouchOutside(false);
        dialogContinue.setListener(this);
        dialogContinue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogContinue.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialogContinue.show();
    }

    @Override
    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityHelpAds.getInstance().showAd(PaymentActivity.this, new UnityHelpAds.AdCallbackListener() {
                    @Override
                    public void onAdClosed() {
                        nextActivity();
                    }
                });
            }
        });
    }

    /**
     * buyM and buyY mirror the button handlers but wrap the call in try/catch, so an exception
     * from purchase is dropped silently.
     */
    @Override
    public void buyM() {
        try {
            if (!readyToPurchase) {
                Toast.makeText(this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                return;
            }
            bp.purchase(this, "iap.gachacute.2");
        }catch (Exception ignored){}
    }

    @Override
    public void buyY() {
        try {
            if (!readyToPurchase) {
                Toast.makeText(this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                return;
            }
            bp.purchase(this, "iap.gachacute.3");
        }catch (Exception ignored){}
    }

    /**
     * The back key is consumed; the user leaves through the dialog's close path or a purchase.
     */
    @Override
    public void onBackPressed() {
    }
}
