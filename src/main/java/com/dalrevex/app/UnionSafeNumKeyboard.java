/*
 * Extends the keypad dialog with PIN encryption and layout shifting. The constructor stores a key
 * string, pbk, which encPin splits into two 64-character halves and passes with the collected
 * digits to a UnionSm2Api call; a 256-character result has its last two 64-character blocks
 * swapped. show raises the activity's content view so the bound field stays above the keypad, and
 * dismiss moves it back by the stored offsetY.
 */
package com.dalrevex.app;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalrevex.sm.UnionSm2Api;

public class UnionSafeNumKeyboard extends KeyboardDialog
{
	/**
	 * Pixels by which the latest show raised the activity content; dismiss undoes exactly this
	 * amount and resets it to 0.
	 */
	private int offsetY = 0;
	private String pbk;
	private Activity activity;
	private UnionSm2Api jniFunc;
	public UnionSafeNumKeyboard(Activity activity, boolean random, int maxInputLen, String pbk)
	{
		super(activity, random, maxInputLen);
		this.activity = activity;
		this.pbk = pbk;
		jniFunc = new UnionSm2Api();
	}

	@Override
	public String encPin()
	{
		// pbk must hold at least 128 characters, or substring throws.
		String pbkX = pbk.substring(0, 64);
		String pbkY = pbk.substring(64, 128);
		String cData = jniFunc.encPinBySm2(pbkX, pbkY, getPin());
		// Reorders a 256-character result: characters 0–127 stay first, followed by 192–255 and
		// then 128–191. Any other length returns an empty string.
		if(cData.length() ==256) return cData.substring(0, 128)+cData.substring(192, 256)+cData.substring(128, 192);
		return "";
	}

	@Override
	public void show()
	{
		super.show();
		// 获取activity中最外层布局
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();// 得到设备高度
		int deviceHeight = defaultDisplay.getHeight();
		final View activityContentView = activity.getWindow().findViewById(android.R.id.content);// 得到根布局

		// 根据根布局的位置和高度计算出根布局下方区域的高度
		int activityContentViewB = activityContentView.getTop();
		int activityContentViewH = activityContentView.getHeight();
		// Height of the screen strip below the content view. Example: device height 1920, top 72
		// and height 1848 give 0; with et.getBottom() at 1500, dialogBottom becomes 1500 - 1848 -
		// 0 = -348.
		final int activityContentViewBH = deviceHeight - activityContentViewB - activityContentViewH;
		int dialogBottom = et.getBottom() - activityContentViewH - activityContentViewBH;

		final View dcv = findViewById(android.R.id.content);// 得到根布局
		final int finalDialogBottom = dialogBottom;
		// Runs once the dialog is laid out and its height is known; with a dialog height of 600,
		// the example gives offsetY 252 and the content top moves from 72 to -180. The listener
		// removes itself, so each show shifts the content only once.
		dcv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				offsetY = finalDialogBottom + dcv.getHeight();
				offsetY = offsetY > 0 ? offsetY : 0;
				activityContentView.setTop(activityContentView.getTop() - offsetY);
				dcv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// Skipped when nothing was shifted, including when the clamp produced 0.
		if(offsetY != 0)
		{
			View activityContentView = activity.getWindow().findViewById(android.R.id.content);// 得到根布局
			activityContentView.setTop(activityContentView.getTop() + offsetY);
		}
		offsetY = 0;
	}
}
