/*
 * Settings screen with links to other screens and a sound toggle tied to the background music
 * service. onCreate binds each link button to start a short fade on the button, start its target
 * activity and finish this screen. The sound toggle reads the "sound" flag from the "jiemeng"
 * preferences, where a checked button means sound is off. Clicking the toggle starts or stops
 * MusicService and writes the new flag back. Back returns to Catalogue, and the HOME key stops the
 * music service.
 */
package oms.mmc.independent.zhougong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ToggleButton;

import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.service.MusicService;

public class Setting extends Activitier {

	TextView sound;
	private SharedPreferences jiemengData;
	private ToggleButton sound_bt;
	/**
	 * Mirrors the stored "sound" flag and is read again after each toggle.
	 */
	boolean soundOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setting);
		settingClick(false);

		// This is the same preferences file that ScoreTask reads, and the "sound" key is stored in
		// it.
		jiemengData = getSharedPreferences("jiemeng", Context.MODE_PRIVATE);

		findViewById(R.id.fankui).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Animation animation = new AlphaAnimation(1.0f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);
				animation = new AlphaAnimation(0.5f, 1.0f);
				animation.setDuration(100);
				// Opens the feedback screen; finishing removes this screen from the back stack, as
				// every link below also does.
				Intent in = new Intent(Setting.this, Fankui.class);
				startActivity(in);
				finish();
			}
		});
		
		findViewById(R.id.use_direct).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Animation animation = new AlphaAnimation(1.0f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);
				animation = new AlphaAnimation(0.5f, 1.0f);
				animation.setDuration(100);

				Intent in = new Intent(Setting.this, UseDirection.class);
				startActivity(in);
				finish();

			}
		});
		findViewById(R.id.aboutus).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Animation animation = new AlphaAnimation(1.0f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);
				animation = new AlphaAnimation(0.5f, 1.0f);
				animation.setDuration(100);

				Intent in = new Intent(Setting.this, AboutUs.class);
				startActivity(in);
				finish();
			}
		});
		findViewById(R.id.ljms).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						
						Animation animation = new AlphaAnimation(1.0f, 0.5f);
						animation.setDuration(100);
						v.startAnimation(animation);
						animation = new AlphaAnimation(0.5f, 1.0f);
						animation.setDuration(100);

						Intent in = new Intent(Setting.this,WonderfulNews.class);
						// Passes a page address to WonderfulNews under the "bundleurl" extra.
						in.putExtra("bundleurl", "http://m.dreamsite.example/");
						startActivity(in);
						finish();
					}
				});

		findViewById(R.id.more_app).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Animation animation = new AlphaAnimation(1.0f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);
				animation = new AlphaAnimation(0.5f, 1.0f);
				animation.setDuration(100);
				// Calling setClass on an empty intent gives the same target as the two-argument
				// constructor used by the other buttons.
				Intent intent = new Intent();
				intent.setClass(Setting.this, AppMarketMain.class);
				startActivity(intent);
				finish();
			
			}
		});

		findViewById(R.id.dreamrecord).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						
						Animation animation = new AlphaAnimation(1.0f, 0.5f);
						animation.setDuration(100);
						v.startAnimation(animation);
						animation = new AlphaAnimation(0.5f, 1.0f);
						animation.setDuration(100);

						Intent in = new Intent(Setting.this, DreamRecord.class);
						startActivity(in);
						finish();
					}
				});

		// 声音开关设置
		sound_bt = (ToggleButton) findViewById(R.id.sound_bt);
		// A missing flag counts as sound on, so a fresh install starts with the toggle unchecked
		// and the turnon image.
		soundOn = jiemengData.getBoolean("sound", true);
		// 选中状态表示声音关闭
		sound_bt.setChecked(!soundOn);
		if (soundOn) {
			sound_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.turnon));
		} else {
			sound_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.turnoff));
		}

		sound_bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// By the time onClick runs, the ToggleButton has already flipped its checked
				// state, so checked here means the user has just turned sound off.
				if (sound_bt.isChecked()) {
					sound_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.turnoff));
					Intent intent = new Intent(Setting.this, MusicService.class);
					// Stopping the service and storing false keep the running music and the
					// preference in step. commit writes synchronously, so the read just after it
					// sees false.
					stopService(intent);

					SharedPreferences.Editor mysp = getSharedPreferences(
							"jiemeng", Context.MODE_PRIVATE).edit();
					mysp.putBoolean("sound", false);
					mysp.commit();
					soundOn = jiemengData.getBoolean("sound", true);
				} else {
					sound_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.turnon));
					Intent intent = new Intent(Setting.this, MusicService.class);
					// The reverse case: start the music service and store true.
					startService(intent);

					SharedPreferences.Editor mysp = getSharedPreferences(
							"jiemeng", Context.MODE_PRIVATE).edit();
					mysp.putBoolean("sound", true);
					mysp.commit();
					soundOn = jiemengData.getBoolean("sound", true);
				}

			}
		});

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back opens Catalogue and finishes this screen, instead of returning to whichever screen
		// opened it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Catalogue.class);
			startActivity(in);
			finish();

		}
		
		// Stops the music on HOME whatever the stored sound flag says.
		if(keyCode == KeyEvent.KEYCODE_HOME){
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}

		return false;
	}

}
