/*
 * Publishes the user's dream. The typed name and content and the result string from the launching
 * intent are joined as name#content#result, encoded with UtilsTools.encode, appended to a fixed
 * query URL and fetched on a background thread. The reply is stored in result_comment and checked
 * on the UI thread through handler. "y" counts as success: points are added in the "jiemeng"
 * preferences and OpenWall opens. Any other reply, including null or empty, shows a
 * connection-error toast.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import oms.mmc.service.MusicService;
import oms.mmc.util.HttpGetConnection;
import oms.mmc.util.UtilsTools;

/**
 * 发送梦一个界面
 */
public class OpenActivity extends Activitier {

	EditText content;
	EditText name;
	/**
	 * Read from the intent extras. If it is null it is joined into the request as the text "null".
	 */
	private String result;

	private boolean progressStatus = true;
	/**
	 * Created as a field on the UI thread, so runnables posted from the worker run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	private static String URL = "http://wap.dreamshare.example/wallpaper/newwap/data.php?softid=zgResult&channel=lingjimiaosuan&data=";
	private String content_str;
	private String name_str;
	/**
	 * Written by the worker thread in doGetData and read only in the runnable posted after that
	 * call returns.
	 */
	private String result_comment;
	private String RequestEncode_str;
	private String postUrl;
	private HttpGetConnection hConnection;

	SharedPreferences data;
	boolean firstopen;
	private int score;
	private String chengjiu;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.open_dream);

		// 获得解梦传来的结果
		Bundle extras = this.getIntent().getExtras();
		// Requires the launching intent to carry extras.
		result = extras.getString("result");
		content = (EditText) this.findViewById(R.id.edit);
		name = (EditText) this.findViewById(R.id.name);

		data = this.getSharedPreferences("jiemeng", MODE_PRIVATE);
		firstopen = data.getBoolean("firstopen", true);
		score = data.getInt("user_score", 5);
		chengjiu = data.getString("chengjiu", "");

		Button save = (Button) this.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content_str = content.getText().toString();
				name_str = name.getText().toString();
				Log.v("OPEN", "CLICK");
				Log.v(content_str + "", name_str + "");

				// Content is checked before name. Only an exactly empty string is rejected, so
				// text made only of spaces passes.
				if (content_str.equals("")) {
					Toast.makeText(OpenActivity.this,
							getString(R.string.writesth), 2000).show();
				} else if (name_str.equals("")) {
					Toast.makeText(OpenActivity.this,
							getString(R.string.writename), 2000).show();
				} else {
					// The button stays disabled until the posted result handler turns it back on.
					arg0.setEnabled(false); // one submission at a time
					processWork();
				}
			}
		});

		findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent in = new Intent(OpenActivity.this, OpenWall.class);
				startActivity(in);
				OpenActivity.this.finish();
			}

		});

	}

	/** 点击保存按钮后的处理过程 */
	private void processWork() {
		// 由于是网络访问，费时间的任务下面会在线程中进行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 每次保存都重新提交
				progressStatus = true;
				// doSomeWork1 returns false in every case, so each save makes exactly one request.
				while (progressStatus) {
					progressStatus = doSomeWork1();
				}
				// 回到界面线程显示结果
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Re-enabled before the reply is checked, so a failed submission can be
						// retried.
						findViewById(R.id.save).setEnabled(true);
						// 提示内容
						if (result_comment == null
								|| "".equals(result_comment)) {
							Toast.makeText(OpenActivity.this,
									getString(R.string.conn_error), Toast.LENGTH_LONG).show();

						} else if (result_comment.equals("y")) {// 返回成功
							Toast.makeText(OpenActivity.this,
									getString(R.string.open_cuccess), Toast.LENGTH_LONG).show();

							// First success: for example a score of 5 becomes 55, and cj_zanshang
							// is appended to chengjiu.
							if (firstopen) {
								Toast.makeText(OpenActivity.this,
										getString(R.string.frstopenToast), 2000)
										.show();
								SharedPreferences.Editor editor = getSharedPreferences(
										"jiemeng", MODE_PRIVATE)
										.edit();
								editor.putBoolean("firstopen", false);
								editor.putInt("user_score", score + 50);// 第一次公开，送50分
								editor.putString("chengjiu", chengjiu + " "
										+ getString(R.string.cj_zanshang));
								editor.commit();
								final Intent in = new Intent(OpenActivity.this,
										OpenWall.class);
								startActivity(in);
								OpenActivity.this.finish();
								firstopen = false;
							} else {
								Toast.makeText(OpenActivity.this,
										getString(R.string.open_success), 2000)
										.show();
								SharedPreferences.Editor editor = getSharedPreferences(
										"jiemeng", MODE_PRIVATE)
										.edit();
								// Later successes add 20, for example 55 becomes 75. The score was
								// read in onCreate, and this screen finishes after each success,
								// so the next visit reads a fresh value.
								editor.putInt("user_score", score + 20);// 再次公开，送20分
								editor.commit();
								final Intent in = new Intent(OpenActivity.this,
										OpenWall.class);
								startActivity(in);
								OpenActivity.this.finish();
							}

						} else {// 保存失败
							Toast.makeText(OpenActivity.this,
									getString(R.string.conn_error), Toast.LENGTH_LONG).show();
						}
					}

				});
			}

			/**
			 * 提交内容的工作过程
			 * 
			 * @return 是否需要继续执行
			 */
			private boolean doSomeWork1() {
				// If doGetData throws, result_comment keeps its earlier value, which is null on
				// the first try, and the error toast is shown.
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
	 * 连接服务器提交内容
	 * 
	 */
	private void doGetData() {
			// 将字符串转成字节后编码，拼接到请求地址
			RequestEncode_str = name_str + "#" + content_str + "#" + result;
			// getBytes uses the platform default charset before encoding.
			postUrl = URL + UtilsTools.encode(RequestEncode_str.getBytes());
			hConnection = new HttpGetConnection();
			result_comment = hConnection.getContentFromURL(postUrl);
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back opens OpenWall rather than returning to the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, OpenWall.class);
			startActivity(in);
			finish();
		}
		// Home stops MusicService. The event is still reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			// 停止service
			stopService(intent);
		}
		return false;
	}
}
