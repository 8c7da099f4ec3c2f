/*
 * Fields for a token check: a username plus the client id and secret, all public strings that stay
 * null until set.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONCheckTokenInput
{
    public String username;
    public String client_id;
    public String client_secret;

    public JSONCheckTokenInput(){}
}
//--------------------------------------------------------------------------------------------------
