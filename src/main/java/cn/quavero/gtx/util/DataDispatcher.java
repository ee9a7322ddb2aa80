/*
 * Interprets frames received from the printer and reports results to an OnBluetoothListener.
 * dispatch chooses the format from the connected device's name. Names starting with "Cubinote-"
 * carry JSON text after a 0x12 0x50 header; others carry binary frames that start with 0xAA and
 * hold a 2-byte length, a command byte and checksummed content. parseReceivedData splits and
 * checks binary frames, picks a helper by command byte to pull out values, and passes them on with
 * a numeric result code. Some replies also drive other tasks: firmware packets, the next print
 * packet and values stored in HandTask.
 */
package cn.quavero.gtx.util;

import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.data.BakeCubnote;
import cn.quavero.gtx.data.BaseData;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.task.HandTask;
import cn.quavero.gtx.task.UpdateFwTask;

import java.util.Arrays;

public class DataDispatcher {
    public static void dispatch(OnBluetoothListener bluetoothListener,byte[] buffer) {
        // Nothing is dispatched when there is no connected device or its name is empty.
        if (GTX.getConnectDevice() != null) {
            String blueName = GTX.getConnectDevice().getName();
            if (!TextUtils.isEmpty(blueName)) {
                if (blueName.startsWith("Cubinote-"))
                    handleCubnoteResult(bluetoothListener,buffer);
                else
                    parseReceivedData(bluetoothListener,buffer);
            }
        }
    }

