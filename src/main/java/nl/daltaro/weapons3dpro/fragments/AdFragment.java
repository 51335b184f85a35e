/*
 * Inflates an ad layout and loads one ad request into its AdView, marking the emulator and one
 * device id as test devices.
 */
package nl.daltaro.weapons3dpro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import nl.daltaro.weapons3d.R;

public class AdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ad_fragment, null);
		
		// Create an ad.
        String keywords[] = (String[]) (new String[] { });
        AdRequest adRequest = new AdRequest();
        // The keyword array is empty, so this loop adds no keywords to the request.
        for (String keyword : keywords) {
            adRequest.addKeyword(keyword);
        }
        
        AdView adView = (AdView)view.findViewById(R.id.adView);
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
        adRequest.addTestDevice("HT01TP800356");
        
        adView.loadAd(adRequest);
        
        return view;
	}

}
