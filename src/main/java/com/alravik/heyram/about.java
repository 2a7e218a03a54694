package com.alravik.heyram;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About screen, opened by MainActivity's left button. It shows a short text about the app; Back closes it.
 */
public class about extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);
	}
}
