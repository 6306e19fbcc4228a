// Stand-in for the face detection SDK's com.qihoo.faceapi.util.QhFaceInfo (one detected face with
// its landmark points). No face detection is part of this build, so a face has no points.
package com.qihoo.faceapi.util;

import android.graphics.PointF;

public class QhFaceInfo {
    private final PointF[] points = new PointF[0];

    public PointF[] getPointsArray() {
        return points;
    }
}
