/*
 * Each of the ten list rows gets a click that opens its lesson in a dialog and records it as read,
 * and two buttons leave for ShowType or Procedure. LISTS, TITLES and DETAILS are parallel arrays,
 * so one index picks a row, its title and its text, and they must keep equal length and order.
 * Back and right_bt both start Procedure and finish this screen rather than returning down the
 * stack.
 */
package oms.mmc.independent.zhougong;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Dream school: ten lessons. Reading lesson N shows its text and stores readclass(N-1) true in
 * the jiemeng preferences, the flag MainTask reads to mark task N-1 done.
 */
public class ClassMain extends Activitier {
	/**
	 * The loop runs over this array's length and uses the same index in TITLES and DETAILS, so
	 * those two must be at least as long.
	 */
	private static final int[] LISTS = { R.id.list01, R.id.list02, R.id.list03,
			R.id.list04, R.id.list05, R.id.list06, R.id.list07, R.id.list08,
			R.id.list09, R.id.list10 };
	private static final int[] TITLES = { R.string.class01, R.string.class02,
			R.string.class03, R.string.class04, R.string.class05,
			R.string.class06, R.string.class07, R.string.class08,
			R.string.class09, R.string.class10 };
	private static final int[] DETAILS = { R.string.classdtl01,
			R.string.classdtl02, R.string.classdtl03, R.string.classdtl04,
			R.string.classdtl05, R.string.classdtl06, R.string.classdtl07,
			R.string.classdtl08, R.string.classdtl09, R.string.classdtl10 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_main);

		for (int i = 0; i < LISTS.length; i++) {
			// A final copy of i for the listener; index 0 is lesson one and stores readclass0.
			final int index = i;
			findViewById(LISTS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showClass(index);
				}
			});
		}

		findViewById(R.id.go_dream).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ClassMain.this, ShowType.class);
				startActivity(in);
				finish();
			}
		});

		findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ClassMain.this, Procedure.class);
				startActivity(in);
				finish();
			}
		});
	}

	/** Shows lesson index+1 and marks it read as readclass(index). */
	private void showClass(int index) {
		new AlertDialog.Builder(this).setTitle(getString(TITLES[index]))
				.setMessage(getString(DETAILS[index]))
				.setPositiveButton(getString(R.string.iknow), null).show();
		SharedPreferences.Editor editor = getSharedPreferences("jiemeng",
				MODE_PRIVATE).edit();
		// Reopening a lesson writes the same true again.
		editor.putBoolean("readclass" + index, true);
		// commit writes at once and blocks until the value is stored.
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Procedure.class);
			startActivity(in);
			finish();
		}
		return false;
	}
}
