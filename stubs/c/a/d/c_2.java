package c.a.d;

/**
 * Stand-in for the Firebase app: its name and whether data collection is on by default.
 */
public class c_2 {
    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public c_2(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /**
     * Whether this is the default app.
     */
    public boolean q() {
        return "[DEFAULT]".equals(name);
    }

    /**
     * Whether data collection is on by default.
     */
    public boolean p() {
        return dataCollectionDefaultEnabled;
    }
}
