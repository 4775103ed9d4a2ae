/*
 * Shows one message whose subject, content, date, rflag and mid arrive as intent extras, and
 * renders the subject and content as HTML. When rflag is 0 and mid is positive, it posts mid to
 * IReadMessage so the message is marked as read. The reply is parsed, but its status does not
 * change what the screen shows.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageContentActivity extends Activity{
		private ImageButton backBtn = null;
		private TextView subjectTV = null;
		private TextView contentTV = null;
		private TextView dateTV = null;
		/**
		 * Filled from an int extra with default 0, so a missing extra leaves 0 and no read request
		 * is sent.
		 */
		private long mid;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_message_content);
			subjectTV = (TextView)findViewById(R.id.messageContentTitle);
			contentTV = (TextView)findViewById(R.id.messageContentContent);
			dateTV = (TextView)findViewById(R.id.messageContentDate);
			Intent intent = this.getIntent();
			String subject = intent.getStringExtra("subject");
			String content = intent.getStringExtra("content");
			String date = intent.getStringExtra("date");
			// Defaults to -1 when the extra is missing, which also skips the read request.
			int rflag = intent.getIntExtra("rflag", -1);
			mid = intent.getIntExtra("mid", 0);
			System.out.println("mid"+mid+",rfalg="+rflag);
			subjectTV.setText(Html.fromHtml(subject));
			contentTV.setText(Html.fromHtml(content));
			// Shown exactly as passed; from a notification this is a "yyyy-MM-dd" string or empty.
			dateTV.setText(date);
			backBtn = (ImageButton)findViewById(R.id.backBtn);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageContentActivity.this.onBackPressed();
				}
			});
			//如果消息未阅读
			if(rflag==0 && mid>0)
				this.updateMessageStatus();
		}
		
		//更新消息为已阅读
		public void updateMessageStatus(){
			String url = UrlUtil.domainURL+"/IReadMessage.mdq";
			String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
			long userId = SharedPrefsUtil.getValue(this,"LocalPreference","userId",0L);
			StringBuilder params = new StringBuilder();
			params.append("userId="+userId+"&sessionId="+sessionId+"&mid="+mid);
			try {
				HttpUtil.doPostAsyn( url, params.toString(), new HttpUtil.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						System.out.println(result);
						JSONTokener jts = new JSONTokener(result);
						try {
							JSONObject json = (JSONObject) jts.nextValue();
							// status is read only to check that the reply is valid; a reply that
							// is not an object or has no status just prints a stack trace.
							json.getInt("status");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
}
