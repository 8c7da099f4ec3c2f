/*
 * Keeps one shared Avatar3DKit, built lazily on the first request.
 */
package org.zalrora.avatar3dkit;

import android.content.Context;

public class Avatar3DGlobal {

    private static Avatar3DKit avatar3DKit;


    /**
     * Synchronized so concurrent first calls cannot create two kits; later contexts are ignored.
     */
    public synchronized static Avatar3DKit sharedInstance(Context context){
        if(avatar3DKit == null){
            avatar3DKit = new Avatar3DKit(context);
        }

        return avatar3DKit;
    }
}
