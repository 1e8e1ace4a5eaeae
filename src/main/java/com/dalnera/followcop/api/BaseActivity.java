/*
 * Base screen class that wraps its context in the locale given by LanguageUtils and owns one
 * progress dialog and one Handler. Both are created in onCreate, so showProgress and hideProgress
 * work only after onCreate has run.
 */
package com.dalnera.followcop.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dalnera.followcop.locale.LocaleHelper;
import com.dalnera.followcop.util.LanguageUtils;

public abstract class BaseActivity extends AppCompatActivity {

	protected Handler handler;
	/**
	 * Set in onDestroy, so isActive reports false once the activity is finishing or destroyed.
	 */
	private boolean destroyed;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public boolean isActive() {
		return !isFinishing() && !destroyed;
	}

	protected void showProgress(String message) {
		// Posting through the handler lets background threads request the dialog, because the
		// handler belongs to the thread that ran onCreate.
		handler.post(() -> {
			progressDialog.setMessage(message);
			progressDialog.show();
		});
	}

	protected void hideProgress() {
		handler.post(() -> progressDialog.dismiss());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrap(newBase, LanguageUtils.getLanguageCode()));
	}
}
