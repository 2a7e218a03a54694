/*
 * Robolectric tests that launch MainActivity, press its views and check its widgets, media player,
 * shared preferences, audio focus, call handling and the result flow with the about and
 * preferences screens. setUp builds a fresh activity for every test through launch(), and most
 * checks find widgets with view() and read drawn state with background() or color(). Anything that
 * depends on elapsed time goes through tick(), so labels and pictures reflect only how far a test
 * has moved the shadow clock. Preference results are replayed by hand: openPreferences() builds
 * the screen from the intent the main screen started, and returnFrom() delivers that screen's
 * result back.
 */
package com.alravik.heyram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.android.gms.ads.InterstitialAd;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives MainActivity as the app joins it. Its tick r1 reposts itself with no delay, so the main looper is never
 * idled: tick() moves the clock and runs the tasks that are due.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so that a test can later pause, resume or destroy the same activity that setUp
	 * launched.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		// Every source the player opens reports a 231500 ms (03:51) duration and no preparation
		// delay, which is why the one-loop label reads 03:51.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(231500, 0));
		controller = launch();
		activity = controller.get();
	}

	ActivityController<MainActivity> launch() {
		// Goes through create, start, postCreate and resume in the order the system uses, so any
		// work done in onPostCreate has run before a test begins.
		return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
	}

	/** Moves the clock, then runs the due tasks: r1 runs on every one of them, other tasks queue behind it. */
	void tick(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		// A fixed count bounds the work: with a task that always reposts itself, running the
		// looper until idle would never return, and a task queued behind more than nine others
		// waits for the next tick.
		for (int task = 0; task < 10; task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	int background(View view) {
		// Yields the drawable resource id the background was inflated from, so tests can compare
		// it with R.drawable constants.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mainScreenOpensAndCountsLaunches() {
		assertEquals(60, view(R.id.layout_main31).getLayoutParams().height);
		assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
		assertEquals(activity, shadowOf(audio()).getLastAudioFocusRequest().listener);
		// The counter is kept in default shared preferences, which last for the whole test, so the
		// second launch reads 1 and writes 2.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterheyram", 0));

		activity = launch().get();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterheyram", 0));
	}

	@Test
	@Config(qualifiers = "h800dp-xhdpi")
	public void bannerAreaIsTallerOnTallScreens() {
		// At h800dp and xhdpi (2 px per dp) the banner area is expected to be 200 px, where the
		// default test screen gives 60.
		assertEquals(200, view(R.id.layout_main31).getLayoutParams().height);
	}

	@Test
	public void picturesCycleAtTheChosenInterval() {
		view(R.id.button5).performClick();
		tick(0);
		tick(2000);
		Button pictures = view(R.id.button12);
		assertEquals(R.drawable.b0, background(pictures));
		// At 999 ms past the last change the picture has not moved; the next 1 ms changes it,
		// which pins the interval at one second.
		tick(999);
		assertEquals(R.drawable.b0, background(pictures));
		tick(1);
		assertEquals(R.drawable.b1, background(pictures));
		// One change to b1 plus 25 more brings back b0, so the length of the picture cycle divides
		// 26.
		for (int i = 0; i < 25; i++) {
			tick(1000);
		}
		assertEquals(R.drawable.b0, background(pictures));
	}

	@Test
	public void sessionLengthButtonsSetLengthLabelAndColours() {
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		// Each label pairs the count with the length as minutes and seconds: 641000 ms is 10 min
		// 41 s, shown as 10:41.
		long[] lengths = {231500, 641000, 1051000, 2280000};
		String[] labels = {"1 → 03:51 min.", "3 → 10:41 min.", "5 → 17:31 min.", "11 → 38:00 min."};
		// The buttons are clicked out of order and the last click is on the first button, so a
		// colour left over from an earlier choice would be caught.
		for (int chosen : new int[] {1, 3, 2, 0}) {
			view(buttons[chosen]).performClick();
			assertEquals(lengths[chosen], activity.sessionLengthMs);
			assertEquals(labels[chosen], ((TextView) view(R.id.textView7)).getText().toString());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == chosen ? Color.YELLOW : Color.CYAN, ((Button) view(buttons[i])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void playStartsALoopingPlayerAndStopResetsTheSession() {
		// The activity already holds a player after launch; pressing play must replace it with a
		// new player that loops.
		MediaPlayer created = activity.mediaPlayer;
		view(R.id.button2).performClick();
		view(R.id.toggleButtontoplay).performClick();
		MediaPlayer player = activity.mediaPlayer;
		assertNotSame(created, player);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(View.VISIBLE, view(R.id.buttonforpause).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.textView5).getVisibility());
		assertEquals(R.drawable.stop, background(view(R.id.toggleButtontoplay)));

		view(R.id.toggleButtontoplay).performClick();
		// Stopping releases the player and clears the field, and the length and label fall back to
		// the first button's 231500 ms.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(activity.mediaPlayer);
		assertEquals(View.GONE, view(R.id.buttonforpause).getVisibility());
		assertEquals(View.GONE, view(R.id.textView5).getVisibility());
		assertEquals(231500, activity.sessionLengthMs);
		assertEquals("1 → 03:51 min.", ((TextView) view(R.id.textView7)).getText().toString());
		assertTrue(activity.interstitial_shown_to_user);
	}

	@Test
	public void pauseFreezesTheElapsedTimeAndContinueGoesOn() {
		view(R.id.toggleButtontoplay).performClick();
		// 65 s of play gives 01:05, the 30 s spent paused are not counted, and 10 s more after
		// continuing give 01:15.
		tick(65000);
		view(R.id.buttonforpause).performClick();
		assertFalse(activity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, background(view(R.id.buttonforpause)));
		tick(30000);
		assertEquals("01:05 / 03:51", ((TextView) view(R.id.textView5)).getText().toString());
		view(R.id.buttonforpause).performClick();
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, background(view(R.id.buttonforpause)));
		tick(10000);
		assertEquals("01:15 / 03:51", ((TextView) view(R.id.textView5)).getText().toString());
	}

	@Test
	public void passedLengthsAreDisabledAndPlaybackStopsAtTheChosenLength() {
		view(R.id.button4).performClick();
		view(R.id.toggleButtontoplay).performClick();
		MediaPlayer player = activity.mediaPlayer;
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		long[] passed = {230000, 638000, 1046000};
		for (int i = 0; i < 3; i++) {
			// Each tick is the gap between successive targets, so the clock lands 1 ms past each
			// value: 230001, then 408000 more to 638001, then 408000 more to 1046001.
			tick(passed[i] + 1 - (i == 0 ? 0 : passed[i - 1] + 1));
			assertFalse(view(buttons[i]).isEnabled());
			assertTrue(view(buttons[i + 1]).isEnabled());
		}
		// Brings the total to 2279999 ms, one short of the chosen 2280000, so the player must
		// still be playing until the last millisecond.
		tick(2280000 - 1046001);
		assertTrue(player.isPlaying());
		tick(1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(((ToggleButton) view(R.id.toggleButtontoplay)).isChecked());
		// An automatic stop must leave the same state as a manual stop, including the disabled
		// buttons enabled again.
		assertEquals(231500, activity.sessionLengthMs);
		assertEquals(View.GONE, view(R.id.buttonforpause).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.textView7).getVisibility());
		assertTrue(view(R.id.button1).isEnabled() && view(R.id.button3).isEnabled());
	}

	@Test
	public void callsPauseThePlayerAndIdleResumesOnlyUnderTheCodesCondition() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		view(R.id.toggleButtontoplay).performClick();
		tick(65000);
		// A ringing call pauses the player and freezes the elapsed time just as the pause button
		// does.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(activity.mediaPlayer.isPlaying());
		tick(30000);
		assertEquals("01:05 / 03:51", ((TextView) view(R.id.textView5)).getText().toString());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(activity.mediaPlayer.isPlaying());
		tick(10000);
		assertEquals("01:15 / 03:51", ((TextView) view(R.id.textView5)).getText().toString());
		// A player paused by the button must stay paused when a later call ends, so ending a call
		// does not resume every paused player.
		view(R.id.buttonforpause).performClick();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void focusLossPausesAndGainResumesUnderTheSameCondition() {
		// The activity registered itself as the focus listener at launch, so the test calls that
		// listener directly to change focus.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio()).getLastAudioFocusRequest().listener;
		view(R.id.toggleButtontoplay).performClick();
		tick(5000);
		// Even a loss that allows ducking must pause playback rather than keep it playing.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertFalse(activity.mediaPlayer.isPlaying());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void backAsksBeforeLeaving() {
		activity.onBackPressed();
		assertFalse(exitAd().isLoaded());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" Exit Application ?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks post their handling to the main looper, so tick(0) is needed before
		// checking the result of each choice.
		tick(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		tick(0);
		// The neutral choice sends the user to the home screen but must not finish the activity.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tick(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interstitialsShowOnlyInTheForegroundAndCleanUpOnDestroy() {
		// While paused, ending a session and pressing Back must not show an interstitial, and the
		// exit ad must be left loaded.
		controller.pause();
		view(R.id.toggleButtontoplay).performClick();
		view(R.id.toggleButtontoplay).performClick();
		activity.onBackPressed();
		assertFalse(activity.interstitial_shown_to_user);
		assertTrue(exitAd().isLoaded());

		controller.resume();
		view(R.id.toggleButtontoplay).performClick();
		view(R.id.buttonforpause).performClick();
		assertTrue(activity.interstitial_shown_to_user);
		activity.onBackPressed();
		assertTrue(exitAd().isLoaded());

		// Destroying must hide the banner and give up audio focus with the activity as the
		// listener.
		controller.pause().stop().destroy();
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
		assertEquals(activity, shadowOf(audio()).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void aboutOpensWithItsText() {
		view(R.id.buttonleft).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(about.class.getName(), started.intent.getComponent().getClassName());
		// About is started for a result with request code 1, and the screen is then built from
		// that exact intent.
		assertEquals(1, started.requestCode);
		about screen = Robolectric.buildActivity(about.class, started.intent).create().start().resume().get();
		assertEquals(screen.getString(R.string.about_text),
				((TextView) screen.findViewById(R.id.abouttext)).getText().toString());
	}

	@Test
	public void chosenThemeChangesTheScreenAndCancelKeepsIt() {
		preferences screen = openPreferences();
		assertTrue(((RadioButton) screen.findViewById(R.id.blue)).isChecked());
		screen.findViewById(R.id.pink).performClick();
		screen.findViewById(R.id.confirm).performClick();
		returnFrom(screen);
		tick(0);
		// The three areas must take the pink shades and the banner area the pink1 drawable once
		// the result is delivered and tick(0) has run.
		assertEquals(0xFFC2185B, color(view(R.id.L1)));
		assertEquals(0xFFAD1457, color(view(R.id.L2)));
		assertEquals(0xFF880E4F, color(view(R.id.layout3)));
		assertEquals(R.drawable.pink1, background(view(R.id.layout_main31)));

		screen = openPreferences();
		assertTrue(((RadioButton) screen.findViewById(R.id.pink)).isChecked());
		screen.findViewById(R.id.gray).performClick();
		// Back on the preferences screen gives RESULT_CANCELED, so the gray choice is dropped and
		// pink stays.
		screen.onBackPressed();
		returnFrom(screen);
		tick(0);
		assertEquals(0xFFC2185B, color(view(R.id.L1)));
	}

	preferences openPreferences() {
		view(R.id.buttonright).performClick();
		// Peeking leaves the intent queued so that returnFrom can take it later; taking it here
		// would leave returnFrom with nothing.
		Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(preferences.class, started).create().start().resume().get();
	}

	void returnFrom(preferences screen) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Hands the screen's result code and intent to the main screen as the system would on
		// returning.
		shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	int color(View view) {
		// Works only for backgrounds that are GradientDrawable; any other background makes the
		// cast throw ClassCastException.
		return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}

	AudioManager audio() {
		return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	InterstitialAd exitAd() {
		// Reads the activity's Exit_interstitial field by reflection.
		return ReflectionHelpers.getField(activity, "Exit_interstitial");
	}
}
