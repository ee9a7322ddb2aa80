package cn.quavero.gtx.data;

/**
 * A Cubinote device's JSON reply: it has taken packet pkgNo of pkgCount.
 */
public class BakeCubnote extends BaseData {

    private int pkgNo;
    private int pkgCount;

    public int getPkgNo() {
        return pkgNo;
    }

    public int getPkgCount() {
        return pkgCount;
    }
}
