/*
 * Drives the second page of a job posting form, which either posts a new position or edits an
 * existing one depending on EXTRA_TYPE in the host activity's intent. onCreateView binds the
 * views, attaches listeners and then fills the form from intent extras. In posting mode it fetches
 * the account to decide whether the phone is editable and to fill the company name; in edit mode
 * it copies the fields from the passed PositionDetail. Salary, benefits and requirement text are
 * picked in other activities and come back through onActivityResult into salaryDict,
 * benefitDicList and the demand field. The submit button runs one validation chain in recruit() or
 * reeditRequest() and sends the form as a POST or PUT through the shared request queue.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.AccountInfo;
import com.norronix.app.model.Dictionary;
import com.norronix.app.model.Position;
import com.norronix.app.model.PositionDetail;
import com.norronix.app.ui.MyRecruitActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.CommonSelectListActivity;
import com.norronix.app.ui.common.CommonVoiceInputActivity;
import com.norronix.app.utils.CustomToastUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.EditTextHelper;
import com.norronix.app.utils.VerifyUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class RecruitStepTwoFragment extends BaseFragment {

	/**
	 * Keys of the host activity's intent extras read by initData; the location parts are submitted
	 * unchanged, with null turned into an empty string.
	 */
	public static final String EXTRA_PROVINCE = "EXTRA_PROVINCE";
	public static final String EXTRA_CITY = "EXTRA_CITY";
	public static final String EXTRA_DISTRICT = "EXTRA_DISTRICT";
	public static final String EXTRA_TOWNSHIP="EXTRA_TOWNSHIP";
	public static final String EXTRA_NEIGHBORHOOD="EXTRA_NEIGHBORHOOD";
	public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
	public static final String EXTRA_GPS = "EXTRA_GPS";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_DATA_POSITION="EXTRA_DATA_POSITION";
	
	/**
	 * Values of EXTRA_TYPE. Only TYPE_RECRUIT_NEXT_STEP is ever tested, so any other value,
	 * including the -1 default when the extra is missing, takes the edit path.
	 */
	public static final int TYPE_RECRUIT_NEXT_STEP=0X31;
	public static final int TYPE_REEDIT=0X30;
	
	//页面控件
	private EditText mPositionNameEdit;      //职位名称
	private EditText mCompanyNameEdit;       //公司名称
	private EditText mPhoneEdit;             //手机号码
	private EditText mAddressEdit;           //详细地址
	private EditText mSalaryEdit;            //薪酬待遇
	private EditText mBenefitEdit;           //职位福利
	private EditText mPositionDemandEdit;    //职位要求
	private Button  mBtnRecruit;             //发布职位按钮
	/**
	 * llAccountEdit wraps the editable phone field and llAccountShow a read-only copy in
	 * tvAccountShow; initViewByAccountInfo makes exactly one of the two rows visible.
	 */
	private LinearLayout llAccountEdit;
	private LinearLayout llAccountShow;
	private TextView tvAccountShow;
	
	/**
	 * Null means no salary chosen, which is submitted as an empty salary id.
	 */
	private Dictionary salaryDict;           //薪酬数据
	/**
	 * Benefits in selection order: their ids are joined with commas for submission and their names
	 * for display.
	 */
	private ArrayList<Dictionary> benefitDicList;     //职位福利数据
	/**
	 * Overwritten from the address field on submit; gps comes from the intent or the stored
	 * position's point and is sent unchanged.
	 */
	private String address;      //详细地址
	private String gps;          //gps
	private String province;
	private String city;
	private String district;
	private String township;
	private String neighborhood;
	private int type;            //页面类型：发布或修改
	
	//处理网络请求
	private RequestQueueManager mRequestQueueManager;
	//显示对话框
	private DialogUtil mDialogUtil;
	//查询字典表
	private DictionaryDao mDictionaryDao;
	/**
	 * Set only by a successful account fetch; its audited flag decides which view recruit() reads
	 * the phone from.
	 */
	private AccountInfo mAccountInfo;
	/**
	 * The position being edited; reeditRequest reads its id and audited flag, so edit mode depends
	 * on it being passed in.
	 */
	private PositionDetail positionDetail;    //职位详细信息
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared singletons fetched once per fragment; every request built here is tagged with the
		// inherited cancelTag so the queue can cancel it.
		mRequestQueueManager=RequestQueueManager.getInstance(getMyActivity());
		mDialogUtil=DialogUtil.getInstance();
		mDictionaryDao=DictionaryDao.getInstance(getMyActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Order matters: initData writes into views that initView looks up, so views are bound
		// first.
		View v=inflater.inflate(R.layout.fragment_recruit_step_two, container, false);
		initView(v);
		initControl();
		initData();
		return v;
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Every value comes from the host activity's intent, not from fragment arguments.
		address=getMyActivity().getIntent().getStringExtra(EXTRA_ADDRESS);
		gps=getMyActivity().getIntent().getStringExtra(EXTRA_GPS);
		type=getMyActivity().getIntent().getIntExtra(EXTRA_TYPE, -1);
		province=getMyActivity().getIntent().getStringExtra(EXTRA_PROVINCE);
		city=getMyActivity().getIntent().getStringExtra(EXTRA_CITY);
		district=getMyActivity().getIntent().getStringExtra(EXTRA_DISTRICT);
		township=getMyActivity().getIntent().getStringExtra(EXTRA_TOWNSHIP);
		neighborhood=getMyActivity().getIntent().getStringExtra(EXTRA_NEIGHBORHOOD);
		// In edit mode initByPositionData replaces this text with the stored position's address.
		mAddressEdit.setText(address);
		positionDetail=(PositionDetail) getMyActivity().getIntent().getSerializableExtra(EXTRA_DATA_POSITION);
		// In posting mode the account fetch is asynchronous. mAccountInfo stays null until it
		// succeeds, and recruit() asks for it again while it is null.
		if(type==TYPE_RECRUIT_NEXT_STEP){ //若是发布
			verifyAccount();
			
			//设置默认的薪酬
			salaryDict=mDictionaryDao.getDictionaryById(201411111);
			mSalaryEdit.setText(salaryDict.getName());
		}else{ //否则是修改
			initByPositionData();
		}
	}
	
	private void initByPositionData()
	{
		// Without a position the edit form is left as inflated.
		if(positionDetail==null) return;
		Position position=positionDetail.getPosition();
		// Focus goes to the name field with the cursor placed after the existing text.
		mPositionNameEdit.requestFocus();
		mPositionNameEdit.setText(position.getName()); 
		mPositionNameEdit.setSelection(position.getName().length());
		mCompanyNameEdit.setText(position.getEnterprisename());
		mAddressEdit.setText(position.getAddress());
		address=position.getAddress();
		gps=position.getPoint();
		
		// audited is stored as a string: "1" shows the editable phone row, any other number the
		// read-only one, and a non-numeric value makes parseInt throw.
		int isAuth=Integer.parseInt(position.getAudited());
		initViewByAccountInfo(isAuth, position.getTelphone());
		
		// Salary is optional here; an empty or null id leaves salaryDict null and the field blank.
		if(position.getSalaryid()!=null&&position.getSalaryid().length()>0){
			salaryDict=mDictionaryDao.getDictionaryById(Integer.parseInt(position.getSalaryid()));
			mSalaryEdit.setText(salaryDict.getName());
		}
		
		if(positionDetail.getWeals()!=null&&positionDetail.getWeals().length()>0){
			// weals is a comma-separated id list: "3,7" looks up two dictionary entries, fills
			// benefitDicList with both and shows their names joined by commas. Each id must parse
			// as an int.
			String[] batchWealId=positionDetail.getWeals().split(",");
			benefitDicList=new ArrayList<>();
			StringBuilder benefits=new StringBuilder("");
			for(String id:batchWealId){
				Dictionary dictionary=mDictionaryDao.getDictionaryById(Integer.parseInt(id));
				benefitDicList.add(dictionary);
				benefits.append(dictionary.getName()+",");
			}
			// Drops the comma appended after the last name.
			benefits.deleteCharAt(benefits.length()-1);
			mBenefitEdit.setText(benefits.toString());
		}
		mPositionDemandEdit.setText(position.getPdescription());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 验证用户账号信息
	 */
	private void verifyAccount()
	{
		// The progress dialog stays up until one of the two listeners dismisses it.
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在验证账户信息");
		CustomBaseRequest verifyAccountRequest=new CustomBaseRequest("https://www.jobs.example:28080/JobHunting/mine/account", new Response.Listener<CommonResponse>() {

			@Override
			public void onResponse(CommonResponse response) {
				if(response.getStatus()==HttpUtil.STATUS_SUCCESS){
					Gson gson=new Gson();
					// The response data is turned back into a JSON string with toString and parsed
					// by Gson into AccountInfo.
					mAccountInfo=gson.fromJson(response.getData().toString(), AccountInfo.class);
					int isAuth=Integer.parseInt(mAccountInfo.getAudited());
					initViewByAccountInfo(isAuth, mAccountInfo.getPhone());
					// A null enterprise name becomes empty text; either way whatever was typed in
					// the company field is replaced.
					mCompanyNameEdit.setText(mAccountInfo.getEnterpriseName()==null?"":mAccountInfo.getEnterpriseName());
				}else{
					showShortToast(response.getMessage());
				}
				// Dismissed for both success and non-success statuses; the error listener
				// dismisses on transport errors.
				mDialogUtil.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		// Headers come from HttpUtil.getHeadParams, built from the host activity.
		verifyAccountRequest.setCancelTag(cancelTag);
		verifyAccountRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRequestQueueManager.addToRequestQueue(verifyAccountRequest);
	}
	
	/**
	 * 根据用户的账号信息初始化页面
	 * @param isAuth
	 */
	private void initViewByAccountInfo(int isAuth,String phone){
		// With isAuth 1 the edit row is visible and the read-only row gone; with any other value
		// the reverse. Both get the same phone, so whichever row is shown holds it.
		llAccountEdit.setVisibility(isAuth==1?View.VISIBLE:View.GONE);
		llAccountShow.setVisibility(isAuth==1?View.GONE:View.VISIBLE);
		mPhoneEdit.setText(phone);
		tvAccountShow.setText(phone);
	}
	
	/**
	 * 修改职位
	 */
	private void reeditRequest(){
		// Checks run in this order and stop at the first failure with a dialog; nothing is sent
		// until all pass.
		String positionName=mPositionNameEdit.getText().toString();
		//判断职位名称是否为空
		if(positionName==null||positionName.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "职位名称不可以为空",null);
			return;
		}
		// Length is counted in Java chars: "A" (1) and a 21-char name are rejected, 2 to 20 pass.
		if(positionName.length()<2||positionName.length()>20){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "职位名称必须是2~20个字符之间",null);
			return;
		}
		//判断公司名称是否为空
		String companyName=mCompanyNameEdit.getText().toString();
		if(companyName==null||companyName.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "公司名称不可以为空",null);
			return;
		}
		if(companyName.length()<2||companyName.length()>20){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "公司名称必须是2~20个字符之间",null);
			return;
		}
		//判断手机号码是否为空
		String phone=null;
		// In edit mode the phone source follows the stored position's audited flag rather than the
		// account.
		if(Integer.parseInt(positionDetail.getPosition().getAudited())==1){
			phone=mPhoneEdit.getText().toString();
		}else{
			phone=tvAccountShow.getText().toString();
		}
		if(phone==null||phone.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "号码不可以为空",null);
			return;
		}
		//判断手机号码格式
		if(!VerifyUtil.verifyPhone(phone)){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "号码格式错误",null);
			return;
		}
		
		//判断地址是否为空
		address=mAddressEdit.getText().toString();
		if(mAddressEdit==null||mAddressEdit.getText().length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "详细地址不可以为空",null);
			return;
		}
		// Accepts 4 to 75 chars inclusive.
		if(mAddressEdit.getText().length()<4||mAddressEdit.getText().length()>75){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "详细地址必须是4~75个字符之间",null);
			return;
		}
		// 没有选择薪酬处理
		String salaryId=null;
		// Salary is optional: no choice is sent as an empty string, otherwise the numeric id as
		// text.
		if(salaryDict==null){
			salaryId="";
		}else{
			salaryId=salaryDict.getId()+"";
		}
		//处理岗位福利
		StringBuilder benefits=new StringBuilder("");
		// Ids 5 and 9 give "5,9"; a null or empty list leaves the string empty.
		if(benefitDicList!=null&&benefitDicList.size()>0){
			for(Dictionary dictionary:benefitDicList){
				benefits.append(dictionary.getId()+",");
			}
			benefits.deleteCharAt(benefits.length()-1);
		}
		//处理岗位要求
		String positionDesc=mPositionDemandEdit.getText().toString();
		if(positionDesc==null||positionDesc.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "岗位要求不可以为空",null);
			return;
		}
		// Requirement text must be 2 to 100 chars inclusive.
		if(positionDesc.length()<2||positionDesc.length()>100){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "岗位要求必须是2~100个字符之间",null);
			return;
		}
		
		
		//修改职位
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在修改...");
		// The position's id is appended to the path so the PUT targets that position.
		String editUrl="https://www.jobs.example:28080/JobHunting/mine/position/"+positionDetail.getPosition().getId();
		
		CustomBaseRequest editRequest=new CustomBaseRequest(Request.Method.PUT,editUrl, new Response.Listener<CommonResponse>() {

			@Override
			public void onResponse(CommonResponse response) {
				if(response.getStatus()==HttpUtil.STATUS_SUCCESS){
					showShortToast("修改成功");
					// Only a success status closes the page; other statuses keep the form for
					// correction.
					finish();
				}else{
					showShortToast(response.getMessage());
				}
				mDialogUtil.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		editRequest.setCancelTag(cancelTag);
		editRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		
		// Same parameter set as recruit(); null location parts are sent as empty strings and gps
		// as it stands.
		HashMap<String, String>postParmes=new HashMap<>();
		postParmes.put("name", positionName);
		postParmes.put("enterpriseName", companyName);
		postParmes.put("telphone",phone);
		postParmes.put("salary", salaryId);
		postParmes.put("pdescription", positionDesc);
		postParmes.put("weals", benefits.toString());
		postParmes.put("gps", gps);
		postParmes.put("address", address);
		postParmes.put("province", province==null?"":province);
		postParmes.put("city", city==null?"":city);
		postParmes.put("district", district==null?"":district);
		postParmes.put("township", township==null?"":township);
		postParmes.put("neighborhood", neighborhood==null?"":neighborhood);
		editRequest.setPostParams(postParmes);
		mRequestQueueManager.addToRequestQueue(editRequest);
	}
	
	/**
	 * 发布招聘
	 */
	private void recruit(){
		// Same validation chain as reeditRequest, except the phone source; the account check comes
		// after the name and company checks, so those are shown first.
		String positionName=mPositionNameEdit.getText().toString();
		//判断职位名称是否为空
		if(positionName==null||positionName.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "职位名称不可以为空",null);
			return;
		}
		if(positionName.length()<2||positionName.length()>20){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "职位名称必须是2~20个字符之间",null);
			return;
		}
		//判断公司名称是否为空
		String companyName=mCompanyNameEdit.getText().toString();
		if(companyName==null||companyName.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "公司名称不可以为空",null);
			return;
		}
		if(companyName.length()<2||companyName.length()>20){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "公司名称必须是2~20个字符之间",null);
			return;
		}
		//判断手机号码是否为空
		String phone=null;
		// Before verifyAccount() has succeeded there is no account yet: verify it again first.
		if(mAccountInfo==null){
			verifyAccount();
			return;
		}
		// In posting mode the phone source follows the fetched account's audited flag.
		if(Integer.parseInt(mAccountInfo.getAudited())==1){
			phone=mPhoneEdit.getText().toString();
		}else{
			phone=tvAccountShow.getText().toString();
		}
		if(phone==null||phone.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "号码不可以为空",null);
			return;
		}
		//判断手机号码格式
		if(!VerifyUtil.verifyPhone(phone)){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "号码格式错误",null);
			return;
		}
		
		//判断地址是否为空
		address=mAddressEdit.getText().toString();
		if(mAddressEdit==null||mAddressEdit.getText().length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "详细地址不可以为空",null);
			return;
		}
		if(mAddressEdit.getText().length()<4||mAddressEdit.getText().length()>75){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "详细地址必须是4~75个字符之间",null);
			return;
		}
		// 没有选择薪酬处理
		String salaryId=null;
		if(salaryDict==null){
			salaryId="";
		}else{
			salaryId=salaryDict.getId()+"";
		}
		//处理岗位福利
		StringBuilder benefits=new StringBuilder("");
		if(benefitDicList!=null&&benefitDicList.size()>0){
			for(Dictionary dictionary:benefitDicList){
				benefits.append(dictionary.getId()+",");
			}
			benefits.deleteCharAt(benefits.length()-1);
		}
		//处理岗位要求
		String positionDesc=mPositionDemandEdit.getText().toString();
		if(positionDesc==null||positionDesc.length()<=0){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "岗位要求不可以为空",null);
			return;
		}
		if(positionDesc.length()<2||positionDesc.length()>100){
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "岗位要求必须是2~100个字符之间",null);
			return;
		}
		
		//发布职位
		mDialogUtil.showProgressDialog(getMyActivity(), "", "正在发布...");
		// A POST to the position collection creates the position; the edit path sends a PUT to one
		// position's path.
		CustomBaseRequest recruitRequest=new CustomBaseRequest(Request.Method.POST,"https://www.jobs.example:28080/JobHunting/mine/position", new Response.Listener<CommonResponse>() {

			@Override
			public void onResponse(CommonResponse response) {
				if(response.getStatus()==HttpUtil.STATUS_SUCCESS){
					CustomToastUtil.showToast(getMyActivity(), "发布成功");
					Intent intent=new Intent(getMyActivity(),MyRecruitActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
					// MyRecruitActivity in the task, so that instance comes to the front.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getMyActivity().startActivity(intent);
					// finish() runs after starting the list page and only on success.
					finish();
				}else{
					showShortToast(response.getMessage());
				}
				mDialogUtil.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		recruitRequest.setCancelTag(cancelTag);
		recruitRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		
		HashMap<String, String>postParmes=new HashMap<>();
		postParmes.put("name", positionName);
		postParmes.put("enterpriseName", companyName);
		postParmes.put("telphone",phone);
		postParmes.put("salary", salaryId);
		postParmes.put("pdescription", positionDesc);
		postParmes.put("weals", benefits.toString());
		postParmes.put("gps", gps);
		postParmes.put("address", address);
		postParmes.put("province", province==null?"":province);
		postParmes.put("city", city==null?"":city);
		postParmes.put("district", district==null?"":district);
		postParmes.put("township", township==null?"":township);
		postParmes.put("neighborhood", neighborhood==null?"":neighborhood);
		recruitRequest.setPostParams(postParmes);
		mRequestQueueManager.addToRequestQueue(recruitRequest);
	}
	
	/**
	 * 初始化控件和监听器
	 */
	private void initControl()
	{
		// EditTextHelper watchers go on the four typed fields only; salary, benefit and demand are
		// filled from other screens.
		mPositionNameEdit.addTextChangedListener(EditTextHelper.newInstance(mPositionNameEdit));
		mCompanyNameEdit.addTextChangedListener(EditTextHelper.newInstance(mCompanyNameEdit));
		mPhoneEdit.addTextChangedListener(EditTextHelper.newInstance(mPhoneEdit));
		mAddressEdit.addTextChangedListener(EditTextHelper.newInstance(mAddressEdit));
		mBtnRecruit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// type is set by initData, which runs after this listener is attached but before
				// any click can reach it.
				if(type==TYPE_RECRUIT_NEXT_STEP){
					recruit();
				}else {
					reeditRequest();
				}
			}
		});
	}

	/**
	 * 找控件
	 */
	private void initView(View parent)
	{
		mPositionNameEdit = (EditText) parent.findViewById(R.id.position_name_edit);
		mCompanyNameEdit = (EditText) parent.findViewById(R.id.company_edit);
		mPhoneEdit = (EditText) parent.findViewById(R.id.phone_edit);
		mAddressEdit = (EditText) parent.findViewById(R.id.address_edit);
		mSalaryEdit = (EditText) parent.findViewById(R.id.salary_edit);
		mBenefitEdit = (EditText) parent.findViewById(R.id.benefit_edit);
		mBtnRecruit = (Button) parent.findViewById(R.id.btn_recruit);
		mPositionDemandEdit = (EditText) parent.findViewById(R.id.position_demand_edit);
		llAccountEdit=(LinearLayout) parent.findViewById(R.id.ll_phone_edit);
		llAccountShow=(LinearLayout) parent.findViewById(R.id.ll_phone_show);
		tvAccountShow=(TextView) parent.findViewById(R.id.tv_account_show);
	}

	/**
	 * 页面点击事件处理
	 */
	public void onViewClick(View view)
	{
		// Dispatches clicks by view id; the host is expected to route clicks here.
		Intent intent;
		// The raw outer list carries the current selection as its single element under
		// EXTRA_INIT_DATA; results come back the same way and onActivityResult takes element 0.
		ArrayList initDictionaryListData=new ArrayList<>();
		switch (view.getId())
		{
		case R.id.iv_nav_back: // 返回上一级
			whenBack();
			break;
		case R.id.iv_clear:
			// The clear icon must sit in a LinearLayout whose first child is the EditText it
			// clears; the icon then hides itself.
			LinearLayout parentLayout = (LinearLayout)view.getParent();
			EditText editText = (EditText)parentLayout.getChildAt(0);
			editText.setText("");
			view.setVisibility(View.GONE);
			break;
		case R.id.btn_salary_select:
			// 单选薪酬，请求码 2
			intent=new Intent(getMyActivity(),CommonSelectListActivity.class);
			intent.putExtra("EXTRA_TYPE", CommonSelectListFragment.TYPE_SALARY);
			ArrayList<Dictionary> initSalaryData=new ArrayList<>();
			// With no salary chosen the inner list is sent empty.
			if(salaryDict!=null){
				initSalaryData.add(salaryDict);
			}
			initDictionaryListData.add(initSalaryData);
			intent.putParcelableArrayListExtra("EXTRA_INIT_DATA", initDictionaryListData);
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_benefit_select:
			// 多选福利，请求码 1
			intent=new Intent(getMyActivity(),CommonSelectListActivity.class);
			intent.putExtra("EXTRA_TYPE", CommonSelectListFragment.TYPE_BENEFIT);
			// With no benefits chosen the outer list itself is sent empty, not holding an empty
			// inner list.
			if(benefitDicList!=null){
				initDictionaryListData.add(benefitDicList);
			}
			intent.putParcelableArrayListExtra("EXTRA_INIT_DATA", initDictionaryListData);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_position_demand:
			// 语音输入岗位要求，请求码 18
			intent=new Intent(getMyActivity(),CommonVoiceInputActivity.class);
			intent.putExtra("EXTRA_TYPE", CommonVoiceInputFragment.TYPE_POSITION_DEMAND);
			// The current text is passed so voice input starts from it.
			intent.putExtra("EXTRA_INIT_DATA", mPositionDemandEdit.getText().toString());
			startActivityForResult(intent, 18);
			break;

		default:
			break;
		}
	}
	
	public void whenBack(){
		// The first listener handles the confirm button: it closes the dialog and then the page;
		// null is passed for the other button.
		mDialogUtil.showDialog(getMyActivity(), "提示","您确定要离开当前页吗？", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogUtil.dismiss();
				finish();
			}
		}, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled selections leave the current values untouched.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				// The benefit result is the first element of the RESULT_EXTRA list and replaces
				// the whole previous selection.
				benefitDicList=(ArrayList<Dictionary>) data.getParcelableArrayListExtra("RESULT_EXTRA").get(0);
				// Cleared first so an empty selection leaves the field blank.
				mBenefitEdit.setText("");
				if(benefitDicList.size()>0){
					StringBuilder stringBuilder=new StringBuilder();
					for(Dictionary dictionary:benefitDicList){
						stringBuilder.append(dictionary.getName()+",");
					}
					stringBuilder.deleteCharAt(stringBuilder.length()-1);
					mBenefitEdit.setText(stringBuilder.toString());
				}
				break;
			case 2:
				// The salary result comes back as one Serializable under the same RESULT_EXTRA
				// key.
				salaryDict=(Dictionary) data.getSerializableExtra("RESULT_EXTRA");
				mSalaryEdit.setText(salaryDict.getName());
				break;
			case 18:
				// Voice input text replaces the requirement field entirely.
				mPositionDemandEdit.setText(data.getStringExtra("RESULT_EXTRA"));
				break;
			default:
				break;
			}
		}
	}
}
