/*
 * Fills three text views from the intent's extras, the name prefixed by the dream_from string,
 * then pinglun and content. It returns by starting OpenWall again and finishing itself rather than
 * popping the stack.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 显示梦墙上的一个梦：名字、解梦结果和梦的内容。right_bt and Back go back to OpenWall.
 */
public class DisplayWall extends Activitier {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_wall);

		// 梦墙传来的记录
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.name)).setText(getString(R.string.dream_from)
				+ extras.getString("name"));
		((TextView) findViewById(R.id.detail)).setText(extras.getString("pinglun"));
		((TextView) findViewById(R.id.content)).setText(extras.getString("content"));

		findViewById(R.id.right_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(DisplayWall.this, OpenWall.class);
				startActivity(in);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, OpenWall.class);
			startActivity(in);
			finish();
		}
		return false;
	}
}
