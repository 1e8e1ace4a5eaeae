/*
 * Shows a dialog with a fixed layout whose text view shows the message passed to the constructor.
 * The window is widened to full width and sized to its content in height after the content view is
 * set.
 */
package com.dalnera.followcop.globalshoutout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnera.followcop.R;

public class ShoutoutDialog extends Dialog {

    private String message;

    public ShoutoutDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_global_shoutout);

        ((TextView) findViewById(R.id.text)).setText(this.message);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
