package hide.whatsappstatus;

/**
 * Wrapper class for Manifest values.
 */
public final class Manifest {

    /**
     * Signature permission values declared by the application.
     */
    public static final class permission {

        /**
         * Permission required to receive remote push notifications.
         */
        public static final String C2D_MESSAGE =
                "hide.whatsappstatus.permission.C2D_MESSAGE";
    }
}
