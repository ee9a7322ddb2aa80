/*
 * Wraps a single shared TEduBoardController to drive an interactive whiteboard for a live session.
 * init builds the controller from identity and room values in AppState and registers
 * boardCallback, attachBoardView puts its render view on screen, and destroy unregisters the
 * callback and drops the controller. The public actions (delete, go to a page, add an image or
 * video, change tool, step, snapshot) each call straight into the controller and do nothing while
 * it is null. The SDK reports results back through boardCallback, which keeps the page count and
 * the 1-based page number up to date and passes messages, errors, page numbers, thumbnails and
 * snapshot files to TXUpDataListener.
 */
package com.welratro.arl.ui.view.txlive;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.util.JsonUtils;
import com.tencent.teduboard.TEduBoardController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 互动白板管理器
 */
public class WhiteBoardManager {

    private TEduBoardController boardController = null;        //白板控制对象
    /**
     * Height half of the custom board ratio; zero means unset, and setBoardRatio is then not
     * called with it in onTEBGotoBoard or onTEBAddBoard.
     */
    private int boardHeight = 0;                                //自定义画布高度
    private int boardWidth = 0;                                    //自定义画布宽度

    /**
     * Written from the board lists delivered to onTEBGotoBoard, onTEBAddBoard and
     * onTEBDeleteBoard.
     */
    private int boardCount;                                    //当前文件的白板页总数
    /**
     * 1-based position of the current board in the last board list seen; it keeps its old value
     * when the current board id is not found in that list.
     */
    private int currentBoardIndex;                                //当前文件的白板页索引

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile WhiteBoardManager instance = null;
    /**
     * Set in init and used later for Toasts in onTEBSnapshot and for resources in attachBoardView,
     * so both need init to have run first.
     */
    private Context context;

    /**
     * Lazily creates the single manager; the second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static WhiteBoardManager getInstance() {
        if (instance == null) {
            synchronized (WhiteBoardManager.class) {
                if (instance == null) {
                    instance = new WhiteBoardManager();
                }
            }
        }
        return instance;
    }


    //删除当前选择的文件或白板页
    public void deleteCurrent() {
        if (boardController == null)
            return;

        String fileid = boardController.getCurrentFile();

        // With no current file, or on the "#DEFAULT" file, a board is removed via
        // deleteBoard(null) instead of a file, so the default file id is never passed to
        // deleteFile.
        if (fileid == null || fileid.equals("") || fileid.equals("#DEFAULT")) {
            boardController.deleteBoard(null);
        } else {
            boardController.deleteFile(fileid);
        }
    }

    //选择指定的白板页，要在当前文件内
    //index:从0开始
    public void gotoBoardInFile(int index) {
        if (boardController == null)
            return;

        String fileid = boardController.getCurrentFile();

        // Only the boards of the current file are indexed here, unlike the whole board list used
        // by the callbacks.
        List<String> boardList = boardController.getFileBoardList(fileid);

        // Indexes at or past the end are ignored: with three boards, index 3 returns at once. The
        // guard does not cover negative indexes, so callers must pass 0 or more.
        if (boardList == null || boardList.size() <= index)
            return;

        String boardid = boardList.get(index);

        boardController.gotoBoard(boardid);
    }

    /**
     * @describe 白板控制回调
     */
    private TEduBoardController.TEduBoardCallback boardCallback = new TEduBoardController.TEduBoardCallback() {

        //互动白板初始化完成回调
        @Override
        public void onTEBInit() {
            //用户类型为"2"时允许画笔
            if ("2".equals(AppState.liveInfo.getUserType())){
                // The ready message is shown only to user type "2"; every other user type just has
                // drawing turned off.
                TXUpDataListener.getInstance().notifyShowMsg("互动白板初始化完成");
                boardController.setDrawEnable(true);
            }else {
                boardController.setDrawEnable(false);
            }
        }

        //互动白板错误
        @Override
        public void onTEBError(int code, String msg) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBError" + msg  + "," + code);
            // Errors are logged and also forwarded to the listener with a null third argument;
            // warnings below are only logged.
            TXUpDataListener.getInstance().notifyError(code,msg,null);
        }

