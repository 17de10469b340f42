/*
 * A click on send checks the message is not empty, joins the three fields and hands them to send,
 * which makes the request on a new thread and posts the result toast back through a Handler made
 * on the UI thread. E-mail and QQ may be left empty; only the message is required. Each click
 * starts its own request.
 */
package oms.mmc.independent.zhougong;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import oms.mmc.util.HttpGetConnection;
import oms.mmc.util.UtilsTools;

/**
 * Feedback form: e-mail, QQ and the message are joined with '#', encoded and sent to the
 * feedback server, which answers y when it kept them.
 */
public class Fankui extends Activitier {
	private static String URL = "http://feedback.zgjm.example/feedback.php?data=";

	EditText youxiang;
	EditText qq;
	EditText neirong;
	/**
	 * Created with the activity on the UI thread, so runnables posted to it show their toasts
	 * there.
	 */
	private Handler handler = new Handler();
	private String result_comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);

		youxiang = (EditText) findViewById(R.id.youxiang);
		qq = (EditText) findViewById(R.id.qq);
		neirong = (EditText) findViewById(R.id.neirong);

		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String neirong_str = neirong.getText().toString();
				if (neirong_str.equals("")) {
					Toast.makeText(Fankui.this,
							getString(R.string.text_send_message_no_null), 2000).show();
				} else {
					// Example: "a@b", an empty QQ and "hi" give "a@b##hi".
					send(youxiang.getText().toString() + "#"
							+ qq.getText().toString() + "#" + neirong_str);
				}
			}
		});
	}

	/** Sends on a thread, then shows the answer on the UI thread. */
	private void send(final String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bytes, in the platform's default charset, are Base64 encoded so '#' and
				// non-ASCII characters can travel in the query.
				String postUrl = URL + UtilsTools.encode(message.getBytes());
				// Null when the request fails or the server answers outside 2xx, which leads to
				// the conn_error toast.
				result_comment = new HttpGetConnection().getContentFromURL(postUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("y".equals(result_comment)) {
							Toast.makeText(Fankui.this,
									getString(R.string.text_send_message_thanks), 2000).show();
						} else {
							Toast.makeText(Fankui.this,
									getString(R.string.conn_error), 2000).show();
						}
					}
				});
			}
		}).start();
	}
}
