/*
 * Plays a bundled audio track on loop for one of four session lengths, shows the elapsed time
 * against that length, cycles 26 pictures on a button and applies colour themes returned by a
 * preferences screen. Two Runnables share the main-thread Handler: r swaps the picture image, and
 * r1 re-runs with no delay to derive elapsedMs and stop playback once it passes sessionLengthMs.
 * The play toggle, the pause button, the call listener and the audio-focus callback all change
 * mediaPlayer, startMs, pausedElapsedMs, pauseToggleCount and playPositionMs, which r1 reads on
 * its next tick. Banner and interstitial ads are loaded in onCreate and shown at stop, pause,
 * automatic stop and exit.
 */
package com.alravik.heyram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Implements Runnable for run() below and receives audio-focus changes requested in onCreate.
 */
public class MainActivity extends Activity implements Runnable,AudioManager.OnAudioFocusChangeListener {

/**
 * Banner ad created in onCreate and paused, resumed and destroyed together with the activity
 * lifecycle.
 */
private AdView adView1;

    /**
     * Shown only from onBackPressed, through show_exit_iad.
     */
    private InterstitialAd Exit_interstitial;
	private InterstitialAd interstitial;
	/**
	 * Set by showiad once an interstitial has been shown, and not reset anywhere here, so it
	 * blocks the exit interstitial for the rest of the process.
	 */
	public boolean interstitial_shown_to_user =false;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private static final int SIMPLE_NOTFICATION_ID = 0;
	public TransitionDrawable transition;
	public ImageView imageView;
	/**
	 * Null after a manual stop until the next start, so the call and focus handlers check for null
	 * before using it.
	 */
	MediaPlayer mediaPlayer = null;
	public Button buttonleft;
	public Button buttonright;

	Button morebutton;
	int c = 0;
	/**
	 * Counts taps on the pause button: 0 means never paused, odd means paused now, and even
	 * nonzero means resumed. Reset to 0 at stop and at automatic stop.
	 */
	int pauseToggleCount = 0;
	int e = 0;
	private Thread T1;
	LinearLayout L1, L2;

	/**
	 * Abandons audio focus and then kills the whole process, which also ends the Handler loops and
	 * any playback.
	 */
	@Override
	public void onDestroy() {
		 adView1.destroy();
		super.onDestroy();
		mAudioManager.abandonAudioFocus(this); 
		android.os.Process.killProcess(android.os.Process.myPid());
	}
		
		ToggleButton playToggle;
		Button pauseButton;
		
	    ToggleButton B5;
	    public TextView Extratext;
	    LinearLayout layout2;
		LinearLayout layout3;
	    LinearLayout layout310;
	    LinearLayout layoutmain;
		Handler handler2;
		LinearLayout layout21;

	int d7 = 1;
	String d1;
	String d2;
	String d3;
	int theme;
	int d6;
	int i;

    ViewFlipper vf1;
	ToggleButton B1;
	ViewFlipper vf2;
	ViewFlipper vf3;
	ViewFlipper vf4;
    Button one, two, three, four, five, six, seven, eight;
	/**
	 * Read from the preferences result extra "key10"; when true, it suppresses the exit
	 * interstitial.
	 */
	boolean interstitial_housead_shown_to_user_in_preferences=false;
	
	/**
	 * Set by onResume and cleared by onPause, so interstitials are never shown while the activity
	 * is in the background.
	 */
	private boolean app_is_in_foreground_mode;
	
