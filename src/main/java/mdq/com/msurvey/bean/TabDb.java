/*
 * Defines the bottom tabs as parallel arrays: index i of the labels, the normal icons, the
 * highlighted icons and the fragment classes all describe the same tab. The four arrays must
 * therefore keep the same order and length. Each call builds a new array.
 */
package mdq.com.msurvey.bean;

import mdq.com.msurvey.R;
import mdq.com.msurvey.fragment.MeFragment;
import mdq.com.msurvey.fragment.SurveyFragment;
import mdq.com.msurvey.fragment.TiyanFragment;

//设置Tab
public class TabDb {
    public static String[] getTabsTxt() {
        String[] tabs = { "问卷调查", "体验赚钱", "我的爱调查"};
        return tabs;
    }
    public static int[] getTabsImg() {
        int[] images = {
                R.drawable.survey,
                R.drawable.money,
                R.drawable.logos_white};
        return images;

    }public static int[] getTabsImgLight() {
        int[] images = {
                R.drawable.survey_hover,
                R.drawable.money_hover,
                R.drawable.logos_yellow};
        return images;

    }
    public static Class[] getFragments() {
        Class[] clz = {SurveyFragment.class, TiyanFragment.class, MeFragment.class};
        return clz;
    }
}
