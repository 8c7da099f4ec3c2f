/*
 * Token refresh reply holding the token type and the username, both null until assigned.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONRefreshTokenOutput
{
    public String token_type;
    public String username;

    public JSONRefreshTokenOutput(){}
}
//--------------------------------------------------------------------------------------------------
