/*
 * Shared constants: the image folder in external storage, and the keys that pass an image path, a
 * caption and a caption-visibility flag.
 */
package com.dalrono.swachata.camera;

import android.os.Environment;

import java.io.File;

public interface AppConstants {

	File sample_DIRCTORY = new File(Environment.getExternalStorageDirectory(),
			"SwachataImages");
	/**
	 * Names the same SwachataImages folder as sample_DIRCTORY and IMAGE_SENT_FILE_DIRECTORY.
	 */
	File sample_IMAGE_SENT_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(),
			"SwachataImages");

	String KEY_CREATE_sample = "create_sample";

	String KEY_CHAT_IMAGE_PATH = "imagePath";

	String KEY_CHAT_IMAGE_CAPTION = "imageCaption";

	String SHOW_CAPTION = "showCaption";

	String IMAGE_SENT_FILE_DIRECTORY = "SwachataImages";

}
