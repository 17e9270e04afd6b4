package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class AppPackageInfo implements Serializable {
    private String appName;
    private String appPackageName;
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppPackageName() { return appPackageName; }
    public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }
}
