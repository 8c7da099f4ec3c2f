/*
 * Base fragment whose navigation and lifecycle hooks (backward, forward, swipes, resume, pause,
 * orientation, extra) do nothing until a subclass overrides them. The type defaults to 0 and the
 * "real" flag defaults to true.
 */
package org.zalrora.avatar3d.activity;

import androidx.fragment.app.Fragment;

public class EvoFragment extends Fragment {
    protected int gEvoFragmentType = 0;
    protected boolean gEvoFragmentReal = true;

    public int getEvoFragmentType() {
        return gEvoFragmentType;
    }

    public void backward() {
    }

    public void forward() {
    }

    public void swipeBackward() {
    }

    public void swipeForward() {
    }

    public void superOnResume() {
    }

    public void superOnPause() {
    }

    public void orientationChanged() {
    }

    public void extra() {
    }

    public String theTag() {
        return "the_tag";
    }
}
