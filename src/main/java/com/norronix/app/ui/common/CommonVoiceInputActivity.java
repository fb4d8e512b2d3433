/*
 * Single-fragment screen hosting CommonVoiceInputFragment that hands the back key to the fragment
 * instead of closing directly.
 */
package com.norronix.app.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.CommonVoiceInputFragment;
import com.norronix.jobhunting.quick.R;

public class CommonVoiceInputActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommonVoiceInputFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            // The cast assumes the container holds the fragment from createFragment.
            CommonVoiceInputFragment commonVoiceInputFragment = (CommonVoiceInputFragment) fm.findFragmentById(R.id.fragmentContainer);
            // Back asks the fragment; it finishes this screen itself when the user agrees.
            commonVoiceInputFragment.whenBack();
            // Consuming the key stops super.onKeyDown from triggering onBackPressed and its
            // animated finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
