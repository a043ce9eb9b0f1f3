/*
 * Shows video through a native panorama renderer on a GL surface and turns touches and device
 * rotation into view changes. initRenders must run first: it creates or reuses the render, and
 * every mode and drawing method does nothing while the render is null. Each mode method records
 * current_mode and then sets sensor listening, which onSensorChanged uses to rotate the view in VR
 * and ORTH modes. Two-finger moves become pinch scaling, and single-finger events go through a
 * GestureDetector that sends press and drag points. destoryView releases the render but keeps the
 * bound one so initRenders can start it again.
 */
package tv.danmaku.ijk.media.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.eapil.lib.EapilRender;

import java.nio.ByteBuffer;

public class EapilRenderView extends GLSurfaceView implements SensorEventListener {

    private static final String TAG = EapilRenderView.class.getSimpleName();
    private EapilRender eapilRender = null;
    // The render that the first initRenders bound to this GL surface, which takes one renderer only.
    private EapilRender boundRender = null;

    /**
     * Mode names held in current_mode and compared with equals; only VRMODE and ORTHMODE let
     * sensor events rotate the view.
     */
    private static final String ORTHMODE = "ORTHMODE";
    private static final String VRMODE = "VRMODE";
    private static final String PLANTMODE = "PLANTMODE";
    private static final String WIDEMODE = "WIDEMODE";
    private static final String FOURSCREEN = "FOURSCREEN";
    private static final String THREESCREEN = "THREESCREEN";
    private static final String TWOSCREEN = "TWOEEN";
    private static final String NORMALMODE = "NORMALMODE";

    private String current_mode;
    /**
     * A 4x4 matrix reused on every sensor event; getRotationMatrixFromVector fills 9 or 16 values.
     */
    private float[] rotationMatrix = new float[16];

    private Handler decodeHandler;
    private HandlerThread decodeThread;

    /**
     * Filled by SensorManager.getOrientation in radians: azimuth, pitch, roll; onSensorChanged
     * names them azimuth, roll and tilt.
     */
    private float[] orientationValues = new float[3];

    private PointF startPoint = new PointF();
    private PointF startMovePoint = new PointF();


    private static final int scaleMode = 1;
    private static final int moveMode = 2;
    /**
     * Set to scaleMode during a pinch and back to moveMode on ACTION_UP; it starts at 0, which is
     * neither.
     */
    private int currentMode;//当前手势模式

    /**
     * Finger distance at the start of a pinch; 0 means not yet taken, and onDown resets it.
     */
    private float baseValue;

    private SensorManager sensorManager = null;
    private Sensor vectorSensor;


    private GestureDetector mGestureDetector;


    static {
        // Needed before _setRenderInit, which is declared native in this class.
        System.loadLibrary("fisheye");
    }

    public EapilRenderView(Context context) {
        this(context, null);
        DebugLog.d(TAG, "VIDEO:  EapilRenderView ");
    }

