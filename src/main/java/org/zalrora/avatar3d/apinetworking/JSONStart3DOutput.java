/*
 * Reply record with a request code, the info, foot type, sheet_eval and quality numbers, and the
 * flagOK_3D_MODEL and flagOK_1D_MES booleans, all at 0, false or null until filled.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public class JSONStart3DOutput
{
    public String  the_req_code;
    public int     info;
    public int     the_foot_type;
    public int     sheet_eval;
    public int     quality;
    public boolean flagOK_3D_MODEL;
    public boolean flagOK_1D_MES;

    public JSONStart3DOutput(){}
}
//--------------------------------------------------------------------------------------------------
