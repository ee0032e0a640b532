// Stand-in for org.webrtc.EglBase of google-webrtc 1.0.x (not served). The real one owns an EGL
// context shared by the video renderers; the stand-in renderers draw without GL, so this holds only
// an opaque context object that the app passes around.
package org.webrtc;

public abstract class EglBase {
    public interface Context {
    }

    public static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            // Does nothing here, unlike WebRTC, whose release frees the EGL context.
            @Override
            public void release() {
            }
        };
    }

    public abstract Context getEglBaseContext();

    public abstract void release();
}
