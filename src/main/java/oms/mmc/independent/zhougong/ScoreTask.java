/*
 * Shows the player's stored score, achievement text and a level drawn with digit images, and links
 * to other screens. onCreate reads the score and achievement string from the "jiemeng" preferences
 * and fills the text views. It then cuts a strip image into ten digit bitmaps and adds one
 * ImageView per character of the level string returned by DefineLevel. When that level is "10", an
 * achievement entry is appended to the stored string. The navigation buttons and the back key each
 * start another activity and finish this one.
 */
package oms.mmc.independent.zhougong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.service.MusicService;
import oms.mmc.util.DefineLevel;

public class ScoreTask extends Activitier {
	TextView nowLevel, nowScore, chengjiu_tv;
	LinearLayout levellayout;
	SharedPreferences data;
	int user_score;
	String chengjiu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_task);
		taskClick(false);

		data = getSharedPreferences("jiemeng", Context.MODE_PRIVATE);

		// A missing score counts as 5. A missing achievement string is empty, so the text view
		// keeps its layout text until something is stored.
		user_score = data.getInt("user_score", 5);
		chengjiu = data.getString("chengjiu", "");

		// The views must be bound here, before the texts are set and the digit images are added to
		// levellayout below.
		findView();
		setListener();

		nowScore.setText(String.valueOf(user_score));
		if (chengjiu != null
				&& (!chengjiu.equals("") && chengjiu.length() > 0)) {
			chengjiu_tv.setText(chengjiu);
		}

		number = BitmapFactory.decodeResource(getResources(), R.drawable.num);
		// 把数字图片切分成 0-9 十张小图，每张宽 24
		for (int i = 0; i < numGroups.length; i++) {
			// Slice i starts at x = i * 24, so digit 3 covers x 72 to 95. The strip must be at
			// least 240 pixels wide for all ten slices.
			numGroups[i] = Bitmap.createBitmap(number, i * 24, 0, 24, number
					.getHeight());
		}

		score = DefineLevel.defineLevel(user_score);
		// The new entry is only written to preferences; the chengjiu field and the text already
		// shown keep the old value. This runs on every creation while the level stays "10".
		if (score.equals("10")) {
			SharedPreferences.Editor mysp = getSharedPreferences("jiemeng",
					Context.MODE_PRIVATE).edit();
			mysp.putString("chengjiu", chengjiu + " "
					+ getString(R.string.cj_jingtan));
			mysp.commit();
		}
		// Copies the level string into a char array so each digit can be drawn on its own.
		scores = new char[score.length()];

		for (int i = 0; i < score.length(); i++) {
			scores[i] = score.charAt(i);
		}

		for (int i = 0; i < scores.length; i++) {
			Log.v("scoretask", String.valueOf(scores[i]));
			// Each character must be a decimal digit because its value indexes numGroups. For
			// level "10" this adds the image for 1 and then the image for 0, left to right.
			int temp = Integer.valueOf(String.valueOf(scores[i]));
			ImageView images = new ImageView(ScoreTask.this);
			images.setImageBitmap(numGroups[temp]);
			levellayout.addView(images);

		}

	}

	private void findView() {
		nowLevel = (TextView) findViewById(R.id.nowlevel);
		nowScore = (TextView) findViewById(R.id.nowscore);
		chengjiu_tv = (TextView) findViewById(R.id.chengjiu);

		nowLevel.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		nowScore.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

		levellayout = (LinearLayout) findViewById(R.id.scorelayout);
	}

	/**
	 * The level string from DefineLevel, and the ten digit slices indexed by the value they show,
	 * 0 to 9.
	 */
	String score;
	Bitmap numGroups[] = new Bitmap[10];
	Bitmap number;
	char[] scores;

	/**
	 * Each of the three buttons starts its target activity and finishes this one, so this screen
	 * does not stay on the back stack.
	 */
	private void setListener() {

		findViewById(R.id.mainline).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(ScoreTask.this, MainTask.class);
						startActivity(in);
						finish();
					}
				});

		findViewById(R.id.circleline).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(ScoreTask.this, CircleTask.class);
						startActivity(in);
						finish();
					}
				});

		findViewById(R.id.right_bt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(ScoreTask.this, Catalogue.class);
						startActivity(in);
						finish();
					}
				});

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back opens Catalogue instead of just closing this screen. HOME stops the background
		// music service.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Catalogue.class);
			startActivity(in);
			finish();

		}
		if(keyCode == KeyEvent.KEYCODE_HOME){
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}

		return false;
	}

}
