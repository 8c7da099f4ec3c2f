/*
 * Callbacks for when a client user/password login or registration finishes, each given an error
 * and an ID token.
 */
package org.zalrora.avatar3d;

public interface EvoLoginDelegateCliente {

    public void clienteUserpassLoginFinished(EvoError aError, String aIdToken);

    public void clienteUserpassRegisterFinished(EvoError aError, String aIdToken);

}
