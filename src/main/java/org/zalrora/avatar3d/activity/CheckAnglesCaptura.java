/*
 * Plain holder for a boolean result and the current, minimum and maximum X and Y angles.
 */
package org.zalrora.avatar3d.activity;

public class CheckAnglesCaptura {
    public boolean result;
    public double maxAngleX;
    public double maxAngleY;
    public double minAngleX;
    public double minAngleY;
    public double angleX;
    public double angleY;
}
