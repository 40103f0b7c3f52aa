/*
 * Shows a caller-supplied view in an AlertDialog with a transparent window background and, by
 * default, narrows the window to 77 percent of the default display's width. The view and the
 * scaling choice are fixed at construction and applied in onCreate. A null view leaves the dialog
 * with no content set and no resizing.
 */
package com.melbevik.baseshop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ContentDialog extends AlertDialog {
	private View contentView;
	private boolean isScale = true;
	public ContentDialog(Context context, View contentView) {
		super(context);
		this.contentView = contentView;
	}
	public ContentDialog(Context context, View contentView, boolean isScale) {
		super(context);
		this.contentView = contentView;
		this.isScale = isScale;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		if(contentView != null){
			// 解决 边角出现白色
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			setContentView(contentView);
			
			 
			if(isScale){
				int screenWidth = ContentDialog.getScreenWidth(getContext());
				WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
				// The cast truncates, so a 1080-pixel-wide display gives 831.6 and a dialog 831
				// pixels wide.
				dialogParams.width =  (int) ((screenWidth) * 0.77);
				getWindow().setAttributes(dialogParams);	
			}
		}
	}
	
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
}
