// Stand-in for Alibaba Baichuan: affiliate ids of a Taobao link (not used: no Taobao app here).
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
