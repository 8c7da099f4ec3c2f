/*
 * Plain holder of six public stamp strings, with no logic.
 */
package org.zalrora.avatar3d;

public class StampsJSON
{
    public String stamp01;
    public String stamp02;
    public String stamp03;
    public String stamp04;
    public String stamp05;
    public String stamp06;
}
