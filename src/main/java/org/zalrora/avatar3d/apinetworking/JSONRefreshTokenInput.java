/*
 * Fields for refreshing a token: the refresh token, the username and the client id and secret, all
 * public strings null until set.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONRefreshTokenInput
{
    public String refresh_token;
    public String username;
    public String client_id;
    public String client_secret;

    public JSONRefreshTokenInput(){}
}
//--------------------------------------------------------------------------------------------------
