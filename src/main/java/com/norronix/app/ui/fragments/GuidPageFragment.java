/*
 * Renders one page of the guide pager, its look chosen by the page id passed to newInstance. The
 * id travels through the fragment arguments, is read in onCreate, and onCreateView picks the
 * background colour and images from it. Both the practice button and the go arrow start
 * MainActivity and then call finish.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norronix.app.ui.MainActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.jobhunting.quick.R;

public class GuidPageFragment extends BaseFragment {

    private int mPageId;

    public static final String ARG_PAGE_ID = "GuidPageFragment.PAGE_ID";

    /**
     * Keeping the id in the arguments bundle lets it be read again when the system recreates the
     * fragment.
     */
    public static GuidPageFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId);
        GuidPageFragment fragment = new GuidPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are filled only when the fragment is built through newInstance.
        mPageId = getArguments().getInt(ARG_PAGE_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guid_page, parent, false);
        llBg = (LinearLayout) v.findViewById(R.id.ll_bg);
        btnPractice = (ImageView) v.findViewById(R.id.btn_practice);
        ivGuidBg = (ImageView) v.findViewById(R.id.iv_guid_bg);
        ivCircle = (ImageView) v.findViewById(R.id.iv_circle);
        ivGo = (ImageView) v.findViewById(R.id.iv_go);

        // Ids 0 and 1 each get their own style; any other id, e.g. 2 or 5, gets the third style
        // and shows the practice button.
        if (mPageId == 0) {
            llBg.setBackgroundColor(Color.parseColor("#3589d7"));
            ivGuidBg.setBackgroundResource(R.drawable.yin1);
            ivCircle.setBackgroundResource(R.drawable.circle_1);
        } else if (mPageId == 1) {
            llBg.setBackgroundColor(Color.parseColor("#7d54b5"));
            ivGuidBg.setBackgroundResource(R.drawable.yin2);
            ivCircle.setBackgroundResource(R.drawable.circle_2);
        } else {
            llBg.setBackgroundColor(Color.parseColor("#39b0a3"));
            ivGuidBg.setBackgroundResource(R.drawable.yin3);
            ivCircle.setBackgroundResource(R.drawable.circle_3);
            // This is the only branch that changes the practice button's visibility; the first two
            // pages keep whatever the layout sets.
            btnPractice.setVisibility(View.VISIBLE);
        }
        btnPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getMyActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ivGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMyActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        return v;
    }

    /**
     * Views bound in onCreateView; they stay null until it runs.
     */
    private LinearLayout llBg;
    private ImageView ivCircle;
    private ImageView ivGuidBg;
    private ImageView ivGo;
    private ImageView btnPractice;
}
