/*
 * Dialog whose two buttons launch the camera or the gallery picker through the owning activity.
 * The activity receives the image in onActivityResult under the request code given for that
 * source.
 */
package com.quasarel.wdt.account.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择头像来源：拍照（存入 cameraUri）或从相册选择
 */
public class GetPictureDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private Activity activity;
	private Uri cameraUri;
	private int cameraRequest;
	private int galleryRequest;

	public GetPictureDialog(Activity activity, Uri cameraUri, int cameraRequest,
			int galleryRequest) {
		super(activity);
		this.activity = activity;
		this.cameraUri = cameraUri;
		this.cameraRequest = cameraRequest;
		this.galleryRequest = galleryRequest;
		setTitle("设置头像");
		setButton(BUTTON_POSITIVE, "拍照", this);
		setButton(BUTTON_NEGATIVE, "从相册选择", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full image to cameraUri, so the
			// activity reads it from there rather than from the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			activity.startActivityForResult(intent, cameraRequest);
		} else {
			// Any button other than positive opens the gallery.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, galleryRequest);
		}
	}
}
