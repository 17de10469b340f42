/*
 * Fetches a set of dream records from a remote address on a background thread and shows them as a
 * vertical stack of tappable scroll panels. onCreate reads the stored user score and starts
 * processWork, which runs doGetData off the UI thread and posts the outcome back through handler.
 * A null response triggers one retry; other failures show a toast. DisplayWall builds one panel
 * per record, and setListener makes each panel open the detail screen for its record.
 * result_comment and isBackup are written by the worker thread and read on the UI thread.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import oms.mmc.service.MusicService;
import oms.mmc.util.HttpGetConnection;
import oms.mmc.util.Record;

public class OpenWall extends Activitier {
	
	/**
	 * Requested as is: postUrl is set to this value unchanged, so nothing is appended after data=.
	 */
	private static String URL = "http://wap.wallpaper.example/wallpaper/newwap/data.php?softid=zgGetResult&channel=lingjimiaosuan&data=";
	private HttpGetConnection hConnection;
	private TextView loading;
	private String postUrl, result_comment;
	private boolean progressStatus = true;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker run where views may be touched.
	 */
	private Handler handler = new Handler(); 
	private LinearLayout wall;
	/**
	 * Holds one panel per record; setListener wires exactly indices 0 to 4.
	 */
	private LinearLayout[] layouts = new LinearLayout[5];	//显示的布局
	SharedPreferences data;
	private List<Record> record;
	/**
	 * Read once in onCreate with default 5. Tapping the first panel stores this snapshot minus 10,
	 * so a default of 5 is saved as -5.
	 */
	private int score;
	/**
	 * Flips on every empty or null response and decides whether a null result gets one more
	 * attempt.
	 */
	private boolean isBackup = false;
	
	boolean firstbook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_wall);
		
		kaifangClick(false);
		data = getSharedPreferences("jiemeng", MODE_PRIVATE);
		score = data.getInt("user_score", 5);
		wall = (LinearLayout) findViewById(R.id.wall);
		loading = (TextView) findViewById(R.id.loading);
		// The first load starts at once; the loading text stays until DisplayWall replaces it.
		processWork();		
		
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Re-shows the loading text before a fresh fetch; the previous result is not
				// reused.
				loading.setVisibility(View.VISIBLE);
				processWork();
			}			
		});
		
		findViewById(R.id.go_dream).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent in = new Intent(OpenWall.this, Procedure.class);
					startActivity(in);
					finish();
			}			
		});
		findViewById(R.id.right_bt).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent in = new Intent(OpenWall.this, Catalogue.class);
					startActivity(in);
					finish();
			}			
		});
		
	}
	
	/**
	 * 异步加载数据
	 */
	private void processWork() {
		// 每次加载都重新联网获取
		progressStatus = true;
		new Thread(new Runnable() {   
			@Override   
			public void run() {   
				// doSomeWork1 returns false on every path, so the body runs exactly once before
				// the result is posted.
				while (progressStatus) {   
					progressStatus = doSomeWork1();   
				}   				
				handler.post(new Runnable() {   
					@Override   
					public void run() {   				        
						// Trace: first null response sets isBackup to true, so processWork runs
						// again. A second null sets it back to false, so the toast shows. An empty
						// string with isBackup true also falls to the toast, because the retry
						// needs null.
						if(result_comment == null || "".equals(result_comment)){
							if(isBackup && result_comment == null){
								processWork();
							}else{
								Toast.makeText(OpenWall.this, getString(R.string.conn_error), Toast.LENGTH_LONG).show();
							}
						}else if(!result_comment.equals("n")){
							record = Record.findElectSet(result_comment);
							// Logs the first record's content, which relies on the parsed list
							// having at least one entry.
							Log.v("Record", record.get(0).getContent());
							DisplayWall();
							return;
							
						}
					}				
				});   
			}   
			
			// Exceptions from the fetch are printed and swallowed, so result_comment keeps
			// whatever value it had before the call.
			private boolean doSomeWork1() {
				try {
					doGetData();					
				}catch (Exception x) {
					x.printStackTrace();
				}   
				return false;   
			}   
		}).start();
	}
	
	/**
	 * 获取数据，联网数据
	 */
	private void doGetData(){
		postUrl = URL;
		hConnection = new HttpGetConnection();
		// Blocking network call; it is only made from the worker thread.
		result_comment = hConnection.getContentFromURL(postUrl);
		if(result_comment == null || "".equals(result_comment)){
			isBackup = !isBackup;
		}else{
			Log.v("WALL", result_comment+"sasd");
		}
	}
	
	/**
	 * 显示页面数据
	 */
	private void DisplayWall(){
		loading.setText(getString(R.string.lose_score));
		// Clears panels from an earlier load, so a refresh does not stack duplicates.
		wall.removeAllViews();
		
		for(int i = 0; i < record.size(); i++){
			layouts[i] = new LinearLayout(this);
			layouts[i].setOrientation(LinearLayout.VERTICAL);
			layouts[i].setBackgroundResource(R.drawable.scroll_bg);

			TextView tx1 = new TextView(this);
			tx1.setText(getString(R.string.dream_from)+record.get(i).getName());
			tx1.setTextColor(Color.BLACK);
			tx1.setTextSize(15);
		
			TextView tx2 = new TextView(this);
			tx2.setText("  "+record.get(i).getPinglun());
			tx2.setTextColor(Color.BLACK);
			tx2.setTextSize(18);
			
			layouts[i].addView(tx1);
			layouts[i].addView(tx2);
			wall.addView(layouts[i]);
			
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			// Staggers the slide-in: panel i starts i*500 ms later, so the fifth panel (i = 4)
			// begins after 2000 ms.
			anim.setStartOffset(i*500);
			layouts[i].startAnimation(anim);
		}
		// Listeners are attached only after every panel for this load exists.
		setListener();
	}
	
	private void setListener(){
		// If a slot was never filled, its null layout throws here and the catch ends the wiring;
		// panels wired before it keep their listeners.
		try{
			layouts[0].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.5f);
				        animation.setDuration(150);
				        v.startAnimation(animation);
				        
				        Animation animation2 = new AlphaAnimation(0.5f, 1.0f);
				        animation2.setDuration(150);
				        v.startAnimation(animation2);
				        
					// Only the first panel costs points; commit writes the new score before the
					// screen is left.
					SharedPreferences.Editor editor = getSharedPreferences("jiemeng", MODE_PRIVATE).edit();
					editor.putInt("user_score", score - 10);
					editor.commit();
					
					// Sends name, pinglun and content of record 0 as extras; finish removes this
					// screen from the back stack.
					Intent in = new Intent(OpenWall.this, DisplayWall.class);
					in.putExtra("name", record.get(0).getName());
					in.putExtra("pinglun", record.get(0).getPinglun());
					in.putExtra("content", record.get(0).getContent());
					startActivity(in);
					finish();
				}
			});
			layouts[1].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.5f);
				        animation.setDuration(150);
				        v.startAnimation(animation);
				        
				        Animation animation2 = new AlphaAnimation(0.5f, 1.0f);
				        animation2.setDuration(150);
				        v.startAnimation(animation2);
				        
					Intent in = new Intent(OpenWall.this, DisplayWall.class);
					in.putExtra("name", record.get(1).getName());
					in.putExtra("pinglun", record.get(1).getPinglun());
					in.putExtra("content", record.get(1).getContent());
					startActivity(in);
					finish();
				}
			});
			layouts[2].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.5f);
				        animation.setDuration(150);
				        v.startAnimation(animation);
				        
				        Animation animation2 = new AlphaAnimation(0.5f, 1.0f);
				        animation2.setDuration(150);
				        v.startAnimation(animation2);
				        
					Intent in = new Intent(OpenWall.this, DisplayWall.class);
					in.putExtra("name", record.get(2).getName());
					in.putExtra("pinglun", record.get(2).getPinglun());
					in.putExtra("content", record.get(2).getContent());
					startActivity(in);
					finish();
				}
			});
			layouts[3].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.5f);
				        animation.setDuration(150);
				        v.startAnimation(animation);
				        
				        Animation animation2 = new AlphaAnimation(0.5f, 1.0f);
				        animation2.setDuration(150);
				        v.startAnimation(animation2);
				        
					Intent in = new Intent(OpenWall.this, DisplayWall.class);
					in.putExtra("name", record.get(3).getName());
					in.putExtra("pinglun", record.get(3).getPinglun());
					in.putExtra("content", record.get(3).getContent());
					startActivity(in);
					finish();
				}
			});
			layouts[4].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Animation animation = new AlphaAnimation(1.0f, 0.5f);
				        animation.setDuration(150);
				        v.startAnimation(animation);
				        
				        Animation animation2 = new AlphaAnimation(0.5f, 1.0f);
				        animation2.setDuration(150);
				        v.startAnimation(animation2);
				        
					Intent in = new Intent(OpenWall.this, DisplayWall.class);
					in.putExtra("name", record.get(4).getName());
					in.putExtra("pinglun", record.get(4).getPinglun());
					in.putExtra("content", record.get(4).getContent());
					startActivity(in);
					finish();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first; Back then goes to Catalogue instead of simply closing, and the method
		// returns false whatever the key.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent in = new Intent(OpenWall.this, Catalogue.class);
			startActivity(in);
			finish();
		}
		// Home stops the background music service.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}
		return false;
	}
	
}
