/*
 * Plays short scan sounds through one SoundPool, held by a lazily built singleton on the
 * application context. Sounds are registered under the integer keys 1 and 2, and playSound maps a
 * key to its pool id. Repeated beeps run on a background thread kept in a static field, which
 * startRepeatBeep replaces and stopBeep ends.
 */
package com.talnelin.walkermanager.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;

import java.util.HashMap;

public class SoundPlayer
{

	private static SoundPlayer instance;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private Context context;
	/**
	 * 循环蜂鸣线程
	 */
	private static BeepThread beepThread;

	private SoundPlayer(Context context)
	{
		this.context = context;
	}

	public static SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer(FApplication.getInstance().getApplicationContext());
			instance.initSound();
		}
		return instance;
	}

	private void initSound()
	{
		// 最多同时播放1个声音
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,100);
		soundIds = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		loadSound(R.raw.scanbeep, 1);//响了
		loadSound(R.raw.scanopen, 2);//开
	}

	private void loadSound(int resId, int keyId)
	{
		// Stores the pool's sound id under keyId; playSound with a key not stored here unboxes
		// null and throws NullPointerException.
		soundIds.put(keyId, soundPool.load(context, resId, 1));
	}

	public void playSound(int keyId, int loop)
	{
		soundPool.play(soundIds.get(keyId), 1.0f, 1.0f, 1, loop, 1.0f);
	}


	public void startRepeatBeep(int keyId,int loop)
	{
		// Stopping first discards the old thread: a thread can't be restarted, and startBeepThread
		// would otherwise keep the old key and count.
		stopBeep();
		startBeepThread(keyId,loop);
	}

	/**
	 * 循环蜂鸣
	 * keyId：键
	 * loop: 循环次数
	 */
	private void startBeepThread(int keyId,int loop)
	{
		if (beepThread == null)
			beepThread = new BeepThread(keyId,loop);
		if (!beepThread.isAlive())
			beepThread.start();
	}

	public static void stopBeep()
	{
		if (beepThread != null)
		{
			beepThread.stopRunning();
			beepThread = null;
		}
	}

	private class BeepThread extends Thread
	{
		private boolean isRunning = true;
		 int keyId;
		int loop;
		public BeepThread(int keyId,int loop)
		{
			this.keyId = keyId;
			this.loop = loop;
		}

		public void stopRunning()
		{
			isRunning = false;
		}

		@Override
		public void run()
		{
			super.run();

			// With loop 3 the sound plays at count 1, 2 and 3, five seconds apart; loop 0 or less
			// plays nothing. A stop takes effect at the next pass, after the current sleep ends.
			int count = 1;
			//按循环次数重复播放，每次间隔5秒
			while (loop >= count)
			{
				count++;
				if (!isRunning)
					break;
				playSound(keyId, 0);
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
