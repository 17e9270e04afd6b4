/*
 * Constant holder whose name and names constants are both null.
 */
package com.talrarel.kalman.common;

public interface KalmanNames
{
    final String name=null;
    final String[] names=null;
}
