package com.xj.ui;

import android.app.Activity;
import android.os.Bundle;

import com.xj.app.AppContext;

/**
 * Registers every subclass with AppContext, so AppContext.exit can finish it.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
	}
}
