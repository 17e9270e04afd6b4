/*
 * Builds a 3D camera transform for each frame of the animation. It interpolates a Y-axis rotation
 * between the two angles and applies a Z translation that shrinks or grows with progress. It then
 * shifts the result so the turn pivots on the given centre instead of the view's top-left corner.
 */
package com.misavan.sdk.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view about the Y axis through (centerX, centerY), moving it depthZ away (or back when reverse). */
public class Rotate3dAnimation extends Animation {
    private final float fromDegrees, toDegrees, centerX, centerY, depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation relies on initialize having run
        // first; the animation framework calls initialize before any frame is drawn.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float t, Transformation tr) {
        // For example, from 0 to 90 degrees at t = 0.5 gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * t;
        Matrix m = tr.getMatrix();
        camera.save();
        // Without reverse the view starts depthZ away and comes to rest at depth 0 (t = 0 gives
        // depthZ, t = 1 gives 0). With reverse it recedes and ends at depthZ.
        camera.translate(0f, 0f, reverse ? depthZ * t : depthZ * (1f - t));
        camera.rotateY(degrees);
        camera.getMatrix(m);
        // save and restore keep each frame's translate and rotate from piling up on the shared
        // camera.
        camera.restore();
        // The camera turns about the origin, so the pivot is moved to the origin before the turn
        // and back after, which makes the turn happen about (centerX, centerY).
        m.preTranslate(-centerX, -centerY);
        m.postTranslate(centerX, centerY);
    }
}
