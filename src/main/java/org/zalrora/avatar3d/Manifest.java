package org.zalrora.avatar3d;

/**
 * Permission names declared by the application.
 */
public final class Manifest {

    public static final class permission {

        /**
         * Permission string used for C2D messaging.
         */
        public static final String C2D_MESSAGE = "org.zalrora.app3davatarfeet.permission.C2D_MESSAGE";
    }
}
