/*
 * Shows the plugin list screen. onCreate starts an AppManageAsyncTask, loads all plugins through
 * MarketHelp on a worker thread and adds a bottom advert banner. The worker reports to the
 * callback Handler with what 1 for a non-null list, or 0 for null or any exception. The Handler
 * then hides the spinner and either fills newPlugsListView through MarketHelp or shows a failure
 * text. When the async task ends, MarketHelp's adapter is refreshed.
 */
package oms.mmc.fortunetelling.treasury;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.admogo.AdMogoLayout;
import com.mm.appmanage.AppManageAsyncTask;

import java.util.ArrayList;

/**
 * 显示主界面。
 */
public class AppMarketMain extends Activity{
	private ListView newPlugsListView;
	private ImageView closeButton;
	private ProgressBar progressBar;
	public MarketHelp km;
	private TextView failureTextView;
	private ArrayList<PluginBean> pluginBeans ;

	private static final int adviewId = 50501;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_plugins_layout);

		initAppState(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		newPlugsListView = (ListView)findViewById(R.id.newPlugsListView);
		km = new MarketHelp(this);

		// Loading runs off the UI thread; pluginBeans is written here and read only after the
		// Handler receives what 1.
		Thread loadAllPluginsThread = new Thread() {
			public void run() {
				Message message = callback.obtainMessage();
				try {
					pluginBeans = km.loadAllPlugins();	
					System.out.println("-------------87-----------");
					if(pluginBeans != null){
						message.what = 1;
					}else {
						message.what = 0;
					}
					
				} catch (Exception e) {
					message.what = 0;
				}
				// Sent on both the success and failure paths, so the Handler can hide the spinner
				// either way.
				message.sendToTarget();
			}
		};
		loadAllPluginsThread.start();
		
		closeButton = (ImageView)findViewById(R.id.right_bt);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = new Bundle();
		bundle.putInt("bottomMargin", 0);
		showAdview(bundle);
	}

	public void showAdview(Bundle bundle){
		// The banner is skipped when the SDK level string parses to 3.
		if((Integer.valueOf(Build.VERSION.SDK).intValue() !=3)
		)
		{
			ScrollView sview = (ScrollView) findViewById(adviewId);

			FrameLayout.LayoutParams pas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,50);
			
		
				// Looking up id 50501 first lets repeated calls reuse the one ScrollView instead
				// of adding another banner.
				if(sview == null){
				sview = new ScrollView(this);
				sview.setId(adviewId);
				
			AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this,"YOUR_ADMOGO_APP_KEY");
				
			FrameLayout.LayoutParams pas2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			pas2.bottomMargin = 0;
			pas2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			
			sview.addView(adMogoLayoutCode,pas2);
				
				
				addContentView(sview, pas);
			}
			// Layout is reapplied on every call, so a new bottomMargin from the bundle also moves
			// an existing banner; onCreate passes 0, which pins it to the bottom edge.
			pas.bottomMargin = bundle.getInt("bottomMargin");
			pas.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			ViewGroup parent = (ViewGroup)sview.getParent();
			parent.updateViewLayout(sview, pas);
		

		
		}
	}
	
	private void initAppState(Context c) {
		new appMAsync().execute(c);
	}
	/**
	 * Redraws the plugin list once the app-state task finishes; the null check covers the case
	 * where MarketHelp has no adapter yet.
	 */
	public class appMAsync extends AppManageAsyncTask{

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(km.myAdapter != null){
				km.myAdapter.notifyDataSetChanged();
			}
		}
	}
	private Handler callback = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				km.showPlugins(pluginBeans,newPlugsListView);
				progressBar.cancelLongPress();
				progressBar.setVisibility(View.GONE);
				break;

			case 0:
				progressBar.cancelLongPress();
				progressBar.setVisibility(View.GONE);
				// Both branches show the failure text; checkNetState only chooses between the
				// no_safety_app message and the network-unavailable message.
				if(km.checkNetState()){
					failureTextView = (TextView) findViewById(R.id.failureText);
					failureTextView.setVisibility(View.VISIBLE);
					failureTextView.setText(R.string.no_safety_app);
				}else {
					failureTextView = (TextView) findViewById(R.id.failureText);
					failureTextView.setVisibility(View.VISIBLE);
					failureTextView.setText(R.string.text_network_unavailable);
				}
				break;
			}
			
		}
	};
	
}
