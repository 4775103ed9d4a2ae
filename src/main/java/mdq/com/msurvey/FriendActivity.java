/*
 * Shows an image for the current user, downloaded on a background thread, and lets the user save
 * it to the gallery by long press or share an invite link. The download URL comes from the
 * "DownloadURL" setting, with {uid} replaced by the stored user id. The worker thread stores the
 * result in the shared bitmap field and then posts an empty message. The main-thread handler
 * copies that field into the ImageView.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.InputStream;
import java.net.URL;

import mdq.com.msurvey.component.UserInfoDialog;
import mdq.com.msurvey.util.ImageUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

public class FriendActivity extends Activity {
	private ImageButton backBtn = null;
	private ImageButton shareErweimaBtn = null;
	private Bitmap bitmap;
	private ImageView erweimaIV;
	private UserInfoDialog dialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend);
        erweimaIV = (ImageView)findViewById(R.id.erweimaIV);
        backBtn = (ImageButton)this.findViewById(R.id.backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
    	});
    	
    	shareErweimaBtn = (ImageButton)this.findViewById(R.id.shareErweimaBtn);
        erweimaIV.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// The dialog's event callback saves whatever the download thread has stored in
				// bitmap so far. The field is null until that thread assigns it.
				dialog = new UserInfoDialog(v.getContext(), R.style.Dialog,0,"","","","保存图片","取消",false,false,false,false,true,new UserInfoDialog.ICustomDialogEventListener() {
					@Override
					public void customDialogEvent(String str) {
						ImageUtil.saveImageToGallery(FriendActivity.this, bitmap);
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning false reports the long click as not consumed.
				return false;
			}
        });
        
        // The user id is read on the main thread before the thread starts, and the anonymous
        // Thread captures it. A missing id becomes 0.
        long userId = SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L);
        new Thread(){
    		@Override
			public void run() {
    			try {
    				String DownloadURL = UrlUtil.getInstance().getString("DownloadURL");
    				// String.replace substitutes every "{uid}"; for example ".../{uid}.png" with
    				// userId 42 becomes ".../42.png".
    				DownloadURL = DownloadURL.replace("{uid}", userId+"");
    				URL url = new URL(DownloadURL);
    				InputStream in = url.openStream();
    				// decodeStream returns null for data it cannot decode, and the message is
    				// still posted in that case. If an exception occurs, no message is posted and
    				// the ImageView keeps its layout content.
    				bitmap = BitmapFactory.decodeStream(in);
    				in.close();
    				Message msg = new Message();
    				handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}  
    		}
        }.start();
        
        
        shareErweimaBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showShare();				
			}
    	});

    }
	
    /**
     * Runs on the main thread, so the bitmap the worker thread wrote is set on the view here.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			erweimaIV.setImageBitmap(bitmap);
		}
    };
	private void showShare() {
		try{
		     ShareSDK.initSDK(this);
			 OnekeyShare oks = new OnekeyShare();
			 oks.disableSSOWhenAuthorize(); 
	
			 long userId = SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L);
			 
			 // The title and site links point to the invite page for this user id. setUrl gets the
			 // DownloadURL setting as configured, without the {uid} substitution used for the
			 // image.
			 String shareUrl = UrlUtil.domainURL+"/APP.mdq?u="+userId;
			 String downloadUrl = UrlUtil.getInstance().getString("DownloadURL");
			 String shareText = "爱调查手机客户端，利用零散的时间回答问卷，赚取现金和话费。下载地址："+shareUrl;
			 
			 oks.setTitle(getString(R.string.share));
			 oks.setTitleUrl(shareUrl); 
			 oks.setText(shareText);
			 oks.setUrl(downloadUrl);
			 oks.setComment("");
			 oks.setSite(getString(R.string.app_name));
			 oks.setSiteUrl(shareUrl); 
			 oks.show(this);
		} catch (Exception e) {

			
		}
	}
}
