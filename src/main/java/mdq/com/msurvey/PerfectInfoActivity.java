/*
 * Shows two buttons after signup. One opens NaireProcessActivity with ncode SYS_USERINFO and
 * leaves this screen on the back stack. The other starts MainActivity and finishes this screen, so
 * Back does not return to it.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 注册后完善资料: opens the SYS_USERINFO questionnaire, then goes on into MainActivity.
 */
public class PerfectInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		findViewById(R.id.perfectInfoNaireBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), NaireProcessActivity.class);
				intent.putExtra("ncode", "SYS_USERINFO");
				startActivity(intent);
			}
		});
		findViewById(R.id.perfectInfoSkipBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), MainActivity.class));
				finish();
			}
		});
	}
}
