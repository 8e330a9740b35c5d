package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * What's new: the app's name and version, shown once per versionCode by CoverFlowActivity.
 */
public class WhatNews extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		// The checked exception leaves the layout's own text in place.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.text_popup2)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
