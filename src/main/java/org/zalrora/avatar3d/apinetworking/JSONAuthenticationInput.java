/*
 * Authentication request fields: grant type, username and password, device, license code, client
 * id and client secret, all public strings left null by the empty constructor.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONAuthenticationInput
{
    public String grant_type;
    public String username;
    public String password;
    public String device;
    public String license_code;
    public String client_id;
    public String client_secret;

    public JSONAuthenticationInput(){}
}
//--------------------------------------------------------------------------------------------------
