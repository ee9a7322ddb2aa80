/*
 * Splits print elements into JSON packets and sends them over Bluetooth, one packet per
 * sendPacketNumber call. startPrint fills the shared printData and packets fields. The last
 * element's print type decides the mode: decoded text is cut into 256-character chunks, or Base64
 * text is packed greedily up to 5120 characters. startPrint then sends two zero-filled buffers and
 * packet 1. Each packet is framed as 0x12 0x50, a two-byte little-endian length and the JSON text.
 */
package cn.quavero.gtx.util;

import android.util.Log;

import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.data.BaseData;
import cn.quavero.gtx.data.ScripContent;
import cn.quavero.gtx.data.ScripPacket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScripPacketFormatter {

    /**
     * Created lazily by getInstance on first use.
     */
    static ScripPacketFormatter instance;

    protected ScripPacketFormatter() {

    }

    public static ScripPacketFormatter getInstance() {
        if (instance == null) {
            instance = new ScripPacketFormatter();
        }
        return instance;
    }

    /**
     * number is 1-based, and anything outside 1..packets.size() throws. Before sending, the method
     * stamps the packet's number, the total count and a printID taken from the low 32 bits of the
     * current time, so each send gets a fresh ID.
     */
    public void sendPacketNumber(int number) {
        if (packets == null) {
            return;
        }
        ScripPacket scripPacket = packets.get(number - 1);
        scripPacket.setPkgNo(number);
        scripPacket.setPkgCount(packets.size());
        scripPacket.setPrintID((int) System.currentTimeMillis());
        Log.d("GTXLog",
                " sendPrintData " +
                        " " +
                        ", pkgCount " + scripPacket.getPkgCount() + "  currentPkgNo  " + scripPacket.pkgNo + "  PrintID " + scripPacket.printID + "   " + scripPacket.toJson().length());
        sendPacket(scripPacket);
    }

    /**
     * Null until startPrint has run; sendPacketNumber does nothing before then.
     */
    private List<ScripPacket> packets;

    private void sendPacket(ScripPacket printData) {
        String json = printData.toJson();
        byte[] printFrameHeader = GtxCommands.hexToBytes("1250");
        // An empty JSON string sends nothing. The length field holds json.length(), which is the
        // character count, and the body uses the platform default charset.
        if (json.length() > 0) {
            byte[] jsonBytes = json.getBytes();
            byte[] printFrame = GtxCommands.concatBytes(printFrameHeader, encodeLength(json.length()), jsonBytes);
            BluetoothUtil.getInstance().write(printFrame);
        }
    }

    /**
     * Two bytes, low byte first; values above 65535 lose their high bits.
     */
    public static byte[] encodeLength(int value) {
        return GtxCommands.toLittleEndian2(value);
    }

    ScripPacket currentPacket = null;
    /**
     * Content read back from the JSON round trip in startPrint. Both splitters take their element
     * list from here.
     */
    public ScripContent printData = null;

    /**
     * elements must be non-empty, since the last element decides the split mode. MAX_DATA_SIZE is
     * set before the chosen splitter runs because both splitters read it.
     */
    public void startPrint(List<GTXScripElement> elements) {
        AppLog.info("  MAX_DATA_SIZE " + MAX_DATA_SIZE);
        currentPacket = new ScripPacket();
        currentPacket.getContent().setTextList(elements);
        // Replaces the packet with one parsed from its own JSON, so printData holds the elements
        // as they come out of deserialization.
        currentPacket = (ScripPacket) BaseData.jsonStrToObject(currentPacket.toJson(), ScripPacket.class);
        if (currentPacket.getContent() != null) printData = currentPacket.getContent();
        if (elements.get(elements.size() - 1).getPrintType() == 1) {
            MAX_DATA_SIZE = 256;
            packets = splitTextIntoPackets();
        } else {
            MAX_DATA_SIZE = 5120;
            packets = buildPacketsFromElements();
        }
        AppLog.info("  format data after  package count " + packets.size());
        sendBlankPadding();
        // Only the first packet goes out here; the rest need further sendPacketNumber calls.
        sendPacketNumber(1);

    }

    /**
     * Counted in characters: decoded text in splitTextIntoPackets, Base64 text in
     * buildPacketsFromElements.
     */
    private int MAX_DATA_SIZE = 5120;

    /**
     * Every element is treated as text: it is decoded as GBK, cut into MAX_DATA_SIZE-character
     * chunks, and each chunk is re-encoded into a copy of the element in its own packet. A null
     * decode stops the loop and returns the packets built so far.
     */
    private List<ScripPacket> splitTextIntoPackets() {
        List<GTXScripElement> elements = printData.getTextList();
        List<ScripPacket> packetList = new ArrayList<>();
        for (int j = 0; j < elements.size(); j++) {
            GTXScripElement scripElement = elements.get(j);
            String baseText = Base64Util.decodeToString(scripElement.getBasetext(), "GBK");
            if (baseText == null) {
                return packetList;
            }
            // Ceiling division; for example, 600 characters with MAX_DATA_SIZE 256 give 2 full
            // chunks plus 88, so 3 packets.
            int packetCount = baseText.length() / MAX_DATA_SIZE;
            int remainderSize = baseText.length() % MAX_DATA_SIZE;
            if (remainderSize > 0) {
                packetCount++;
            }
            for (int i = 0; i < packetCount; i++) {
                // This local printData shadows the field of the same name.
                ScripPacket printData = new ScripPacket();
                GTXScripElement chunkElement = new GTXScripElement();
                ScripContent content = new ScripContent();
                // Only the icon ID, bold, font size, print type and underline are copied to the
                // chunk.
                chunkElement.setIconID(scripElement.getIconID());
                chunkElement.setBold(scripElement.getBold());
                chunkElement.setFontSize(scripElement.getFontSize());
                chunkElement.setPrintType(scripElement.getPrintType());
                chunkElement.setUnderline(scripElement.getUnderline());
                String chunk;
                if (i == packetCount - 1 && remainderSize > 0) {
                    chunk = baseText.substring(MAX_DATA_SIZE * i, MAX_DATA_SIZE * i + remainderSize);
                } else {
                    chunk = baseText.substring(MAX_DATA_SIZE * i, MAX_DATA_SIZE * i + MAX_DATA_SIZE);
                }
                String encodedChunk = null;
                try {
                    encodedChunk = Base64Util.encodeBytes(chunk.getBytes("GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                chunkElement.setBasetext(encodedChunk);
                content.addGTXScripElement(chunkElement);
                printData.setContent(content);
                packetList.add(printData);
            }
        }
        return packetList;
    }

    /**
     * Greedy packing: elements join the current packet while the running total stays strictly
     * below MAX_DATA_SIZE, or when the packet is still empty. j-- retries the same element in a
     * fresh packet.
     */
    public List<ScripPacket> buildPacketsFromElements() {
        List<ScripPacket> printDataList = new ArrayList<>();
        List<GTXScripElement> elements = printData.getTextList();
        ScripContent content = new ScripContent();
        // From here on printData names this local packet, not the field; the element list was read
        // from the field just above.
        ScripPacket printData = new ScripPacket();
        int sum = 0;
        AppLog.info("原始数据共有 " + elements.size() + " 个元素需要打印");
        if (elements.size() > 0) {
            for (int j = 0; j < elements.size(); j++) {
                GTXScripElement element = elements.get(j);
                if (element.getBasetext() != null) {
                    AppLog.info("every elementSize " + element.getBasetext().length() + "   printType " + element.getPrintType());
                    // Elements that fit on their own go through the fit-or-flush logic; longer
                    // ones are split in the else branch.
                    if (element.getBasetext().length() <= MAX_DATA_SIZE) {
                        if (element.getBasetext().length() + sum < MAX_DATA_SIZE || sum == 0) {
                            sum = sum + element.getBasetext().length();
                            content.addGTXScripElement(element);
                            // The last element closes the final packet here. That packet is the
                            // only one given a printID in this method.
                            if (j == elements.size() - 1) {
                                printData.setPrintID((int) System.currentTimeMillis());
                                printData.setContent(content);
                                printDataList.add(printData);
                                content = new ScripContent();
                                sum = 0;
                            }
                        } else {
                            j--;
                            printData.setContent(content);
                            printDataList.add(printData);
                            content = new ScripContent();
                            printData = new ScripPacket();
                            sum = 0;
                        }
                    } else {
                        // Split on a multiple of 4 so each part stays valid Base64
                        int padding = (MAX_DATA_SIZE - sum) / 4 * 4;
                        GTXScripElement tempElement = new GTXScripElement();
                        tempElement.setIconID(element.getIconID());
                        tempElement.setBold(element.getBold());
                        tempElement.setFontSize(element.getFontSize());
                        tempElement.setPrintType(element.getPrintType());
                        tempElement.setUnderline(element.getUnderline());
                        String gtxText = element.getBasetext();
                        // For example, sum 1000 and a 12000-character element give padding 4120.
                        // Those 4120 characters join and close the current packet, and the
                        // remaining 7880 are retried from sum 0. That retry splits again at 5120
                        // and leaves 2760, which then fit.
                        String firstPart = gtxText.substring(0, padding);
                        tempElement.setBasetext(firstPart);
                        String restText = gtxText.substring(padding);
                        // This changes the Basetext of the element object taken from printData's
                        // text list.
                        element.setBasetext(restText);
                        content.addGTXScripElement(tempElement);
                        printData.setContent(content);
                        printDataList.add(printData);
                        content = new ScripContent();
                        printData = new ScripPacket();
                        sum = 0;
                        j--;
                    }
                } else {
                    // An element without Basetext closes the current packet, together with
                    // whatever that packet already holds.
                    content.addGTXScripElement(element);
                    printData.setContent(content);
                    printDataList.add(printData);
                    content = new ScripContent();
                    printData = new ScripPacket();
                    sum = 0;
                }
            }
        }

        return printDataList;
    }

    /**
     * Same as in BlePrintSender: two zero-filled 1024-byte writes, each followed by a 100 ms
     * pause.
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
}
