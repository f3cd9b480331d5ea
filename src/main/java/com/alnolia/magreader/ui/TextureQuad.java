package com.alnolia.magreader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.ImageContainer;
import com.alnolia.magreader.ui.components.ImageListener;
import com.alnolia.magreader.util.CommonUtils;
import com.android.volley.VolleyError;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One textured rectangle of the carousel, centred on its origin. A cover quad loads its image in
 * the background and uploads it on the GL thread; until then it is not drawn.
 */
class TextureQuad implements ImageListener {
    /** Bottom-left, bottom-right, top-left, top-right; bitmap row 0 is the top. */
    private static final FloatBuffer texCoords = buffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private final int textureId;
    private final FloatBuffer vertices;
    private Vec3 translation;
    private Vec3 rotation;
    private volatile Bitmap pendingBitmap;
    private volatile boolean loading;
    private boolean uploaded;

    /**
     * For a texture already uploaded. Only the bitmap's shape is read, since it is recycled
     * afterwards; the shorter side gets the half extent so the quad covers it.
     */
    TextureQuad(int textureId, Bitmap bitmap, float halfExtent) {
        this.textureId = textureId;
        float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        vertices = aspect >= 1 ? corners(halfExtent * aspect, halfExtent) : corners(halfExtent, halfExtent / aspect);
        uploaded = true;
    }

    /**
     * A cover of half height scale and the cover aspect ratio.
     */
    TextureQuad(Context context, int textureId, Magazine magazine, float scale) {
        this.textureId = textureId;
        vertices = corners(scale * CommonUtils.getCoverScale(), scale);
        loading = true;
        MagReaderApplication.getImageLoader().requestBitmap(magazine.getImageUrlLowRes(), this);
    }

    private static FloatBuffer corners(float halfWidth, float halfHeight) {
        return buffer(new float[]{-halfWidth, -halfHeight, 0f, halfWidth, -halfHeight, 0f,
                -halfWidth, halfHeight, 0f, halfWidth, halfHeight, 0f});
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * An immediate answer without a bitmap only means the download has started.
     */
    @Override
    public void onResponse(ImageContainer response, boolean immediate) {
        if (response.getBitmap() != null) {
            pendingBitmap = response.getBitmap();
        } else if (!immediate) {
            loading = false;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading = false;
    }

    boolean isLoading() {
        return loading;
    }

    /**
     * Must run on the GL thread.
     */
    void uploadPendingBitmap() {
        Bitmap bitmap = pendingBitmap;
        if (bitmap != null) {
            pendingBitmap = null;
            CarouselView.uploadTexture(textureId, bitmap);
            uploaded = true;
            loading = false;
        }
    }

    void setTransform(Vec3 translation, Vec3 rotation) {
        this.translation = translation;
        this.rotation = rotation;
    }

    void draw() {
        if (!uploaded) {
            return;
        }
        GLES10.glPushMatrix();
        GLES10.glTranslatef(translation.x, translation.y, translation.z);
        GLES10.glRotatef(rotation.x, 1f, 0f, 0f);
        GLES10.glRotatef(rotation.y, 0f, 1f, 0f);
        GLES10.glRotatef(rotation.z, 0f, 0f, 1f);
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureId);
        GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertices);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoords);
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        GLES10.glPopMatrix();
    }
}
