/*
 * Token check result: a boolean status, false by default, and the username it applies to, null by
 * default.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONCheckTokenOutput
{
    public boolean statusOK;
    public String  username;

    public JSONCheckTokenOutput(){}
}
//--------------------------------------------------------------------------------------------------
