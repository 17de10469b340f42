/*
 * Splash screen. It shows the welcome layout, counts app launches in the "baoku" preferences to
 * offer a rating prompt now and then, and builds a DBOperator to set up the database. After 2.5
 * seconds a background thread opens Catalogue for a result; if that comes back as RESULT_EXIT,
 * this screen finishes, and its onDestroy ends the whole process.
 */
package oms.mmc.independent.zhougong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import oms.mmc.util.DBOperator;

public class Main extends Activity {

	
	private ImageView iv;
	/**
	 * Lets onActivityResult tell the Catalogue result apart from any other request.
	 */
	protected static final int REQUEST_CATALOGUE = 123;// 打开目录页的请求码

	/**
	 * For REQUEST_CATALOGUE, this result code makes the splash screen finish instead of staying on
	 * the back stack.
	 */
	public static final int RESULT_EXIT = 321;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Main.REQUEST_CATALOGUE: {
			if (resultCode == RESULT_EXIT) {
				Log.v("MAin", "FINISH");
				finish();
			}
		}
			break;
		}
	}

	/**
	 * Waits 2500 ms off the UI thread and then starts Catalogue through Redirect; it is started
	 * once, from onCreate.
	 */
	Thread mThread = new Thread() {
		@Override
		public void run() {
			try {
				sleep(2500);
				Redirect();
			} catch (InterruptedException e) {
				while (true) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Uses startActivityForResult so that Catalogue's result code reaches onActivityResult.
	 */
	public void Redirect() {
		Intent intent = new Intent();
		intent.setClass(this, Catalogue.class);//跳转到目录页
		startActivityForResult(intent, REQUEST_CATALOGUE);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		System.out.println("main onreate     111111111");
		
		
		
		setContentView(R.layout.welcome);
		// Runs before the database setup and before the delay thread starts, so the dialog can
		// appear over the welcome layout.
		showRate();

		// 初始化数据库
		new DBOperator(this);
		
		mThread.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}
	
	/**
	 * openCount -1 means the user chose to rate, and this branch is then skipped for good.
	 * Otherwise the count goes up by one each launch. For example, a stored 20 becomes 21, which
	 * is over 20, so the dialog shows and 0 is stored. The rate button later overwrites this with
	 * -1. It tries the Play Store app with an explicit component and falls back to the https
	 * market URL if starting that throws.
	 */
	private void showRate(){
		int openCounts =this.getSharedPreferences("baoku", MODE_PRIVATE).getInt("openCount",0);     	
		if(openCounts>-1){
			openCounts++;
			if(openCounts>20){//当使用次数超过20  给一个提示
				openCounts = 0;//初始化使用次数
				AlertDialog searchDialog;
				searchDialog  = new AlertDialog.Builder(Main.this).create();
				searchDialog.setMessage(getString(R.string.content_rate));
				searchDialog.setButton(getResources().getString(R.string.go_to_rate), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences("baoku", MODE_PRIVATE).edit();
						editor.putInt("openCount", -1);
						editor.commit();
						try{
							Intent installIntent = new Intent(Intent.ACTION_VIEW);
							installIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.AppsUrlHandlerActivity");
							installIntent.setData(Uri.parse("market://details?id="+getPackageName()));
							startActivity(installIntent);
						}catch(Exception e){
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id="+getPackageName()));
							startActivity(it);
						}
					}
				});
				searchDialog.setButton2(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; the reset counter means the prompt
						// returns after another 21 launches.
						searchDialog.cancel();
					}
				});
				searchDialog.show();
			}
			SharedPreferences.Editor editor = getSharedPreferences("baoku", MODE_PRIVATE).edit();
			editor.putInt("openCount", openCounts);
			editor.commit();
		}
	}
}
