/*
 * Stand-in of the host platform: the URLs of the deployment. The domain context URL is the
 * system property "domain.contextUrl", by default http://localhost:8080/ierp.
 */
package kd.bos.url;

public final class UrlService {

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }
}
