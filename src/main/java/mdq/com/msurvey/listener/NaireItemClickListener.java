/*
 * Implementers get onItemClick with the clicked View and its int position.
 */
package mdq.com.msurvey.listener;

import android.view.View;

public interface NaireItemClickListener {
    public void onItemClick(View view, int position);
}
