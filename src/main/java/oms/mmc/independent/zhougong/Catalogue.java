/*
 * Main menu screen. It shows the catalogue layout with a MyView drawing, an ad banner and a sound
 * toggle. On first launch it also shows an intro dialog and seeds the "jiemeng" preferences. The
 * "sound" preference, also read by Activitier, decides whether MusicService starts here, and the
 * sound button flips it. The display size is stored in the public static WIDTH and HEIGHT. Back
 * opens a leave dialog whose confirm button finishes and exits the process.
 */
package oms.mmc.independent.zhougong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admogo.AdMogoLayout;

import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.service.MusicService;
import oms.mmc.view.MyView;

public class Catalogue extends Activity{
	private SharedPreferences jiemengData;
	Button sound_btn;
	/**
	 * Assigned in onCreate from the default display, in pixels. It stays zero until a Catalogue
	 * has been created.
	 */
	public static int WIDTH;
	public static int HEIGHT;
	MyView myview;
	LinearLayout showlayout;
	private boolean firstload;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE); 
	     requestWindowFeature(Window.FEATURE_NO_TITLE); 
	 	 setContentView(R.layout.catalogue);
	 	 AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");  
	     FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
		 // The 50-pixel banner is raised 53 pixels above the bottom edge.
		 params.bottomMargin = 53;
		 params.gravity = Gravity.BOTTOM;
		 addContentView(adMogoLayoutCode, params);
		 jiemengData=getSharedPreferences("jiemeng",MODE_PRIVATE);
		 // The default of false means a fresh install runs doOnFirstTime. That writes true, so the
		 // intro appears only once.
		 firstload=jiemengData.getBoolean("firstload", false);
		 if(!firstload)
		 doOnFirstTime();
		 myview=new MyView(Catalogue.this);
	  	 showlayout=(LinearLayout)findViewById(R.id.showlayout);
	  	 showlayout.addView(myview);
		 Display display = getWindowManager().getDefaultDisplay();
		 WIDTH=display.getWidth();
		 HEIGHT=display.getHeight();
		 System.out.println("WIDTH="+WIDTH+",,,,"+HEIGHT);
	 	 findView();
	 	 // The default of true matches the value doOnFirstTime writes, so music plays unless the
	 	 // user has switched it off.
	 	 boolean sound=jiemengData.getBoolean("sound", true);
		 if(sound){
		    StartBGM();
	 		sound_btn.setBackgroundResource(R.drawable.soundon);
	 	 }else{
	 		sound_btn.setBackgroundResource(R.drawable.soundoff);
	 	 }
	}

    /**
     * startService on an already running service does not create a second instance, so repeated
     * calls are harmless.
     */
    private void StartBGM(){
    	Intent intent=new Intent(this,MusicService.class);
		startService(intent);
	}
   
    private void findView() {
	 // Ask fades briefly, opens UseDirection, and finishes with Main.RESULT_EXIT as the result
	 // code.
	 findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Animation animation = new AlphaAnimation(1f, 0.5f);
						animation.setDuration(100);
						v.startAnimation(animation);
						animation = new AlphaAnimation(0.5f, 1f);
						animation.setDuration(100);
						v.startAnimation(animation);
						Intent in =new Intent(Catalogue.this,UseDirection.class);
						startActivity(in);
						setResult(Main.RESULT_EXIT);  
						finish();
					}
		});
	 sound_btn=(Button)findViewById(R.id.sound);
	 sound_btn.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// The toggle reads the stored flag, not the button's look, so the preference is the
			// source of truth. When on, it shows soundoff, stops the service and saves false. When
			// off, it does the reverse. commit writes synchronously, so a later onRestart in
			// Activitier sees the new value.
			boolean soundOn=jiemengData.getBoolean("sound", true);
			if(soundOn){
				sound_btn.setBackgroundResource(R.drawable.soundoff);
				Intent intent=new Intent(Catalogue.this,MusicService.class);
				stopService(intent);
				SharedPreferences.Editor editor=getSharedPreferences("jiemeng", MODE_PRIVATE).edit();
			 	editor.putBoolean("sound", false);
			 	editor.commit();
			}else{
				sound_btn.setBackgroundResource(R.drawable.soundon);
				Intent intent=new Intent(Catalogue.this,MusicService.class);
				startService(intent);
				SharedPreferences.Editor editor=getSharedPreferences("jiemeng", MODE_PRIVATE).edit();
			 	editor.putBoolean("sound", true);
			 	editor.commit();
			}
		}
		 
	 });
	 // Unlike ask, more apps does not finish, so Catalogue stays on the back stack, although the
	 // exit result code is still set.
	 findViewById(R.id.moreapp).setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 Animation animation = new AlphaAnimation(1f, 0.5f);
			 animation.setDuration(100);
			 v.startAnimation(animation);
			 animation = new AlphaAnimation(0.5f, 1f);
			 animation.setDuration(100);
			 v.startAnimation(animation);
			 Intent in =new Intent(Catalogue.this,AppMarketMain.class);
			 startActivity(in);
			 setResult(Main.RESULT_EXIT);
		 }
	});
  }
    
  /**
   * Runs only from onCreate, and only while "firstload" is false.
   */
  private void doOnFirstTime() {
		View myView = LayoutInflater.from(this).inflate(R.layout.shuoming_dialog, null);
		TextView about=(TextView) myView.findViewById(R.id.about_tv);
		about.setText(getString(R.string.firstword));
		TextView more=(TextView) myView.findViewById(R.id.more);
		more.setVisibility(View.GONE);
		//重新定义dialog的大小
		final AlertDialog	searchDialog=new AlertDialog.Builder(this).create(); 
		// The dialog is shown before its window is sized and its content set, because AlertDialog
		// installs its own content on first show and would replace a view set earlier.
		searchDialog.show();
		WindowManager.LayoutParams lp = searchDialog.getWindow().getAttributes();  
		// Division comes before multiplication. For example, 480 pixels wide gives 480/6 = 80, and
		// 80*5 = 400.
		lp.width=(getResources().getDisplayMetrics().widthPixels)/6*5;
		lp.height=(getResources().getDisplayMetrics().heightPixels)/6*5;
		// 设置透明度  
		lp.alpha = 0.9f;  
		// Zero dim leaves the screen behind the dialog undimmed, while alpha 0.9 makes the dialog
		// itself slightly see-through.
		lp.dimAmount=0.0f;
		searchDialog.setCanceledOnTouchOutside(true);
		searchDialog.setContentView(myView, lp);	
		Button btn2 = (Button) myView.findViewById(R.id.ok);
		btn2.setVisibility(View.VISIBLE);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchDialog.cancel();
			}
		});
		searchDialog.show();
		Toast.makeText(this, getString(R.string.firstuseToast), 2000).show();
		SharedPreferences.Editor editor=getSharedPreferences("jiemeng", MODE_PRIVATE).edit();
        editor.putBoolean("firstload", true);
        // Sets firstload, a starting score of 5 and sound on together in a single commit.
        editor.putInt("user_score", 5);
        editor.putBoolean("sound", true);
    	editor.commit();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press builds and shows a new leave dialog. Returning false reports the key as
		// not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
		   Log.v("ONCLICK","KEYCODE_BACK");
		   View myView2 = LayoutInflater.from(this).inflate(R.layout.leave_dialog, null);
		   final Dialog leaveDialog = new Dialog(Catalogue.this, R.style.LoginStyle2);
		   leaveDialog.setContentView(myView2);
		   leaveDialog.show();
		   Button btn1 = (Button) myView2.findViewById(R.id.ok);
		   btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leaveDialog.cancel();
				// Confirm sets the exit result code, finishes, and then ends the process. Cancel
				// only closes the dialog.
				setResult(Main.RESULT_EXIT);  
			   	finish();
				System.exit(0);
				android. os. Process.killProcess(android.os.Process. myPid());
			}
			});
		   Button btn2 = (Button) myView2.findViewById(R.id.cancel);
		   btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leaveDialog.cancel();
			}
		   });
		}
		// Home stops the music service. Activitier's onRestart starts it again on return if
		// "sound" is still true.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}
		return false;
	}
	


	/**
	 * Confirmation dialog: the positive button finishes with Main.RESULT_EXIT as the result code, and
	 * the negative button, having no listener, just dismisses it.
	 */
	protected void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Catalogue.this).setTitle(
				getString(R.string.tuichu)).setMessage(
				getString(R.string.exit_sure));
		android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				setResult(Main.RESULT_EXIT);  
				finish();
			}
		};
		builder.setPositiveButton(getString(R.string.text_ok), listener);
		builder.setNegativeButton(getString(R.string.text_cancel), null);
		builder.show();
	}
}
