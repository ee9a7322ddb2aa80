/*
 * Converts between text or bytes and single-line Base64 (NO_WRAP, so no line breaks) using
 * Android's Base64 codec. Failures are printed and turned into fallback values instead of being
 * thrown: null from decodeToString and encodeBytes, an empty array from decodeBytes, and an empty
 * string from encodeText.
 */
package cn.quavero.gtx.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64工具
 */
public class Base64Util {

    /**
     * 文本编码为BASE64字符串，其他模式原样返回
     *
     * @param inputByte 需要编码的字符串
     * @return 字符串
     */
    public static String encodeText(String inputByte, int mode) {
        // Any mode other than 1 or 3 returns the input unchanged.
        String out = inputByte;
        if (mode == 1) {
            // Mode 1 appends a newline and encodes the GBK bytes of the text. Mode 3 encodes the
            // default-charset bytes with no newline.
            inputByte += "\n";
            try {
                out = encodeBytes(inputByte.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                out = "";
            }
        } else if (mode == 3) {
            out = encodeBytes(inputByte.getBytes());
        }
        return out;
    }


    public static String decodeToString(String base64, String encoding) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] textByte = android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
            return new String(textByte, encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 二进制数据编码为BASE64字符串
     */
    public static String encodeBytes(byte[] bstr) {
        // A null array gives null rather than an empty string.
        String out = null;
        if (bstr != null) {
            try {
                out = android.util.Base64.encodeToString(bstr, android.util.Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * 将BASE64字符串解码成字节数组
     */
    public static byte[] decodeBytes(String inputStr) {
        byte textByte[] = new byte[0];
        try {
            // Null is decoded as the empty string, so the result is an empty array.
            if (inputStr == null) {
                inputStr = "";
            }
            textByte = android.util.Base64.decode(inputStr, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textByte;
    }
}
