/*
 * Shows the signed-in user's profile, lets the user edit it, and posts changes to the server.
 * loadData's HTTP callback builds `user` and `bitmap`, then posts message 0 so the handler copies
 * them into the views. The edit dialogs and the date picker change only the TextViews.
 * updateUserInfo later reads its values back from those views, so the views themselves hold the
 * pending edits. Sending a phone verification code and requesting email validation are separate
 * POSTs whose callbacks report through handler messages 2 and 3, which show a toast and re-enable
 * a button. userId and sessionId are read from the "LocalPreference" shared preferences for every
 * request.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eric.util.Validator;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import mdq.com.msurvey.bean.User;
import mdq.com.msurvey.component.UserInfoDialog;
import mdq.com.msurvey.util.CircleImageView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.TimeCount;
import mdq.com.msurvey.util.ToastUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户个人信息
 */
public class UserInfoActivity extends Activity {

	// 页面组件
	private CircleImageView userPhoto = null;
	private TextView uinfoTel = null;
	private TextView uinfoPoints = null;
	private RelativeLayout uinfoEmailLY = null;
	private RelativeLayout uinfoRealnameLY = null;
	private RelativeLayout uinfoGenderLY = null;
	private RelativeLayout uinfoBirthdayLY = null;
	private RelativeLayout uinfoAlipayLY = null;
	private EditText uinfoValidatorEdit = null;
	private Button uinfoValidatorBtn = null;
	private Button uinfoUpdatebtn = null;
	private TextView uinfoEmailEdit = null;
	private TextView uinfoRealnameEdit = null;
	private TextView uinfoGenderEdit = null;
	private TextView uinfoBirthdayEdit = null;
	private TextView uinfoAlipayEdit = null;
	private RelativeLayout uinfoMobileLY = null;
	private TextView uinfoMobileEdit = null;
	private TextView uinfoEmailValidateBtn = null;	
	private TextView userInfoNaireTV = null;
	
	/**
	 * Countdown bound to uinfoValidatorBtn: 120 000 ms total with a 1 000 ms tick. It is started
	 * only after the server answers status 1 to a code request.
	 */
	private TimeCount time;

	/**
	 * Stays null until loadData's callback gets status 1. The message-0 branch dereferences it,
	 * and that message is sent only after this field and bitmap are assigned.
	 */
	private User user = null;
	/**
	 * Decoded from the profile photo URL inside loadData's callback and handed to the view by
	 * message 0.
	 */
	private Bitmap bitmap = null;

