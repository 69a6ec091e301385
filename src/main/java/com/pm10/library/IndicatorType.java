/*
 * Two shapes an indicator can take, each sized differently.
 */
package com.pm10.library;

public enum IndicatorType {
    LINE, CIRCLE
}
