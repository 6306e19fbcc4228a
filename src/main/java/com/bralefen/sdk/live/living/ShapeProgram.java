/*
 * Remembers the shape it was built for; RECTANGLE is the only one.
 */
package com.bralefen.sdk.live.living;

/**
 * Stand-in for the GL shape shader program; no program is compiled.
 */
public class ShapeProgram {

    public enum ShapeType {
        RECTANGLE
    }

    final ShapeType type;

    public ShapeProgram(ShapeType type) {
        this.type = type;
    }
}
