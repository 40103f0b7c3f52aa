// Stands in for UpdateAppManager's IUpdateDialogFragmentListener.
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    /** The user closed the update dialog with its cancel button (never for a forced update). */
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
