/*
 * Shows an email and password form and sends the entered credentials to a login object. On
 * confirm, both fields have all whitespace removed and are checked: the email must be non-empty
 * and contain "@", and the password must be non-empty. Any failed check shows a toast and leaves
 * the dialog open. On success the soft keyboard is hidden, the credentials go to theLoginCliente
 * when it is set, otherwise to theLoginFirebase, and the activity finishes. Cancel follows the
 * same path but passes null for both values.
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

public class EvoDialogEmailpassActivity extends Activity implements View.OnClickListener {

    Button my_button;
    Button my_cancel;
    EditText my_text_email;
    EditText my_text_pass;
    
    String gDataEmail;
    String gDataPass;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evo_dialog_email_pass);
        my_text_email = (EditText) findViewById(R.id.evodialogemailpass_text_email);
        my_text_pass = (EditText) findViewById(R.id.evodialogemailpass_text_pass);
        my_button = (Button) findViewById(R.id.evodialogemailpass_button);
        my_button.setOnClickListener(this);
        // With no transformation method the label is shown exactly as written, not changed by the
        // theme (for example upper-cased).
        my_button.setTransformationMethod(null);
        my_cancel = (Button) findViewById(R.id.evodialogemailpass_cancel);
        my_cancel.setOnClickListener(this);
        my_cancel.setTransformationMethod(null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.evodialogemailpass_button:
                procesar();
                break;
            case R.id.evodialogemailpass_cancel:
            // Any view id other than the confirm button falls through to cancel.
            default:
                cancelar();
        }
    }
    
    private void cancelar() {
        try {
            InputMethodManager inputManager = 
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null, so a null token is passed then; any exception is
            // swallowed so the login call and finish() still run.
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? 
                null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e) {
        }
        
        // The client login takes precedence; Firebase is used only when theLoginCliente is null.
        // Passing null for both arguments is how a cancel is reported.
        if (Evolutivo.sharedInstance().theLoginCliente != null)
            Evolutivo.sharedInstance().theLoginCliente.userpassLogin(null, null);
        else
            Evolutivo.sharedInstance().theLoginFirebase.userpassLogin(null, null);
        
        finish();
    }
    
    private void procesar() {
        gDataEmail = new String(my_text_email.getText().toString().trim());
        gDataEmail = gDataEmail.replaceAll("\\s+","");
        
        gDataPass = new String(my_text_pass.getText().toString().trim());
        gDataPass = gDataPass.replaceAll("\\s+","");
        
        if (gDataEmail.length() == 0) {
            String message = getApplicationContext().getString(R.string.loginaut_cliente_error_user);
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            return;
        }

        // An empty email and one without "@" show the same user error message.
        if (gDataEmail.contains("@") == false) {
            String message = getApplicationContext().getString(R.string.loginaut_cliente_error_user);
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            return;
        }
            
        if (gDataPass.length() == 0) {
            String message = getApplicationContext().getString(R.string.loginaut_cliente_error_pass);
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            return;
        }

        try {
            InputMethodManager inputManager = 
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? 
                null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e) {
        }

        // The same client-or-Firebase choice as in cancelar(), here with the cleaned-up
        // credentials.
        if (Evolutivo.sharedInstance().theLoginCliente != null)
            Evolutivo.sharedInstance().theLoginCliente.userpassLogin(gDataEmail, gDataPass);
        else
            Evolutivo.sharedInstance().theLoginFirebase.userpassLogin(gDataEmail, gDataPass);

        finish();
        
        return;
    }
}
