/*
 * Reply record with a request code, an info number, a foot type and the booleans flagOK_3D_MODEL
 * and flagOK_1D_MES, which default to false.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONGet3dBothOutput
{
    public String  the_req_code;
    public int     info;
    public int     the_foot_type;
    public boolean flagOK_3D_MODEL;
    public boolean flagOK_1D_MES;

    public JSONGet3dBothOutput(){}
}
//--------------------------------------------------------------------------------------------------
