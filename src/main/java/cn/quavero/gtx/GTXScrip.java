package cn.quavero.gtx;

import java.util.List;

/**
 * 打印单：一次打印的全部元素。TaskControl marks an ad hoc print with id -1 and an empty name.
 */
public class GTXScrip {

    private long id;
    private String name;
    private List<GTXScripElement> scripElements;

    public GTXScrip(long id, String name, List<GTXScripElement> scripElements) {
        this.id = id;
        this.name = name;
        this.scripElements = scripElements;
    }

    public List<GTXScripElement> getScripElements() {
        return scripElements;
    }
}
