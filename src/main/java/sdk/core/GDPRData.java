package sdk.core;

/** Data of the GDPR pages. */
public class GDPRData {
    /** A partner company listed on the consent settings page, with its privacy policy address. */
    public static class Company {
        public String name;
        public String url;
    }
}
