/*
 * Shows the help screen from its layout and closes it when its exit button is pressed, logging
 * both events under the application name as tag.
 */
package com.mw.about;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class HelpActivity extends Activity
{
	private String mAppName;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.help);       
 
        // Read before the click handler is attached, so both log calls use the same tag.
        mAppName = getResources().getString(R.string.app_name);
        
        Button backButton = (Button) findViewById(R.id.mHelpActivityExitButton);
        backButton.setOnClickListener(new View.OnClickListener()
        {	         
			public void onClick(View v)
			{
				Log.d(mAppName, "Closing help dialog.");
				// Finishing the activity returns to whatever screen lies beneath it.
				finish();			
			}
		});
        
        Log.d(mAppName, "Created help dialog.");        
    }		
}
