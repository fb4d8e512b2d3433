/*
 * A drop-down panel that lists dictionary entries for one of three search filters. setType loads
 * the entries for the chosen ParamType from DictionaryDao, puts a fixed leading entry with a
 * negative id in front, shows that type's header marker and restores the scroll position saved for
 * the type. Tapping an entry writes its id, as a string, into the SearchParams field for the
 * current type. It then redraws the list so the chosen row is highlighted and calls the
 * OnParamClickFinish callback. setParams must come before the list draws or takes a click, because
 * the adapter and onItemClick read mSearchParams.
 */
package com.norronix.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.model.Dictionary;
import com.norronix.app.model.SearchParams;
import com.norronix.jobhunting.quick.R;

import java.util.HashMap;
import java.util.List;

public class SearchDropView extends RelativeLayout implements AdapterView.OnItemClickListener{
	/**
	 * In setType, each type has its own header view, dictionary key and leading-entry id: SALARY
	 * -1, BENEFIT -2, IDENTITY -3.
	 */
	public  enum ParamType {
		SALARY, BENEFIT, IDENTITY
	}

	private ListView lvParams;
	private ParamsAdapter mParamsAdapter;
	private LayoutInflater mInflater;
	private View view;
	private View headOne;
	private View headTwo;
	private View headThree;
	private DictionaryDao mDictionaryDao;
	/**
	 * The list the adapter shows, replaced on each setType.
	 */
	private List<Dictionary> commonDataList;

	/**
	 * Null until setType runs; while it is null, onScroll saves under the null key and onItemClick
	 * sets no code.
	 */
	public ParamType currentType;
	public SearchDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDictionaryDao = DictionaryDao.getInstance(getContext());
		mParamsAdapter = new ParamsAdapter();
		// Inflated without a parent, then added below with MATCH_PARENT params so it fills the
		// panel.
		view = mInflater.inflate(R.layout.layout_dropdown_list, null);
		headOne = view.findViewById(R.id.Layout_Head_One);
		headTwo = view.findViewById(R.id.Layout_Head_Two);
		headThree = view.findViewById(R.id.Layout_Head_Three);
		lvParams = (ListView) view.findViewById(R.id.Lv_Paramer);
		lvParams.setOnItemClickListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(view, lp);
		lvParams.setAdapter(mParamsAdapter);
		lvParams.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Saves the first visible position and that row's top offset past the list's top
				// padding as "position,offset" for the current type. For example, item 5 scrolled
				// 12px up is saved as "5,-12".
				View fristView=view.getChildAt(0);
				int firstTop=0;
				if (fristView!=null) {
					firstTop=fristView.getTop()-lvParams.getPaddingTop();
				}
				indexMap.put(currentType, firstVisibleItem+","+firstTop);
			}
		});
	}

	private OnParamClickFinish mOnParamClickFinish;
	private SearchParams mSearchParams;
	/**
	 * Saved scroll positions, one per filter type.
	 */
	private HashMap<ParamType, String> indexMap = new HashMap<ParamType, String>();
	public void setOnItemClickFinish(OnParamClickFinish onParamClickFinish) {
		this.mOnParamClickFinish = onParamClickFinish;
	}

	public void setParams(SearchParams mSearchParams) {
		this.mSearchParams = mSearchParams;
	}

	/**
	 * Hides all three header markers; setType then shows only the one for the new type.
	 */
	public void hideTrangel() {
		headTwo.setVisibility(View.INVISIBLE);
		headOne.setVisibility(View.INVISIBLE);
		headThree.setVisibility(View.INVISIBLE);
	}

	public void setType(ParamType type) {
		currentType = type;
		hideTrangel();
		Dictionary dict = null;
		if (type == ParamType.SALARY) {
			headOne.setVisibility(View.VISIBLE);
			dict = new Dictionary();
			dict.setId(-1);
			dict.setName("不限");
			commonDataList = mDictionaryDao.getDictionaryByType("salary");
		} else if (type == ParamType.BENEFIT) {
			headTwo.setVisibility(View.VISIBLE);
			dict = new Dictionary();
			dict.setId(-2);
			dict.setName("不限");
			commonDataList = mDictionaryDao.getDictionaryByType("benifit");
		} else if (type == ParamType.IDENTITY) {
			headThree.setVisibility(View.VISIBLE);
			dict = new Dictionary();
			dict.setId(-3);
			dict.setName("不限");
			commonDataList = mDictionaryDao.getDictionaryByType("authentication");
		}
		// Index 0 is the leading entry and the DAO entries shift down by one, so list positions
		// match indexes in commonDataList as onItemClick expects.
		commonDataList.add(0, dict);
		// Setting the adapter again makes the list rebuild from the new data; the saved position,
		// if there is one, then replaces the default scroll.
		lvParams.setAdapter(mParamsAdapter);
		String savedPosition=indexMap.get(type);
		if (savedPosition!=null) {
			String[] parts=savedPosition.split(",");
			// For example, "5,-12" becomes setSelectionFromTop(5, -12).
			lvParams.setSelectionFromTop(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
	}

	/**
	 * Hides only the list; show() makes it visible again.
	 */
	public void resetSearchDropView() {
		lvParams.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true takes every touch that reaches the panel, so touches on its empty area do
		// not reach the views beneath it.
		super.onTouchEvent(event);
		return true;
	}

	public void show() {
		lvParams.setVisibility(View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes commonDataList directly, since no list headers are added here.
		Dictionary dict = commonDataList.get(position);
		if (currentType == ParamType.SALARY) {
			// The id is stored as a decimal string; for example, the leading salary entry gives
			// "-1".
			mSearchParams.setSalaryCode(dict.getId() + "");
		} else if (currentType == ParamType.BENEFIT) {
			mSearchParams.setBenefitCode(dict.getId() + "");
		} else if (currentType == ParamType.IDENTITY) {
			mSearchParams.setIdentityCode(dict.getId() + "");
		}
		// Redraws the rows so the highlight moves to the new choice.
		mParamsAdapter.notifyDataSetChanged();
		if (mOnParamClickFinish != null) {
			mOnParamClickFinish.OnParamClickFinish();
		}
	}

	public interface OnParamClickFinish {
		public void OnParamClickFinish();
	}

	private class ParamsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commonDataList == null ? 0 : commonDataList.size();
		}

		@Override
		public Dictionary getItem(int position) {
			return commonDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.layout_parame_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			Dictionary dict = commonDataList.get(position);
			// All three codes must be non-null, since equals is called on each. A row is
			// highlighted when its id matches any of the three, whichever filter is showing.
			String salaryCode = mSearchParams.getSalaryCode();
			String benefitCode = mSearchParams.getBenefitCode();
			String identityCode = mSearchParams.getIdentityCode();
			if (salaryCode.equals(dict.getId() + "")
					|| benefitCode.equals(dict.getId() + "")
					|| identityCode.equals(dict.getId() + "")) {
				tvName.setTextColor(Color.parseColor("#1476e1"));
			} else {
				tvName.setTextColor(Color.parseColor("#333333"));
			}
			tvName.setText(dict.getName());
			return convertView;
		}

	}

}
