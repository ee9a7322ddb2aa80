/*
 * Value object for a pen device whose identity is its address alone.
 */
package com.welratro.arl.bean.board;

import java.util.Objects;

public class PenDeviceBean {

    private String address;

    private String name;

    public PenDeviceBean() {
    }

    public PenDeviceBean(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        // Compares exact classes, so an instance of a subclass never equals a PenDeviceBean.
        if (obj == null || PenDeviceBean.class != obj.getClass()) return false;

        PenDeviceBean equipment = (PenDeviceBean) obj;

        // Name is ignored, so beans with the same address but different names are equal, and two
        // null addresses are equal too.
        return Objects.equals(address, equipment.getAddress());

    }

    @Override
    public int hashCode() {

        // Hashes the address only, matching equals, so a hash set keeps one bean per address.
        return Objects.hash(address);

    }
}
