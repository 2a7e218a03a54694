package com.alravik.heyram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives MainActivity as the app joins it. Its tick r1 reposts itself with no delay, so the main looper is never
 * idled: tick() moves the clock and runs the tasks that are due.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(231500, 0));
		controller = launch();
		activity = controller.get();
	}

	ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
	}

	void tick(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mainScreenOpensAndCountsLaunches() {
		assertEquals(60, view(R.id.layout_main31).getLayoutParams().height);
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(activity, shadowOf(audio).getLastAudioFocusRequest().listener);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterheyram", 0));

		activity = launch().get();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterheyram", 0));
	}

	@Test
	@Config(qualifiers = "h800dp-xhdpi")
	public void bannerAreaIsTallerOnTallScreens() {
		assertEquals(200, view(R.id.layout_main31).getLayoutParams().height);
	}

	@Test
	public void picturesCycleAtTheChosenInterval() {
		view(R.id.button5).performClick();
		tick(0);
		tick(2000);
		Button pictures = view(R.id.button12);
		assertEquals(R.drawable.b0, background(pictures));
		tick(999);
		assertEquals(R.drawable.b0, background(pictures));
		tick(1);
		assertEquals(R.drawable.b1, background(pictures));
		for (int i = 0; i < 25; i++) {
			tick(1000);
		}
		assertEquals(R.drawable.b0, background(pictures));
	}
}
