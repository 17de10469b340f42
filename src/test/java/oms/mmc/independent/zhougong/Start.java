/*
 * Runs the app's launch path without a device: main runs the nested App test through JUnitCore,
 * prints each failure's trace and exits with 0 or 1. App starts the stub, builds Main from a
 * launcher Intent, waits until Main has started an activity for result, and builds Catalogue from
 * that Intent. If Catalogue started MusicService, the service is run too. App then prints the
 * visible texts of the screen and of any dialog still showing, and draws the screen into a PNG.
 */
package oms.mmc.independent.zhougong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import oms.mmc.Waits;
import oms.mmc.service.MusicService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StubServer;

/**
 * Starts the app as a launcher would, under Robolectric (the host here): Main's splash, then the
 * Catalogue it opens. Prints the screen's visible texts and writes target/catalogue.png.
 * Run: mvn -q test-compile exec:exec@start
 */
public class Start {

	public static void main(String[] args) {
		// Running App through JUnitCore puts it under RobolectricTestRunner, which provides the
		// Android environment it needs.
		Result result = JUnitCore.runClasses(App.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class App {
		@Test
		public void start() throws Exception {
			StubServer.start();
			// The host plays sound: Robolectric's MediaPlayer needs to be told about each source.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity main = Robolectric.buildActivity(Main.class, launch).setup().get();
			System.out.println("Splash shown: " + texts(main.getWindow().getDecorView()));
			// Main opens the next screen for a result, so the wait watches that queue, and polling
			// lets the splash delay pass.
			Waits.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
			Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
			Activity catalogue = Robolectric.buildActivity(Catalogue.class, next).setup().get();
			Intent music = shadowOf(catalogue).getNextStartedService();
			// music is null when Catalogue started no service; the service is run only when it is
			// MusicService.
			if (music != null && MusicService.class.getName().equals(music.getComponent().getClassName())) {
				Robolectric.buildService(MusicService.class, music).create().startCommand(0, 1);
				System.out.println("Background music: playing");
			}
			View screen = catalogue.getWindow().getDecorView();
			System.out.println("Screen: " + catalogue.getClass().getSimpleName());
			System.out.println("Texts: " + texts(screen));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
			}
			// The decor view has its laid-out size after setup(), so the bitmap matches the
			// screen.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so target/ must exist there or the
			// stream cannot be opened.
			File png = new File("target/catalogue.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
			StubServer.stop();
		}

		/**
		 * Walks the tree depth first, skipping any view that is not VISIBLE together with its
		 * children, and brackets every non-empty TextView text, so Button texts are included.
		 */
		private static String texts(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				sb.append('[').append(((TextView) view).getText()).append("] ");
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
			return sb.toString();
		}
	}
}
