/*
 * Base fragment with a type code (0 unless a subclass sets it), a "real" flag and no-op hooks for
 * navigation, orientation and swipe that a subclass can override.
 */
package org.zalrora.avatar3d;

import android.support.v4.app.Fragment;

public class EvoFragment extends Fragment {
    protected int gEvoFragmentType = 0;
    protected boolean gEvoFragmentReal = true;
    
    public String theTag() { return "the_tag"; }
    
    public int getEvoFragmentType() {
        return gEvoFragmentType;
    }

    public void backward() {
    }
    public void forward() {
    }
    public void extra() {     
    }
    public void orientationChanged() {
    }
    public void swipeBackward() {
    }
    public void swipeForward() {
    }
}
