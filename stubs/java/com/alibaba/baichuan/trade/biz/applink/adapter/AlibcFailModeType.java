// Stand-in for Alibaba Baichuan: what to do when the Taobao app can't be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD, AlibcNativeFailModeJumpH5
}
