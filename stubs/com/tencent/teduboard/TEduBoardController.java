/*
 * Stand-in for com.tencent.teduboard.TEduBoardController, Tencent's interactive whiteboard
 * (TEduBoardSdk). No registry serves that SDK, and it draws in a web view fed by Tencent's servers.
 * This one keeps the board in the process: the default file and the files and boards added, the
 * current file and page, tool, colours, pen width, scale and backgrounds, strokes drawn with the pen
 * (with undo and redo). Its render view shows the current board (background, image, strokes), and
 * snapshot writes that view to a PNG file. Callbacks come on the main thread, as the app expects.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {

    private static final String DEFAULT_FILE = "#DEFAULT";
    private static final int ERROR_AUTH = 2;
    private static final int IMAGE_LOADING = 1;
    private static final int IMAGE_LOAD_DONE = 2;
    private static final int IMAGE_LOAD_ERROR = 4;
    private static final int TOOL_PEN = 1;

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBAddElement(String elementId, int type, String url);

        void onTEBDeleteElement(List<String> elementIds);

        void onTEBSelectElement(List<ElementItem> elements);

        void onTEBImageElementStatusChanged(int status, String boardId, String elementId, String url);

        void onTEBTextElementStatusChange(String status, String elementId, String text, int left, int top);

        void onTEBTextElementWarning(String code, String message);

        void onTEBMathGraphEvent(int code, String boardId, String graphId, String message);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBAddTranscodeFile(String fileId);

        void onTEBAddImagesFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBH5PPTStatusChanged(int statusCode, String fileId, String describeMsg);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBScrollChanged(String boardId, int trigger, double scrollLeft, double scrollTop, double scale);

        void onTEBOfflineWarning(int timeout);

        void onTEBClassGroupStatusChanged(boolean enable, String classGroupId, int operationType, String message);

        void onTEBZoomDragStatus(String fileId, int scale, int xOffset, int yOffset);
    }

    public static class TEduBoardVideoStatus {
        public static final int TEDU_BOARD_VIDEO_STATUS_LOADED = 2;
        public static final int TEDU_BOARD_VIDEO_STATUS_PLAYED = 3;
    }

    /** A colour; the string form is "#AARRGGBB" (or "#RRGGBB"). */
    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int argb) {
            red = Color.red(argb);
            green = Color.green(argb);
            blue = Color.blue(argb);
            alpha = Color.alpha(argb);
        }

        public TEduBoardColor(String color) {
            this(Color.parseColor(color));
        }

        int toArgb() {
            return Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
        }
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor globalBackgroundColor = new TEduBoardColor(Color.WHITE);
        public String ratio = "16:9";
        public boolean drawEnable = true;
        public boolean pinchToZoomEnable;
        public float smoothLevel;
        public boolean showRemoteSelectBox;
        public boolean showLocalOperator;
        public boolean showRemoteOperator;
    }

    public static class TEduBoardTranscodeFileResult {
        public String title;
        public String resultUrl;
        public int pages;
        public String resolution;
        public int status;

        public TEduBoardTranscodeFileResult(String title, String resultUrl, int pages, String resolution) {
            this.title = title;
            this.resultUrl = resultUrl;
            this.pages = pages;
            this.resolution = resolution;
        }
    }

    public static class TEduBoardSnapshotInfo {
        public String path;
    }

    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        /** Number of the page shown, counting from 1. */
        public int pageIndex;
        public int pageCount;
    }

    /** A selected element; the stand-in has no elements to select. */
    public static class ElementItem {
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private static class Board {
        final String id;
        final String image;
        Integer background;
        Bitmap bitmap;
        final List<Stroke> strokes = new ArrayList<>();
        final List<Stroke> undone = new ArrayList<>();

        Board(String id, String image) {
            this.id = id;
            this.image = image;
        }
    }

    private static class BoardFile {
        final String id;
        final String title;
        final List<Board> boards = new ArrayList<>();
        final List<String> thumbnails = new ArrayList<>();
        String video;
        int current;

        BoardFile(String id, String title) {
            this.id = id;
            this.title = title;
        }

        Board board() {
            return boards.get(current);
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int sequence;

    private final CopyOnWriteArrayList<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, BoardFile> files = new LinkedHashMap<>();
    private final BoardView renderView;
    private BoardFile currentFile;

    private int globalBackground = Color.WHITE;
    private String ratio = "16:9";
    private int contentFitMode;
    private int boardScale = 100;
    private boolean drawEnable = true;
    private boolean handwritingEnable;
    private int toolType = TOOL_PEN;
    private int brushColor = Color.RED;
    private int textColor = Color.BLACK;
    private int brushThin = 100;
    private int textSize = 320;
    private boolean videoPlaying;
    private boolean videoControl;

    public TEduBoardController(Context context) {
        renderView = new BoardView(context);
        reset();
    }

    public static String getVersion() {
        // Always returns this fixed text, while the SDK's getVersion reports its own version
        // number.
        return "stand-in";
    }

    public void addCallback(TEduBoardCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        if (authParam == null || authParam.sdkAppId <= 0 || TextUtils.isEmpty(authParam.userId)
                || TextUtils.isEmpty(authParam.userSig) || roomId <= 0) {
            post(c -> c.onTEBError(ERROR_AUTH, "sdkAppId, userId, userSig and roomId are required"));
            return;
        }
        // Only the background colour, ratio and drawEnable are read here. The other init fields,
        // such as pinch zoom and smoothing, have no effect, though the SDK applies them to its
        // board.
        if (initParam != null) {
            globalBackground = initParam.globalBackgroundColor.toArgb();
            ratio = initParam.ratio;
            drawEnable = initParam.drawEnable;
        }
        renderView.invalidate();
        post(TEduBoardCallback::onTEBInit);
        // This is posted right after onTEBInit, with no history to sync. In the SDK, this callback
        // comes only after earlier board data has been fetched from the servers.
        post(TEduBoardCallback::onTEBHistroyDataSyncCompleted);
    }

    public void uninit() {
        // Only detaches the render view. Every file, board and callback stays, so a later init
        // works on the same boards.
        ViewGroup parent = (ViewGroup) renderView.getParent();
        if (parent != null) {
            parent.removeView(renderView);
        }
    }

    /** Drops every file and board, leaving the empty default board. */
    public void reset() {
        files.clear();
        BoardFile file = new BoardFile(DEFAULT_FILE, DEFAULT_FILE);
        file.boards.add(new Board(DEFAULT_FILE, null));
        files.put(DEFAULT_FILE, file);
        currentFile = file;
        renderView.invalidate();
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void addBoardViewToContainer(ViewGroup container, View boardView, ViewGroup.LayoutParams params) {
        ViewGroup parent = (ViewGroup) boardView.getParent();
        if (parent != null) {
            parent.removeView(boardView);
        }
        container.addView(boardView, params);
    }

    // ---- boards and files ----

    /** Adds a board to the default file, after its current board. */
    public String addBoard(String url, int imageFitMode, int backgroundType, boolean needSwitch) {
        BoardFile file = files.get(DEFAULT_FILE);
        Board board = new Board(DEFAULT_FILE + "-" + (++sequence), url);
        int index = file == currentFile ? file.current + 1 : file.boards.size();
        file.boards.add(index, board);
        List<String> added = Collections.singletonList(board.id);
        post(c -> c.onTEBAddBoard(added, DEFAULT_FILE));
        if (needSwitch) {
            show(file, index);
        }
        return board.id;
    }

    /** Deletes a board (the current one for null); the last board of a file stays. */
    public void deleteBoard(String boardId) {
        BoardFile file = boardId == null ? currentFile : fileOf(boardId);
        if (file == null || file.boards.size() < 2) {
            return;
        }
        int index = boardId == null ? file.current : indexOf(file, boardId);
        boolean wasShown = file == currentFile && index == file.current;
        Board removed = file.boards.remove(index);
        List<String> deleted = Collections.singletonList(removed.id);
        post(c -> c.onTEBDeleteBoard(deleted, file.id));
        if (index < file.current || file.current == file.boards.size()) {
            file.current--;
        }
        if (wasShown) {
            show(file, file.current);
        }
    }

    public void gotoBoard(String boardId) {
        BoardFile file = fileOf(boardId);
        if (file != null) {
            show(file, indexOf(file, boardId));
        }
    }

    public void nextBoard() {
        if (currentFile.current < currentFile.boards.size() - 1) {
            show(currentFile, currentFile.current + 1);
        }
    }

    public void prevBoard() {
        if (currentFile.current > 0) {
            show(currentFile, currentFile.current - 1);
        }
    }

    /** Every page here has one step, so a step is a page. */
    public void nextStep() {
        if (currentFile.current < currentFile.boards.size() - 1) {
            show(currentFile, currentFile.current + 1);
            post(c -> c.onTEBGotoStep(0, 1));
        }
    }

    public void prevStep() {
        if (currentFile.current > 0) {
            show(currentFile, currentFile.current - 1);
            post(c -> c.onTEBGotoStep(0, 1));
        }
    }

    public String getCurrentBoard() {
        return currentFile.board().id;
    }

    public String getCurrentFile() {
        return currentFile.id;
    }

    /** Every board of every file, file by file. */
    public List<String> getBoardList() {
        List<String> ids = new ArrayList<>();
        for (BoardFile file : files.values()) {
            for (Board board : file.boards) {
                ids.add(board.id);
            }
        }
        return ids;
    }

    public List<String> getFileBoardList(String fileId) {
        BoardFile file = files.get(fileId);
        List<String> ids = new ArrayList<>();
        if (file != null) {
            for (Board board : file.boards) {
                ids.add(board.id);
            }
        }
        return ids;
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        BoardFile file = files.get(fileId);
        if (file == null) {
            return null;
        }
        TEduBoardFileInfo info = new TEduBoardFileInfo();
        info.fileId = file.id;
        info.title = file.title;
        info.pageIndex = file.current + 1;
        info.pageCount = file.boards.size();
        return info;
    }

    public List<String> getThumbnailImages(String fileId) {
        BoardFile file = files.get(fileId);
        return file == null ? new ArrayList<>() : new ArrayList<>(file.thumbnails);
    }

    /** A file with one board per image, titled after the first image when no title is given. */
    public String addImagesFile(List<String> urls, String title, boolean needSwitch) {
        List<String> images = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                images.add(url);
            }
        }
        if (images.isEmpty()) {
            return null;
        }
        String first = images.get(0);
        BoardFile file = newFile(TextUtils.isEmpty(title) ? first.substring(first.lastIndexOf('/') + 1) : title);
        for (String image : images) {
            file.boards.add(new Board(file.id + "-" + (++sequence), image));
        }
        file.thumbnails.addAll(images);
        post(c -> c.onTEBAddImagesFile(file.id));
        if (needSwitch) {
            show(file, 0);
        }
        return file.id;
    }

    /** A transcoded document, one board per page (pages come from the transcode service, not shown here). */
    public String addTranscodeFile(TEduBoardTranscodeFileResult result, boolean needSwitch) {
        BoardFile file = newFile(result.title);
        for (int i = 0; i < Math.max(1, result.pages); i++) {
            file.boards.add(new Board(file.id + "-" + (++sequence), null));
        }
        post(c -> c.onTEBAddTranscodeFile(file.id));
        if (needSwitch) {
            show(file, 0);
        }
        return file.id;
    }

    public String addVideoFile(String url, String title, boolean needSwitch) {
        BoardFile file = newFile(TextUtils.isEmpty(title) ? url : title);
        file.video = url;
        file.boards.add(new Board(file.id + "-" + (++sequence), null));
        post(c -> c.onTEBVideoStatusChanged(file.id, TEduBoardVideoStatus.TEDU_BOARD_VIDEO_STATUS_LOADED, 0, 0));
        if (needSwitch) {
            show(file, 0);
        }
        return file.id;
    }

    /** Deletes a file; the default file stays. Deleting the current file goes back to the default one. */
    public void deleteFile(String fileId) {
        BoardFile file = fileId == null ? null : files.get(fileId);
        if (file == null || DEFAULT_FILE.equals(fileId)) {
            return;
        }
        files.remove(fileId);
        post(c -> c.onTEBDeleteFile(fileId));
        if (file == currentFile) {
            BoardFile def = files.get(DEFAULT_FILE);
            show(def, def.current);
        }
    }

    public void switchFile(String fileId) {
        BoardFile file = fileId == null ? null : files.get(fileId);
        if (file != null && file != currentFile) {
            show(file, file.current);
        }
    }

    /** No transcode service runs in the process: the answer says so. */
    public void getFileTranscodeProgress(String fileId) {
        TEduBoardTranscodeFileResult result = new TEduBoardTranscodeFileResult(null, null, 0, null);
        post(c -> c.onTEBFileTranscodeProgress(fileId, "-1", "no transcode service", result));
    }

    public void playVideo() {
        // Only marks the video as playing and reports the played status, since nothing is decoded
        // or shown. The render view keeps drawing the video's URL as a label, where the SDK would
        // play the video on the board.
        if (currentFile.video != null && !videoPlaying) {
            videoPlaying = true;
            String id = currentFile.id;
            post(c -> c.onTEBVideoStatusChanged(id, TEduBoardVideoStatus.TEDU_BOARD_VIDEO_STATUS_PLAYED, 0, 0));
        }
    }

    public void showVideoControl(boolean show) {
        // Only stored. The render view never draws playback controls.
        videoControl = show;
    }

    // ---- drawing state ----

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public void setHandwritingEnable(boolean enable) {
        // Only stored. Pen strokes are kept as the raw lines of the touch path whether this is on
        // or off.
        handwritingEnable = enable;
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color.toArgb();
    }

    public void setTextColor(TEduBoardColor color) {
        textColor = color.toArgb();
    }

    public void setBrushThin(int thin) {
        brushThin = thin;
    }

    public int getBrushThin() {
        return brushThin;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setBoardScale(int scale) {
        // Only stored and returned by getBoardScale. The render view is never zoomed, and
        // onTEBZoomDragStatus and onTEBScrollChanged are never posted.
        boardScale = scale;
    }

    public int getBoardScale() {
        return boardScale;
    }

    public void setBoardRatio(String ratio) {
        // Only stored. The render view fills whatever size its container gives it and ignores the
        // ratio, unlike the SDK's board, which keeps it.
        this.ratio = ratio;
    }

    public void setBoardContentFitMode(int mode) {
        // Only stored. Board images are always scaled to fit inside the view, keeping their aspect
        // and centred, whatever mode is set.
        contentFitMode = mode;
    }

    /** Background of the current board. */
    public void setBackgroundColor(TEduBoardColor color) {
        currentFile.board().background = color.toArgb();
        renderView.invalidate();
    }

    public void setGlobalBackgroundColor(TEduBoardColor color) {
        globalBackground = color.toArgb();
        renderView.invalidate();
    }

    public void undo() {
        Board board = currentFile.board();
        if (!board.strokes.isEmpty()) {
            board.undone.add(board.strokes.remove(board.strokes.size() - 1));
            strokesChanged(board);
        }
    }

    public void redo() {
        Board board = currentFile.board();
        if (!board.undone.isEmpty()) {
            board.strokes.add(board.undone.remove(board.undone.size() - 1));
            strokesChanged(board);
        }
    }

    /** Clears the strokes of the current board, and its background colour too when asked. */
    public void clear(boolean clearBackground) {
        Board board = currentFile.board();
        board.strokes.clear();
        board.undone.clear();
        if (clearBackground) {
            board.background = null;
        }
        strokesChanged(board);
    }

    /** Draws the render view into info.path as a PNG. */
    public void snapshot(TEduBoardSnapshotInfo info) {
        int width = renderView.getWidth() > 0 ? renderView.getWidth() : 1280;
        int height = renderView.getHeight() > 0 ? renderView.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderView.draw(new Canvas(bitmap));
        String path = info.path;
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            post(c -> c.onTEBSnapshot(path, 0, ""));
        } catch (IOException e) {
            post(c -> c.onTEBSnapshot(path, 1, e.getMessage()));
        }
    }

    // ---- internals ----

    private BoardFile newFile(String title) {
        BoardFile file = new BoardFile("file-" + (++sequence), title);
        files.put(file.id, file);
        return file;
    }

    private BoardFile fileOf(String boardId) {
        for (BoardFile file : files.values()) {
            if (indexOf(file, boardId) >= 0) {
                return file;
            }
        }
        return null;
    }

    private static int indexOf(BoardFile file, String boardId) {
        for (int i = 0; i < file.boards.size(); i++) {
            if (file.boards.get(i).id.equals(boardId)) {
                return i;
            }
        }
        return -1;
    }

    /** Makes the board at index of file the one shown, and says so. */
    private void show(BoardFile file, int index) {
        if (file != currentFile) {
            currentFile = file;
            videoPlaying = false;
            post(c -> c.onTEBSwitchFile(file.id));
        }
        file.current = index;
        Board board = file.board();
        post(c -> c.onTEBGotoBoard(board.id, file.id));
        renderView.invalidate();
        if (board.image != null && board.bitmap == null) {
            loadImage(board);
        }
    }

    /** Loads a board's image (a local path or a URL) and reports how it went. */
    private void loadImage(Board board) {
        post(c -> c.onTEBImageStatusChanged(board.id, board.image, IMAGE_LOADING));
        if (board.image.startsWith("http://") || board.image.startsWith("https://")) {
            new Thread(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(board.image).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException ignored) {
                    // reported below as a load error
                }
                Bitmap loaded = bitmap;
                MAIN.post(() -> imageLoaded(board, loaded));
            }).start();
        } else {
            String path = board.image.startsWith("file://") ? board.image.substring(7) : board.image;
            imageLoaded(board, BitmapFactory.decodeFile(path));
        }
    }

    private void imageLoaded(Board board, Bitmap bitmap) {
        board.bitmap = bitmap;
        int status = bitmap != null ? IMAGE_LOAD_DONE : IMAGE_LOAD_ERROR;
        post(c -> c.onTEBImageStatusChanged(board.id, board.image, status));
        renderView.invalidate();
    }

    private void strokesChanged(Board board) {
        boolean canUndo = !board.strokes.isEmpty();
        boolean canRedo = !board.undone.isEmpty();
        post(c -> c.onTEBUndoStatusChanged(canUndo));
        post(c -> c.onTEBRedoStatusChanged(canRedo));
        renderView.invalidate();
    }

    private interface Event {
        void on(TEduBoardCallback callback);
    }

    private void post(Event event) {
        MAIN.post(() -> {
            for (TEduBoardCallback callback : callbacks) {
                event.on(callback);
            }
        });
    }

    /** The render view: the current board, with pen drawing when drawing is enabled. */
    private class BoardView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Stroke drawing;

        BoardView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Board board = currentFile.board();
            canvas.drawColor(globalBackground);
            if (board.background != null) {
                canvas.drawColor(board.background);
            }
            if (board.bitmap != null) {
                float scale = Math.min((float) getWidth() / board.bitmap.getWidth(), (float) getHeight() / board.bitmap.getHeight());
                float w = board.bitmap.getWidth() * scale;
                float h = board.bitmap.getHeight() * scale;
                RectF dst = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
                canvas.drawBitmap(board.bitmap, new Rect(0, 0, board.bitmap.getWidth(), board.bitmap.getHeight()), dst, null);
            } else if (!DEFAULT_FILE.equals(currentFile.id)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(16 * getResources().getDisplayMetrics().density);
                String label = currentFile.video != null ? currentFile.video : currentFile.title;
                canvas.drawText(label + "  " + (currentFile.current + 1) + "/" + currentFile.boards.size(), 16, paint.getTextSize() + 16, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            for (Stroke stroke : board.strokes) {
                drawStroke(canvas, stroke);
            }
            if (drawing != null) {
                drawStroke(canvas, drawing);
            }
        }

        private void drawStroke(Canvas canvas, Stroke stroke) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the pen (tool type 1) draws here. Every other tool, such as the eraser, text or
            // shapes, leaves touches unhandled, whereas the SDK acts on each of them.
            if (!drawEnable || toolType != TOOL_PEN) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // the pen width follows the board's height: brushThin 100 is 1% of it
                    drawing = new Stroke(brushColor, Math.max(1f, brushThin * getHeight() / 10000f));
                    drawing.path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (drawing != null) {
                        drawing.path.lineTo(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawing != null) {
                        drawing.path.lineTo(event.getX(), event.getY());
                        Board board = currentFile.board();
                        board.strokes.add(drawing);
                        board.undone.clear();
                        drawing = null;
                        // A finished stroke only updates this controller's undo and redo state and
                        // redraws. Unlike the SDK, it posts no onTEBSyncData, so no board data is
                        // produced for other participants.
                        strokesChanged(board);
                    }
                    break;
                default:
                    drawing = null;
            }
            invalidate();
            return true;
        }
    }
}
