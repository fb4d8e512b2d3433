/*
 * Lays out a list of text labels as tags that run left to right and wrap to a new row when the
 * next tag would pass the available width. refreshForData rebuilds the children from the list and
 * styles each one through getNewTag according to the flag. onMeasure counts the rows and finds one
 * shared row pitch, mHeight, which onLayout then reuses to place the children, so layout relies on
 * a measure pass having run first. Tag colors come from string arrays that only the two-argument
 * constructor loads, and the spacings are set there as well.
 */
package com.norronix.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norronix.app.utils.UnitsUtil;
import com.norronix.jobhunting.quick.R;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 自动换行的Layout
 */
public class AutoLineFlowView extends ViewGroup {

    /**
     * Flag values for refreshForData; any value other than FLAG_ALL_SEARCH gets the welfare style
     * in getNewTag and chooseColor.
     */
    public static final int FLAG_ALL_SEARCH = 1;//全文搜索
    public static final int FLAG_WELFARE = 2;//福利

    /**
     * Row pitch: the tallest child's measured height plus PAD_V, computed in onMeasure and added
     * once per row in onLayout.
     */
    private int mHeight;//本ViewGroup的高度

    private String[] colorAllSearch = null;//全文搜索背景颜色数组
    private String[] colorWelfare = null;//福利背景颜色数组
    /**
     * Indexed with the index chosen from colorAllSearch, so it needs at least as many entries as
     * that array.
     */
    private String[] colorStrokes = null;//边缘颜色数组

    private List<String> keyWords;//标签名称列表

    private int PAD_H = 0;   //标签的x间隔
    private int PAD_V = 0;   //标签的y间隔

    public View.OnClickListener onClickListener;//点击回调监听器

    /**
     * Index last picked by chooseColor; getNewTag reads it right afterwards to pick the stroke
     * color that goes with the chosen background.
     */
    private int currentStrokeIndex = 0;

    public int WELFARE_ITEM_WIDTH = 0;

    public int WELFARE_ITEM_HEIGHT = 0;

    /**
     * Fixed background colors for particular welfare labels, looked up by exact text in getNewTag.
     */
    private HashMap<String, String> wealColorMap = new HashMap<String, String>();

    public AutoLineFlowView(Context context) {
        super(context);
    }

