/*
 * Inflates the ad layout and asks its AdView to load one ad when the fragment's view is built. The
 * request gets every string in the local keyword array as a keyword and is marked as coming from
 * the emulator or one listed test device.
 */
package nl.daltaro.weapons3d.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import nl.daltaro.weapons3d.R;

public class AdFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState)
	{
		View result = inflator.inflate(R.layout.ad_fragment, null);

		String[] k = new String[0];
	
		AdRequest r = new AdRequest();
		for(String ks : k)
			r.addKeyword(ks);

		AdView adView = (AdView)result.findViewById(R.id.adView);
		// Test devices are added after the AdView lookup but before loadAd, so they are part of
		// the request that is sent.
		r.addTestDevice(AdRequest.TEST_EMULATOR);
		r.addTestDevice("HT01TP800356");

	    // Initiate a request to load an ad.
	    adView.loadAd(r);
		return result;
	}
}
