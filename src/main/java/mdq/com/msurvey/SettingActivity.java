/*
 * Settings screen whose back button acts like the system Back key. Its reset-password button
 * forwards the email and tel extras this screen was started with to ResetPwdActivity.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 设置: gets the user's email and tel from the Me tab and hands them to ResetPwdActivity.
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.toResetPwdBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ResetPwdActivity.class);
				// An extra missing from the starting intent is passed on as null.
				intent.putExtra("email", getIntent().getStringExtra("email"));
				intent.putExtra("tel", getIntent().getStringExtra("tel"));
				startActivity(intent);
			}
		});
	}
}
