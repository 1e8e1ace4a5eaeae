/*
 * Shows the premium screen edge to edge and turns each of its two buttons into a result code for
 * the activity that started it. The become_pro button returns 200, or RESULT_CANCELED with a toast
 * when the app already reports premium. The restore_purchases button returns 300. Every path
 * finishes the activity right after setting its result.
 */
package com.dalnera.followcop.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.util.CommonUtils;

public class PremiumActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make the status bar transparent
        if (CommonUtils.isJellyBean()) {
            // Lets the layout draw under the status bar; the Lollipop step below then makes that
            // bar see-through, so the content shows behind it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (CommonUtils.isLollipop()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_premium);
        View becomeProButton = findViewById(R.id.become_pro);
        View restorePurchasesButton = findViewById(R.id.restore_purchases);
        becomeProButton.setOnClickListener(v -> {
            // A user who is already premium gets a toast and a cancelled result, so the caller
            // never receives 200 on this path.
            if (App.getInstance().isPremium()) {
                CommonUtils.showToast(PremiumActivity.this, getString(R.string.pro_version_present));
                setResult(RESULT_CANCELED);
                finish();
            } else {
                setResult(200);
                finish();
            }
        });
        restorePurchasesButton.setOnClickListener(v -> {
            setResult(300);
            finish();
        });
    }
}
