/*
 * Runs a scripted dream-reading conversation before handing off to JieMeng. It reads the dream
 * type, subtype and a new-record flag from the launching intent, and on the first visit ever it
 * adds a bonus and an achievement to the "jiemeng" preferences. The zgsay text then steps through
 * five lines. Each line slides in, and when its animation ends one button group is shown and
 * armed. Tapping that group hides it and starts the next line, so control moves only forward
 * through nested listeners: btn1, a time button, a feel button, told1, then btn1 again.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import oms.mmc.service.MusicService;

/**
 * 梦语的交互界面
 */
public class MengyuActivity extends Activitier {

	LinearLayout dialog_layout;
	LinearLayout layout_btn1;
	LinearLayout layout_btn2;
	LinearLayout layout_btn3;
	LinearLayout layout_btn4;
	Button btn1;
	/**
	 * Four time choices. Any one advances the dialogue, and which one was tapped is not recorded.
	 */
	Button[] times = new Button[4];
	/**
	 * Three feel choices, handled the same way as times: any tap advances and the choice is not
	 * kept.
	 */
	Button[] feels = new Button[3];
	Button told1;
	/**
	 * type and smalltype are only passed through unchanged to JieMeng at the end.
	 */
	String type;
	String smalltype;
	TextView tx1;

