/*
 * Single-fragment screen whose container holds a CommonSelectListFragment, created by
 * BaseFragmentActivity's onCreate.
 */
package com.norronix.app.ui.common;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.CommonSelectListFragment;

public class CommonSelectListActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommonSelectListFragment();
    }
}
