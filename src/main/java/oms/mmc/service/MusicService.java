/*
 * Keeps one MediaPlayer across starts: repeated start calls create it once and start it only when
 * it is not already playing, so a second start does not add a second track. onDestroy frees it and
 * clears the field, so a later start builds a fresh one.
 */
package oms.mmc.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import oms.mmc.independent.zhougong.R;

/**
 * 背景音乐：started, it loops R.raw.bgm with one player; stopService stops and releases it.
 */
public class MusicService extends Service {

	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.bgm);
			player.setLooping(true);
		}
		if (!player.isPlaying()) {
			player.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
