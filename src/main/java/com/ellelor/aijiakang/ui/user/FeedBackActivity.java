/*
 * Collects a feedback report and posts it as one issue request. The report holds a device type
 * chosen from five radio-style rows, a required text, a remark and photos taken with the camera or
 * picked from the gallery. Row clicks store a type code from 100 to 500 in selectedType;
 * highlightType turns that code into highlighted views and typeCodeToName turns it into the name
 * that is sent. Both the text watcher and the row clicks call updateSubmitState, which decides
 * whether submit sends anything. Photos return through onActivityResult and become thumbnails in
 * addImageView, and ImageLoadTask decodes them off the UI thread, recording each decoded path in
 * imageUriList and its bitmap in bitmapCache.
 */
package com.ellelor.aijiakang.ui.user;

import app.api2.ApiUrls;
import app.dialog.LoadingDialog;
import app.dialog.OnPairSelectedListener;
import app.dialog.OptionsDialog;
import app.dialog.ToastHelper;
import app.logic.ShaPreferLogic;
import app.util2.AppUtils;
import app.util2.FontLoader;
import app.util2.UserSessionHelper;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import image.ImagePathResolver;

import base.ihealth.library.cloud.BaseRequest;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.SetIssueRequest;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.comm.MyLinearLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import log.Logger2;

import app.util2.OnSizeChangedListener;

public class FeedBackActivity extends BaseActivity {
	private String logTag = "FeedBackActivity";
	private LinearLayout bp3mLayout;
	private ImageView bp3mIcon;
	private TextView bp3mLabel;
	private LinearLayout bp3lLayout;
	private ImageView bp3lIcon;
	private TextView bp3lLabel;
	private LinearLayout bpm1Layout;
	private ImageView bpm1Icon;
	private TextView bpm1Label;
	private LinearLayout kd5907Layout;
	private ImageView kd5907Icon;
	private TextView kd5907Label;
	private LinearLayout bp5Layout;
	private ImageView bp5Icon;
	private TextView bp5Label;
	private EditText remarkEdit;
	private ImageView backButton;
	private EditText feedbackEdit;
	private ImageView submitButton;
	private MyLinearLayout imageContainer;
	private View addImageView;

	/**
	 * The choice index follows the order of the string ids given to OptionsDialog in initViews: 0
	 * is the camera and 1 is the gallery. The second index is ignored.
	 */
	private OnPairSelectedListener photoChoiceListener = new OnPairSelectedListener() {
		@Override
		public void onPicked(int firstSelected, int secondSelected) {
			switch (firstSelected) {
			case 0:
				launchCamera();
				break;
			case 1:
				openGallery();
				break;
			}

		}
	};
	private OptionsDialog photoPickerDialog;
	private LoadingDialog spinnerDialog;

