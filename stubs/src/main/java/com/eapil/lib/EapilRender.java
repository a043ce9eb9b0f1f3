// Stand-in for the Eapil panorama SDK's renderer, without its native fisheye engine: the GL
// surface gets an OpenGL ES 2 context and is cleared to black, view and gesture calls are
// accepted and do nothing, templates are reported as failed to load, and no panorama
// thumbnail or Euler angles are produced.
package com.eapil.lib;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class EapilRender {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public EapilRender(Context context) {
    }

    public void initRender() {}

    public void unInitRender() {}

    public void setVideoType(String type, String appKey) {}

    public void renderSetIsShowLogo(boolean show) {}

    public void renderSetUserLogoFileData(byte[] data, int width, int height) {}

    public void renderSetUserLogoVisiable(boolean visible) {}

    public void renderSetUserLogoCenterSize(float heightRatio, float width, float height) {}

    public void renderSetShowSubtitleState(boolean show) {}

    public void renderSetSubtitlePosSize(float a, float b, float c, float d, float e, float f, float g) {}

    public void renderSetBallPosRange(float min, float max, float current) {}

    public void renderSetImageTurnedOverState(boolean formal) {}

    public void renderBallType() {}

    public void renderWideScreen() {}

    public void renderSmallPlant() {}

    public void renderVR() {}

    public void renderFourScreenType() {}

    public void renderRotateVR(float x, float y, float z) {}

    public float[] renderGetEuler(float azimuth, float roll, float tilt, int mode) {
        return null;
    }

    public void renderInitCameraAttribute(float x, float y, float z) {}

    public void renderButtonDown(int x, int y) {}

    public void renderButtonMove(int x, int y) {}

    public void renderButtonUp() {}

    public void renderButtonScale(short scale) {}

    public void renderTranslateRGBAData(byte[] data, int width, int height) {}

    public void renderSaveScreenShot(String path, boolean origin) {}

    public void renderPanoMakerInit() {}

    /**
     * The template argument is not read; the failure goes to the callback set through
     * EapilRenderSDK, on the calling thread before this returns, and nothing happens when no
     * callback is set.
     */
    public void renderPanoMakerLoadTemplate(String template) {
        EapilSDKCallback cb = EapilRenderSDK.getInstace().callback;
        if (cb != null) {
            cb.onLoadTemplateFailed();
        }
    }

    public void renderPanoMakerSetCurrentPlayerType(EapilPlayerType type) {}

    public void renderPanoMakerStratThread() {}

    public void renderPanoMakerTransRGBAData(byte[] data, int width, int height) {}

    public class EapilGLContextFactory implements GLSurfaceView.EGLContextFactory {
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // EGL_NONE ends the attribute list. Without the client version 2 pair, EGL makes an
            // OpenGL ES 1 context, on which the GLES20 calls below are not valid.
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public class EapilGLSurfaceRender implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
