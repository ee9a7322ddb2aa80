/*
 * Handles JPush callbacks, mainly custom messages, which are parsed into a PushBean and dispatched
 * by handle type: a forced logout with a sound, a live-class invitation that requests access and
 * then shows a join dialog, an HTML announcement dialog, a system notification, or a plain alert.
 * Notifications get a channel per handle type and a tap intent built from the message's extra
 * JSON. Which screen is used goes by the activity on top of ActivityStack, matched by type or by
 * component-name substring. Alias and tag results re-apply a stored alias when the result carries
 * none. One MediaPlayer field is shared by every sound playback.
 */
package com.welratro.arl.ui.view.receiver;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ObjectUtils;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.AccessReqData;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.bean.vo.PushBean;
import com.welratro.arl.bean.vo.PushUrlBean;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.model.live.LiveModel;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.live.LiveActivity;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.view.utils.ActivityStack;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.welratro.arl.ui.web.CommonWebActivity;
import com.elrerel.app.util.ToastUtils2;

import java.io.IOException;

public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * Builds the tap intent from the extra JSON. A non-empty url opens CommonWebActivity with the
     * title toolbar shown. An empty url, or empty JSON, falls back to the main-screen intent. A
     * parse error returns null, so the notification gets no tap action. Only the empty-JSON path
     * reaches the FLAG_ACTIVITY_NEW_TASK line, because the two other branches return before it.
     */
    private Intent getPushIntent(Context context, String jsonData) {
        Intent intent = null;
        if (!ObjectUtils.isEmpty(jsonData)) {
            try {
                PushUrlBean bean = JSON.parseObject(jsonData, PushUrlBean.class);
                if (!ObjectUtils.isEmpty(bean.getUrl())) {
                    intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("showTitleToolbar", true);
                    intent.putExtra("url", bean.getUrl());
                    return intent;
                } else {
                    return getMainActivityIntent(context);
                }
            } catch (Exception ex) {
                ex.getMessage();
                Log.e("PushMessageReceiver", "[json] " + ex.getMessage());
            }
        } else {
            intent = getMainActivityIntent(context);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * On Android 8.0 (API 26) and above it registers a default-importance channel under the id
     * before returning it. Older versions have no channels, so the id is returned unchanged.
     * Creating a channel whose id already exists raises no error.
     */
    private String createChannel(Context context, String id, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            return id;
        } else {
            return id;
        }
    }

    /**
     * Picks the screen from the activity on top: the student main screen, the teacher main screen,
     * or Base2Activity otherwise, also when no activity is on the stack. It matches by substring
     * of the component string.
     */
    private Intent getMainActivityIntent(Context context) {
        Activity top = ActivityStack.getTopActivity();
        String topClassName = top == null ? "" : top.getComponentName().toString();
        String studentHomeClassName = Main2Activity.class.getCanonicalName();
        String teacherHomeClassName = MainTeacherActivity.class.getCanonicalName();
        Intent intent = null;
        if (topClassName.contains(studentHomeClassName)) {
            intent = new Intent(context, Main2Activity.class);
        } else if (topClassName.contains(teacherHomeClassName)) {
            intent = new Intent(context, MainTeacherActivity.class);
        } else {
            intent = new Intent(context, Base2Activity.class);
        }
        return intent;
    }

    /**
     * Posts one notification per push and returns without posting when context or bean is null.
     * The channel comes from the handle type, so handle type "4" uses channel_ID_4, named
     * channel_NAME_4.
     */
    private void showNotification(Context context, PushBean bean) {
        if (context == null || bean == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel_ID_" + bean.getHandleType();
        String channelName = "channel_NAME_" + bean.getHandleType();
        channelId = createChannel(context, channelId, channelName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(bean.getTitle()).setContentText(bean.getContent());
        // A null intent from a failed parse leaves the notification with no content intent.
        Intent intent = getPushIntent(context, bean.getExtraData());
        if (intent != null) {
            // PendingIntents match by request code and by Intent.filterEquals, which ignores
            // extras. With code 0 and FLAG_CANCEL_CURRENT, a newer push to the same activity
            // cancels the PendingIntent held by an earlier notification.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pi);
        }
        builder.setTicker(bean.getTitle()).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setSmallIcon(R.mipmap.launcher);
        // The tag is the push id and the id is 0, so a repeated push id replaces its earlier
        // notification while different push ids stack.
        notificationManager.notify(bean.getPushId(), 0, builder.build());
    }

    /**
     * Player of the sound in progress, shared across calls so that a new sound first stops and
     * releases the previous one.
     */
    private MediaPlayer mediaPlayer = null;
    public void playNoticeSound(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // The finished player is always released, but the field is cleared only if it still points
        // at that player, so a player started later is not dropped.
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.release();
            if (mediaPlayer == mp) {
                mediaPlayer = null;
            }
        });
        AssetManager assetManager = context.getResources().getAssets();
        AssetFileDescriptor fileDescriptor = null;
        try {
            // The sound is read from the package assets by offset and length. openFd throws an
            // IOException for a compressed asset, which lands in the catch below and leaves no
            // player.
            fileDescriptor = assetManager.openFd("file_notice.mp3");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // prepare() is synchronous, so loading blocks the calling thread before start().
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            // setDataSource lets the caller close the descriptor once it returns, so it is closed
            // on success and on failure alike.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * When the result carries no alias, the stored sequence and alias are read. If the sequence is
     * positive and an alias is stored, push is resumed and the alias is set again with the values
     * read from the store.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtil.writeLog("PushMessageReceiver", "[onAliasOperatorResult] " + jPushMessage);
        if (jPushMessage.getAlias() == null) {
            PrefsStore prefsStore = new PrefsStore();
            int seq = prefsStore.getJPushInt(context);
            String alias = prefsStore.getJPushString(context);
            if (seq > 0 && alias != null) {
                JPushInterface.resumePush(context);
                JPushInterface.setAlias(context, prefsStore.getJPushInt(context), prefsStore.getJPushString(context));
            }
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Command results and connection changes are only logged and trigger no action.
        LogUtil.writeLog("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        LogUtil.writeLog("PushMessageReceiver", "[onConnected] " + b);
    }

    /**
     * Dispatches a custom message by handle type: "1" forces a logout, "2" is a live invitation,
     * "3" shows an HTML dialog, "4" posts a notification and anything else shows an alert. The
     * parsed bean and its handleType must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public void onMessage(final Context context, CustomMessage customMessage) {
        LogUtil.writeLog("PushMessageReceiver", "[onMessage] " + customMessage);
        final PushBean bean = JSON.parseObject(customMessage.message, PushBean.class);
        String handleType = bean.getHandleType();
        switch (handleType) {
            case "1":
                // The sound plays first, then the forced logout runs with the push content as its
                // message.
                playNoticeSound(context);
                ActivityStack.forceLogout(bean.getContent());
                break;
            case "2":
                // The invitation is dropped while no screen is open, or while the user is already
                // in the live room or on its loading screen.
                if (ActivityStack.getTopActivity() == null) {
                    return;
                }
                final String topClassName = ActivityStack.getTopActivity().getComponentName().toString();
                // LiveActivity is matched by type and the loading screen by component-name
                // substring; the null check keeps contains() from receiving a null canonical name.
                final String loadingClassName = LiveLoadingActivity.class.getCanonicalName();
                if (ActivityStack.getTopActivity() instanceof LiveActivity ||
                        (loadingClassName != null && topClassName.contains(loadingClassName))) {
                    return;
                }
                // If parsing fails, the invitation is dropped.
                try {
                    // The parsed room replaces the shared AppState.liveInfo, which the access
                    // callback fills in further. The user type is the numeric role as text, so
                    // role 1 gives "1". A null extra makes parseObject return null, so setUserType
                    // throws and is caught like a parse error.
                    AppState.liveInfo = JSON.parseObject(bean.getExtraData(), LiveBean.class);
                    AppState.liveInfo.setUserType(AppState.userRole + "");
                } catch (Exception ex) {
                    ex.getMessage();
                    Log.e("PushMessageReceiver", "[json] " + ex.getMessage());
                    return;
                }
                AccessReqData reqData = new AccessReqData();
                // Only the room id is sent with either access request.
                reqData.setId(AppState.liveInfo.getId());
                // Both access requests answer here. The success branch casts the top activity to
                // Base2Activity to show the join dialog. A non-200 code only shows the message as
                // a toast.
                LiveModel.AccessCallback onAccess = (code, msg, accessResp) -> {
                    // Only code 200 leads to the dialog; accessResp is read only on that branch.
                    if (code == 200) {
                        playNoticeSound(context);
                        AppState.liveInfo.setUserSign(accessResp.getSign());
                        AppState.liveInfo.setUserID(AppState.userName);
                        AppState.liveInfo.setUserName(AppState.userId);
                        AppState.liveInfo.setAvatar(AppState.userAvatar);
                        ((Base2Activity)ActivityStack.getTopActivity()).showJoinDialog(bean.getTitle(), bean.getContent(), AppState.liveInfo.getTeacherName(), AppState.liveInfo.getLevelCode(),
                                AppState.liveInfo.getQuestionSolveNum(), AppState.liveInfo.getQuestionTotalNum());

                        // The home page is brought back only when one of the two main
                        // screens is on top.
                        String currentTopClassName = ActivityStack.getTopActivity().getComponentName().toString();
                        String studentHomeClassName = Main2Activity.class.getCanonicalName();
                        String teacherHomeClassName = MainTeacherActivity.class.getCanonicalName();
                        if (currentTopClassName.contains(studentHomeClassName)) {
                            ((Main2Activity) ActivityStack.getTopActivity()).backToHome();
                        } else if (currentTopClassName.contains(teacherHomeClassName)) {
                            ((MainTeacherActivity) ActivityStack.getTopActivity()).backToHome();
                        }
                    } else {
                        ToastUtils2.show(msg);
                    }
                };
                // Role 1 with no price, or a price whose intValue() is 0 or below, requests access
                // at once. Role 1 with a positive price shows a confirm dialog and sends no
                // request here, so a price of 30 leads to the dialog. intValue() truncates, so a
                // fractional price below 1 counts as free. Every other role uses the alternate
                // request.
                if (AppState.userRole == 1) {
                    if (AppState.liveInfo.getLivePrice() == null ||
                            AppState.liveInfo.getLivePrice().intValue() <= 0) {
                        new LiveModel(context).requestAccess(reqData, onAccess);
                    } else {
                        ((Base2Activity)ActivityStack.getTopActivity()).showConfirmDialog(bean.getTitle(), bean.getContent());
                    }
                } else {
                    new LiveModel(context).requestAccessAlternate(reqData, onAccess);
                }
                break;
            // The top screen's class is captured here, before the work is posted, but the casts
            // inside use whatever activity is on top when the runnable runs.
            case "3":
                if (ActivityStack.getTopActivity() == null) {
                    return;
                }
                final String arrivalTopClassName = ActivityStack.getTopActivity().getComponentName().toString();
                final String studentHomeClassName = Main2Activity.class.getCanonicalName();
                final String teacherHomeClassName = MainTeacherActivity.class.getCanonicalName();
                // Dialogs have to be built on the main thread, so the work is posted to the top
                // activity's UI thread.
                ActivityStack.getTopActivity().runOnUiThread(() -> {
                    try {
                        // The url is read only in the two home branches. For any other top screen
                        // the alert is still shown when the extra JSON is null; malformed JSON
                        // throws here, before any branch, and nothing is shown.
                        PushUrlBean urlBean = JSON.parseObject(bean.getExtraData(), PushUrlBean.class);
                        if (arrivalTopClassName.contains(studentHomeClassName)) {
                            playNoticeSound(context);
                            ((Main2Activity) ActivityStack.getTopActivity()).showHtmlDialog(bean.getTitle(), bean.getContent(), UrlConstants.pathPrefix + urlBean.getUrl());
                        } else if (arrivalTopClassName.contains(teacherHomeClassName)) {
                            playNoticeSound(context);
                            ((MainTeacherActivity)ActivityStack.getTopActivity()).showHtmlDialog(bean.getTitle(), bean.getContent(), UrlConstants.pathPrefix + urlBean.getUrl());
                        } else {
                            playNoticeSound(context);
                            ((Base2Activity)ActivityStack.getTopActivity()).showHtmlAlert(bean.getTitle(), bean.getContent());
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                        Log.e("PushMessageReceiver", "[json] " + ex.getMessage());
                    }
                });
                break;
            case "4":
                // Only this type posts a system notification, and it plays no sound.
                showNotification(context, bean);
                break;
            default:
                // Unknown handle types also end here. The alert needs a Base2Activity on top, and
                // it is dropped when no activity is open.
                if (ActivityStack.getTopActivity() == null) {
                    return;
                }
                ActivityStack.getTopActivity().runOnUiThread(() -> {
                    playNoticeSound(context);
                    ((Base2Activity)ActivityStack.getTopActivity()).showHtmlAlert(bean.getTitle(), bean.getContent());
                });
                break;
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Notification buttons are told apart by the action extra string, and each known value is
        // only logged.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        LogUtil.writeLog("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        switch (nActionExtra) {
            case "my_extra1":
                // 通知栏第一个按钮点击事件
                Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
                break;
            case "my_extra2":
                // 通知栏第二个按钮点击事件
                Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
                break;
            case "my_extra3":
                // 通知栏第三个按钮点击事件
                Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
                break;
            default:
                Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtil.writeLog("PushMessageReceiver", "[onNotificationSettingsCheck] " + "isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Arrival, dismissal and opening of SDK-shown notifications are only logged; none of them
        // starts a screen from here.
        LogUtil.writeLog("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtil.writeLog("PushMessageReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtil.writeLog("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        LogUtil.writeLog("PushMessageReceiver", "[onRegister] " + s);
        // After registration an app-wide broadcast with action com.jiguang.demo.register is sent,
        // reaching any receiver registered for it.
        context.sendBroadcast(new Intent("com.jiguang.demo.register"));
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        // Uses the same alias re-apply as onAliasOperatorResult, keyed on the alias field of the
        // tag result, and logs nothing first.
        if (jPushMessage.getAlias() == null) {
            PrefsStore prefsStore = new PrefsStore();
            int seq = prefsStore.getJPushInt(context);
            String alias = prefsStore.getJPushString(context);
            if (seq > 0 && alias != null) {
                JPushInterface.resumePush(context);
                JPushInterface.setAlias(context, prefsStore.getJPushInt(context), prefsStore.getJPushString(context));
            }
        }
    }
}
