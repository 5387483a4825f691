/*
 * Shows a message as a long-duration Android toast in a single static call.
 */
package com.dalrono.swachata.custom;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	
	public static void show(Context mContext, String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		
	}

}
