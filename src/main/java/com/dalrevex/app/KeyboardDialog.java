/*
 * Shows a numeric keypad dialog, anchored at the bottom of the screen, that stands in for the soft
 * keyboard for one bound EditText and collects a PIN. boundEditText must run before any key is
 * pressed, since every input path writes to et; it hides the system keyboard and wires focus and
 * clicks to show and dismiss. Digit keys append to plaintext on finger-down and echo the newest
 * digit in clear, while etText holds one '*' per digit. A single-thread scheduler later posts to
 * etHandler, which rewrites the field with etText only. Subclasses supply encPin, which reads the
 * collected digits through getPin, and getPinCipher returns its result.
 */
package com.dalrevex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.app.util.UR;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 银联安全按键自定义虚拟键盘Dialog父类，开发者继承此会实现pin的密文加密。
 *
 */
public abstract class KeyboardDialog extends Dialog
		implements View.OnTouchListener
{
    private Context context; // 上下文
    /**
     * When true, each press tints the key's background through a color filter and the release
     * restores it; no code in the class ever sets it to false.
     */
    private boolean freeback = true; // 是否开启有点击效果的点击
    private TextView titleTv; // 键盘标题文本
    protected String titleText = "示例科技密码键盘"; // 键盘标题文本
    protected int titleFront = 18; // 标题字体大小

    private ImageView logoIv; // 顶部logo区域
	protected Drawable logo = null; // 默认logo图片
    protected int logoWidth = 0; // logo显示的宽度
    protected int logoHeight = 0; // logo显示的高度
    
    private ViewGroup numVg; // 数字键盘
    private View delBtn; // 删除标签
    private View confBtn; // 确定标签
    private List<Button> numBtns = new ArrayList<Button>(); // 数字按钮

	protected EditText et; // 绑定的输入框组件
	/**
	 * Masked mirror of plaintext with one '*' per entered digit: keyInput, delInput and clearInput
	 * change both strings in step, so their lengths stay equal.
	 */
	private String etText = ""; // 输出框中显示的文本
	private String plaintext = ""; // 输入框输入原文
	

	private boolean random = true; // 数字是否随机排列
	/**
	 * keyInput ignores further digits once plaintext reaches this length; the constructor
	 * overwrites this default.
	 */
	private int maxInputLen = 6; // 输入框最大允许输入字符长度
	/**
	 * Digit labels by button position; rankNumBtn shuffles this array in place, so each shuffle
	 * starts from the previous order rather than from 0 to 9.
	 */
	private String nums[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}; // 基本数字排列顺序
	
	private int duration = 2000; // 间隔2s后将用*全部替代录入的密码
	private ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(1); // 线程池处理间隔时间显示*
	/**
	 * Built with no looper argument, so it binds to the thread that creates the dialog and
	 * handleMessage runs there; timedTask runs on the scheduler thread and therefore only sends a
	 * message instead of touching et.
	 */
	private final Handler etHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			et.setText(etText); // 将输入框中输入的原始文本替换为*
			et.setSelection(etText.length()); // 光标归位到末尾
		}
	};
	private final Runnable timedTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on the scheduler thread once the delay after the latest key has passed without
			// a newer key.
			if(et != null) etHandler.sendMessage(new Message());
		}
	};

    // 按钮背景滤色器参数
	private static final float BUTTON_WHITE[] = new float[] { 0, 0, 0, 0, 255, // R
			0, 0, 0, 0, 255, // G
			0, 0, 0, 0, 255, // B
			0, 0, 0, 0, 255 };// A，将背景色全部通道设置为255
	/**
	 * Each row holds the multipliers for R, G, B and A and then a constant offset; zero
	 * multipliers with offset 162 give a fixed opaque gray whatever the drawable's colour, and
	 * BUTTON_WHITE likewise forces opaque white.
	 */
	private static final float BUTTON_GREY[] = new float[] { 0, 0, 0, 0, 162, // R
			0, 0, 0, 0, 162, // G
			0, 0, 0, 0, 162, // B
			0, 0, 0, 0, 255 };// A，将RGB通道设置为162，透明度设置为255
	/**
	 * Identity matrix: each channel keeps its own value with no offset, which undoes the press
	 * tint.
	 */
	private static final float BUTTON_RELEASED[] = new float[] { 1, 0, 0, 0, 0, // R
			0, 1, 0, 0, 0, // G
			0, 0, 1, 0, 0, // B
			0, 0, 0, 1, 0 };// A，恢复背景原色
    
    /**
     * The context must be an Activity, because boundEditText casts it to one.
     */
    public KeyboardDialog(Context context, boolean random, int maxInputLen)
    {
        super(context, UR.getId(context, "UnionDialogStyle", "style"));
        this.context = context;
        this.random = random;
        this.maxInputLen = maxInputLen;
        // The worker thread ends after duration without a pending mask; the next key starts one again.
        stpe.setKeepAliveTime(duration, TimeUnit.MILLISECONDS);
        stpe.allowCoreThreadTimeOut(true);

        // 加载布局
        LayoutInflater inflater = getLayoutInflater();
		// Inflated in the constructor rather than in onCreate, so initView can find the keys and
		// attach listeners before the first show.
		numVg = (ViewGroup) inflater.inflate(UR.getId(context, "union_number_keyboard", "layout"), null);

        initView(); // 初始化view
        setContentView(numVg);
        this.setCanceledOnTouchOutside(true);
    }

    // 初始化页面
    private void initView()
    {
		// 顶部logo
		logoIv = (ImageView) numVg.findViewById(UR.getId(context, "iv_union_logo", "id"));
		titleTv = (TextView) numVg.findViewById(UR.getId(context, "tv_union_title", "id"));
		
		// 删除与完成按钮
		delBtn = numVg.findViewById(UR.getId(context, "btn_union_delete", "id"));
		confBtn = numVg.findViewById(UR.getId(context, "btn_union_confirm", "id"));
		
		// 数字0-9
		for(int i = 0; i < 10; i++)
		{
			// Ids are looked up by names ending in 0 to 9, so numBtns index i holds the button
			// whose layout id carries digit i, and rankNumBtn relabels buttons by that index.
			String btnName = "btn_union_" + i;
			Button btn = (Button) numVg.findViewById(UR.getId(context, btnName, "id"));
			btn.setOnTouchListener(this); // 为每个按钮加上滤色效果
			numBtns.add(btn);
		}
		// Delete and confirm share the dialog's listener with the digit keys; onTouch tells them
		// apart by view id.
		delBtn.setOnTouchListener(KeyboardDialog.this);
		confBtn.setOnTouchListener(KeyboardDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets touches outside the dialog reach the activity window behind it, so the bound field
        // and other views stay usable while the keypad is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Asks for ACTION_OUTSIDE events when the user touches outside the dialog window.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setCancelable(true);
        // Keeps the dialog window from taking input focus, so the bound EditText keeps focus and
        // its focus listener does not dismiss the keypad as soon as it appears.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		WindowManager.LayoutParams params = window.getAttributes(); // 获取屏幕参数
		params.gravity = Gravity.BOTTOM; // Dialog位于底部
		
		params.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度与手机宽度一样
		params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
		window.getDecorView().setPadding(0, 0, 0, 0); // 边距为0
		window.setGravity(Gravity.BOTTOM);
		
		// Changes to params take effect only once they are written back to the window.
		window.setAttributes(params);
    }

    /**
     * 设置标题和LOGO信息
     * @param titleText 标题
     * @param titleFront 标题字体大小
     * @param logo LOGO
     * @param logoWidth LOGO的显示宽度
     * @param logoHeight LOGO的显示高度
     */
    public void setTitleStyle(String titleText, int titleFront, Drawable logo, int logoWidth, int logoHeight)
    {
    	
    	this.titleText = titleText;
    	this.titleFront = titleFront;
    	this.logo = logo;
    	this.logoWidth = logoWidth;
    	this.logoHeight = logoHeight;
    }

	/**
	 * 将键盘控制绑定在对应的输入框上
	 * @param et 用户输入的编辑框
	 * @return 绑定是否成功
	 */
    public boolean boundEditText(EditText et)
	{
		this.et = et;
		// Only the visible text is cleared; plaintext and etText keep whatever was entered before.
		et.setText("");
		// At API level 10 and below, a field with no input type opens no soft keyboard.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			// 不显示输入法
			et.setInputType(0);
		}
		else
		{
			((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
			// setShowSoftInputOnFocus is found by reflection and called with false so that focus
			// opens no system keyboard; any failure returns false before the focus and click
			// listeners are attached, which leaves the field unbound.
			try
			{
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(et, false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		// 设置输入框获得焦点后触发显示键盘事件
		et.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus opens the keypad and losing it closes the keypad.
				if(hasFocus) KeyboardDialog.this.show();
				else KeyboardDialog.this.dismiss();
			}
		});
		// Needed besides the focus listener: tapping a field that already has focus changes no
		// focus, so it would not reopen a dismissed keypad.
		et.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyboardDialog.this.show();
			}
		});
		return true;
	}
    
    /**
     * 获取按键密文
     *
     * @return 银联标准国密SM2加密密文，256位
     */
    public String getPinCipher()
    {
    	// Delegates to the subclass, so the result reflects the digits collected so far.
    	return encPin();
    }

	/**
	 * 实现父类的方法显示键盘
	 */
	@Override
	public void show() {
		// super.show creates the dialog first if needed, so onCreate's window settings are in
		// place before the title and logo are applied.
		super.show();

		// 设置LOGO和标题
		if(logo != null)
		{
			// Runs only when setTitleStyle supplied a logo; the drawable's bounds come from
			// logoWidth and logoHeight.
			logo.setBounds(0, 0, logoWidth, logoHeight);
			logoIv.setBackground(logo);
		}
		titleTv.setText(titleText);
		// The size is in scaled pixels, so it follows the user's font-size setting.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFront);
		
		// 显示键盘时刷新按钮
		rankNumBtn();
	}

	/**
	 * 将数字键盘自动随机化排序
	 */
    private void rankNumBtn()
	{
		// 如果要求打乱数字
		if(random == true)
		{
			String t;
			// 调换10个数字顺序，充分变换10个数字排列顺序
			SecureRandom r = new SecureRandom();
			// Fisher–Yates shuffle: from the last slot down, swap slot i with a random slot in
			// 0..i. Example: i = 9 with rd = 3 swaps the labels in slots 9 and 3, then slot 9
			// stays fixed and i = 8 draws from 0..8.
			for(int i = nums.length - 1; i > 0; i--)
			{
				int rd = r.nextInt(i + 1);
				t = nums[i];
				nums[i] = nums[rd];
				nums[rd] = t;
			}
			// 刷新显示
			for(int i = 0; i < 10; i++)
			{
				// Relabels by position only; when random is false this loop never runs and the
				// buttons keep their layout labels.
				numBtns.get(i).setText(nums[i]);
			}
		}
	}

    /**
     * 实现父类的方法隐藏键盘
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
    }

	/**
	 * 实现父类的方法处理键盘的触摸事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// 如果是删除按钮
		if(delBtn.getId() == view.getId()) touchDelBtn(event);
			
			// 如果是确定按钮
		else if(confBtn.getId() == view.getId()) touchConfBtn(event);
		
		// 处理数字0-9的触摸
		else touchKeyBtn(view, event);
		// Returning false leaves the event unconsumed, so each button still runs its own touch
		// handling after this listener.
		return false;
	}

	/**
	 * 处理键盘删除按钮的触摸效果
	 * @param event 触摸事件
	 */
	private void touchDelBtn(MotionEvent event)
	{
		switch(event.getAction())
		{
			// 手指按下
			case MotionEvent.ACTION_DOWN:
				// Deletion acts on finger-down, so one press removes one character however long
				// the finger stays down.
				delInput();
				if(freeback == true)
				{
					delBtn.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_WHITE));
					// Setting the same drawable back makes the view redraw with the new filter.
					delBtn.setBackground(delBtn.getBackground());
				}
				break;
			// 手指放开
			case MotionEvent.ACTION_UP:
				if(freeback == true)
				{
					delBtn.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
					delBtn.setBackground(delBtn.getBackground());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 处理键盘确定按钮的触摸效果
	 * @param event 触摸事件
	 */
	private void touchConfBtn(MotionEvent event)
	{
		switch(event.getAction())
		{
			// 手指按下
			case MotionEvent.ACTION_DOWN:
				if(freeback == true)
				{
					confBtn.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_WHITE));
					confBtn.setBackground(confBtn.getBackground());
				}
				break;
			// 手指放开
			case MotionEvent.ACTION_UP:
				if(freeback == true)
				{
					confBtn.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
					confBtn.setBackground(confBtn.getBackground());
				}
				// The keypad closes only on finger-up; finger-down just tints the button.
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 处理数字键盘0-9的按钮触摸效果
	 * @param view 按压按钮
	 * @param event 触摸事件
	 */
	private void touchKeyBtn(View view, MotionEvent event)
	{
		switch(event.getAction())
		{
			// 手指按下
			case MotionEvent.ACTION_DOWN:
				// The digit comes from the button's current label, so after a shuffle the value
				// entered is the one the user sees, not the button's layout position.
				keyInput(((Button) view).getText());
				if(freeback == true)
				{
					// Digit keys turn gray while pressed, whereas delete and confirm turn white.
					view.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_GREY));
					view.setBackground(view.getBackground());
				}
				break;
			// 手指放开
			case MotionEvent.ACTION_UP:
				if(freeback == true)
				{
					view.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
					view.setBackground(view.getBackground());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 处理键盘数字按键输入到输入框事件，两秒后完全遮蔽pin在輸入框中的原文
	 * @param tx 输入原文
	 */
	private void keyInput(CharSequence tx)
	{
		// Example with maxInputLen 6 and keys 4 then 7: the first key shows "4" and sets etText to
		// "*", the second shows "*7" and sets etText to "**", and two seconds after the last key
		// the field shows "**". A seventh digit would be ignored.
		if(plaintext.length() < maxInputLen)
		{
			plaintext += (tx);
			et.setText(etText + tx); // 在最后进行非密文字符显示
			// The cursor goes after the clear digit, one past the current masked length.
			et.setSelection(etText.length() + 1);
			
			etText = etText + "*";
			// 每次输入字符后刷新倒计时
			stpe.getQueue().clear();
			stpe.schedule(timedTask, duration, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 处理键盘删除事件，每次清除尾部一个明文和一个加密字符
	 */
	private void delInput()
	{
		// Both strings lose their last character, and the field then shows only stars, even if the
		// removed digit was still visible in clear. With nothing entered, the call does nothing.
		if(plaintext.length() > 0)
		{
			etText = etText.substring(0, etText.length() - 1);
			et.setText(etText);
			et.setSelection(etText.length());
			plaintext = plaintext.substring(0, plaintext.length() - 1);
		}
	}

	/**
	 * 清空输入框中所有输入的密码等字符
	 */
	public void clearInput()
	{
		// Pending mask tasks stay queued; when one fires, it writes the now-empty etText again.
		etText = "";
		plaintext = "";
		et.setText(etText);
	}
	
	/**
	 * 获取输入框中输入的pin，暂留给子类调用
	 * @return 用户输入框中的pin码
	 */
	protected String getPin()
	{
		// Returns the digits in entry order, as read from the key labels, with no masking.
		return plaintext;
	}

	/**
     * 获取加密后的pin数据，需要子类实现
     *
	 * pin加密函数需要在子类中实现，父类不予处理
     * @return 加密后的16进制字符串（256位）
     */
    public abstract String encPin();
}
