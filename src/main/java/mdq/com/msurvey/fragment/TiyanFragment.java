/*
 * Hosts three experience survey list pages in a ViewPager under three radio-button tabs, and keeps
 * tab and page in step both ways. The view is built on the first onCreateView call and reused
 * afterwards. A checked tab moves the pager by its id, which equals the page index. A swiped page
 * checks its button through setTab. Two shared drawables, sized before drawing to the first
 * button's width, mark each button as checked or normal.
 */
package mdq.com.msurvey.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mdq.com.msurvey.R;
import mdq.com.msurvey.adapter.SurveyPageFragmentAdapter;

/**
 * 体验问卷
 */
public class TiyanFragment extends Fragment implements ViewPager.OnPageChangeListener{
    /**
     * Stays null until setTab first runs and stores the bar bounds it applied.
     */
    private Rect rect = null;
    /**
     * This and the next drawable are used by all three buttons, so resizing them resizes every
     * bar.
     */
    private Drawable bottomDrawableNormal;
    private Drawable bottomDrawableChecked;
    /**
     * Held so the same view, with its tabs and pages, is returned on each call.
     */
    private View view = null;
    private RadioGroup rgChannel = null;
    private RadioButton rb1 = null;
    private RadioButton rb2 = null;
    private RadioButton rb3 = null;
    /**
     * Page at index i is the page for tab i.
     */
    private List<Fragment> surveyFrameList = new ArrayList<Fragment>();
    private SurveyPageFragmentAdapter adapter;
    private ViewPager viewPager;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Setup runs only while no view is cached, so a repeated onCreateView call adds nothing
        // twice.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_tiyan, null);
            bottomDrawableNormal = this.getResources().getDrawable(R.drawable.bottom_normal_bg);
            bottomDrawableChecked = this.getResources().getDrawable(R.drawable.bottom_bg);
            rgChannel = (RadioGroup) view.findViewById(R.id.rgTiyan);
            viewPager = (ViewPager)view.findViewById(R.id.vpTiyanList);
            rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // This works because initTab set each button id to its index 0 to 2.
                    viewPager.setCurrentItem(checkedId);

                }
            });

            // Order matters: rgChannel must be found first, and rb1 to rb3 must exist before the
            // pre-draw listener. initTab's check(0) fires before the pager has an adapter, so
            // initViewPager sets page 0 itself.
            initTab(inflater);
            initViewPager();

            // 按RadioButton的宽度设置底部滚动条的大小
            rb1.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Bounds are zero before measuring, so an unmeasured width of 0
                            // changes nothing. A width of 300 makes a 300 by 4 bar, and equal
                            // widths skip this block on later frames.
                            if (bottomDrawableChecked.getBounds().right != rb1.getMeasuredWidth()) {
                                Rect rect = new Rect(0, 0, rb1.getMeasuredWidth(), 4);
                                bottomDrawableNormal.setBounds(rect);
                                bottomDrawableChecked.setBounds(rect);
                                // Each button is set again because setCompoundDrawables uses the
                                // bounds current at the call.
                                rb1.setCompoundDrawables(null, null, null, rb1.isChecked() ? bottomDrawableChecked : bottomDrawableNormal);
                                rb2.setCompoundDrawables(null, null, null, rb2.isChecked() ? bottomDrawableChecked : bottomDrawableNormal);
                                rb3.setCompoundDrawables(null, null, null, rb3.isChecked() ? bottomDrawableChecked : bottomDrawableNormal);
                            }
                            return true;
                        }
                    });

        }

        // The reused view is removed from any earlier parent, since attaching a view that still
        // has a parent throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * One listener for all buttons. The checked one gets the checked bar, and a button losing its
     * check gets the normal bar.
     */
    private CompoundButton.OnCheckedChangeListener rbCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                buttonView.setCompoundDrawables(null, null, null, bottomDrawableChecked);
            }else{
                buttonView.setCompoundDrawables(null, null, null, bottomDrawableNormal);
            }
        }
    };

    private void initViewPager() {
        for (int i = 0; i < 3; i++) {
            TiyanContentFragment frame = new TiyanContentFragment();
            Bundle bundle=new Bundle();
            // TiyanContentFragment reads these in setArguments and sends them as the type and
            // sflag of its list request. Tab 0 serves only one page.
            bundle.putInt("actionTab", i);
            bundle.putInt("sysFlag",1);
            frame.setArguments(bundle);
            surveyFrameList.add(frame);
        }
        adapter = new SurveyPageFragmentAdapter(getChildFragmentManager(),
                surveyFrameList);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page in memory.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        // 注册滚动事件的响应 以使滚动时滚动条跟着滚动
        viewPager.setOnPageChangeListener(this);


    }

    private void initTab(LayoutInflater inflater) {
        String actions[] = {"可执行","未完成","已完成"};
        for (int i = 0; i < 3; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(
                    R.layout.tab_tiyan, null);
            // The id doubles as the page index for the group listener. setTab looks buttons up by
            // child position.
            rb.setId(i);
            rb.setText(actions[i]);

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            // Equal weights split the row evenly.
            lp.weight = 1;

            rgChannel.addView(rb, lp);
            rb.setOnCheckedChangeListener(rbCheckedChangeListener);
            if(i == 0){
                // Stored for the pre-draw listener, which sets each button's bar.
                rb1 = rb;
            }else if(i == 1){
                rb2 = rb;
            }else if(i == 2){
                rb3 = rb;
            }
        }
        // 默认选中第0项
        rgChannel.check(0);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }



    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int pos) {
        // A swipe checks the matching button, which fires the group listener for the page already
        // shown.
        setTab(pos);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * 设置底部滚动条的位置
     */
    private void setTab(int pos) {
        // Buttons were added in page order, so child position pos is page pos.
        RadioButton rb = (RadioButton) rgChannel.getChildAt(pos);
        rb.setChecked(true);
        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int len = left + width / 2 - screenWidth / 2;

        // Bounds come from this button's width only on the first call. The pre-draw listener
        // resets them when the first button's width changes.
        if (rect == null) {
            // 1. 初始化起始滚动条的起始位置
            rect = new Rect(0, 0, rb.getWidth(), 4);
            bottomDrawableNormal.setBounds(rect);
            bottomDrawableChecked.setBounds(rect);
        }
    }

}
