package com.norronix.app.ui.setting;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.FeedbackFragment;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：意见反馈 <br/>
 */
public class FeedbackActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new FeedbackFragment();
	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // Back asks the page first; the page finishes this screen itself when the user agrees.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	  // Assumes the fragment in R.id.fragmentContainer is the FeedbackFragment made by
	    	  // createFragment; any other fragment there fails the cast.
	    	  FeedbackFragment fragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	    	  fragment.whenBack();
	    	  return true;
	      }
	      return super.onKeyDown(keyCode, event);
	  }
}
