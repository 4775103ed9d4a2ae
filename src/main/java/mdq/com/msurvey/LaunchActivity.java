/*
 * Splash screen that waits 2900 ms and then opens either LoginActivity or YinDaoActivity. It uses
 * a "firstLaunch" preference to choose: LoginActivity when the flag is set, YinDaoActivity on the
 * first run. It then finishes itself so Back does not return to the splash.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eric.util.Validator;

import mdq.com.msurvey.util.SharedPrefsUtil;

public class LaunchActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_launch);
        new Handler().postDelayed(new Runnable() {  
            public void run() {  
				String isFirstLaunch = SharedPrefsUtil.getValue(LaunchActivity.this, "LocalPreference", "firstLaunch", "");
				if(Validator.isNotNull(isFirstLaunch))
				{
    				Intent loginIntent = new Intent(LaunchActivity.this, LoginActivity.class);
        			LaunchActivity.this.startActivity(loginIntent);
				}else
				{
					// The flag is written before YinDaoActivity starts, so every later launch goes
					// to login. Any non-empty value counts as set; "yes" is used here.
					SharedPrefsUtil.putValue(LaunchActivity.this, "LocalPreference", "firstLaunch", "yes");
    				Intent yinDaoIntent = new Intent(LaunchActivity.this, YinDaoActivity.class);
        			LaunchActivity.this.startActivity(yinDaoIntent);
				}
            	
        		LaunchActivity.this.finish();
            }
        }, 2900L);
    }

}
