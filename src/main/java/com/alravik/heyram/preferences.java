package com.alravik.heyram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;

/**
 * The Preferences screen, opened by MainActivity's right button with the last choices in key101..key103. It
 * opens on the colour theme of key101 (0 blue, 1 pink, 2 gray, 3 purple). Confirming returns RESULT_OK with the
 * chosen theme in key1 and key2, key3 as they came; Back returns RESULT_CANCELED.
 */
public class preferences extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.preferences);
		final Bundle extras = getIntent().getExtras();
		final RadioGroup themes = findViewById(R.id.themes);
		themes.check(themes.getChildAt(extras.getInt("key101")).getId());

		findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent result = new Intent();
				result.putExtra("key1", themes.indexOfChild(findViewById(themes.getCheckedRadioButtonId())));
				result.putExtra("key2", extras.getInt("key102"));
				result.putExtra("key3", extras.getInt("key103"));
				setResult(RESULT_OK, result);
				finish();
			}

		});
	}
}
