/*
 * Plain error holder with a numeric code, an info text and a session code, all public and starting
 * at 0 or null.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class FeetError
{
    public int     code;
    public String  userInfo;
    public String  sessioncode;
}
//--------------------------------------------------------------------------------------------------
