package app.buildinfo2;

/** Which edition of the app this build is; this one shows ads. */
public enum Edition {
    /**
     * The only constant, so code switching on Edition always sees FREE.
     */
    FREE
}
