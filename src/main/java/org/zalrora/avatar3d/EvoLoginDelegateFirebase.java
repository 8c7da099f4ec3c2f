/*
 * Callbacks for when a Firebase user/password login, a registration or a Google login finishes,
 * each given an error and an ID token.
 */
package org.zalrora.avatar3d;

public interface EvoLoginDelegateFirebase {

    public void firebaseUserpassLoginFinished(EvoError aError, String aIdToken);
    public void firebaseUserpassRegisterFinished(EvoError aError, String aIdToken);
    public void firebaseGoogleLoginFinished(EvoError aError, String aIdToken);
}
