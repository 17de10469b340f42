/*
 * Displays the dream interpretation for one chosen category and subcategory. onCreate first reads
 * and updates the first-view reward in the "jiemeng" preferences. init then takes the category
 * names from the Intent, may log a history entry, and starts processWork. A background thread
 * fills result_comment from DBOperator and posts the display step back through handler, so
 * result_comment is shared between that thread and the click listeners. Every navigation button
 * starts another screen and finishes this one.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.admogo.AdMogoLayout;

import java.util.Calendar;

import oms.mmc.service.MusicService;
import oms.mmc.util.DBOperator;

/**
 * 展示解梦内容
 */
public class JieMeng extends Activitier {

	//当前大类的名称
	private String type="";
	//当前小类的名称
	private String smalltype;
	/**
	 * Starts with the huoqu text during loading and is switched to the urchoose text once a
	 * non-empty result is posted.
	 */
	private TextView urchoose;			//标题
	//结果
	private String result_comment;	
	
	private TextView show;		//解梦结果show
	
	
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that builds
	 * the activity, and the display step posted through it runs there.
	 */
	private Handler handler=new Handler();		
	/**
	 * The loop flag for processWork. doSomeWork1 always returns false and nothing sets this back
	 * to true, so only the first processWork call fetches data; later calls just repost the
	 * current result_comment.
	 */
	private boolean progressStatus=true;
	
	//存储数据
	SharedPreferences data; 
	/**
	 * Defaults to 5 when nothing is stored, so a first view writes 5 + 15 = 20.
	 */
	private int score;					//积分个数
	private String chengjiu;			//成就
	
	/**
	 * Defaults to true, so the reward branch runs until the flag is committed as false.
	 */
	boolean firstbook;			//是否首次查看
	
	static Spinner spinner1;
	static Spinner spinner2;
	
	Handler dh;
	/**
	 * 重新加载解梦结果
	 */
	private Runnable loading_notice = new Runnable() {
		@Override
		public void run() {
			// Starts a fresh loader thread; see progressStatus for what a repeated call actually
			// does.
			processWork();
		}
	};
	
	/**
	 * [实例化时执行项]
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		setContentView(R.layout.jmmain);	
		// The ad banner is added on top of the content layout: full width, 50 px tall, pinned to
		// the bottom with a 50 px bottom margin.
		AdMogoLayout adMogoLayoutCode  = new AdMogoLayout(JieMeng.this,"YOUR_ADMOGO_APP_KEY");
		FrameLayout.LayoutParams AdParams  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,50);
		AdParams.bottomMargin=50;
		AdParams.gravity=Gravity.BOTTOM;
		this.addContentView(adMogoLayoutCode, AdParams);
		
		data=this.getSharedPreferences("jiemeng", MODE_PRIVATE);
		
		firstbook=data.getBoolean("firstbook", true);
		
		score=data.getInt("user_score", 5);
		
		chengjiu=data.getString("chengjiu", "");
		
		// The reward is written only to preferences; the score and chengjiu fields keep the values
		// read above. With an empty stored chengjiu, the saved value becomes a space followed by
		// the cj_xinshou text. Clearing firstuse here also marks the app as used.
		if(firstbook){
			//首次查看：奖励积分与成就
			Toast.makeText(this,getString(R.string.frstbookToast),2000).show();
			setTips(getString(R.string.first_book));
	     	SharedPreferences.Editor editor = this.getSharedPreferences("jiemeng", MODE_PRIVATE).edit();
	     	editor.putBoolean("firstbook", false);
	     	editor.putBoolean("firstuse", false);
	     	editor.putInt("user_score", score+15);
	     	editor.putString("chengjiu", chengjiu+" "+getString(R.string.cj_xinshou));
	     	editor.commit();
			
		}
		init();
	}

	/**
	 * findViewById works here because setContentView ran first in onCreate. A missing "type" extra
	 * becomes "", but a missing smalltype stays null and shows up as "null" in the title and in
	 * the shared text.
	 */
	private void init(){
		show=(TextView)findViewById(R.id.show_tip);
		type=this.getIntent().getStringExtra("type");
		if(type==null){
			type="";
		}
		smalltype=this.getIntent().getStringExtra("smalltype");
		
		//记录查询历史，以时间戳为键
		boolean newrecord=this.getIntent().getBooleanExtra("newrecord", false);
		if(newrecord)
		{
			Calendar cal = Calendar.getInstance();
			
			Log.v("time", cal.getTime().toGMTString());
			Log.v("time", String.valueOf(cal.getTimeInMillis()));
			
			String time=String.valueOf(cal.getTimeInMillis());
			
			SharedPreferences.Editor editor = this.getSharedPreferences("record", MODE_PRIVATE).edit();
			editor.putString(time,type+"-"+smalltype);
	     	editor.commit();
		}
		
		
		// The load starts before urchoose is looked up. This is still fine, because the posted
		// display step runs on the main thread only after onCreate returns, by which time urchoose
		// has been assigned.
		processWork();
		
		urchoose=(TextView)findViewById(R.id.title);
		urchoose.setText(this.getString(R.string.huoqu)+"\n"+type+" > "+smalltype);
		
		ImageButton right_bt=(ImageButton)findViewById(R.id.right_bt);
		right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);

