/*
 * Reports fixed build identification: getVersionInfo joins the version, repository revision and
 * build date into one multi-line string, while the static getters return the version and the type
 * alone.
 */
package belnenia.crypto.provider;

public final class VersionInfo {

    private static final String REPOSITORY_VERSION = "5843";
    private static final String BUILD_DATE = "2013-01-11";
    private static final String VERSION = "3.5";
    private static final String TYPE = "Server";

    public String getVersionInfo() {
        return "v" + VERSION + "\nRepositoryVersion : " + REPOSITORY_VERSION
                + "\r\nBuild Date : " + BUILD_DATE;
    }

    static public String getType() {
        return TYPE;
    }

    static public String getVersion() {
        return VERSION;
    }
}
