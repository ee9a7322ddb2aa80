/*
 * Drives one shared whiteboard for the live room. A single BoardManager, obtained through the
 * companion's getInstance, owns a TEduBoardController, forwards tool, zoom, page and file commands
 * to it, and receives its events through the TEduBoardCallback methods. init must run first, and
 * every command goes through a nullable controller, so calls made before init or after release do
 * nothing. The board view is attached to the activity's board container only once onTEBInit fires,
 * and restoreBoard can attach it again later. Results flow back through BoardListener, an EventBus
 * post for thumbnails, a one-shot FileAddCallback and a stored snapshot callback.
 */
package com.welratro.arl.ui.live.board

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welratro.arl.R
import com.welratro.arl.bean.resp.TranscodeFile
import com.welratro.arl.entry.EventEntity
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveActivity
import com.welratro.arl.ui.live.lf.LiveVideoFragment
import com.welratro.arl.ui.view.utils.LogUtil
import com.elrerel.app.util.JsonUtils
import com.elrerel.app.util.PathUtils
import com.tencent.rtmp.TXLog
import com.tencent.teduboard.TEduBoardController
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.lang.ref.WeakReference

/**
 * 课堂实时画白板管理
 */
@Suppress("unused")
class BoardManager : TEduBoardController.TEduBoardCallback {

    /**
     * Receives page, step, sync and file-open state; init sets it and release clears it.
     */
    interface BoardListener {
        fun onPageChanged(currentPage: Int, pageSize: Int)
        fun onStepChanged(currentStep: Int, stepSize: Int)
        fun onDataSynced(isLastFile: Any?)
        /**
         * Called with an id, a title and isOpen true once a file is shown, and with nulls and
         * false when loading starts or a file is deleted.
         */
        fun showHintFileOpt(docFileId: String? = null, title: String? = null, isOpen: Boolean? = null)
    }

    interface FileAddCallback {
        fun onFileAdded(fileId: String)
    }

    /**
     * Holds only the latest takeSnapshot callback, so a second snapshot started before the first
     * reports back sends both results to the newer callback.
     */
    private var snapshotCallback: (String?) -> Unit = {}
    private var listener: BoardListener? = null

    /**
     * The weak reference lets the singleton, which sits in a static field, find the board
     * container without keeping a finished activity alive.
     */
    private var activityRef: WeakReference<LiveActivity>? = null
    /**
     * addBoard sets it, and the next onTEBAddBoard consumes and clears it, whichever board that
     * event reports.
     */
    private var pendingFileCallback: FileAddCallback? = null

    private var boardController: TEduBoardController? = null

    /**
     * Id of the board's default file: switchFile falls back to it, and openFile and
     * deleteCurrentFile treat it as meaning no document is open.
     */
    private var defaultFileName = "#DEFAULT"

    /**
     * A fully transparent colour, used as the init background and applied again to each added
     * board in onTEBAddBoard.
     */
    private val boardColor: TEduBoardController.TEduBoardColor by lazy {
        TEduBoardController.TEduBoardColor("#00000000")
    }

    private var boardRenderView: View? = null

