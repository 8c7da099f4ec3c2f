/*
 * Holds the single value read back from authentication, a username, which stays null until
 * something assigns it.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONAuthenticationOutput
{
    public String username;

    public JSONAuthenticationOutput(){}
}
//--------------------------------------------------------------------------------------------------
