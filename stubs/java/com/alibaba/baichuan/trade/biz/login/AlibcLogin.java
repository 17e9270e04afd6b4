// Stand-in for Alibaba Baichuan: Taobao sign-in is not available, so it always fails; no session.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) callback.onFailure(-1, "Taobao sign-in not available");
    }

    public Object getSession() {
        return null;
    }
}