	/**
	 * Called on manual stop, on pause and on automatic stop; it shows nothing if the ad has not
	 * finished loading.
	 */
	void showiad(){
		if (interstitial.isLoaded() && app_is_in_foreground_mode ==true ) {
			interstitial.show();
			interstitial_shown_to_user=true;
			
		}
	}
	/**
	 * Needs all four conditions, so a user who already saw an interstitial this session, or whose
	 * preferences result set the "key10" flag, gets no exit ad.
	 */
	void show_exit_iad(){
		if (Exit_interstitial.isLoaded() && app_is_in_foreground_mode ==true &&interstitial_shown_to_user == false && interstitial_housead_shown_to_user_in_preferences == false) {
			Exit_interstitial.show();
		}
	}
    
@Override
public void onResume(){
    super.onResume();
     adView1.resume();
    app_is_in_foreground_mode = true;
}

@Override
protected void onPause(){
    adView1.pause();
     super.onPause(); 
     app_is_in_foreground_mode = false;
}

    
    String La = "sam";
	int pausedPositionMs;
    /**
     * Holds the position saved when a call or focus loss paused playback; a value above 0 tells
     * the resume paths to restart the player, and they zero it afterwards.
     */
    int playPositionMs;
    int p = 3;
	/**
	 * Elapsed time frozen at the last pause-button press, which r1 adds to the time counted since
	 * resume.
	 */
	public long pausedElapsedMs;
	Handler handler;
	/**
	 * Twenty-six picture drawables that r shows in order on pictureButton, one per tick.
	 */
	int[] image = {
            R.drawable.b0,
            R.drawable.b1,
            R.drawable.b2,
            R.drawable.b3,
            R.drawable.b4,
            R.drawable.b5,
            R.drawable.b6,
            R.drawable.b7,
            R.drawable.b8,
            R.drawable.b9,
            R.drawable.b10,
            R.drawable.b11,
			R.drawable.b12,
			R.drawable.b13,
			R.drawable.b14,
			R.drawable.b15,
			R.drawable.b16,
			R.drawable.b17,
			R.drawable.b18,
			R.drawable.b19,
			R.drawable.b20,
			R.drawable.b21,
			R.drawable.b22,
			R.drawable.b23,
			R.drawable.b24,
			R.drawable.b25
	};
	 int pictureIndex=0;
	    /**
	     * The delay r uses between pictures; r1 overwrites it with chosenPictureIntervalMs on
	     * every tick.
	     */
	    public int pictureIntervalMs =3000;
	/**
	 * Background resources reapplied by r1 on every tick; onActivityResult swaps these four for
	 * the chosen theme, and the change shows on the next tick.
	 */
	public int backgroundL1 = R.layout.shape19;
	    public int backgroundL2 = R.layout.shape9;
	    public int backgroundLayout3 = R.layout.shape119;
		public int backgroundLayoutR1 = R.layout.shape4relative;
		public int backgroundBanner = R.drawable.blue1;
	public int rev=0;
	
	    /**
	     * The session length in ms matches lengthLabel. 231500 ms is one repetition,
	     * about 03:51.
	     */
	    public long sessionLengthMs = 231500;
	    /**
	     * Set by buttons five to eight to 1000, 3000, 5000 or 10000 ms.
	     */
	    public int chosenPictureIntervalMs = 3000;
		public int repeat = 0;
	    public int x=1;
	     public int repeat2=1;
	public int count=0;
	private AudioManager mAudioManager;
    /**
     * Launch counter kept in the default shared preferences and incremented once per onCreate.
     */
    public int counterheyram = 0;
    /**
     * startMs and nowMs are wall-clock marks from System.currentTimeMillis, or 0 while stopped; r1
     * derives elapsedMs from them.
     */
    public long startMs=0;
    public long nowMs=0;
    public long start3;
    public long elapsedMs=0;
    public int seconds;
    public int minutes;
    public String secondsstring=null;
    public String minutesstring=null;
    /**
     * Suffix shown after the elapsed time on the counter, kept in step with the selected session
     * length.
     */
    public String lengthLabel=" / 03:51";
    private NotificationManager mNotificationManager;
    public TextView pstext;
	public TextView pctext;
	/**
	 * Copied from theme, d6 and d7 on each r1 tick and passed to the preferences screen as
	 * "key101" to "key103".
	 */
	public int pi1;
	public int pi2;
	public int pi3;
    String repeatstring=null;
    public int notrepeat;
	public Notification notifyDetails;

