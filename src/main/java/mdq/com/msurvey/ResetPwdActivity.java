/*
 * Lets a user set a new password after proving they own a phone number with an SMS code. onCreate
 * reads the "tel" extra and locks the phone field when that extra is already a valid mobile
 * number. It then wires the send-code and submit buttons. The send-code click posts the phone to
 * ISendValidate.mdq and starts the button's countdown only when the reply's status is 1. resetPwd
 * checks the form locally before posting the phone, code and new password to IResetPwd.mdq. Every
 * outcome reaches the user through the shared handler, which toasts the text and makes the send
 * button clickable again.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.eric.util.Validator;

import java.net.URLEncoder;

import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.TimeCount;
import mdq.com.msurvey.util.ToastUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ResetPwdActivity extends Activity {
	/**
	 * Countdown tied to the send-code button; it is started only after a status-1 reply and
	 * cancelled on every failure path.
	 */
	private TimeCount time;
	private EditText newpwdTV;
	private EditText renewpwdTV;
	private EditText repwd_mobileTV;
	private String email;
	private String tel;
	private EditText uinfo_validatorEdit;
	private Button  udpatePwdBtn;
	private Button uinfoValidatorBtn;
	ImageButton backBtn = null;
	//消息处理器
	private Handler handler=new Handler(){
		// A Handler built with no arguments binds to the looper of the thread creating the
		// activity, which is the main thread. So handleMessage runs there, and the network
		// callbacks can show toasts and touch the button by sending a message.
		@Override
		public void handleMessage(Message msg) {
			//0代表提示消息
			if(msg.what==0){
				// "发生异常" when the sender put no "message" key, which the send-code error paths
				// do.
				String message= msg.getData().getString("message", "发生异常");//得到消息
				ToastUtil.showLong(ResetPwdActivity.this , message);
				// This runs for every what==0 message, including the ones from resetPwd's form
				// checks.
				uinfoValidatorBtn.setClickable(true);
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		Intent intent = ResetPwdActivity.this.getIntent();
		email = intent.getStringExtra("email");
		tel = intent.getStringExtra("tel");
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPwdActivity.this.onBackPressed();
			}
		});
		uinfoValidatorBtn = (Button) this.findViewById(R.id.uinfo_validatorBtn);
		udpatePwdBtn = (Button) this.findViewById(R.id.udpatePwdBtn);
		newpwdTV = (EditText) this.findViewById(R.id.newpwdTV);
		renewpwdTV = (EditText) this.findViewById(R.id.renewpwdTV);
		repwd_mobileTV = (EditText) this.findViewById(R.id.repwd_mobileTV);
		uinfo_validatorEdit = (EditText) this.findViewById(R.id.uinfo_validatorEdit);
		time = new TimeCount(120000, 1000,uinfoValidatorBtn);//120秒倒计时，每秒更新
		// A valid number passed in is shown read-only; otherwise the user types one.
		if(Validator.isMobile(tel)){
			repwd_mobileTV.setText(tel);
			repwd_mobileTV.setEnabled(false);
		}else{
			repwd_mobileTV.setEnabled(true);
		}

		//验证码
		uinfoValidatorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read from the field at click time, so a typed number is used when
				// the field is enabled.
				String phone = repwd_mobileTV.getText().toString();
				if(!Validator.isMobile(phone)) {
					ToastUtil.showLong(v.getContext(), "手机号码格式不正确");
					uinfoValidatorBtn.setClickable(true);
					uinfoValidatorBtn.setText("发送验证码");
					return;
				}else{
					//设置为发送中...
					uinfoValidatorBtn.setClickable(false);
					uinfoValidatorBtn.setText("发送中");
				}
				String reqUrl = UrlUtil.domainURL + "/ISendValidate.mdq";
				try {
					if(Validator.isMobile(phone)){
						StringBuffer urlParam = new StringBuffer();
						// The form body is p=1&tel=<phone>, with the phone left unencoded after it
						// passed isMobile.
						urlParam.append("p=1").append("&tel=").append(phone);
						//网络操作再放在新子线程里
						HttpUtil.doPostAsyn(reqUrl, urlParam.toString(), new HttpUtil.CallBack() {
							@Override
							public void onRequestComplete(String result) {
								System.out.println(result);
								JSONTokener jsonParser = new JSONTokener(result);
								JSONObject jsonResult = null;
								try {
									jsonResult = (JSONObject) jsonParser.nextValue();
									int status = jsonResult.getInt("status");
									// Only status 1 starts the countdown; any other status
									// restores the label and stops the timer.
									if(status == 1){
										time.start();
									}else{
										// runOnUiThread posts the label change to the UI thread,
										// whichever thread delivers the callback.
										runOnUiThread(new Runnable() { public void run() { uinfoValidatorBtn.setText("发送验证码"); } });
										time.cancel();
									}
									//报告消息
									String message = jsonResult.getString("message");
									// getData creates the message's Bundle on first use, so
									// putString needs no setup.
									Message msg=new Message();
									msg.getData().putString("message",message);
									msg.what=0;
									handler.sendMessage(msg);
								}catch (Exception e){
									// If the reply can't be parsed, or the status or message key
									// is missing, a message with no text is still sent so the
									// button is re-enabled and the handler's own text is shown.
									Message msg=new Message();
									msg.what=0;
									handler.sendMessage(msg);
									runOnUiThread(new Runnable() { public void run() { uinfoValidatorBtn.setText("发送验证码"); } });
									time.cancel();
									e.printStackTrace();
								}
							}
						});
					}else{
						ToastUtil.showLong(v.getContext(), "手机号码格式不正确");
						uinfoValidatorBtn.setClickable(true);
						time.cancel();
						uinfoValidatorBtn.setText("发送验证码");
					}
				} catch (Exception e) {
					// Catches failures raised while building or starting the request. The message
					// carries no text, so the handler's default text is shown.
					Message msg=new Message();
					msg.what=0;
					handler.sendMessage(msg);
					uinfoValidatorBtn.setClickable(true);
					uinfoValidatorBtn.setText("发送验证码");
					e.printStackTrace();
				}
			}
		});


		//提交
		udpatePwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPwd();
			}
		});
	}
	
	
	/**
	 * Runs four checks in order: the two passwords match, the length is valid, the phone is a
	 * mobile number, and a code is present. The first failure sends one toast and returns. The
	 * network is touched only when all four pass.
	 */
	public void resetPwd(){
		String newpwd = newpwdTV.getText().toString();
		String renewpwd = renewpwdTV.getText().toString();
		String valicode = uinfo_validatorEdit.getText().toString();
		// This local shadows the tel field and takes whatever the phone box currently holds.
		String tel = repwd_mobileTV.getText().toString();

		//check password
		if(!newpwd.equals(renewpwd)){
			Message msg=new Message();
			msg.getData().putString("message","新密码两次输入不一致");
			msg.what=0;
			handler.sendMessage(msg);
			return;
		}
		// Once the match check has passed, both strings are equal, so this fails exactly when
		// newpwd is outside 6 to 16 characters. For example, 5 characters fails, and 16 passes.
		if (!(newpwd.length() >= 6 && newpwd.length() <= 16)&& !(renewpwd.length() >= 6 && renewpwd.length() <= 16)) {
			Message msg=new Message();
			msg.getData().putString("message","新密码输入6-16位数字或字母");
			msg.what=0;
			handler.sendMessage(msg);
			return ;
		}
		if (!Validator.isMobile(tel) ) {
			Message msg=new Message();
			msg.getData().putString("message","请填写手机号");
			msg.what=0;
			handler.sendMessage(msg);
			return ;
		}
		if (Validator.isNull(valicode)) {
			Message msg=new Message();
			msg.getData().putString("message","请填写短信验证码");
			msg.what=0;
			handler.sendMessage(msg);
			return ;
		}
		String reqUrl = UrlUtil.domainURL+"/IResetPwd.mdq";
		try {
			StringBuffer urlParam = new StringBuffer();
			urlParam.append("tel=").append(tel);
			// The code and password are percent-encoded as UTF-8, so characters such as & or =
			// can't split the form body.
			urlParam.append("&vcode=").append(URLEncoder.encode(valicode, "UTF-8")).append("&newpwd=").append(URLEncoder.encode(newpwd, "UTF-8"));
			//网络操作再放在新子线程里
			HttpUtil.doPostAsyn(reqUrl, urlParam.toString(), new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					System.out.println(result);
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jsonResult = null;
					try {
						jsonResult = (JSONObject) jsonParser.nextValue();
						// getInt throws if status is missing or not a number, which sends control
						// to the catch. Otherwise the server's message is shown whatever the
						// status.
						jsonResult.getInt("status");
						//报告消息
						String message = jsonResult.getString("message");
						Message msg=new Message();
						msg.getData().putString("message",message);
						msg.what=0;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.getData().putString("message","发生异常");
						msg.what=0;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			// This only logs; no toast is sent from this path.
			e.printStackTrace();
		}
	}

}
