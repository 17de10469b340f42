/*
 * Menu screen that routes taps to other screens: mengjing opens ShowType and xuetang opens
 * ClassMain, each finishing this activity so it is not left on the stack. image1 and image2 only
 * pass the cantclick text to setTips. The Back key returns to Catalogue and the Home key stops
 * MusicService.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import oms.mmc.service.MusicService;

public class Procedure extends Activitier {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procedure);
		
		findViewById(R.id.mengjing).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Procedure.this, ShowType.class);
				startActivity(in);
				finish();
			}			
		});
		findViewById(R.id.xuetang).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Procedure.this, ClassMain.class);
				startActivity(in);
				finish();
			}			
		});
		findViewById(R.id.image1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setTips(getString(R.string.cantclick));
			}			
		});
		findViewById(R.id.image2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setTips(getString(R.string.cantclick));
			}			
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first; Back is then redirected to Catalogue, and false is returned for every
		// key.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent in = new Intent(Procedure.this, Catalogue.class);
			startActivity(in);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}
		return false;
	}
}
