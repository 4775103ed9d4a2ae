/*
 * Click callback: implementers receive the clicked View and an int position.
 */
package mdq.com.msurvey.listener;

import android.view.View;

public interface FooterItemClickListener {
    public void onItemClick(View v, int position);
}