    /**
     * Creates a new controller on each call. userId and userSig go into the auth param together
     * with the app id from AppState.sysConfig, which is 0 when missing. sdkAppId, also 0 when
     * null, is kept in the companion and passed as the second argument of controller.init.
     */
    fun init(
        activityEx: LiveActivity,
        listener: BoardListener?,
        sdkAppId: Int?,
        userId: String?,
        userSig: String?
    ) {
        this.listener = listener

        val controller = TEduBoardController(activityEx)
        this.boardController = controller
        this.activityRef = WeakReference(activityEx)
        Companion.sdkAppId = sdkAppId ?: 0

        val initParam = TEduBoardController.TEduBoardInitParam().apply {
            globalBackgroundColor = boardColor

            // For userType "2", the first ratio is the app screen size, so a 2400×1080 screen
            // gives "2400:1080". postRatioUpdate later replaces it with the container's measured
            // size.
            if (AppState.liveInfo?.userType == "2") {
                ratio = "${ScreenUtils.getAppScreenWidth()}:${ScreenUtils.getAppScreenHeight()}"
            }
            pinchToZoomEnable = true
            smoothLevel = 0f
        }

        // Registered before controller.init, so onTEBInit, which attaches the view and sets
        // drawing rights, is delivered to this object.
        controller.addCallback(this)
        val appid = AppState.sysConfig?.imAppid ?: 0
        val authParam = TEduBoardController.TEduBoardAuthParam(appid, userId, userSig)
        initParam.apply {
            showRemoteSelectBox = true
            showLocalOperator = true
            showRemoteOperator = true
        }
        controller.init(authParam, Companion.sdkAppId, initParam)
        controller.setBoardContentFitMode(1)

        controller.boardRenderView?.let {
            it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.transparent))
        }
    }

    /**
     * Both null and false disable drawing.
     */
    fun setDrawEnabled(enable: Boolean?) {
        boardController?.setDrawEnable(enable == true)
    }

    /**
     * With a toolType, the tool is switched and the colour becomes the text colour; without one,
     * it becomes the brush colour. Drawing is enabled in both cases, and the colour is returned
     * unchanged so the caller can keep it.
     */
    fun setPenColor(color: String, toolType: Int? = null): String {
        boardController?.apply {
            setDrawEnable(true)
            if (toolType != null) {
                setToolType(toolType)
                setTextColor(TEduBoardController.TEduBoardColor(color))
            } else {
                setBrushColor(TEduBoardController.TEduBoardColor(color))
            }
        }
        return color
    }

    fun setHandwritingEnabled(enable: Boolean?) {
        boardController?.setHandwritingEnable(enable == true)
    }

    /**
     * Caches the controller's render view so that getRenderView and restoreBoard can see it, then
     * adds it to parent filling both dimensions.
     */
    private fun attachBoardView(parent: FrameLayout) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        boardRenderView = boardController?.boardRenderView
        boardController?.addBoardViewToContainer(parent, boardRenderView, layoutParams)
        showToast3("正在使用白板：${TEduBoardController.getVersion()}", true)
    }

    fun setPenThickness(thickness: Int) {
        boardController?.apply {
            setToolType(1)
            setDrawEnable(true)
            setBrushThin(thickness)
        } ?: return
    }

    /**
     * Returns 80 when there is no controller, the same thickness onTEBInit applies for userType
     * "2".
     */
    fun getPenThickness(): Int {
        return boardController?.brushThin ?: 80
    }

    fun undo() {
        boardController?.undo()
    }

    fun redo() {
        boardController?.redo()
    }

    fun clearBoard() {
        boardController?.clear(false)
    }

    /** The board's pen, as the draw button selects it. */
    fun selectDrawTool() {
        boardController?.setDrawEnable(true)
        boardController?.setToolType(1)
    }

    /** Puts the board's view back into the room's container when a screen over the room took it. */
    fun restoreBoard() {
        val container = activityRef?.get()?.getLiveBoardContainer() ?: return
        // Attaches only when the view has no parent, so calling this while the board is already
        // shown does nothing. Without a live activity it returns early.
        if (boardRenderView?.parent == null) {
            attachBoardView(container)
        }
    }

    fun selectMarquee() {
        boardController?.setToolType(10)
    }

    fun selectEraser() {
        boardController?.setToolType(2)
    }

    /**
     * Pairs of label and tool type. The numbers match those passed to setToolType elsewhere, such
     * as 10 in selectMarquee and 12 in selectGestureZoom. The constructor parameters are not kept
     * as properties.
     */
    class ToolItem(
        name: String,
        type: Int
    )

    private val toolItems = listOf(
        ToolItem("鼠标", 0),
        ToolItem("铅笔", 1),
        ToolItem("橡皮", 2),
        ToolItem("直线", 4),
        ToolItem("激光教鞭", 3),
        ToolItem("空心椭圆", 5),
        ToolItem("空心矩形", 6),
        ToolItem("实心椭圆", 7),
        ToolItem("实心矩形", 8),
        ToolItem("点选", 9),
        ToolItem("框选", 10),
        ToolItem("文本", 11),
        ToolItem("手势缩放", 12),
    )

    fun selectLaserPointer() {
        boardController?.setToolType(3)
    }

    /**
     * Maps a shape-menu index to a tool type: 2 gives 4, 3 gives 5 and 4 gives 6. Any other index,
     * such as 0 or 7, falls back to 1, which toolItems pairs with the pencil label.
     */
    fun selectShape(index: Int) {
        boardController?.setDrawEnable(true)
        boardController?.setToolType(
            when (index) {
                2 -> 4
                3 -> 5
                4 -> 6
                else -> 1
            }
        )
    }

    fun setTextSize(size: Int) {
        // Switches to tool 11, which toolItems pairs with the text label, and enables drawing
        // before the size is applied.
        boardController?.apply {
            setToolType(11)
            setDrawEnable(true)
            setTextSize(size)
        }
    }

    fun selectGestureZoom() {
        boardController?.setToolType(12)
    }

    /**
     * The callback is removed first, so no event arrives during teardown, and reset runs before
     * uninit only when clearCache is true. After the controller is nulled, every later command is
     * a no-op until init runs again.
     */
    fun release(clearCache: Boolean? = false) {
        boardController?.removeCallback(this)
        if (clearCache == true) {
            boardController?.reset()
        }
        boardController?.uninit()
        boardController = null
        listener = null
        boardRenderView = null
    }

    /**
     * Only isSwitch == true opens fileId; false or null goes back to the default file.
     */
    fun switchFile(fileId: String?, isSwitch: Boolean?) {
        if (isSwitch == true) {
            boardController?.switchFile(fileId)
        } else {
            boardController?.switchFile(defaultFileName)
        }
    }

    fun addVideoFile(videoUrl: String?, coverUrl: String?) {
        boardController?.addVideoFile(videoUrl, coverUrl, true)
    }

    fun getRenderView(): View? {
        return boardRenderView
    }

    /**
     * Deletes the board now shown and returns the remaining board count, or 1 when there is no
     * controller.
     */
    fun deleteCurrentBoard(): Int {
        val boardId = boardController?.currentBoard
        boardController?.deleteBoard(boardId)
        val boardList = boardController?.boardList
        return boardList?.size ?: 1
    }

    /**
     * Removes any non-empty current file first, so the transcoded document replaces it. A null
     * uploadFileInfo gives a null url and resolution and 0 pages.
     */
    fun addTranscodeFile(uploadFileInfo: TranscodeFile?, decryptKey: String?) {
        boardController?.currentFile?.takeIf { it.isNotEmpty() }?.let {
            boardController?.deleteFile(it)
        }
        boardController?.addTranscodeFile(
            TEduBoardController.TEduBoardTranscodeFileResult(
                decryptKey,
                uploadFileInfo?.resultUrl,
                uploadFileInfo?.pages ?: 0,
                uploadFileInfo?.resolution
            ), true
        )
    }

    /**
     * The file name is the text after the last "/", so "docs/week1/slide.png" gives "slide.png",
     * and a null or empty url gives "". When nothing or only the default file is open, the image
     * is added at once. Otherwise listeners first get a loading hint and the current file is
     * deleted. The image is then added only if the new current file id differs from decryptKey; if
     * not, the method returns null.
     */
    fun openFile(url: String?, decryptKey: String?): String? {
        // 非预置文件
        val fileName = if (!url.isNullOrEmpty()) {
            url?.substring(url.lastIndexOf("/") + 1)
        } else ""
        val currentFile = boardController?.currentFile
        if (currentFile.isNullOrEmpty() || boardController?.currentFile == defaultFileName) {
            val docFileId = addImageFile(url, fileName)
            listener?.showHintFileOpt(docFileId, fileName, true)
            return docFileId
        } else {
            // 回调通知加载中
            listener?.showHintFileOpt(null, null, false)
            // 删除原文件
            deleteCurrentFile()
            return if (boardController?.currentFile != decryptKey) {
                val docFileId = addImageFile(url, fileName)
                listener?.showHintFileOpt(docFileId, fileName, true)
                docFileId
            } else {
                null
            }
        }
    }

    /**
     * Wraps one path in a list. When fileName is null or empty, the name is taken from the path
     * after its last "/".
     */
    fun addImageFile(filePath: String?, fileName: String? = null): String? {
        val name = if (fileName.isNullOrEmpty()) {
            filePath?.substring(filePath.lastIndexOf("/") + 1)
        } else fileName
        val paths = ArrayList<String?>()
        paths.add(filePath)
        return addImagesFile(paths, name)
    }

    /**
     * Deletes any non-empty current file before adding, so at most one such file stays open; a
     * null list is passed as an empty one. Returns the file id the controller gives back, or null
     * when there is no controller.
     */
    fun addImagesFile(imagePaths: ArrayList<String?>?, fileName: String?): String? {
        val currentFile = boardController?.currentFile
        if (currentFile?.isNotEmpty() == true) {
            // 删除当前文件
            boardController?.deleteFile(currentFile)
        }
        return boardController?.addImagesFile(
            imagePaths ?: ArrayList(), fileName, true
        )
    }

    /**
     * Returns the board count read right after the add request, or 1 when there is no controller;
     * the callback fires later from onTEBAddBoard.
     */
    fun addBoard(
        callback: FileAddCallback? = null
    ): Int {
        pendingFileCallback = callback
        boardController?.addBoard(null, 0, 0, true)
        return boardController?.boardList?.size ?: 1
    }

    fun deleteCurrentFile() {
        val currentFile = boardController?.currentFile
        // The default file is never passed to deleteFile; for it deleteBoard(null) is called
        // instead.
        if (currentFile != defaultFileName) {
            boardController?.deleteFile(currentFile)
        } else {
            boardController?.deleteBoard(null)
        }
    }

    /*
     * 放大
     */
    fun zoomIn(): Int? {
        // Raises the scale by 10 with a cap of 1600, so 1595 becomes 1600. A missing controller
        // counts as 100 and makes the method return null. The result is the scale read back from
        // the controller.
        var zoomIn = boardController?.boardScale ?: 100
        zoomIn += 10
        boardController?.setBoardScale(
            if (zoomIn > 1600)
                1600
            else zoomIn
        )
        return boardController?.boardScale
    }

    /*
     * 缩小
     */
    fun zoomOut(): Int? {
        // Lowers the scale by 10 with a floor of 100, so 105 becomes 100.
        var zoomOut = boardController?.boardScale ?: 100
        zoomOut -= 10
        boardController?.setBoardScale(
            if (zoomOut < 100)
                100
            else zoomOut
        )
        return boardController?.boardScale
    }

    fun nextStep() {
        boardController?.nextStep()
    }

    fun nextBoard() {
        boardController?.nextBoard()
    }

    fun prevStep() {
        boardController?.prevStep()
    }

    fun prevBoard() {
        boardController?.prevBoard()
    }

    /**
     * index counts from zero within the current file's boards; an index at or past the list size
     * is ignored.
     */
    fun gotoBoardIndex(index: Int) {
        val currentFile = boardController?.currentFile
        val boardList = boardController?.getFileBoardList(currentFile)
        if (boardList != null && boardList.size > index) {
            boardController?.gotoBoard(boardList[index])
        }
    }

    fun takeSnapshot(path: String?, snapshotCallback: (String?) -> Unit) {
        // Returns silently when there is no controller. The image goes to a time-stamped path
        // built from the snapshot directory, which is created if missing, and the result arrives
        // in onTEBSnapshot.
        boardController ?: return
        this.snapshotCallback = snapshotCallback
        //截屏
        val tempPath = PathUtils.getSnapshotDir()
        // 确认文件夹是否存在
        val dir = File(tempPath)
        if (!dir.exists()) dir.mkdirs()

        val snapshotInfo = TEduBoardController.TEduBoardSnapshotInfo()
        snapshotInfo.path = tempPath + "_${System.currentTimeMillis()}.png"
        boardController?.snapshot(snapshotInfo)
    }

    /**
     * Clamps both numbers to at least 1, so pageIndex 0 and pageCount 0 report page 1 of 1;
     * missing file info also gives 1 of 1.
     */
    private fun notifyPageInfo(docFileId: String?) {
        val fileInfo = boardController?.getFileInfo(docFileId)
        val totalPage = fileInfo?.pageCount ?: 1
        val currentPage = fileInfo?.pageIndex ?: 1
        listener?.onPageChanged(
            if (currentPage < 1) 1 else currentPage, if (totalPage >= 1) totalPage else 1
        )
    }

    private fun postFileList(list: List<String>?) {
        // Subscribers recognise this event by desc "showFileList"; data is null when there are no
        // thumbnails.
        EventBus.getDefault().post(
            EventEntity<Any>(0).apply {
                data = list
                desc = "showFileList"
            }
        )
    }

    /**
     * AppState.liveInfo must be set, because it is dereferenced with !!. Users of type "2" may
     * always draw; other users may draw only while the current user's handStatus is "1". The ratio
     * update is posted before the view is attached, and attaching is skipped when the activity is
     * gone.
     */
    override fun onTEBInit() {
        //在课程开始时，判断用户是否有特殊权限
        val isBoardEnable = if (AppState.liveInfo!!.userType != "2") {
            val currentUser = LiveVideoFragment.getCurrentUser()
            currentUser?.handStatus == "1"
        } else true

        setDrawEnabled(isBoardEnable)
        postRatioUpdate()

        logEvent("onTEBInit")

        val boardContainer = activityRef?.get()?.getLiveBoardContainer()
            ?: return

        attachBoardView(boardContainer)
        if (AppState.liveInfo?.userType == "2") {
            setPenThickness(80)
        }

    }

    override fun onTEBImageStatusChanged(boardId: String, url: String, status: Int) {
        TXLog.i("LiveActivity", "onTEBImageStatusChanged:$boardId|$url|$status")

        logEvent("onTEBImageStatusChanged", boardId, url, status)
        // Only status 2 is acted on: listeners get the current file's id and title as opened.
        when (status) {
            2 -> {
                val fileInfo = boardController?.getFileInfo(boardController?.currentFile)
                listener?.showHintFileOpt(fileInfo?.fileId, fileInfo?.title, true)
            }
        }
    }

    override fun onTEBImageElementStatusChanged(
        status: Int, boardId: String?, elementId: String?, url: String?
    ) {
        logEvent("onTEBImageElementStatusChanged", status, boardId, elementId, url)
    }

    override fun onTEBH5PPTStatusChanged(statusCode: Int, fid: String, describeMsg: String) {
        logEvent("onTEBH5PPTStatusChanged", statusCode, fid, describeMsg)
    }

    override fun onTEBH5FileStatusChanged(fileId: String, status: Int) {
        logEvent("onTEBH5FileStatusChanged", fileId, status)
    }

    override fun onTEBAudioStatusChanged(
        elementId: String, status: Int, progress: Float, duration: Float
    ) {
    }

    override fun onTEBSyncData(data: String) {
        logEvent("onTEBSyncData", data)
    }

    override fun onTEBError(errorCode: Int, msg: String) {
        TXLog.i("LiveActivity", "onTEBError:$errorCode|$msg")

        logEvent("onTEBError", errorCode, msg)
    }

    override fun onTEBWarning(warningCode: Int, msg: String) {
        TXLog.i("LiveActivity", "onTEBWarning:$warningCode|$msg")

        logEvent("onTEBWarning", warningCode, msg)
        // On warning 8 the board switches to the file whose id arrives in msg.
        when (warningCode) {
            8 -> {
                boardController?.switchFile(msg)
            }
        }
    }

    override fun onTEBRectSelected() {
        TXLog.i("LiveActivity", "onTEBRectSelected:")
        logEvent("onTEBRectSelected")
    }

    override fun onTEBGotoBoard(boardId: String, fileId: String) {
        TXLog.i("LiveActivity", "onTEBGotoBoard:$fileId|$boardId")
        LogUtil.writeLog(LogUtil.txLiveTag, "onTEBGotoBoard" + boardId + "," + fileId)
        logEvent("onTEBGotoBoard", boardId, fileId)
        // Sends page info for the reached file, then posts its thumbnails copied into a new
        // ArrayList, or null when there are none.
        notifyPageInfo(fileId)
        val images = boardController?.getThumbnailImages(fileId)
        if (images.isNullOrEmpty()) {
            postFileList(null)
        } else {
            val thumbs = ArrayList<String>()
            thumbs.addAll(images)
            postFileList(thumbs)
        }
    }

    override fun onTEBGotoStep(currentStep: Int, totalStep: Int) {
        TXLog.i("LiveActivity", "onTEBGotoStep:$currentStep|$totalStep")
        logEvent("onTEBGotoStep", currentStep, totalStep)
        // Reports the current file's page index and count, clamped to at least 1, instead of the
        // step values the callback receives.
        val fileInfo = boardController?.getFileInfo(boardController?.currentFile)
        val stepSize = fileInfo?.pageCount ?: 1
        val stepIndex = fileInfo?.pageIndex ?: 1
        listener?.onStepChanged(
            if (stepIndex < 1) 1 else stepIndex,
            if (stepSize >= 1) stepSize else 1
        )
    }

    override fun onTEBAddBoard(boardId: MutableList<String>, fileId: String) {
        TXLog.i("LiveActivity", "onTEBAddBoard:$fileId")
        logEvent("onTEBAddBoard", boardId, fileId)

        // 设置背景色为透明
        boardController?.setBackgroundColor(boardColor)
        setHandwritingEnabled(true)

        // On phones the board ratio follows the app screen size; tablets keep their current ratio.
        if (!DeviceUtils.isTablet()) {
            val boardRatio =
                "${ScreenUtils.getAppScreenWidth()}:${ScreenUtils.getAppScreenHeight()}"
            boardController?.setBoardRatio(boardRatio)
        }

        // Fires the pending callback and clears it, so a later board add does not call it again.
        pendingFileCallback?.onFileAdded(fileId)
        pendingFileCallback = null
    }

    override fun onTEBDeleteBoard(boardId: MutableList<String>, fileId: String) {
        TXLog.i("LiveActivity", "onTEBDeleteBoard:$fileId|$boardId")

        logEvent("onTEBDeleteBoard", boardId, fileId)
        LogUtil.writeLog(LogUtil.txLiveTag, "onTEBDeleteBoard" + JsonUtils.toJson(boardId) + "," + fileId)
    }

    override fun onTEBScrollChanged(
        boardId: String?, trigger: Int, scrollLeft: Double, scrollTop: Double, scale: Double
    ) {
    }

    override fun onTEBAddElement(
        elementId: String?, type: Int, url: String?
    ) {
        logEvent("onTEBAddElement", elementId, type, url)
    }

    override fun onTEBDeleteElement(list: MutableList<String>) {
        logEvent("onTEBDeleteElement", list)
    }

    override fun onTEBAddImageElement(url: String) {
        Log.i("LiveActivity", "onTEBAddImageElement:$url")
        logEvent("onTEBAddImageElement", url)
    }

    override fun onTEBSelectElement(list: MutableList<TEduBoardController.ElementItem>?) {
        logEvent("onTEBSelectElement", list)
    }

    override fun onTEBSetBackgroundImage(url: String) {
        Log.i("LiveActivity", "onTEBSetBackgroundImage:$url")
        logEvent("onTEBSetBackgroundImage", url)
    }

    override fun onTEBDeleteFile(fileId: String) {
        TXLog.i("LiveActivity", "onTEBDeleteFile:$fileId")
        logEvent("onTEBDeleteFile", fileId)
        // Listeners learn of a deleted file through a hint with null id and title and isOpen
        // false.
        listener?.showHintFileOpt(null, null, false)
    }

    override fun onTEBAddImagesFile(fileId: String) {
        Log.i("LiveActivity", "onTEBAddImagesFile:$fileId")
        logEvent("onTEBAddImagesFile", fileId)
    }

    override fun onTEBAddTranscodeFile(fileId: String) {
        TXLog.i("LiveActivity", "onTEBAddTranscodeFile:$fileId")

        logEvent("onTEBAddTranscodeFile", fileId)
        val fileInfo = boardController?.getFileInfo(fileId)
        // Once the transcoded file is added, listeners get its id and title as opened.
        listener?.showHintFileOpt(fileInfo?.fileId, fileInfo?.title, true)
    }

    override fun onTEBFileUploadProgress(
        path: String,
        current: Int,
        total: Int,
        speed: Int,
        percent: Float
    ) {
        TXLog.i("LiveActivity", "onTEBFileUploadProgress:$path percent:$percent")

        logEvent("onTEBFileUploadProgress", path, current, total, speed, percent)
    }

    override fun onTEBFileUploadStatus(
        path: String,
        status: Int,
        retryCount: Int,
        statusMsg: String
    ) {
        TXLog.i("LiveActivity", "onTEBFileUploadStatus:$path status:$status")
        logEvent("onTEBFileUploadStatus", path, status, retryCount, statusMsg)
    }

    override fun onTEBFileTranscodeProgress(
        file: String,
        errorCode: String,
        errorMsg: String,
        tEduBoardTranscodeFileResult: TEduBoardController.TEduBoardTranscodeFileResult
    ) {
        // Only a result with status 6 is added to the board, with the same flag that
        // addTranscodeFile passes.
        if (tEduBoardTranscodeFileResult.status == 6) {
            boardController?.addTranscodeFile(tEduBoardTranscodeFileResult, true)
        }

        LogUtil.writeLog(
            LogUtil.txLiveTag,
            "onTEBFileTranscodeProgress$file,$errorCode,$errorMsg"
        )
        logEvent("onTEBFileTranscodeProgress", file, errorCode, errorMsg, tEduBoardTranscodeFileResult)
    }

    override fun onTEBVideoStatusChanged(
        fileId: String, status: Int, progress: Float, duration: Float
    ) {
        Log.i("LiveActivity", "onTEBVideoStatusChanged:$fileId | $status|$progress")
        logEvent("onTEBVideoStatusChanged", fileId, status, progress, duration)

        // Playback starts and controls are shown once the video has loaded.
        if (status == TEduBoardController.TEduBoardVideoStatus.TEDU_BOARD_VIDEO_STATUS_LOADED) {
            boardController?.playVideo()
            boardController?.showVideoControl(true)
        }

    }

    override fun onTEBSnapshot(path: String?, code: Int, msg: String?) {
        logEvent("onTEBSnapshot", path, code, msg)
        // On success the stored callback receives the image path; on failure only log entries are
        // written and the callback is not called.
        if (code == 0) {
            showToast3("截屏成功，正在上传", true)
            snapshotCallback(path)
        } else {
            showToast3("截屏失败_$code", true)
            showToast3("onTEBSnapshot:$path|$code|$msg")
        }
    }

    override fun onTEBSwitchFile(fileId: String) {
        logEvent("onTEBSwitchFile", fileId)
    }

    override fun onTEBUndoStatusChanged(canUndo: Boolean) {
        logEvent("onTEBUndoStatusChanged", canUndo)
    }

    override fun onTEBRedoStatusChanged(canRedo: Boolean) {
        logEvent("onTEBRedoStatusChanged", canRedo)
    }

    override fun onTEBHistroyDataSyncCompleted() {
        // Once history has synced, handwriting is enabled again and listeners get page info and
        // onDataSynced(true).
        setHandwritingEnabled(true)
        notifyPageInfo(boardController?.currentFile)
        listener?.onDataSynced(true)
    }

    override fun onTEBRefresh() {
        TXLog.i("LiveActivity", "onTEBRefresh:")
        logEvent("onTEBRefresh")
    }

    override fun onTEBBackgroundH5StatusChanged(boardId: String, url: String, status: Int) {
        Log.i("LiveActivity", "onTEBBackgroundH5StatusChanged:$boardId url:$boardId status:$status")

        logEvent("onTEBBackgroundH5StatusChanged", boardId, url, status)
    }

    override fun onTEBMathGraphEvent(code: Int, boardId: String?, graphId: String?, message: String?) {
        logEvent("onTEBMathGraphEvent", code, boardId, graphId, message)
    }

    override fun onTEBOfflineWarning(timeout: Int) {
        logEvent("onTEBOfflineWarning", timeout)
    }

    override fun onTEBTextElementStatusChange(
        status: String?, elementId: String?, text: String?, left: Int, top: Int
    ) {
        logEvent("onTEBTextElementStatusChange", status, elementId, text, left, top)
    }

    override fun onTEBTextElementWarning(code: String?, message: String?) {
        logEvent("onTEBTextElementWarning", code, message)
    }

    override fun onTEBClassGroupStatusChanged(
        enable: Boolean, classGroupId: String?, operationType: Int, message: String?
    ) {
        logEvent("onTEBClassGroupStatusChanged", enable, classGroupId, operationType, message)
    }

    override fun onTEBZoomDragStatus(fileId: String?, scale: Int, xOffset: Int, yOffset: Int) {
        logEvent("onTEBZoomDragStatus", fileId, scale, xOffset, yOffset)
    }

    /**
     * Posting delays the read until the container has been laid out, because width and height are
     * 0 before that; a 1280×720 container gives "1280:720". Only userType "2" gets this update.
     */
    fun postRatioUpdate() {
        if (AppState.liveInfo?.userType == "2") {
            //调整画板比例
            activityRef?.get()?.getLiveBoardContainer()?.let { layout ->
                layout.post {
                    setRatio("${layout.width}:${layout.height}")
                }
            }
        }
    }

    private fun setRatio(ratio: String?) {
        boardController?.setBoardRatio(ratio)
    }

    /**
     * Writes all arguments at error level under the "BoardManager" tag.
     */
    private fun logEvent(vararg obj: Any?) {
        LogUtils.e("BoardManager", obj)
    }

    /**
     * Records msg through LogUtil.writeLog, with a fixed text when msg is null; nothing is shown
     * on screen.
     */
    private fun showToast3(msg: String?, longTime: Boolean? = false) {
        LogUtil.writeLog("BoardManager", msg ?: "BoardManager showToast()")
    }

    /**
     * Lazy singleton: the first getInstance creates the manager, and later calls return that same
     * object.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var boardManager: BoardManager? = null

        /**
         * Set by init, and 0 when the id given there is null.
         */
        private var sdkAppId: Int = 0

        private fun obtainInstance(): BoardManager? {
            if (boardManager == null) {
                boardManager = BoardManager()
            }
            return boardManager
        }

        /**
         * JvmName makes Java callers reach this getter as instance().
         */
        @get:JvmName("instance")
        val instance: BoardManager
            get() = getInstance()

        /**
         * Synchronized so that concurrent first calls build only one instance; obtainInstance has
         * no lock of its own.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): BoardManager {
            return obtainInstance()!!
        }
    }

}