	/**
	 * Pauses playback while a call rings or is active, keeping its position in playPositionMs. After
	 * the call, playback resumes only if the play toggle is still on and the call paused it.
	 */
	private PhoneStateListener listener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Ringing and off-hook are handled in the same way: the position is saved, so the idle
			// case below knows the call did the pausing.
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						playPositionMs = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						playPositionMs = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				try {
					// Zeroing playPositionMs after the restart stops a later idle event from
					// restarting playback a second time.
					if (playPositionMs > 0 && playToggle.isChecked()) {
						if (mediaPlayer != null) {
							mediaPlayer.start();
							playPositionMs = 0;
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	};


	@Override
	public void onCreate(Bundle icicle) {
   		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);


		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Converts the screen height to dp, for example 1920 px at density 2.625 gives 731 dp,
		// which is above 720, so the banner area gets 100 dp.
		int dpHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);

		// Taller banner area on screens higher than 720dp
		int bannerHeightDp = 60;
		if (dpHeight >720){
			bannerHeightDp = 100;
		}
		RelativeLayout bannerArea = findViewById(R.id.layout_main31);
		// Converts the banner height back to pixels: 100 dp at density 2.625 is 262.5, which the
		// cast cuts to 262 px.
		int height    = (int) (bannerHeightDp * getResources().getDisplayMetrics().density);
		bannerArea.getLayoutParams().height = height;
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Asks for lasting music focus; later focus changes arrive in onAudioFocusChange.
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		adView1 = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView1.loadAd(adRequest);


		interstitial =new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest_interstitial = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest_interstitial);

