/*
 * Counts down on one Button: each tick disables it and shows the remaining whole seconds, and on
 * finish it restores the fixed label and enables clicks again.
 */
package mdq.com.msurvey.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private Button checking;

    public TimeCount(long millisInFuture, long countDownInterval, Button checking) {
        super(millisInFuture, countDownInterval);
        this.checking = checking;
    }

    @Override
    public void onFinish() {
        checking.setText("验证码");
        checking.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        checking.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59.
        checking.setText(millisUntilFinished / 1000 + "秒");
    }
}
