/*
 * Builds the options menu with share, settings and about entries, and maps a selected item's ID to
 * an action. Settings, about and tutorial IDs start their activities, while the share ID opens a
 * chooser for a plain-text send intent. Any other ID returns false so the caller can let the
 * platform handle it.
 */
package nl.daltaro.weapons3d;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import nl.daltaro.weapons3d.activities.AboutActivity;
import nl.daltaro.weapons3d.activities.SettingsActivity;
import nl.daltaro.weapons3d.activities.TutorialActivity;

public class ActivityUtil {
	
	private static final int MENU_ABOUT = 3;
	private static final int MENU_TUTORIAL = 4;
	private static final int MENU_SHARE_APP = 5;

	/**
	 * Returning true makes the platform show the menu; the IDs added here are the ones
	 * onItemClicked dispatches on.
	 */
	public static boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, MENU_SHARE_APP, 0, R.string.menu_share_app).setIcon(R.drawable.ic_menu_share);
    	menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
    	menu.add(0, MENU_ABOUT, 0, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
    	return true;
	}
	
    private static final int MENU_SETTINGS = 2;
	public static boolean onOptionsItemSelected(MenuItem item, Context ctx) {
		return onItemClicked(item.getItemId(), ctx);
	}
	
	private static boolean onItemClicked(int itemId, Context ctx) {
		boolean processed = true;
    	switch(itemId) {
		case MENU_SETTINGS:
		    	ctx.startActivity(new Intent(ctx, SettingsActivity.class));
			break;
		case MENU_ABOUT:
	    	ctx.startActivity(new Intent(ctx, AboutActivity.class));
			break;
		case MENU_TUTORIAL:
	    	ctx.startActivity(new Intent(ctx, TutorialActivity.class));
			break;
		case MENU_SHARE_APP:
		    // The chooser lets the user pick which app receives the shared text, titled with the
		    // menu label.
		    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");		    
		    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ctx.getString(R.string.share_app_text));
		    
		    ctx.startActivity(Intent.createChooser(sharingIntent, ctx.getString(R.string.menu_share_app)));        
			break;
		default:
			processed = false;
			break;
    	}
    	
    	return processed;		
	}
}
