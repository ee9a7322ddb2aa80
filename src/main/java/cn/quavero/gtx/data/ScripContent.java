/*
 * Wraps an element list that starts empty, so addGTXScripElement works without setTextList;
 * setTextList replaces the list, and getTextList hands out that same list.
 */
package cn.quavero.gtx.data;

import cn.quavero.gtx.GTXScripElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements carried by one ScripPacket.
 */
public class ScripContent {

    private List<GTXScripElement> textList = new ArrayList<>();

    public List<GTXScripElement> getTextList() {
        return textList;
    }

    public void setTextList(List<GTXScripElement> textList) {
        this.textList = textList;
    }

    public void addGTXScripElement(GTXScripElement element) {
        textList.add(element);
    }
}
