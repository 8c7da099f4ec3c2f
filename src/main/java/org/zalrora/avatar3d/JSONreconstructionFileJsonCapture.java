/*
 * Public-field holder: two int codes and nine double fields named ac0_0 through ac2_2.
 */
package org.zalrora.avatar3d;

public class JSONreconstructionFileJsonCapture {

    public int foot_type;
    public int sheet_model;
    public double ac0_0;
    public double ac0_1;
    public double ac0_2;
    public double ac1_0;
    public double ac1_1;
    public double ac1_2;
    public double ac2_0;
    public double ac2_1;
    public double ac2_2;

}
