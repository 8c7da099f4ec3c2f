/*
 * Holds four inputs: one Json-type entry followed by three Jpg-type entries.
 */
package org.zalrora.avatar3d;

public class JSONreconstructionFiles {
    public JSONreconstructionFileJson input1;
    public JSONreconstructionFileJpg input2;
    public JSONreconstructionFileJpg input3;
    public JSONreconstructionFileJpg input4;
}
