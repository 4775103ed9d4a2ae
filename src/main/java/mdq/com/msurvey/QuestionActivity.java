/*
 * Shows a fixed, read-only list of frequently asked questions. onCreate inflates the screen, hooks
 * the back button, then builds one row per question-and-answer pair and appends the rows to the
 * questionList container in the order they were added.
 */
package mdq.com.msurvey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 *
 */
public class QuestionActivity extends Activity {
	
	/**
	 * Assigned in onCreate; a tap runs onBackPressed, which closes this screen like the system
	 * back key.
	 */
	ImageButton backBtn = null;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout questionList = (LinearLayout)findViewById(R.id.questionList);
		
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
        });
		
		// Each array holds exactly two strings: index 0 is the question title and index 1 is its
		// answer. The display loop reads only those two indexes.
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[]{
				"为什么会有在线调查？",
				"全世界每天都有成千上万的公司，正在测试或生产产品，为了了解消费者对他们产品的评价，或了解未来的市场需求，这些公司会委托专业的调研机构来进行市场调查。而您的意见将会经由这些调研机构传达给企业，促使他们根据您的想法生产合适的产品，进而推动市场的发展。作为答谢，企业会支付费用给调研机构，而调研机构会从中拿出一部分费用作为奖励的酬劳支付给填答者。"
		});
		list.add(new String[]{
				"加入爱调查有什么好处？",
				"加入爱调查有太多好处啦！不但可以做调查赚现金和礼品，还能从调查中获得新知，更重要的是您的意见将会应用到市场，使未来更美好，您也是影响未来发展的一个重要人物！不仅如此，在这里还有很多好玩开心的地方，爱生活里的三面墙将会给你带来不一样的开心、惊喜和经验，希望您每一刻都是开心与幸福！ "
		});
		list.add(new String[]{
				"我的个人信息会被泄露吗？",
				"爱调查严格保密用户的个人信息，用户离开爱调查后个人信息也将随之删除；此外，爱调查与合作公司也都有严格协定未经用户本人同意不允许将个人信息泄露或用于其他地方；用户的信息仅用于调查和统计。"
		});
		list.add(new String[]{
				"为什么我参加调查了，最后缺显示失败？",
				"每一份调查都有特定的目标人群，我们会根据您提供给爱调查的详细个人信息去筛选，然后将符合您参与的调查问卷发送至您提供的邮箱账号或者爱调查的您的空间里，供您填写。虽然正常情况，您只需按照您的真实情况填写就能比较顺利的完成调查，但是由于每一份调查都会有指定收集的样本数量，并且也会有一些特殊的条件我们目前无法筛选（例如您最近的消费、兴趣爱好等等），因此您有可能会由于数量已经收集满或者特殊条件不符合而甄别。但您也不必灰心，您每一次认真的参与都会增加您在爱调查的活跃度，这将帮助您在今后获得更多的调查机会。"
		});
		
		// One question_item row is inflated per pair, so the rows appear in the same order as the
		// list.
		for(int i=0;i<list.size();i++){
			String[] item = list.get(i);
			// The parent is passed as null, so the row is created detached. The addView call below
			// attaches it with the container's default layout parameters.
			View v = mInflater.inflate(R.layout.question_item, null);
			TextView qTitle = (TextView)v.findViewById(R.id.questionTitle);
			TextView qContent = (TextView)v.findViewById(R.id.questionContent);
			
			qTitle.setText(item[0]);
			qContent.setText(item[1]);
			questionList.addView(v);
		}
	}
}
