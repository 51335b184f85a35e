package nl.daltaro.util;

/**
 * Smooths sensor readings: each component becomes the mean of its last n readings (of fewer
 * until n have arrived).
 */
public class SensorAverageDamper {
	private final float[][] readings;
	private int next = 0;
	private int filled = 0;

	public SensorAverageDamper(int n) {
		readings = new float[n][];
	}

	/**
	 * Adds a copy of the reading and returns a new array with the means.
	 */
	public float[] damp(float[] values) {
		readings[next] = values.clone();
		next = (next + 1) % readings.length;
		if (filled < readings.length) {
			filled++;
		}
		float[] mean = new float[values.length];
		for (int i = 0; i < filled; i++) {
			for (int c = 0; c < mean.length; c++) {
				mean[c] += readings[i][c];
			}
		}
		for (int c = 0; c < mean.length; c++) {
			mean[c] /= filled;
		}
		return mean;
	}
}
