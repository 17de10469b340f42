/*
 * Base activity that wraps each subclass layout in a shared frame with a bottom button bar and a
 * slide-up tip panel. hasAdView(false) before setContentView turns the frame off. Each bar button
 * opens another screen and finishes the current one, unless its go flag has been cleared. A
 * subclass clears its own button with the matching click method after setContentView, because
 * those methods use the buttons that setContentView looks up. setContentView also loads the
 * "jiemeng" preferences, and onRestart reads them to decide whether to restart background music.
 */
package oms.mmc.independent.zhougong;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oms.mmc.service.MusicService;

public class Activitier extends Activity{
	private SharedPreferences jiemengData;
	private View LayoutView;
   /**
    * Only read inside setContentView, so changing it afterwards does not rebuild a layout that is
    * already set.
    */
   private boolean hasAdView=true;
   /**
    * Each go flag gates its bar button's listener. All of them start true, so every button
    * navigates until a subclass turns it off.
    */
   private boolean goHome=true;
   private boolean goKaifang=true;
   private boolean goTask=true;
   private boolean goSetting=true;
   private boolean goRemark=true;
   Button home;
   Button kaifang;
   Button remark;
   Button task;
   Button shezhi;
   private RelativeLayout tiplayout;
   private TextView tips;
   private Button iknow;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("Activitier......");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	
	/**
	 * Takes effect only if called before setContentView. With false, the bar buttons, tip views
	 * and preferences are never bound and stay null.
	 */
	protected void hasAdView(boolean b) {
		hasAdView=b;
	}
	/**
	 * Like the other click methods below, this stops navigation for one bar button and swaps its
	 * background to logo_bg. It needs a framed setContentView first, or the button field is null.
	 */
	protected void homeClick(boolean b) {
		goHome=b;
		home.setBackgroundResource(R.drawable.logo_bg);
	}
	
	protected void kaifangClick(boolean b) {
		goKaifang=b;
		kaifang.setBackgroundResource(R.drawable.logo_bg);
	}

	protected void taskClick(boolean b) {
		goTask=b;
		task.setBackgroundResource(R.drawable.logo_bg);
	}

	protected void settingClick(boolean b) {
		goSetting=b;
		shezhi.setBackgroundResource(R.drawable.logo_bg);
	}

	protected void remarkClick(boolean b) {
		goRemark=b;
		remark.setBackgroundResource(R.drawable.logo_bg);
	}




	/**
	 * With the frame on, the subclass layout is inflated without a parent and added to mainlayout
	 * so it fills it. That root is what getLayoutView returns. Every bar button, the tip views and
	 * the preferences are bound only on this path, which is why the click methods, setTips and
	 * onRestart depend on it.
	 */
	public void setContentView(int layoutResID) {
		  if(hasAdView)
	    {
	    	//定义整个的布局文件（只到了一个小按钮和中心布局的填充）
	    	super.setContentView(R.layout.activitier);
	    	//定义布局文件的大小
		    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		    /**
		     * 起到填充布局的作用：
		     */
		    LinearLayout mainlayout=(LinearLayout) findViewById(R.id.mainlayout);
		    LayoutView = getLayoutInflater().inflate(layoutResID, null);
		    mainlayout.addView(LayoutView,lp);
		    
		    
		    /**
		     * 定义底部按钮整个布局的大小
		     */
		    LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		    
			
		    home=(Button) findViewById(R.id.home);
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(goHome){
						Intent in =new Intent(Activitier.this,Catalogue.class);
						startActivity(in);
						finish();
					}
				}
			});
			kaifang=(Button) findViewById(R.id.kaifang);
			kaifang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(goKaifang){
						Intent in =new Intent(Activitier.this,OpenWall.class);
						startActivity(in);
						finish();
					}
				}
			});
			// The rating button targets the store app's details page for this package. If starting
			// that throws, for example when the store app is not installed, it falls back to a
			// plain VIEW intent on the web address of the same page.
			remark=(Button) findViewById(R.id.pinglun);
			remark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(goRemark){
					    try {
					        Intent installIntent = new Intent("android.intent.action.VIEW");
					        installIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.AppsUrlHandlerActivity");
					        installIntent.setData(Uri.parse("market://details?id="+getPackageName()));
					        startActivity(installIntent);
					    } catch (Exception e) {
					        Intent it =new Intent("android.intent.action.VIEW", Uri.parse("https://market.android.com/details?id="+getPackageName()));
					        startActivity(it);
					    }  
					}
				}
			});
			task=(Button) findViewById(R.id.task);
			task.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(goTask){
						Intent in =new Intent(Activitier.this,ScoreTask.class);
						startActivity(in);
						finish();
					}
				}
			});
			shezhi=(Button) findViewById(R.id.shezhi);
			shezhi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(goSetting){
						Intent in =new Intent(Activitier.this,Setting.class);
						startActivity(in);
						finish();
					}
				}
			});
			
			tiplayout=(RelativeLayout) findViewById(R.id.tiplayout);
		    tips=(TextView) findViewById(R.id.tips);
		    iknow=(Button) findViewById(R.id.iknow);
		    jiemengData=getSharedPreferences("jiemeng",MODE_PRIVATE);
	    }else
	    	{
	    	 super.setContentView(layoutResID);
	    	}
	    }
	
	
	/**
	 * Sets the text and slides the panel in from the bottom. It needs a framed setContentView
	 * first. The iknow listener is replaced on each call, so repeated tips never stack handlers.
	 */
	public void setTips(String s){
		tips.setText(s);
		tiplayout.setVisibility(View.VISIBLE);
		Animation slide_in_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		tiplayout.startAnimation(slide_in_bottom);
		//为按钮单击事件添加事件
		iknow.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				Animation animation=new AlphaAnimation(1f, 0.5f);
				animation.setDuration(150);    	
				v.startAnimation(animation);
				animation=new AlphaAnimation(0.5f, 1f);
				animation.setDuration(150);
				v.startAnimation(animation);
				AnimationSet animSet=new AnimationSet(false);
				animation=AnimationUtils.loadAnimation(Activitier.this, R.anim.slide_to_bottom);
				animSet.addAnimation(animation);
				tiplayout.startAnimation(animSet);
				//动画完成后隐藏view组件
				animSet.setAnimationListener(new Animation.AnimationListener() {
			//实现接口中的方法
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
				// Set to GONE only after the slide-out ends, so the panel stops taking space and
				// touches until setTips shows it again.
				tiplayout.setVisibility(View.GONE);
			}
			});
		 }
		});
	}
	
	public void rightBtClick() {
		finish();
	}
	/**
	 * Returns the inflated subclass root. It is null before setContentView, or when hasAdView was
	 * false.
	 */
	protected View getLayoutView() {
		return LayoutView;
		}


	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Activitier","onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("Activitier","onResume");
	}

	/**
	 * Music restarts when "sound" is true or was never written, so returning to a framed screen
	 * resumes playback that was stopped elsewhere, for instance by the home key. jiemengData is
	 * set only by the framed setContentView path.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("Activitier","onRestart");
		boolean sound=jiemengData.getBoolean("sound", true);
		if(sound)
		{
			Intent intent=new Intent(this,MusicService.class);
			startService(intent);	
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("Activitier","onDestroy");
		super.onDestroy();
		 // The process exits only when this activity was started with the launcher MAIN action or
		 // an action equal to the package name. The null check comes first, so equals never runs
		 // on a null action.
		 if(getIntent().getAction()!= null && (getIntent().getAction().equals(getPackageName()) 
				|| getIntent().getAction().equals("android.intent.action.MAIN")) ){
				System.exit(0);
				} 
	}
	
}