				animation = new AlphaAnimation(0.5f, 1f);
				animation.setDuration(100);
				v.startAnimation(animation);
				Intent in=new Intent(JieMeng.this,Catalogue.class);
				startActivity(in);
				finish();
			}
		});
		
		
		//分享按钮
		final Button shareBt = (Button) findViewById(R.id.share);
		shareBt.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);

				animation = new AlphaAnimation(0.5f, 1f);
				animation.setDuration(100);
				v.startAnimation(animation);
				//分享的内容
				String jieGuo_str;
				// result_comment is still null if the load has not finished or found nothing, so
				// the shared text then ends in "null".
				jieGuo_str=getString(R.string.mychoose)+type+" > "+smalltype+"\n";
				//对应的解析情况
				jieGuo_str+=result_comment+"\n";
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject)); // 主题
				intent.putExtra(Intent.EXTRA_TEXT, jieGuo_str); // 内容
				// Set so the chooser and the target share activity start in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		
		//web界面
		Button goweb=(Button)findViewById(R.id.goweb);
		goweb.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(JieMeng.this,WonderfulNews.class);
				startActivity(in);
				finish();
			}
			
		});
		Button record=(Button)findViewById(R.id.record);
		record.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(JieMeng.this,DreamRecord.class);
				startActivity(in);
				finish();
			}
			
		});
		
		
				
		final Button go_kf = (Button) findViewById(R.id.go_kf);
		go_kf.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);

				animation = new AlphaAnimation(0.5f, 1f);
				animation.setDuration(100);
				v.startAnimation(animation);
				Intent in=new Intent(JieMeng.this,OpenActivity.class);
				// Hands the current interpretation to OpenActivity; it may be null if nothing was
				// loaded.
				in.putExtra("result",result_comment);
				startActivity(in);
				finish();
			}
		});	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * [展示解梦结果，子线程开启]
	 */
	private void processWork(){
		// The database read runs off the UI thread, and the views are touched only inside the
		// Runnable posted to handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progressStatus) {
					progressStatus = doSomeWork1();
				}
				// We use the post method of Handler
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A non-empty result is also cached in the "suanming" preferences as
						// notice_comment, with isLoadZX cleared. The display step pauses one
						// second before updating the title and the text.
						if(result_comment!=null&&!"".equals(result_comment)){
							SharedPreferences.Editor editor = getSharedPreferences("suanming", MODE_PRIVATE).edit();
							editor.putString("notice_comment", result_comment);
							editor.putBoolean("isLoadZX", false);
							editor.commit();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							urchoose.setText(getString(R.string.urchoose)+"\n"+type+" > "+smalltype);
							show.setText(result_comment);
						}else{
							Toast.makeText(JieMeng.this, getString(R.string.conn_error), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			// Any exception from doGetData is only printed, and the method always returns false,
			// so the while loop in run makes exactly one pass.
			private boolean doSomeWork1() {
				
				try {
					
					doGetData();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		}).start();
	}
	
	/**
	 * 从数据库读取当前小类的解梦内容
	 */
	private void doGetData() {
		// A new DBOperator is built on every call. The lookup key is String.valueOf(smalltype),
		// which is the text "null" when no subcategory was given.
		DBOperator db=new DBOperator(this);
		String result=db.getContent(String.valueOf(smalltype));
		// A null lookup leaves any earlier result_comment unchanged.
		if(result!=null){
			result_comment=result;	
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handler runs first. Back then opens ShowType instead of just closing,
		// Home stops MusicService, and false is returned for every key.
		super.onKeyDown(keyCode, event);		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in=new Intent(JieMeng.this,ShowType.class);
			startActivity(in);
			finish();
		}
		if(keyCode==KeyEvent.KEYCODE_HOME){
			Intent intent=new Intent(JieMeng.this,MusicService.class);
			stopService(intent);
		}
		return false;
	}
}
