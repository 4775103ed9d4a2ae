/*
 * Shows a questionnaire's title and description from intent extras. gonaire opens
 * NaireProcessActivity with the same ncode and then closes this screen, so going back from the
 * questionnaire skips it.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class NaireInfoActivity extends Activity {
	/**
	 * Kept from the intent so gonaire can pass it on.
	 */
	private String ncode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_naire_info);
		Intent it = this.getIntent();
		int nid = it.getIntExtra("nid", 0);
		String naireTitle = it.getStringExtra("naireTitle");
		String naireDescription = it.getStringExtra("naireDescription");
		String naireDate = it.getStringExtra("naireDate");
		ncode = it.getStringExtra("ncode");
		
		((TextView)findViewById(R.id.naireTitle)).setText(naireTitle);
		((TextView)findViewById(R.id.naireDescription)).setText(naireDescription);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaireInfoActivity.this.onBackPressed();
			}
		});
	}

	
	/**
	 * Takes a View so it can serve as a click handler. finish after startActivity takes this
	 * screen off the back stack.
	 */
	public void gonaire(View view){
			Intent it = new Intent(NaireInfoActivity.this,NaireProcessActivity.class);
			it.putExtra("ncode", ncode);
			startActivity(it);
			finish();
	}
	
	
}
