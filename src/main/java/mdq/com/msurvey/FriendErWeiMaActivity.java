/*
 * Shows the server's per-user page (domainURL + "/APP.mdq?u=" + userId) in a WebView built in code
 * and added to a layout. A WebViewClient keeps link navigation inside that WebView. The WebView's
 * state goes into the instance Bundle and is restored from it when the activity is recreated.
 * onDestroy detaches and destroys the WebView. The share button opens OnekeyShare with fixed
 * strings.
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

public class FriendErWeiMaActivity extends Activity {
	LinearLayout naireWebViewLayout;
	ProgressDialog dialog = null;
	WebView naireWebView = null;
	private ImageButton shareErweimaBtn = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend_erweima);
        naireWebViewLayout = (LinearLayout) this.findViewById(R.id.naireWebViewLayout);
        shareErweimaBtn = (ImageButton)this.findViewById(R.id.shareErweimaBtn);
        // If this activity is hosted inside a parent activity, the WebView is built on the
        // parent's context; otherwise it uses this one.
        naireWebView = new WebView(this.getParent() == null ? this : this.getParent());
    	WebSettings webSettings = naireWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(true);
        naireWebViewLayout.addView(naireWebView);
        
        final TextView loadtipTV = (TextView)findViewById(R.id.loadtipTV);
        // A restored state brings back the page and history, so the URL is loaded only on a fresh
        // start.
        if (savedInstanceState != null)
        {
        	naireWebView.restoreState(savedInstanceState);
		} else {
			long userId = SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L);
			naireWebView.loadUrl(UrlUtil.domainURL+"/APP.mdq?u="+userId);
		}
        
        naireWebView.setWebViewClient(new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading tip is hidden after the first page finishes and is never shown
				// again, even on later navigations.
				loadtipTV.setVisibility(LinearLayout.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
        	
        });
    	
        ImageButton backBtn = (ImageButton)this.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
    	});
        shareErweimaBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showShare();
			}
    	});
    }
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveState writes the WebView's back/forward list into the same Bundle that onCreate
		// passes to restoreState.
		naireWebView.saveState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is detached from its layout and stopped before destroy(). The fields are
		// then set to null so this activity no longer holds it once super.onDestroy runs.
		naireWebViewLayout.removeAllViews();
		naireWebView.stopLoading();
		naireWebView.removeAllViews();
		naireWebView.destroy();
		naireWebView = null;
		naireWebViewLayout = null;
		super.onDestroy();
	}
	/**
	 * Every share field here is a constant, so this share does not depend on the user or the page
	 * being shown.
	 */
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 oks.disableSSOWhenAuthorize(); 

		 oks.setTitle(getString(R.string.share));
		 oks.setTitleUrl("http://sharesdk.cn"); 
		 oks.setText("我是分享文本");
		 oks.setUrl("http://sharesdk.cn"); 
		 oks.setComment("我是测试评论文本"); 
		 oks.setSite(getString(R.string.app_name)); 
		 oks.setSiteUrl("http://sharesdk.cn"); 
		 oks.show(this); 
		
	}

}
