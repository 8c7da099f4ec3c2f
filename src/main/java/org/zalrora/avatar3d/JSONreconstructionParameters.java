/*
 * Public-field holder for a request code and output extension string.
 */
package org.zalrora.avatar3d;

public class JSONreconstructionParameters {

    public String request_code;
    public String out_extension;

}
