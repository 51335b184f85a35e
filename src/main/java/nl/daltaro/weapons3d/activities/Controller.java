/*
 * Turns key, trackball and touch input into shooting and reloading on the WeaponState it shares
 * with its WeaponActivity. Input is routed to four steps that flip isShooting and reloading, with
 * the shooting steps also toggling blood emission and sounds. A reload is a press then a release:
 * the press starts it and the release refills ammo. Until setSounds is called, sounds and the
 * empty-ammo hint are skipped.
 */
package nl.daltaro.weapons3d.activities;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import nl.daltaro.weapons3d.R;
import nl.daltaro.weapons3d.WeaponSoundEffects;
import nl.daltaro.weapons3d.weapons.WeaponState;

class Controller {
	private WeaponActivity activity;
	private WeaponSoundEffects sounds;
	private WeaponState state;
	
	public Controller(WeaponActivity activity) {
		this.activity = activity;
		this.state = activity.state;
	}

	
	public void setSounds(WeaponSoundEffects sounds) {
		this.sounds = sounds;
	}
	
	public void onKeyEvent(KeyEvent event) {
		if (isShootKeyCode(event.getKeyCode())) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				startShooting();
			else if (event.getAction() == KeyEvent.ACTION_UP)
				stopShooting();
		} else if (isReloadKeyCode(event.getKeyCode())) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				reloadIn();
			else if (event.getAction() == KeyEvent.ACTION_UP && state.reloading)
				reloadOut();
		}
	} 
	
	
	
	private boolean isReloadKeyCode(int keyCode) {
		return (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
	}

	private boolean isShootKeyCode(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
	}

	public void onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startShooting();
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			stopShooting();
		}
	}
	
	// Left half of the screen reloads, right half shoots
	private boolean isReloadEvent(MotionEvent event) { return event.getX() < activity.getWidth()/2; }
	/**
	 * With a 480-pixel-wide view, x = 240 counts as shoot and x = 239 as reload.
	 */
	private boolean isShootEvent(MotionEvent event) { return event.getX() >= activity.getWidth()/2; }
	

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShootEvent(event)) 
				startShooting();
			else if (isReloadEvent(event) || state.reloading)
				reloadIn();
			else
				return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release is routed by what is in progress rather than where the finger lifts, so
			// lifting on either half ends the current action.
			if (state.isShooting)
				stopShooting();
			else if (state.reloading)
				reloadOut();
			else
				return false;
		} else
			return false;
		
		return true;
	}
	
	private void startShooting() {
		// An empty weapon that can reload never starts shooting; weapons without reload ignore
		// ammo. The click sound and reload hint appear only once sounds are set.
		if (activity.weapon != null &&  activity.weapon.hasReload() && state.ammo <= 0){
			if (sounds != null) {
				sounds.ammoEmptyShoot();
				Toast.makeText(activity, R.string.toast_reload_instruction, Toast.LENGTH_SHORT).show();
			}
			return;
		}
			
		
		// Repeated down events are ignored so the start time and sound are not restarted
		// mid-burst.
		if (state.isShooting) return;
		
		state.isShooting = true;
		state.shootingStartedTime = SystemClock.uptimeMillis();
		 
		if (activity.blood != null)
			activity.blood.setEmitting(true);
		
		if (sounds != null)
			sounds.startShooting();
		
	}
	void stopShooting(){
		if (!state.isShooting) return;
		
		state.isShooting = false;
		
		if (activity.blood != null)
			activity.blood.setEmitting(false);
		
		
		if (sounds != null)
			sounds.stopShooting();
	}
	void stopShootingCauseAmmoEmpty(){
		stopShooting();
		
		if (sounds != null)
			sounds.ammoEmptyShoot();
	}
	
	private void reloadIn() {
		if (activity.weapon.hasReload()) {
			stopShooting();

			state.reloading = true;
			
			if (sounds != null)
				sounds.reloadIn();
		}
		
	}
	private void reloadOut() {
		state.reloading = false;
		
		if (sounds != null)
			sounds.reloadOut();
		
		
		// Finishing a reload sets ammo to the weapon's getAmmoCount value, whatever was left
		// before.
		state.ammo = activity.weapon.getAmmoCount();
	}

}
