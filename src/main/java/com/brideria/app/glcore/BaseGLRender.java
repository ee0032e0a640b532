/*
 * The GL callbacks run on the view's render thread and surfaceDestroyed runs on the UI thread; all
 * of them, plus setContentSize, lock the renderer object, so the texture is never released in the
 * middle of a draw. For each frame, onFrameAvailable asks the view to render, and onDrawFrame then
 * clears, lets the subclass prepare, rebuilds the crop if any size has changed, draws the quad
 * through TextureShape and lets the subclass read the result back. The crop flag is the only link
 * between size updates and drawing: a new context, a new view size or a new content size sets it,
 * and the next frame rebuilds the texture coordinates once.
 */
package com.brideria.app.glcore;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.brideria.app.glcore.shapes.BaseShape;
import com.brideria.app.ui.views.BaseGLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders an external (OES) texture fed by a SurfaceTexture, e.g. a camera preview or a video,
 * into the view, either filling it (shape 0) or cut to the circle inscribed in it (shape 1). The
 * content is centre-cropped to the view's aspect ratio once its size is known (setContentSize).
 * A new SurfaceTexture is made each time the GL thread creates its context, and subclasses hook
 * their producer to it in onSurfaceTextureCreated. Every new frame requests a render from the view.
 */
public abstract class BaseGLRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String LOG_TAG = BaseGLRender.class.getSimpleName();
    /**
     * Extra clear bit, OR-ed in only after setUsesCoverageAa(true); otherwise 0 is added.
     */
    private static final int GL_COVERAGE_BUFFER_BIT_NV = 0x8000;
    /**
     * Values for the previewShape constructor argument; any value other than SHAPE_CIRCLE gives
     * the rectangle.
     */
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_CIRCLE = 1;

    protected final BaseGLTextureView mView;
    private final BaseShape mShape;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Read at every clear, so a change takes effect at the next drawn frame.
     */
    private boolean mUsesCoverageAa;
    /**
     * Last viewport size from onSurfaceChanged; 0 until then, which leaves updateCrop using the
     * whole texture.
     */
    private int mWidth, mHeight;
    /**
     * Upright content size from setContentSize; 0 means unknown.
     */
    private int mContentWidth, mContentHeight;
    /**
     * Starts true so that the first frame drawn always sets the texture coordinates.
     */
    private boolean mCropChanged = true;

    public BaseGLRender(BaseGLTextureView view, int previewShape) {
        mView = view;
        // The shape is chosen once here; switching between circle and rectangle later needs a new
        // renderer.
        mShape = new TextureShape(previewShape == SHAPE_CIRCLE);
    }

    /**
     * With coverage antialiasing the coverage buffer is cleared with the colour buffer.
     */
    public void setUsesCoverageAa(boolean usesCoverageAa) {
        mUsesCoverageAa = usesCoverageAa;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Same lock as onDrawFrame and surfaceDestroyed, so the UI thread cannot release the
        // texture while it is being created.
        synchronized (this) {
            // A texture from an earlier context died with it.
            releaseSurfaceTexture();

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            // External textures allow no mipmaps and only CLAMP_TO_EDGE wrapping, so these are
            // settings the OES extension accepts.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Producers write frames into this SurfaceTexture, and updateTexImage in onDraw
            // latches the newest one into the texture.
            mSurfaceTexture = new SurfaceTexture(textures[0]);
            // Registered before the subclass attaches a producer, so the first frame already
            // triggers a render.
            mSurfaceTexture.setOnFrameAvailableListener(this);

            // Transparent clear, so in circle mode the corners outside the circle show whatever is
            // behind the view.
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // Builds the shader program in the new context; this has to run on the GL thread while
            // that context is current.
            mShape.onSurfaceCreated(textures[0], mView.getMeasuredHeight());
            // Forces the crop to be written again on the first frame drawn in the new context.
            mCropChanged = true;
            // Called last, so the subclass receives a texture whose listener and program are
            // already in place.
            onSurfaceTextureCreated(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (this) {
            mWidth = width;
            mHeight = height;
            // Set once per size change; it stays in force for every later draw.
            GLES20.glViewport(0, 0, width, height);
            mShape.onSurfaceChanged(width, height);
            mCropChanged = true;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // Cleared even when there is no texture, so a released surface shows transparent
            // rather than an old frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | (mUsesCoverageAa ? GL_COVERAGE_BUFFER_BIT_NV : 0));
            // Null after surfaceDestroyed and before the first onSurfaceCreated.
            if (mSurfaceTexture == null) {
                return;
            }
            // Runs before the crop check, so a content size set here is applied in this same
            // frame; the lock is reentrant, so calling setContentSize from here does not block.
            onBeforeDraw();
            if (mCropChanged) {
                mCropChanged = false;
                updateCrop();
            }
            mShape.onDraw(mSurfaceTexture);
            // The viewport size is passed so that the subclass can read pixels back before the
            // buffers are swapped.
            onAfterDraw(mWidth, mHeight);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only asks for a render; the image itself is latched in onDrawFrame on the GL thread.
        // Several frames that arrive before one render are drawn once, showing the newest image.
        mView.requestRender();
    }

    /**
     * Called on the UI thread when the view's surface is being destroyed, before the GL thread
     * lets go of it.
     */
    public void surfaceDestroyed() {
        synchronized (this) {
            // The subclass is told first, while the texture still exists, and the texture is
            // released afterwards.
            onSurfaceTextureDestroyed();
            releaseSurfaceTexture();
        }
    }

    /**
     * Size of the content as it appears upright on screen; 0 for unknown (no cropping).
     */
    protected synchronized void setContentSize(int width, int height) {
        // Takes the renderer lock like the GL callbacks; the new size is applied at the next drawn
        // frame.
        mContentWidth = width;
        mContentHeight = height;
        mCropChanged = true;
    }

    /**
     * Shows the centre of the content with the view's aspect ratio. Example: 480x640 content in a
     * square view shows the full width and the middle 3/4 of the height.
     */
    private void updateCrop() {
        float widthRatio = 1f;
        float heightRatio = 1f;
        // If any of the four sizes is unknown, both ratios stay at 1, which shows the whole
        // texture.
        if (mContentWidth > 0 && mContentHeight > 0 && mWidth > 0 && mHeight > 0) {
            float viewAspect = (float) mWidth / mHeight;
            float contentAspect = (float) mContentWidth / mContentHeight;
            // Content wider than the view has its sides trimmed. Example: 1920x1080 content
            // (aspect 1.78) in a 1080x1080 view (aspect 1.0) gives widthRatio 0.5625, so the
            // middle 56% of the width is shown.
            if (contentAspect > viewAspect) {
                widthRatio = viewAspect / contentAspect;
            } else {
                // Otherwise the top and bottom are trimmed; equal aspects give a ratio of 1, and
                // nothing is cut.
                heightRatio = contentAspect / viewAspect;
            }
        }
        // Centred at 0.5, so equal amounts are cut from both sides.
        mShape.updateTextureVertices(widthRatio, heightRatio, 0.5f, 0.5f);
    }

    private void releaseSurfaceTexture() {
        if (mSurfaceTexture != null) {
            // The listener is removed first, so no frame callback reaches a released texture.
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * GL thread: hook the producer (camera, player) to the new texture.
     */
    protected abstract void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    /**
     * UI thread: the texture is about to be released; unhook the producer.
     */
    protected abstract void onSurfaceTextureDestroyed();

    /**
     * GL thread, before each draw.
     */
    protected void onBeforeDraw() {
    }

    /**
     * GL thread, after each draw and before the buffers are swapped, so the frame can be read back.
     */
    protected void onAfterDraw(int width, int height) {
    }

    /**
     * A full-view quad sampling the external texture. The texture coordinates are cropped by
     * updateTextureVertices and then mapped through the SurfaceTexture's transform, which also
     * turns the camera image upright. In circle mode the fragments outside the inscribed circle are
     * transparent, with a one pixel soft edge; the output is premultiplied for the non-opaque view.
     */
    private static class TextureShape implements BaseShape {
        /**
         * Passes the clip-space position on to the fragment shader, which turns it into a distance
         * from the view centre, and maps the cropped coordinates through the SurfaceTexture
         * transform.
         */
        private static final String VERTEX_SHADER =
                "uniform mat4 uTexMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying vec2 vPosition;\n" +
                "void main() {\n" +
                "    gl_Position = aPosition;\n" +
                "    vPosition = aPosition.xy;\n" +
                "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "}\n";

        /**
         * uHalfSize turns clip coordinates from -1 to 1 into pixels from the centre. Example: a
         * 400x300 viewport has a half size of 200x150 and a radius of 150; a fragment 149 px from
         * the centre gets alpha 1, and one at 150 px gets alpha 0.
         */
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform vec2 uHalfSize;\n" +
                "uniform float uCircle;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying vec2 vPosition;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "    float alpha = 1.0;\n" +
                "    if (uCircle > 0.5) {\n" +
                "        float radius = min(uHalfSize.x, uHalfSize.y);\n" +
                "        float distance = length(vPosition * uHalfSize);\n" +
                "        alpha = 1.0 - smoothstep(radius - 1.0, radius, distance);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color.rgb * alpha, alpha);\n" +
                "}\n";

        // Triangle strip over the whole viewport, with texture coordinates in the same corner order.
        private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        /**
         * Unit-square coordinates in the same corner order as POSITIONS; updateTextureVertices
         * scales them around a centre point.
         */
        private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

        private final boolean mCircle;
        private final FloatBuffer mPositions = createFloatBuffer(POSITIONS);
        /**
         * Direct buffers in native byte order, because glVertexAttribPointer reads client-side
         * arrays from such buffers; updateTextureVertices rewrites this one in place.
         */
        private final FloatBuffer mTextureCoords = createFloatBuffer(TEXTURE_COORDS);
        /**
         * Reused for each frame's SurfaceTexture transform, so no array is allocated per frame.
         */
        private final float[] mTexMatrix = new float[16];
        private int mProgram;
        private int mTextureName;
        private int mPositionLocation, mTextureCoordLocation, mTexMatrixLocation, mHalfSizeLocation, mCircleLocation;
        /**
         * Viewport half size in pixels, sent to the shader as uHalfSize.
         */
        private float mHalfWidth, mHalfHeight;

        TextureShape(boolean circle) {
            mCircle = circle;
        }

        /**
         * The height is only the starting size; onSurfaceChanged gives the real one.
         */
        @Override
        public void onSurfaceCreated(int textureName, int height) {
            mTextureName = textureName;
            mHalfHeight = height / 2f;
            // Compile and link errors are written to the log, and the program name is returned
            // either way.
            mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            // Locations are looked up by the names used in the shader sources; renaming only one
            // side makes the lookup return -1.
            mPositionLocation = GLES20.glGetAttribLocation(mProgram, "aPosition");
            mTextureCoordLocation = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            mTexMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
            mHalfSizeLocation = GLES20.glGetUniformLocation(mProgram, "uHalfSize");
            mCircleLocation = GLES20.glGetUniformLocation(mProgram, "uCircle");
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            mHalfWidth = width / 2f;
            mHalfHeight = height / 2f;
        }

        @Override
        public void onDraw(SurfaceTexture surfaceTexture) {
            // Latches the newest producer frame into the texture; this must run on the GL thread
            // with the context current.
            surfaceTexture.updateTexImage();
            // The transform belongs to the latched frame, so it is read after updateTexImage.
            surfaceTexture.getTransformMatrix(mTexMatrix);

            GLES20.glUseProgram(mProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureName);

            GLES20.glUniformMatrix4fv(mTexMatrixLocation, 1, false, mTexMatrix, 0);
            GLES20.glUniform2f(mHalfSizeLocation, mHalfWidth, mHalfHeight);
            // Sent as a float; the shader treats any value above 0.5 as circle mode.
            GLES20.glUniform1f(mCircleLocation, mCircle ? 1f : 0f);

            GLES20.glEnableVertexAttribArray(mPositionLocation);
            // Two floats per vertex, tightly packed (stride 0).
            GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mPositions);
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
            GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, mTextureCoords);

            // Four vertices drawn as a strip make the two triangles that cover the viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(mPositionLocation);
            GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
            // Arrays are disabled and the texture unbound, so later GL calls see neither.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }

        /**
         * Texture coordinates span widthRatio x heightRatio of the texture around (centerX, centerY).
         */
        @Override
        public void updateTextureVertices(float widthRatio, float heightRatio, float centerX, float centerY) {
            float[] coords = new float[TEXTURE_COORDS.length];
            for (int i = 0; i < coords.length; i += 2) {
                // Example: widthRatio 0.5 around centre 0.5 maps the corner coordinates 0 and 1 to
                // 0.25 and 0.75.
                coords[i] = centerX + (TEXTURE_COORDS[i] - 0.5f) * widthRatio;
                coords[i + 1] = centerY + (TEXTURE_COORDS[i + 1] - 0.5f) * heightRatio;
            }
            // Overwrites the buffer in place and rewinds it, because glVertexAttribPointer reads
            // from the buffer's current position.
            mTextureCoords.put(coords).position(0);
        }

        private static FloatBuffer createFloatBuffer(float[] values) {
            // Four bytes per float.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        private static int createProgram(String vertexSource, String fragmentSource) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(LOG_TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
            }
            return program;
        }

        private static int loadShader(int type, String source) {
            // The shader name is returned even when compilation fails, so the link in
            // createProgram reports the failure as well.
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == GLES20.GL_FALSE) {
                Log.e(LOG_TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            }
            return shader;
        }
    }
}
