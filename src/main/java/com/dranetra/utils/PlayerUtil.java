/*
 * Plays one voice clip at a time from a URL through a single MediaPlayer shared by the whole
 * process. playUrl resets and reloads the player and prepares it asynchronously. onPrepared then
 * starts playback and notifies the one registered listener, and onCompletion notifies it at the
 * end. play, pause, stop and isPlaying act on whatever player exists and absorb
 * IllegalStateException. relase frees the player, and the next playUrl builds a new one through
 * getPlayer.
 */
package com.dranetra.utils;

import java.io.IOException;

import android.media.MediaPlayer;

/**
 * 语音播放（老师介绍、语音回答），全局一个MediaPlayer。
 * playUrl准备好后自动开始播放；relase()释放后下次playUrl重新创建播放器。
 */
public class PlayerUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "PlayerUtil";
	/**
	 * Created lazily in getInstPlayerUtils, which is synchronized so that concurrent first calls
	 * still share one instance.
	 */
	private static PlayerUtil playerUtil;
	private MediaPlayer mediaPlayer;
	private OnPlayListener onPlayListener;

	public interface OnPlayListener {
		void onPrepared(MediaPlayer mp);

		void onCompletion(MediaPlayer mp);
	}

	public static synchronized PlayerUtil getInstPlayerUtils() {
		if (playerUtil == null) {
			playerUtil = new PlayerUtil();
		}
		return playerUtil;
	}

	/**
	 * 监听在回调发生时才读取，所以可以在playUrl之后设置
	 */
	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	/**
	 * Listeners are attached once, when the player is created, so every later playUrl on the same
	 * player reports back to this object.
	 */
	private synchronized MediaPlayer getPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
		return mediaPlayer;
	}

	/**
	 * 播放网络语音；地址无效时抛出运行时异常
	 */
	public void playUrl(String url) {
		MediaPlayer player = getPlayer();
		// reset brings a player that already played or failed back to the idle state, where
		// setDataSource is allowed.
		player.reset();
		try {
			player.setDataSource(url);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Returns at once. Playback starts only in onPrepared, so isPlaying stays false until
		// then.
		player.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (onPlayListener != null) {
			onPlayListener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (onPlayListener != null) {
			onPlayListener.onCompletion(mp);
		}
	}

	/**
	 * 暂停后继续播放
	 */
	public void play() {
		try {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "play: " + e);
		}
	}

	public void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "pause: " + e);
		}
	}

	/**
	 * 停止；没有在播放时什么也不做
	 */
	public void stop() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "stop: " + e);
		}
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * 释放播放器（页面销毁时调用），之后仍可再次playUrl
	 */
	public synchronized void relase() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field turns play, pause, stop and isPlaying into no-ops, and makes
			// getPlayer create a fresh player on the next playUrl.
			mediaPlayer = null;
		}
	}
}
