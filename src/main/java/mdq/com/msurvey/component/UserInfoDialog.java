/*
 * Shows a themed dialog for editing one profile value, either as free text or as a male/female
 * choice, and hands the confirmed value to a listener. The constructor only stores texts, flags
 * and the listener. onCreate inflates the layout, applies them, seeds the chosen input from
 * editValue and wires the buttons. The selected gender is kept as "0" or "1" in genderTV's text,
 * which the two gender layouts write and the confirm button reads. Confirming reports the value
 * without closing the dialog, while cancel dismisses it.
 */
package mdq.com.msurvey.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mdq.com.msurvey.R;

public class UserInfoDialog extends Dialog {

    /**
     * 0:edittext;1:radio
     */
    int type;

    private String title;
    private String content;
    private String sureBtnText;
    private String cancelBtnText;

    private Button cancelBtn;
    private Button sureBtn;
    private TextView titleView;
    private TextView contentView;
    private EditText editText;

    private LinearLayout genderText;
    private LinearLayout maleLayout = null;
    private LinearLayout femaleLayout = null;
    private ImageView genderProfile = null;
    private TextView genderTV = null;



    private LinearLayout contentLY;
    private String editValue;

    private ICustomDialogEventListener mCustomDialogEventListener;

    private Context context;

    boolean isTitleVisible;
    boolean isMessageVisible;
    boolean isEditVisible;
    boolean isGenderVisible;
    boolean isCancelBtnVisible;

    /**
     * Leaves type at 0, every text null, all visibility flags false and the listener unset.
     */
    public UserInfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Arguments are only stored here, because the views do not exist until onCreate applies them.
     */
    public UserInfoDialog(Context context, int themeResId, final int type, String editValue,
                          String title, String content, String sureBtnText,
                          String cancelBtnText,
                          boolean isTitleVisible, boolean isMessageVisible, boolean isEditVisible,
                          boolean isGenderVisible, boolean isCancelBtnVisible,
                          ICustomDialogEventListener customDialogEventLis) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        this.title = title;
        this.content = content;
        this.sureBtnText = sureBtnText;
        this.cancelBtnText = cancelBtnText;
        this.editValue = editValue;
        this.isTitleVisible = isTitleVisible;
        this.isMessageVisible = isMessageVisible;
        this.isEditVisible = isEditVisible;
        this.isGenderVisible = isGenderVisible;
        this.isCancelBtnVisible = isCancelBtnVisible;
        mCustomDialogEventListener = customDialogEventLis;

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_userinfo_layout, null);
        titleView = (TextView) layout.findViewById(R.id.title);
        contentView = (TextView) layout.findViewById(R.id.message);
        editText = (EditText) layout.findViewById(R.id.dialog_editText);
        genderText = (LinearLayout) layout.findViewById(R.id.uinfoGenderLY);
        sureBtn = (Button) layout.findViewById(R.id.sureBtn);
        cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
        maleLayout = (LinearLayout) layout.findViewById(R.id.maleBtn);
        femaleLayout = (LinearLayout) layout.findViewById(R.id.femaleBtn);
        genderProfile = (ImageView) layout.findViewById(R.id.genderProfile);
        genderTV = (TextView) layout.findViewById(R.id.gender);

        contentLY = (LinearLayout) layout.findViewById(R.id.contentLY);

        titleView.setText(title);
        contentView.setText(content);
        sureBtn.setText(sureBtnText);
        cancelBtn.setText(cancelBtnText);



        // The content area collapses only when all four content flags are false.
        if (isTitleVisible || isMessageVisible || isEditVisible || isGenderVisible) {

        } else {
            contentLY.setVisibility(View.GONE);
        }
        // Only an editValue of exactly "男" preselects male, and anything else, including null,
        // preselects female; for example "女" leaves genderTV at "1".
        if (type == 1) {
            if ("男".equals(editValue)) {
                maleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
                femaleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
                genderProfile.setImageResource(R.drawable.male_profile);
                genderTV.setText("0");

            } else {
                maleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
                femaleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
                genderProfile.setImageResource(R.drawable.female_profile);
                genderTV.setText("1");


            }
        } else {
            // Text mode prefills the field even when isEditVisible hides it.
            editText.setText(editValue);
        }
        titleView.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
        contentView.setVisibility(isMessageVisible ? View.VISIBLE : View.GONE);
        editText.setVisibility(isEditVisible ? View.VISIBLE : View.GONE);

        cancelBtn.setVisibility(isCancelBtnVisible ? View.VISIBLE : View.GONE);
        genderText.setVisibility(isGenderVisible ? View.VISIBLE : View.GONE);

        // The views were found in the inflated layout before it is attached, so setting their text
        // and visibility first works.
        setContentView(layout);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type other than 0 or 1 reports this empty string.
                String str = "";
                if (type == 0) {
                    str = editText.getText().toString();
                } else if (type == 1) {
                    // genderTV's "0" maps back to "男", and any other text maps to "女", so the
                    // reported value matches the form of editValue.
                    str = "0".equals(genderTV.getText())? "男" : "女";
                }

                // The listener is called directly and the dialog stays open, so closing it after a
                // confirm is left to the listener.
                mCustomDialogEventListener.customDialogEvent(str);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each gender layout works as half of a radio pair: it highlights itself, greys the other,
        // swaps the profile image and writes its code into genderTV for confirm to read.
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
                femaleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
                genderProfile.setImageResource(R.drawable.male_profile);
                genderTV.setText("0");
            }
        });

        // Mirror of the male handler, storing "1" as the female code.
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleLayout.setBackgroundResource(R.drawable.gray_light_btn_bgx25);
                femaleLayout.setBackgroundResource(R.drawable.blue_light_btn_bgx25);
                genderProfile.setImageResource(R.drawable.female_profile);
                genderTV.setText("1");
            }
        });
    }

    /**
     * Receives the confirmed value: the typed text in mode 0, "男" or "女" in mode 1, and an empty
     * string otherwise.
     */
    public interface ICustomDialogEventListener {
        /**
         * 回传取得的输入内容
         *
         * @param value
         */
        public void customDialogEvent(String value);
    }
}
