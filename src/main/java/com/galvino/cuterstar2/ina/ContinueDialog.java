/*
 * A title-less dialog with monthly, yearly and close buttons. Every click first dismisses the
 * dialog and then reports the choice to the Listener given through setListener, which must be set
 * before any button can be clicked.
 */
package com.galvino.cuterstar2.ina;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galvino.cuterstar2.R;

public class ContinueDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void close();

        void buyM();

        void buyY();
    }

    private Listener listener;

    public ContinueDialog(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_continue);
        findViewById(R.id.btn_buy_monthly).setOnClickListener(this);
        findViewById(R.id.btn_buy_yearly).setOnClickListener(this);
        findViewById(R.id.btn_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.btn_buy_monthly:
                listener.buyM();
                break;
            case R.id.btn_buy_yearly:
                listener.buyY();
                break;
            // Covers btn_dialog_close and any other view that uses this listener, so anything but
            // the two buy buttons counts as closing.
            default:
                listener.close();
                break;
        }
    }
}
