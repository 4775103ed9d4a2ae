/*
 * Click callback: the implementer receives the clicked View and an int position.
 */
package mdq.com.msurvey.listener;

import android.view.View;

public interface ShopItemClickListener {
    public void onItemClick(View v, int position);
}
