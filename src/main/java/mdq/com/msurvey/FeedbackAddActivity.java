/*
 * Collects a feedback report (a category from the spinner, two optional code fields and a
 * free-text description), validates it, and posts it as a form body to the server's
 * IPostFeedback.mdq endpoint. The spinner listener shows or hides the code rows, and
 * submitQuestion runs the checks and sends the request. Each validation error, each parsed server
 * reply and each failure is passed as a Bundle "message" string to the handler. The handler toasts
 * that text, then either opens FeedbackActivity or re-enables the submit button that
 * submitQuestion disabled.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.eric.util.Validator;

import java.net.URLEncoder;

import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.ToastUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackAddActivity extends Activity {
	private Spinner feedbackType;
	private EditText feedbackCode;
	private EditText feedbackContent;
	private EditText feedbackNcode;
	private Button feedbackAddBtn;
	private LinearLayout feedbackNcodeLY;
	private LinearLayout feedbackCodeLY;
	ImageButton backBtn = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_add);
        feedbackType = (Spinner) findViewById(R.id.feedbackType);
        feedbackNcode = (EditText) findViewById(R.id.feedbackNcode);
        feedbackCode = (EditText) findViewById(R.id.feedbackCode);
        feedbackContent = (EditText) findViewById(R.id.feedbackContent);
        feedbackAddBtn = (Button) findViewById(R.id.feedbackAddBtn);
        feedbackNcodeLY = (LinearLayout) findViewById(R.id.feedbackNcodeLY);
        feedbackCodeLY = (LinearLayout) findViewById(R.id.feedbackCodeLY);
        backBtn = (ImageButton)this.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        	
        });
    	feedbackAddBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				submitQuestion();
			}
    	});
    	
    	feedbackType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Visibility here depends on spinner position, while submitQuestion checks by item
				// text. The rows and the checks match only through the order of the spinner's
				// entries. Position 0 or 1 shows the ncode row, and only position 1 shows the code
				// row.
				if(position == 0 || position == 1 ){
					feedbackNcodeLY.setVisibility(View.VISIBLE);
				}else{
					feedbackNcodeLY.setVisibility(View.GONE);
				}
				if(position == 1 ){
					feedbackCodeLY.setVisibility(View.VISIBLE);
				}else{
					feedbackCodeLY.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
    		
    	});

    }
	
	/**
	 * The handler is created while the activity is being built, so it runs on the main thread and
	 * may touch views. Success is decided only by the text matching "提交成功" exactly. Any other
	 * text, including the local validation messages, leaves this screen open and makes the button
	 * clickable again.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			ToastUtil.showLong(FeedbackAddActivity.this, message);
			if("提交成功".equals(message)){
				Intent successIntent = new Intent(FeedbackAddActivity.this, FeedbackActivity.class);
				FeedbackAddActivity.this.startActivity(successIntent);
			}else{
				feedbackAddBtn.setClickable(true);
			}
		};
	};
	/**
	 * The button is disabled first so repeated taps do nothing until the handler answers. On
	 * success it stays disabled, because FeedbackActivity is opened instead.
	 */
	public void submitQuestion(){
    	feedbackAddBtn.setClickable(false);
		String url = UrlUtil.domainURL + "/IPostFeedback.mdq";
		StringBuilder parameters = new StringBuilder();
		try {
			String typeName = feedbackType.getSelectedItem().toString();
			String ncode = feedbackNcode.getText().toString();
			String code = feedbackCode.getText().toString();
			String content = feedbackContent.getText().toString();
			
			// The spinner's display text maps to the numeric type sent to the server; for example
			// "幸运调查" gives 4. Text that matches no branch keeps type 0.
			int type = 0;
			if("问卷调查".equals(typeName)){
				type = 0;
			}else if("幸运调查".equals(typeName)){
				type = 4;
			} else if("广告测评".equals(typeName)){
				type = 2;
			} else if("积分商城".equals(typeName)){
				type = 3;
			} else if("帐号问题".equals(typeName)){
				type = 1;
			} else if("其它问题".equals(typeName)){
				type = 5;
			}
			
			// The checks run in order and stop at the first failure. ncode is required for types 0
			// and 4, and code only for type 4. After that the description must be non-empty and at
			// least 5 chars long.
			if((type == 0 || type == 4) && Validator.isNull(ncode)){
				Message message = new Message();
				message.getData().putString("message", "请填写问卷编号");
				message.what = 1;
				handler.sendMessage(message);	
			}else if(type == 4 && Validator.isNull(code)){
				Message message = new Message();
				message.getData().putString("message", "请填写参与编号");
				message.what = 1;
				handler.sendMessage(message);	
			}else{
				if(Validator.isNull(content)){
					Message message = new Message();
					message.getData().putString("message", "请填写您的问题");
					message.what = 1;
					handler.sendMessage(message);	
				}else{
					// length() counts UTF-16 chars, so five Chinese characters are enough to pass.
					if(content.length() < 5){
						Message message = new Message();
						message.getData().putString("message", "问题描述至少需要5个字");
						message.what = 1;
						handler.sendMessage(message);	
					}else{
						// Without a stored login these fall back to "" and 0, and the request is
						// still sent with those values.
						String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
						long userId = SharedPrefsUtil.getValue(this, "LocalPreference", "userId", 0L);
						// reason, code and ncode are URL-encoded; userId, sessionId and type are
						// appended as they are. Both code fields are always sent, even when their
						// rows are hidden; for example "…&type=5&reason=…&code=&ncode=".
						parameters.append("userId="+userId);
						parameters.append("&sessionId="+sessionId);
						parameters.append("&type="+type);
						parameters.append("&reason="+URLEncoder.encode(content, "UTF-8"));
						parameters.append("&code="+URLEncoder.encode(code, "UTF-8"));
						parameters.append("&ncode="+URLEncoder.encode(ncode, "UTF-8"));
						
			    		HttpUtil.doPostAsyn(url, parameters.toString(), new HttpUtil.CallBack(){
							@Override
							public void onRequestComplete(String result) {
								System.out.println(result);
								
								JSONTokener jsonParser = new JSONTokener(result);

			                    try {
			                        // A reply that is not a JSON object fails this cast, and a
			                        // reply without "status" or "message" fails the getters. All
			                        // of these end in the catch below, which shows the generic
			                        // error text.
			                        JSONObject json = (JSONObject) jsonParser.nextValue();
			                        int status = json.getInt("status");
			                        String message = json.getString("message");
			                        Message msg = new Message();
									msg.getData().putString("message",message);
									msg.what = 1;
									handler.sendMessage(msg);
			                    } catch (Exception e) {
			                    	Message msg = new Message();
			                    	msg.getData().putString("message","发生异常");
			                    	msg.what = 1;
			                    	handler.sendMessage(msg);
			                    }
							}
			    		});
					}
				}
			}
		} catch (Exception e) {

			// This catches failures before the request is sent, such as a null selected item or an
			// encoding error. It still sends a message so the handler re-enables the button.
			Message msg = new Message();
			msg.getData().putString("message","发生异常");
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

		
	}


}