    public AutoLineFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp values are converted to pixels for the screen density: PAD_H separates tags in a row
        // and PAD_V separates rows.
        PAD_H = UnitsUtil.dip2px(context, 8);
        PAD_V = UnitsUtil.dip2px(context, 10);
        WELFARE_ITEM_WIDTH = UnitsUtil.dip2px(context, 68);
        WELFARE_ITEM_HEIGHT = UnitsUtil.dip2px(context, 28);
        colorAllSearch = getResources().getStringArray(R.array.all_search_item_colors);
        colorWelfare = getResources().getStringArray(R.array.welfare_item_colors);
        colorStrokes = getResources().getStringArray(R.array.all_search_item_border_colors);
        initWealColor();
    }

    /**
     * 添加点击监听
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        // Only tags built by later refreshForData calls get this listener; tags that already exist
        // keep what they had.
        this.onClickListener=onClickListener;
    }

    /**
     * 初始化福利标签颜色Map
     */
    private void initWealColor() {
        wealColorMap.put("五险一金", "#fff3e7");
        wealColorMap.put("加班补助", "#e2f3fd");
        wealColorMap.put("年底双薪", "#fffae6");
        wealColorMap.put("包吃", "#edfcf4");
        wealColorMap.put("房补", "#fff3e7");
        wealColorMap.put("话补", "#e2f3fd");
        wealColorMap.put("交补", "#fffae6");
        wealColorMap.put("饭补", "#edfcf4");
        wealColorMap.put("包住", "#fff3e7");
        wealColorMap.put("每周双休", "#e2f3fd");
    }

    /**
     * @param keyWords 刷新数据
     * @param flag     标识是福利还是首页全文搜索
     */
    public void refreshForData(List<String> keyWords, int flag) {
        // Old tags go even when the new list is null or empty, so such a call just clears the
        // view.
        removeAllViews();//首先移除所有的标签View
        this.keyWords = keyWords;
        if (keyWords == null || keyWords.size() <= 0) {
            return;
        }
        // One child per key, in list order; addView schedules a new measure and layout.
        for (String key : keyWords) {
            TextView textView = getNewTag(getContext(), key, flag);
            if (null != onClickListener) {
                textView.setOnClickListener(onClickListener);
            }
            addView(textView);
        }
    }

    /**
     * 清除所有标签
     */
    public void clearViews() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Wrapping needs a bounded width, so an UNSPECIFIED width mode is asserted against.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // Under AT_MOST each child is capped at the inner height; under EXACTLY or UNSPECIFIED
        // each child measures at its own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        mHeight = 0;
        int rows = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // A child may take up to the whole inner width, so one oversized tag still gets a
                // row to itself.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childw = child.getMeasuredWidth();
                // mHeight only grows across the loop; the rows are counted and spaced by its final
                // value after the loop, the same value onLayout later uses for every row.
                mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);

                // Example with zero padding, width 300, tags 100 wide, PAD_H 16: xpos goes 0, then
                // 116, then 232; the third tag would end at 332 > 300, so it wraps, rows becomes 1
                // and xpos becomes 116.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    rows++;
                }

                xpos += childw + PAD_H;
            }
        }
        // ypos is now the top of the last row.
        ypos += rows * mHeight;

        // Example: paddingTop 0, rows 2, mHeight 40, PAD_V 10 gives ypos 80 and height 80 + 40 -
        // 10 = 110. Under AT_MOST the height only shrinks to ypos + mHeight when that is below the
        // limit, and under EXACTLY the given height stays.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + mHeight - PAD_V;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + mHeight < height) {
                height = ypos + mHeight;
            }
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same walk as onMeasure: a child that would pass the right edge starts a new row mHeight
        // lower, and each child is placed at its measured size, top-aligned in its row.
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += mHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + PAD_H;
            }

        }
    }

    /**
     * 得到一个标签TextView对象
     *
     * @param context 上下文
     * @param text    文本内容
     * @param flag    标识，不同的TextView应用的样式不一样
     */
    private TextView getNewTag(Context context, String text, int flag) {
        TextView textView = null;
        if (flag == FLAG_ALL_SEARCH) {
            // mutate() gives each tag its own drawable state, so setColor changes this tag alone.
            // chooseColor must run first so that currentStrokeIndex points at the matching stroke
            // color.
            GradientDrawable shapeDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.auto_line_layout_item_bg).mutate();
            shapeDrawable.setColor(Color.parseColor(chooseColor(flag)));
            textView = new TextView(new ContextThemeWrapper(context, R.style.all_search_item_tv_style));
            // The stroke is 1dp wide.
            shapeDrawable.setStroke(UnitsUtil.dip2px(context, 1), Color.parseColor(colorStrokes[currentStrokeIndex]));
            textView.setBackgroundDrawable(shapeDrawable);
        } else {
            // Welfare tags get a fixed size from the constructor's dp values instead of wrapping
            // their text.
            textView = new TextView(new ContextThemeWrapper(context, R.style.welfare_item_tv_style));
            textView.setWidth(WELFARE_ITEM_WIDTH);
            textView.setHeight(WELFARE_ITEM_HEIGHT);
            // A label without a color of its own takes one of the welfare colors.
            String color = wealColorMap.get(text);
            textView.setBackgroundColor(Color.parseColor(color != null ? color : chooseColor(flag)));
        }
        textView.setText(text);
        return textView;
    }

    /**
     * @param flag 全文搜索时候显示的背景不一样
     * @return 返回颜色字符串
     */
    private String chooseColor(int flag) {
        // A fresh Random on each call, so each tag's color is drawn on its own.
        Random random = new Random();

        if (flag == FLAG_ALL_SEARCH) {
            // nextInt throws IllegalArgumentException if the array is empty.
            int index = random.nextInt(colorAllSearch.length);
            currentStrokeIndex = index;
            return colorAllSearch[index];
        } else {
            // This branch sets currentStrokeIndex too, but only the FLAG_ALL_SEARCH branch of
            // getNewTag reads it.
            int index = random.nextInt(colorWelfare.length);
            currentStrokeIndex = index;
            return colorWelfare[index];
        }
    }

}
