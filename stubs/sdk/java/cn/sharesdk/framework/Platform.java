// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the share service can't be had here).
// A share reports to the listener on the main thread: complete when the given image file exists,
// error when it does not.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams sp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String path = (String) sp.params.get("imagePath");
                if (path != null && new File(path).exists()) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(sp.params));
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(path));
                }
            }
        });
    }

    /** No account is kept by this stand-in, so there is nothing to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
