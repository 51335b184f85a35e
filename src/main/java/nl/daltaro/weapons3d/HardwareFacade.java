/*
 * Turns accelerometer and magnetic-field readings into an orientation vector in degrees, and
 * drives a repeating vibration. Calls run in order: initHardwareServices fetches the services the
 * settings allow, startHardwareServices registers this object as sensor listener, and
 * stopHardwareServices unregisters it, cancels vibration and drops both services. Once both sensor
 * types have reported, onSensorChanged builds a rotation matrix, converts and smooths the angles,
 * and writes them into one shared Number3d.
 */
package nl.daltaro.weapons3d;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

import java.util.List;

import min3d.vos.Number3d;

import nl.daltaro.util.SensorAverageDamper;

public class HardwareFacade implements SensorEventListener {
	private Vibrator vibrator;
	private SensorManager sensorManager;
	/**
	 * Off/on durations in milliseconds: wait 0, vibrate 100, pause 50; startVibrate repeats from
	 * index 1, so the 100/50 cycle runs until cancelled.
	 */
	private static final long[] pattern = new long[] { 0, 100, 50 };

	private Settings settings;
	private Context ctx;

	private SensorAverageDamper damper = new SensorAverageDamper(5);
	private float[] gravity;
	private float[] magnetic;
	private float temp;
	private static int SENSOR_SOUND_DAMPING_SIZE = 20;
	private static int SENSOR_DAMPING_SIZE = 4;

	/**
	 * One instance, updated in place on every successful event; callers holding it from
	 * getOrientation see later changes.
	 */
	private Number3d orientation = new Number3d();
	private float[] values = new float[3];
	private float[] rotationMatrix = new float[9];

	public HardwareFacade(Context ctx, Settings settings,
			boolean landScapeIsDefault) {
		super();
		this.settings = settings;
		this.ctx = ctx;
		this.landScapeIsDefault = landScapeIsDefault;
	}

	public void initHardwareServices() {
		if (settings.isAccelerometerEnabled()) {
			initSensorListener();
		}
		if (settings.isVibratorEnabled()) {
			initVibrator(ctx);
		}
	}

	private boolean landScapeIsDefault;

	public void startHardwareServices() {
		if (settings.isAccelerometerEnabled()) {
			registerSensorListener();
		}
	}

	/**
	 * Because both services are nulled, a later start registers nothing until initHardwareServices
	 * runs again.
	 */
	public void stopHardwareServices() {
		if (sensorManager != null) {
			unregisterSensorListener();
			sensorManager = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	private void initVibrator(Context context) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	private void initSensorListener() {
			if (sensorManager == null) {
				sensorManager = (SensorManager) ctx
						.getSystemService(Context.SENSOR_SERVICE);
			}
	}

	private void registerSensorListener() {
		if (sensorManager != null) {
			Sensor s = getSensor(Sensor.TYPE_ACCELEROMETER);
			if (s != null) {
				sensorManager.registerListener(this, s,
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				Log.d("HardwareFacade", "No accelerometer sensor found");
			}
			s = getSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (s != null) {
				sensorManager.registerListener(this, s,
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				Log.d("HardwareFacade", "No magnetic vector sensor found");
			}
		}
	}

	/**
	 * Takes the first sensor of the type, or null when the list is null or empty.
	 */
	private Sensor getSensor(int whichSensor) {
		Sensor s = null;
		List<Sensor> l = sensorManager.getSensorList(whichSensor);
		if (l != null) {
			if (l.size() != 0) {
				s = l.get(0);
			}
		}
		return s;
	}

	public void unregisterSensorListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void onAccuracyChanged(Sensor e, int accuracy) {
	}

	public void onSensorChanged(SensorEvent e) {
		if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Only the latest reading of each type is kept; a matrix needs both, so nothing is
			// computed until each sensor has reported once.
			gravity = e.values;
		}

		if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetic = e.values;
		}

		boolean success = false;
		if (gravity != null && magnetic != null) {
	        float[] R = new float[9];
	        float[] I = new float[9];
	        success = SensorManager.getRotationMatrix(R, I, gravity, magnetic);
	        // When no matrix can be built, this event changes nothing.
	        if (success) {
	          SensorManager.getOrientation(R, values);
	        }
		}
		if(success) {
			Log.d("HardwareFacade.onSensorChanged", "Sensor Values before: \t"+values[0]+", \t"+values[1]+", \t"+values[2]);
			values[0] = (float) (values[0] * 180 / Math.PI);
			values[1] = (float) (values[1] * 180 / Math.PI);
			values[2] = (float) (values[2] * 180 / Math.PI);
			// Folds pitch into -90..90 by mirroring about ±180, e.g. -120 becomes -60 and 135
			// becomes 45.
			values[1] = values[1] < -90 ? -180 - values[1] : (values[1]>90 ? 180 - values[1] : values[1]);
			// Roll is shifted by 90, negated and shifted by -180: with pitch above -100, a roll of
			// 30 gives 30-90 = -60, then 60, then -120.
			values[2] = values[1] > -100 ? values[2] - 90 : (90 - values[2]);
			values[2] *= -1;
			values[2] -= 180;
			values = damper.damp(values);
			Log.d("HardwareFacade.onSensorChanged", "Sensor Values after: \t"+values[0]+", \t"+values[1]+", \t"+values[2]);		
			// Pitch goes to x, azimuth to y and the adjusted roll to z, then all three take the
			// sensitivity factor (1.2 at the default).
			this.orientation.x = values[1];
			this.orientation.y = values[0];
			this.orientation.z = values[2];

			this.orientation.multiply(settings.getAccelerometerSensitivity());
		}
	}

	/**
	 * Alternative handler that treats the event values as a rotation vector, smooths them first,
	 * and maps azimuth to y, negated roll to x and pitch plus 90, negated, to z.
	 */
	public void onSensorChangedOld(SensorEvent e) {
		if (e.values != null && e.values.length == 3) {
			values = e.values;
			values = damper.damp(e.values);	
			
		    // Convert the rotation-vector to a 3x3 matrix.
		    SensorManager.getRotationMatrixFromVector(rotationMatrix, values); 

		    SensorManager.remapCoordinateSystem(rotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    rotationMatrix);
		    
		    SensorManager.getOrientation( rotationMatrix, values );
			
			values[0] = (float) (values[0] * 180 / Math.PI);
			values[1] = (float) (values[1] * 180 / Math.PI);
			values[2] = (float) (values[2] * 180 / Math.PI);

			this.orientation.y = values[0];
			this.orientation.z = values[1];
			this.orientation.x = values[2];
			this.orientation.x *= -1;

			this.orientation.z += 90;
			this.orientation.z *= -1;
		}
	}

	public Number3d getOrientation() {
		return orientation;
	}
	
	
	public void startVibrate() {
		if (vibrator != null) {
			vibrator.vibrate(pattern, 1); 
		}
	}

	public void stopVibrate() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

}
