// Stand-in for Alibaba Baichuan: where a page opens (the Taobao app).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
