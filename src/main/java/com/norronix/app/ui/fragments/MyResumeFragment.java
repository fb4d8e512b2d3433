/*
 * Lets the user view and edit their resume, then save it back to the server. When the view is
 * built, work status first shows a default dictionary entry; then the stored resume is fetched
 * with a Volley GET and copied into the form by refreshResumeByData. Picker fields open selection
 * activities with fixed request codes, and onActivityResult stores the chosen Dictionary objects
 * in fields that requestSaveResume later reads. The avatar goes through pick or capture, then
 * crop, then an AsyncTask upload whose returned ImageResponse is kept for the next save. Saving
 * validates the form in order, builds a Resume and sends its fields as PUT parameters.
 */
package com.norronix.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.norronix.app.UserInfoMng;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.Dictionary;
import com.norronix.app.model.ImageResponse;
import com.norronix.app.model.Resume;
import com.norronix.app.ui.PositionListActivity;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.common.CommonSelectListActivity;
import com.norronix.app.ui.common.CommonVoiceInputActivity;
import com.norronix.app.utils.BitmapUtil;
import com.norronix.app.utils.CameraUtil;
import com.norronix.app.utils.CustomToastUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.EditTextHelper;
import com.norronix.app.utils.VerifyUtil;
import com.norronix.jobhunting.quick.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyResumeFragment extends BaseFragment {

	private RequestQueueManager mRQueueManager;
	private DialogUtil mDialogUtil;
	private UserInfoMng mUserInfoMng;
	private CameraUtil mCameraUtil;
	
	private DictionaryDao mDictionaryDao;
	/**
	 * Current selections, written by refreshResumeByData and onActivityResult and read by
	 * requestSaveResume; a null workSeniorityDict blocks saving, while a null workStatusDict falls
	 * back to the default id.
	 */
	private Dictionary workSeniorityDict;
	private Dictionary workStatusDict;
	/**
	 * Null until a GET succeeds; when set, its id goes into the save parameters and its image is
	 * reused if no new avatar was uploaded.
	 */
	private Resume mCurrentResume;
	private ArrayList<Dictionary> positionTypeDicList;
	/**
	 * Set only by a successful avatar upload, and then it takes precedence over the image of
	 * mCurrentResume when saving.
	 */
	private ImageResponse imageResponse;
	
	private NetworkImageView mIvModifyHead;
	private EditText mNameEdit;
	private EditText mAgeEdit;
	private EditText mWorkSeniorityEdit;
	private EditText mWorkStatusEdit;
	private EditText mPositionTypeEdit;
	private EditText mSelfIntroEdit;
	private RadioGroup mRadioGroup;
	private RadioButton mRBMale;
	private RadioButton mRBFeMale;
	private TextView tvSave;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singletons are fetched here because onCreateView runs next and initData already
		// queries mDictionaryDao.
		mRQueueManager = RequestQueueManager.getInstance(getMyActivity());
		mDictionaryDao = DictionaryDao.getInstance(getMyActivity());
		mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
		mDialogUtil = DialogUtil.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_resume, container, false);
		// initView must come first, because initControl and initData dereference the view fields
		// it assigns.
		initView(v);
		initControl();
		initData();
		return v;
	}

	private void initData() {
		// Shows the default status at once; refreshResumeByData replaces it when the loaded resume
		// has a job status.
		workStatusDict = mDictionaryDao.getDictionaryById(201411137);
		mWorkStatusEdit.setText(workStatusDict.getName());
		requestResumeDetail();
	}
	
	private void requestResumeDetail() {
		mDialogUtil.showProgressDialog(getMyActivity(),"", "正在加载中...");
		// Without a method argument this request is a GET.
		CustomBaseRequest getResumeRequest = new CustomBaseRequest("https://www.jobsite.example:28080/JobHunting/mine/resume", 
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						mDialogUtil.dismiss();
						// On failure mCurrentResume keeps its earlier value, which is null on
						// first load, so the refresh below changes nothing.
						if(response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							Gson gson = new Gson();
							mCurrentResume = gson.fromJson(response.getData().toString(), Resume.class);
						} else {
							showShortToast(response.getMessage());
						}
						refreshResumeByData(mCurrentResume);
					}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The form is refreshed from whatever was loaded before, and on first load that is
				// null, so nothing is touched.
				refreshResumeByData(mCurrentResume);
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		// The tag is the cancelTag from the base class, shared with the save request.
		getResumeRequest.setTag(cancelTag);
		getResumeRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		mRQueueManager.addToRequestQueue(getResumeRequest);
	}
	
	/*
	 * 用简历数据填充界面
	 */
	private void refreshResumeByData(Resume resume) {
		if(resume != null) {
			if(resume.getName() != null && resume.getName().length() > 0) {
				mNameEdit.setText(resume.getName());
				// Puts the cursor after the last character of the name.
				mNameEdit.setSelection(resume.getName().length());
			} else {
				mNameEdit.setText("");
			}
			
			String sex = resume.getSex();
			if(sex != null && sex.length() > 0) {
				// Only 0 selects female; any other number, for example "1" or "2", selects male.
				if(Integer.parseInt(sex) == 0) {
					mRBFeMale.setChecked(true); // 此处仍会触发RadioGroup的checkChange事件
					mRBFeMale.setTextColor(Color.parseColor("#ffffff"));
					mRBMale.setTextColor(Color.parseColor("#333333"));
				} else {
					mRBMale.setChecked(true); // 此处仍会触发RadioGroup的checkChange事件
					mRBMale.setTextColor(Color.parseColor("#ffffff"));
					mRBFeMale.setTextColor(Color.parseColor("#333333"));
				}
			}
			
			String age = resume.getAge();
			if(age != null && age.length() > 0) {
				mAgeEdit.setText(resume.getAge());
			}
			// An empty experience keeps the earlier selection, while an empty job status resets to
			// the fixed default id.
			if(resume.getExperience() != null && resume.getExperience().length() > 0) {
				workSeniorityDict = mDictionaryDao.getDictionaryById(Integer.parseInt(resume.getExperience()));
			}
			if(resume.getJobstatus() != null && resume.getJobstatus().length() > 0) {
				workStatusDict = mDictionaryDao.getDictionaryById(Integer.parseInt(resume.getJobstatus()));
			} else {
				workStatusDict = mDictionaryDao.getDictionaryById(201411137);
			}
			
			if(workSeniorityDict != null) {
				mWorkSeniorityEdit.setText(workSeniorityDict.getName());
			}
			if(workStatusDict != null) {
				mWorkStatusEdit.setText(workStatusDict.getName());
			}
			
			// The list is reset even when intention is empty, so the old selection is dropped
			// while the text field keeps its old text.
			positionTypeDicList = new ArrayList<Dictionary>();
			String intentions = resume.getIntention();
			if(intentions != null && intentions.length() > 0){
				positionTypeDicList = new ArrayList<Dictionary>();
				StringBuilder stringBuilder = new StringBuilder();
				// Intention holds comma-separated dictionary ids; for "12,34" both are looked up
				// and their names shown as "name12,name34" after the trailing comma is removed.
				String[] intentIds = intentions.split(",");
				for(String id : intentIds) {
					Dictionary dict = mDictionaryDao.getDictionaryById(Integer.parseInt(id));
					positionTypeDicList.add(dict);
					stringBuilder.append(dict.getName()+",");
				}
				stringBuilder.deleteCharAt(stringBuilder.length()-1);
				mPositionTypeEdit.setText(stringBuilder.toString());
			}
			
			// A null evaluation clears the field rather than leaving the old text.
			mSelfIntroEdit.setText(resume.getEvaluation() == null ? "" : resume.getEvaluation());
			
			mIvModifyHead.setImageUrl(resume.getImageUrl(), mRQueueManager.getImageLoader());
		}
	}
	
	/**
	 * Returns "1" for male, "0" for female, and "1" when no button is checked.
	 */
	private String getSexId() {
		String s = "1";
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.rb_male:
			s = "1";
			break;
		case R.id.rb_female:
			s = "0";
			break;
		}
		return s;
	}
	
	/**
	 * Validates the fields in order: name, age, experience, then position types. The first failure
	 * shows a confirm dialog and returns without sending anything. Image fields come from a new
	 * upload, else from the loaded resume if it has an image URL, else stay null.
	 */
	public void requestSaveResume() {
		Resume resume = new Resume();
		if(imageResponse != null) {
			resume.setRecent(imageResponse.getId() + "");
			resume.setImageUrl(imageResponse.getUrl());
		} else if(mCurrentResume != null && mCurrentResume.getImageUrl() != null
				&& mCurrentResume.getImageUrl().length() > 0) {
			resume.setRecent(mCurrentResume.getRecent());
			resume.setImageUrl(mCurrentResume.getImageUrl());
		} 
		
		String name = mNameEdit.getText().toString().trim();
		if(name != null && name.length() > 0) {
			// Length is counted after trim, so a 2-character name passes and an 11-character one
			// is rejected; it must then pass VerifyUtil.verifyChinese.
			if(name.length() >= 2 && name.length() <=10) {
				if(VerifyUtil.verifyChinese(name)) {
					resume.setName(name);
				} else {
					mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "姓名必须是2~10个汉字之间", null);
					return;
				}
				
			} else {
				mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "姓名必须是2~10个汉字之间", null);
				return;
			}
		} else {
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "姓名不可以为空", null);
			return;
		}
		
		resume.setSex(getSexId());
		
		String age = mAgeEdit.getText().toString();//要大于等于18岁
		if(age != null && age.length() > 0) {
			try {
				// Accepts 18 to 99 inclusive: "17" and "100" show dialogs, and non-numeric text
				// such as "abc" is caught as NumberFormatException. The untrimmed string is what
				// gets stored.
				long ageReal = Long.parseLong(age);
				if(ageReal < 18) {
					mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "年龄必须大于等于18岁", null);
					return;
				} else if(ageReal >= 100) {
					mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "请输入符合实际的年龄", null);
					return;
				}
			}catch (NumberFormatException e) {
				mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "请输入符合实际的年龄", null);
				return;
			}
			resume.setAge(age);
		} else {
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "年龄不可以为空", null);
			return;
		}
		
		// Experience has no default and must be picked or loaded before saving.
		if(workSeniorityDict == null) {
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "工作经验不可以为空", null);
			return;
		}
		resume.setExperience(workSeniorityDict.getId()+"");
		
		if(workStatusDict != null) {
			resume.setJobstatus(workStatusDict.getId()+"");
		} else {
			workStatusDict = mDictionaryDao.getDictionaryById(201411137);
			resume.setJobstatus(workStatusDict.getId() + "");
		}
		
		
		if(positionTypeDicList == null || positionTypeDicList.size() == 0) {
			mDialogUtil.showConfirmDialog(getMyActivity(), "提示", "岗位类别不可以为空", null);
			return;
		}
		// Joins the selected ids with commas, so ids 5 and 7 give "5,7"; the size check above
		// guarantees there is a trailing comma to delete.
		StringBuilder stringBuilder = new StringBuilder();
		for(Dictionary dictionary : positionTypeDicList) {
			stringBuilder.append(dictionary.getId()+",");
		}
		stringBuilder.deleteCharAt(stringBuilder.length()-1); //删除最后一个逗号
		resume.setIntention(stringBuilder.toString());
		resume.setEvaluation(mSelfIntroEdit.getText().toString());
		
		mDialogUtil.showProgressDialog(getMyActivity(),"", "正在保存中...");
		CustomBaseRequest saveRequest = new CustomBaseRequest(Request.Method.PUT,
				"https://www.jobsite.example:28080/JobHunting/mine/resume", 
				new Response.Listener<CommonResponse>() {

					@Override
					public void onResponse(CommonResponse response) {
						if(response.getStatus() == HttpUtil.STATUS_SUCCESS) {
							CustomToastUtil.showToast(getMyActivity(), "保存成功");
							// If the hosting activity was started with EXTRA_DATA, a successful
							// save goes to the matching-positions list with CLEAR_TOP; otherwise
							// the screen simply closes.
							if(getMyActivity().getIntent().getStringExtra("EXTRA_DATA") != null) {
								Intent intent = new Intent(getMyActivity(), PositionListActivity.class);
								intent.putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_SUITFORME);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								getMyActivity().startActivity(intent);
								
							} else {
								finish();
							}
							
						} else {
							showShortToast(response.getMessage());
						}
						// The progress dialog is dismissed only after navigation or the failure
						// toast.
						mDialogUtil.dismiss();
					}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				HttpUtil.dealWithVolleyError(error, getMyActivity());
				mDialogUtil.dismiss();
			}
		});
		saveRequest.setCancelTag(cancelTag);
		saveRequest.setHeadParams(HttpUtil.getHeadParams(getMyActivity()));
		// "id" is sent only when a resume was loaded, and "imageId" is null when there is no
		// image.
		HashMap<String, String> putParams = new HashMap<String, String>();
		if(mCurrentResume != null) {
			putParams.put("id", mCurrentResume.getId()+"");
		}
		
		putParams.put("name", resume.getName());
		putParams.put("age", resume.getAge());
		putParams.put("sex", resume.getSex());
		putParams.put("experience", resume.getExperience());
		putParams.put("jobStatus", resume.getJobstatus());
		putParams.put("intention", resume.getIntention());
		putParams.put("evaluation", resume.getEvaluation());
		putParams.put("imageId", resume.getRecent());
		
		saveRequest.setPostParams(putParams);
		mRQueueManager.addToRequestQueue(saveRequest);
	}

	private void initControl() {
		mCameraUtil = CameraUtil.getInstance(getMyActivity());
		// Tapping the avatar opens the image source dialog, and its results come back through the
		// CameraUtil request codes in onActivityResult.
		mIvModifyHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCameraUtil.showSelectImageDialog(getMyActivity(), true);
			}
		});
		
		mNameEdit.addTextChangedListener(EditTextHelper.newInstance(mNameEdit));
		mAgeEdit.addTextChangedListener(EditTextHelper.newInstance(mAgeEdit));
		tvSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestSaveResume();
			}
		});
		
		// Keeps label colours in step with the checked button: white for the checked one, dark
		// grey for the other. This also runs when refreshResumeByData checks a button in code.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_male:
					mRBMale.setTextColor(Color.parseColor("#ffffff"));
					mRBFeMale.setTextColor(Color.parseColor("#333333"));
					break;
				case R.id.rb_female:
					mRBFeMale.setTextColor(Color.parseColor("#ffffff"));
					mRBMale.setTextColor(Color.parseColor("#333333"));
					break;
				}
			}
		});
	}
	
	/**
	 * Closes only after the user confirms; the null second listener means the other choice only
	 * closes the dialog.
	 */
	public void whenBack() {
		mDialogUtil.showDialog(getMyActivity(), "提示", "您确定要离开当前页吗？", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogUtil.dismiss();
				finish();
			}
		}, null);
	}
	
	/**
	 * Click handler for the form's buttons. The pickers receive EXTRA_INIT_DATA as an outer list
	 * whose elements are lists of Dictionary. Request codes 3, 4, 5 and 19 must match the cases in
	 * onActivityResult.
	 */
	@SuppressWarnings("unchecked")
	public void onViewClick(View view) {
		Class<?> cls = CommonSelectListActivity.class;
		Intent intent;
		
		ArrayList list = new ArrayList();
		ArrayList<Dictionary> dictionaries = new ArrayList<Dictionary>();
		list.add(dictionaries); 
		
		switch (view.getId()) {
		case R.id.iv_nav_back:
			whenBack();
			break;
		case R.id.iv_clear:
			// The clear button must sit in a LinearLayout whose first child is the EditText it
			// clears.
			EditText editText = (EditText)((LinearLayout)view.getParent()).getChildAt(0);
			editText.setText("");
			view.setVisibility(View.GONE);
			break;
			
		case R.id.btn_work_seniority:
			intent = new Intent(getMyActivity(), cls);
			intent.putExtra("EXTRA_TYPE", CommonSelectListFragment.TYPE_WORK_SENIORITY);
			if(workSeniorityDict != null)
				dictionaries.add(workSeniorityDict);
			
			list.add(dictionaries);
			intent.putParcelableArrayListExtra("EXTRA_INIT_DATA", list);
			startActivityForResult(intent, 3);
			break;
			
		case R.id.btn_work_status:
			intent = new Intent(getMyActivity(), cls);
			intent.putExtra("EXTRA_TYPE", CommonSelectListFragment.TYPE_WORK_STATUS);
			if(workStatusDict != null)
				dictionaries.add(workStatusDict);
			
			list.add(dictionaries);
			intent.putParcelableArrayListExtra("EXTRA_INIT_DATA", list);
			startActivityForResult(intent, 4);
			break;
		
		case R.id.btn_position_type:
			intent = new Intent(getMyActivity(), cls);
			intent.putExtra("EXTRA_TYPE", CommonSelectListFragment.TYPE_POSITION_TYPE);
			// The outer list is cleared, so only the current position selection is passed, or an
			// empty outer list if none exists yet.
			list.clear();
			if(positionTypeDicList != null) {
				list.add(positionTypeDicList);
			}
			intent.putParcelableArrayListExtra("EXTRA_INIT_DATA", list);
			startActivityForResult(intent, 5);
			break;
			
		case R.id.btn_self_introduce:
			cls = CommonVoiceInputActivity.class;
			intent = new Intent(getMyActivity(), cls);
			intent.putExtra("EXTRA_TYPE", CommonVoiceInputFragment.TYPE_SELF_INTRODUCE);
			// Passes the current text so the voice input screen starts from it.
			intent.putExtra("EXTRA_INIT_DATA", mSelfIntroEdit.getText().toString());
			startActivityForResult(intent, 19);
			break;

		default:
			break;
		}
		
	}
	
	public void initView(View parent) {
		mIvModifyHead = (NetworkImageView)parent.findViewById(R.id.iv_modify_head);
		mNameEdit = (EditText)parent.findViewById(R.id.resume_name_edit);
		mAgeEdit = (EditText)parent.findViewById(R.id.resume_age_edit);
		mWorkSeniorityEdit = (EditText)parent.findViewById(R.id.work_seniority_edit);
		mWorkStatusEdit = (EditText)parent.findViewById(R.id.work_status_edit);
		mPositionTypeEdit = (EditText)parent.findViewById(R.id.position_type_edit);
		mSelfIntroEdit = (EditText)parent.findViewById(R.id.self_introduce_edit);
		mRadioGroup = (RadioGroup)parent.findViewById(R.id.rg_gender);
		mRBMale = (RadioButton)parent.findViewById(R.id.rb_male);
		mRBFeMale = (RadioButton)parent.findViewById(R.id.rb_female);
		tvSave = (TextView)parent.findViewById(R.id.tv_save);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so earlier selections stay as they were.
		if(resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
			case 3:
				workSeniorityDict = (Dictionary)data.getSerializableExtra("RESULT_EXTRA");
				mWorkSeniorityEdit.setText(workSeniorityDict.getName());
				break;
				
			case 4:
				workStatusDict = (Dictionary)data.getSerializableExtra("RESULT_EXTRA");
				mWorkStatusEdit.setText(workStatusDict.getName());
				break;
				
			case 5:
				ArrayList list = data.getParcelableArrayListExtra("RESULT_EXTRA");
				// The picker returns the selection as the first element of the outer list. An
				// empty selection clears the text but leaves an empty list, which
				// requestSaveResume then rejects.
				positionTypeDicList = (ArrayList<Dictionary>)list.get(0);
				mPositionTypeEdit.setText("");
				if(positionTypeDicList.size() > 0) {
					StringBuilder stringBuilder = new StringBuilder();
					for(Dictionary dictionary : positionTypeDicList) {
						stringBuilder.append(dictionary.getName()+",");
					}
					stringBuilder.deleteCharAt(stringBuilder.length()-1);
					mPositionTypeEdit.setText(stringBuilder.toString());
				}
				break;
				
			case 19:
				mSelfIntroEdit.setText(data.getStringExtra("RESULT_EXTRA"));
				break;
			// The avatar flow runs in three steps: a picked image or a camera shot each go to
			// cropping, and the cropped file is then uploaded.
			case CameraUtil.PHOTO_PICKED_WITH_DATA: 
				mCameraUtil.doCropPhoto(getMyActivity(), data.getData());
				break;
			case CameraUtil.CAMERA_WITH_DATA: //拍照结束之后，进入剪裁
				mCameraUtil.doCropPhoto(getMyActivity());
				break;
			case CameraUtil.PHOTO_CROPPED: //剪裁结束之后，将图片文件上传至服务器
				// The upload runs in doInBackground off the main thread, and the dialog and image
				// updates run on the main thread in onPreExecute and onPostExecute.
				new AsyncTask<String, Integer, CommonResponse>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialogUtil.showProgressDialog(getMyActivity(),"", "正在上传头像...");
					}
				
					@Override
					protected CommonResponse doInBackground(String... params) {
						return HttpUtil.postFileToURL(mCameraUtil.getCurrentPhotoFile(), "https://www.jobsite.example:28080/JobHunting/mine/upload", getMyActivity());
					}
				
					@Override
					protected void onPostExecute(CommonResponse result) {
						super.onPostExecute(result);
						mDialogUtil.dismiss();
						// A null result is treated as a network failure and shown as a toast.
						if(result != null) {
							if(result.getStatus() == HttpUtil.STATUS_SUCCESS) {
								Gson gson = new Gson();
								List<ImageResponse> imgResponses = gson.fromJson(result.getData().toString(),
										new TypeToken<List<ImageResponse>>(){}.getType());
								// Only the first ImageResponse is kept, and the preview is drawn
								// from the local cropped file rather than from the returned URL.
								imageResponse = imgResponses.get(0);
								showShortToast("头像上传成功");
								BitmapUtil.setScaledImageViewBitmap(mIvModifyHead, mCameraUtil.getCurrentPhotoFile().getAbsolutePath());
							} else {
								showShortToast(result.getMessage());
							}
						} else {
							showShortToast("网络异常,请检查");
						}
					}
				}.execute("");
				break;
			}
		}
	}
	
}
