/*
 * Shows a draggable floating view, added through the WindowManager, with an animated microphone
 * icon and an elapsed-time label. A TickTask posted on the handler every 200 ms cycles the icon
 * through six drawables and, on every fifth tick, writes the time as mm:ss or hh:mm:ss. The
 * constructor runs the first tick at once, attaching restarts the tick chain and detaching stops
 * it. Touch events move the window: the finger's offset inside the view is recorded on press, and
 * each move or release sets the layout params so that point stays under the finger.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;

public class MicFloatView extends RelativeLayout {

	private ImageView micIcon;
	private TextView timeText;

	/**
	 * Frames are taken in order, one per tick, wrapping back to the first after the sixth.
	 */
	private int[] speakingIcons = {
			R.drawable.bg_speaking_0,
			R.drawable.bg_speaking_1,
			R.drawable.bg_speaking_2,
			R.drawable.bg_speaking_3,
			R.drawable.bg_speaking_4,
			R.drawable.bg_speaking_5,
	};
	
	private WindowManager windowManager;
	/**
	 * Supplied by the caller and changed in place on every drag before being passed to
	 * updateViewLayout.
	 */
	private WindowManager.LayoutParams layoutParams;
	
	Handler handler = new Handler();
	Runnable tickRunnable = new TickTask();
	
	public MicFloatView(Context context, WindowManager.LayoutParams params) {
		super(context);
		windowManager = (WindowManager)getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		LayoutInflater.from(context).inflate(R.layout.layout_float_view, this, true);
		
		micIcon = (ImageView) findViewById(R.id.iv_mic);
		timeText = (TextView) findViewById(R.id.tv_mic_opened_time);
		
		this.layoutParams = params;
		
		// Draws the first frame and 00:00 immediately, and the tick then schedules itself on the
		// handler.
		tickRunnable.run();
	}
	
	private float rawX,     rawY;
	private float downX,    downY;
	private float startRawX, startRawY;
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Rect rect = new Rect();
    	// The top of the visible display frame is taken as the status bar height and subtracted
    	// from the raw Y below.
    	this.getWindowVisibleDisplayFrame(rect);
    	int statusBar = rect.top;
        
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBar; 
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  // 手指压下屏幕
                downX = event.getX();
                downY = event.getY();
                startRawX = rawX;
                startRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:  // 手指在屏幕上移动
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:    // 手指离开屏幕
                updateLayoutPosition();
                break;
        }
        // Returns true in every case, so the event is reported as consumed.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Removing first keeps a single tick chain; the constructor has already posted one, and
    	// two chains would double the animation and clock speed.
    	handler.removeCallbacks(tickRunnable);
    	handler.postDelayed(tickRunnable, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
    	handler.removeCallbacks(tickRunnable);
    	super.onDetachedFromWindow();
    }
    
    private void updateLayoutPosition() {
    	
    	// Example: a finger at raw (300, 500) after the status-bar shift, pressed at (40, 20)
    	// inside the view, gives x = 260 and y = 480.
    	layoutParams.x = (int) (rawX - downX); 	
    	layoutParams.y= (int) (rawY - downY);
    	
    	windowManager.updateViewLayout(this, layoutParams);
    }

    /**
	 * 使用Handler启动一个周期性执行的任务
	 * run()方法每200毫秒被执行一次
	 */
	private class TickTask implements Runnable {

		int seconds = 0; 
		int frames = 0; 
		@Override
		public void run() {
			
			micIcon.setImageResource(speakingIcons[frames % speakingIcons.length]);
			
			// Five ticks of 200 ms make one second; seconds is incremented after formatting, so
			// the first label reads 00:00.
			if (frames % 5 == 0) {
				String dateFormate; 
				if (seconds >= 60 * 60) {
					// Example: 3725 seconds gives 01:02:05; below one hour, 125 seconds gives
					// 02:05.
					dateFormate = String.format("%02d:%02d:%02d",  seconds / 60 /60, (seconds / 60) % 60, seconds % 60 );
				} else {
					dateFormate = String.format("%02d:%02d", seconds / 60, seconds % 60);
				}
				timeText.setText(dateFormate);

				seconds++;
			}
			frames++;
			
			// Reposting makes the task periodic until removeCallbacks stops it.
			handler.postDelayed(this, 200);
		}
	}
}
