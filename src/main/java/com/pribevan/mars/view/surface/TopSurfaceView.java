/*
 * Adds nothing to SurfaceViewBase; its constructor only calls super.
 */
package com.pribevan.mars.view.surface;

import com.pribevan.mars.core.view.SurfaceViewBase;

/**
 * The topmost surface (ViewDefine.SURFACE_ID_TOP).
 */
public class TopSurfaceView extends SurfaceViewBase {
    public TopSurfaceView() {
        super();
    }
}
