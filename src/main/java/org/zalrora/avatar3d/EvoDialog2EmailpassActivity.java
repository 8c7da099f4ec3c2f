/*
 * Activity that asks for an email and a password and reports the outcome to whichever login object
 * the Evolutivo singleton holds. The accept button validates and submits through procesar; any
 * other click cancels through cancelar. Both paths hide the keyboard, call userpassRegister on
 * theLoginCliente when it is set and otherwise on theLoginFirebase, and then close the activity.
 * Cancelling passes null for both values. Invalid input only shows a toast and keeps the activity
 * open.
 */
package org.zalrora.avatar3d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class EvoDialog2EmailpassActivity extends Activity implements View.OnClickListener
{
    EditText        my_text_email;
    EditText        my_text_pass;
    Button          my_button;
    Button          my_cancel;
    
    /**
     * Last submitted values after whitespace removal; only procesar sets them.
     */
    String          gDataEmail;
    String          gDataPass;
    
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.evo_dialog_email_pass);
        
        // my_text_email:
        my_text_email = (EditText) findViewById(R.id.evodialogemailpass_text_email);
        
        // my_text_pass:
        my_text_pass = (EditText) findViewById(R.id.evodialogemailpass_text_pass);

        // my_button:
        my_button = (Button) findViewById(R.id.evodialogemailpass_button);
        my_button.setOnClickListener(this);
        // Clearing the transformation method shows the label exactly as written, instead of the
        // theme's default transformation such as all caps.
        my_button.setTransformationMethod(null); 
        
        // my_cancel:
        my_cancel = (Button) findViewById(R.id.evodialogemailpass_cancel);
        my_cancel.setOnClickListener(this);
        my_cancel.setTransformationMethod(null);
    }
    
    @Override public void onClick(View v)
    {
        // Only the accept button's id is matched, so the cancel button, or any other view given
        // this listener, counts as a cancel.
        switch(v.getId())
        {
            case R.id.evodialogemailpass_button:
                procesar();
                break;
                
            default:
                cancelar();
                break;
        }
    }

    // Botones:
    // Cancelar
    private void cancelar()
    {
        // Ocultar el teclado:
        try
        {
            // Hiding the keyboard is best effort: if no view has focus, getCurrentFocus returns
            // null and the resulting exception is swallowed, so closing still goes ahead.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception exc)
        {
            
        }
        
        // Cancelado:
        // **** YA NO MOSTRAMOS NINGUN MENSAJE ****
        if (Evolutivo.sharedInstance().theLoginCliente != null)
        {
            // Cancelling is reported as a null email and password; theLoginFirebase has to be set
            // whenever theLoginCliente is null.
            Evolutivo.sharedInstance().theLoginCliente.userpassRegister(null, null);
        }
        else
        {
            Evolutivo.sharedInstance().theLoginFirebase.userpassRegister(null, null);
        }

        finish();
    }
    
    // Procesar
    private void procesar()
    {
        // REMOVER WHITE SPACES:
        gDataEmail = (new String(my_text_email.getText().toString().trim())).replaceAll("\\s+", "");
        gDataPass = (new String(my_text_pass.getText().toString().trim())).replaceAll("\\s+", "");
        
        if (gDataEmail.length() == 0)
        {
            // Nada en el EditText:
            String mensajemostrar = getApplicationContext().getString(R.string.loginaut_cliente_error_user);
            Context context = getApplicationContext();
            CharSequence text = mensajemostrar;
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            return;
        }
        else
        {
            // The only format check on the email is an '@' somewhere in it: 'user' is rejected,
            // while 'u@' is accepted.
            int posArt = gDataEmail.indexOf("@");
            if (posArt < 0)
            {
                // No es un email:
                String mensajemostrar = getApplicationContext().getString(R.string.loginaut_cliente_error_user);
                Context context = getApplicationContext();
                CharSequence text = mensajemostrar;
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                return;
            }
        }
        
        // Email problems are checked before an empty password, so each tap shows at most one
        // toast.
        if (gDataPass.length() == 0)
        {
            // Nada en el EditText:
            String mensajemostrar = getApplicationContext().getString(R.string.loginaut_cliente_error_pass);
            Context context = getApplicationContext();
            CharSequence text = mensajemostrar;
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            return;
        }
        
        // Ocultar el teclado:
        try
        {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception exc)
        {
            
        }

        // OK:
        // Avisar:
        if (Evolutivo.sharedInstance().theLoginCliente != null)
        {
            // The cleaned values go to the client login when one is set, otherwise to the Firebase
            // login.
            Evolutivo.sharedInstance().theLoginCliente.userpassRegister(gDataEmail, gDataPass);
        }
        else
        {
            Evolutivo.sharedInstance().theLoginFirebase.userpassRegister(gDataEmail, gDataPass);
        }

        finish();
    }
}
