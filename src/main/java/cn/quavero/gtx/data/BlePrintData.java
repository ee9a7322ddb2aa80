/*
 * Holds a block of print bytes with its type and packet count, plus formatting flags. Type, bytes,
 * packet count and the long-picture flag are set only by the constructors; bold, underline and the
 * header and footer flags start as 0 or false and are filled in afterwards through setters.
 */
package cn.quavero.gtx.data;

/**
 * One element's bytes as BlePrintSender sends them, in thisBlockPacket packets of up to 1024
 * bytes.
 */
public class BlePrintData {

    private int printType;
    /**
     * getBytes hands out this same array, so a caller's change to it reaches this object.
     */
    private byte[] bytes;
    private int thisBlockPacket;
    private boolean longPicture;
    private int haveBold;
    private int haveUnderline;
    private boolean noPagerHeader;
    private boolean noPagerFooter;

    public BlePrintData(int printType, byte[] bytes, int thisBlockPacket) {
        this.printType = printType;
        this.bytes = bytes;
        this.thisBlockPacket = thisBlockPacket;
    }

    /**
     * Chains to the three-argument constructor so the shared fields are set in one place;
     * longPicture has no setter, so it can only be chosen here.
     */
    public BlePrintData(int printType, byte[] bytes, int thisBlockPacket, boolean longPicture) {
        this(printType, bytes, thisBlockPacket);
        this.longPicture = longPicture;
    }

    public int getPrintType() {
        return printType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getThisBlockPacket() {
        return thisBlockPacket;
    }

    public boolean isLongPicture() {
        return longPicture;
    }

    public int getHaveBold() {
        return haveBold;
    }

    public void setHaveBold(int haveBold) {
        this.haveBold = haveBold;
    }

    public int getHaveUnderline() {
        return haveUnderline;
    }

    public void setHaveUnderline(int haveUnderline) {
        this.haveUnderline = haveUnderline;
    }

    public boolean isNoPagerHeader() {
        return noPagerHeader;
    }

    public void setNoPagerHeader(boolean noPagerHeader) {
        this.noPagerHeader = noPagerHeader;
    }

    public boolean isNoPagerFooter() {
        return noPagerFooter;
    }

    public void setNoPagerFooter(boolean noPagerFooter) {
        this.noPagerFooter = noPagerFooter;
    }
}
