// Stands in for UpdateAppManager's UpdateCallback; every method is called on the main thread.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the update URL's answer into the bean. */
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public void noNewApp(String error) {
    }
}
