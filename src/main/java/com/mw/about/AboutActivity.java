/*
 * Shows the about screen from its layout and closes it when the exit button is pressed, logging
 * creation and closing with the application's name as the log tag.
 */
package com.mw.about;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends Activity
{
	private String mAppName;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.about);
        
        // Read before the click handler is attached, so both log calls use the same tag.
        mAppName = getResources().getString(R.string.app_name);
        
        Button backButton = (Button) findViewById(R.id.mAboutActivityExitButton);
        backButton.setOnClickListener(new View.OnClickListener()
        {	         
			public void onClick(View v)
			{
				Log.d(mAppName, "Closing about dialog.");
				// Ending the activity removes it from the back stack, revealing the screen
				// beneath.
				finish();			
			}
		});

        Log.d(mAppName, "Created about dialog.");
    }	
}
