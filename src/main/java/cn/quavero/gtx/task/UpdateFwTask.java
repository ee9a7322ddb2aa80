package cn.quavero.gtx.task;

import android.content.Context;
import android.os.Handler;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteUtils;
import cn.quavero.gtx.util.GtxCommands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 固件升级: sends the firmware file in 1024-byte packets, numbered from 1, each in a 0x05 frame
 * holding a 0x0B block (packet count), a 0x0C block (packet number) and a 0x0E block (data), all
 * little-endian. The device answers each packet with a 0x05 frame of 3 bytes: the packet number
 * (little-endian) and 1 if it was taken; DataDispatcher then sends the next packet or the same one
 * again.
 */
public class UpdateFwTask {

    static final int PACKET_SIZE = 1024;

    static UpdateFwTask updateFwTask;

    public static boolean isLoadingFw = false;
    public static int currPacketCoding = 0;
    public static int allPacketNum = 0;
    static int confirmedPacket = 0;
    static byte[] fwData;

    OnUpdateFwListener updateListener;
    int result = -1000;
    boolean whileEnable = true;

    public static UpdateFwTask getUpdateFwTask() {
        if (updateFwTask == null) {
            updateFwTask = new UpdateFwTask();
        }
        return updateFwTask;
    }

    /** @return true when the reply confirms the packet being sent */
    public static boolean checkReturnRead(byte[] fwRts) {
        int pkgNo = (fwRts[0] & 0xFF) | (fwRts[1] & 0xFF) << 8;
        if (fwRts[2] == 1 && pkgNo == currPacketCoding) {
            confirmedPacket = pkgNo;
            return true;
        }
        return false;
    }

    public static void sendPkg() {
        if (fwData == null || currPacketCoding < 1) {
            return;
        }
        int from = (currPacketCoding - 1) * PACKET_SIZE;
        byte[] chunk = Arrays.copyOfRange(fwData, from, Math.min(from + PACKET_SIZE, fwData.length));
        byte[] body = ByteUtils.concat(
                GtxCommands.packWithLength(new byte[]{0x0B}, ByteUtils.toLittleEndianBytes(allPacketNum)),
                GtxCommands.packWithLength(new byte[]{0x0C}, ByteUtils.toLittleEndianBytes(currPacketCoding)),
                GtxCommands.packWithLength(new byte[]{0x0E}, chunk));
        BluetoothUtil.getInstance().write(GtxCommands.buildChecksummedFrame(new byte[]{0x05}, body));
    }

    /**
     * Sends the file and waits, in 100 ms ticks, until the last packet is confirmed, the device
     * disconnects, or timeout seconds pass without a confirmed packet; then posts what=6 with no
     * data so sendToMain reports the result.
     */
    public void startUpdate(Context context, String firePath, int timeout, Handler handlerToMain,
                            OnUpdateFwListener listener, OnBluetoothListener onBluetoothListener) {
        updateListener = listener;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        result = -1004;
        try {
            fwData = Files.readAllBytes(new File(firePath).toPath());
        } catch (IOException e) {
            AppLog.error("固件升级：读取固件失败 " + e);
            fwData = null;
        }
        whileEnable = true;
        if (fwData != null && fwData.length > 0 && GTX.getConnectDevice() != null) {
            result = -1000;
            allPacketNum = (fwData.length + PACKET_SIZE - 1) / PACKET_SIZE;
            currPacketCoding = 1;
            confirmedPacket = 0;
            sendPkg();
            int count = 0;
            int lastConfirmed = 0;
            while (whileEnable && result == -1000) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
                if (confirmedPacket != lastConfirmed) {
                    lastConfirmed = confirmedPacket;
                    count = 0;
                }
                if (confirmedPacket == allPacketNum) {
                    result = 1;
                } else if (BluetoothUtil.getInstance().getState() != BluetoothUtil.STATE_CONNECTED) {
                    result = -1004;
                } else if (count >= timeout * 10) {
                    result = -1003;
                }
            }
        }
        if (whileEnable) {
            handlerToMain.sendMessage(handlerToMain.obtainMessage(6));
        }
    }

    /**
     * Runs on the main thread for each device reply (progress) and for the final message.
     */
    public void sendToMain(byte[] fwRts) {
        int progress = allPacketNum == 0 ? 0 : confirmedPacket * 100 / allPacketNum;
        if (result == -1000) {
            if (updateListener != null) {
                updateListener.returnResult(2, progress);
            }
            return;
        }
        AppLog.info("固件升级：结束 " + result);
        finish();
        if (updateListener != null) {
            updateListener.returnResult(result, progress);
            updateListener = null;
        }
    }

    public void stopUpdate() {
        AppLog.error("固件升级：任务关闭");
        updateListener = null;
        whileEnable = false;
        finish();
    }

    private void finish() {
        isLoadingFw = false;
        fwData = null;
        TaskControl.getTaskControl().taskQueue[TaskControl.UPDATE] = TaskControl.LEISURE;
    }
}
