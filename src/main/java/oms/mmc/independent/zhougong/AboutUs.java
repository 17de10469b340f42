/*
 * Shows the about screen inside the Activitier frame and lays an ad banner over it. The right
 * button and the back key both open Catalogue and finish this screen.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;

import oms.mmc.service.MusicService;

public class AboutUs extends Activitier{

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.about_us);
	     // The banner is added on top of the whole content, not inside the inflated layout. It is
	     // 50 pixels tall and raised 50 pixels above the bottom edge.
	     AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");  
	     FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
			params.bottomMargin=50;
			params.gravity = Gravity.BOTTOM;
			addContentView(adMogoLayoutCode, params);
	    findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View v) {
		   Intent in =new Intent(AboutUs.this,Catalogue.class);
		   startActivity(in);
		   finish();
		}
	    });
	}
    
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in =new Intent(this,Catalogue.class);
			startActivity(in);
			finish();
		}
		// Home stops the background music service. Returning false reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}
		return false;
	}
}
