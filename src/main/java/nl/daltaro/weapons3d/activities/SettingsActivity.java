/*
 * Shows the settings screen built from the settings preference XML, reporting the visit to
 * analytics first.
 */
package nl.daltaro.weapons3d.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import nl.daltaro.weapons3d.Analytics;
import nl.daltaro.weapons3d.R;

public class SettingsActivity extends PreferenceActivity {
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Analytics.trackActivity(this);
		    
        addPreferencesFromResource(R.xml.settings);
        // A transparent cache color hint keeps the list from filling a solid color behind items
        // while scrolling.
        getListView().setCacheColorHint(Color.TRANSPARENT);
   }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }
    
    

    
}
