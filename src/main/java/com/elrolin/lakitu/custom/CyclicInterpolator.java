/*
 * Maps input 0 to 1, input 0.5 to 0 and input 1 back to 1, following one full cosine wave.
 */
package com.elrolin.lakitu.custom;

import android.animation.TimeInterpolator;

public class CyclicInterpolator implements TimeInterpolator{

    @Override
    public float getInterpolation(float value) {
        return (float) (.5 * Math.cos(Math.toRadians(value * 360))) + .5f;
    }
}
