/*
 * Builds a full-size browser view: a WebViewController at the bottom, a white status overlay with
 * a centered icon and caption above it, and optional corner buttons added on top. showLoading,
 * showNetworkError and showPageLost each make the overlay visible with their own text and icon,
 * and hide sets it to GONE so the page shows. addButton turns a ToolbarConfig.ButtonItem into an
 * ImageView sized and placed by screen size and orientation. A tap runs the item's action on the
 * web view or on the DialogActions listener and then records the click through DataTracker.
 */
package com.torsato.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsato.config.ImageLoader;
import com.torsato.config.ResUtil;
import com.torsato.tracking.DataTracker;

public class WebStatusView extends FrameLayout {

    /**
     * White full-size layer that covers the web view while visible; its visibility is the only
     * state the show and hide methods toggle.
     */
    private FrameLayout contentLayer;
    private ImageView statusIcon;
    private TextView statusText;

    private WebViewController webView;

    /**
     * May be null; the Close and Share clicks check it before calling.
     */
    private DialogActions listener;

    /**
     * Sent with every click record so each click can be tied to its page.
     */
    private String pageId;

    private ImageLoader imageLoader;

    /**
     * Builds the whole view tree at once, so the show methods, getWebView and addButton work right
     * after construction.
     */
    public WebStatusView(Context context, DialogActions listener, String pageId) {
        super(context);
        this.listener = listener;
        this.pageId = pageId;
        imageLoader = new ImageLoader();
        initViews();
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel. Example: at
     * density 2.0, 44 dp gives 88.5, which becomes 88.
     */
    private int dpToPx(float dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * The order in which children are added matters: a FrameLayout draws later children on top, so
     * the web view goes first and the overlay second.
     */
    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.webView = new WebViewController(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(webView);

        contentLayer = new FrameLayout(getContext());
        // The opaque background fully hides the web page while the overlay is visible.
        contentLayer.setBackgroundColor(Color.WHITE);
        contentLayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout container = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);

        statusIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves an 8 dp gap between the icon and the caption below it.
        iconParams.bottomMargin = dpToPx(8);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusIcon.setLayoutParams(iconParams);
        container.addView(statusIcon);

        statusText = new TextView(getContext());
        statusText.setTextColor(Color.parseColor("#FF919191"));
        // TextView.setTextSize(float) uses scaled pixels, so the caption follows the user's font
        // scale.
        statusText.setTextSize(7f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusText.setLayoutParams(textParams);
        container.addView(statusText);

        contentLayer.addView(container);
        addView(contentLayer);
    }

    /**
     * clearAnimation stops any spin left by showLoading; without it the wifi icon would keep
     * rotating.
     */
    public void showNetworkError() {
        contentLayer.setVisibility(VISIBLE);
        statusText.setText("网络异常，请检查手机网络情况");
        statusIcon.clearAnimation();
        statusIcon.setImageResource(ResUtil.getDrawableId(getContext(), "hu_ic_wifi"));
    }

    /**
     * Returns early when position or action is null, as fromJson sets for unknown codes, so the
     * switches below always get a real enum value.
     */
    protected void addButton(final ToolbarConfig.ButtonItem item) {
        if (item.getPosition() == null || item.getAction() == null) {
            return;
        }
        
        ImageView button = new ImageView(getContext());
        int gravity = 0;
        
        switch (item.getPosition()) {
            case LeftTop:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case LeftBottom:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case RightTop:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case RightBottom:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                break;
        }
        
        // Only portrait and landscape set margins; any other orientation value leaves all four at
        // 0, so the button sits flush in its corner.
        android.content.res.Configuration config = getContext().getResources().getConfiguration();
        int orientation = config.orientation;
        
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // These pixel sizes follow the current orientation, so the width is the short side in
        // portrait and the long side in landscape.
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        
        // Compares the screen-size bits against LARGE, so xlarge screens also count as large.
        boolean isLargeScreen = (config.screenLayout & 
                android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= 
                android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        
        // Buttons are 64 dp square on large screens and 44 dp otherwise.
        int width = dpToPx(isLargeScreen ? 64 : 44);
        int height = dpToPx(isLargeScreen ? 64 : 44);
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;
        
        // Margins are fractions of the screen in pixels. Example: a normal portrait screen of
        // 1080x1920 with LeftTop gives left round(46.44)=46 and top round(103.68)=104.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (item.getPosition()) {
                case LeftTop:
                    leftMargin = (int) Math.round(screenWidth * 0.043);
                    topMargin = (int) Math.round(screenHeight * (isLargeScreen ? 0.038 : 0.054));
                    break;
                case RightTop:
                    rightMargin = (int) Math.round(screenWidth * 0.043);
                    topMargin = (int) Math.round(screenHeight * (isLargeScreen ? 0.038 : 0.054));
                    break;
                case RightBottom:
                    rightMargin = (int) Math.round(screenWidth * 0.043);
                    bottomMargin = (int) Math.round(screenHeight * (isLargeScreen ? 0.034 : 0.042));
                    break;
                case LeftBottom:
                    leftMargin = (int) Math.round(screenWidth * 0.043);
                    bottomMargin = (int) Math.round(screenHeight * (isLargeScreen ? 0.034 : 0.042));
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a large landscape screen of 2560x1600 with RightBottom gives right
            // round(74.24)=74 and bottom round(68.8)=69.
            switch (item.getPosition()) {
                case LeftTop:
                    leftMargin = (int) Math.round(isLargeScreen ? screenWidth * 0.029 : screenWidth * 0.054);
                    topMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case RightTop:
                    rightMargin = (int) Math.round(isLargeScreen ? screenWidth * 0.029 : screenWidth * 0.054);
                    topMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case RightBottom:
                    rightMargin = (int) Math.round(isLargeScreen ? screenWidth * 0.029 : screenWidth * 0.054);
                    bottomMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case LeftBottom:
                    leftMargin = (int) Math.round(isLargeScreen ? screenWidth * 0.029 : screenWidth * 0.054);
                    bottomMargin = (int) Math.round(screenHeight * 0.043);
                    break;
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        params.gravity = gravity;
        button.setLayoutParams(params);

        // The click reads the item's action each time, dispatching to the listener for Close and
        // Share and to the web view for navigation.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getAction()) {
                    case Close:
                        if (listener != null) {
                            listener.close();
                        }
                        break;
                    case GoForward:
                        if (webView != null) {
                            webView.goForward();
                        }
                        break;
                    case GoBack:
                        if (webView != null) {
                            webView.goBack();
                        }
                        break;
                    case Refresh:
                        if (webView != null) {
                            webView.reload();
                        }
                        break;
                    case Share:
                        if (listener != null) {
                            listener.share();
                        }
                        break;
                }
                // Runs after every action, even when the listener is null, and sends the action's
                // code as a string, for example "4" for Share.
                DataTracker.trackWebClick(getContext(), pageId, webView.getUrl(), 
                        String.valueOf(item.getAction().value));
            }
        });

        button.setTag(item.getIconUrl());
        imageLoader.load(button, item.getIconUrl());
        // Added after the overlay, so the button draws above it and stays visible and tappable
        // during the loading or error states.
        addView(button);
    }

    /**
     * Uses the same overlay as the other states but swaps in a spinning loading icon.
     */
    public void showLoading() {
        contentLayer.setVisibility(VISIBLE);
        statusText.setText("正在加载");
        statusIcon.setImageResource(ResUtil.getDrawableId(getContext(), "hu_ic_loading"));
        // Going from 360 to 0 degrees turns counter-clockwise about the icon's center. Each turn
        // lasts 2000 ms and repeats without end at a steady speed because the interpolator is
        // linear.
        RotateAnimation animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        statusIcon.startAnimation(animation);
    }

    /**
     * Like showNetworkError, it clears any loading spin before setting its own icon.
     */
    public void showPageLost() {
        contentLayer.setVisibility(VISIBLE);
        statusText.setText("您访问的网页已丢失");
        statusIcon.clearAnimation();
        statusIcon.setImageResource(ResUtil.getDrawableId(getContext(), "hu_ic_rocket"));
    }

    /**
     * Only the overlay's visibility changes; its text and icon stay as last set until the next
     * show call.
     */
    public void hide() {
        contentLayer.setVisibility(GONE);
    }


    /**
     * The same instance that the button clicks navigate and whose URL the click records report.
     */
    public WebViewController getWebView() {
        return webView;
    }


}
