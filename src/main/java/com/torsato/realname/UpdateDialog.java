/*
 * Shows a non-cancelable update prompt, built in code, with HTML release notes and a single
 * progress button that drives a download-and-install flow through the shared DownloadManager.
 * Construction builds the layout and registers a download listener, and if the task has already
 * completed it moves straight to the install state. The listener callbacks and the button click
 * share downloadStatus, apkFile and progressButton: callbacks copy the status of the matching
 * task, and the click handler starts, installs or cancels based on that status. Dismissing the
 * dialog cancels the task and unregisters the listener, while browser mode opens taskId as a URL
 * instead of downloading.
 */
package com.torsato.realname;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsato.config.AppUtil;
import com.torsato.config.ResUtil;
import com.torsato.download.core.DownloadListener;
import com.torsato.download.core.DownloadManager;
import com.torsato.download.core.DownloadTask;
import com.torsato.error.ErrorUtils;
import com.torsato.widget.ProgressButton;

import java.io.File;
import java.util.Locale;

public class UpdateDialog extends BaseDialog {
    /**
     * When true, the close button is hidden; since the dialog is also non-cancelable, nothing in
     * this class lets the user close it.
     */
    private boolean forceUpdate; // 强制更新
    private String content; // 更新内容
    /**
     * Key that every listener callback compares against, and the id passed to DownloadManager
     * getTask, start and cancel; in browser mode it is parsed as the URL to open.
     */
    private String taskId;
    private String savePath;
    /**
     * Last status copied from a matching task. It starts as IDLE so the first button tap starts a
     * download, and the click handler branches on it.
     */
    private int downloadStatus = DownloadTask.IDLE;
    /**
     * Set only in onDownloadSuccess, so it stays null until the task completes; installApk is
     * reached only from the COMPLETED branch or the vendor warning that branch opens.
     */
    private File apkFile;
    private ProgressButton progressButton;
    /**
     * Becomes true once the user taps continue in the vendor warning, so later install taps skip
     * that warning.
     */
    private boolean storeWarningShown;
    /**
     * Once true, startDownload skips the mobile-data prompt for as long as this dialog exists.
     */
    private boolean mobileDataConfirmed; // 是否已确认使用流量
    private boolean openInBrowser; // 是否在浏览器中打开下载

    private static final String TAG = "torsato.update";

    public UpdateDialog(Context context, boolean forceUpdate, String content, String taskId, String savePath, boolean openInBrowser) {
        // The theme is looked up by resource name at runtime rather than through a generated R
        // constant.
        super(context, ResUtil.getStyleId(context, "HuThemeCustomDialog"));
        this.forceUpdate = forceUpdate;
        this.content = content;
        this.taskId = taskId;
        this.savePath = savePath;
        this.openInBrowser = openInBrowser;
        // Must run after every field is assigned, because buildLayout reads forceUpdate and
        // content and the completion check uses taskId and savePath.
        initDialog(context);
    }

