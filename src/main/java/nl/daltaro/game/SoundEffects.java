/*
 * Plays short effects from a SoundPool keyed by raw resource ID, plus one MediaPlayer track for
 * looping sound. A clip must be registered with addSound before play, and the loop track with
 * addLoopSound before playLoop has any effect. Each clip's volume follows the device's music
 * stream level at the moment it plays. After release, neither the pool nor the player may be used.
 */
package nl.daltaro.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffects {
	protected Context context;
	
	private SoundPool soundPool;
	/**
	 * Resource ID to the SoundPool sound ID from load; play unboxes this lookup, so an ID never
	 * passed to addSound throws a NullPointerException.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	/** Resource ID to the stream of its last play, which stop mutes. */
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	private AudioManager mgr;
	private MediaPlayer player;

	protected SoundEffects(int size, Context context)
	{
		this.context = context;
		// size caps how many clips may sound at the same time.
		soundPool = new SoundPool(size, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();	
		mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int resid)
	{
		int soundId = soundPool.load(context, resid, 1);
		soundPoolMap.put(resid, soundId);
		soundPool.setLoop(soundId, 1);
	}
	
	public void addLoopSound(int resid) {
		// Only one looping track is held; a second call releases the first and replaces it.
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(context, resid);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);	  
		player.setLooping(true);
	}

	public void play(int resid)
	{
		Log.i("SoundEffects", "Playing: " + resid);
		int soundId = soundPoolMap.get(resid);
		soundPool.setLoop(soundId, 1);
		streamMap.put(resid, soundPool.play(soundId, getVolume(), getVolume(), 1, 0, 1f));
	}
	
	private float getVolume() {
		// Ratio of current to maximum music volume, e.g. 9 of 15 gives 0.6, used for both
		// channels.
		return (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) /
		mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void playLoop(int resid) {
		Log.i("SoundEffects", "Playing Looped: " + resid);
		if (player != null) {
			// Rewinds first, so each call restarts the track from the beginning.
			player.seekTo(0);
			player.setLooping(true);
			player.start();
		}
	}

	public void stopLoop(int resid) {
		if (player != null) {
			player.pause();
		}
	}
	
	public void stop(int resid) {
		Log.i("SoundEffects", "Stopping: " + resid);
		// Stream 0 is no stream: a sound not played yet has nothing to stop.
		int streamId = streamMap.containsKey(resid) ? streamMap.get(resid) : 0;
		soundPool.setLoop(streamId, 0);
		soundPool.setVolume(streamId, 0, 0);
	}
	
	public boolean released = false;
	public void release(){
		released = true;
		soundPool.release();
		if (player != null) {
			player.release();
			player = null;
		}
	}

}
