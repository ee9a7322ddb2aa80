/*
 * Stand-in for com.tencent.trtc.TRTCCloud of Tencent TRTC (LiteAVSDK_Professional). Maven Central
 * serves that SDK, but it captures, encodes and sends through native libraries (libliteavsdk.so ...)
 * that cannot load here. This one keeps the rooms inside the process: clouds that enter the same room
 * see each other enter and leave, publish and stop camera, microphone and screen share, and render
 * into the views they are given; every answer reaches the listener on the main thread.
 * sharedInstance is the app's cloud; createSubCloud gives another one (another user, e.g. in a test).
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** Entering the room failed (bad parameters). */
    private static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud shared;

    private interface Event {
        void on(TRTCCloud cloud, TRTCCloudListener listener);
    }

    private final Context context;
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;

    private String userId;
    private int roomId;
    private boolean inRoom;

    private TXCloudVideoView localView;
    private boolean cameraOn;
    private boolean audioOn;
    private boolean audioMuted;
    private boolean sharing;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> subStreamViews = new HashMap<>();
    private final List<String> mutedRemoteVideo = new ArrayList<>();
    private final List<String> videoUsers = new ArrayList<>();
    private final List<String> subStreamUsers = new ArrayList<>();

    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCNetworkQosParam qosParam;
    private int encoderRotation;
    private int localViewRotation;
    private int localViewFillMode;
    private int localViewMirror;
    private boolean encoderMirror;
    private int gSensorMode;
    private int systemVolumeType;
    private Bitmap muteImage;
    private int muteImageFps;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud(context.getApplicationContext());
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared != null) {
            shared.listener = null;
            shared.leave();
            shared = null;
        }
    }

    public TRTCCloud createSubCloud() {
        return new TRTCCloud(context);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId == 0 || params.roomId <= 0
                || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            post(this, (c, l) -> {
                l.onEnterRoom(ERR_ROOM_ENTER_FAIL);
                l.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: sdkAppId, roomId, userId and userSig are required", null);
            });
            return;
        }
        leave();
        synchronized (ROOMS) {
            userId = params.userId;
            roomId = params.roomId;
            inRoom = true;
            List<TRTCCloud> members = ROOMS.get(roomId);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomId, members);
            }
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
            post(this, (c, l) -> l.onEnterRoom(elapsed));
            for (TRTCCloud other : members) {
                announce(other, this);
                announce(this, other);
            }
            members.add(this);
        }
        if (cameraOn) {
            post(this, (c, l) -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        }
    }

    public void exitRoom() {
        boolean wasIn = inRoom;
        stopLocalPreview();
        stopLocalAudio();
        stopScreenCapture();
        leave();
        if (wasIn) {
            post(this, (c, l) -> l.onExitRoom(0));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        if (localView != null && localView != view) {
            localView.render(null);
        }
        localView = view;
        renderLocal();
        if (!cameraOn) {
            cameraOn = true;
            if (inRoom) {
                post(this, (c, l) -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
                broadcast((c, l) -> {
                    c.videoAvailable(userId, true);
                    l.onUserVideoAvailable(userId, true);
                });
            }
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.render(null);
            localView = null;
        }
        if (cameraOn) {
            cameraOn = false;
            broadcast((c, l) -> {
                c.videoAvailable(userId, false);
                l.onUserVideoAvailable(userId, false);
            });
        }
    }

    public void switchCamera() {
        deviceManager.switchCamera(!deviceManager.isFrontCamera());
        renderLocal();
    }

    public void startLocalAudio() {
        setAudio(true, audioMuted);
    }

    public void startLocalAudio(int quality) {
        setAudio(true, audioMuted);
    }

    public void stopLocalAudio() {
        setAudio(false, audioMuted);
    }

    public void muteLocalAudio(boolean mute) {
        setAudio(audioOn, mute);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.put(userId, view);
        if (old != null && old != view) {
            old.render(null);
        }
        renderRemote(userId);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.render(null);
        }
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView view : remoteViews.values()) {
            view.render(null);
        }
        remoteViews.clear();
        for (TXCloudVideoView view : subStreamViews.values()) {
            view.render(null);
        }
        subStreamViews.clear();
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        mutedRemoteVideo.remove(userId);
        if (mute) {
            mutedRemoteVideo.add(userId);
        }
        renderRemote(userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        TXCloudVideoView old = subStreamViews.put(userId, view);
        if (old != null && old != view) {
            old.render(null);
        }
        renderSubStream(userId);
    }

    public void stopRemoteSubStreamView(String userId) {
        TXCloudVideoView view = subStreamViews.remove(userId);
        if (view != null) {
            view.render(null);
        }
    }

    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParam,
                                   TRTCCloudDef.TRTCScreenShareParams shareParams) {
        if (!sharing) {
            sharing = true;
            broadcast((c, l) -> {
                c.subStreamAvailable(userId, true);
                l.onUserSubStreamAvailable(userId, true);
            });
        }
    }

    public void stopScreenCapture() {
        if (sharing) {
            sharing = false;
            broadcast((c, l) -> {
                c.subStreamAvailable(userId, false);
                l.onUserSubStreamAvailable(userId, false);
            });
        }
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        qosParam = param;
    }

    public void setVideoEncoderRotation(int rotation) {
        encoderRotation = rotation;
    }

    public void setLocalViewRotation(int rotation) {
        localViewRotation = rotation;
    }

    public void setLocalViewFillMode(int mode) {
        localViewFillMode = mode;
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setSystemVolumeType(int type) {
        systemVolumeType = type;
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
        muteImage = image;
        muteImageFps = fps;
    }

    private void setAudio(boolean on, boolean muted) {
        boolean before = audioOn && !audioMuted;
        audioOn = on;
        audioMuted = muted;
        boolean after = audioOn && !audioMuted;
        if (before != after) {
            broadcast((c, l) -> l.onUserAudioAvailable(userId, after));
        }
    }

    /** Leaves the room without calling back this cloud; the others see it go. */
    private void leave() {
        synchronized (ROOMS) {
            if (!inRoom) {
                return;
            }
            String me = userId;
            boolean video = cameraOn;
            boolean sub = sharing;
            boolean audio = audioOn && !audioMuted;
            broadcast((c, l) -> {
                if (video) {
                    c.videoAvailable(me, false);
                    l.onUserVideoAvailable(me, false);
                }
                if (sub) {
                    c.subStreamAvailable(me, false);
                    l.onUserSubStreamAvailable(me, false);
                }
                if (audio) {
                    l.onUserAudioAvailable(me, false);
                }
                l.onRemoteUserLeaveRoom(me, 0);
            });
            List<TRTCCloud> members = ROOMS.get(roomId);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(roomId);
            }
            inRoom = false;
        }
        videoUsers.clear();
        subStreamUsers.clear();
        for (String user : new ArrayList<>(remoteViews.keySet())) {
            renderRemote(user);
        }
        for (String user : new ArrayList<>(subStreamViews.keySet())) {
            renderSubStream(user);
        }
    }

    /** Tells `to` that `who` is in the room, with what it publishes. */
    private static void announce(TRTCCloud to, TRTCCloud who) {
        String id = who.userId;
        boolean video = who.cameraOn;
        boolean sub = who.sharing;
        boolean audio = who.audioOn && !who.audioMuted;
        post(to, (c, l) -> {
            l.onRemoteUserEnterRoom(id);
            if (video) {
                c.videoAvailable(id, true);
                l.onUserVideoAvailable(id, true);
            }
            if (audio) {
                l.onUserAudioAvailable(id, true);
            }
            if (sub) {
                c.subStreamAvailable(id, true);
                l.onUserSubStreamAvailable(id, true);
            }
        });
    }

    /** Posts the event to every other cloud in this cloud's room. */
    private void broadcast(Event event) {
        synchronized (ROOMS) {
            if (!inRoom) {
                return;
            }
            for (TRTCCloud other : ROOMS.get(roomId)) {
                if (other != this) {
                    post(other, event);
                }
            }
        }
    }

    private static void post(TRTCCloud to, Event event) {
        MAIN.post(() -> {
            TRTCCloudListener l = to.listener;
            event.on(to, l != null ? l : new TRTCCloudListener() {
            });
        });
    }

    private void videoAvailable(String user, boolean available) {
        videoUsers.remove(user);
        if (available) {
            videoUsers.add(user);
        }
        renderRemote(user);
    }

    private void subStreamAvailable(String user, boolean available) {
        subStreamUsers.remove(user);
        if (available) {
            subStreamUsers.add(user);
        }
        renderSubStream(user);
    }

    private void renderLocal() {
        if (localView != null) {
            localView.render(userIdOrLocal() + (deviceManager.isFrontCamera() ? " front camera" : " back camera"));
        }
    }

    private void renderRemote(String user) {
        TXCloudVideoView view = remoteViews.get(user);
        if (view != null) {
            view.render(videoUsers.contains(user) && !mutedRemoteVideo.contains(user) ? user : null);
        }
    }

    private void renderSubStream(String user) {
        TXCloudVideoView view = subStreamViews.get(user);
        if (view != null) {
            view.render(subStreamUsers.contains(user) ? user + " screen" : null);
        }
    }

    private String userIdOrLocal() {
        return userId != null ? userId : "local";
    }
}
