package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class DeviceButtonBean implements Serializable {
    private String name;
    private int id;
    private int imgResource;
    public DeviceButtonBean(String name, int id, int imgResource) { this.name = name; this.id = id; this.imgResource = imgResource; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getImgResource() { return imgResource; }
    public void setImgResource(int imgResource) { this.imgResource = imgResource; }
}
