// Stand-in for ShareSDK: a share target; no social app can be reached here, so every share
// reports cancelled to its listener.
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 1;
    public static final int SHARE_IMAGE = 2;
    private PlatformActionListener listener;

    Platform(String name) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) listener.onCancel(this, 0);
    }

    public static class ShareParams {
        public void setTitle(String s) {
        }

        public void setTitleUrl(String s) {
        }

        public void setText(String s) {
        }

        public void setUrl(String s) {
        }

        public void setImageUrl(String s) {
        }

        public void setImagePath(String s) {
        }

        public void setSite(String s) {
        }

        public void setSiteUrl(String s) {
        }

        public void setShareType(int type) {
        }
    }
}