        //互动白板警告
        @Override
        public void onTEBWarning(int code, String msg) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBWarning" + msg  + "," + code);
        }

        //当前互动白板操作是否可以撤销发生变化
        @Override
        public void onTEBUndoStatusChanged(boolean status) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBUndoStatusChanged" + status );
        }

        //当前互动白板操作是否可以重做发生变化
        @Override
        public void onTEBRedoStatusChanged(boolean status) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBRedoStatusChanged" + status );
        }

        //刷新回调
        @Override
        public void onTEBRefresh() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBRefresh");
            TXUpDataListener.getInstance().notifyShowMsg("互动白板刷新成功");

        }

        //声音文件回调
        @Override
        public void onTEBAudioStatusChanged(String fileid, int operate, float time, float duration) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBAudioStatusChanged" + fileid + "," + operate + "," + time + "," + duration);
        }

        //视频文件回调
        @Override
        public void onTEBVideoStatusChanged(String fileid, int operate, float time, float duration) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBVideoStatusChanged" + fileid + "," + operate + "," + time + "," + duration);

            //视频加载完成后播放视频并显示播放控制栏
            if (operate == TEduBoardController.TEduBoardVideoStatus.TEDU_BOARD_VIDEO_STATUS_LOADED) {
                // Playback starts on the loaded status alone, so every video that finishes loading
                // starts playing without a separate request.
                boardController.playVideo();
                boardController.showVideoControl(true);
            }
        }

        //自定义h5文件回调
        @Override
        public void onTEBBackgroundH5StatusChanged(String fileid, String uploadid, int status) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBBackgroundH5StatusChanged" + fileid + "," + uploadid + "," + status);
        }

        //添加自定义图片
        @Override
        public void onTEBAddImageElement(String elementid) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBAddImageElement" + elementid);
        }

        //自定义图片回调
        @Override
        public void onTEBImageStatusChanged(String fileid, String uploadid, int status) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBImageStatusChanged" + fileid + "," + uploadid + "," + status);
        }

        //切换文件回调
        @Override
        public void onTEBSwitchFile(String fileid) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBSwitchFile" + fileid);
        }

        //加载服务器历史数据完成
        @Override
        public void onTEBHistroyDataSyncCompleted() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBHistroyDataSyncCompleted");
            TXUpDataListener.getInstance().notifyShowMsg("互动白板数据同步完成");

        }

        //回调白板的操作数据
        @Override
        public void onTEBSyncData(String data) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBSyncData"+ data );

        }

        //白板文件上传状态回调
        @Override
        public void onTEBFileUploadStatus(String fileName, int current, int total, String url) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBFileUploadStatus"+ fileName + "," + current  + "," + total  + "," + url);
        }

        //白板文件上传进度回调
        @Override
        public void onTEBFileUploadProgress(String fileName, int fileSize, int uploadedSize, int current, float speed) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBFileUploadProgress"+ fileName + "," + fileSize  + "," + uploadedSize  + "," + current+ "," + speed);

        }

        //添加转码文件回调
        @Override
        public void onTEBAddTranscodeFile(String fileName) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBAddTranscodeFile"+ fileName );

        }

        //白板转码进度查询返回
        @Override
        public void onTEBFileTranscodeProgress(String fileName, String serverFileId, String serverUrl, TEduBoardController.TEduBoardTranscodeFileResult data) {
            if(
                    serverFileId != null && !serverFileId.equals("") &&
                            serverUrl != null  && !serverUrl.equals("")){

            }
            //转码完成后添加到白板展示
            if(data.status == 6){
                // The finished result object is passed back to the controller, and true also
                // switches the board to the new file.
                boardController.addTranscodeFile(data,true);

            }
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBFileTranscodeProgress"+ fileName + "," + serverFileId  + "," + serverUrl  );

        }

        //白板页切换回调
        @Override
        public void onTEBGotoBoard(String boardid, String fileid) {
            // Re-applies the custom width:height ratio on each page change, for user type "2"
            // only; for example 1280 and 720 become "1280:720".
            if (boardHeight > 0 && boardWidth > 0 && boardController != null && AppState.liveInfo.getUserType().equals("2")) {
                boardController.setBoardRatio(boardWidth + ""+ ":" + boardHeight);
            }

            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBGotoBoard"+ boardid + "," + fileid  );

            // The page number is the position in the whole board list, not just the current file:
            // with boards [a, b, c] and boardid b, the loop stops at i = 1 and reports page 2.
            List<String> allBoards = boardController.getBoardList();
            if (allBoards != null) {
                boardCount = allBoards.size();
                for (int i = 0; i< allBoards.size(); i++){
                    if (allBoards.get(i).equals(boardid)){
                        currentBoardIndex = i+1;
                        //通知当前页码（从1开始）
                        TXUpDataListener.getInstance().notifyChangeBoardNo(currentBoardIndex);
                        break;
                    }
                }
            }

            // 获取当前文件下的所有缩略图图片资源
            List<String> filelist = boardController.getThumbnailImages(fileid);
            if (filelist != null && filelist.size() > 0){
                try {
                    // The thumbnails are copied into an ArrayList before they are sent; an empty
                    // or null result sends null instead, so listeners get either a non-empty list
                    // or null.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(filelist);
                    TXUpDataListener.getInstance().notifyShowFileList(arrayList);
                }catch (Exception e){
                }
            }else {
                TXUpDataListener.getInstance().notifyShowFileList(null);
            }
        }

        //截屏调用函数后回调
        @Override
        public void onTEBSnapshot(String fileName, int code, String msg) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBSnapshot"+ fileName + "," + code  + "," + msg  );
            // 处理截图后的逻辑
            if (code == 0){
                // Code 0 is taken as success: the saved file name goes on to upload, while any
                // other code shows the code and message to the user.
                Toast.makeText(context, "截屏成功，正在上传", Toast.LENGTH_LONG).show();
                TXUpDataListener.getInstance().notifyUpLoadPic(fileName);
            }else {
                Toast.makeText(context, code + ","+msg, Toast.LENGTH_LONG).show();
            }
        }

        //白板背景图片回调
        @Override
        public void onTEBSetBackgroundImage(String imageUrl) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBSetBackgroundImage"+ imageUrl  );
        }

        //白板步骤跳转回调
        @Override
        public void onTEBGotoStep(int boardpageStep, int totalStep) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBGotoStep"+ boardpageStep  + "," + totalStep );
        }

        //白板h5脚本触发回调
        @Override
        public void onTEBH5PPTStatusChanged(int status, String fileid, String h5Msg) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBH5PPTStatusChanged"+ fileid  + "," + status + "," + h5Msg  );

        }

        //H5课件状态回调
        @Override
        public void onTEBH5FileStatusChanged(String error, int status) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBH5FileStatusChanged"+ error  + "," + status );

        }

        //图片元素状态回调
        @Override
        public void onTEBImageElementStatusChanged(int elementType, String elementId, String elementValue, String from) {

        }

        //添加元素回调
        @Override
        public void onTEBAddElement(String elementId, int elementType, String value) {

        }

        //删除元素回调
        @Override
        public void onTEBDeleteElement(List<String> list) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBDeleteElement"+ list.size() );


        }

        //白板T框元素错误回调
        @Override
        public void onTEBTextElementWarning(String error, String id) {

        }

        //白板T框元素状态回调
        @Override
        public void onTEBTextElementStatusChange(String error, String id, String text, int status, int type) {

        }

        //板书相关回调
        @Override
        public void onTEBMathGraphEvent(int EventType, String eventId, String elementId, String error) {

        }

        //SVG元素发生位移时回调
        @Override
        public void onTEBScrollChanged(String websocketId, int type, double scrollX, double scrollY, double zoomScale) {

        }

        //回调元素选择情况
        @Override
        public void onTEBSelectElement(List<TEduBoardController.ElementItem> list) {

        }

        //教室与中控机的网络链接状态信息
        @Override
        public void onTEBClassGroupStatusChanged(boolean network, String timeServer, int timeDiff, String environmentStatus) {

        }

        //离线预警
        @Override
        public void onTEBOfflineWarning(int status) {

        }

        //矩形截取完成回调
        @Override
        public void onTEBRectSelected() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBRectSelected");
        }

        @Override
        public void onTEBDeleteFile(String fileId) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBDeleteFile"+ fileId );

        }

        @Override
        public void onTEBAddImagesFile(String fileId) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBAddImagesFile"+ fileId );

        }

        @Override
        public void onTEBAddBoard(List<String> boardList, String fileId) {
            // The background color is set again for every added board, with the same value init
            // passes to setGlobalBackgroundColor.
            TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(-13150160);
            boardController.setBackgroundColor(color);
            if (boardHeight > 0 && boardWidth > 0 && boardController != null && AppState.liveInfo.getUserType().equals("2")) {
                boardController.setBoardRatio(boardWidth + ""+ ":" + boardHeight);
            }

            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBAddBoard"+ JsonUtils.toJson(boardList) + "," + fileId );

            // Counts come from the list supplied to the callback, not from getBoardList, and the
            // current board is then searched for in that same list to get its 1-based page number.
            boardCount = boardList.size();

            String boardid = boardController.getCurrentBoard();

            for (int i = 0; i < boardList.size(); i++) {
                String bid = boardList.get(i);
                if (bid.equals(boardid)) {
                    currentBoardIndex = i + 1;
                    //通知当前页码（从1开始）
                    TXUpDataListener.getInstance().notifyChangeBoardNo(currentBoardIndex);
                    break;
                }
            }
        }

        @Override
        public void onTEBDeleteBoard(List<String> boardList, String fileId) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onTEBDeleteBoard"+ JsonUtils.toJson(boardList) + "," + fileId );

            // Same page recount as onTEBAddBoard, run on the list left after the deletion; if the
            // current board is missing from it, no page number is sent.
            boardCount = boardList.size();

            String boardid = boardController.getCurrentBoard();

            for (int i = 0; i < boardList.size(); i++) {
                String bid = boardList.get(i);
                if (bid.equals(boardid)) {
                    currentBoardIndex = i + 1;
                    //通知当前页码（从1开始）
                    TXUpDataListener.getInstance().notifyChangeBoardNo(currentBoardIndex);
                    break;
                }
            }
        }

        @Override
        public void onTEBZoomDragStatus(String fileId, int status, int scale, int step) {

        }
    };

    public void onBoardSizeChanged(int width, int height) {

    }

    /**
     * Must run before attachBoardView and the callbacks, since they use the controller and context
     * set here; calling destroy later lets init run again.
     */
    public void init(Context context) {
        LogUtil.writeLog(LogUtil.txLiveTag, "初始化互动白板");
        this.context = context;
        //白板身份信息
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(AppState.sdkAppId,
                AppState.liveInfo.getUserID(),
                AppState.liveInfo.getUserSign());
        //白板初始化参数
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        //设置白板底色
        initParam.globalBackgroundColor.alpha = -13150160;

        // The callback is added before init is called, so onTEBInit and later events reach
        // boardCallback.
        boardController = new TEduBoardController(context);
        //添加白板回调
        boardController.addCallback(boardCallback);
        //白板群组ID，使用直播信息的id
        int groupId = Integer.parseInt(AppState.liveInfo.getId());
        //初始化白板
        boardController.init(authParam, groupId, initParam);
        // Drawing starts off for everyone; onTEBInit later turns it on for user type "2" only.
        boardController.setDrawEnable(false);
        //设置背景色
        TEduBoardController.TEduBoardColor bgColor = new TEduBoardController.TEduBoardColor(-13150160);
        boardController.setGlobalBackgroundColor(bgColor);
        //开启手写
        boardController.setHandwritingEnable(true);
        // Default portrait ratio; the page callbacks replace it with boardWidth:boardHeight once
        // both are set.
        boardController.setBoardRatio("1080:1920");
    }

    //添加白板渲染内容
    public void attachBoardView(FrameLayout frameLayout) {
        // 将白板渲染视图添加到父容器
        View boardView = boardController.getBoardRenderView();
        // Has no null guard, so calling it before init or after destroy fails on the null
        // controller.
        frameLayout.addView(boardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        //设置白板外侧颜色
        TEduBoardController.TEduBoardColor outSideColor = new TEduBoardController.TEduBoardColor(-13150160);
        boardController.setGlobalBackgroundColor(outSideColor);
        // 设置白板背景色
        boardView.setBackgroundColor(context.getResources().getColor(R.color.board_bg));
    }

    //向互动白板添加一张图片
    public void addImage(String imagePath) {
        if (boardController == null)
            return;

        //获取当前选择的文件
        String fileid = boardController.getCurrentFile();
        //删除当前文件
        if (fileid != null && !fileid.equals("")) {
            // Removes the current file first, so only one image file stays on the board after each
            // call; the new file is then added and, with true, switched to.
            boardController.deleteFile(fileid);
        }

        List<String> file_list = new ArrayList<>();
        file_list.add(imagePath);
        //添加一个文件并切换到该文件
        boardController.addImagesFile(file_list, null, true);
    }

    //向互动白板添加一个视频
    public void addVideo(String videoPath) {
        // Unlike addImage, earlier files are kept; the video starts on its own in
        // onTEBVideoStatusChanged once it reports loaded.
        if (boardController == null)
            return;
        //添加一个文件并切换到该文件
        boardController.addVideoFile(videoPath, null, true);
    }

    //启用画笔与禁用画笔
    public void setDrawEnable(boolean enable) {
        if (boardController == null)
            return;

        boardController.setDrawEnable(enable);
    }

    //退出白板，当不需要使用互动白板功能时，调用此函数关闭互动白板
    public void destroy() {
        // Logs even when the controller is already null, so calling destroy twice is harmless.
        LogUtil.writeLog(LogUtil.txLiveTag, "销毁互动白板");
        if (boardController == null)
            return;

        //注销白板回调
        boardController.removeCallback(boardCallback);
        //反初始化互动白板
        boardController.uninit();
        // Clearing the reference makes every guarded method a no-op until init runs again.
        boardController = null;
    }

    //清空当前白板页的涂鸦
    public void clear() {
        if (boardController == null)
            return;
        // Passes false to clear, keeping that argument's setting apart from the page's drawings.
        boardController.clear(false);
    }

    //上一步
    public void prevStep() {
        if (boardController == null)
            return;
        boardController.prevStep();
    }

    //下一步或添加白板页
    public void nextStepOrAddBoard() {
        if (boardController == null)
            return;
        String boardid = boardController.getCurrentBoard();

        List<String> allBoards = boardController.getBoardList();
        // A new page is added only when the current board is the last in the whole list and its id
        // contains "#DEFAULT"; for boards [#DEFAULT_1, #DEFAULT_2] on #DEFAULT_2 a board is added,
        // otherwise the step moves forward.
        if (allBoards != null && allBoards.size() > 0 && boardid != null &&
                allBoards.get(allBoards.size() - 1).equals(boardid) && boardid.contains("#DEFAULT")) {
            boardController.addBoard(null, 0, 0, true);
        } else {
            boardController.nextStep();
        }
    }

    //按索引选择白板工具类型
    public void setToolByIndex(int index) {
        if (boardController == null)
            return;

        // Picking any tool turns drawing on, whatever user type onTEBInit applied.
        boardController.setDrawEnable(true);

        // Index 0 and any index outside 1 to 6 fall through to type 0; index 1 gives 1, 2 gives 4,
        // 3 gives 5, 4 gives 6, 5 gives 3, 6 gives 11.
        int type = 0;

        if (index == 1)
            type = 1;
        else if (index == 2)
            type = 4;
        else if (index == 3)
            type = 5;
        else if (index == 4)
            type = 6;
        else if (index == 5) {
            type = 3;
        } else if (index == 6)
            type = 11;

        boardController.setToolType(type);
    }

    //查询文件转码状态
    public void queryTranscodeProgress( String fileid ) {
        if (boardController == null)
            return;

        //获取当前选择的文件
        String fileid2 = boardController.getCurrentFile();
        //删除当前文件
        if (fileid2 != null && !fileid2.equals("")) {
            // The current file is deleted before the query, as in addImage; the progress comes
            // back in onTEBFileTranscodeProgress.
            boardController.deleteFile(fileid2);
        }
        //查询文件转码状态
        boardController.getFileTranscodeProgress(fileid);
    }

    //截屏
    public void takeSnapshot() {

        if (boardController == null)
            return;

        //指定本地存储路径
        String strPath = Environment.getExternalStorageDirectory() + "/" ;
        // Snapshots go in a fixed folder under external storage, which is created if it does not
        // exist yet.
        String path = strPath + "com.welratro.arl/snapshot/";
        File file = new File(path);
        //判断文件是否已经存在，不存在则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.exists()) {
            file.mkdir();
        }
        //存储路径
        String destsrc = path + System.currentTimeMillis() + ".png";
        //截屏参数
        TEduBoardController.TEduBoardSnapshotInfo params = new TEduBoardController.TEduBoardSnapshotInfo();
        params.path = destsrc;
        //执行截屏
        boardController.snapshot(params);
    }

}
