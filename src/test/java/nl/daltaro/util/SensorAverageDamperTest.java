/*
 * Checks the mean over a window of three, including that stored readings stay unchanged when the
 * caller reuses its array.
 */
package nl.daltaro.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SensorAverageDamperTest {

	@Test
	public void meanOfTheLastNReadingsPerComponentEvenWhenTheCallerReusesItsArray() {
		SensorAverageDamper damper = new SensorAverageDamper(3);
		float[] reading = {3, 6};
		assertArrayEquals(new float[] {3, 6}, damper.damp(reading), 0);
		reading[0] = 6;
		reading[1] = 0;
		assertArrayEquals(new float[] {4.5f, 3}, damper.damp(reading), 0);
		reading[0] = 0;
		reading[1] = 3;
		assertArrayEquals(new float[] {3, 3}, damper.damp(reading), 0);
		reading[0] = 9;
		reading[1] = 9;
		// The fourth reading {9, 9} replaces the oldest {3, 6}: (9+6+0)/3 = 5 and (9+0+3)/3 = 4.
		assertArrayEquals(new float[] {5, 4}, damper.damp(reading), 0);
	}
}
