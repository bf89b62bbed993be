/*
 * Shows a floating bar with a message and a confirm button near the top of an activity's window,
 * sliding it down on show and back up on dismiss. show measures the bar, adds it through the
 * activity's WindowManager and, once the slide-in ends, schedules two handler tasks: a repeating
 * refresh of window token and layout every 500 ms, and an automatic dismiss after 3 s. dismiss
 * cancels the refresh, animates the bar upward and removes it when the animation ends. Tapping the
 * button cancels the automatic dismiss, reports the stored rttId unless ControlFlags.skipRttReport
 * is set, and dismisses.
 */
package com.torsato.realname;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.config.AppUtil;
import com.torsato.config.ControlFlags;
import com.torsato.listener.ICommonListener;
import com.torsato.widget.FancyButton;

public class RealNameTipBar {
    private static String TAG = "frameLib.rtt";
    /**
     * Length of both slide animations and also the interval between layout refreshes.
     */
    private static final long ANIM_DURATION_MS = 500L;
    /**
     * Counted from the end of the slide-in; with 500 ms in and 500 ms out, the bar is gone about 4
     * s after show starts.
     */
    private static final long AUTO_HIDE_DELAY_MS = 3000L;
    private LinearLayout container;
    private Activity activity;
    private TextView messageView;
    private FancyButton confirmButton;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Passed to AppUtil.reportRttIdStatus on confirm; the constructor always overwrites the 1.
     */
    private int rttId = 1;
    /**
     * The no-argument constructor binds to the looper of the thread that builds this object, so
     * the bar must be created on a thread that has one.
     */
    private Handler handler=new Handler();
    // 定时刷新悬浮窗的窗口令牌与布局
    private Runnable layoutUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    layoutParams.token = decorView.getWindowToken();
                }
                windowManager.updateViewLayout(container, layoutParams);
            }catch (Exception e){
                e.printStackTrace();
            }
            handler.postDelayed(layoutUpdater,ANIM_DURATION_MS);
        }
    };
    /**
     * Cancelled when the button is tapped, so the timer does not start a second slide-out after
     * the tap's own dismiss.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    public RealNameTipBar(Activity activity, int rttId) {
        this.activity = activity;
        this.rttId = rttId;
        initViews();
    }

    /**
     * Builds the views and window parameters but attaches nothing; the bar reaches the screen only
     * through show. Padding, margins and corner radius here are raw pixels, not scaled by density.
     */
    private void initViews() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL); // 横向排列

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#efffffff"));
        drawable.setCornerRadius(15);
        container.setBackground(drawable);
        container.setPadding(20, 20, 20, 20);
        container.setGravity(Gravity.CENTER);
        // 消息文本
        messageView = new TextView(activity);
        messageView.setText("您当前的剩余时长已不足10分钟，请尽快完成实名认证！");
        messageView.setTextColor(Color.parseColor("#4B525B"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(20,0,20, 0);

        messageView.setLayoutParams(textParams);
        container.addView(messageView);

        // 确认按钮
        confirmButton = new FancyButton(activity);
        confirmButton.setText("去实名");
        confirmButton.setPadding(30,10,30,10);
        confirmButton.setRadius(50);
        confirmButton.setBorderWidth(1);
        confirmButton.setBorderColor(Color.parseColor("#FC6475"));
        confirmButton.setBackgroundColor(Color.parseColor("#FC6475"));
        confirmButton.setFocusBackgroundColor(Color.parseColor("#EA4E65"));
        confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(dismissRunnable);
                if(!ControlFlags.skipRttReport) {
                    // The report result only reaches the log; dismiss below runs regardless of it.
                    AppUtil.reportRttIdStatus(rttId, new ICommonListener() {
                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d(TAG, "rtt id status failed code:" + code + ",msg:" + msg);
                        }

                        @Override
                        public void onSuccess(int code, String msg) {
                            Log.d(TAG, "rtt id status success");

                        }
                    });
                }
                dismiss();
            }
        });

        container.addView(confirmButton);

        // 初始化WindowManager并设置布局参数
        windowManager = activity.getWindowManager();
        // The flags given here are replaced just below; the type TYPE_APPLICATION ties the bar to
        // the activity's window.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the bar reach the window behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        // With gravity TOP | CENTER_HORIZONTAL this puts the bar 60 px below the top edge,
        // horizontally centred.
        layoutParams.y = 60; // 距离顶部边距

    }

    /**
     * Stops the layout refresh first so it cannot update a view about to be removed; removal waits
     * for onAnimationEnd, so the bar stays attached during the 500 ms slide.
     */
    private void dismiss() {
        try {
            handler.removeCallbacks(layoutUpdater);
            if(windowManager!=null){
                // Uses the height measured in show: for a 120 px bar, translationY goes from 0 to
                // -120, moving it a full bar-height up.
                ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, -container.getMeasuredHeight());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(ANIM_DURATION_MS);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            windowManager.removeView(container);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            // Measuring before addView gives a height for the start offset, since the view has not
            // been laid out yet.
            container.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            windowManager.addView(container, layoutParams);
            // Starts one bar-height above its final place, e.g. -120 to 0 for a 120 px bar.
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", -container.getMeasuredHeight(),0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIM_DURATION_MS);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Both tasks start only after the slide-in, so the first refresh comes 500 ms
                    // and the auto-dismiss 3000 ms after it ends.
                    handler.postDelayed(layoutUpdater,ANIM_DURATION_MS);
                    handler.postDelayed(dismissRunnable, AUTO_HIDE_DELAY_MS);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();

        } catch (Exception e) {
            // If addView or the animation setup throws, the error is only printed and no timers
            // are scheduled, so nothing dismisses the bar automatically.
            e.printStackTrace();
        }
    }
}
