/*
 * Collects a phone number, email, password, SMS code, birthday and gender for sign-up and posts
 * them to the server. onCreate binds the views, links the birthday field to a date dialog through
 * showDialog and onCreateDialog, and makes the send-code button post the phone and email, starting
 * a countdown when the server answers with status 1. registSubmitEvent checks the form, then posts
 * it with device identifiers. Server replies and errors reach the shared handler as what 0 (with a
 * message) or what 1 (without), which shows a toast. A successful signup saves the session in
 * LocalPreference and opens PerfectInfoActivity.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eric.util.Validator;

import java.net.URLEncoder;
import java.util.Calendar;

import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.TimeCount;
import mdq.com.msurvey.util.ToastUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册
 *
 */
public class RegistActivity extends Activity {
	
	private EditText telEdit = null;
	private Button sendValidateBtn = null;
	private TextView birthdayEdit = null;
	private Button registBtn = null;
	private LinearLayout maleLayout = null;
	private LinearLayout femaleLayout = null;
	private ImageView genderProfile = null;
	private TextView genderTV = null;
	private EditText emailEdit = null;
	/**
	 * Countdown tied to the send-code button; it is built in onCreate and started only after the
	 * server accepts a code request.
	 */
	private TimeCount time;
	
	// 日期字段编号
    private static final int DATE_DIALOG = 0;
    // 时间字段编号
    private static final int TIME_DIALOG = 1;
	
	private Calendar c = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		//键盘input模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		maleLayout = (LinearLayout)findViewById(R.id.maleBtn);
		femaleLayout = (LinearLayout)findViewById(R.id.femaleBtn);
		genderProfile = (ImageView)findViewById(R.id.genderProfile);
		genderTV = (TextView)findViewById(R.id.gender);
		telEdit = (EditText)findViewById(R.id.telInput);
		birthdayEdit = (TextView)findViewById(R.id.birthdayET);
		registBtn = (Button)findViewById(R.id.registBtn);
		emailEdit = (EditText)findViewById(R.id.emailInput);
			
		BtnOnClickListener ocListener = new BtnOnClickListener(DATE_DIALOG);
		birthdayEdit.setOnClickListener(ocListener);
		
