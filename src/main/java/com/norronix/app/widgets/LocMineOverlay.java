/*
 * An overlay whose button, mLocMineBtn, comes and goes with animations. show() plays a slide on
 * llLocMine and a shadow animation together. When the slide ends, its listener calls
 * setBtnVisibility(true), which plays the show animation and makes the button visible. Hiding
 * plays mAddrHide, and the button turns GONE only in that animation's end listener, so it stays on
 * screen and clickable while the animation runs. Only the two-argument constructor inflates the
 * layout and loads the animations; every other method relies on the fields it sets.
 */
package com.norronix.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norronix.app.utils.LogUtil;
import com.norronix.jobhunting.quick.R;

public class LocMineOverlay extends FrameLayout {
    public static final String TAG = "LocMineOverlay";

    private Button mLocMineBtn;

    private ImageView mLocMineIV;
    //按钮显示时的动画
    private Animation mAddrShow;
    //按钮隐藏时的动画
    private Animation mAddrHide;

    private LinearLayout llLayoutSetStart;

    private LinearLayout llLocMine;

    private ImageView mIvShadow;
    private ImageView mIvShadowJump;

    //这是一个划动动画
    private Animation mTransAnim;
    //这是一个显示阴影的动画
    private Animation mShadowAnim;

    public LocMineOverlay(Context context) {
        super(context);
    }

    public LocMineOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Each animation is loaded once and reused on every call. The listeners below refer to
        // mLocMineBtn before it is assigned, which works because they only run when an animation
        // ends.
        mAddrShow = AnimationUtils.loadAnimation(getContext(), R.anim.homepage_set_addr_trans_show);
        mAddrHide = AnimationUtils.loadAnimation(getContext(), R.anim.homepage_set_addr_trans_hide);
        mTransAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tanslan_anim);
        mShadowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shadow_anim);

        mAddrHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG, "onBtnHideAnimationEnd");
                mLocMineBtn.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTransAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slide ending is what brings the button in.
                setBtnVisibility(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // With attachToRoot true the children go straight into this FrameLayout and the returned
        // view is the overlay itself, so the lookups below search its children.
        View layout = inflater.inflate(R.layout.widget_loc_mine_overlay, this, true);
        mLocMineBtn = (Button) layout.findViewById(R.id.btn_loc_mine);
        mLocMineIV = (ImageView) layout.findViewById(R.id.iv_loc_mine);
        llLayoutSetStart = (LinearLayout) layout.findViewById(R.id.layout_set_start);
        llLocMine = (LinearLayout) layout.findViewById(R.id.ll_loc_mine);

        mIvShadow = (ImageView) layout.findViewById(R.id.shadow_bottom_point);
        mIvShadowJump = (ImageView) layout.findViewById(R.id.shadow_right_jump);
        //按下与抬起时切换按钮的文字与背景颜色
        mLocMineBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the button still handle the click. A cancelled press ends as
                // a release does.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A release restores the normal text color and background.
                    mLocMineBtn.setTextColor(Color.parseColor("#e96b26"));
                    mLocMineBtn.setBackgroundResource(R.drawable.loc_mine_normal);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press switches the button to its pressed text color and background.
                    mLocMineBtn.setTextColor(Color.parseColor("#ffffff"));
                    mLocMineBtn.setBackgroundResource(R.drawable.loc_mine_on);
                }
                return false;
            }
        });

        // The button starts hidden and appears only through setBtnVisibility(true).
        mLocMineBtn.setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Once the frame has placed its children, the left padding of llLayoutSetStart is set to
        // half the icon's measured width, and the other paddings are kept. For example, a 48px
        // icon gives 24px.
        llLayoutSetStart.setPadding(mLocMineIV.getMeasuredWidth() / 2, llLayoutSetStart.getPaddingTop(), llLayoutSetStart.getPaddingRight(), llLayoutSetStart.getPaddingBottom());
    }

    public void setOnclick(OnClickListener onClickListener) {
        mLocMineBtn.setOnClickListener(onClickListener);
    }

    /**
     * 启动划动与阴影动画
     */
    public void show() {
        // Only the slide animation has a listener that leads to the button; the shadow animation
        // plays alongside it.
        llLocMine.startAnimation(mTransAnim);
        mIvShadowJump.startAnimation(mShadowAnim);
    }

    /**
     * 设置定位按钮的可见性
     */
    public void setBtnVisibility(boolean isVisible) {
        // Showing always restarts mAddrShow, even when the button is already visible. Hiding acts
        // only on a VISIBLE button, so hiding a GONE one does nothing.
        if (isVisible) {
            mLocMineBtn.startAnimation(mAddrShow);
            mLocMineBtn.setVisibility(VISIBLE);
        } else if (mLocMineBtn.getVisibility() == View.VISIBLE) {
            mLocMineBtn.startAnimation(mAddrHide);
        }
    }

}