    /**
     * A forceFlag of exactly 1 means a forced update; any other value allows closing. Creation and
     * show are posted to the UI thread because dialogs must be built and shown there.
     */
    public static void showUpdate(final Activity activity, final int forceFlag, final String content, final String taskId, final String savePath, final boolean openInBrowser) {
        try {
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateDialog updateDialog = new UpdateDialog(activity, forceFlag == 1, content, taskId, savePath, openInBrowser);
                    updateDialog.show();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void initDialog(Context context) {
        try {
            // requestFeature only works before content is set, so it has to come before
            // buildLayout calls setContentView; any failure is logged and the dialog continues.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // Back press and outside touches do nothing, so the close button or an explicit dismiss
        // call are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout must exist before the completion check below so that onDownloadSuccess finds
        // progressButton and can switch it to the install label.
        buildLayout(context);
        registerDownloadListener();

        // If this task already finished before the dialog opened, the button is set to install
        // immediately instead of offering a new download.
        DownloadTask task = DownloadManager.getInstance().getTask(getContext(), taskId, savePath);
        if (task.isCompleted() == true) {
            onDownloadSuccess(task);
        }
    }

    /**
     * The unit is chosen from total and both numbers are divided by the same amount. For example,
     * current 524288 and total 2097152 gives "0.50/2.00 MB". The KB test is strictly greater, so a
     * total of exactly 1024 gives "512/1024 B".
     */
    private String formatSize(long current, long total) {
        if (total >= 1024 * 1024 * 1024) { // >=1G
            return String.format(Locale.ENGLISH, "%.2f/%.2f GB", current * 1.0F / (1024 * 1024 * 1024), total * 1.0F / (1024 * 1024 * 1024));
        } else if (total >= 1024 * 1024) { // >=1M
            return String.format(Locale.ENGLISH, "%.2f/%.2f MB", current * 1.0F / (1024 * 1024), total * 1.0F / (1024 * 1024));
        } else if (total > 1024) { // >1K
            return String.format(Locale.ENGLISH, "%.2f/%.2f KB", current * 1.0F / 1024, total * 1.0F / 1024);
        } else {
            return String.format(Locale.ENGLISH, "%d/%d B", current, total);
        }
    }

    /**
     * Shared by the constructor path and the listener; events for other task ids are ignored. It
     * stores the file to install and sets the button to full progress with the install label.
     */
    private void onDownloadSuccess(DownloadTask task) {
        if (task.getTaskId().equals(taskId)) {
            Log.i(TAG, "downloadSuccess");
            downloadStatus = task.getStatus();
            apkFile = task.getFile();
            // The null check covers calls made before the layout has been built.
            if (progressButton != null) {
                progressButton.setProgress(100);
                progressButton.setText("点击安装");
            }
        }
    }

    /**
     * On Android N and later, file URIs cannot be shared through intents, so a FileProvider
     * content URI with a read grant is used. Its authority is the package name plus
     * ".torsato.provider", which must match a declared provider. NEW_TASK is added because
     * startActivity is called on the dialog's context.
     */
    private void installApk(File apkFile) {
        Log.i(TAG, "install");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getContext(), mContext.getPackageName() + ".torsato.provider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    /**
     * A case-insensitive match of Build.MANUFACTURER against four vendor names decides whether the
     * app-store warning appears before installing.
     */
    private boolean isSpecialVendor() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                || "OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                || "vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Overrides the base dialog height so the window wraps its content.
     */
    @Override
    public int getWindowHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The manager is a singleton that reports every task, so each callback first filters by taskId
     * before touching shared state or the button.
     */
    private void registerDownloadListener() {
        final DownloadListener listener = new DownloadListener() {
            @Override
            public void onStart(DownloadTask task) {
                if (task.getTaskId().equals(taskId)) {
                    downloadStatus = task.getStatus();

                    if (progressButton != null) {
                        progressButton.setMaxProgress(100);
                    }
                }
            }

            @Override
            public void onProgress(DownloadTask task) {
                if (task.getTaskId().equals(taskId)) {
                    downloadStatus = task.getStatus();

                    if (progressButton != null) {
                        // Percent is downloaded times 100 over total, truncated to int; for
                        // example, 3000000 of 12000000 bytes gives 25.
                        progressButton.setProgress((int) (task.getDownloadedSize() * 100.0F / task.getTotalSize()));
                        progressButton.setText("下载中 " + formatSize(task.getDownloadedSize(), task.getTotalSize()));
                    }
                }
            }

            @Override
            public void onSuccess(DownloadTask task) {
                onDownloadSuccess(task);
            }

            @Override
            public void onFailed(DownloadTask task) {
                if (task.getTaskId().equals(taskId)) {
                    downloadStatus = task.getStatus();
                    if (progressButton != null) {
                        progressButton.setText("立即更新");
                    }

                    // The error code is only logged, and the toast depends only on whether storage
                    // is full.
                    Log.e(TAG, "DownloadFailed, errCode:" + task.getErrorCode());
                    if (task.isStorageFull()) {
                        Toast.makeText(getContext(), "手机内存空间不足.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "下载失败，请重新下载.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel(DownloadTask task) {
                // After a cancel the status becomes CANCELLED, so the next tap goes through
                // startDownload again under the continue label.
                if (task.getTaskId().equals(taskId)) {
                    Log.i(TAG, "DownloadCancel");
                    downloadStatus = task.getStatus();
                    if (progressButton != null) {
                        progressButton.setProgress(-1);
                        progressButton.setText("继续下载");
                    }
                }
            }
        };
        // The listener is kept in a final local so that the dismiss handler can remove the same
        // instance it added.
        DownloadManager.getInstance().addListener(listener);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Canceling on dismiss stops the download once the dialog is gone, and removing
                // the listener stops the manager from holding a reference to this dialog.
                DownloadManager.getInstance().cancel(taskId);
                DownloadManager.getInstance().removeListener(listener);
            }
        });
    }

    /**
     * Builds a vertical stack: a header with a centered title and a right-aligned close button, a
     * separator, the notes label, the notes, a second separator and the progress button, all on a
     * rounded light background.
     */
    private void buildLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.MarginLayoutParams linearLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textViewLayoutParams.setMargins(0, dpToPx(10), 0, dpToPx(10));
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText("更新提示");
        textView.setTextColor(Color.parseColor("#242424"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setMaxLines(1);

        ImageButton closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonLayoutParams.rightMargin = dpToPx(10);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        closeButton.setBackground(null);
        // The close icon is resolved by name from mipmap resources in the host package.
        closeButton.setImageResource(context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName()));
        relativeLayout.addView(closeButton);

        relativeLayout.addView(textView);

        View separator = new View(context);
        ViewGroup.LayoutParams separatorLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        separator.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        separator.setLayoutParams(separatorLayoutParams);

        TextView contentTip = new TextView(context);
        LinearLayout.LayoutParams contentTipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTipLayoutParams.topMargin = dpToPx(8);
        contentTip.setLayoutParams(contentTipLayoutParams);
        contentTip.setText("更新内容");
        contentTip.setPadding(dpToPx(15), 0, dpToPx(15), 0);
        contentTip.setTextColor(Color.parseColor("#242424"));
        contentTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentTip.setMaxLines(1);

        TextView contentText = new TextView(context);
        LinearLayout.LayoutParams contentTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTextLayoutParams.topMargin = dpToPx(10);
        contentText.setLayoutParams(contentTextLayoutParams);
        contentText.setPadding(dpToPx(15), 0, dpToPx(15), dpToPx(5));
        contentText.setTextColor(Color.parseColor("#242424"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The notes are capped at six visible lines. LinkMovementMethod makes links tappable and
        // lets longer text scroll inside that height.
        contentText.setMaxLines(6);
        // The content is rendered as HTML, so tags in the update notes become formatting and
        // links.
        contentText.setText(Html.fromHtml(content));
        contentText.setTextIsSelectable(true);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        View separator2 = new View(context);
        ViewGroup.LayoutParams separator2LayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        separator2.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        separator2.setLayoutParams(separator2LayoutParams);

        progressButton = new ProgressButton(context);
        LinearLayout.LayoutParams progressButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressButtonLayoutParams.setMargins(dpToPx(34), dpToPx(8), dpToPx(34), dpToPx(8));
        progressButton.setLayoutParams(progressButtonLayoutParams);
        progressButton.setText("立即更新");
        progressButton.setTextColor(Color.parseColor("#ffffff"));
        progressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        progressButton.setMaxLines(1);
        progressButton.setGravity(Gravity.CENTER);
        progressButton.setMinWidth(dpToPx(30));
        progressButton.setPadding(0, dpToPx(6), 0, dpToPx(6));

        linearLayout.addView(relativeLayout);
        linearLayout.addView(separator);
        linearLayout.addView(contentTip);
        linearLayout.addView(contentText);
        linearLayout.addView(separator2);
        linearLayout.addView(progressButton);
        setContentView(linearLayout);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#f6fafd"));
        gradientDrawable.setCornerRadius(dpToPx(7));
        linearLayout.setBackground(gradientDrawable);

        if (forceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // In browser mode the download state is ignored entirely; otherwise the tap is treated as
        // a small state machine driven by downloadStatus.
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openInBrowser) {
                    Log.i(TAG, "open url");
                    openUrl(mContext, taskId);
                } else {
                    // Idle, failed or cancelled starts a download, completed installs, and
                    // downloading or connecting cancels, which triggers onCancel. Any other status
                    // makes the tap do nothing.
                    if (downloadStatus == DownloadTask.IDLE
                            || downloadStatus == DownloadTask.FAILED
                            || downloadStatus == DownloadTask.CANCELLED) {
                        startDownload();
                    } else if (downloadStatus == DownloadTask.COMPLETED) {
                        // On the listed vendors the warning appears before each install until the
                        // user has tapped continue once.
                        if (storeWarningShown == false && isSpecialVendor()) {
                            showStoreInstallDialog();
                        } else {
                            installApk(apkFile);
                        }
                    } else if (downloadStatus == DownloadTask.DOWNLOADING
                            || downloadStatus == DownloadTask.CONNECTING) {
                        // 取消下载
                        DownloadManager.getInstance().cancel(taskId);
                    }
                }
            }
        });
    }

    /**
     * This can end three ways: a toast when offline, a mobile-data prompt when not on Wi-Fi and
     * not yet confirmed, or an actual start. Confirming the prompt calls this method again, which
     * then reaches the start branch.
     */
    private void startDownload() {
        if (isNetworkAvailable(getContext())) {
            if (!isWifiConnected(getContext()) && mobileDataConfirmed == false) {
                showMobileDataDialog();
            } else {
                // The button is reset right away, before the manager reports onStart, so a retry
                // after a failure does not show stale progress.
                progressButton.setProgress(0);
                progressButton.setText("链接中... (0%)");
                DownloadManager.getInstance().start(getContext(), taskId, savePath);
            }
        } else {
            Toast.makeText(getContext(), "网络未连接.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which is treated as
        // unavailable.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    private void showMobileDataDialog() {
        try {
            // Choosing cancel only closes the prompt and leaves mobileDataConfirmed false, so the
            // next tap asks again.
            RealNameDialog dialog = new RealNameDialog(mContext).setTitleText("").setMessageText("检测到您当前的网络为移动流量，是否继续更新？").setRightButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setLeftButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag must be set before the recursive startDownload call; otherwise the
                    // call would open this prompt again.
                    mobileDataConfirmed = true;
                    startDownload();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 检测Wifi是否已连接
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when Wi-Fi info exists and reports connected; mobile or other transports
        // return false and lead to the data prompt.
        return info != null && info.isConnected();
    }

    /**
     * 特殊厂商警告
     */
    private void showStoreInstallDialog() {
        try {
            RealNameDialog dialog = new RealNameDialog(mContext).setTitleText("温馨提示").setMessageText("安装过程如遇到提示去应用商店下载，请忽略，点击继续安装，以免渠道不对应，造成账号丢失。")
                    .setSingleButton("继续安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before installApk so that later taps on the main
                            // button install without showing this warning again.
                            storeWarningShown = true;
                            dialog.dismiss();
                            installApk(apkFile);
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Used only in browser mode with taskId as the url; the parsed URI goes to whichever app
     * handles ACTION_VIEW for it, normally a browser for web links.
     */
    public void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
