/*
 * Public-field holder for an extension and a content string.
 */
package org.zalrora.avatar3d;

public class JSONreconstructionFileJson {

    public String extension;
    public String content_file;

}