    /**
     * check never changes from 0, so a frame passes only when its len bytes add up to 0 modulo
     * 256. The last byte must cancel the rest: after AA 01 00 03, which sum to 0xAE, it must be
     * 0x52.
     */
    private static boolean verifyChecksum(byte[] bytes, int start, int len) {
        byte check = 0;
        byte sum = 0;
        for (int ii = 0; ii < len; ii++) {
            sum = (byte) (sum + bytes[start + ii]);
            sum = (byte) (sum & 0xff);

        }
        if (check == sum) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * A print reply holds three segments from byte 4 on, tagged 0x0B, 0x0C and 0x0E. Each is a
     * tag, a 2-byte length and a payload, so the next tag is at cur + payload length + 3. The
     * first two payloads are reversed and the third is kept as is: [1,2], [3] and [4,5] give
     * [2,1,3,4,5].
     */
    public static byte[] assemblePackets(byte[] receiverData) {
        byte[] buff1 = null;
        int cur = 4;
        // 依次解析 0x0B、0x0C、0x0E 三段数据
        if (cur < receiverData.length && receiverData[cur] == 0x0B) {
            buff1 = extractPayload(receiverData, cur);
        }
        // Without a readable 0x0B segment the result is empty. A missing 0x0C or 0x0E tag leaves
        // that part empty, while a present tag whose data runs past the end empties the whole
        // result.
        if (buff1 == null) {
            return new byte[0];
        }
        cur += buff1.length + 3;
        byte[] buff2 = new byte[0];
        if (cur < receiverData.length && receiverData[cur] == 0x0C) {
            buff2 = extractPayload(receiverData, cur);
        }
        if (buff2 == null) {
            return new byte[0];
        }
        cur += buff2.length + 3;
        byte[] buff3 = new byte[0];
        if (cur < receiverData.length && receiverData[cur] == 0x0E) {
            buff3 = extractPayload(receiverData, cur);
        }
        if (buff1 != null && buff2 != null && buff3 != null) {
            byte[] buffer1 = reverseBytes(buff1);
            byte[] buffer2 = reverseBytes(buff2);
            int totalLen = buffer1.length + buffer2.length + buff3.length;
            byte[] print = new byte[totalLen];
            System.arraycopy(buffer1, 0, print, 0, buffer1.length);
            System.arraycopy(buffer2, 0, print, buffer1.length, buffer2.length);
            System.arraycopy(buff3, 0, print, buffer1.length + buffer2.length, buff3.length);
            AppLog.debug("total pkg " + totalLen);
            return print;
        }
        return new byte[0];
    }


    /**
     * cur points at the tag. The length sits in cur+1 and cur+2, and the payload fills cur+3
     * through cur+2+length. Null means the header or payload runs past the array or the length is
     * negative; for example, cur 4 with length 3 needs at least 10 bytes, and length 0 gives an
     * empty array.
     */
    private static byte[] extractPayload(byte[] receiverData, int cur) {
        if (cur < 0 || cur + 2 >= receiverData.length) {
            return null;
        }
        byte[] lengthBytes = new byte[2];
        lengthBytes[0] = receiverData[cur + 1];
        lengthBytes[1] = receiverData[cur + 2];
        int payloadLength = ByteUtils.bytesToShort(lengthBytes);
        int lastIndex = cur + payloadLength + 2;
        if (payloadLength < 0 || lastIndex >= receiverData.length) {
            return null;
        }
        int a = 0;
        byte[] result = new byte[payloadLength];
        for (int i = cur + 3; i <= lastIndex; i++) {
            result[a] = receiverData[i];
            a++;
        }
        return result;
    }

    /**
     * Expects 0x12 0x50, a 2-byte length, and that many bytes of JSON text decoded with the
     * default charset. A negative or oversized length returns with no log; a bad header or
     * unparsable JSON only logs a message, and the listener is not called.
     */
    private static void handleCubnoteResult(OnBluetoothListener bluetoothListener,byte[] received) {
        String tip = "";
        if (received != null && received.length >= 4 && received[0] == (byte) 0x12 && received[1] == (byte) 0x50) {
            byte[] b = new byte[2];
            b[0] = received[2];
            b[1] = received[3];
            short dataLen = ByteUtils.bytesToShort(b);
            if (dataLen < 0 || (dataLen + 4) > received.length) {
                return;
            }
            String result = new String(received, 4, dataLen);
            AppLog.info("result " + result + "  " + result.getBytes().length);
            BakeCubnote bakeCubnote = (BakeCubnote) BaseData.jsonStrToObject(result, BakeCubnote.class);
            if (bakeCubnote != null) {
                AppLog.info(" 接收到的数据：" + bakeCubnote.toJson() + " ");
                //还有下一个包，继续发送，否则打印完成
                if (bakeCubnote.getPkgNo() < bakeCubnote.getPkgCount()) {
                    bluetoothListener.returnResult(BluetoothUtil.MESSAGE_READ,new byte[]{0x02});
                    ScripPacketFormatter.getInstance().sendPacketNumber(bakeCubnote.getPkgNo() + 1);
                    return;
                } else {
                    AppLog.info("打印完成");
                    bluetoothListener.returnResult(BluetoothUtil.MESSAGE_READ,new byte[]{0x01});
                    return;
                }
            } else {
                tip = "返回数据错误";
            }
        } else {
            tip = "数据头不正确";
        }
        AppLog.info(tip);
    }

    private static byte[] extractThreeBytes(byte[] data){
        // For frames of at least 8 bytes this returns bytes 4 to 6; otherwise it returns three
        // zeros.
        byte[] result = new byte[3];
        if (data!=null&&data.length>=8) {
            result[0] = data[4];
            result[1] = data[5];
            result[2] = data[6];
        }
        return result;
    }

    /**
     *
     * 解析收到的蓝牙数据
     *
     * @param buffer 收到的数据
     */
    private static void parseReceivedData(OnBluetoothListener bluetoothListener,byte[] buffer) {
        AppLog.debug(" analyzeBluReceiverData ");
        int offset = 0;
        int dataLen = buffer.length;
        // Bytes before an 0xAA start byte are skipped one at a time. A frame is 0xAA, a 2-byte
        // length at +1 and +2, the command at +3, and len + 5 bytes in all, so a length of 3 means
        // an 8-byte frame.
        while (dataLen > 0) {
            if (buffer[offset] != (byte) 0xAA) {
                offset++;
                dataLen--;
                continue;
            }
            // A truncated header or frame ends parsing and drops the rest of the buffer.
            if (dataLen < 3) {
                return;
            }
            byte[] lenByte = new byte[2];
            lenByte[0] = buffer[1 + offset];
            lenByte[1] = buffer[2 + offset];
            int len = ByteUtils.bytesToShort(lenByte);
            if (len < 0 || dataLen < len + 4 + 1) {
                return;
            }
            if (verifyChecksum(buffer, offset, len + 4 + 1)) {
                AppLog.debug(" checkDataVerify  right");
                byte[] receiverData = new byte[len + 4 + 1];
                System.arraycopy(buffer, offset, receiverData, 0, receiverData.length);
                AppLog.debug("buffer[3] " + receiverData[3]);
                // Command bytes map to listener codes as follows: 0x01 and 0x0B give 0, 0x02 gives
                // 1, 0x03 gives 2, 0x04 gives 3, 0x05 gives 4, 0x06 gives 5 and 0x0A gives 8.
                // Other commands are ignored.
                switch (receiverData[3]) {//指令类型
                    case 0x01:
                        byte[] handData = parseStateData(receiverData);
                        AppLog.debug(" hand " + Arrays.toString(receiverData));
                        AppLog.info("握手指令返回-->" + ByteUtils.bytesToHexString(handData));
                        bluetoothListener.returnResult(0, handData);
                        break;

                    case 0x0B:
                        byte[] printerStatusRts = parseStateData(receiverData);
                        AppLog.info("获取标签纸状态返回-->" + ByteUtils.bytesToHexString(printerStatusRts));
                        bluetoothListener.returnResult(0, printerStatusRts);
                        break;

                    case 0x02:
                        byte[] stateRts = parseStateData(receiverData);
                        AppLog.info("获取状态返回-->" + ByteUtils.bytesToHexString(stateRts));
                        bluetoothListener.returnResult(1, stateRts);
                        break;

                    case 0x06://表情指令
                        byte[] expRts = extractThreeBytes(receiverData);
                        AppLog.info("表情指令返回-->" + ByteUtils.bytesToHexString(expRts));
                        bluetoothListener.returnResult(5, expRts);
                        break;
                    case 0x04://打印指令
                        byte[] printRts = assemblePackets(receiverData);
                        AppLog.info("打印指令返回-->" + ByteUtils.bytesToHexString(printRts));
                        bluetoothListener.returnResult(3, printRts);
                        break;
                    case 0x05:
                        byte[] fwRts = extractThreeBytes(receiverData);//FW 升级;
                        // When checkReturnRead accepts the reply, the counter moves to the next
                        // firmware packet. Once currPacketCoding has reached allPacketNum, nothing
                        // more is sent and the listener is not called. If the reply is not
                        // accepted, sendPkg runs without advancing the counter.
                        if (UpdateFwTask.checkReturnRead(fwRts)){
                            if(UpdateFwTask.currPacketCoding<UpdateFwTask.allPacketNum)
                                UpdateFwTask.currPacketCoding++;
                            else
                                break;
                        }
                        UpdateFwTask.sendPkg();
                        bluetoothListener.returnResult(4, fwRts);
                        break;
                    case 0x03:
                        byte[] setRts = extractOneByte(receiverData);
                        AppLog.info("设置指令返回-->" + ByteUtils.bytesToHexString(setRts));
                        bluetoothListener.returnResult(2, setRts);
                        break;
                    case (byte) 0x0A:
                        AppLog.debug(Arrays.toString(buffer));
                        // The reply content is not read, and the listener always gets {0x00,
                        // 0x00}.
                        bluetoothListener.returnResult(8,new byte[]{0x00, 0x00});
                        break;
                }
            } else {
                // A frame that fails the checksum is skipped as a whole, just like a handled
                // frame.
                AppLog.debug("checkDataVerify error");
            }
            // Moves past this frame by len + 5, the same size checked above.
            offset = offset + len + 4 + 1;
            dataLen = dataLen - len - 4 - 1;
        }

    }



    /**
     * Returns a reversed copy: position a from the front takes the byte at b from the back, so
     * [1,2,3] becomes [3,2,1].
     */
    private static byte[] reverseBytes(byte[] buff) {
        byte[] result = new byte[buff.length];
        int length = buff.length;
        while (length > 0) {
            int a = buff.length - length;
            int b = length - 1;
            result[a] = buff[b];
            length--;
        }
        return result;
    }

    /**
     * 设置指令返回消息解析，取第 8 个字节作为返回值
     */
    private static byte[] extractOneByte(byte[] receiverData) {
        // A zero byte is returned when the frame has 8 or fewer bytes.
        byte[] idByte = new byte[1];
        if (receiverData.length > 8) {
            idByte[0] = receiverData[7];
            return idByte;
        }
        return idByte;

    }

    /**
     * 获取状态报文处理，返回状态参数
     */
    private static byte[] parseStateData(byte[] rawData) {
        AppLog.info("resolveStateDat:" + ByteUtils.bytesToHexString(new byte[]{rawData[1], rawData[2]}));
        // dataLen is the length field minus one. Entries are read from byte 4 while cur stays
        // below 4 + dataLen - 1, so a length field of 9 scans positions 4 to 10.
        int dataLen = ByteUtils.bytesToShort(new byte[]{rawData[1], rawData[2]}) - 1;
        AppLog.info("dataLen:" + dataLen + " bytesPacket[1]:" + rawData[1]);
        // Seven result slots; slots for entry types that are not present stay zero.
        byte[] dataState = new byte[7];
        if (dataLen > 0) {
            int cur = 4;
            int last = cur + dataLen - 1;
            while (cur < last) {
                int type = rawData[cur];
                int valLen = 3;
                // Each entry is a type byte, two length bytes and a value, and cur moves by valLen
                // + 1. One-byte values (types 0x01 to 0x06 into slots 0 to 5, and 0x13 into slot
                // 6) move by 4, and unknown types also move by 4.
                switch (type) {
                    case 0x01:
                        dataState[0] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    case 0x02:
                        dataState[1] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    case 0x03:
                        dataState[2] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    case 0x04:
                        dataState[3] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    case 0x05:
                        dataState[4] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    case 0x06:
                        dataState[5] = rawData[cur + 3];
                        valLen = 3;
                        break;
                    // Type 0x15 fills slots 0 to 2 from three value bytes and moves by 6. Without
                    // enough bytes it writes nothing and moves by 4.
                    case 0x15:
                        int cursor = cur + 3;
                        AppLog.info("cursor + spanLen=" + cursor + "");
                        if (cursor + 2 >= rawData.length) {
                            break;
                        }
                        dataState[0] = rawData[cursor];
                        dataState[1] = rawData[cursor + 1];
                        dataState[2] = rawData[cursor + 2];
                        valLen = 5;
                        break;

                    case 0x13:
                        dataState[6] = rawData[cur + 3];
                        valLen = 3;
                        break;

                    // Type 0x14 stores its payload as a number in HandTask and always moves by 11.
                    case 0x14:
                        byte[] time =extractPayload(rawData,cur);
                        if (time != null)
                            HandTask.getHandTask().setTurnsNum(ByteUtils.bytesToLong(time));
                        valLen = 10;
                        break;

                    // Type 0x0F passes its payload through asciiDigitsToHex, stores the string in
                    // HandTask, and moves by payload length + 3. If the payload cannot be read, it
                    // moves by 4.
                    case 0x0F:
                        byte[] timestampHex = extractPayload(rawData,cur);
                        if (timestampHex != null) {
                            String timestamp = ByteUtils.asciiDigitsToHex(timestampHex);
                            HandTask.getHandTask().setTimestamp(timestamp);
                            valLen = timestampHex.length + 2;
                        }
                }
                cur += valLen + 1;
            }
        }
        return dataState;
    }
}
