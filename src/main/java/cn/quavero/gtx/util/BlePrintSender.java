/*
 * Turns a list of print elements into numbered Bluetooth frames and writes them to the printer.
 * printElements works in two passes: it first converts each element into BlePrintData and adds its
 * block count to totalPacketCount, then sends two zero-filled buffers and hands each queued item
 * to printTextBlocks, printQrCode, printIcon or printImage. Those senders share the static
 * counters: each stamps its frames with the same total and the current packet number, then
 * advances currentPacketNo. The cancelled flag or a missing connected device stops sending between
 * items and between blocks.
 */
package cn.quavero.gtx.util;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.data.BlePrintData;
import cn.quavero.gtx.task.PrintTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlePrintSender {
    /**
     * Largest payload slice per frame, in bytes. countBlocks and the image and text senders all
     * split on it, so changing it changes both the announced total and the slicing.
     */
    static int maxBlockSize = 1024;
    /**
     * Next packet number to stamp. printElements resets it to 1, and every sender increments it
     * after each frame it writes.
     */
    static int currentPacketNo = 0;
    /**
     * Sum of getThisBlockPacket over all queued items; every frame carries it as the total.
     */
    static int totalPacketCount = 0;
    /**
     * Volatile so that a write from another thread is seen by the send loops. printElements clears
     * it at the start and at the end.
     */
    public static volatile boolean cancelled = false;
    private static int printStatus = 0;

    /**
     * Static and synchronized, so concurrent calls serialize on the class lock while they reuse
     * the shared counters. The counters must be reset here before any sender runs.
     */
    public static synchronized int printElements(List<GTXScripElement> elements) {
        currentPacketNo = 1;
        totalPacketCount = 0;
        printStatus = 0;
        cancelled = false;
        List<BlePrintData> printTasks = new ArrayList<>();
        for (GTXScripElement element : elements) {
            BlePrintData data = null;
            byte[] blockData = null;
            // Types other than 1, 3, 4 and 5 leave data null and are skipped.
            switch (element.getPrintType()) {
                case 1:
                    String baseText = Base64Util.decodeToString(element.getBasetext(), "GBK");
                    if (baseText == null) {
                        break;
                    }
                    int haveBold = element.getBold();
                    int haveUnderline = element.getUnderline();
                    // Adds 60 for each full 300 characters; for example, 700 characters add 2 * 60
                    // = 120. Texts shorter than 300 characters add nothing.
                    PrintTask.timeOutCount += (baseText.length() / 300) * 60;
                    // Text is sent in chunks of at most 500 characters
                    int packetCount = baseText.length() / 500 + (baseText.length() % 500 > 0 ? 1 : 0);
                    for (int i = 0; i < packetCount; i++) {
                        try {
                            // Chunk i covers [i*500, min(length, i*500+500)); for example, 1234
                            // characters give 3 chunks ending at 500, 1000 and 1234. GBK uses at
                            // most two bytes per character, so each chunk is at most 1000 bytes
                            // and fits one 1024-byte block.
                            blockData = baseText.substring(i * 500, i * 500 + (baseText.length() - i * 500 < 500 ? baseText.length() - i * 500 : 500)).getBytes("GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Each chunk becomes its own queued item, so a long text adds one entry
                        // per chunk.
                        data = new BlePrintData(1, blockData, countBlocks(blockData));
                        data.setHaveBold(haveBold);
                        data.setHaveUnderline(haveUnderline);
                        data.setNoPagerHeader(element.isNoPagerHeader());
                        data.setNoPagerFooter(element.isNoPagerFooter());
                        AppLog.info("添加文本" + data.getPrintType());
                        // Text items are counted and queued here inside the loop. The check after
                        // the switch excludes type 1 so they are not added twice.
                        BlePrintSender.totalPacketCount += data.getThisBlockPacket();
                        printTasks.add(data);
                    }

                    break;
                case 3:
                    String qrText = Base64Util.decodeToString(element.getBasetext(), "UTF-8");
                    if (qrText == null) {
                        break;
                    }
                    try {
                        blockData = qrText.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    data = new BlePrintData(3, blockData, countBlocks(blockData));
                    break;
                case 4:
                    // The icon ID is truncated to one byte, so values above 255 wrap.
                    blockData = new byte[]{(byte) element.getIconID()};
                    data = new BlePrintData(4, blockData, countBlocks(blockData));
                    break;
                case 5:
                    blockData = Base64Util.decodeBytes(element.getBasetext());
                    data = new BlePrintData(5, blockData, countBlocks(blockData), element.isLongPicture());
                    data.setNoPagerHeader(element.isNoPagerHeader());
                    data.setNoPagerFooter(element.isNoPagerFooter());
                    break;
            }
            // Both data and bytes must be present. A null decode for type 3 breaks out with data
            // still null, and a type-5 element whose bytes decode to null is dropped here too.
            if (data != null && blockData != null && element.getPrintType() != 1) {
                BlePrintSender.totalPacketCount += data.getThisBlockPacket();
                AppLog.info("添加元素：" + data.getPrintType());
                printTasks.add(data);
            }
        }
        // Runs before any framed packet and is not counted in totalPacketCount.
        sendBlankPadding();
        for (BlePrintData data : printTasks) {
            // Checked before each item. Items already written stay sent, and the remaining ones
            // are dropped.
            if (cancelled ||
                    GTX.getConnectDevice() == null) {
                break;
            }
            switch (data.getPrintType()) {
                case 1:
                    printTextBlocks(data);
                    break;
                case 3:
                    printQrCode(data);
                    break;
                case 4:
                    printIcon(data);
                    break;
                case 5:
                    printImage(data);
            }
        }
        // Cleared so that a later call starts uncancelled even if this run was stopped.
        cancelled = false;
        // Returns -1 while currentPacketNo is at most totalPacketCount, otherwise 1.
        if (currentPacketNo <= totalPacketCount) {
            return -1;
        }
        return 1;
    }

    /**
     * Ceiling division of the length by maxBlockSize; for example, 2500 bytes give 2 + 1 = 3
     * blocks. Null or empty input gives 0.
     */
    public static int countBlocks(byte[] data) {
        int count = 0;
        if (data != null && data.length > 0) {
            count = data.length / maxBlockSize + (data.length % maxBlockSize != 0 ? 1 : 0);
        }
        return count;
    }

    /**
     * Writes two 1024-byte zero buffers with a 100 ms pause after each. An interrupt during a
     * pause is logged and the loop continues.
     */
    private static void sendBlankPadding() {
        for (int x = 0; x < 2; x++) {
            byte[] initPadding = new byte[1024];
            Arrays.fill(initPadding, (byte) 0);
            BluetoothUtil.getInstance().write(initPadding);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the single icon byte in one frame: the 0x0B total block, the 0x0C packet block, then a
     * 0x0A body with a two-byte length, all under command 0x04. Advances currentPacketNo by
     * exactly one.
     */
    public static int printIcon(BlePrintData data) {
        AppLog.info("BLE打印表情ID：" + data.getBytes()[0]);
        // Both counters go out as two little-endian bytes (low, high), each packed as tag, length
        // 2, value; for example, 300 becomes 0x2C, 0x01. Values above 65535 lose their high bits.
        byte[] totalCountHeader = GtxCommands.packWithLength(new byte[]{0x0B}, new byte[]{(byte) (totalPacketCount % 256), (byte) (totalPacketCount / 256)});
        byte[] currPacketCoding = GtxCommands.packWithLength(new byte[]{0x0C}, new byte[]{(byte) (currentPacketNo % 256), (byte) (currentPacketNo / 256)});
        currentPacketNo++;
        byte[] iconBody = GtxCommands.buildTextCommand(data.getBytes());
        byte[] iconCommand = GtxCommands.buildPayloadCommand(totalCountHeader, currPacketCoding, iconBody);
        BluetoothUtil.getInstance().write(iconCommand);
        return -1;
    }

    /**
     * Sends all QR bytes in one frame built by buildBitmapCommand, with no 1024-byte slicing, and
     * advances currentPacketNo by one.
     */
    public static int printQrCode(BlePrintData data) {
        AppLog.info("BLE打印二维码byte长度：" + data.getBytes().length);
        byte[] totalCountHeader = GtxCommands.packWithLength(new byte[]{0x0B}, new byte[]{(byte) (totalPacketCount % 256), (byte) (totalPacketCount / 256)});
        byte[] currPacketCoding = GtxCommands.packWithLength(new byte[]{0x0C}, new byte[]{(byte) (currentPacketNo % 256), (byte) (currentPacketNo / 256)});
        currentPacketNo++;
        byte[] iconBody = GtxCommands.buildBitmapCommand(data.getBytes());
        byte[] iconCommand = GtxCommands.buildPayloadCommand(totalCountHeader, currPacketCoding, iconBody);
        BluetoothUtil.getInstance().write(iconCommand);
        return -1;
    }

    /**
     * Writes one frame per 1024-byte slice, each with its own packet number, and pauses 50 ms
     * after each write.
     */
    public static int printImage(BlePrintData data) {
        AppLog.info("BLE打印图片byte长度：" + data.getBytes().length + "  currPacketCoding " + currentPacketNo);
        byte[] totalCountHeader = GtxCommands.packWithLength(new byte[]{0x0B}, new byte[]{(byte) (totalPacketCount % 256), (byte) (totalPacketCount / 256)});
        // Flags that are false yield null parts, which ByteUtils.concat skips, so the options
        // block holds only the enabled commands.
        byte[] options = ByteUtils.concat(GtxCommands.buildSwitchCommand(data.isLongPicture()),
                GtxCommands.buildOptionCommand(data.isNoPagerHeader()),
                GtxCommands.buildModeCommand(data.isNoPagerFooter()));
        for (int i = 0; i < data.getThisBlockPacket(); i++) {
            // A stop in the middle of an image leaves the remaining slices unsent, and
            // currentPacketNo is not advanced for them.
            if (cancelled ||
                    GTX.getConnectDevice() == null) {
                break;
            }
            byte[] currPacketCoding = GtxCommands.packWithLength(new byte[]{0x0C},
                    new byte[]{(byte) (currentPacketNo % 256),
                            (byte) (currentPacketNo / 256)});
            // Bytes left from slice i onward. The last slice is shorter; for example, 2500 bytes
            // give slices of 1024, 1024 and 452.
            int nextBlockLength = data.getBytes().length - i * maxBlockSize;
            byte[] nextBlock = new byte[nextBlockLength < maxBlockSize ? nextBlockLength : maxBlockSize];
            System.arraycopy(data.getBytes(), i * maxBlockSize, nextBlock, 0, nextBlock.length);
            byte[] streamBody = GtxCommands.buildEncodedFrame(totalCountHeader, currPacketCoding, options, GtxCommands.buildQRCodeCommand(nextBlock));
            BluetoothUtil.getInstance().write(streamBody);
            AppLog.debug(" image 包号 " + currentPacketNo);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPacketNo++;
        }
        return -1;
    }

    /**
     * Uses the same slicing as printImage, but the body is a buildPrintCommand block carrying the
     * bold and underline flags, and the options block has no switch command.
     */
    public static int printTextBlocks(BlePrintData data) {
        AppLog.debug(" print text  start ");
        byte[] totalCountHeader = GtxCommands.packWithLength(new byte[]{0x0B}, new byte[]{(byte) (totalPacketCount % 256), (byte) (totalPacketCount / 256)});

        byte[] textHeader = ByteUtils.concat(
                GtxCommands.buildOptionCommand(data.isNoPagerHeader()),
                GtxCommands.buildModeCommand(data.isNoPagerFooter()));
        for (int i = 0; i < data.getThisBlockPacket(); i++) {
            if (cancelled ||
                    GTX.getConnectDevice() == null) {
                break;
            }
            byte[] currPacketCoding = GtxCommands.packWithLength(new byte[]{0x0C},
                    new byte[]{(byte) (currentPacketNo % 256),
                            (byte) (currentPacketNo / 256)});
            int nextBlockLength = data.getBytes().length - i * maxBlockSize;
            byte[] nextBlock = new byte[nextBlockLength < maxBlockSize ? nextBlockLength : maxBlockSize];
            System.arraycopy(data.getBytes(), i * maxBlockSize, nextBlock, 0, nextBlock.length);
            byte[] textBody = GtxCommands.buildPrintCommand(nextBlock, data.getHaveBold(), data.getHaveUnderline());
            AppLog.info("printText " + i + "   currPacketCoding:" + currentPacketNo + "  ");
            // buildPrintFrame places textHeader before currPacketCoding, so the argument order
            // here is not the byte order on the wire.
            byte[] commandBody = GtxCommands.buildPrintFrame(totalCountHeader, currPacketCoding, textHeader, textBody);
            BluetoothUtil.getInstance().write(commandBody);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPacketNo++;
        }
        AppLog.debug(" print text  end   " + currentPacketNo);
        return -1;
    }
}
