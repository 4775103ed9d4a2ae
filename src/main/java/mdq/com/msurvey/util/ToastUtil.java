/*
 * Shows a message as a long-duration toast in the given context.
 */
package mdq.com.msurvey.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
