/*
 * Holds an immutable width and height pair, printed by toString as width x height, for example
 * 640x480.
 */
package com.oblato.commons;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
