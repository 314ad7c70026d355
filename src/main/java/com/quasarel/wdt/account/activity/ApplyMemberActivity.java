/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birthday. On creation
 * it reads the stored values from shared preferences into the views. Taps on the rows open a
 * picture dialog, a gender popup at the bottom of the screen, or a date picker. A picked or
 * captured picture goes to a crop activity, and its result reloads the avatar in onActivityResult.
 * Commit checks three text fields, then ChangeUserInfoAsync sends them with the stored session id;
 * a reply of "0" writes them back to preferences and finishes the screen.
 */
package com.quasarel.wdt.account.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.requestdto.RequestChangeUserInfoDto;
import com.quasarel.wdt.account.service.WebService;
import com.quasarel.wdt.account.service.impl.WebServiceImpl;
import com.quasarel.wdt.account.util.Tools;
import com.quasarel.wdt.account.util.Util;
import com.quasarel.wdt.account.widget.CircularImage;
import com.quasarel.wdt.account.widget.GetPictureDialog;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.imageloader.RecyclingBitmapDrawable;

import java.io.File;
import java.util.Calendar;

/**
 * initView must run before initViewContent and before any click handler, because every later step
 * dereferences the view fields it fills.
 */
public class ApplyMemberActivity extends Activity {

	private ImageButton back;
	private ImageButton commit;
	private TextView birthday; //生日
	private TextView gender; // 性别
	private Button exit; // 退出登录

	private RelativeLayout top;
	private RelativeLayout rl_headPortrait; // 我的头像
	private RelativeLayout rl_useraddress; // 我的地址
	private RelativeLayout rl_changePWD; // 修改密码
	private RelativeLayout rl_changeMob; // 更换手机
	private RelativeLayout rl_birthday; // 点击修改生日
	private RelativeLayout rl_gender; // 点击修改性别
	private TextView birthdayNoSet;
	private TextView genderNoSet;
	private EditText edt_nickname; // 昵称
	private CircularImage headPortrait; // 头像

	/**
	 * Request codes for onActivityResult. Camera and gallery results lead on to the crop activity,
	 * and the crop result under code 3 reloads the avatar.
	 */
	private final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Target of the camera capture. It is recreated and deleted on each avatar tap, so the
	 * exists() check in onActivityResult only passes once a new picture has been written there.
	 */
	private File file;

	private Uri imageFileUri;
	private String date;
	
	private ImageFetcher mImageFetcher;
	/**
	 * Bitmap decoded in initViewContent and recycled in onDestroy, after the image view has
	 * dropped its drawable.
	 */
	private Bitmap bitmap;
	
	private String birthdayStr;
	// 性别
	private String genderStr;
	private String nickName;
	
	private Configs configs;
	private LinearLayout tv_parent; // 性别选择页面整体布局
	private TextView tv_man; // 男
	private TextView tv_woman; // 女
	private TextView tv_neutral; // 中性

	// 底部弹出性别的视图
	private PopupWindow popupWindow;
	private Resources res;
	
