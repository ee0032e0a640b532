/*
 * Declares the hooks a shape receives: surface creation with a texture name, resizing, drawing
 * from a SurfaceTexture, and texture-vertex updates.
 */
package com.brideria.app.glcore.shapes;

import android.graphics.SurfaceTexture;

public interface BaseShape {

	public void onSurfaceCreated(int textureName, int height);

	public void onSurfaceChanged(int width, int height);

	public void onDraw(SurfaceTexture surfaceTexture);

	public void updateTextureVertices(float widthRatio, float heightRatio, float centerX, float centerY);
}
