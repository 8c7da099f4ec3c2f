/*
 * Input record named for Get3dBoth: a request code, initial foot and foot type numbers and a
 * capabilities string; the ints start at 0.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONGet3dBothInput
{
    public String request_code;
    public int    init_foot;
    public int    foot_type;
    public String capabilities;         // Capabilities as text string

    public JSONGet3dBothInput(){}
}
//--------------------------------------------------------------------------------------------------
