/*
 * Single-fragment screen whose container holds a CommonCheckBoxListFragment, created by
 * BaseFragmentActivity's onCreate.
 */
package com.norronix.app.ui.common;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.CommonCheckBoxListFragment;

public class CommonCheckBoxListActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommonCheckBoxListFragment();
    }
}
