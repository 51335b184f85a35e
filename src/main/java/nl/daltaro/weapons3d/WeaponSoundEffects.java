/*
 * Drives a weapon's sounds through SoundEffects, with -1 marking a sound the weapon lacks. The
 * constructor loads every present sound into the four-stream pool, except an automatic weapon's
 * shot, which becomes the looping track. startShooting plays a pre-shot sound and, after its
 * delay, starts the loop on the timer thread; stopShooting cancels a pending start, pauses the
 * loop and plays the post-shot sound.
 */
package nl.daltaro.weapons3d;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import nl.daltaro.game.SoundEffects;
import nl.daltaro.weapons3d.weapons.Weapon;
import nl.daltaro.weapons3d.weapons.WeaponSounds;

public class WeaponSoundEffects extends SoundEffects {
	
	private Weapon weapon;
	private WeaponSounds sounds;
	private Timer timer;
	private TimerTask task;


	public WeaponSoundEffects(Weapon weapon, Context context) {
		super(4, context);
		this.weapon = weapon;
		sounds = weapon.getSounds();
		if(sounds.getPreShoot() != -1) {
			addSound(sounds.getPreShoot());
		}
		if(sounds.getPostShoot() != -1) {
			addSound(sounds.getPostShoot());
		}
		if(sounds.getShoot() != -1) {
			if(weapon.isAutomatic()) {
				addLoopSound(sounds.getShoot());
			} else {
				addSound(sounds.getShoot());
			}
		}
		if(sounds.getReloadIn() != -1) {
			addSound(sounds.getReloadIn());
		}
		if(sounds.getReloadOut() != -1) {
			addSound(sounds.getReloadOut());
		}
		if(sounds.getMagazinEmptyShoot() != -1) {
			addSound(sounds.getMagazinEmptyShoot());
		}
	}
	
	public void startShooting() {
		if(sounds.getPreShoot() != -1) {
			// The loop track exists only for automatic weapons, so for others the delayed playLoop
			// finds no player and stays silent.
			playAndThenLoop();
		} else if(weapon.isAutomatic()) {
			playLoop(sounds.getShoot());
		} else {
			play(sounds.getShoot());
		}
	}

	private void playAndThenLoop() {
		play(sounds.getPreShoot());
		if(timer == null) {
			timer = new Timer();
		}
		// Each start replaces the task, and stopShooting cancels only the latest one.
		task = new TimerTask() {
			@Override
			public void run() {
				playLoop(sounds.getShoot());
			}
		};
		timer.schedule(task, sounds.getPreShootMillis());
	}

	public void stopShooting() {
		if(weapon.isAutomatic()) {
			if(task != null) {
				task.cancel();
			}
			stopLoop(sounds.getShoot());
		}
		play(sounds.getPostShoot());
	}

	public void reloadIn() {
		play(sounds.getReloadIn());		
	}
	

	public void reloadOut() {
		play(sounds.getReloadOut());	
	}
	
	/**
	 * Skips -1 so callers can pass any sound from WeaponSounds without checking it first.
	 */
	public void play(int resid) {
		if(resid != -1) {
			super.play(resid);
		}
	}
	
	public void playLoop(int resid) {
		if(resid != -1) {
			super.playLoop(resid);
		}
	}
	
	public void stop(int resid) {
		if(resid != -1) {
			super.stop(resid);
		}
	}

	public void ammoEmptyShoot() {
		play(sounds.getMagazinEmptyShoot());
	}

	/**
	 * Also ends the pre-shot timer's thread.
	 */
	@Override
	public void release() {
		super.release();
		if(timer != null) {
			timer.cancel();
		}
	}
}
