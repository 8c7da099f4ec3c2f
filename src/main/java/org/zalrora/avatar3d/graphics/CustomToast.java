package org.zalrora.avatar3d.graphics;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    private Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    // The colours are currently ignored; a plain system toast is shown.
    public void makeToast(String message, int backgroundColor, int textColor) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
