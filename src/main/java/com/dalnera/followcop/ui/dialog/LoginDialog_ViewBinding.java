/*
 * Binds LoginDialog's four view fields and its login button click from a root view, and clears
 * them in unbind. The login button gets a debouncing listener that calls login. It is kept in
 * viewLogin so unbind can remove that listener, and a second unbind throws IllegalStateException.
 */
package com.dalnera.followcop.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  private View viewLogin;

  @UiThread
  public LoginDialog_ViewBinding(final LoginDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has another type, and the message names
    // the field.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.cbFollowUs = Utils.findRequiredViewAsType(source, R.id.cb_follow_us, "field 'cbFollowUs'", CheckBox.class);
    target.tvPrivacyMsg = Utils.findRequiredViewAsType(source, R.id.privacy_msg, "field 'tvPrivacyMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etPassword = null;
    target.cbFollowUs = null;
    target.tvPrivacyMsg = null;

    // Removing the listener drops the button's reference back to the dialog.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
