/*
 * A tab built from an inflated layout that holds a title, taken from the first DropTab attribute,
 * and an arrow image. selected() and unselected() set a local flag and switch the arrow between
 * its up and down drawables. setSelected changes only that flag and leaves the arrow as it is.
 * isSelected reports the flag instead of View's own selected state.
 */
package com.norronix.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.jobhunting.quick.R;

public class DropDownTab extends RelativeLayout{
	
	
	private ImageView imgArrow;

	private boolean selected;

	public DropDownTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater _LayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the inflated root's XML layout params are ignored, and addView below
		// gives it default ones.
		View _DropDownTabLayout = _LayoutInflater.inflate(R.layout.layout_dorpdown_tab, null);
		// Index 0 is the first attribute declared in the DropTab styleable.
		TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.DropTab);
		CharSequence _Title = arrays.getText(0);
		arrays.recycle();
		TextView lbTitle = (TextView) _DropDownTabLayout.findViewById(R.id.Tv_Tab_Title);
		lbTitle.setText(_Title);
		addView(_DropDownTabLayout);
		initView();
		selected = false;
	}

	public void initView() {
		// Searches the children of this tab, so it must run after addView has attached the
		// inflated layout.
		imgArrow = (ImageView) findViewById(R.id.img_arrow);
	}
	
	public void selected(){
		this.selected = true;
		imgArrow.setBackgroundResource(R.drawable.tab_arrow_up);
	}
	
	public void unselected(){
		this.selected = false;
		imgArrow.setBackgroundResource(R.drawable.tab_arrow_down);
	}
	
	public void setWidgetClickListenner(OnClickListener listenner){
		this.setOnClickListener(listenner);
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
}
