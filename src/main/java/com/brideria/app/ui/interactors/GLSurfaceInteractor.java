/*
 * Lets callers request a render and read the measured size of a GL surface.
 */
package com.brideria.app.ui.interactors;

public interface GLSurfaceInteractor {
    void requestRender();

    int getMeasuredWidth();

    int getMeasuredHeight();
}
