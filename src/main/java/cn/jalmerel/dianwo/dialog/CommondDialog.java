/*
 * Wraps the app's small server actions behind Android dialogs and background tasks: sending a
 * message, reporting a user, deleting a message, following or unfollowing, blacklisting, and
 * toggling two account modes, plus a version check. Each action builds an AsyncTask that shows the
 * shared loading dialog in onPreExecute, posts form parameters through HttpUtils.DoHttpPost in
 * doInBackground, and in onPostExecute dismisses the loading dialog, shows a toast and calls back
 * an OnResultListener. Some actions first ask for confirmation in a BaseDialog or validate text
 * typed into a caller-supplied dialog. Every task is started through putAsyncTask, which records
 * it so clearAsyncTask can cancel all of them later.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds a context and application and offers one public method per server action; the helpers
 * below are protected so subclasses can reuse the loading dialog, the toast and the task list.
 */
public class CommondDialog {
    /**
     * One loading dialog shared by every task, so overlapping requests share it and the first one
     * to finish dismisses it for all; it exists only when the constructor got a non-null context.
     */
    protected FlippingLoadingDialog mLoadingDialog;
    private Context mContext;
    private BaseApplication mApplication;
    /**
     * Set on each showSendMessageDialog call so the click listeners can reach the dialog the
     * caller passed in; a later call replaces it.
     */
    protected SendUserMessageDialog mSendUserMessageDialog;
    /**
     * Set on each showReportDialog call for the same reason as the message dialog field; a later
     * call replaces it.
     */
    protected ReportDialog mReportDialog;
    /**
     * Every task started through putAsyncTask, including finished ones; entries are removed only
     * by clearAsyncTask.
     */
    protected List<AsyncTask<Void, Void, QueryResult>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, QueryResult>>();

    /**
     * Starts the task and records it; AsyncTask.execute must be called on the main thread and
     * returns the same task, which is what gets stored.
     */
    protected void putAsyncTask(AsyncTask<Void, Void, QueryResult> asyncTask) {
        mAsyncTasks.add(asyncTask.execute());
    }

    /**
     * Cancels every recorded task and empties the list; callers would use this when the owning
     * screen goes away.
     */
    protected void clearAsyncTask() {
        Iterator<AsyncTask<Void, Void, QueryResult>> iter = mAsyncTasks.iterator();
        while (iter.hasNext()) {
            AsyncTask<Void, Void, QueryResult> item = iter.next();
            // Skips null entries so a null in the list cannot stop the loop.
            if (item == null) {
                continue;
            }
            // cancel(true) may interrupt a running doInBackground; a cancelled task gets
            // onCancelled instead of onPostExecute, so its toast and listener callback do not run.
            if (!item.isCancelled()) {
                item.cancel(true);
            }
        }
        // Clears after the loop so every entry is visited first; tasks that already finished are
        // dropped here too.
        mAsyncTasks.clear();
    }

    /**
     * A null message keeps whatever text the dialog already shows, which is the text given at
     * construction unless an earlier call changed it.
     */
    protected void showLoadingDialog(String msg) {
        if (msg != null) {
            mLoadingDialog.setText(msg);
        }
        mLoadingDialog.show();
    }

    /**
     * Dismisses only when showing, so it is harmless to call after the dialog was already closed.
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Turns a failed result into a toast and tells the caller where to go next: a null result
     * gives a generic failure toast and returns null; LoginState 0 gives a re-login toast and
     * returns LoginActivity.class; any other result shows the server's msgbox text and returns
     * null.
     */
    protected Class<?> ResultHandler(QueryResult msg) {
        if (msg == null) {
            showCustomToast("操作失败，请重试！");
        } else {
            // Checked before msgbox, so a logged-out response shows the login toast rather than
            // the server text.
            if (msg.LoginState == 0) {
                showCustomToast("您还未登录或登录超时，请重新登录！");
                return LoginActivity.class;
            } else {
                showCustomToast(msg.msgbox);
            }
        }
        return null;
    }

