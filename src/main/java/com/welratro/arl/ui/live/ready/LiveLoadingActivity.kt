/*
 * Pre-live preparation screen that gets camera, audio and storage permissions and then, depending
 * on the "pageShowTime" intent extra, shows a device-check panel, joins at once, or joins after a
 * countdown. A join runs as a chain: joinLive asks the presenter to start the live, onLiveStarted
 * asks ImManager to join the room, and the outcome comes back as an EventBus event to
 * joinRoomResult. That handler opens the teacher or student screen, or releases video, and then
 * exits. The activity registers with EventBus at construction and with ActivityStack in onCreate,
 * and leaves both in onDestroy. The camera's open state is saved in onPause and restored in
 * onResume.
 */
package com.welratro.arl.ui.live.ready

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.welratro.arl.R
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveActivity
import com.welratro.arl.ui.live.LiveStudentActivity
import com.welratro.arl.ui.live.LiveTeacherActivity
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.presenter.LiveStartPresenter
import com.welratro.arl.ui.live.review.ReviewView
import com.welratro.arl.ui.view.utils.ActivityStack
import com.welratro.arl.util.CameraHelper
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioGroup
import com.welratro.arl.widget.camera.CameraSurfaceView
import com.elrerel.app.base.BaseMvpActivity
import com.elrerel.app.network.thread.CountDownTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as its own presenter's view: onError, onMessage and onLiveStarted are the callbacks that
 * LiveStartPresenter drives.
 */
class LiveLoadingActivity : BaseMvpActivity<ReviewView, LiveStartPresenter>(), ReviewView {


    /**
     * Created only in initViews, so it stays null on the immediate and countdown paths;
     * switchCamera, mirror mode and onPause all depend on that.
     */
    private var cameraView: CameraSurfaceView? = null
    override fun getLayoutId(): Int = R.layout.activity_live_loading
    /**
     * The sign selects the start path in startByPageShowTime: negative shows the settings panel,
     * zero joins at once, and positive is handed to CountDownTask before joining.
     */
    private var pageShowTime = 0

