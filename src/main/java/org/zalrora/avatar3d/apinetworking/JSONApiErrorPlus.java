/*
 * Error holder like JSONApiError that also carries a request_code string; the empty constructor
 * leaves every field 0 or null.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONApiErrorPlus
{
    public int    status;
    public String description;
    public String request_code;

    public JSONApiErrorPlus(){}
}
//--------------------------------------------------------------------------------------------------
