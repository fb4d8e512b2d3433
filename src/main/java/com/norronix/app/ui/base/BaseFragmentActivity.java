/*
 * Abstract host activity for single-fragment screens: onCreate drops the title bar and, except for
 * MainActivity and GuidActivity, inflates a container and adds the subclass's createFragment()
 * into it once. Activity results are forwarded to that fragment and to the Umeng SSO handler.
 * Starting an activity plays a slide-in-from-right transition and back plays a slide-out-to-right
 * one, while lifecycle callbacks are logged and reported to Umeng analytics. The static toast
 * helpers use the application context, and handleNetworkError escalates its message as failures
 * accumulate.
 */
package com.norronix.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norronix.app.MyApplication;
import com.norronix.app.ui.GuidActivity;
import com.norronix.app.ui.MainActivity;
import com.norronix.app.utils.LogUtil;
import com.norronix.jobhunting.quick.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public static final String TAG = "BaseFragmentActivity";

    /**
     * Called only when the container holds no fragment, so a fragment restored after recreation is
     * reused rather than duplicated.
     */
    protected abstract Fragment createFragment();

    //网络异常次数计数器
    private int network_err_count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, getClass().getSimpleName() + " onCreate() invoked!!");
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // These two subclasses skip the container and createFragment entirely.
        if(getClass() == MainActivity.class || getClass() == GuidActivity.class){

        }else{



            setContentView(R.layout.activity_fragment);

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

            // After a configuration change the FragmentManager has already restored the fragment,
            // and adding another would stack a duplicate.
            if (fragment == null) {
                fragment = createFragment();
                fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }

        }




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        // Forward the result to the hosted fragment; GuidActivity's container holds none.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        /**使用SSO授权必须添加如下代码 */
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The handler is looked up by requestCode; a code with none registered gives null and is
        // skipped.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 重写startActivity方法，添加转场动画
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getParent();
        // Applies to the transition of the start just requested: the new screen slides in from the
        // right while the current one stays still.
        slideInFromRight(this);
    }

    public void startActivityCustom(Intent intent) {
        // Bypasses the slide animation and leaves the default transition.
        super.startActivity(intent);
    }

    /**
     * 重写startActivityForResult方法，添加转场动画
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        slideInFromRight(this);
    }

    /**
     * 重写onBackPressed方法，返回时添加转场动画
     */
    @Override
    public void onBackPressed() {
        finish();
        // Set right after finish so it applies to the closing transition: no enter animation (0),
        // and this screen slides out to the right.
        slideOutToRight(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 点击menu键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 从底部进入的滑动
     */
    public void slideInFromBottom(Activity activit) {
        activit.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
    }

    /**
     * 从上边进入的滑动
     */
    public void slideInFromTop(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.nothing);
    }

    /**
     * 从左边进入的滑动
     */
    public void slideInFromLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.nothing);
    }

    /**
     * 从右边进入的滑动
     */
    public void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.nothing);
    }

    /**
     * 从右边进入的渐变
     */
    public void slideInFromRightAndFadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_right_and_fade_in, R.anim.nothing);
    }

    /**
     * 退出到底部的滑动
     */
    public void slideOutToBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_bottom);
    }

    /**
     * 退出到上部的滑动
     */
    public void slideOutToTop(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_top);
    }

    /**
     * 从底部进入的滑动
     */
    public void slideInToTop(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
    }

    /**
     * 退出到左边的滑动
     */
    public void slideOutToLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_left);
    }

    /**
     * 退出到右边的滑动
     */
    public void slideOutToRight(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    /**
     * 退出到右边的渐变
     */
    public void slideOutToRightAndFadeOut() {
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_right_and_fade_out);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Layouts that wire the back arrow to onClick get the same animated close as the back
            // key.
            case R.id.iv_nav_back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onStart() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onStart() invoked!!");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onRestart() invoked!!");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onResume() invoked!!");
        super.onResume();
        // Umeng session tracking pairs this call with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onStop() invoked!!");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");
        super.onDestroy();
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param pMsg The text to show.
     */
    public static void showLongToast(String pMsg) {
        // The application context means callers need no Activity reference to show a toast.
        Toast.makeText(MyApplication.getInstance(), pMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param pMsg The text to show.
     */
    public static void showShortToast(String pMsg) {
        Toast.makeText(MyApplication.getInstance(), pMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘的方法
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED, which
        // showSoftInputMethod below uses.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘的方法
     */
    public void showSoftInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void handleNetworkError() {
        // Incremented on the calling thread, then the toast is posted to the UI thread so network
        // callbacks on worker threads can call this.
        network_err_count++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts 1–2 show the first message, 3–4 the second, and 5 and up the third; for
                // example, the fourth failure reads a count of 4 and picks the second.
                if (network_err_count < 3)
                    Toast.makeText(BaseFragmentActivity.this, "网速好像不怎么给力啊！", Toast.LENGTH_SHORT).show();
                else if (network_err_count < 5)
                    Toast.makeText(BaseFragmentActivity.this, "网速真的不给力！", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BaseFragmentActivity.this, "唉，今天的网络怎么这么差劲！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
