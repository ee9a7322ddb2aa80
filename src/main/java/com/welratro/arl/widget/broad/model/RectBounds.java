package com.welratro.arl.widget.broad.model;

/**
 * Two corners of a shape as the finger drew them: left/top is where the stroke began and
 * right/bottom where it is now, so right may be smaller than left.
 */
public class RectBounds {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
