/*
 * Shows one task's title and detail from the task_title and task_detail arrays, both indexed by
 * the count extra, which falls back to 0, the first task, when absent. Cancel and Back both start
 * MainTask anew and finish this screen.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * One task of MainTask: the intent's count (0 to 9) picks its title and detail.
 */
public class DisplayTask extends Activitier {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_task);

		// The index must exist in both arrays; count 3 shows the fourth title and the fourth
		// detail.
		int count = getIntent().getIntExtra("count", 0);
		TextView title = (TextView) findViewById(R.id.title);
		TextView detail = (TextView) findViewById(R.id.detailtext);
		title.setText(getResources().getStringArray(R.array.task_title)[count]);
		detail.setText(getResources().getStringArray(R.array.task_detail)[count]);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DisplayTask.this, MainTask.class);
				startActivity(in);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, MainTask.class);
			startActivity(in);
			finish();
		}
		return false;
	}
}
