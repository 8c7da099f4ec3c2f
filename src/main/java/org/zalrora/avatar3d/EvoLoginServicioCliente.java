/*
 * Client login service that reports results to the delegate it was built with. Each method calls
 * back only when both email and password are null, sending a cancel-coded error and a null id.
 */
package org.zalrora.avatar3d;

import android.util.Log;

public class EvoLoginServicioCliente {

    /**
     * Same value the fragment skips, so such a report hides its spinner without a message.
     */
    private static final int ERR_CANCEL = 0;
    private EvoLoginDelegateCliente g_delegate;

    public EvoLoginServicioCliente(EvoLoginDelegateCliente delegate) { g_delegate = delegate; }

    public void userpassRegister(String aEmail, String aPass) {
        Log.i("TAGG", "EvoLoginServicioCliente::userpassRegister");

        if (aEmail == null && aPass == null) {
            EvoError theError = new EvoError("ERROR", new Integer(ERR_CANCEL), "");
            g_delegate.clienteUserpassRegisterFinished(theError, null);
        }
    }
    public void userpassLogin(String aEmail, String aPass) {
        Log.i("TAGG", "EvoLoginServicioCliente::userpassLogin");

        if (aEmail == null && aPass == null) {
            EvoError theError = new EvoError("ERROR", new Integer(ERR_CANCEL), "");
            g_delegate.clienteUserpassLoginFinished(theError, null);
        }
    }

}
