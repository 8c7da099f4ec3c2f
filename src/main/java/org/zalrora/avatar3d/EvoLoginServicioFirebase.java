/*
 * Wraps Firebase Authentication for three flows: Google sign-in, email/password registration and
 * email/password login. Auth objects are built lazily by init_auth on the first call of any public
 * flow. The Google flow is split in two: googleSign opens the account picker through the
 * navigation activity, and the activity must hand the returned Intent to
 * getSignedInAccountFromIntent, which trades the account for a Firebase credential. Each flow ends
 * in one delegate callback with either an EvoError or the Firebase UID. In the Google and login
 * flows, Firebase and Google are signed out right after the UID is read or the error is built.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class EvoLoginServicioFirebase {

    /**
     * Request code passed to startActivityForResult; the activity's onActivityResult sees this
     * value when the Google picker returns.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Code reported when the user backs out of the Google picker or a flow gets a null email or
     * password, always with empty error text.
     */
    private static final int ERR_CANCEL = 0;
    /**
     * Code for any failure not mapped to a specific Firebase code; its text is then the
     * exception's localized message.
     */
    private static final int ERR_ERROR = 999;

    private EvoLoginDelegateFirebase g_delegate;
    /**
     * Used as the Activity for everything UI-bound here: launching the picker, reading string
     * resources and scoping the Task listeners.
     */
    private EvoNavigationZero the_screenManager;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private GoogleSignInClient mGoogleSignInClient;


    // Constructor.
    public EvoLoginServicioFirebase(EvoLoginDelegateFirebase delegate) {
        // The navigation manager is fetched once here, so this object stays bound to the activity
        // that existed at construction.
        g_delegate = delegate;
        the_screenManager = Evolutivo.sharedInstance().getNavzeroManager();
        // Null auth fields mean init_auth has not run yet; mAuth doubles as that flag.
        mAuth = null;
        mAuthListener = null;
        mGoogleSignInClient = null;
    }

    // Inicializa los objetos Auth.
    private void init_auth() {
        // Guarded so the state listener is added and the Google client is built once per instance,
        // however many flows run.
        if (mAuth == null) {
            Log.i("TAGG", "EvoLoginServicioFirebase::init_auth");
            // Initialize Firebase Auth.
            mAuth = FirebaseAuth.getInstance();
            // Only logs sign-in and sign-out transitions; results reach the delegate through the
            // Task callbacks, not through this listener.
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        // User is signed in
                        Log.i("TAGG", "EvoLoginServicioFirebase::onAuthStateChanged:signed_in");
                    } else {
                        // User is signed out
                        Log.i("TAGG", "EvoLoginServicioFirebase::onAuthStateChanged:signed_out");
                    }
                }
            };
            mAuth.addAuthStateListener(mAuthListener);
            Context contexto = Evolutivo.sharedInstance().getContexto();
            Log.i("TAGG","[START config_signin]");
            // requestIdToken with the web client ID is what makes acct.getIdToken() non-null
            // later, which firebaseAuthWithGoogle needs to build the Firebase credential.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(contexto.getResources().getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            Log.i("TAGG","[END config_signin]");
            // The client is tied to the navigation activity, which also hosts the picker launched
            // in googleSign.
            mGoogleSignInClient = GoogleSignIn.getClient(the_screenManager, gso);
        }
    }

    // Activa la Intent de Google para logearse (se ve la cortina).
    // El resultado se lee desde la activity y se pasa a 'getSignedInAccountFromIntent'.
    public void googleSign() {
        Log.i("TAGG", "EvoLoginServicioFirebase::googleSign");
        // Runs init_auth first because getSignedInAccountFromIntent and signOut later use mAuth
        // and mGoogleSignInClient, which only init_auth creates.
        init_auth();
        if (mAuth != null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // Returns at once; the outcome arrives in the activity's onActivityResult with
            // RC_SIGN_IN and must be passed to getSignedInAccountFromIntent.
            the_screenManager.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    // Obtiene 'account' y practicamente llama a 'firebaseAuthWithGoogle'
    public void getSignedInAccountFromIntent(Intent data) {
        Log.i("TAGG", "EvoLoginServicioFirebase::getSignedInAccountFromIntent");
        // Expects googleSign to have run earlier on this same instance, since both branches below
        // use objects that init_auth creates.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // Google Sign In was successful, authenticate with Firebase
            GoogleSignInAccount account = task.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            // Google Sign In failed
            Log.i("TAGG", "Google sign in failed", e);
            // Both sessions are cleared before reporting, so a failed attempt leaves nothing
            // signed in.
            signOut();
            EvoError theError;
            // Status 12501 is Google Sign-In's cancel code; it becomes ERR_CANCEL so the delegate
            // sees code 0 and empty text, not an error message.
            if (e.getStatusCode() == 12501) {
                // Usuario Cancelo
                theError = new EvoError("ERROR", new Integer(ERR_CANCEL), "");
            }
            else {
                // Any other status keeps its own Google code, for example 7 becomes EvoError code
                // 7 with the exception's toString as text.
                int int_error = e.getStatusCode();
                String str_error = e.toString();
                theError = new EvoError("ERROR", new Integer(int_error), str_error);
            }
            g_delegate.firebaseGoogleLoginFinished(theError, null);
        }
    }

    // Intercambio valor 'acct' por 'credentials' y lo paso a FB.
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.i("TAGG", "EvoLoginServicioFirebase::firebaseAuthWithGoogle:" + acct.getId());
        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(the_screenManager, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.i("TAGG", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // The UID is the only value passed on; it is read before signOut
                            // clears the current user.
                            String sIdUnicoCliente = user.getUid();
                            Log.i("TAGG", "UID = " + sIdUnicoCliente);
                            // Signing out on success means the caller gets an ID, but no Firebase
                            // session is kept.
                            signOut();
                            // LLAMADA OK.
                            g_delegate.firebaseGoogleLoginFinished(null,sIdUnicoCliente);
                        } else {
                            Log.i("TAGG", "signInWithCredential:failure", task.getException());
                            EvoError theError;
                            // Invalid-user failures get code 17005 and a localized resource text;
                            // every other failure gets ERR_ERROR with Firebase's own message.
                            if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                // 17005: usuario no valido.
                                String error_info = the_screenManager.getString(R.string.loginaut_firebase_error_17005);
                                theError = new EvoError("ERROR", new Integer(17005), error_info);
                            }
                            else {
                                int int_error = ERR_ERROR;
                                String error_info = new String(task.getException().getLocalizedMessage());
                                theError = new EvoError("ERROR", new Integer(int_error), error_info);
                            }
                            // LLAMADA NOK.
                            signOut();
                            g_delegate.firebaseGoogleLoginFinished(theError, null);
                        }
                    }
                });
    }

    // 'signOut' de FB, 'signOut' de Google y 'addOnCompleteListener'.
    private void signOut() {
        // Firebase sign out
        mAuth.signOut();
        // Google sign out
        mGoogleSignInClient.signOut().addOnCompleteListener(the_screenManager,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i("TAGG", "SignOut completado OK");
                        } else {
                            Log.i("TAGG", "SignOut error");
                        }
                    }
                });
    }

    // createUserWithEmailAndPassword
    public void userpassRegister(String aEmail,String aPass) {
        Log.i("TAGG", "EvoLoginServicioFirebase::userpassRegister");
        // Null input is reported at once as a cancel without touching Firebase; empty strings are
        // not caught here and go on to Firebase.
        if ((aEmail == null) || (aPass == null)) {
            // Sin datos: se devuelve error de "cancel".
            EvoError theError = new EvoError("ERROR", new Integer(ERR_CANCEL), "");
            g_delegate.firebaseUserpassRegisterFinished(theError, null);
        }
        else {
            // Also builds the Google client, since the signOut called on success needs it.
            init_auth();
            if (mAuth != null) {
                // The result arrives asynchronously on the activity's listener; the callback runs
                // exactly once, on either the success or the failure branch.
                mAuth.createUserWithEmailAndPassword(aEmail, aPass)
                        .addOnCompleteListener(the_screenManager, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d("TAGG", "createUserWithEmail:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    String sIdUnicoCliente = user.getUid();
                                    Log.i("TAGG", "ID-UNICO-CLIENTE = " + sIdUnicoCliente);
                                    // A new account signs in as part of creation, so signing out
                                    // here leaves no session after registration.
                                    signOut();
                                    // LLAMADA OK.
                                    g_delegate.firebaseUserpassRegisterFinished(null,sIdUnicoCliente);

                                } else {
                                    Log.i("TAGG", "createUserWithEmail:failure", task.getException());
                                    EvoError theError;
                                    // An address already in use maps to 17007 with a localized
                                    // text; any other failure gets ERR_ERROR and Firebase's
                                    // message.
                                    if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                        // 17007:The email address is already in use by another account.
                                        String error_info = the_screenManager.getString(R.string.loginaut_firebase_error_17007);
                                        theError = new EvoError("ERROR", new Integer(17007), error_info);
                                    }
                                    else {
                                        int int_error = ERR_ERROR;
                                        String error_info = new String(task.getException().getLocalizedMessage());
                                        theError = new EvoError("ERROR", new Integer(int_error), error_info);
                                    }
                                    // LLAMADA NOK.
                                    g_delegate.firebaseUserpassRegisterFinished(theError, null);
                                }
                            }
                        });
            }
        }
    }

    // signInWithEmailAndPassword
    public void userpassLogin(String aEmail,String aPass) {
        Log.i("TAGG", "EvoLoginServicioFirebase::userpassLogin");
        if ((aEmail == null) || (aPass == null)) {
            // Sin datos: se devuelve error de "cancel".
            EvoError theError = new EvoError("ERROR", new Integer(ERR_CANCEL), "");
            g_delegate.firebaseUserpassLoginFinished(theError, null);
        }
        else {
            // Same lazy setup as the other flows; a later Google flow on this instance reuses the
            // objects built here.
            init_auth();
            if (mAuth != null) {
                mAuth.signInWithEmailAndPassword(aEmail, aPass)
                        .addOnCompleteListener(the_screenManager, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.i("TAGG", "signInWithEmail:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    String sIdUnicoCliente = user.getUid();
                                    Log.i("TAGG", "ID-UNICO-CLIENTE = " + sIdUnicoCliente);
                                    signOut();
                                    // LLAMADA OK.
                                    g_delegate.firebaseUserpassLoginFinished(null,sIdUnicoCliente);

                                } else {
                                    Log.i("TAGG", "signInWithEmail:failure", task.getException());
                                    EvoError theError;
                                    // Invalid-user failures are split by message text: a localized
                                    // message containing "administra", such as one with
                                    // "administrator", maps to 17005, and any other maps to 17011.
                                    if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                        // Los mensajes se agrupan en 2 tipos basados en la sub palabra "administra"
                                        String str2 = new String(task.getException().getLocalizedMessage());
                                        String str2MM = new String("administra");
                                        if (str2.contains(str2MM)) {
                                            String error_info = the_screenManager.getString(R.string.loginaut_firebase_error_17005);
                                            theError = new EvoError("ERROR", new Integer(17005), error_info);
                                        } else {
                                            String error_info = the_screenManager.getString(R.string.loginaut_firebase_error_17011);
                                            theError = new EvoError("ERROR", new Integer(17011), error_info);
                                        }
                                    } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                        // 17009: credenciales no validas.
                                        String error_info = the_screenManager.getString(R.string.loginaut_firebase_error_17009);
                                        theError = new EvoError("ERROR", new Integer(17009), error_info);
                                    } else {
                                        // Fallback: ERR_ERROR with Firebase's own message, which
                                        // the delegate can show as is.
                                        int int_error = ERR_ERROR;
                                        String error_info = new String(task.getException().getLocalizedMessage());
                                        theError = new EvoError("ERROR", new Integer(int_error), error_info);
                                    }
                                    // LLAMADA NOK.
                                    signOut();
                                    g_delegate.firebaseUserpassLoginFinished(theError, null);
                                }
                            }
                        });
            }
        }
    }

}
