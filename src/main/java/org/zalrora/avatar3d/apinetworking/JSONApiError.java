/*
 * Data holder for an error reply with a status number and a description; the empty constructor
 * leaves them 0 and null.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONApiError
{
    public int    status;
    public String description;

    public JSONApiError(){}
}
//--------------------------------------------------------------------------------------------------