		sendValidateBtn = (Button)findViewById(R.id.sendValidateBtn);
		// 120000 ms total in 1000 ms steps, which gives 120 one-second ticks.
		time = new TimeCount(120000L, 1000L, sendValidateBtn);
		sendValidateBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The button is disabled before anything else so repeated taps cannot send more
				// requests. It is re-enabled on an invalid number, on an exception, or when the
				// handler shows a reply.
				sendValidateBtn.setClickable(false);
				sendValidateBtn.setText("发送中");
				String url = UrlUtil.domainURL + "/ISendValidate.mdq";
				try {
					final String tel = telEdit.getText().toString();
					final String email = emailEdit.getText().toString();
					
					if(Validator.isMobile(tel)){
						// tel has passed isMobile here. email is not checked and may be empty; it
						// is URL-encoded like every typed value.
						String parameter = "r=1&tel="+tel+"&email="+URLEncoder.encode(email, "UTF-8");
						HttpUtil.doPostAsyn(url, parameter, new HttpUtil.CallBack() {
							@Override
							public void onRequestComplete(String result) {
								System.out.println(result);
								JSONTokener jsonParser = new JSONTokener(result);
								try {
									JSONObject json = (JSONObject)jsonParser.nextValue();
									int status = json.getInt("status");
									
									// Only status 1 starts the countdown, but the server's message
									// is shown for any status.
									if(status == 1){
										time.start();//开始计时
									}
									
									String message = json.getString("message");
									
									Message msg= new Message();
									msg.getData().putString("message", message);
									// what 0 carries a server message. what 1 carries none, so the
									// handler shows its own.
									msg.what = 0;
									handler.sendMessage(msg);
								} catch (Exception e) {
									Message msg= new Message();
									msg.what = 1;
									handler.sendMessage(msg);
									e.printStackTrace();
								}
								
							}
						    });
					}else{
						ToastUtil.showLong(v.getContext(), "手机号码格式不正确");
						sendValidateBtn.setClickable(true);
						sendValidateBtn.setText("发送验证码");
					}
				} catch (Exception e) {
					// URLEncoder.encode with a named charset declares a checked exception, so this
					// block restores the button itself.
					Message msg= new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					sendValidateBtn.setClickable(true);
					sendValidateBtn.setText("发送验证码");
					e.printStackTrace();
				}
			}
        });
		
		
	}
	/**
	 * Formats the chosen time as zero-padded HH:mm, for example 9 and 5 give "09:05". Only the
	 * TIME_DIALOG id leads here.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			
	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
	birthdayEdit.setText(
			new StringBuilder()
			.append( hourOfDay<10?("0"+hourOfDay):hourOfDay ).append(":")
			.append( minute<10?("0"+minute):minute )
				);}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
				 @Override
				 public void onDateSet(DatePicker view, int year,
				 int monthOfYear, int dayOfMonth) {
				 // DatePicker months run from 0 to 11, so 1 is added. For example 1990, 0, 5
				 // becomes "1990-01-05".
				 monthOfYear = monthOfYear + 1;
				 birthdayEdit.setText(new StringBuilder()
				 .append(year).append("-")
				 .append((monthOfYear < 10) ? ("0" + monthOfYear) : monthOfYear)
				 .append("-")
				 .append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth));
				}
			};
	//日历设置
	private class BtnOnClickListener implements View.OnClickListener {
		/**
		 * The id is handed to showDialog. That call builds the dialog through onCreateDialog the
		 * first time and reuses it after that.
		 */
		private int dialogId = 0;
		public BtnOnClickListener(int dialogId) {
			this.dialogId = dialogId;
		}
		@Override
		public void onClick(View v) {
		showDialog(dialogId);
		}
	}
    //* 当活动Activity第一次执行调用的方法  
    //* 具体如字段编号指定的日期或时间对话框  
     @Override
     protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      Calendar c = Calendar.getInstance();
     switch(id) {
     //* 日期对话框  
     case DATE_DIALOG:
     // Opens at 1 January 1990 (month 0 is January). The Calendar above is used only by the time
     // case.
     dialog = new DatePickerDialog(
     this,
     AlertDialog.THEME_HOLO_LIGHT,
     mDateSetListener,
     1990,//变量year ,
     0,
     1
     );
     break;
     //* 时间对话框  
     case TIME_DIALOG:
     dialog = new TimePickerDialog(
     this,
     AlertDialog.THEME_HOLO_LIGHT,
     mTimeSetListener,
     c.get(Calendar.HOUR_OF_DAY),
     c.get(Calendar.MINUTE),
     false
     );
     break;
     default:
     break;
      }
     // Stays null for any id other than the two handled here.
     return dialog;
     }
    
	private String intToIp(int i) {      
	       return (i & 0xFF ) + "." +((i >> 8 ) & 0xFF) + "." +((i >> 16 ) & 0xFF) + "." + (i >> 24 & 0xFF) ;
	}
	
	/**
	 * Fields are checked in order: phone, email, password, code, birthday. The first failure shows
	 * a toast, restores the button and returns, so no request is sent.
	 */
	public void registSubmitEvent(final View view){
		registBtn.setClickable(false);
		registBtn.setText("提交中");
		
		String tel = telEdit.getText().toString();
		// The empty check runs before the format check, so both cases show the same phone message.
		if (Validator.isNull(tel) || !Validator.isMobile(tel)) {
			ToastUtil.showLong(view.getContext(), "手机号码格式不正确");
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
			return;
		}
		
		String email = emailEdit.getText().toString();
		if(Validator.isNull(email) || !Validator.isEmailAddress(email)){
			ToastUtil.showLong(view.getContext(), "常用邮箱格式不正确");
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
			return;
		}
		
		String pwd = ((EditText)findViewById(R.id.pwdInput)).getText().toString();
		// Only the length is tested, from 6 to 16 inclusive: 5 characters are rejected and 16 are
		// accepted.
		if(Validator.isNull(pwd) || pwd.length()<6 || pwd.length()>16){
			ToastUtil.showLong(view.getContext(), "密码请输入长度为6到16位的数字或字母");
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
			return;
		}
		
		String validate = ((EditText)findViewById(R.id.validateInput)).getText().toString();
		if(Validator.isNull(validate)){
			ToastUtil.showLong(view.getContext(), "请输入短信验证码");
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
			return;
		}
		
		String birthday = birthdayEdit.getText().toString();
		if(Validator.isNull(birthday)){
			ToastUtil.showLong(view.getContext(), "请完善出生日期");
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
			return;
		}
		String gender = genderTV.getText().toString();
		
		// The device id, Android ID, MAC and Wi-Fi IP are sent with the form as extra fields.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
		String imei = tm.getDeviceId();
		String androidid = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		String mac = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();		
    	//get ip
    	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    	// Wi-Fi is switched on if it is off before the connection info, and from it the IP, is
    	// read.
    	if (!wifiManager.isWifiEnabled()) {
    		wifiManager.setWifiEnabled(true);
        }
    	WifiInfo wifiinfo= wifiManager.getConnectionInfo();  
    	String ip = intToIp(wifiinfo.getIpAddress());
		
		final String url = UrlUtil.domainURL + "/ISignup.mdq";
		try {
			String postData = "email="+URLEncoder.encode(email, "UTF-8");
			postData += "&tel="+URLEncoder.encode(tel, "UTF-8");
			postData += "&password="+URLEncoder.encode(pwd, "UTF-8");
			postData += "&birthday="+URLEncoder.encode(birthday, "UTF-8");
			// Sent as is; genderEvent sets the text to "0" or "1".
			postData += "&gender="+gender;
			postData += "&validatecode="+URLEncoder.encode(validate, "UTF-8");
			postData += "&ip="+ip;
			postData += "&mac="+mac;
			postData += "&IMEI="+imei;
			postData += "&androidID="+androidid;
			
			HttpUtil.doPostAsyn(url, postData, new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					System.out.println(result);
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject json = (JSONObject)jsonParser.nextValue();
						int status = json.getInt("status");
						
						// Only status 1 stores the session and opens PerfectInfoActivity. Any
						// other status hands the server's message to the handler.
						if (status == 1) {
							//成功后，跳转到个人资料界面
							JSONObject data = json.getJSONObject("data");
							String sessionId = data.getString("sessionId");
							long userId = data.getLong("userId");
							String email = data.getString("email");
							// All three values go under the LocalPreference file, with keys
							// sessionId, userId and email.
							SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "sessionId", sessionId);
							SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "userId", userId);
							SharedPrefsUtil.putValue(view.getContext(), "LocalPreference", "email", email);
							
							Intent intent = new Intent(view.getContext(),PerfectInfoActivity.class);
					    	view.getContext().startActivity(intent);
						}else{
							String message = json.getString("message");
							Message msg= new Message();
							msg.getData().putString("message", message);
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg= new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						
						e.printStackTrace();
					}
					// The button comes back once the answer is in, so a second tap cannot send
					// the same signup while it is pending.
					runOnUiThread(new Runnable() { public void run() {
						registBtn.setClickable(true);
						registBtn.setText("提交注册");
					} });
				}
			    });
		} catch (Exception e) {
			// The same encoding exception path as for the send-code button. The button is restored
			// here because no callback will run.
			Message msg= new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
			registBtn.setClickable(true);
			registBtn.setText("提交注册");
		}
	}
	
	/**
	 * Built when the activity is constructed, so it handles messages on the main thread. The
	 * network callbacks use it to show toasts, and every message also re-enables the send-code
	 * button.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 sets no message, and shows "发生异常".
			String message = msg.getData().getString("message", "发生异常");
			ToastUtil.showLong(RegistActivity.this, message);
			sendValidateBtn.setClickable(true);
		};
	};
	
	/**
	 * finish removes this screen, so going back from login does not return to registration.
	 */
	public void loginEvent(View view){           
        Intent intent = new Intent(this,LoginActivity.class);   
        startActivity(intent); 
        finish();
    }
	
	/**
	 * The tapped button's id picks the gender. maleBtn highlights the male side and stores "0";
	 * any other view highlights the female side and stores "1". registSubmitEvent reads that
	 * stored value.
	 */
	public void genderEvent(View view){
		if(view.getId() == R.id.maleBtn){//男
			maleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
			femaleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
			genderProfile.setImageResource(R.drawable.male_profile);
			genderTV.setText("0");
		}else{//女
			maleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
			femaleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
			genderProfile.setImageResource(R.drawable.female_profile);
			genderTV.setText("1");
		}
	}
}
