/*
 * Hosts the app's bottom tab bar and sends notifications for new messages. Tab text, icons and
 * fragments come from parallel TabDb arrays, and the chosen fragment is shown in contentLayout.
 * Each tab change repaints every tab so only the current one is highlighted. At creation the
 * activity also asks the server for up to five messages with rflag=0 and posts a system
 * notification for each one. Tapping a notification opens MessageContentActivity with that
 * message's fields as extras.
 */
package mdq.com.msurvey;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.eric.util.Validator;

import java.text.SimpleDateFormat;

import mdq.com.msurvey.bean.Msgs;
import mdq.com.msurvey.bean.TabDb;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends FragmentActivity implements
		TabHost.OnTabChangeListener {
	/**
	 * Assigned in onCreate, and updateTab and toSurveyEvent read it, so neither may run before
	 * onCreate has set it up.
	 */
	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Needs only the stored sessionId and userId, not the tab host, so running it before tab
		// setup changes nothing for the tabs.
		readMessageCount();
		tabHost = super.findViewById(android.R.id.tabhost);
		// setup must come before any addTab call, because it binds the tab host to the fragment
		// manager and the container that receives each tab's fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);

		// 设置中间分割线为空，不显示
		tabHost.getTabWidget().setDividerDrawable(null);

		tabHost.setOnTabChangedListener(this);

		// 初始化底部Tab栏
		initTab();
	}

	// 初始化选项卡内容,如文字、图标
	private void initTab() {
		// Tab i takes its text, icon and fragment from index i of the TabDb arrays, so
		// getFragments() must have at least as many entries as getTabsTxt(); otherwise addTab's
		// array read throws.
		String[] tabsTxt = TabDb.getTabsTxt();
		for (int i = 0; i < tabsTxt.length; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabsTxt[i]).setIndicator(
					getTabView(i));
			tabHost.addTab(tabSpec, TabDb.getFragments()[i], null);
			tabHost.setTag(i);
		}
	}

	/**
	 * 获取选项卡中所需显示的view
	 */
	private View getTabView(int index) {
		// Tab 0 is the current tab right after setup, so it starts with the light icon and white
		// text; every later repaint is done by updateTab.
		View v = LayoutInflater.from(this).inflate(R.layout.footer_tabs, null);
		((TextView) v.findViewById(R.id.tvTab)).setText(TabDb.getTabsTxt()[index]);
		if (index==0) {
			((TextView) v.findViewById(R.id.tvTab)).setTextColor(Color.WHITE);
			((ImageView) v.findViewById(R.id.ivImg)).setImageResource(TabDb.getTabsImgLight()[index]);
		} else {
			((ImageView) v.findViewById(R.id.ivImg)).setImageResource(TabDb.getTabsImg()[index]);
		}
		return v;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onTabChanged(String tabId) {
		// tabId is not used; updateTab repaints all tabs by position instead.
		updateTab();
	}

	/**
	 * 更新Tab标签的颜色，和图片
	 * */
	private void updateTab() {
		TabWidget tabWidget = tabHost.getTabWidget();
		// Children appear in the order initTab added them, so index i lines up with TabDb's
		// arrays. For example, with three tabs and tab 1 current, child 1 gets orange text and the
		// light icon, while 0 and 2 get white text and plain icons.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);  
			ImageView iv = (ImageView) view.findViewById(R.id.ivImg);
			/* 判断是否为选中状态 */
			if (i == tabHost.getCurrentTab()) {
				((TextView) view.findViewById(R.id.tvTab))
						.setTextColor(Color.parseColor("#EA8839"));
				iv.setImageResource(TabDb.getTabsImgLight()[i]);
			} else {
				((TextView) view.findViewById(R.id.tvTab))
						.setTextColor(Color.WHITE);
				iv.setImageResource(TabDb.getTabsImg()[i]);
			}
		}
	}
	
	/**
	 * 获取最新的消息，5条消息，如果消息在进入应用前没有看过，进行通知提醒
	 * */
	public void readMessageCount() {
		String url = UrlUtil.domainURL+"/IFindMessageList.mdq";
		String sessionId = SharedPrefsUtil.getValue(this, "LocalPreference", "sessionId", "");
		// userId falls back to 0 and sessionId to an empty string when nothing is stored.
		long userId = SharedPrefsUtil.getValue(this,"LocalPreference","userId",0L);
		StringBuilder params = new StringBuilder();
		params.append("userId="+userId+"&sessionId="+sessionId+"&rflag=0&start="+0+"&num="+5);
		try {
			HttpUtil.doPostAsyn( url, params.toString(),  new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					System.out.println(result);
					JSONTokener jts = new JSONTokener(result);
					try {
						// A reply that is not a JSON object throws here, and the catch below ends
						// the whole callback, so no notification is sent.
						JSONObject json = (JSONObject) jts.nextValue();
						int status = json.getInt("status");
						// Any status other than 1 is dropped without notice.
						if(status == 1){
							JSONArray data = json.getJSONArray("data");
							Msgs msg = null;
							JSONObject item = null;
							String dateStr = null;
							// Dates must match "yyyy-MM-dd HH:mm". A date that does not match
							// throws ParseException, which stops the loop, so that message and the
							// ones after it get no notification.
							SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							for(int i=0;data!=null && i < data.length();i++){
								item = data.getJSONObject(i);
								// This stops at index 5, so each of the five requested messages
								// raises a notification.
								if(i>=5)
									break;
								msg = new Msgs();
								dateStr = item.getString("date");
								msg.setDate(Validator.isNotNull(dateStr)?formate.parse(dateStr):null);
								msg.setId(item.getInt("id"));
								msg.setContent(item.getString("content"));
								msg.setSubject(item.getString("subject"));
								// getString and getInt throw on a missing key, which ends the loop
								// in the same way.
								msg.setReadFlag(item.getInt("readFlag"));
								//发出通知
								sendNotifycation(MainActivity.this, msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息通知
	 * */
	public void sendNotifycation(Context context,Msgs msg){
		// The notification service comes from this activity even though the builder, intent and
		// pending intent use the passed context.
		NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		Intent intent = new Intent(context, MessageContentActivity.class);
		intent.putExtra("subject", msg.getSubject());
		intent.putExtra("content", msg.getContent());
		// The time is dropped, so the detail screen shows only the day; a null date is passed as
		// an empty string.
		intent.putExtra("date", msg.getDate() == null ? "" : (new SimpleDateFormat("yyyy-MM-dd")).format(msg.getDate()));
		// rflag 0 with a positive mid makes MessageContentActivity send the read request for this
		// message.
		intent.putExtra("rflag", 0);
		intent.putExtra("mid", msg.getId());
		// The message id as request code gives each message its own PendingIntent.
		// FLAG_CANCEL_CURRENT replaces an earlier one with the same id, so the extras are always
		// this call's.
		PendingIntent pi = PendingIntent.getActivity(context, msg.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Html.fromHtml turns markup in subject and content into styled text. setAutoCancel
		// removes the notification once it is tapped.
		builder.setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setContentTitle(Html.fromHtml(msg.getSubject()))
		.setContentText(Html.fromHtml(msg.getContent()));
		Notification n = builder.getNotification();
		// Sound is added to the built notification's defaults with OR, so defaults already set are
		// kept.
		n.defaults |= Notification.DEFAULT_SOUND;
		n.number = msg.getId();
		// Posting under the message id means that if the same message comes back on a later
		// launch, it replaces its old notification instead of adding a second one.
		mn.notify(msg.getId() , n);
	}
	
	//跳转消息调查
	public void toSurveyEvent(View view){
		// Takes a View so it can serve as a click handler. The explicit updateTab repaints even
		// when tab 0 is already current and no tab change is reported.
		tabHost.setCurrentTab(0);
		updateTab();
	}
	
	
}
