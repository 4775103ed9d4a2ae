/*
 * Click callback passing the clicked View and an int position to implementers.
 */
package mdq.com.msurvey.listener;

import android.view.View;

public interface MessageItemClickListener {
    public void onItemClick(View v, int position);
}