	/** 日期对话框ID **/
	static final private int DATE_DIALOG = 0;
	/** 时间对话框ID **/
	static final private int TIME_DIALOG = 1;
	/**
	 * The edit dialog opened most recently. Each row click replaces it, and message 1 dismisses
	 * whichever one it currently holds.
	 */
	private UserInfoDialog dialog;
	
	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main
	 * thread. This lets HTTP callbacks touch views safely by posting here. Codes: 0 fills the
	 * views from user, 1 closes the edit dialog, 2 reports the code-send result, 3 reports load,
	 * update or email-validation results.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==0){
				userPhoto.setImageBitmap(bitmap);
				uinfoTel.setText(user.getTel());
				uinfoPoints.setText("积分：" + user.getCount());
				uinfoEmailEdit.setText(user.getEmail());
				uinfoRealnameEdit.setText((Validator.isNotNull(user.getUserName())?user.getUserName():""));
				// Gender 0 is shown as "男" and any other value as "女". updateUserInfo maps the
				// label back the same way, so the value survives a load-edit-save cycle.
				uinfoGenderEdit.setText((user.getGender() == 0 ? "男" : "女"));
				DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				// Uses the same yyyy-MM-dd pattern that onDateSet writes and onCreateDialog
				// parses. A loaded birthday can therefore be reopened in the picker and sent back
				// unchanged.
				uinfoBirthdayEdit.setText(Validator.isNotNull(user.getBirthday())?f.format(user.getBirthday()):"");
				uinfoAlipayEdit.setText((Validator.isNotNull(user.getAlipay())?user.getAlipay():""));
				uinfoMobileEdit.setText((Validator.isNotNull(user.getTel())?user.getTel():""));
				// emailVStatus defaults to false when the server omits it, so the label then
				// invites the user to validate.
				if(user.isEmailVStatus()){
					uinfoEmailValidateBtn.setText("【已验证】");
					uinfoEmailValidateBtn.setTextColor(Color.parseColor("#696969"));
				}else{
					uinfoEmailValidateBtn.setText("【点我验证】");
					uinfoEmailValidateBtn.setTextColor(Color.parseColor("#F5777C"));
				}
			}else if(msg.what==1){
				// Message 1 can also arrive from the code-send outer catch, where no edit dialog
				// may have been opened yet; the null check covers that.
				if(dialog!=null){
					dialog.dismiss();
					uinfoValidatorEdit.clearFocus();
				}
			}else if(msg.what==2){
				// When the bundle carries no "message", as on the code-send parse-failure path,
				// the default "发生异常" is shown.
				String message = msg.getData().getString("message", "发生异常");
				ToastUtil.showLong(UserInfoActivity.this, message);
				uinfoValidatorBtn.setClickable(true);
			}else if(msg.what==3){
				String message = msg.getData().getString("message");
				ToastUtil.showLong(UserInfoActivity.this, message);
				// Undoes the setClickable(false) from updateUserInfo. loadData and
				// sendEmailValidateEmail also send 3, where the button was not disabled, so this
				// has no effect for them.
				uinfoUpdatebtn.setClickable(true);
			}
		};
	};
	ImageButton backBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Keeps the keyboard closed on entry even though the screen contains the verification-code
		// EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		userPhoto = (CircleImageView) findViewById(R.id.uinfo_userPhoto);
		uinfoTel = (TextView) findViewById(R.id.uinfo_tel);
		uinfoPoints = (TextView) findViewById(R.id.uinfo_points);
		uinfoEmailLY = (RelativeLayout) findViewById(R.id.uinfo_emailLY);
		uinfoRealnameLY = (RelativeLayout) findViewById(R.id.uinfo_relnameLY);
		uinfoGenderLY = (RelativeLayout) findViewById(R.id.uinfo_genderLY);
		uinfoBirthdayLY = (RelativeLayout) findViewById(R.id.uinfo_birthdayLY);
		uinfoAlipayLY = (RelativeLayout) findViewById(R.id.uinfo_alipayLY);
		uinfoEmailEdit = (TextView) findViewById(R.id.uinfo_emailEdit);
		uinfoRealnameEdit = (TextView) findViewById(R.id.uinfo_realnameEdit);
		uinfoGenderEdit = (TextView) findViewById(R.id.uinfo_genderEdit);
		uinfoBirthdayEdit = (TextView) findViewById(R.id.uinfo_birthdayEdit);
		uinfoAlipayEdit = (TextView) findViewById(R.id.uinfo_alipayEdit);
		uinfoValidatorEdit = (EditText) findViewById(R.id.uinfo_validatorEdit);
		uinfoValidatorBtn = (Button) findViewById(R.id.uinfo_validatorBtn);
		uinfoMobileLY = (RelativeLayout) findViewById(R.id.uinfo_mobileLY);
		uinfoMobileEdit = (TextView) findViewById(R.id.uinfo_mobileEdit);
		uinfoUpdatebtn = (Button) findViewById(R.id.uinfo_updatebtn);
		uinfoEmailValidateBtn = (TextView) findViewById(R.id.uinfo_emailValidateBtn);
		userInfoNaireTV = (TextView) findViewById(R.id.userInfoNaireTV);
		
		// The email dialog opens prefilled with the current value. A valid address is written to
		// the view and message 1 closes the dialog; an invalid one only shows a toast and leaves
		// the dialog open. The real-name and alipay rows follow the same pattern with a non-empty
		// check.
		uinfoEmailLY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 自定义Dialog监听器
				UserInfoDialog.ICustomDialogEventListener customDialogEventListener = new UserInfoDialog.ICustomDialogEventListener() {
					public void customDialogEvent(String email) {
						System.out.println("email=" + email);
						if (Validator.isEmailAddress(email)) {
							uinfoEmailEdit.setText(email);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ToastUtil.showLong(UserInfoActivity.this,"邮箱格式不正确");
						}
					}
				};
				// The third argument is 0 for the email, name and alipay dialogs and 1 for the
				// gender dialog. The boolean flags also differ between them.
				dialog = new UserInfoDialog(v.getContext(),
						R.style.Dialog, 0,
						uinfoEmailEdit.getText().toString(), "请输入新的邮箱",
						"", "确定", "取消",
						true, false, true, false,
						true, customDialogEventListener);
				dialog.show();
			}
		});
		
		uinfoRealnameLY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 自定义Dialog监听器
				UserInfoDialog.ICustomDialogEventListener customDialogEventListener = new UserInfoDialog.ICustomDialogEventListener() {
					public void customDialogEvent(String realName) {
						if (Validator.isNotNull(realName)){
							uinfoRealnameEdit.setText(realName);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else {
							ToastUtil.showLong(UserInfoActivity.this,"真实姓名不能为空");
						}
					}
				};
				dialog = new UserInfoDialog(v.getContext(),
						R.style.Dialog, 0,
						uinfoRealnameEdit.getText().toString(), "请输入您的真实姓名",
						"", "确定", "取消",
						true, false, true, false, 
						true, customDialogEventListener);
				dialog.show();
			}
		});
		
		// The chosen label is stored verbatim. updateUserInfo sends 0 only when it equals "男", so
		// any other non-empty label is sent as 1.
		uinfoGenderLY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 自定义Dialog监听器
				UserInfoDialog.ICustomDialogEventListener customDialogEventListener = new UserInfoDialog.ICustomDialogEventListener() {
					public void customDialogEvent(String gender) {
						if (Validator.isNotNull(gender)){
							uinfoGenderEdit.setText(gender);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else {
							ToastUtil.showLong(UserInfoActivity.this,"请选择您的性别");
						}
					}
				};
				dialog = new UserInfoDialog(v.getContext(),
						R.style.Dialog, 1,
						uinfoGenderEdit.getText().toString(), "请选择您的性别",
						"", "确定", "取消",
						true, false, false, true,
						true, customDialogEventListener);
				dialog.show();
			}
		});
		
		// Opens NaireProcessActivity with ncode "SYS_USERINFO".
		userInfoNaireTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),NaireProcessActivity.class);
				intent.putExtra("ncode", "SYS_USERINFO");
				v.getContext().startActivity(intent);
			}
		});
		
		
		// showDialog goes through the activity's managed-dialog mechanism. onCreateDialog builds
		// the picker on first use per id and reuses it afterwards, so its starting date comes from
		// the birthday text at the first open.
		BtnOnClickListener listener = new BtnOnClickListener(DATE_DIALOG);
		uinfoBirthdayLY.setOnClickListener(listener);

		uinfoAlipayLY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 自定义Dialog监听器
				UserInfoDialog.ICustomDialogEventListener customDialogEventListener = new UserInfoDialog.ICustomDialogEventListener() {
					public void customDialogEvent(String alipay) {
						System.out.println("email=" + alipay);
						if (Validator.isNotNull(alipay)) {
							uinfoAlipayEdit.setText(alipay);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ToastUtil.showLong(UserInfoActivity.this,"请输入您的支付宝");
						}
					}
				};
				dialog = new UserInfoDialog(v.getContext(),R.style.Dialog, 0,uinfoAlipayEdit.getText().toString(),"请输入您的支付宝","", "确定", "取消", true, false, true, false,true, customDialogEventListener);
				dialog.show();
			}
		});

		// The phone number comes only from the server and cannot be edited here. The code-send
		// request reads it back from this view.
		uinfoMobileLY.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastUtil.showLong(v.getContext(),"手机号不能修改");
			}
		});
		// 时间监听
		time = new TimeCount(120 * 1000, 1000, uinfoValidatorBtn);// 120秒倒计时
		// The button is disabled and relabelled before the request so repeated taps cannot fire
		// several sends. Only the email is URL-encoded; tel must pass Validator.isMobile first.
		uinfoValidatorBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uinfoValidatorBtn.setClickable(false);
				uinfoValidatorBtn.setText("发送中");
				String url = UrlUtil.domainURL + "/ISendValidate.mdq";
				try {
					String tel = uinfoMobileEdit.getText().toString();
					String email = uinfoEmailEdit.getText().toString();
					if(Validator.isMobile(tel)){
						String data = "p=" + 1 + "&tel=" + tel + "&email=" + URLEncoder.encode(email, "UTF-8");
						// Inside the callback, views are changed only through runOnUiThread or the
						// handler, never directly.
						HttpUtil.doPostAsyn(url, data, new HttpUtil.CallBack() {
							public void onRequestComplete(String result) {
								System.out.println(result);
								JSONTokener jsonParser = new JSONTokener(result);
								try {
									JSONObject jsonObjs = (JSONObject) jsonParser.nextValue();
									int status = jsonObjs.getInt("status");
									// The countdown starts only when the server reports status 1;
									// otherwise the label goes back. The message is shown in either
									// case.
									if (status == 1)
										time.start();
									else
										runOnUiThread(new Runnable() { public void run() { uinfoValidatorBtn.setText("发送验证码"); } });
									String message = jsonObjs.getString("message");
									Message data = new Message();
									data.getData().putString("message", message);
									data.what = 2;
									handler.sendMessage(data);
								} catch (Exception e) {
									// No "message" is put in the bundle on this path, so the
									// handler shows "发生异常".
									Message data = new Message();
									data.what = 2;
									handler.sendMessage(data);
									// Restores the label here because message 2 re-enables the
									// button but does not reset its text.
									runOnUiThread(new Runnable() { public void run() { uinfoValidatorBtn.setText("发送验证码"); } });
									e.printStackTrace();
								}
							}
						});
					}else{
						// No request is made for an invalid number. The click runs on the main
						// thread, so the button is restored directly.
						ToastUtil.showLong(v.getContext(),"手机号码格式不正确");
						uinfoValidatorBtn.setClickable(true);
						uinfoValidatorBtn.setText("发送验证码");
					}
				} catch (Exception e) {
					// Covers failures before the request is sent, such as URLEncoder's checked
					// encoding exception. The button is restored here and message 1 is posted.
					Message data = new Message();
					data.what = 1;
					handler.sendMessage(data);
					uinfoValidatorBtn.setClickable(true);
					uinfoValidatorBtn.setText("发送验证码");
					e.printStackTrace();
				}
			}
		});
		
		uinfoUpdatebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateUserInfo();
			}
		});
		
		uinfoEmailValidateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEmailValidateEmail();
			}
		});
		
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserInfoActivity.this.onBackPressed();
			}
		});
		// Called last so every view and listener exists before the asynchronous response can reach
		// the handler.
		loadData();
	}

	/*
	 * 加载数据
	 */
	public void loadData() {
		// Posts userId and sessionId; when the preferences are missing, these default to 0 and "".
		// On status 1 it builds a User, downloads the photo, then posts 0. Any other status posts
		// nothing, so the views stay empty. A missing required key throws JSONException and posts
		// 3 with the generic error.
		String url = UrlUtil.domainURL + "/IFindUserInfo.mdq";
		try {
			String sessionId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "sessionId", "");
			long userId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "userId", 0L);
			String data = "userId=" + userId + "&sessionId=" + sessionId;
			HttpUtil.doPostAsyn(url, data, new HttpUtil.CallBack() {
				public void onRequestComplete(String result) {
					System.out.println(result);
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject jsonObjs = (JSONObject) jsonParser.nextValue();
						int status = jsonObjs.getInt("status");
						if (status == 1) {
							JSONObject data = jsonObjs.getJSONObject("data");
							DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
							user = new User();
							user.setUserId(data.getInt("userId"));
							user.setCount(data.getInt("count"));
							user.setEmail(data.getString("email"));
							user.setGender(data.getInt("gender"));
							String birthday = data.getString("birthday");
							// An empty birthday leaves the date null, and the handler then shows
							// an empty string.
							if (Validator.isNotNull(birthday)) {
								user.setBirthday(f.parse(birthday));
							}

							user.setPhoto(data.getString("profileURL"));
							user.setStatus(data.getInt("status"));
							user.setTel(data.getString("tel"));
							user.setUserName(data.getString("userName"));
							user.setSincerity(data.getInt("sincerity"));								
							user.setFuheCount(data.getInt("fuheCount"));
							
							// alipay and emailVStatus are optional in the response, checked with
							// has(). Every other field is required by getX and throws if absent.
							user.setAlipay(data.has("alipay") ? data.getString("alipay") : "");
							user.setEmailVStatus(data.has("emailVStatus") ? data.getBoolean("emailVStatus") : false);
							// profileURL is treated as a path on the same server. For example,
							// "img/a.png" becomes domainURL + "/img/a.png".
							URL aURL = new URL(UrlUtil.domainURL + "/"+ user.getPhoto());
							InputStream in = aURL.openStream();
							// BitmapFactory.decodeStream returns null for undecodable data, and
							// setImageBitmap(null) then clears the image.
							bitmap = BitmapFactory.decodeStream(in);
							in.close();

							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Parse, date, network and decode failures all end up here as one generic
						// toast.
						Message msg = new Message();
						msg.getData().putString("message", "发生异常");
						msg.what = 3;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			Message msg = new Message();
			msg.getData().putString("message", "发生异常");
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}// end loadData();

	/**
	 * Disables the button first. Every failure path below sends message 3, which re-enables it.
	 * Fields are checked in the order email, real name, gender, birthday, alipay, code, and only
	 * the first failure is reported. For example, a valid email with an empty name toasts
	 * "真实姓名不能为空" and sends nothing.
	 */
	public void updateUserInfo() {
		uinfoUpdatebtn.setClickable(false);
		String url = UrlUtil.domainURL + "/IUpdateUserInfo.mdq";
		try {
			String email = uinfoEmailEdit.getText().toString();
			String realname = uinfoRealnameEdit.getText().toString();
			String gender = uinfoGenderEdit.getText().toString();
			String birthday = uinfoBirthdayEdit.getText().toString();
			String alipay = uinfoAlipayEdit.getText().toString();
			String vcode = uinfoValidatorEdit.getText().toString();
			
			if(!Validator.isEmailAddress(email)){
				Message msg = new Message();
				msg.getData().putString("message", "邮箱格式不正确");
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(Validator.isNull(realname)){
				Message msg = new Message();
				msg.getData().putString("message", "真实姓名不能为空");
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(Validator.isNull(gender)){
				Message msg = new Message();
				msg.getData().putString("message", "性别不能为空");
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(Validator.isNull(birthday)){
				Message msg = new Message();
				msg.getData().putString("message", "出生日期不能为空");
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(Validator.isNull(alipay)){
				Message msg = new Message();
				msg.getData().putString("message", "支付宝不能为空");
				msg.what = 3;
				handler.sendMessage(msg);
			}else if(Validator.isNull(vcode)){
				Message msg = new Message();
				msg.getData().putString("message", "验证码不能为空");
				msg.what = 3;
				handler.sendMessage(msg);
			}else{
				String sessionId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "sessionId", "");
				long userId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "userId", 0L);
				// Text fields are UTF-8 URL-encoded; userId and sessionId are appended as they
				// are. Gender is sent as a number, so "女" becomes gender=1. The birthday is sent
				// in the yyyy-MM-dd form the view holds.
				String data = "userId=" + userId + "&sessionId=" + sessionId + "&email=" + URLEncoder.encode(email, "UTF-8")
								+"&realname="+URLEncoder.encode(realname, "UTF-8")+"&gender="+("男".equals(gender)?0:1)
								+"&birthday="+URLEncoder.encode(birthday, "UTF-8")+"&alipay="+URLEncoder.encode(alipay, "UTF-8")
								+"&vcode="+URLEncoder.encode(vcode, "UTF-8");
				HttpUtil.doPostAsyn(url, data, new HttpUtil.CallBack() {
					public void onRequestComplete(String result) {
						System.out.println(result);
						JSONTokener jsonParser = new JSONTokener(result);
						try {
							JSONObject jsonObjs = (JSONObject)jsonParser.nextValue();
							// The call only requires the key to exist: a missing status throws and
							// shows the generic error. Otherwise the server's message is shown
							// whatever the status value.
							jsonObjs.getInt("status");
							String message = jsonObjs.getString("message");
							Message msg = new Message();
							msg.getData().putString("message", message);
							msg.what = 3;
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = new Message();
							msg.getData().putString("message", "发生异常");
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.getData().putString("message", "发生异常");
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}// end updateUserInfo();

	/**
	 * Asks the server to send a validation mail for the stored user. The result is shown as a
	 * toast through message 3. uinfoEmailValidateBtn keeps its label until loadData runs again,
	 * because only message 0 updates it.
	 */
	public void sendEmailValidateEmail() {
		String url = UrlUtil.domainURL + "/ISendValidateEmail.mdq";
		try {
			String sessionId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "sessionId", "");
			long userId = SharedPrefsUtil.getValue(UserInfoActivity.this,"LocalPreference", "userId", 0L);
			String data = "userId=" + userId + "&sessionId=" + sessionId;
			HttpUtil.doPostAsyn(url, data, new HttpUtil.CallBack() {
				public void onRequestComplete(String result) {
					System.out.println(result);
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject jsonObjs = (JSONObject) jsonParser
								.nextValue();
						jsonObjs.getInt("status");
						String message = jsonObjs.getString("message");
						Message msg = new Message();
						msg.getData().putString("message", message);
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = new Message();
						msg.getData().putString("message", "发生异常");
						msg.what = 3;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			Message msg = new Message();
			msg.getData().putString("message", "发生异常");
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}// end sendEmailValidateEmail();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 生日时间弹出框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Starts at the current date and time. For the date dialog, it is overwritten by the
		// parsed birthday when the view holds one.
		final Calendar c = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG: {
			// 时间选择监听
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so 1 is added and single digits are
					// zero-padded. For example, 1990, 0, 5 becomes "1990-01-05", which matches the
					// yyyy-MM-dd pattern parsed above.
					monthOfYear = monthOfYear + 1;
					uinfoBirthdayEdit.setText(new StringBuilder().append(year)
							.append("-")
							.append(((monthOfYear < 10) ? "0" + monthOfYear : monthOfYear))
							.append("-")
							.append(((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth)).toString());
				}
			};
			String date = uinfoBirthdayEdit.getText().toString();
			if (Validator.isNotNull(date)) {
				DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				try {
					c.setTime(f.parse(date));
					// Calendar.MONTH is also zero-based, so the parsed date passes straight into
					// the picker without adjustment.
					dialog = new DatePickerDialog(this,
							DatePickerDialog.THEME_HOLO_LIGHT, listener,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e) {
					// Unparseable text falls back to 1990, month 0 (January), day 1, using the
					// default dialog theme instead of THEME_HOLO_LIGHT.
					dialog = new DatePickerDialog(this, listener, 1990, 00, 01);
				}
			} else {
				dialog = new DatePickerDialog(this, listener, 1990, 00, 01);
			}

		}
			break;
		case TIME_DIALOG: {
			// 时间选择监听
			TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					uinfoBirthdayEdit.setText(new StringBuilder()
							.append(((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay))
							.append(":")
							.append(((minute < 10) ? "0" + minute : minute)).toString());
				}
			};
			dialog = new TimePickerDialog(this,
					TimePickerDialog.THEME_HOLO_LIGHT, listener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		}
			break;
		}
		return dialog;
	}

	// 内部类
	private class BtnOnClickListener implements View.OnClickListener {
		/**
		 * Holds the managed-dialog id that onClick passes to showDialog, so one listener class can
		 * open any dialog built by onCreateDialog.
		 */
		private int dialogId = 0;

		public BtnOnClickListener(int dialogId) {
			this.dialogId = dialogId;
		}

		public void onClick(View v) {
			showDialog(dialogId);
		}
	}
}
