/*
 * Task screen inside the Activitier frame. Close, the right button and the back key all return to
 * ScoreTask. The kaifang and fankui buttons open ShowType and Fankui. Every path finishes this
 * screen, so it never stays on the back stack under the screen it opens.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import oms.mmc.service.MusicService;

public class CircleTask extends Activitier{
    Button close;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.circle_task);
		 close=(Button) findViewById(R.id.close);
		 close.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View view) {
		      Intent in =new Intent(CircleTask.this,ScoreTask.class);
		      startActivity(in);
		      finish();
		  }
		 });
		 // This lookup runs after the framed setContentView. Setting a listener here replaces
		 // whatever listener the matching view already had.
		 findViewById(R.id.kaifang).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			    Intent in =new Intent(CircleTask.this,ShowType.class);
			    startActivity(in);
			    finish();
			 }
		 });
		 findViewById(R.id.fankui).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			    Intent in =new Intent(CircleTask.this,Fankui.class);
			    startActivity(in);
			    finish();
			 }
		 });
		 findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
			    Intent in =new Intent(CircleTask.this,ScoreTask.class);
			    startActivity(in);
			    finish();
			 }
		 });
	}
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first. This class then navigates on back and stops music on home,
		// and returns false so the event is reported as not handled.
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			Intent in =new Intent(this,ScoreTask.class);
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
