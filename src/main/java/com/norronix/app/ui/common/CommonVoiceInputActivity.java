package com.norronix.app.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.CommonVoiceInputFragment;
import com.norronix.jobhunting.quick.R;

/**
 * Hosts CommonVoiceInputFragment and tells it when back is pressed.
 */
public class CommonVoiceInputActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommonVoiceInputFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            CommonVoiceInputFragment commonVoiceInputFragment = (CommonVoiceInputFragment) fm.findFragmentById(R.id.fragmentContainer);
            // Notify the fragment first; the key still propagates so the normal back handling
            // follows.
            commonVoiceInputFragment.whenBack();
        }
        // Not consumed, so the base class goes on to handle back as usual.
        return super.onKeyDown(keyCode, event);
    }
}
