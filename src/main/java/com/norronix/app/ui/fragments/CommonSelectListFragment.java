/*
 * Shows the dictionary entries of one category and hands the user's choice back to the host
 * activity as its result. The category comes from the EXTRA_TYPE int in the activity's intent.
 * onCreateView binds the views and calls initData, which loads the entries, sets the title, the
 * select mode and the confirm button, seeds earlier choices from EXTRA_INIT_DATA and then attaches
 * the adapter. In single-select mode a tap returns that entry at once. In multi-select mode taps
 * toggle entries in mRecordSelArray, which the adapter reads to draw check marks, and the confirm
 * button returns them.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.model.Dictionary;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.jobhunting.quick.R;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final int TYPE_BENEFIT = 1;
    public static final int TYPE_SALARY = 2;
    public static final int TYPE_WORK_SENIORITY = 3;
    public static final int TYPE_WORK_STATUS = 4;
    public static final int TYPE_POSITION_TYPE = 5;
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_INIT_DATA = "EXTRA_INIT_DATA";
    public static final String RESULT_EXTRA = "RESULT_EXTRA";
    /**
     * Chosen per type in initData: benefit and position type use multi-select, the other three
     * types use single-select.
     */
    public static final int MODE_MUTI_SELECT = 17;
    public static final int MODE_SINGLE_SELECT = 18;
    private ListView mCommonDataListView;
    private TextView mTitleShow;
    private TextView mBtnConfirm;
    private DictionaryDao mDictionaryDao;
    private int selectType;
    private List<Dictionary> commonDataList;
    private CommonDataAdapter mCommonDataAdapter;
    private LayoutInflater mInflater;
    private int selectMode;
    /**
     * Current selections keyed by Dictionary id, so picking the same id twice keeps a single
     * entry; shared by the adapter, the click handler and the confirm button.
     */
    private SparseArray<Dictionary> mRecordSelArray = new SparseArray<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_select_list, container, false);
        mInflater = LayoutInflater.from(getMyActivity());
        mCommonDataListView = (ListView) v.findViewById(R.id.common_data_list);
        mTitleShow = (TextView) v.findViewById(R.id.title_show);
        mBtnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
        mDictionaryDao =  DictionaryDao.getInstance(getMyActivity());
        mCommonDataAdapter = new CommonDataAdapter();
        // Without the extra the fragment falls back to the benefit list.
        selectType = getMyActivity().getIntent().getIntExtra(EXTRA_TYPE, TYPE_BENEFIT);
        initData(selectType);
        return v;
    }

    /**
     * Each of the five types sets commonDataList, the title, selectMode and the confirm button
     * together; the button is visible only in the two multi-select modes.
     */
    private void initData(int type) {
        switch (type) {
            case TYPE_BENEFIT:
                commonDataList = mDictionaryDao.getDictionaryByType("benifit");
                mTitleShow.setText("福利");
                this.selectMode = MODE_MUTI_SELECT;
                mBtnConfirm.setVisibility(View.VISIBLE);
                break;
            case TYPE_SALARY:
                commonDataList = mDictionaryDao.getDictionaryByType("salary");
                mTitleShow.setText("薪酬");
                this.selectMode = MODE_SINGLE_SELECT;
                mBtnConfirm.setVisibility(View.GONE);
                break;
            case TYPE_WORK_SENIORITY:
                commonDataList = mDictionaryDao.getDictionaryByType("work_seniority");
                mTitleShow.setText("工作年限");
                this.selectMode = MODE_SINGLE_SELECT;
                mBtnConfirm.setVisibility(View.GONE);
                break;
            case TYPE_WORK_STATUS:
                commonDataList = mDictionaryDao.getDictionaryByType("work_status");
                mTitleShow.setText("求职状态");
                this.selectMode = MODE_SINGLE_SELECT;
                mBtnConfirm.setVisibility(View.GONE);
                break;
            case TYPE_POSITION_TYPE:
                commonDataList = mDictionaryDao.getDictionaryByType("positionType");
                mTitleShow.setText("岗位类别");
                this.selectMode = MODE_MUTI_SELECT;
                mBtnConfirm.setVisibility(View.VISIBLE);
                break;
        }
        // The fragment itself handles row taps; see onItemClick.
        mCommonDataListView.setOnItemClickListener(this);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ArrayList<Dictionary> dataList = new ArrayList<Dictionary>();
                // SparseArray.valueAt walks keys in ascending order, so the result lists
                // selections by id, not by the order they were tapped.
                for (int i = 0;i < mRecordSelArray.size();i++){
                    dataList.add(mRecordSelArray.valueAt(i));
                }
                // The result extra is a list holding one element, the list of selections; the
                // EXTRA_INIT_DATA reader below expects the same shape, taking element 0 as the
                // inner list.
                ArrayList arrayList = new ArrayList();
                arrayList.add(dataList);
                intent.putParcelableArrayListExtra(RESULT_EXTRA,arrayList);
                getMyActivity().setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        //init select data , if exists
        ArrayList list = getMyActivity().getIntent().getParcelableArrayListExtra(EXTRA_INIT_DATA);
        ArrayList<Dictionary> dataInitList = null;
        // A missing or empty extra leaves nothing preselected.
        if (list!= null && list.size() > 0){
            //一个复选项，默认为一个list类型
            dataInitList = (ArrayList<Dictionary>) list.get(0);
        }
        if (dataInitList != null && dataInitList.size() > 0) {
            for (int i = 0; i < dataInitList.size();i++){
                // Null entries in the initial list are skipped rather than put into the map.
                if (dataInitList.get(i) != null)
                    mRecordSelArray.put(dataInitList.get(i).getId(),dataInitList.get(i));
            }
        }
        // The adapter is set only after the map is seeded, so the first render already shows the
        // initial check marks.
        mCommonDataListView.setAdapter(mCommonDataAdapter);
    }


    private class CommonDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commonDataList.size();
        }

        @Override
        public Dictionary getItem(int position) {
            return commonDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the Dictionary id; selection logic never uses
            // it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so root layout params from the row XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.lv_item_common_select, null);
                holder = new ViewHolder();
                holder.dataShow = (TextView) convertView.findViewById(R.id.tv_data_show);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_gou);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Dictionary dict = commonDataList.get(position);
            holder.dataShow.setText(dict.getName());
            // A row is checked when its Dictionary id is a key in mRecordSelArray, regardless of
            // which object instance is stored there.
            if (mRecordSelArray.get(dict.getId()) != null) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dictionary dict = commonDataList.get(position);
        if (this.selectMode == MODE_MUTI_SELECT) {
            // Removal is checked first, so a selected entry can always be cleared even when the
            // cap of 3 is reached.
            if (mRecordSelArray.get(dict.getId()) != null) {
                mRecordSelArray.remove(dict.getId());
            } else {
                //职位类型最多只能选择3个
                if (selectType == TYPE_POSITION_TYPE){
                    // For example, with ids 4, 7 and 9 chosen, tapping a fourth entry only shows
                    // the toast; tapping 7 first drops the count to 2 and frees a slot.
                    if (mRecordSelArray.size() < 3) {
                        mRecordSelArray.put(dict.getId(), dict);
                    }else {
                        showShortToast("最多可以选择3个");
                    }
                }else {
                    mRecordSelArray.put(dict.getId(), dict);
                }
            }
            // Redraws all rows so check marks follow the map.
            mCommonDataAdapter.notifyDataSetChanged();
        }else { //单选模式，直接跳转到前一界面
            // The tapped entry goes back as a single extra, not wrapped in a list like the
            // multi-select result.
            Intent intent = new Intent();
            intent.putExtra(RESULT_EXTRA,dict);
            getMyActivity().setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Caches a row's text and check views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView dataShow;
        ImageView ivCheck;
    }


}
