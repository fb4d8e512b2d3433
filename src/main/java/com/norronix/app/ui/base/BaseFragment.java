/*
 * Base for fragments hosted in an activity: it keeps the host captured in onAttach and reports
 * page start and end to Umeng analytics on resume and pause. It cancels network requests tagged
 * with cancelTag when destroyed, and routes navigation, toasts, keyboard and network-error
 * handling to the host. The keyboard and network-error helpers cast the host to
 * BaseFragmentActivity, so they require that host type.
 */
package com.norronix.app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norronix.app.https.RequestQueueManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    private Activity myActivity;
    /**
     * Tag for this fragment's requests in RequestQueueManager; onDestroy cancels every request
     * queued under it.
     */
    protected Object cancelTag = new Object();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
    }

    public Activity getMyActivity() {
        return myActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports under this same fixed page name.
        MobclickAgent.onPageStart("BaseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseFragment");
    }

    @Override
    public void onDestroy() {
        RequestQueueManager.getInstance(getMyActivity()).cancelAll(cancelTag);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // Both flags bring an existing instance of the target in the task to the front and clear
        // the activities above it, instead of stacking a new copy. The call goes through the host
        // so its own overrides, such as the slide animation in BaseFragmentActivity, apply.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getMyActivity().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Started from the host, so the result arrives in the host's onActivityResult, which
        // BaseFragmentActivity forwards to the fragment in its container.
        getMyActivity().startActivityForResult(intent, requestCode);
    }

    public void finish() {
        // Closes through the host's back handling rather than finish(), so a BaseFragmentActivity
        // host plays its exit animation.
        getMyActivity().onBackPressed();
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param pMsg The text to show.
     */
    protected void showLongToast(String pMsg) {
        BaseFragmentActivity.showLongToast(pMsg);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param pMsg The text to show.
     */
    protected void showShortToast(String pMsg) {
        BaseFragmentActivity.showShortToast(pMsg);
    }

    protected void hideKeyboard(View view) {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getMyActivity();
        baseFragmentActivity.hideKeyboard(view);
    }

    protected void showSoftInputMethod(View view) {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getMyActivity();
        baseFragmentActivity.showSoftInputMethod(view);
    }

    protected void handleNetworkError() {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getMyActivity();
        baseFragmentActivity.handleNetworkError();
    }
}
