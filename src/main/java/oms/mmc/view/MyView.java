/*
 * Draws four bitmaps and maps a finger lift over one of them to an activity start. Both drawing
 * and hit testing take positions from logoRect, so what is seen and what is tapped match. The
 * view's context must be an Activity, since a hit casts it to start the target, set
 * Main.RESULT_EXIT and finish.
 */
package oms.mmc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import oms.mmc.independent.zhougong.Catalogue;
import oms.mmc.independent.zhougong.Main;
import oms.mmc.independent.zhougong.OpenWall;
import oms.mmc.independent.zhougong.Procedure;
import oms.mmc.independent.zhougong.R;
import oms.mmc.independent.zhougong.ScoreTask;
import oms.mmc.independent.zhougong.Setting;

/**
 * 目录页的菜单：four logos in a 2 x 2 grid placed from Catalogue.WIDTH/HEIGHT. Touching one opens
 * Procedure, OpenWall, ScoreTask or Setting and ends Catalogue as its ask button does.
 */
public class MyView extends View {
	/**
	 * Parallel to logos: logo i opens TARGETS[i].
	 */
	private static final Class<?>[] TARGETS = { Procedure.class, OpenWall.class, ScoreTask.class, Setting.class };
	private Bitmap[] logos = new Bitmap[4];

	public MyView(Context context) {
		super(context);
		logos[0] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_1);
		logos[1] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_2);
		logos[2] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_3);
		logos[3] = BitmapFactory.decodeResource(getResources(), R.drawable.logo_4);
	}

	/** Read at draw and touch time: Catalogue sets WIDTH and HEIGHT after building this view. */
	private Rect logoRect(int i) {
		// Even i sit in the left column at a quarter of the width and odd i at three quarters; 0
		// and 1 sit at a quarter of the height, 2 and 3 at half. Example: WIDTH 480, HEIGHT 800, i
		// 3 gives centre (360, 400).
		int cx = Catalogue.WIDTH * (i % 2 == 0 ? 1 : 3) / 4;
		int cy = Catalogue.HEIGHT * (i < 2 ? 1 : 2) / 4;
		// The rect keeps the bitmap's own size centred on that point; integer halving trims one
		// pixel from an odd width or height.
		return new Rect(cx - logos[i].getWidth() / 2, cy - logos[i].getHeight() / 2,
				cx + logos[i].getWidth() / 2, cy + logos[i].getHeight() / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < logos.length; i++) {
			canvas.drawBitmap(logos[i], null, logoRect(i), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift acts; returning true for every event keeps the gesture coming to this view
		// so that ACTION_UP arrives.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < logos.length; i++) {
				if (logoRect(i).contains((int) event.getX(), (int) event.getY())) {
					Activity activity = (Activity) getContext();
					activity.startActivity(new Intent(activity, TARGETS[i]));
					activity.setResult(Main.RESULT_EXIT);
					activity.finish();
					// Where rects overlap, the lowest index wins.
					break;
				}
			}
		}
		return true;
	}
}
