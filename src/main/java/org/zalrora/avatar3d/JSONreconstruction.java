/*
 * Groups request parameters and input files into one reconstruction object.
 */
package org.zalrora.avatar3d;

public class JSONreconstruction {

    public JSONreconstructionParameters parameters;
    public JSONreconstructionFiles files;
    
}
