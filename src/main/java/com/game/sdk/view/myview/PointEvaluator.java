/*
 * Evaluates a cubic Bezier curve so an animator can move a PointF along it: the two control points
 * are fixed at construction, and each frame evaluate casts the start and end values and passes
 * them with the fraction to interpolate, which returns a new point.
 */
package com.game.sdk.view.myview;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator implements TypeEvaluator {
    private PointF controlPoint1;
    private PointF controlPoint2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        // Start and end values must be PointF; any other type throws ClassCastException.
        return interpolate(fraction, startPoint, endPoint);
    }

    public PointEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * 三阶贝塞尔曲线
     */
    public PointF interpolate(float fraction, PointF startPoint, PointF endPoint) {
        float oneMinusT = 1 - fraction;
        PointF pt = new PointF();
        // Bernstein weights that always sum to 1, so fraction 0 gives the start point and fraction
        // 1 the end point; at 0.5 the end weights are each 0.125 and the control weights each
        // 0.375.
        float startWeight = oneMinusT * oneMinusT * oneMinusT;
        float control1Weight = oneMinusT * oneMinusT * fraction * 3;
        float control2Weight = oneMinusT * fraction * fraction * 3;
        float endWeight = fraction * fraction * fraction;
        pt.x = startWeight * startPoint.x + control1Weight * controlPoint1.x +
                control2Weight * controlPoint2.x + endWeight * endPoint.x;
        pt.y = startWeight * startPoint.y + control1Weight * controlPoint1.y +
                control2Weight * controlPoint2.y + endWeight * endPoint.y;
        return pt;
    }
}
