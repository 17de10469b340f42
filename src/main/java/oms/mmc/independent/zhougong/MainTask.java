/*
 * Task list with ten task buttons. Each button's label shows whether its readclassN flag is set in
 * the "jiemeng" preferences, which are read once in onCreate. Buttons main0 to main9 each open
 * DisplayTask with their own index as the "count" extra. The close button, the right_bt button and
 * the Back key all lead to ScoreTask. Each of these moves finishes this screen, and Home stops
 * MusicService.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import oms.mmc.service.MusicService;

public class MainTask extends Activitier{
	/**
	 * The same "jiemeng" preferences file that holds the score and first-view flags.
	 */
	private SharedPreferences data; 
	/**
	 * bl0 to bl9 mirror readclass0 to readclass9 one to one, and each controls the label of the
	 * matching button, from main0 to main9.
	 */
	private boolean bl0;
	private boolean bl1;
	private boolean bl2;
	private boolean bl3;
	private boolean bl4;
	
	private boolean bl5;
	private boolean bl6;
	private boolean bl7;
	private boolean bl8;
	private boolean bl9;
	
	/**
	 * Task buttons main0 to main9; a button's position in the layout matches the count index it
	 * sends.
	 */
	Button main0;
	Button main1;
	Button main2;
	Button main3;
	Button main4;
	
	Button main5;
	Button main6;
	Button main7;
	Button main8;
	Button main9;
	
	/**
	 * Leaves the task list for ScoreTask.
	 */
	Button close;
	
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.main_task);
		data=this.getSharedPreferences("jiemeng", MODE_PRIVATE);
		// A missing flag reads as false, so a task counts as unfinished until some screen stores
		// readclassN as true.
		bl0=data.getBoolean("readclass0", false);
		bl1=data.getBoolean("readclass1", false);
		bl2=data.getBoolean("readclass2", false);
		bl3=data.getBoolean("readclass3", false);
		bl4=data.getBoolean("readclass4", false);
		
		bl5=data.getBoolean("readclass5", false);
		bl6=data.getBoolean("readclass6", false);
		bl7=data.getBoolean("readclass7", false);
		bl8=data.getBoolean("readclass8", false);
		bl9=data.getBoolean("readclass9", false);
		// Must run before any setText or listener call below, because these fields stay null until
		// it has run.
		findView();
		
		// Only finished tasks are relabeled with the cmped text; the others keep the label set in
		// the layout.
		if(bl0)
			main0.setText(getString(R.string.cmped));
		if(bl1)
			main1.setText(getString(R.string.cmped));
		if(bl2)
			main2.setText(getString(R.string.cmped));
    	if(bl3)
    		main3.setText(getString(R.string.cmped));
    	if(bl4)
    		main4.setText(getString(R.string.cmped));
    	
    	if(bl5)
			main5.setText(getString(R.string.cmped));
		if(bl6)
			main6.setText(getString(R.string.cmped));
		if(bl7)
			main7.setText(getString(R.string.cmped));
    	if(bl8)
    		main8.setText(getString(R.string.cmped));
    	if(bl9)
    		main9.setText(getString(R.string.cmped));
		

		// Each task listener differs only in the index it puts in "count". For example, main3
		// sends 3, so DisplayTask receives the same number as the readclass flag of that button.
		main0.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 0);
				startActivity(in);
				// Finishing here removes the list from the back stack, so the list screen exists
				// only while it is in front.
				finish();
			}
		});
		main1.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 1);
				startActivity(in);
				finish();
			}
		});
		main2.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 2);
				startActivity(in);
				finish();
			}
		});
		main3.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 3);
				startActivity(in);
				finish();
			}
		});
		main4.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 4);
				startActivity(in);
				finish();
			}
		});
		
		main5.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 5);
				startActivity(in);
				finish();
			}
		});
		main6.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 6);
				startActivity(in);
				finish();
			}
		});
		main7.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 7);
				startActivity(in);
				finish();
			}
		});
		main8.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 8);
				startActivity(in);
				finish();
			}
		});
		main9.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,DisplayTask.class);
				in.putExtra("count", 9);
				startActivity(in);
				finish();
			}
		});
		// Both close and right_bt send the user to ScoreTask and finish this screen, the same as
		// the Back key.
		close.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(MainTask.this,ScoreTask.class);
				startActivity(in);
				finish();
			}
		});
		
		this.findViewById(R.id.right_bt).setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				Intent in=new Intent(MainTask.this,ScoreTask.class);
				startActivity(in);
				finish();
				
			}
		});
	}
	
	/**
	 * Binds all eleven button fields from main_task; every id must exist in that layout, or the
	 * calls in onCreate fail on null.
	 */
	private void findView(){
		main0=(Button)findViewById(R.id.main0);
		main1=(Button)findViewById(R.id.main1);
		main2=(Button)findViewById(R.id.main2);
		main3=(Button)findViewById(R.id.main3);
		main4=(Button)findViewById(R.id.main4);
		
		main5=(Button)findViewById(R.id.main5);
		main6=(Button)findViewById(R.id.main6);
		main7=(Button)findViewById(R.id.main7);
		main8=(Button)findViewById(R.id.main8);
		main9=(Button)findViewById(R.id.main9);
		
		close=(Button)findViewById(R.id.close);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handler runs first. Back then leads to ScoreTask instead of the previous
		// screen, Home stops MusicService, and false is returned for every key.
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent(MainTask.this,ScoreTask.class);
			startActivity(in);
			finish();
		}
		if(keyCode==KeyEvent.KEYCODE_HOME){
			Intent intent=new Intent(MainTask.this,MusicService.class);
			stopService(intent);
		}
		return false;
	}
}