	/**
	 * These codes let onActivityResult tell a camera capture from a gallery pick.
	 */
	private final int captureRequestCode = 19;
	private final int pickRequestCode = 20;
	/**
	 * Folder on external storage where launchCamera asks the camera app to write each new photo.
	 */
	private final String parentPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()+ "/iHealthAiJiaKang/";
	/**
	 * Path of the latest camera target or resolved gallery file. It is kept in the saved instance
	 * state so that a capture result can still find its file if the activity is recreated while
	 * the camera is open.
	 */
	private String imageUri = "";
	private LayoutTransition layoutTransition;
	/**
	 * Paths are added only when decoding succeeds, in completion order. The same path can appear
	 * twice if one image is picked twice.
	 */
	private ArrayList<String> imageUriList = new ArrayList<String>();
	/**
	 * Holds one bitmap per path: decoding the same path again replaces the earlier entry without
	 * recycling it.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private int screenWidth;
	@SuppressWarnings("unused")
	private int screenHeight;
	/**
	 * Set only by updateSubmitState, and always in step with the button image it shows.
	 */
	private Boolean submitEnabled = false;
	private Boolean captureSucceeded = false;
	/**
	 * -1 means no device chosen yet; otherwise it holds one of the row codes 100, 200, 300, 400 or
	 * 500.
	 */
	private int selectedType = -1;
	private String content = "";
	private List<ImageView> typeIcons;
	private List<TextView> typeLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);

		Logger2.d(logTag, "parentPath = " + parentPath);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		initViews();
		// Must come after initViews, because the lists copy the view references that initViews
		// looks up.
		initTypeLists();
	}

	@Override
	protected void onDestroy() {
		// Recycles each cached bitmap still listed. The isRecycled check stops a second recycle
		// when a path is listed twice and both entries point at the same bitmap.
		for (int i = 0; i < imageUriList.size(); i++) {
			if (bitmapCache.get(imageUriList.get(i)) != null && !bitmapCache.get(imageUriList.get(i)).isRecycled()) {
				bitmapCache.get(imageUriList.get(i)).recycle();
			}
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide animation as the back button and consumes the
		// event. Any other key returns false without going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
			return true;
		}

		return false;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the static device parameters from the keys written in onSaveInstanceState. The
		// keys must match there, or the values read back as 0 or false.
		AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
		AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
		AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
		AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
		AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
		String savedImageUri = savedInstanceState.getString("imageUri");
		// imageUri is overwritten only when a value was saved, so the empty-string default
		// survives a bundle without it.
		if (savedImageUri != null) {
			imageUri = savedImageUri;
		}

		FontLoader.loadFonts(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
		outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
		outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
		outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
		outState.putInt("testUserId", AppsDeviceParameters.retryCount);
		outState.putString("imageUri", imageUri);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRequestFailure(Request request) {
		super.onRequestFailure(request);
		// The toast is posted to the UI thread because this callback is not assumed to run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ToastHelper(FeedBackActivity.this, "提交失败").show();
			}
		});
	}

	@Override
	protected void onRequestSuccess(Request request, Response response) {
		super.onRequestSuccess(request, response);

		// The body is read only to log it. If reading fails, the stack trace is printed and the
		// success toast and finish still run.
		try {
			String bodyText = response.body().string();
			Logger2.e(logTag, bodyText);
		} catch (IOException e) {
			e.printStackTrace();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ToastHelper(FeedBackActivity.this, "提交成功").show();
				FeedBackActivity.this.finish();
			}
		});
	}

	/**
	 * Both lists use the same order as the row codes 100 to 500, so index i of one matches index i
	 * of the other. updateTypeSelection relies on this.
	 */
	private void initTypeLists(){
		typeIcons = new ArrayList<ImageView>();
		typeLabels = new ArrayList<TextView>();

		typeIcons.add(bp3mIcon);
		typeIcons.add(bp3lIcon);
		typeIcons.add(bpm1Icon);
		typeIcons.add(kd5907Icon);
		typeIcons.add(bp5Icon);

		typeLabels.add(bp3mLabel);
		typeLabels.add(bp3lLabel);
		typeLabels.add(bpm1Label);
		typeLabels.add(kd5907Label);
		typeLabels.add(bp5Label);
	}

	private void initViews() {
		spinnerDialog = new LoadingDialog(this, "");
		photoPickerDialog = new OptionsDialog(this, photoChoiceListener, new int[] { R.string.alert_camera, R.string.alert_gallery });

		bp3mLayout = (LinearLayout) findViewById(R.id.feedback_activity_layout_bp3m);
		bp3mLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicking the row that is already selected does nothing. Otherwise the new code
				// is stored, highlighted and checked against the current trimmed text.
				if (selectedType != 100) {
					selectedType = 100;
					highlightType(selectedType);
					updateSubmitState(feedbackEdit.getText().toString().trim());
				}
			}
		});
		bp3mIcon = (ImageView) findViewById(R.id.feedback_activity_iv_bp3m);
		bp3mLabel = (TextView) findViewById(R.id.feedback_activity_tv_bp3m);

		bp3lLayout = (LinearLayout) findViewById(R.id.feedback_activity_layout_bp3l);
		bp3lLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedType != 200) {
					selectedType = 200;
					highlightType(selectedType);
					updateSubmitState(feedbackEdit.getText().toString().trim());
				}
			}
		});
		bp3lIcon = (ImageView) findViewById(R.id.feedback_activity_iv_bp3l);
		bp3lLabel = (TextView) findViewById(R.id.feedback_activity_tv_bp3l);

		bpm1Layout = (LinearLayout) findViewById(R.id.feedback_activity_layout_bpm1);
		bpm1Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedType != 300) {
					selectedType = 300;
					highlightType(selectedType);
					updateSubmitState(feedbackEdit.getText().toString().trim());
				}
			}
		});
		bpm1Icon = (ImageView) findViewById(R.id.feedback_activity_iv_bpm1);
		bpm1Label = (TextView) findViewById(R.id.feedback_activity_tv_bpm1);

		kd5907Layout = (LinearLayout) findViewById(R.id.feedback_activity_layout_5907);
		kd5907Layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectedType != 400) {
					selectedType = 400;
					highlightType(selectedType);
					updateSubmitState(feedbackEdit.getText().toString().trim());
				}
			}
		});
		kd5907Icon = (ImageView) findViewById(R.id.feedback_activity_iv_5907);
		kd5907Label = (TextView) findViewById(R.id.feedback_activity_tv_5907);

		bp5Layout = (LinearLayout) findViewById(R.id.feedback_activity_layout_bp5);
		bp5Layout.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				if (selectedType != 500) {
					selectedType = 500;
					highlightType(selectedType);
					updateSubmitState(feedbackEdit.getText().toString().trim());
				}
			}
		});
		bp5Icon = (ImageView) findViewById(R.id.feedback_activity_iv_bp5);
		bp5Label = (TextView) findViewById(R.id.feedback_activity_tv_bp5);

		// The remark is read in submit into content; the request itself carries the main feedback
		// text from feedbackEdit.
		remarkEdit = (EditText) findViewById(R.id.mFeedbackEditText1);

		backButton = (ImageView) findViewById(R.id.feedback_activity_back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, com.miot.service.R.anim.slide_out_right);
			}
		});

		feedbackEdit = (EditText) findViewById(R.id.feedback_activity_edit);

		// Every edit re-runs the submit check on the trimmed text, so text made only of whitespace
		// leaves submit disabled.
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString().trim();
				updateSubmitState(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		submitButton = (ImageView) findViewById(R.id.feedback_activity_submit_btn);
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// The login check runs before submit, so a logged-out user gets the login prompt
				// even when the form is complete.
				if(!UserSessionHelper.isLoggedIn(FeedBackActivity.this)){
					showToast(getString(R.string.pls_login));
					return;
				}

				submit();
			}
		});
		// The button starts in the disabled look, matching submitEnabled being false.
		submitButton.setImageResource(R.drawable.btn_green_bg70_normal);

		imageContainer = (MyLinearLayout) findViewById(R.id.feedback_activity_image_container);

		// 布局层级变化的动画效果
		layoutTransition = new LayoutTransition();
		// Each slot is set to the animator the transition already holds, so the container animates
		// thumbnails being added and removed with the default effects.
		layoutTransition.setAnimator(LayoutTransition.APPEARING, layoutTransition.getAnimator(LayoutTransition.APPEARING));
		layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
		layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.DISAPPEARING));
		layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
		imageContainer.setLayoutTransition(layoutTransition);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The fixed "add photo" tile opens the camera/gallery chooser, and its delete badge is
		// hidden. It always stays the last child of the container.
		addImageView = inflater.inflate(R.layout.lnyayout_pic_loader_item, null);
		RelativeLayout layout = (RelativeLayout) addImageView.findViewById(R.id.layout_load_image);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				photoPickerDialog.show();

			}

		});

		ImageView imageView = (ImageView) addImageView.findViewById(R.id.item_feed_thumbnail);
		ImageView imageStatus = (ImageView) addImageView.findViewById(R.id.img_load_status);
		imageStatus.setVisibility(View.GONE);

		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView.setImageResource(R.drawable.feed_back_selector);
		// Added at 0x0 size because the container width is not known yet; the size listener below
		// gives it its real size.
		imageContainer.addView(addImageView, new LinearLayout.LayoutParams(0, 0));

		imageContainer.setSizeChangedListener(new OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// The add tile is a square a quarter of the container wide; for example, a width
				// of 800 px gives a 200x200 tile.
				addImageView.setLayoutParams(new LinearLayout.LayoutParams(w / 4, w / 4));
			}
		});

	}

	private void updateSubmitState(String text){

		// Submit is enabled only when a device row has been chosen (selectedType is still -1 until
		// then) and the trimmed text is non-empty.
		if(selectedType > 0 && text.length()>0){
			submitButton.setImageResource(R.drawable.btn_red_bg70_normal);
			submitEnabled = true;
		}
		else{
			submitButton.setImageResource(R.drawable.btn_green_bg70_normal);
			submitEnabled = false;
		}
	}

	private void updateTypeSelection(ImageView icon, TextView label){
		// The views are compared by reference: the matching row gets the checked radio image and
		// the highlight color, and every other row is reset.
		for(int i=0; i<typeIcons.size();i++){
			ImageView iconItem = typeIcons.get(i);
			TextView labelItem = typeLabels.get(i);

			if(iconItem == icon){
				iconItem.setImageResource(R.drawable.radio_on);
			}
			else{
				iconItem.setImageResource(R.drawable.radio_off);
			}

			if(labelItem == label){
				labelItem.setTextColor(0xFFFF6633);
			}
			else{
				labelItem.setTextColor(0xFF666666);
			}

		}
	}

	/**
	 * A code outside 100 to 500 changes nothing, so the previous highlight stays.
	 */
	private void highlightType(int type){
		if(type == 100){
			updateTypeSelection(bp3mIcon, bp3mLabel);
		}
		else if(type == 200) {
			updateTypeSelection(bp3lIcon, bp3lLabel);
		}
		else if(type == 300) {
			updateTypeSelection(bpm1Icon, bpm1Label);
		}
		else if(type == 400) {
			updateTypeSelection(kd5907Icon, kd5907Label);
		}
		else if(type == 500) {
			updateTypeSelection(bp5Icon, bp5Label);
		}
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, pickRequestCode);
	}

	private void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long curTime = System.currentTimeMillis();
		// Each capture gets a new file named after the current time in milliseconds, so an earlier
		// photo is not overwritten.
		imageUri = parentPath + curTime + ".jpg";
		Uri uri = Uri.fromFile(new File(imageUri));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, captureRequestCode);
	}

	/**
	 * Inserts a thumbnail for path and starts its decode. Its delete badge cancels the decode,
	 * removes the view and frees the bitmap when no other entry still uses it.
	 */
	public void addImageView(String path) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.lnyayout_pic_loader_item, null);
		final RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_load_image);
		// The size is taken from the container width at call time, the same quarter-width square
		// as the add tile.
		layout.setLayoutParams(new LayoutParams(imageContainer.getWidth() / 4, imageContainer.getWidth() / 4));
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping a thumbnail opens the preview screen only if the file still exists on
				// disk.
				File file = new File(path);
				if (file.exists()) {
					Intent intent = new Intent(FeedBackActivity.this, SystemPictureShop.class);
					intent.putExtra("path", path);
					startActivity(intent);
				}

			}
		});

		final ImageView imageView = (ImageView) v.findViewById(R.id.item_feed_thumbnail);
		final ImageView imageStatus = (ImageView) v.findViewById(R.id.img_load_status);
		imageStatus.setVisibility(View.VISIBLE);
		final ImageLoadTask task = new ImageLoadTask(imageView, path);
		imageStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cancel(false) does not interrupt a decode in progress. If decoding already
				// finished, onPostExecute has added the path, and the lines below undo that.
				task.cancel(false);
				// Only the first matching entry is removed, so a path added twice stays listed
				// once.
				imageUriList.remove(path);
				imageContainer.removeView(v);
				// The child count includes the add tile, so 4 or fewer children means at most
				// three thumbnails remain and the tile is shown again.
				if (imageContainer.getChildCount() <= 4) {
					addImageView.setVisibility(View.VISIBLE);
				}

				for (int i = 0; i < imageUriList.size(); i++) {
					Logger2.d(logTag, "imageUriList ->[" + i + "] = " + imageUriList.get(i));
				}

				Bitmap bmp = bitmapCache.get(path);
				Logger2.d(logTag, "bmp = " + bmp);
				// The bitmap is recycled and uncached only if no remaining list entry still uses
				// this path.
				if (bmp != null && !bmp.isRecycled() && !imageUriList.contains(path)) {
					Logger2.d(logTag, "bmp Recycle");
					bmp.recycle();
					bitmapCache.remove(path);
				}
			}
		});

		if (imageContainer != null) {
			// Inserting at childCount - 1 puts the thumbnail just before the add tile; for
			// example, with two thumbnails plus the tile, index 2 goes before the tile. The 0
			// floor covers an empty container.
			int index = imageContainer.getChildCount() - 1;
			if (index < 0)
				index = 0;
			imageContainer.addView(v, index);
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return at once, without calling the superclass.
		if (resultCode != RESULT_OK) {
			return;
		}

		captureSucceeded = false;
		switch (requestCode) {
		case captureRequestCode:
			captureSucceeded = true;
			Logger2.d(logTag, "imageUri = " + imageUri);
			// An empty path means no capture target was set, for example a result arriving without
			// a saved imageUri, so no thumbnail is added.
			if (imageUri.length() > 0) {
				addImageView(imageUri);
			}
			break;
		case pickRequestCode:
			if (data == null) {
				break;
			}
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				// The gallery returns a content Uri; it is turned into a file path here, and that
				// path also replaces imageUri.
				imageUri = ImagePathResolver.getInstance().getPath(this, selectedImage);
				addImageView(imageUri);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ImageLoadTask extends AsyncTask<Void, Bitmap, Bitmap> {
		private ImageView imageView;
		private String ImagePath;

		public ImageLoadTask(ImageView imageView, String imagePath) {
			super();
			this.imageView = imageView;
			this.ImagePath = imagePath;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Logger2.d(logTag, "ImageUri = " + ImagePath);
			// A null result leaves the thumbnail blank and records nothing, so the image is left
			// out of the submission.
			Bitmap bmp = AppUtils.decodeSampledBitmap(ImagePath);
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
				// The path is recorded only after a successful decode, so submit sends only images
				// that decoded.
				imageUriList.add(ImagePath);
				bitmapCache.put(ImagePath, bmp);
			}
		}

		@Override
		protected void onCancelled(Bitmap bmp) {
			if (bmp != null) {
				// A bitmap decoded after cancellation is never shown, so it is recycled here.
				bmp.recycle();
			}
		}

		@Override
		protected void onPreExecute() {
			imageView.setImageBitmap(null);
			// This runs after the thumbnail is inserted, so more than 4 children means four
			// thumbnails plus the tile, and the tile is hidden.
			if (imageContainer != null && imageContainer.getChildCount() > 4) {
				addImageView.setVisibility(View.GONE);
			}
		}
	}

	private String typeCodeToName(int typeCode){
		// Any code other than the five row codes yields "error".
		String name = "error";
		switch(typeCode){
		case 100:
			name = "bp3m";
			break;
		case 200:
			name = "bp3l";
			break;
		case 300:
			name= "bpm1";
			break;
		case 400:
			name = "kd_5907";
			break;
		case 500:
			name = "bp5";
			break;
		}

		return name;
	}

	private void submit() {
		if(submitEnabled){
			// After submitEnabled is true, selectedType is already positive, so this check only
			// matters if the two ever get out of step.
			if(selectedType < 0){
				new ToastHelper(this, getResources().getString(R.string.alert_fb_needs_device), 300).show();
				return;
			}

			content = remarkEdit.getText().toString().trim();
			ShaPreferLogic.setCount(this, 2);
			showLoading();
			// The request always takes four image slots, with empty strings for the unused ones;
			// for example, two photos give [p1, p2, "", ""].
			String resImgUri[] = { "", "", "", "" };
			for (int i = 0; i < imageUriList.size(); i++) {
				Logger2.d(logTag, "imageUri" + imageUriList.get(i));
				resImgUri[i] = imageUriList.get(i);
			}

			// The body sends the photo slots, the trimmed main feedback text and the selected
			// device name, with "0" and "" as fixed extra arguments.
			BaseRequest request = new SetIssueRequest(this, resImgUri, feedbackEdit.getText().toString().trim(), "0", typeCodeToName(selectedType), "");
			request.initRequestBody();

			// The result comes back through onRequestSuccess or onRequestFailure, which show the
			// toast and, on success, close the screen.
			sendRequest(request, ApiUrls.baseUrl + "v2/apiApp/bpdata/issueUpdate", SetIssueRequest.TAG);
		}
		else{
			showToast(getString(R.string.em_no_content));
		}
	}
}
