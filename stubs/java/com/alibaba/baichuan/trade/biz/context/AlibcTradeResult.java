// Stand-in for Alibaba Baichuan: a finished trade's result (none happen here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
