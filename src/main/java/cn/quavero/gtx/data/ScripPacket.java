package cn.quavero.gtx.data;

/**
 * One print packet sent to a Cubinote device as JSON: packet pkgNo of pkgCount of print printID.
 */
public class ScripPacket extends BaseData {

    public int pkgNo;
    public int pkgCount;
    public int printID;
    private ScripContent content = new ScripContent();

    public void setPkgNo(int pkgNo) {
        this.pkgNo = pkgNo;
    }

    public int getPkgCount() {
        return pkgCount;
    }

    public void setPkgCount(int pkgCount) {
        this.pkgCount = pkgCount;
    }

    public void setPrintID(int printID) {
        this.printID = printID;
    }

    public ScripContent getContent() {
        return content;
    }

    public void setContent(ScripContent content) {
        this.content = content;
    }
}