	SharedPreferences data;
	boolean firsttalk;
	/**
	 * Defaults to true when the launching intent has no "newrecord" extra, and is forwarded to
	 * JieMeng as is.
	 */
	boolean newrecord;
	private int score;
	private String chengjiu;
	boolean readclass;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mengyu);
		type = getIntent().getStringExtra("type");
		smalltype = getIntent().getStringExtra("smalltype");
		newrecord = getIntent().getBooleanExtra("newrecord", true);

		data = getSharedPreferences("jiemeng", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install gets the first-visit bonus exactly once.
		firsttalk = data.getBoolean("firsttalk", true);
		// Score defaults to 5 when nothing is stored yet.
		score = data.getInt("user_score", 5);
		chengjiu = data.getString("chengjiu", "");
		// Worked example on a fresh install: the stored score goes from 5 to 10, chengjiu goes
		// from "" to " " plus cj_mengdie, and firsttalk is saved as false so later visits skip
		// this block. The score and chengjiu fields themselves are not updated.
		if (firsttalk) {
			Toast.makeText(this, getString(R.string.frsttalkToast), 2000)
					.show();
			setTips(getString(R.string.first_dream));
			SharedPreferences.Editor editor = this.getSharedPreferences("jiemeng",
					MODE_PRIVATE).edit();
			editor.putBoolean("firsttalk", false);
			editor.putInt("user_score", score + 5);// 第一次解梦，送5分
			editor.putString("chengjiu", chengjiu + " "
					+ getString(R.string.cj_mengdie));
			// commit writes synchronously, so the bonus is stored before the dialogue starts.
			editor.commit();
		}

		// findView must run before playView, because the listeners set up in playView use the
		// layout and button fields it fills.
		findView();
		playView();
	}

	/**
	 * findView获得控件
	 */
	private void findView() {
		dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
		layout_btn1 = (LinearLayout) findViewById(R.id.layout_btn1);
		layout_btn2 = (LinearLayout) findViewById(R.id.layout_btn2);
		layout_btn3 = (LinearLayout) findViewById(R.id.layout_btn3);
		layout_btn4 = (LinearLayout) findViewById(R.id.layout_btn4);
		btn1 = (Button) findViewById(R.id.btn1);
		times[0] = (Button) findViewById(R.id.time1);
		times[1] = (Button) findViewById(R.id.time2);
		times[2] = (Button) findViewById(R.id.time3);
		times[3] = (Button) findViewById(R.id.time4);

		feels[0] = (Button) findViewById(R.id.feel1);
		feels[1] = (Button) findViewById(R.id.feel2);
		feels[2] = (Button) findViewById(R.id.feel3);

		told1 = (Button) findViewById(R.id.told1);
	}

	/* 对白区已添加进入动画，时间跨度为2000毫秒 */
	private void playView() {
		tx1 = (TextView) findViewById(R.id.zgsay);
		tx1.setText(getString(R.string.zgsay1));

		// 对白逐段出现，每段结束后显示对应的选项框
		AnimationSet aa = new AnimationSet(true);
		aa.addAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
		// Setting the duration on the set applies 2000 ms to the loaded slide animation as well.
		aa.setDuration(2000);
		tx1.startAnimation(aa);
		// The listener is attached after startAnimation. This works because the end callback
		// arrives on a later frame on the UI thread.
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Stage 1: the single btn1 button appears only after the first line has finished
				// sliding in.
				layout_btn1.setVisibility(View.VISIBLE);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Hiding the group before the next line starts keeps this stage's buttons
						// from being tapped again mid-animation.
						layout_btn1.setVisibility(View.GONE);
						tx1.setText(getString(R.string.zgsay2));
						AnimationSet aa = new AnimationSet(true);
						aa.addAnimation(AnimationUtils.loadAnimation(
								MengyuActivity.this, R.anim.slide_in_left));
						aa.setDuration(2000);
						tx1.startAnimation(aa);
						aa.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {
								layout_btn4.setVisibility(View.VISIBLE);
								// Every time button gets an equivalent listener, and the loop
								// index is not captured.
								for (int i = 0; i < times.length; i++) {
									times[i]
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													layout_btn4
															.setVisibility(View.GONE);
													tx1.setText(getString(R.string.zgsay3));
													AnimationSet aa = new AnimationSet(
															true);
													aa.addAnimation(AnimationUtils
															.loadAnimation(
																	MengyuActivity.this,
																	R.anim.slide_in_left));
													aa.setDuration(2000);
													tx1.startAnimation(aa);
													aa.setAnimationListener(new Animation.AnimationListener() {

														@Override
														public void onAnimationStart(
																Animation arg0) {
														}

														@Override
														public void onAnimationRepeat(
																Animation arg0) {
														}

														@Override
														public void onAnimationEnd(
																Animation arg0) {
															layout_btn3
																	.setVisibility(View.VISIBLE);

															// Same pattern for the three feel buttons: each tap
															// leads to the same fourth line.
															for (int i = 0; i < feels.length; i++) {
																feels[i].setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View arg0) {
																		layout_btn3
																				.setVisibility(View.GONE);
																		tx1.setText(getString(R.string.zgsay4));
																		AnimationSet aa = new AnimationSet(
																				true);
																		aa.addAnimation(AnimationUtils
																				.loadAnimation(
																						MengyuActivity.this,
																						R.anim.slide_in_left));
																		aa.setDuration(2000);
																		tx1.startAnimation(aa);
																		aa.setAnimationListener(new Animation.AnimationListener() {
																			@Override
																			public void onAnimationStart(
																					Animation arg0) {
																			}

																			@Override
																			public void onAnimationRepeat(
																					Animation arg0) {
																			}

																			@Override
																			public void onAnimationEnd(
																					Animation arg0) {
																				layout_btn2
																						.setVisibility(View.VISIBLE);
																				// told1 is armed only here, after the fourth line
																				// ends.
																				told1
																						.setOnClickListener(new View.OnClickListener() {
																							@Override
																							public void onClick(
																									View arg0) {
																								layout_btn2
																										.setVisibility(View.GONE);
																								tx1.setText(getString(R.string.zgsay5));
																								AnimationSet aa = new AnimationSet(
																										true);
																								aa.addAnimation(AnimationUtils
																										.loadAnimation(
																												MengyuActivity.this,
																												R.anim.slide_in_left));
																								aa.setDuration(2000);
																								tx1.startAnimation(aa);
																								aa.setAnimationListener(new Animation.AnimationListener() {

																									@Override
																									public void onAnimationStart(
																											Animation arg0) {
																									}

																									@Override
																									public void onAnimationRepeat(
																											Animation arg0) {
																									}

																									@Override
																									public void onAnimationEnd(
																											Animation arg0) {
																										layout_btn1
																												.setVisibility(View.VISIBLE);
																										// btn1 is reused for the last step, relabelled to
																										// fine, and given a new listener that replaces the
																										// stage-1 one.
																										btn1.setText(getString(R.string.fine));
																										btn1.setOnClickListener(new View.OnClickListener() {
																											@Override
																											public void onClick(
																													View arg0) {
																												layout_btn1
																														.setVisibility(View.GONE);

																												// 与JieMeng界面相连
																												try {
																													// Forwards the three intent values so JieMeng
																													// receives what this screen was opened with.
																													Intent intent = new Intent(
																															MengyuActivity.this,
																															JieMeng.class);
																													intent.putExtra(
																															"type",
																															type);
																													intent.putExtra(
																															"smalltype",
																															smalltype);
																													intent.putExtra(
																															"newrecord",
																															newrecord);
																													startActivity(intent);
																													// Finishing removes this screen from the back stack,
																													// so backing out of JieMeng does not return to the
																													// finished dialogue.
																													MengyuActivity.this
																															.finish();
																												} catch (Exception e) {
																												}
																											}

																										});
																									}

																								});
																							}
																						});
																			}
																		});
																	}
																});
															}
														}

													});
												}
											});
								}
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationStart(Animation arg0) {
							}
						});

					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back leaves the dialogue for ShowType and closes this screen instead of simply popping
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, ShowType.class);
			startActivity(in);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			// 停止service
			stopService(intent);
		}
		// The key event is always reported as not consumed, whatever super returned.
		return false;
	}
}