	private GetPictureDialog getPictureDialog;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		this.res = getResources();
		mContext = this;
		// The cast needs the application object to be a WDTContext, otherwise it throws. configs
		// supplies the banner color used in initView.
		configs = ((WDTContext) getApplication()).getConfigs();
		mImageFetcher = ImageFetcher.getInstance(getApplicationContext());
		// initView comes first because initViewContent writes into the views it looks up.
		initView();
		initViewContent();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initViewContent() {
		// The avatar source is chosen in order: local file path, then remote URL, then the bundled
		// default. A local path that fails to decode falls back to the default without trying the
		// URL.
		String filePath = Util.getStringFromShares(this.getApplicationContext(),
				"headPortraitPath", "");
		String fileUrl = Util.getStringFromShares(this.getApplicationContext(), "headportraiturl", "");
		if (!filePath.equals("")) {
			// Decodes at 70 dp square, converted to pixels for the screen density, which matches
			// the size passed to loadImage below.
			bitmap = Util.getBitmap(filePath, Util.dp2px(getApplicationContext(),70), Util.dp2px(getApplicationContext(),70));
			if (bitmap != null) {
				BitmapDrawable drawable = new RecyclingBitmapDrawable(getResources(), bitmap);
				headPortrait.setImageDrawable(drawable);
				
			} else {
				headPortrait.setImageResource(R.drawable.headportrait);
			}
		} else if (!fileUrl.equals("")) {//头像地址
			mImageFetcher.loadImage(fileUrl, headPortrait, R.drawable.headportrait, R.drawable.headportrait, Util.dp2px(getApplicationContext(),70), Util.dp2px(getApplicationContext(),70));
		} else {
			headPortrait.setImageResource(R.drawable.headportrait);
		}
		nickName = Util.getStringFromShares(this.getApplicationContext(), "nickname", "");
		// Only a nickname with non-blank text is shown, so a stored string of spaces leaves the
		// field empty.
		if(!"".equals(nickName.trim())){
			edt_nickname.setText(nickName);
		}
		//生日
		birthdayStr =  Util.getStringFromShares(this.getApplicationContext(), "birth", "");
		// A stored birthday hides the "not set" label and shows the value. With nothing saved,
		// both views keep their layout state.
		if(!"".equals(birthdayStr)){
			birthdayNoSet.setVisibility(View.GONE);
			birthday.setVisibility(View.VISIBLE);
			birthday.setText(birthdayStr);
		}
		genderStr =  Util.getStringFromShares(this.getApplicationContext(), "gender", "");
		if(!"".equals(genderStr)){
			genderNoSet.setVisibility(View.GONE);
			gender.setVisibility(View.VISIBLE);
			gender.setText(genderStr);
		}
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.personaldata_top);
		top.setBackgroundColor(configs.getBannerColor());
		back = (ImageButton) findViewById(R.id.personaldata_return);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headPortrait = (CircularImage) findViewById(R.id.personal_head);
		rl_headPortrait = (RelativeLayout) findViewById(R.id.personaldata_content);
		rl_headPortrait.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fixed cache file is deleted first, so a leftover capture from an earlier tap
				// cannot pass the exists() check in onActivityResult.
				file = new File(getExternalCacheDir(), "headportrait_camera.jpg");
				file.delete();
				imageFileUri = Uri.fromFile(file);
				// The dialog gets the file URI and both request codes. onActivityResult later
				// looks for the camera output at this same file.
				getPictureDialog = new GetPictureDialog(ApplyMemberActivity.this, imageFileUri, PHOTO_REQUEST_CAMERA, PHOTO_REQUEST_GALLERY);
				getPictureDialog.show();
			}
		});
		commit = (ImageButton) findViewById(R.id.personaldata_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nickName = edt_nickname.getText().toString();
				// Checks run in the order nickname, gender, birthday, and the first empty one
				// shows a toast and stops. Only the nickname is compared untrimmed, so a nickname
				// made of spaces passes.
				if(nickName.equals("")){
					Tools.ShowToast(ApplyMemberActivity.this, "请填写昵称！", Toast.LENGTH_SHORT);
					return;
				}
				if(gender.getText().toString().trim().equals("")){
					Tools.ShowToast(ApplyMemberActivity.this, "请选择性别！", Toast.LENGTH_SHORT);
					return;
				}
				if(birthday.getText().toString().trim().equals("")){
					Tools.ShowToast(ApplyMemberActivity.this, "请选择生日！", Toast.LENGTH_SHORT);
					return;
				}
				changeUserInfo();
				// Disabled after the task starts, so repeated taps cannot send more requests.
				// onPostExecute re-enables it for every outcome.
				commit.setEnabled(false);
			}
		});
		
		edt_nickname = (EditText) findViewById(R.id.changenickname_nickname);
		rl_gender = (RelativeLayout) findViewById(R.id.gender);
		rl_gender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.hideKeyBoard(ApplyMemberActivity.this, v);
				openPop();
			}
		});
		genderNoSet = (TextView) findViewById(R.id.gender_no);
		gender = (TextView) findViewById(R.id.personaldata_gender);
		rl_birthday = (RelativeLayout) findViewById(R.id.birthday);
		rl_birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on today's date each time, not on the stored birthday.
				new DatePickerDialog(ApplyMemberActivity.this,
						dateListener, Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH),
						Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		birthday = (TextView) findViewById(R.id.personaldata_birthday);
		birthdayNoSet = (TextView) findViewById(R.id.birthday_no);
	}
	/**
	 * 提交信息更改，包括昵称，生日，性别
	 * */
	private void changeUserInfo() {
		RequestChangeUserInfoDto requestChangeUserInfoDto = new RequestChangeUserInfoDto();
		// pid and merchantid come from string resources. The session id is added later, on the
		// worker thread.
		requestChangeUserInfoDto.setPid(res.getString(R.string.pid));
		requestChangeUserInfoDto.setMerchantid(res.getString(R.string.merchantid));
		requestChangeUserInfoDto.setNickname(nickName);
		requestChangeUserInfoDto.setBirthday(birthday.getText().toString());
		requestChangeUserInfoDto.setSex(gender.getText().toString());
		requestChangeUserInfoDto.setFlag("2");
		new ChangeUserInfoAsync().execute(requestChangeUserInfoDto);
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based, so one is added. Parts are not zero-padded: year
			// 2001, month 2, day 5 gives "2001-3-5".
			date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			birthday.setText(date);
			birthdayNoSet.setVisibility(View.GONE);
			RequestChangeUserInfoDto requestChangeUserInfoDto = new RequestChangeUserInfoDto();
			requestChangeUserInfoDto.setPid(res.getString(R.string.pid));
			requestChangeUserInfoDto.setMerchantid(res.getString(R.string.merchantid));
			// These locals shadow the gender and nickName fields and are read from preferences,
			// not from the screen.
			String gender = Util.getStringFromShares(getApplicationContext(),"gender","");
			String nickName = Util.getStringFromShares(getApplicationContext(),"nickname","");
			requestChangeUserInfoDto.setNickname(nickName);
			requestChangeUserInfoDto.setBirthday(date);
			requestChangeUserInfoDto.setSex(gender);
			requestChangeUserInfoDto.setFlag("2");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Gallery: the chosen image's URI replaces imageFileUri and is passed to the crop
		// activity. A null intent does nothing.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				imageFileUri = data.getData();
				Intent i = new Intent(this, CutHeadPortraitActivity.class);
				i.putExtra("pictureURI", imageFileUri);
				this.startActivityForResult(i,PHOTO_REQUEST_CUT);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Camera: the crop activity is started only when the capture file exists. Because the
			// file was deleted beforehand, an existing file means a fresh photo.
			if (file != null && file.exists()) {
				Intent i = new Intent(this, CutHeadPortraitActivity.class);
				i.putExtra("pictureURI", imageFileUri);
				this.startActivityForResult(i,PHOTO_REQUEST_CUT);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// After cropping, the avatar is reloaded from the same preference keys that
			// initViewContent reads. Here the URL is tried only when a local path is set but fails
			// to decode; with no path, the view is left unchanged.
			String filePath = Util.getStringFromShares(this.getApplicationContext(),"headPortraitPath", "");
			String fileUrl = Util.getStringFromShares(this.getApplicationContext(), "headportraiturl", "");
			if (!filePath.equals("")) {
				Bitmap bitmap = Util.getBitmap(filePath, Util.dp2px(getApplicationContext(),70), Util.dp2px(getApplicationContext(),70));
				if (bitmap != null) {
					BitmapDrawable drawable = new RecyclingBitmapDrawable(this.res, bitmap);
					headPortrait.setImageDrawable(drawable);
				} else if(!fileUrl.equals("")) {
					mImageFetcher.loadImage(fileUrl, headPortrait, R.drawable.headportrait, R.drawable.headportrait, Util.dp2px(getApplicationContext(),70), Util.dp2px(getApplicationContext(),70));
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the profile change off the UI thread. As an inner class, it reads the activity's
	 * views, nickName and mContext.
	 */
	class ChangeUserInfoAsync extends AsyncTask<RequestChangeUserInfoDto, Void, String> {

		/**
		 * Set only when the service throws. onPostExecute shows it in place of the generic failure
		 * text.
		 */
		private String ErrorMsg;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(RequestChangeUserInfoDto... params) {
			String result = null;
			WebService webService = new WebServiceImpl();
			try {
				// Without a stored session id no request is made and result stays null, which
				// onPostExecute reports as a failure.
				if(!TextUtils.isEmpty(Util.getStringFromShares(mContext, "prefs_str_sessionid", ""))){
					params[0].setSessionid(Util.getStringFromShares(mContext, "prefs_str_sessionid", ""));
					result = webService.changeUserInfo(params[0]);
				} 
			} catch (ServiceException e) {
				e.printStackTrace();
				this.ErrorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			commit.setEnabled(true);
			// A null result means no session, an exception, or a null reply. "0" means success,
			// and any other string is shown as it came back.
			if (result == null) {
				if(this.ErrorMsg!=null){
					Tools.ShowToastCenter(mContext, ErrorMsg, Toast.LENGTH_SHORT);
				}else{
					Tools.ShowToastCenter(mContext, "提交失败", Toast.LENGTH_SHORT);
				}
			} else if (result.equals("0")) {
				Tools.ShowToastCenter(mContext, "提交成功", Toast.LENGTH_SHORT);
				// On success the on-screen birthday and gender and the committed nickname are
				// stored, where initViewContent reads them on the next opening, and then the
				// screen closes.
				Util.setStringToShares(getApplicationContext(), "birth", birthday.getText().toString());
				Util.setStringToShares(getApplicationContext(), "nickname", nickName);
				Util.setStringToShares(getApplicationContext(), "gender", gender.getText().toString());
				finish();
			} else {
				Tools.ShowToastCenter(mContext, result, Toast.LENGTH_SHORT);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void openPop() {
		// 利用layoutInflater获得View
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.gender_pop_bottom, null, true);
		// The outer layout is passed to the popup as full width and height, so a tap on it outside
		// the three choices closes the popup without changing the gender.
		tv_parent = (LinearLayout) menuView.findViewById(R.id.zhemu);
		tv_man = (TextView) menuView.findViewById(R.id.man);
		tv_woman = (TextView) menuView.findViewById(R.id.woman);
		tv_neutral = (TextView) menuView.findViewById(R.id.neutral);
		// 给消失处添加监听事件
		tv_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 点击设置为男
		tv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender.setText("男?");
				genderNoSet.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});

		// 设置为女
		tv_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender.setText("女?");
				genderNoSet.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});

		// 设置为中性
		tv_neutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender.setText("中性?");
				genderNoSet.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		
		// Stores the gender text as it is when the popup opens, before any choice is made in it.
		Util.setStringToShares(getApplicationContext(), "gender", gender.getText().toString());
		// 创建一个PopupWindow
		// 参数1:contentView 指定PopupWindow的内容
		// 参数2:width 指定PopupWindow的width
		// 参数3:height 指定PopupWindow的height
		popupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// 点击空白出，PopupWindow消失
		// 设置PopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 参数parent: PopupWindow中的布局的父View
		// 参数gravity: 对齐方式
		// 参数x: x轴的偏移
		// 参数y: y轴的偏移
		popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * While the gender popup is showing, Back dismisses it, and the key event is still passed on
	 * to the default handling afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键时，如果popupWindow处于显示状态---则隐藏
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The drawable is cleared before recycling, so the view is not left holding a recycled
		// bitmap. Only the bitmap from initViewContent is tracked; bitmaps decoded in
		// onActivityResult or loaded by the fetcher are not recycled here.
		headPortrait.setImageDrawable(null);
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}
}