    /**
     * Keeps the context and application for all later calls; the loading dialog is built only when
     * a context is present, and the loading helpers and toasts need that context.
     */
    public CommondDialog(Context context, BaseApplication application) {
        this.mContext = context;
        this.mApplication = application;
        if (this.mContext != null) {
            this.mLoadingDialog = new FlippingLoadingDialog(this.mContext, "请求提交中");
        }
    }

    /**
     * Asks the server about the app version; IsShowTip true shows the loading dialog and toasts,
     * while false runs silently and shows nothing in any outcome.
     */
    public void CheckAppVersion(final boolean IsShowTip) {
        AsyncTask<Void, Void, QueryResult> task = new AsyncTask<Void, Void, QueryResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is shown only in the visible mode, so the silent mode never
                // has a dialog to dismiss.
                if (IsShowTip)
                    showLoadingDialog("正在检测更新,请稍后...");
            }

            @Override
            protected QueryResult doInBackground(Void... arg0) {
                QueryResult msg = null;
                try {
                    // Without a context there is no package manager, so the task returns null and
                    // onPostExecute treats it like a failed request.
                    if (mContext == null)
                        return msg;
                    PackageInfo packageInfo = null;
                    try {
                        // Reads this app's own package info; flags 0 asks for no extra sections.
                        packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                        // Records the installed version code on the application before the request
                        // is sent; if the package lookup throws, the code is not set but the
                        // request still goes out.
                        mApplication.setVersionCode(packageInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The version check sends an empty parameter map.
                    Map<String, String> parms = new HashMap<String, String>();
                    msg = HttpUtils.DoHttpPost(mApplication,
                            "/PubInfo.aspx?action=checkversion", parms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(QueryResult msg) {
                super.onPostExecute(msg);
                // Dismissal mirrors the conditional show in onPreExecute.
                if (IsShowTip)
                    dismissLoadingDialog();
                if (msg != null) {
                    // Code 1 gets the error toast and code 200 gets the up-to-date toast; any
                    // other code shows no toast here, even in visible mode.
                    if (msg.msg == 1) {
                        if (IsShowTip) {
                            showCustomToast("检测版本出错");
                        }
                    } else if (msg.msg == 200) {
                        if (IsShowTip) {
                            showCustomToast("已是最新版");
                        }
                    }
                } else {
                    if (IsShowTip) {
                        showCustomToast("检测版本出错");
                    }
                }
            }

        };
        // The task is registered so clearAsyncTask can cancel it.
        putAsyncTask(task);
    }

    /**
     * Callback for the actions below; exactly one of the methods runs per outcome.
     */
    public interface OnResultListener {
        /**
         * Called after a 200 response; every caller in this class passes null for c.
         */
        public void onOk(QueryResult msg, Class<?> c);

        /**
         * Called for a null or non-200 result; c is what ResultHandler returned,
         * LoginActivity.class when the server reports a lost login and null otherwise, so the
         * caller can decide whether to navigate.
         */
        public void onErr(QueryResult msg, Class<?> c);

        /**
         * Called only by the cancel buttons of the message and report dialogs; the confirmation
         * dialogs below cancel without calling back.
         */
        public void onCancel();
    }

    /**
     * Sets up the caller's message dialog with send and cancel buttons and shows it; the request
     * starts only after the text passes length checks.
     */
    public void showSendMessageDialog(final ViewUserInfo mPeople, SendUserMessageDialog sendUserMessageDialog,
                                      final OnResultListener mOnResultListener) {
        // Stored in the field so both listeners and the task read the same dialog instance.
        mSendUserMessageDialog = sendUserMessageDialog;
        mSendUserMessageDialog.init(mPeople, mApplication, "发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Content must be 3 to 140 characters inclusive: a 2-character message gets a
                // toast and no request, 3 and 140 pass, 141 is rejected by the next check.
                if (mSendUserMessageDialog.getMessageContent().length() < 3) {
                    showCustomToast("消息最短为3个字！");
                    // Returning here starts no request and does not dismiss the dialog from this
                    // code.
                    return;
                }
                if (mSendUserMessageDialog.getMessageContent().length() > 140) {
                    showCustomToast("消息最长为140个字！");
                    return;
                }

                // Built per click, so each accepted click sends its own request.
                AsyncTask<Void, Void, QueryResult> getDataAsyncTask = new AsyncTask<Void, Void, QueryResult>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoadingDialog("正在发送站内信,请稍后...");
                    }

                    @Override
                    protected QueryResult doInBackground(Void... arg0) {
                        QueryResult msg = null;
                        try {
                            Map<String, String> parms = new HashMap<String, String>();
                            // UserId is appended to an empty string to form the text value of the
                            // target user parameter.
                            parms.put("UserId", mPeople.UserId + "");
                            // The content is read again on the background thread, so the text sent
                            // is whatever the dialog holds when the task runs.
                            parms.put("MessageContent", mSendUserMessageDialog.getMessageContent());
                            msg = HttpUtils.DoHttpPost(mApplication,
                                    "/UserMessage.aspx?action=SendMessage", parms);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(QueryResult msg) {
                        super.onPostExecute(msg);
                        // The loading dialog is closed before any branch so it never stays up
                        // after a reply.
                        dismissLoadingDialog();
                        Class<?> c = null;
                        // Only a non-null result with code 200 counts as success; everything else
                        // goes through ResultHandler.
                        if (msg != null && msg.msg == 200) {
                            // The dialog is dismissed only on success, so after a failure it is
                            // not closed by this code.
                            mSendUserMessageDialog.dismiss();
                            showCustomToast("消息发送成功！");
                            if (mOnResultListener != null) {
                                mOnResultListener.onOk(msg, c);
                            }
                        } else {
                            // ResultHandler shows the failure toast and may return
                            // LoginActivity.class, which is forwarded to onErr.
                            c = ResultHandler(msg);
                            if (mOnResultListener != null) {
                                mOnResultListener.onErr(msg, c);
                            }
                        }
                    }

                };
                putAsyncTask(getDataAsyncTask);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog and notifies the listener; no request is made.
                mSendUserMessageDialog.dismiss();
                if (mOnResultListener != null) {
                    mOnResultListener.onCancel();
                }
            }
        });
        mSendUserMessageDialog.show();
    }

    /**
     * Same flow as the message dialog but for a user report, with its own length limits and
     * request fields.
     */
    public void showReportDialog(final ViewUserInfo mPeople, ReportDialog sendReportDialog,
                                 final OnResultListener mOnResultListener) {
        mReportDialog = sendReportDialog;
        mReportDialog.init(mPeople, mApplication, "提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A description needs 10 to 140 characters inclusive: 9 is rejected, 10 and 140
                // pass, 141 is rejected.
                if (mReportDialog.getReportContent().length() < 10) {
                    showCustomToast("描述最短为10个字！");
                    return;
                }
                if (mReportDialog.getReportContent().length() > 140) {
                    showCustomToast("描述最长为140个字！");
                    return;
                }

                AsyncTask<Void, Void, QueryResult> getDataAsyncTask = new AsyncTask<Void, Void, QueryResult>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoadingDialog("正在提交举报信息,请稍后...");
                    }

                    @Override
                    protected QueryResult doInBackground(Void... arg0) {
                        QueryResult msg = null;
                        try {
                            Map<String, String> parms = new HashMap<String, String>();
                            // Identifies the reported user by UserId, sent as text.
                            parms.put("ViewUserId", mPeople.UserId + "");
                            // IsReport "1" marks this post as a report; the blacklist action below
                            // posts to the same AddBlank endpoint with "0".
                            parms.put("IsReport", "1");
                            // Title and content are both read from the dialog on the background
                            // thread.
                            parms.put("ReportTitle", mReportDialog.getReportTitle());
                            parms.put("ReportContent", mReportDialog.getReportContent());
                            msg = HttpUtils.DoHttpPost(mApplication,
                                    "/OtherUserInfo.aspx?action=AddBlank", parms);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(QueryResult msg) {
                        super.onPostExecute(msg);
                        dismissLoadingDialog();
                        Class<?> c = null;
                        if (msg != null && msg.msg == 200) {
                            mReportDialog.dismiss();
                            // The success toast tells the user the reported person was also added
                            // to the blacklist, matching the shared AddBlank endpoint.
                            showCustomToast("举报成功！同时已将该用户加入您的黑名单中。");
                            if (mOnResultListener != null) {
                                mOnResultListener.onOk(msg, c);
                            }
                        } else {
                            c = ResultHandler(msg);
                            if (mOnResultListener != null) {
                                mOnResultListener.onErr(msg, c);
                            }
                        }
                    }

                };
                putAsyncTask(getDataAsyncTask);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel dismisses and calls onCancel, as in the message dialog.
                mReportDialog.dismiss();
                if (mOnResultListener != null) {
                    mOnResultListener.onCancel();
                }
            }
        });
        mReportDialog.show();
    }

    /**
     * Asks for confirmation first and deletes the message only if the confirm button is pressed.
     */
    public void showDeleteMessageDialog(final Long MessageId, final OnResultListener mOnResultListener) {
        BaseDialog mBackDialog = BaseDialog.getDialog(mContext, "提示", "确认删除消息吗?", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation is closed before the task starts, so only the loading
                        // dialog is visible during the request.
                        dialog.dismiss();
                        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showLoadingDialog("正在删除消息,请稍后...");
                            }

                            @Override
                            protected QueryResult doInBackground(Void... params) {
                                QueryResult msg = null;
                                try {
                                    Map<String, String> parms = new HashMap<String, String>();
                                    // String concatenation turns the Long into text; a null id
                                    // would be sent as the text null.
                                    parms.put("MessageId", "" + MessageId);
                                    msg = HttpUtils.DoHttpPost(mApplication,
                                            "/UserMessage.aspx?action=DeleteMessage", parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(QueryResult msg) {
                                super.onPostExecute(msg);
                                dismissLoadingDialog();
                                Class<?> c = null;
                                // On success only a toast and onOk follow; the message itself is
                                // not touched here, so the caller must refresh its own list.
                                if (msg != null && msg.msg == 200) {
                                    showCustomToast("消息删除成功");
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onOk(msg, c);
                                    }
                                } else {
                                    c = ResultHandler(msg);
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onErr(msg, c);
                                    }
                                }
                            }

                        };
                        putAsyncTask(asyncTask);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the confirmation sends no request and calls no listener
                        // method.
                        dialog.cancel();
                    }
                });
        // Applies the btn_default_popsubmit drawable to the dialog's first button before showing
        // it; the other confirmation dialogs do the same.
        mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mBackDialog.show();
    }

    /**
     * Starts a follow or unfollow request at once, with no confirmation dialog: IsAttention true
     * unfollows, false follows.
     */
    public void showAddFriendDialog(final long UserMessageId, final ViewUserInfo mPeople,
                                    final boolean IsAttention, final boolean IsFans,
                                    final OnResultListener mOnResultListener) {

        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading text matches the action that doInBackground will choose from the
                // same flag.
                if (IsAttention) {
                    showLoadingDialog("正在取消关注,请稍后...");
                } else {
                    showLoadingDialog("正在关注,请稍后...");
                }

            }

            @Override
            protected QueryResult doInBackground(Void... params) {
                QueryResult msg = null;
                try {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("ViewUserId", mPeople.UserId + "");
                    // UserMessageId is sent with the target user id whichever endpoint is chosen.
                    parms.put("UserMessageId", UserMessageId + "");
                    // IsAttention picks between the RemoveAttention and AddAttention endpoints;
                    // both get the same two parameters.
                    msg = IsAttention ? HttpUtils.DoHttpPost(mApplication, "/OtherUserInfo.aspx?action=RemoveAttention", parms)
                            : HttpUtils.DoHttpPost(mApplication, "/OtherUserInfo.aspx?action=AddAttention", parms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(QueryResult msg) {
                super.onPostExecute(msg);
                dismissLoadingDialog();
                Class<?> c = null;
                if (msg != null && msg.msg == 200) {
                    if (IsAttention) {
                        showCustomToast("取消关注成功");
                    } else {
                        // IsFans affects only the success toast: following someone who already
                        // follows back shows a became-friends toast, otherwise a toast saying
                        // mutual following is needed.
                        if (IsFans) {
                            showCustomToast("关注成功,成为好友！");
                        } else {
                            showCustomToast("关注成功,相互关注后即成成为好友！");
                        }
                    }
                    if (mOnResultListener != null) {
                        mOnResultListener.onOk(msg, c);
                    }
                } else {
                    c = ResultHandler(msg);
                    if (mOnResultListener != null) {
                        mOnResultListener.onErr(msg, c);
                    }
                }
            }

        };
        putAsyncTask(asyncTask);
    }

    /**
     * Starts a blacklist change at once with no confirmation: IsBlank true removes the user from
     * the blacklist, false adds them.
     */
    public void showAddBlankNameDialog(final ViewUserInfo mPeople, final boolean IsBlank, final OnResultListener mOnResultListener) {
        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (IsBlank) {
                    showLoadingDialog("正在移除黑名单,请稍后...");
                } else {
                    showLoadingDialog("正在添加黑名单,请稍后...");
                }
            }

            @Override
            protected QueryResult doInBackground(Void... params) {
                QueryResult msg = null;
                try {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("ViewUserId", mPeople.UserId + "");
                    // IsReport "0" separates a plain blacklist add from the report flow, which
                    // posts to the same AddBlank endpoint with "1".
                    parms.put("IsReport", "0");
                    // IsBlank picks RemoveBlank or AddBlank; both receive the same two parameters.
                    msg = IsBlank ? HttpUtils.DoHttpPost(mApplication, "/OtherUserInfo.aspx?action=RemoveBlank", parms)
                            : HttpUtils.DoHttpPost(mApplication, "/OtherUserInfo.aspx?action=AddBlank", parms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(QueryResult msg) {
                super.onPostExecute(msg);
                dismissLoadingDialog();
                Class<?> c = null;
                if (msg != null && msg.msg == 200) {
                    // The toast wording follows the same flag that picked the endpoint.
                    if (IsBlank)
                        showCustomToast("移除黑名单成功");
                    else
                        showCustomToast("添加黑名单成功！");
                    if (mOnResultListener != null) {
                        mOnResultListener.onOk(msg, c);
                    }
                } else {
                    c = ResultHandler(msg);
                    if (mOnResultListener != null) {
                        mOnResultListener.onErr(msg, c);
                    }
                }
            }

        };
        putAsyncTask(asyncTask);
    }

    /**
     * Confirms and then posts the FangDian action; the prompt text speaks of a one-hour duration,
     * but no duration is sent.
     */
    public void showFangdianDialog(final OnResultListener mOnResultListener) {
        BaseDialog mBackDialog = BaseDialog.getDialog(mContext, "放电", "放电后其他用户更容易找到你，确认要放电一小时吗?", "确认放电",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the confirmation before the loading dialog appears, as in the
                        // delete flow.
                        dialog.dismiss();
                        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showLoadingDialog("正在放电,请稍后...");
                            }

                            @Override
                            protected QueryResult doInBackground(Void... params) {
                                QueryResult msg = null;
                                try {
                                    // No parameters are sent; the server acts on the current
                                    // session alone.
                                    Map<String, String> parms = new HashMap<String, String>();
                                    msg = HttpUtils.DoHttpPost(mApplication,
                                            "/Commondhandler.aspx?action=FangDian", parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(QueryResult msg) {
                                super.onPostExecute(msg);
                                dismissLoadingDialog();
                                Class<?> c = null;
                                if (msg != null && msg.msg == 200) {
                                    showCustomToast("放电成功");
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onOk(msg, c);
                                    }
                                } else {
                                    c = ResultHandler(msg);
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onErr(msg, c);
                                    }
                                }
                            }

                        };
                        putAsyncTask(asyncTask);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the confirmation makes no request and calls no listener
                        // method.
                        dialog.cancel();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mBackDialog.show();
    }

    /**
     * Confirms and then posts QuxiaoFangDian, undoing the FangDian action above with the same task
     * shape.
     */
    public void showQuxiaoFangdianDialog(final OnResultListener mOnResultListener) {
        BaseDialog mBackDialog = BaseDialog.getDialog(mContext, "取消放电", "确认要取消放电吗?", "确认取消放电",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showLoadingDialog("正在取消放电,请稍后...");
                            }

                            @Override
                            protected QueryResult doInBackground(Void... params) {
                                QueryResult msg = null;
                                try {
                                    Map<String, String> parms = new HashMap<String, String>();
                                    // Sent with an empty parameter map like its counterpart.
                                    msg = HttpUtils.DoHttpPost(mApplication,
                                            "/Commondhandler.aspx?action=QuxiaoFangDian", parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(QueryResult msg) {
                                super.onPostExecute(msg);
                                dismissLoadingDialog();
                                Class<?> c = null;
                                if (msg != null && msg.msg == 200) {
                                    showCustomToast("取消放电成功");
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onOk(msg, c);
                                    }
                                } else {
                                    c = ResultHandler(msg);
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onErr(msg, c);
                                    }
                                }
                            }

                        };
                        putAsyncTask(asyncTask);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mBackDialog.show();
    }

    /**
     * Confirms and then posts MianDaRao; the prompt says other users will not be able to call for
     * one day, and as with FangDian no duration is sent.
     */
    public void showMiandaraoDialog(final OnResultListener mOnResultListener) {
        BaseDialog mBackDialog = BaseDialog.getDialog(mContext, "设置免打扰", "设置免打扰后其他用户将不能呼叫您，确认要设置免打扰一天吗?", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showLoadingDialog("正在设置免打扰,请稍后...");
                            }

                            @Override
                            protected QueryResult doInBackground(Void... params) {
                                QueryResult msg = null;
                                try {
                                    // Empty parameter map; the request carries only the action
                                    // name in the query string.
                                    Map<String, String> parms = new HashMap<String, String>();
                                    msg = HttpUtils.DoHttpPost(mApplication,
                                            "/Commondhandler.aspx?action=MianDaRao", parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(QueryResult msg) {
                                super.onPostExecute(msg);
                                dismissLoadingDialog();
                                Class<?> c = null;
                                if (msg != null && msg.msg == 200) {
                                    showCustomToast("设置免打扰成功");
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onOk(msg, c);
                                    }
                                } else {
                                    c = ResultHandler(msg);
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onErr(msg, c);
                                    }
                                }
                            }

                        };
                        putAsyncTask(asyncTask);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mBackDialog.show();
    }

    /**
     * Confirms and then posts QuxiaoMianDaRao, undoing MianDaRao with the same task shape.
     */
    public void showQuxiaoMiandaraoDialog(final OnResultListener mOnResultListener) {
        BaseDialog mBackDialog = BaseDialog.getDialog(mContext, "取消免打扰",
                "确认要取消免打扰吗?", "确认",  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AsyncTask<Void, Void, QueryResult> asyncTask = new AsyncTask<Void, Void, QueryResult>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                showLoadingDialog("正在取消免打扰,请稍后...");
                            }

                            @Override
                            protected QueryResult doInBackground(Void... params) {
                                QueryResult msg = null;
                                try {
                                    Map<String, String> parms = new HashMap<String, String>();
                                    // Sent with an empty parameter map like the other mode
                                    // toggles.
                                    msg = HttpUtils.DoHttpPost(mApplication,
                                            "/Commondhandler.aspx?action=QuxiaoMianDaRao", parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return msg;
                            }

                            @Override
                            protected void onPostExecute(QueryResult msg) {
                                super.onPostExecute(msg);
                                dismissLoadingDialog();
                                Class<?> c = null;
                                if (msg != null && msg.msg == 200) {
                                    showCustomToast("取消免打扰成功");
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onOk(msg, c);
                                    }
                                } else {
                                    c = ResultHandler(msg);
                                    if (mOnResultListener != null) {
                                        mOnResultListener.onErr(msg, c);
                                    }
                                }
                            }

                        };
                        putAsyncTask(asyncTask);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mBackDialog.show();
    }
    /**
     * Shows a short toast centred on screen using the common_toast layout; every result path in
     * this class reports through it, and it is called from onPostExecute on the main thread.
     */
    protected void showCustomToast(String msg) {
    	LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the toast, not a view group, owns the layout.
        View layout = inflater.inflate(R.layout.common_toast,null);
        TextView title = (TextView) layout.findViewById(R.id.toast_text);
        title.setText(msg);
        Toast toast = new Toast(mContext);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen rather
        // than at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
