/*
 * Declares one callback that binds a header, identified by id, onto an item view.
 */
package recycleview.stickyheaders.widget;

import android.view.View;

public interface HeaderBinder {
    void bindHeader(View itemView, long headerId);
}
