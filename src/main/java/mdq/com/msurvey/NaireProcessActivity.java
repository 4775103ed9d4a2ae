/*
 * Runs a questionnaire in a WebView that is built in code and added to naireWebViewLayout. On
 * first creation it loads IGo with ncode, userId and sessionId. When recreated, it restores the
 * WebView's saved state instead of loading again. Links open inside the same WebView, and the
 * loading tip is hidden once a page finishes. onDestroy detaches and destroys the WebView.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

public class NaireProcessActivity extends Activity {
	 LinearLayout naireWebViewLayout;
	 ProgressDialog dialog = null;
	 WebView naireWebView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_naire_process);
		String ncode = this.getIntent().getStringExtra("ncode");
		naireWebViewLayout = (LinearLayout) this.findViewById(R.id.naireWebViewLayout);
		// The WebView gets the parent activity as its context when this activity is embedded in
		// one, and this activity otherwise.
		naireWebView =  new WebView(this.getParent() == null?NaireProcessActivity.this:NaireProcessActivity.this.getParent());
		WebSettings naireWebSett = naireWebView.getSettings();
		naireWebSett.setJavaScriptEnabled(true);
		naireWebSett.setBuiltInZoomControls(true);
		naireWebSett.setAppCacheEnabled(true);
		naireWebSett.setDisplayZoomControls(true);
		naireWebViewLayout.addView(naireWebView);
		final TextView loadtipTV = (TextView)findViewById(R.id.loadtipTV);
		// The state saved in onSaveInstanceState is restored here, so recreating the activity does
		// not start a new IGo load.
		if(savedInstanceState != null){
			naireWebView.restoreState(savedInstanceState);
		}else{
			String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
			long userId = SharedPrefsUtil.getValue(this,"LocalPreference","userId",0L);
			// For example, ncode "abc", userId 7 and sessionId "s" load domainURL +
			// "/IGo.mdq?ncode=abc&userId=7&sessionId=s"; with nothing stored, userId is 0 and
			// sessionId is empty.
			naireWebView.loadUrl(UrlUtil.domainURL+"/IGo.mdq?ncode="+ncode+"&userId="+userId+"&sessionId="+sessionId);
		}
		naireWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The tip is hidden once any page finishes. The error callback only calls super,
				// so after a failed load the tip stays until some page does finish.
				loadtipTV.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaireProcessActivity.this.onBackPressed();
			}
		});
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written into the same bundle that onCreate passes to restoreState.
		naireWebView.saveState(outState);
	}
	
	
	@Override
	protected void onDestroy() {
		// The WebView is first removed from the layout, then stopped, cleared and destroyed, and
		// the references are dropped before super.onDestroy.
		naireWebViewLayout.removeAllViews();
		naireWebView.stopLoading();
		naireWebView.removeAllViews();
		naireWebView.destroy();
		naireWebView = null;
		naireWebViewLayout = null;
		super.onDestroy();
	}
}
