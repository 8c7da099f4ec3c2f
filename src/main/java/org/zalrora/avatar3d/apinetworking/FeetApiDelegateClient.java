/*
 * Callback through which a finished request hands an implementer its completion code, result
 * string and a FeetError for any failure.
 */
package org.zalrora.avatar3d.apinetworking;

//--------------------------------------------------------------------------------------------------

public interface FeetApiDelegateClient
{
    void feetRequestFinished(final String the_completion_code, final String result, final FeetError theError);
}
//--------------------------------------------------------------------------------------------------
