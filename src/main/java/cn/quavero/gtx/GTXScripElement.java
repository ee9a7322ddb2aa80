package cn.quavero.gtx;

import cn.quavero.gtx.util.Base64Util;

/**
 * 打印元素. printType 1 text, 3 QR code, 4 icon, 5 image. basetext holds the content as Base64
 * (text GBK-encoded with a trailing newline); the whole element goes to Cubinote devices as JSON.
 */
public class GTXScripElement {

    private int printType;
    private String basetext;
    private int bold;
    private int underline;
    private int fontSize;
    private int iconID;
    private boolean noPagerHeader;
    private boolean noPagerFooter;
    private boolean longPicture;

    public GTXScripElement() {
    }

    /**
     * @param text plain text for types 1 and 3, Base64 image data for type 5
     */
    public GTXScripElement(int printType, String text) {
        this.printType = printType;
        this.basetext = Base64Util.encodeText(text, printType);
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getBasetext() {
        return basetext;
    }

    public void setBasetext(String basetext) {
        this.basetext = basetext;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public boolean isNoPagerHeader() {
        return noPagerHeader;
    }

    public boolean isNoPagerFooter() {
        return noPagerFooter;
    }

    public boolean isLongPicture() {
        return longPicture;
    }
}
