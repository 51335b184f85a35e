/*
 * Shows the about screen by inflating the about layout, reporting the visit to analytics first;
 * onDestroy only defers to the platform's own teardown and holds no resources.
 */
package nl.daltaro.weapons3d.activities;

import android.app.Activity;
import android.os.Bundle;

import nl.daltaro.weapons3d.Analytics;
import nl.daltaro.weapons3d.R;

public class AboutActivity extends Activity {
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Analytics.trackActivity(this);
        
        setContentView(R.layout.about);
   }
   
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }
    
    

    
}