    public EapilRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGLSurfaceView();
    }

    private boolean hasTranslateData = true;

    private void initGLSurfaceView() {
        DebugLog.d(TAG, "VIDEO: initGLSurfaceView ");
        initSensor();
    }

    /**
     * 初始化传感器手势监听
     */
    private void initSensor() {
        mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new MotionGestureListener());
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        vectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Starting in NORMALMODE means sensor events are ignored until renderVR.
        current_mode = NORMALMODE;
    }

    /***
     * 初始化解码线程
     */
    private void initHandlerThread() {
        // The null check keeps at most one decode thread.
        if (decodeHandler == null) {
            decodeThread = new HandlerThread("MainActivity_S");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    /**
     * 创建渲染器并与GLSurfaceView绑定
     *
     * @param bitmap 用户logo, 可为空
     */
    public void initRenders(Bitmap bitmap) {
        // Calling this again releases the previous renderer and initialises again the one that the
        // GL surface was bound to, as the surface keeps the renderer it was given first.
        if (eapilRender != null) {
            destoryView();
        }
        boolean bound = boundRender != null;
        eapilRender = bound ? boundRender : new EapilRender(getContext().getApplicationContext());
        boundRender = eapilRender;
        eapilRender.initRender();
        // GLSurfaceView accepts the client version and context factory only before setRenderer,
        // and setRenderer only once. Moving these after setRenderer throws IllegalStateException.
        if (!bound) {
            this.setEGLContextClientVersion(2);
            setEGLContextFactory(eapilRender.new EapilGLContextFactory());
        }
        // The built-in logo stays hidden; a user logo passed here is loaded but shown only by
        // setWaterMark.
        eapilRender.renderSetIsShowLogo(false);
        if (bitmap != null) {
            byte[] data = getPixelsBGRA(bitmap);
//            用户设置logo
            eapilRender.renderSetUserLogoFileData(data, bitmap.getWidth(), bitmap.getHeight());
            eapilRender.renderSetUserLogoVisiable(false);
        }
        if (!bound) {
            setRenderer(eapilRender.new EapilGLSurfaceRender());
        }
//        如果设置为true， 则自动显示字幕, 否则不自动显示
        eapilRender.renderSetShowSubtitleState(true);
        eapilRender.renderSetSubtitlePosSize(4.0f, 4.0f, 1.0f, 12.0f, 4.0f, 364.0f, 34.0f);
        // A new render starts in ball view with the same range renderBall uses, but current_mode
        // is not changed.
        eapilRender.renderBallType();
        eapilRender.renderSetBallPosRange(0.5f, 3.0f, 2.0f);
    }

    /***
     * 获取当前的屏幕指向
     *
     * @return 横屏时为true
     */
    private boolean getCurrOrientation() {
        boolean isLandscape = false;
        // Any value other than landscape, including portrait or undefined, gives false.
        int orien = getResources().getConfiguration().orientation;
        switch (orien) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                isLandscape = false;
                break;
        }
        return isLandscape;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (current_mode.equals(VRMODE) || current_mode.equals(ORTHMODE)) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // Rotation vector becomes a matrix, then three angles in radians, converted below
                // to degrees.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                SensorManager.getOrientation(rotationMatrix, orientationValues);
                float azimuthDegrees = (float) Math.toDegrees(orientationValues[0]);
                float rollDegrees = (float) Math.toDegrees(orientationValues[1]);
                float tiltDegrees = (float) Math.toDegrees(orientationValues[2]);
                if (eapilRender != null) {
                    if (current_mode.equals(VRMODE)) {
                        // In landscape the raw angles drive the view, with the third shifted by
                        // 90, so a reading of -90 gives 0.
                        if (getCurrOrientation()) {
                            eapilRender.renderRotateVR(tiltDegrees + 90, azimuthDegrees, 0.0f);
                        } else {
                            // In portrait the renderer converts the angles first; a null result
                            // skips this frame.
                            float[] mat = eapilRender.renderGetEuler(azimuthDegrees, rollDegrees, tiltDegrees, 0);
                            if (mat != null) {
                                eapilRender.renderRotateVR(mat[2], -mat[0], 0.0f);
                            }
                        }

                    } else if (current_mode.equals(ORTHMODE)) {
                        // Example: a second angle of -30 degrees gives a third rotation of 30 - 90
                        // = -60.
                        eapilRender.renderRotateVR(tiltDegrees + 90, azimuthDegrees, Math.abs(rollDegrees) - 90);
                    }

                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /****************************************************************事件操作**************************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eapilRender != null) {
            // Pinch applies only to moves with exactly two pointers and never in VR, where the
            // sensor owns the view.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !current_mode.equals(VRMODE) && event.getPointerCount() == 2) {
                currentMode = scaleMode;
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                DebugLog.dfmt(TAG, "onTouchEvent x:%f   ====   y:%f  ", x, y);

                float now = (float) Math.sqrt(x * x + y * y);
                // The first two-finger move only stores the distance; scaling starts on later
                // moves.
                if (baseValue == 0) {
                    baseValue = now;
                } else {
                    // A dead zone of 10 pixels on either side of the start distance stops jitter
                    // from scaling.
                    if (now - baseValue >= 10 || now - baseValue <= -10) {
                        // Scale is relative to the pinch start: base 200 and now 300 give 1.5,
                        // sent as 150; now 150 gives 0.75, sent as -75 to shrink.
                        float scale = now / baseValue;
                        if (scale > 1) {
                            eapilRender.renderButtonScale((short) (scale * 100));
                        } else {
                            eapilRender.renderButtonScale((short) (-scale * 100));
                        }
                    }
                }
            } else {
                // One-finger events go to the gesture detector; other two-finger events skip it.
                if (event.getPointerCount() < 2) {
                    mGestureDetector.onTouchEvent(event);
                }
                // ACTION_UP comes when the last finger lifts; it ends the drag and leaves scale
                // mode so later scrolls move again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    eapilRender.renderButtonUp();
                    if (currentMode == scaleMode) {
                        currentMode = moveMode;
                    }
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /****************************************************************接口方法**************************************************************/
//    把图片缩放后按BGRA数据交给渲染器
//    @param bitmap 图片
//    @param width 视频宽度
//    @param height 视频高度
//    @param appKey 模版使用的appKey
    public void setVideoCover(Bitmap bitmap, int width, int height, String appKey) {
        if (eapilRender != null) {
            DebugLog.dfmt(TAG, "renderTranslateRGBData : entry  %d    %d  appkey: %s", width, height, appKey);
            // The template is set before the cover data so the renderer knows how to map it.
            setVideoTemplate(appKey);
            // Scaling to the video size makes the byte count match width and height given to the
            // renderer.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            byte[] data = getPixelsBGRA(scaledBitmap);
            eapilRender.renderTranslateRGBAData(data, width, height);//这个接口得用BGRA数据格式
        }
    }


    /**
     * 球体模式
     */
    public void renderBall() {
        if (eapilRender != null) {
            // current_mode is set before setSensorEnable in every mode method, as that method
            // reads it to decide whether to register.
            current_mode = NORMALMODE;
            eapilRender.renderSetBallPosRange(0.5f, 3.0f, 2.0f);
            setSensorEnable(false);
            eapilRender.renderBallType();
        }
    }

    /**
     * 调用宽屏模式
     */
    public void renderWideScreen() {
        if (eapilRender != null) {
            current_mode = WIDEMODE;
            eapilRender.renderSetBallPosRange(0.5f, 3.0f, 2.0f);
            setSensorEnable(false);
            eapilRender.renderWideScreen();
        }
    }

    /***
     * 小行星模式
     */
    public void renderSmallPlant() {
        if (eapilRender != null) {
            current_mode = PLANTMODE;
            setSensorEnable(false);
            eapilRender.renderSmallPlant();
        }

    }

    /***
     * VR模式
     */
    public void renderVR() {

        if (eapilRender != null) {
            current_mode = VRMODE;
            // VR is the mode method here that turns the sensor on; the rest turn it off.
            setSensorEnable(true);
            eapilRender.renderVR();
        }
    }


    /***
     * 四屏模式
     */
    public void renderFourScreen() {
        if (eapilRender != null) {
            current_mode = FOURSCREEN;
            setSensorEnable(false);
            // Four-screen view uses a third range value of 1.0 instead of 2.0.
            eapilRender.renderSetBallPosRange(0.5f, 3.0f, 1.0f);
            eapilRender.renderFourScreenType();
        }
    }


    /**
     * 截屏
     *
     * @param pathFile 文件路径
     * @param isOrigin 是否为原始分辨率
     */
    public void takePicture(String pathFile, boolean isOrigin) {
        if (eapilRender != null) {
            eapilRender.renderSaveScreenShot(pathFile, isOrigin);
        }
    }


    /**
     * 自转
     * @param attitude
     */
    public void attitudeAction(float attitude) {
        if (eapilRender != null) {
            // 360 and 0 are the same heading, so 360 is sent as 0.
            if (attitude == 360) {
                attitude = 0;
            }
            eapilRender.renderInitCameraAttribute(0.0f, attitude, 0.0f);
        }
    }


    @TargetApi(12)
    private byte[] getPixelsBGRA(Bitmap image) {
        // calculate how many bytes our image consists of
        int bytes = image.getByteCount();

        // allocate gives a heap buffer, so array() returns its backing array, and the bytes stay
        // in the bitmap's own layout.
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        image.copyPixelsToBuffer(buffer); // Move the byte data to the buffer

        return buffer.array(); // Get the underlying array containing the data.
    }

    /**
     * 显示LOGO图标并设置其位置大小,应放在initRender之后使用
     *
     * @param bitmap
     * @param heightRatio
     * @param width
     * @param height
     */
    public void setWaterMark(Bitmap bitmap, float heightRatio, float width, float height) {
        if (eapilRender != null) {
            // Shows the logo data loaded in initRenders, then places and sizes it.
            eapilRender.renderSetUserLogoVisiable(true);
            eapilRender.renderSetUserLogoCenterSize(heightRatio, width, height);
        }
    }

    /**
     * 设置模版
     *
     * @param appKey
     */
    public void setVideoTemplate(String appKey) {
        if (eapilRender != null) {
            // The native setup takes the render object before the video type is set.
            setRenderInit(eapilRender);
            eapilRender.setVideoType("111111111", appKey);
        }
    }

    /**
     * 切换图片的颠倒显示
     *
     * @param isFormal
     */
    public void setRenderTurnedOver(boolean isFormal) {
        if (eapilRender != null) {
            eapilRender.renderSetImageTurnedOverState(isFormal);
        }
    }


    /**
     * NDK层的数据设置
     *
     * @param eapilRender
     */
    private void setRenderInit(EapilRender eapilRender) {
        DebugLog.dfmt(TAG, "setRenderInit ===================");
        _setRenderInit(eapilRender);
    }

    private native void _setRenderInit(Object ins);

    private void setSensorEnable(boolean isEnable) {
        // Unregistering first stops a second registration when modes switch repeatedly.
        sensorManager.unregisterListener(this);
        if (isEnable) {
            // Registration also needs current_mode to be VR or ORTH, so callers must set the mode
            // first.
            if (current_mode.equals(VRMODE) || current_mode.equals(ORTHMODE)) {
                sensorManager.registerListener(this, vectorSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * After this, eapilRender is null and all methods guarded by it do nothing until initRenders
     * runs again; boundRender is kept.
     */
    public void destoryView() {
        hasTranslateData = false;
        DebugLog.dfmt(TAG, "destoryView ===================");
        sensorManager.unregisterListener(this);
        if (eapilRender != null) {
            eapilRender.unInitRender();
            eapilRender = null;
        }

        if (decodeHandler != null) {
            if (decodeThread != null) {
                // Quitting the looper ends the decode thread if initHandlerThread started one.
                decodeThread.getLooper().quit();
            }
        }
    }

    /****************************************************************手势监听**************************************************************/

    private class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (eapilRender != null) {
                // In VR, drags do nothing since the sensor steers the view.
                if (current_mode.equals(VRMODE)) {

                } else {
                    // While a pinch is active, one-finger scrolls are ignored so the view does not
                    // jump.
                    if (currentMode != scaleMode) {
                        float x = e2.getX();
                        float y = e2.getY();
                        startMovePoint.x = x;
                        startMovePoint.y = y;
                        eapilRender.renderButtonMove((int) x, (int) y);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (eapilRender != null) {
                // A new touch clears the pinch start so the next pinch measures from its own first
                // distance.
                baseValue = 0;
                float x = e.getX();
                float y = e.getY();
                startPoint.x = startMovePoint.x = x;
                startPoint.y = startMovePoint.y = y;
                eapilRender.renderButtonDown((int) x, (int) y);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return true;
        }
    }


    /**
     * Gives 1 while a render exists and 0 before initRenders or after destoryView.
     */
    public int getEapilRenderView() {
        if (eapilRender == null) {
            return 0;
        } else {
            return 1;
        }
    }

}
