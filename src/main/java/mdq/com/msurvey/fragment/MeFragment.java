/*
 * Shows the signed-in user's profile tab and asks the server for that user's record. onCreateView
 * inflates the layout only once and keeps it. It links each row to an activity, sets a placeholder
 * line and calls loadData. loadData posts the stored userId and sessionId. Its callback fills a
 * User from the JSON, downloads the profile image into bitmap and then sends message 0 to the
 * handler. The handler copies the bitmap and the point counts into the views. user and bitmap are
 * shared between the callback and the handler; the handler reads them only after message 0, which
 * is sent once both are set.
 */
package mdq.com.msurvey.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eric.util.Validator;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import mdq.com.msurvey.BadRecordActivity;
import mdq.com.msurvey.FeedbackActivity;
import mdq.com.msurvey.FriendActivity;
import mdq.com.msurvey.MessageActivity;
import mdq.com.msurvey.PointsActivity;
import mdq.com.msurvey.PrizeActivity;
import mdq.com.msurvey.QuestionActivity;
import mdq.com.msurvey.R;
import mdq.com.msurvey.SettingActivity;
import mdq.com.msurvey.ShopActivity;
import mdq.com.msurvey.UserInfoActivity;
import mdq.com.msurvey.bean.User;
import mdq.com.msurvey.util.CircleImageView;
import mdq.com.msurvey.util.HttpUtil;
import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MeFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so a second call reuses the same tree and only runs the
     * lookups and listener setup again.
     */
    private View view;

    private TextView userPointsInfo;

    private LinearLayout toPointsBtn;
    private LinearLayout toMessageBtn;
    private LinearLayout toBadRecordBtn;
    private LinearLayout toPrizeBtn;
    private LinearLayout toUserInfoBtn;
    private LinearLayout toShopBtn;
    private LinearLayout toQuestionBtn;
    private LinearLayout toFriendBtn;
    private LinearLayout toFeedbackBtn;
    private LinearLayout toSetBtn;

    /**
     * Stays null until a status-1 response; the settings row checks it before reading email and
     * phone.
     */
    private User user = null;
    private CircleImageView userPhoto = null;

    /**
     * Written by the request callback and read only by the handler after message 0.
     */
    private Bitmap bitmap = null;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        userPhoto.setImageBitmap(bitmap);
                        // For example, count 120, fuheCount 5 and sincerity 100 give "积分：120
                        // 复核分：5    诚信值：100". The labels are fixed Chinese text.
                        userPointsInfo.setText("积分：" + user.getCount() + "    复核分：" + user.getFuheCount() + "    诚信值：" + user.getSincerity());
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls find the view already built and skip this.
        if(view == null) {
            view = inflater.inflate(R.layout.activity_me, null);
        }
        userPhoto = (CircleImageView) view.findViewById(R.id.userPhoto);
        userPointsInfo = (TextView) view.findViewById(R.id.userPointsInfo);
        toPointsBtn = (LinearLayout) view.findViewById(R.id.toPointsBtn);
        toMessageBtn = (LinearLayout) view.findViewById(R.id.toMessageBtn);
        toBadRecordBtn = (LinearLayout) view.findViewById(R.id.toBadRecordBtn);
        toPrizeBtn = (LinearLayout) view.findViewById(R.id.toPrizeBtn);
        toUserInfoBtn = (LinearLayout) view.findViewById(R.id.toUserInfoBtn);
        toShopBtn = (LinearLayout) view.findViewById(R.id.toShopBtn);
        toQuestionBtn = (LinearLayout) view.findViewById(R.id.toQuestionBtn);
        toFriendBtn = (LinearLayout) view.findViewById(R.id.toFriendBtn);
        toFeedbackBtn = (LinearLayout) view.findViewById(R.id.toFeedbackBtn);
        toSetBtn = (LinearLayout) view.findViewById(R.id.toSetBtn);

        // Every row uses the same pattern, an explicit intent started from the context of the kept
        // view.
        toPointsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click parameter is also named view and hides the field, so the field is
                // reached through MeFragment.this.
                Intent intent = new Intent(MeFragment.this.view.getContext(), PointsActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), MessageActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toBadRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), BadRecordActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toPrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), PrizeActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toUserInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), UserInfoActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toShopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), ShopActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), QuestionActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), FriendActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), FeedbackActivity.class);
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        toSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeFragment.this.view.getContext(), SettingActivity.class);
                // Passes the email and phone of the last loaded user. user is assigned only by a
                // status-1 response in loadData; before that the settings open without them.
                if(MeFragment.this.user != null) {
                    intent.putExtra("email", MeFragment.this.user.getEmail());
                    intent.putExtra("tel", MeFragment.this.user.getTel());
                }
                MeFragment.this.view.getContext().startActivity(intent);
            }
        });

        // Placeholder that the handler replaces; it stays when the request fails or the status is
        // not 1.
        userPointsInfo.setText("努力查询中");

        // Runs on every onCreateView, so the record is fetched again each time the view is handed
        // out.
        loadData();

        return this.view;
    }

    //load user information from server and update our UI
    public void loadData()
    {
        String fetchUserInfoURL= UrlUtil.domainURL + "/IFindUserInfo.mdq";

        try
        {
            // When nothing is stored, the defaults are sent as they are; the server's status
            // decides what happens next.
            String sessionId = SharedPrefsUtil.getValue(this.view.getContext(), "LocalPreference", "sessionId", "");
            long pUserId = SharedPrefsUtil.getValue(this.view.getContext(), "LocalPreference", "userId", 0L);
            // Form body, e.g. userId 42 with sessionId abc gives "userId=42&sessionId=abc".
            String params="userId="+pUserId+"&sessionId=" + sessionId;
            HttpUtil.doPostAsyn(fetchUserInfoURL, params, new HttpUtil.CallBack()
            {
                public void onRequestComplete(String result)
                {
                    System.out.println(result);

                    JSONTokener jsonParser = new JSONTokener(result);
                    try
                    {
                        // A response that is not a JSON object fails this cast, and the catch
                        // below handles it.
                        JSONObject jData = (JSONObject) jsonParser.nextValue();
                        int status = jData.getInt("status");
                        // Any other status is dropped silently, so the UI keeps showing the
                        // placeholder.
                        if(status==1)
                        {
                            JSONObject data = jData.getJSONObject("data");
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                            // user is assigned before its fields are read. A missing key makes
                            // getInt or getString throw with user already set but only partly
                            // filled. No message is sent then, so the views are not updated.
                            user = new User();
                            user.setUserId(data.getInt("userId"));
                            user.setCount(data.getInt("count"));
                            user.setEmail(data.getString("email"));
                            user.setGender(data.getInt("gender"));
                            String birthdayStr = data.getString("birthday");
                            // Parsed as yyyy-MM-dd, e.g. "1990-05-01", only when Validator accepts
                            // the string; a ParseException goes to the catch below.
                            if(Validator.isNotNull(birthdayStr)){
                                user.setBirthday(sdf.parse(birthdayStr));
                            }
                            user.setPhoto(data.getString("profileURL"));
                            user.setStatus(data.getInt("status"));
                            user.setTel(data.getString("tel"));
                            user.setUserName(data.getString("userName"));
                            user.setSincerity(data.getInt("sincerity"));
                            user.setFuheCount(data.getInt("fuheCount"));

                            // The image path is relative to the domain, e.g. profileURL
                            // "img/a.png" becomes domainURL + "/img/a.png".
                            URL iconUrl = new URL(UrlUtil.domainURL + "/" + user.getPhoto());
                            InputStream in = iconUrl.openStream();
                            // decodeStream returns null for data it cannot decode, and the handler
                            // then sets a null image.
                            bitmap = BitmapFactory.decodeStream(in);
                            in.close();

                            // Sent last, after user and bitmap are both assigned, so the handler
                            // never sees half of the update.
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
