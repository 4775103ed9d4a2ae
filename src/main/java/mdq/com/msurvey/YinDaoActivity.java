/*
 * Guide screen whose single button opens LoginActivity and finishes this screen, so Back from the
 * login screen does not come back here.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 首次启动引导页, leads on to the login screen.
 */
public class YinDaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindao);
		findViewById(R.id.yindaoBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(YinDaoActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
