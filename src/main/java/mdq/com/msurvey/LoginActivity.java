/*
 * Logs a user in by posting the email and an MD5 digest of the password to the server's ILogin.mdq
 * endpoint. On success it stores sessionId, userId, email and optionally the password in the
 * "LocalPreference" prefs that other screens read, then opens MainActivity. The network callback
 * reports the outcome to the handler by what code: 0 for a rejected login, 1 for any error, 2 for
 * success. The handler restores the button's label and clickability.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eric.util.MD5;
import com.eric.util.Validator;

import java.net.URLEncoder;

import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.ToastUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends Activity {
	
	private EditText emailInput;
	private Button loginBtn;
	private TextView forgetPwdBtn;
	private EditText pwdInput;
	private CheckBox rememberPwdBtn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        emailInput = (EditText)findViewById(R.id.emailInput);
        pwdInput = (EditText)findViewById(R.id.pwdInput);
        forgetPwdBtn = (TextView)findViewById(R.id.forgetPwdBtn);
        loginBtn = (Button)findViewById(R.id.loginBtn);
        rememberPwdBtn = (CheckBox)findViewById(R.id.rememberPwdBtn);
        // A stored email fills the email field. A non-empty stored password means "remember" was
        // checked at the last successful login, so the box is checked again.
        String email = SharedPrefsUtil.getValue(this, "LocalPreference", "email", "");
        String passwd = SharedPrefsUtil.getValue(this, "LocalPreference", "passwd", "");
        if(Validator.isNotNull(email))
        {
        	emailInput.setText(email);
        	pwdInput.setFocusable(true);
        }
        if(Validator.isNotNull(passwd))
        {
        	pwdInput.setText(passwd);
        	rememberPwdBtn.setChecked(true);
        }
        
        forgetPwdBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent resetPwdIntent = new Intent(v.getContext(), ResetPwdActivity.class);
				v.getContext().startActivity(resetPwdIntent);
			}			
		});
	}
	
	public void loginEvent(final View view)
	{
		final String email = emailInput.getText().toString();
		final String pwd = pwdInput.getText().toString();
		// The checkbox is read once at tap time, so the callback keeps that value even if the box
		// changes during the request.
		final int rememberPwd = rememberPwdBtn.isChecked()?1:0;
		
		// The button stays unclickable and relabelled until the handler gets one of the three
		// outcome codes.
		loginBtn.setClickable(false);
		loginBtn.setText("登录中");
		String url = UrlUtil.domainURL + "/ILogin.mdq";
		StringBuilder parameters = new StringBuilder();
		try {
			// Only the email is URL-encoded; the password is sent as md5.getMD5ofStr(pwd), never
			// as typed.
			parameters.append("email="+URLEncoder.encode(email, "UTF-8"));
			MD5 md5 = new MD5();
			parameters.append("&password="+md5.getMD5ofStr(pwd));

    		HttpUtil.doPostAsyn(url, parameters.toString(), new HttpUtil.CallBack(){
				@Override
				public void onRequestComplete(String result) {
					JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        int status = json.getInt("status");
                        // Only status 1 counts as success, and any other status is reported as a
                        // rejected login. A missing field in "data" throws and is reported as an
                        // error instead.
                        if(status == 1){
                        	JSONObject dataObj = json.getJSONObject("data");
                        
	                        String sessionId = dataObj.getString("sessionId");
	                        long userId = dataObj.getLong("userId");
	                        String email = dataObj.getString("email");
	                        // view.getContext() is the context of the tapped view, and the
	                        // callback uses it for the prefs writes and for starting MainActivity.
	                        SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "sessionId", sessionId);
	                        SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "userId", userId);
	                        SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "email", email);
	        				// When the box is unchecked, the stored password is overwritten with
	        				// "". That way onCreate later leaves both the field and the box empty.
	        				if(rememberPwd == 1)
	        				{
	        					SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "passwd", pwd);
	        				}else
	        				{
	        					SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "passwd", "");
	        				}
	                        
	                        Intent loginIntent = new Intent(view.getContext(), MainActivity.class);
	        				view.getContext().startActivity(loginIntent);
	        				// Back from the main screen finds the button ready again.
	        				Message msg = new Message();
	        				msg.what = 2;
	        				handler.sendMessage(msg);
                        }else{
                        	Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                    	Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						e.printStackTrace();
                    }
				}
    		});
		} catch (Exception e) {
			// This catches failures before or during sending, such as encoding errors. The user
			// gets the generic retry message and a clickable button.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * Created with the activity, so it handles messages on the main thread, where changing the
	 * button is allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				ToastUtil.showLong(LoginActivity.this, "邮箱或密码不正确");
				loginBtn.setClickable(true);
				loginBtn.setText("重新登录");
			}else if(msg.what == 1){
				ToastUtil.showLong(LoginActivity.this, "登录遇到问题，请重试");
				loginBtn.setClickable(true);
				loginBtn.setText("重新登录");
			}else if(msg.what == 2){
				loginBtn.setClickable(true);
				loginBtn.setText("登录");
			}
		};
	};
	
	
	
	/**
	 * Finishing the login screen means Back from registration does not return here.
	 */
	public void registEvent(View view){
        Intent registIntent = new Intent(this, RegistActivity.class);
        startActivity(registIntent);
		finish();
	}
}