    /**
     * Only permissions not yet held are requested, in one batch under request code 4096, which
     * onRequestPermissionsResult matches; true means all four are already held and the caller may
     * go on now.
     */
    private fun checkPermissions(): Boolean {  //当app用到相机时，检查是否开启相机的权限
        val permissionStrings = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.RECORD_AUDIO)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // For example, if only CAMERA is missing, a one-element array is requested and false is
        // returned.
        if (permissionStrings.size != 0) {
            ActivityCompat.requestPermissions(this, permissionStrings.toTypedArray(), 4096)
            return false
        }
        return true
    }

    /**
     * 退出直播页
     */
    private fun closeLive() {
        // Releases the shared video manager before leaving; the error and back-key paths both come
        // through here.
        LiveVideoManager.getInstance().release()
        exit()
    }

    /**
     * 关闭直播悬浮窗服务后请求进入直播
     */
    private fun joinLive() {
        // For userType "2", the value that later routes to LiveTeacherActivity, a still-running
        // live service is released and unbound before starting again.
        if (AppState.liveInfo?.userType == "2") {
            if (LiveActivity.liveService?.getService() != null) {
                LiveActivity.liveService?.getService()?.release()
                try {
                    // unbindService throws if this context never bound the connection; the
                    // exception is swallowed so the join still goes ahead.
                    unbindService(LiveActivity.serviceConnection)
                } catch (e: Exception) {

                }

            }
        }
        // The presenter call leads to onLiveStarted, which then joins the IM room.
        presenter?.startLive(AppState.liveInfo?.id.orEmpty())
    }

    /**
     * 播放声音
     */
    private fun playRingtone() {
        // Plays the user's default notification sound; MediaPlayer.create returns null when it
        // cannot prepare the URI, and the null checks then skip playback.
        val alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION)
        val ringtone = MediaPlayer.create(applicationContext, alert)
        // No field holds the player, so it releases itself when playback completes.
        ringtone?.setOnCompletionListener { it.release() }
        ringtone?.start()
    }


    private fun initViews() {
        // The preview surface is added to flCamera before CameraHelper.initCamera runs.
        cameraView = CameraSurfaceView(this)
        findViewById<FrameLayout>(R.id.flCamera).addView(cameraView)
        //初始化摄像头
        CameraHelper.initCamera(this)
        findViewById<TextView>(R.id.tvJoinLive)?.visibility = View.VISIBLE
        // Changes go through the system AudioManager; if the service is unavailable, the selection
        // is ignored.
        findViewById<RadioGroup>(R.id.rgMicrophoneSwitch)?.setOnCheckedChangeListener { group, checkedId ->
            val mAudioManager: AudioManager = getSystemService(AUDIO_SERVICE) as? AudioManager ?: return@setOnCheckedChangeListener
            when (checkedId) {
                // The "open" option unmutes the microphone and the "close" option mutes it.
                R.id.rvMicrophoneOpen ->
                    mAudioManager.isMicrophoneMute = false
                R.id.rvMicrophoneClose ->
                    mAudioManager.isMicrophoneMute = true
            }
        }
        // "Open" turns the speakerphone off and "close" turns it on.
        findViewById<RadioGroup>(R.id.rgHeadsetSwitch)?.setOnCheckedChangeListener { group, checkedId ->
            val mAudioManager: AudioManager = getSystemService(AUDIO_SERVICE) as? AudioManager ?: return@setOnCheckedChangeListener
            when (checkedId) {
                R.id.rvHeadsetOpen ->
                    mAudioManager.isSpeakerphoneOn = false
                R.id.rvHeadsetClose ->
                    mAudioManager.isSpeakerphoneOn = true
            }
        }
        findViewById<LinearLayout>(R.id.flSoundDetection)?.setOnClickListener {
            playRingtone()
        }
        // Swaps the preview frame for the ivCameraClose placeholder; onPause reads this group's
        // checked id to decide on a restart.
        findViewById<RadioGroup>(R.id.rgCameraSwitch)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rvCameraOpen -> {
                    CameraHelper.openCamera()
                    findViewById<FrameLayout>(R.id.flCamera)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivCameraClose)?.visibility = View.GONE
                }
                R.id.rvCameraClose -> {
                    CameraHelper.closeCamera()
                    findViewById<FrameLayout>(R.id.flCamera)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.ivCameraClose)?.visibility = View.VISIBLE
                }
            }
        }
        // Both options call the same toggle, so the chosen button matches the real camera only
        // while selections alternate in step with it.
        findViewById<RadioGroup>(R.id.rgFrontReaSwitch)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rvFrontCamera ->
                    switchCamera()
                R.id.rvReaCamera ->
                    switchCamera()
            }
        }
        // Any other id, including no selection, resets the rotation to 0.
        findViewById<CustomRadioGroup>(R.id.rgCameraRotate)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rvRotate90 ->
                    CameraHelper.setRotation(90)
                R.id.rvRotate180 ->
                    CameraHelper.setRotation(180)
                R.id.rvRotate270 ->
                    CameraHelper.setRotation(270)
                else ->
                    CameraHelper.setRotation(0)
            }
        }
        // Mirroring sets the preview view's horizontal scale, 1f when checked and -1f when
        // unchecked; nothing happens before cameraView exists.
        findViewById<CustomCheckbox>(R.id.cbMirrorMode)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                cameraView?.run {
                    this.scaleX = 1f
                } ?: return@setOnCheckedChangeListener
            } else {
                cameraView?.run {
                    this.scaleX = -1f
                } ?: return@setOnCheckedChangeListener
            }
        }
        // A manual join from the settings panel, which only the negative pageShowTime path shows.
        findViewById<TextView>(R.id.tvJoinLive)?.setOnClickListener {
            joinLive()
        }
    }

    /**
     * With camera ids 0 and 1, 1 - id picks the other camera (0 gives 1, 1 gives 0), and the
     * camera is then initialised again.
     */
    private fun switchCamera() {
        if (cameraView != null) {
            val count = CameraHelper.getCameraId()
            CameraHelper.startPreview(1 - count, cameraView?.holder)
            CameraHelper.initCamera(this)
        }
    }

    /**
     * Registering during construction makes the subscriber active before onCreate; onDestroy
     * unregisters it.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun createPresenter(): LiveStartPresenter = LiveStartPresenter()

    /**
     * Any presenter error shows its message and leaves the page with video released.
     */
    override fun onError(location: Int?, message: String?, data: Any?) {
        showToast2(message)
        closeLive()

    }

    /**
     * Unlike onError, this only shows the message and keeps the page open.
     */
    override fun onMessage(code: Int?, message: String?, data: Any?) {
        showToast2(message)
    }


    @Subscribe
    fun joinRoomResult(entity: EventEntity<*>?) {
        // Only events of type 1 are handled, and only until this page finishes (a later join result
        // would open the room again); for an unrecognised desc the toast is shown and the page
        // stays open, skipping exit.
        if (entity?.type == 1 && !isFinishing) {
            // Both handled outcomes fall through to exit() after the when.
            when (entity.desc) {
                "joinError" -> {
                    onBeforeFinish()
                    showToast2(entity.data?.toString())
                    LiveVideoManager.getInstance().release()
                }
                "joinSuccess" -> {
                    onBeforeFinish()
                    // userType "2" opens the teacher screen; any other value opens the student
                    // screen.
                    startActivity(if (AppState.liveInfo.userType == "2") Intent(this, LiveTeacherActivity::class.java) else Intent(this, LiveStudentActivity::class.java))
                }
                else -> {
                    showToast2(entity.data?.toString())
                    return
                }

            }
            exit()
        }
    }

    /**
     * Second step of the join chain; the IM result arrives later through joinRoomResult.
     */
    override fun onLiveStarted() {
        ImManager.getInstance().joinRoom(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy.
        ActivityStack.addActivity(this)
        // The tools panel starts hidden on every path.
        findViewById<LinearLayout>(R.id.llUtilsShowHide)?.visibility = View.GONE
        findViewById<ImageView>(R.id.tvLiveReadyBack)?.setOnClickListener {
            exit()
        }
        // A missing extra leaves the default 0, which means join immediately.
        pageShowTime = intent?.getIntExtra("pageShowTime", pageShowTime) ?: pageShowTime
        // When permissions still have to be requested, startByPageShowTime runs later from
        // onRequestPermissionsResult.
        if (checkPermissions()) {
            startByPageShowTime()
        }
    }

    /**
     * For example, -1 opens the settings panel, 0 shows only the spinner and joins, and 5 calls
     * CountDownTask.start(5, ...) and joins in onFinish.
     */
    private fun startByPageShowTime() {
        when {
            pageShowTime < 0 ->
                initViews()
            pageShowTime == 0 -> {
                findViewById<ConstraintLayout>(R.id.clLiveSetting)?.visibility = View.GONE
                findViewById<ProgressBar>(R.id.pbLoading)?.visibility = View.VISIBLE
                joinLive()
            }
            else ->
                CountDownTask.getInstance().start(pageShowTime, object : CountDownTask.CountDownListener {
                    override fun onFinish() {
                        joinLive()
                    }

                    // Ticks are ignored; only completion matters.
                    override fun onTick(totalTime: Int) {
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.removeActivity(this)
        EventBus.getDefault().unregister(this)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back on key-down releases video and exits through closeLive, then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            closeLive()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Written in onPause and read in onResume.
     */
    private var shouldRestartCamera = false


    override fun onPause() {
        super.onPause()
        // True only when a preview exists and the user has not chosen the "close" option, so only
        // a camera that was in use is reopened.
        shouldRestartCamera = cameraView != null &&
                findViewById<RadioGroup>(R.id.rgCameraSwitch)?.checkedRadioButtonId != R.id.rvCameraClose
        // The camera is closed on every pause, whatever the flag says.
        CameraHelper.closeCamera()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 4096) {
            // For example, three requested with two granted gives 2 against 3, so the page shows
            // the toast and finishes.
            grantResults.forEach {
                if (it == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++
                }
            }
            // The page proceeds only when every requested permission came back granted; a single
            // denial closes the page instead of showing the settings.
            if (grantedCount == permissions.size) {
                startByPageShowTime()
            } else {
                showToast2(getString(R.string.common_please_input_roomid_and_userid))
                finish()
            }
            // Reset after each result so the next request counts from zero.
            grantedCount = 0
        }

    }

    override fun onResume() {
        super.onResume()
        // Fullscreen and keep-screen-on are applied on every resume.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (shouldRestartCamera) {
            CameraHelper.openCamera()
        }
    }

    override fun onStop() {
        super.onStop()
        // The loading spinner is hidden whenever the page stops.
        findViewById<ProgressBar>(R.id.pbLoading)?.visibility = View.GONE
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance of this activity; it is
         * only used within one permission-result callback.
         */
        private var grantedCount = 0
    }
}