		Exit_interstitial =new InterstitialAd(this);
		Exit_interstitial.setAdUnitId("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest_Exit_interstitial=new AdRequest.Builder().build();
		Exit_interstitial.loadAd(adRequest_Exit_interstitial);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		counterheyram = prefs.getInt("counterheyram", 0); //0 is the default value
		SharedPreferences.Editor editcounterheyram = prefs.edit();
		// Increments the stored count and writes it back with commit, which blocks until it is
		// saved, so every launch is counted.
		++counterheyram;
		editcounterheyram.putInt("counterheyram", counterheyram);
		editcounterheyram.commit();

		final RelativeLayout layout_R1 = findViewById(R.id.layout_R1);
		L1 = findViewById(R.id.L1);
		L2 = findViewById(R.id.L2);
		layout3 = findViewById(R.id.layout3);


		final TextView pstext = findViewById(R.id.playstoptext);
		final TextView pctext = findViewById(R.id.pausecontinuetext);

		final TextView repeat1 = findViewById(R.id.textView6);
		final TextView counttext = findViewById(R.id.textView5);
		final TextView counttime = findViewById(R.id.textView7);
		counttext.setVisibility(View.GONE);
		repeat1.setVisibility(View.GONE);
		counttime.setVisibility(View.VISIBLE);
		// Creates a player up front so the call and focus handlers have one before the first play;
		// the play toggle releases it and makes a new one.
		mediaPlayer = MediaPlayer.create(this, R.raw.heyram);
		
		pauseButton = findViewById(R.id.buttonforpause);
		pauseButton.setEnabled(false);
		pauseButton.setBackgroundResource(R.drawable.pause);
		pctext.setText("PAUSE");
		pctext.setEnabled(false);
		pauseButton.setVisibility(Button.GONE);
		pctext.setVisibility(TextView.GONE);
		pstext.setVisibility(TextView.GONE);
		
		one = findViewById(R.id.button1);
		two = findViewById(R.id.button2);
		three = findViewById(R.id.button3);
		four = findViewById(R.id.button4);
		five = findViewById(R.id.button5);
		six = findViewById(R.id.button6);
		seven = findViewById(R.id.button7);
		eight = findViewById(R.id.button8);
		one.setBackgroundColor(Color.TRANSPARENT);
		two.setBackgroundColor(Color.TRANSPARENT);
		three.setBackgroundColor(Color.TRANSPARENT);
		four.setBackgroundColor(Color.TRANSPARENT);
		five.setBackgroundColor(Color.TRANSPARENT);
		six.setBackgroundColor(Color.TRANSPARENT);
		seven.setBackgroundColor(Color.TRANSPARENT);
		eight.setBackgroundColor(Color.TRANSPARENT);
		
		 one.setTextColor(Color.YELLOW);
	        two.setTextColor(Color.CYAN);
	        three.setTextColor(Color.CYAN);
	        four.setTextColor(Color.CYAN);
	        five.setTextColor(Color.CYAN);
	        six.setTextColor(Color.YELLOW);
	        seven.setTextColor(Color.CYAN);
	        eight.setTextColor(Color.CYAN);

		// The counter stays hidden until play, and r1 rewrites this text on every tick.
		counttext.setText(minutesstring + ":" + secondsstring + lengthLabel);

		buttonleft= findViewById(R.id.buttonleft);
		buttonright= findViewById(R.id.buttonright);



		buttonleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(MainActivity.this, about.class);
				// Request code 1 is ignored by onActivityResult, which only handles code 0.
				startActivityForResult(myIntent, 1);
			}

		});
		buttonright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends the current theme values so the preferences screen can show them; its
				// result comes back to onActivityResult with request code 0.
				Intent myIntent = new Intent(MainActivity.this, preferences.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key101",pi1);
				bundle.putInt("key102",pi2);
				bundle.putInt("key103",pi3);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}

		});

		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The four length buttons set sessionLengthMs to 231500, 641000, 1051000 or
				// 2280000 ms, and set the matching label and highlight colour. r1 disables the
				// first three once elapsed time passes them.
				sessionLengthMs = 231500;
				counttime.setText("1 → 03:51 min.");
				lengthLabel = " / 03:51";
				 one.setTextColor(Color.YELLOW);
			        two.setTextColor(Color.CYAN);
			        three.setTextColor(Color.CYAN);
			        four.setTextColor(Color.CYAN);
			}

		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				sessionLengthMs = 641000;
				counttime.setText("3 → 10:41 min.");
				lengthLabel = " / 10:41";
				 one.setTextColor(Color.CYAN);
			        two.setTextColor(Color.YELLOW);
			        three.setTextColor(Color.CYAN);
			        four.setTextColor(Color.CYAN);

			}

		});
		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
					lengthLabel = " / 17:31";
				counttime.setText("5 → 17:31 min.");
				sessionLengthMs =1051000;
				one.setTextColor(Color.CYAN);
				two.setTextColor(Color.CYAN);
				three.setTextColor(Color.YELLOW);
				four.setTextColor(Color.CYAN);

			}

		});
		four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				lengthLabel = " / 38:00";
				counttime.setText("11 → 38:00 min.");
				sessionLengthMs = 2280000;
				one.setTextColor(Color.CYAN);
				two.setTextColor(Color.CYAN);
				three.setTextColor(Color.CYAN);
				four.setTextColor(Color.YELLOW);
			}

		});
		 five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Buttons five to eight only set chosenPictureIntervalMs; r1 copies it into
				// pictureIntervalMs, and r uses it for its next delay.
				chosenPictureIntervalMs = 1000;
				five.setTextColor(Color.YELLOW);
				six.setTextColor(Color.CYAN);
				seven.setTextColor(Color.CYAN);
				eight.setTextColor(Color.CYAN);
				
			}
	  });	
		 six.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					chosenPictureIntervalMs = 3000;
					five.setTextColor(Color.CYAN);
					six.setTextColor(Color.YELLOW);
					seven.setTextColor(Color.CYAN);
					eight.setTextColor(Color.CYAN);
					}
		 });	
		 seven.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					chosenPictureIntervalMs = 5000;
					five.setTextColor(Color.CYAN);
					six.setTextColor(Color.CYAN);
					seven.setTextColor(Color.YELLOW);
					eight.setTextColor(Color.CYAN);
				}
		 });	
		 eight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					chosenPictureIntervalMs = 10000;
					five.setTextColor(Color.CYAN);
					six.setTextColor(Color.CYAN);
					seven.setTextColor(Color.CYAN);
					eight.setTextColor(Color.YELLOW);
				}
		 });
		final Button pictureButton = findViewById(R.id.button12);

		playToggle = findViewById(R.id.toggleButtontoplay);
		playToggle.setBackgroundResource(R.drawable.play);
		playToggle.setTextColor(android.graphics.Color.TRANSPARENT);
		pstext.setText("PLAY");

		playToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

		
		// isChecked already reflects the tap, so checked means the user just started playback and
		// unchecked means they stopped it.
		if (playToggle.isChecked()) {
						pauseButton.setVisibility(Button.VISIBLE);
						playToggle.setBackgroundResource(R.drawable.stop);
						pstext.setText("STOP");
						pctext.setVisibility(TextView.GONE);
						pstext.setVisibility(TextView.GONE);
					
						// Each start creates a fresh player, releasing the one made in onCreate or at
						// auto stop.
						if (mediaPlayer != null) mediaPlayer.release();
						// Looping keeps the track repeating until elapsedMs passes sessionLengthMs.
						mediaPlayer = MediaPlayer
								.create(MainActivity.this, R.raw.heyram);
						// Looping lets the timer, not the track length, end the session.
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
                        // Marks the start of the session; r1 measures elapsed time from this mark.
                        startMs = System.currentTimeMillis();
						playPositionMs=mediaPlayer.getCurrentPosition();
									counttext.setVisibility(View.VISIBLE);
						    repeat1.setVisibility(View.VISIBLE);
								counttime.setVisibility(View.GONE);
						    
						    pauseButton.setEnabled(true);
							pctext.setEnabled(true);
							if(playPositionMs> 204000)
							{
								playPositionMs=0;
								count=count+1;
							}

					
		
		} else {
			// A manual stop releases and then nulls the player, resets every timing field to 0 and
			// restores the default 3:51 session. r1 then sees an unchecked toggle and shows 0 from
			// the next tick.
			pauseButton.setVisibility(Button.GONE);
			pctext.setVisibility(TextView.GONE);
			mediaPlayer.release();
			showiad();
					counttime.setVisibility(View.VISIBLE);
					counttime.setText("1 → 03:51 min.");
					lengthLabel = " / 03:51";
				
					playPositionMs = 0;
					count = 0;
					elapsedMs=0;
					startMs=0;
					nowMs=0;
					pausedElapsedMs=0;
					one.setEnabled(true);
				    two.setEnabled(true);
					three.setEnabled(true);
					  one.setTextColor(Color.YELLOW);
				        two.setTextColor(Color.CYAN);
				        three.setTextColor(Color.CYAN);
				        four.setTextColor(Color.CYAN);
				        sessionLengthMs = 231500;
					repeat1.setVisibility(View.GONE);
					counttext.setVisibility(View.GONE);
					mediaPlayer = null;
					repeat=0;
					repeat2=1;
					x=1;
					pauseButton.setEnabled(false);
					pauseButton.setBackgroundResource(R.drawable.pause);
					pctext.setText("PAUSE");
					playToggle.setBackgroundResource(R.drawable.play);
					pstext.setText("PLAY");
					
					pauseToggleCount = 0; 
							
		}
		
			}
		});
			


		counttext.setText(minutesstring + ":" + secondsstring + lengthLabel);
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An even count means playing, so this tap pauses; an odd count means paused, so
				// this tap resumes.
				if (pauseToggleCount % 2 == 0) {
					mediaPlayer.pause();
					showiad();
					// Stores the elapsed time at the moment of pausing. elapsedMs then stays at
					// this value until playback resumes.
					pausedElapsedMs=elapsedMs;
			       
					pausedPositionMs = mediaPlayer.getCurrentPosition();
					pauseButton.setBackgroundResource(R.drawable.play);
					pctext.setText("CONTINUE");
					pauseToggleCount ++;
				} else {
					mediaPlayer.start();
           		   // Resets the start mark, so the elapsed time after resume is counted from here
           		   // and added to pausedElapsedMs.
           		   startMs= System.currentTimeMillis() ;
					pauseButton.setBackgroundResource(R.drawable.pause);
					pctext.setText("PAUSE");
					pauseToggleCount ++;
				}
		
			}
		});	
		// Handler created on the main thread, so both Runnables run on the UI thread and can touch
		// views directly.
		handler = new Handler();
		// Cycles the background images of pictureButton
		final Runnable r = new Runnable() {

		    public void run() {
		        // Reposting comes first, so the cycle keeps going. The delay is read from
		        // pictureIntervalMs on every tick, and r1 copies chosenPictureIntervalMs into it, so
		        // buttons five to eight change the interval to 1, 3, 5 or 10 seconds.
		        handler.postDelayed(this, pictureIntervalMs);
		    	// Sets the picture first and then advances; with 26 images, index 25 is shown,
		    	// becomes 26 and wraps to 0 on the same tick.
		    	pictureButton.setBackgroundResource(image[pictureIndex]);
		        // pictureIndex stays within the entries of image. It wraps to 0 right after showing
		        // the last one.
		        if (pictureIndex<image.length) 
		        	pictureIndex++;
		        if (pictureIndex==image.length)
		        pictureIndex=0;
		        }
		};

		// The first picture change comes 2 seconds after onCreate.
		handler.postDelayed(r, 2000);
		
		
		// Replaces the handler field; because r reads the field each time it runs, its reposts
		// also go to this second Handler, which uses the same main looper.
		handler = new Handler();
		// Tracks elapsed playback time, updates the counter text and stops once the chosen length is reached
		final Runnable r1 = new Runnable() {

		    @SuppressWarnings("deprecation")
			public void run() {
		    	   // A zero delay makes r1 run again as soon as the main looper is free, so the
		    	   // counter and backgrounds refresh continuously.
		    	   handler.postDelayed(this, 0);
		    	    layout_R1.setBackgroundResource(backgroundLayoutR1);
		    	    L1.setBackgroundResource(backgroundL1);
		    	    L2.setBackgroundResource(backgroundL2);
		    	    layout3.setBackgroundResource(backgroundLayout3);
		    	    bannerArea.setBackgroundResource(backgroundBanner);
		    	   if(playToggle.isChecked()) {
						if (mediaPlayer != null){				
									if (mediaPlayer.isPlaying()) {
									nowMs= System.currentTimeMillis();
										}
									else {
										// Paused by a call, by lost focus or by the pause button: the
										// elapsed time holds, so the paused time is not counted.
										nowMs= System.currentTimeMillis();
										// Moves startMs back so that nowMs - startMs +
										// pausedElapsedMs still equals the last elapsedMs. For
										// example, with elapsedMs 90000 and pausedElapsedMs 0,
										// startMs becomes now - 90000, so the time holds at 90000
										// and counting continues from there after the call.
										startMs= nowMs-elapsedMs+pausedElapsedMs;
									}
							}
							else 
								nowMs=0;
						}
				else 
						nowMs=0;
					// Tests the elapsedMs computed on the previous tick. For the 3:51 session, a
					// value of 231501 triggers the stop, which releases the player, resets all the
					// timing fields and restores the default length.
					if (elapsedMs>sessionLengthMs){
						Log.d(null, "elapsedMs " +elapsedMs+ " sessionLengthMs " +sessionLengthMs);
                        mediaPlayer.release();
						showiad();
                        // Unchecking the toggle makes the next tick set nowMs to 0, so timing
                        // stops along with playback.
                        playToggle.setChecked(false);
						// Unlike a manual stop, this leaves a fresh, unstarted player in place, so
						// the call and focus handlers still find a non-null player.
						mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.heyram);										
						pausedElapsedMs=0;
						pauseToggleCount = 0; 
						elapsedMs=0;
						startMs=0;
						nowMs=0;
						counttime.setText("1 → 03:51 min.");
						lengthLabel = " / 03:51";
						playPositionMs = 0;
						counttime.setVisibility(View.VISIBLE);
							one.setEnabled(true);
					        two.setEnabled(true);
						    three.setEnabled(true);
						    one.setTextColor(Color.YELLOW);
					        two.setTextColor(Color.CYAN);
					        three.setTextColor(Color.CYAN);
					        four.setTextColor(Color.CYAN);
					        sessionLengthMs = 231500;
						repeat1.setVisibility(View.GONE);
						counttext.setVisibility(View.GONE);
						repeat = 0;
						playToggle.setBackgroundResource(R.drawable.play);
						pstext.setText("PLAY");
						
                        pauseButton.setVisibility(Button.GONE);
						pctext.setVisibility(TextView.GONE);
						
					}
					// The thresholds lie just under the three shorter lengths, so a length already
					// passed cannot be chosen. At 640000 ms, buttons one and two are disabled but
					// three and four stay enabled.
					if (elapsedMs>1046000){						
						one.setEnabled(false);
				        two.setEnabled(false);
					    three.setEnabled(false);
					}
					
					if (elapsedMs>638000){						
						one.setEnabled(false);
				        two.setEnabled(false);
					}
					if (elapsedMs>230000){						
						one.setEnabled(false);
					}
					
					
					
					 // Copying on every tick lets a new interval take effect from r's next repost.
					 pictureIntervalMs= chosenPictureIntervalMs ;
           			// pauseToggleCount 0 means never paused, so elapsed time is nowMs - startMs.
           			// An odd count means paused, so the time freezes at pausedElapsedMs. An even
           			// nonzero count means resumed, so the time since resume is added to
           			// pausedElapsedMs. For example, with 60000 before the pause and 5000 since
           			// resume, elapsedMs is 65000.
           			if (pauseToggleCount>0){
						if(pauseToggleCount%2==0) {
							elapsedMs=nowMs-startMs+pausedElapsedMs;
						}
						else  {
							elapsedMs=pausedElapsedMs;
						}
					}
					else {
						elapsedMs=nowMs-startMs;
					}
					Log.d(null, "elapsedMs " + elapsedMs + " sessionLengthMs "
							+ sessionLengthMs +" nowMs " + nowMs+" startMs " + startMs+" pauseToggleCount " + pauseToggleCount+" pausedElapsedMs " + pausedElapsedMs);
                    // Splits elapsed milliseconds into whole minutes and seconds, for example
                    // 125000 ms gives 2 minutes and 5 seconds, shown as 02:05. Minutes are not
                    // capped at 59, so 2280000 ms shows as 38:00.
                    seconds = (int) ((elapsedMs/1000) % 60);
                     minutes   = (int) ((elapsedMs/1000) / 60);


					// Pads each part to two digits so the counter keeps an mm:ss shape.
					if (seconds<10){
                    secondsstring= "0"+seconds;}
					else{
                    	secondsstring=""+seconds;
						}
					if (minutes<10){
                   minutesstring="0"+minutes;}
                  else{
                	  minutesstring=""+minutes;
						}
		
	
					pi1 = theme;
					pi2 = d6;
					pi3 = d7;
					
						counttext.setText(minutesstring + ":" + secondsstring+lengthLabel);
			           
			        }

		};
		// Starts the r1 loop at once; it keeps running until the process is killed.
		handler.postDelayed(r1, 0);

		listenForCalls();
		
	}
	
	/**
	 * Registers the call listener above for call-state changes only.
	 */
	public void listenForCalls() {
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		int events = PhoneStateListener.LISTEN_CALL_STATE;

		manager.listen(listener, events);
	}
	
    @Override
	public void onBackPressed() {
		// Tries the exit interstitial before the dialog, so the ad may appear under or over it.
		show_exit_iad();
		AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(
				this);
		exitDialogBuilder
				.setMessage("Are you sure you want to exit?");
		// The dialog cannot be dismissed with back, so the user must pick Yes, No or Minimise App.
		exitDialogBuilder
				.setCancelable(false)
				.setTitle(" Exit Application ?").setInverseBackgroundForced(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						// Yes finishes the activity and then kills the process, which ends the
						// Handler loops and any playback.
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		exitDialogBuilder.setNeutralButton("Minimise App", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Minimise opens the home screen without touching playback, so audio keeps going
				// in the background.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				dialog.cancel();
			}
		});
	
		AlertDialog exitDialog = exitDialogBuilder.create();
		exitDialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Only a confirmed result from the preferences screen, request code 0, changes the theme
		// and the ad flag.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle extras = intent.getExtras();
			theme = extras.getInt("key1", 0);
			d6 =extras.getInt("key2", 0);
			d7 = extras.getInt("key3", 0);
			interstitial_housead_shown_to_user_in_preferences= extras.getBoolean("key10",false);
				// theme selects one of four colour themes, 0 to 3. Any other value keeps the layouts
				// already set.
				if (theme==0){
					backgroundL1 = R.layout.shape19;
					backgroundL2 = R.layout.shape9;
					backgroundLayout3 =  R.layout.shape119;
					backgroundBanner = R.drawable.blue1;}
				if (theme==1){
					backgroundL1 = R.layout.shape719;
					backgroundL2 = R.layout.shape709;
					backgroundLayout3 =  R.layout.shape7119;
					backgroundBanner = R.drawable.pink1;}
				if (theme==2){
					backgroundL1 = R.layout.shape819;
					backgroundL2 = R.layout.shape809;
					backgroundLayout3 =  R.layout.shape8119;
					backgroundBanner = R.drawable.gray1;}
				if (theme==3){
					backgroundL1 = R.layout.shape919;
					backgroundL2 = R.layout.shape909;
					backgroundLayout3 =  R.layout.shape9119;
					backgroundBanner = R.drawable.purple1;}
		
			}
			
		}
			 
	@Override
	public void run() {
						// Shows playPositionMs in a toast, then once a second while it is below
						// the track duration; any exception from sleep or the player ends the
						// loop.
						Toast.makeText(this, "Value oj j:      " +playPositionMs+ "   ",
							Toast.LENGTH_SHORT).show();
				while (playPositionMs < mediaPlayer.getDuration()) {
					try {
					    Thread.sleep(1000);
						mediaPlayer.getCurrentPosition();
						Toast.makeText(this, "Value oj j:      " +playPositionMs+ "   ",
							Toast.LENGTH_SHORT).show();
					}
					catch (Exception e){
						break;
					}
				}
		
	}
	@Override
	public void onAudioFocusChange(int focusChange) {
	     // Every focus-loss constant is negative, including the transient and duck cases, so all
	     // losses pause playback and save the position.
	     if (focusChange <= 0) {
	         //LOSS -> PAUSE
	    	  try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						playPositionMs = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
	     } else {
	         //GAIN -> PLAY
	   try {
						// Resumes only after a loss that paused a playing track and only while the
						// toggle is still on, and then clears the saved position, as the call
						// listener does.
						if (playPositionMs > 0 && playToggle.isChecked()) {
							if (mediaPlayer != null) {
								mediaPlayer.start();
								playPositionMs = 0;
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			
	  }

}
