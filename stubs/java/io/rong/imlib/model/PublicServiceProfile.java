package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK's public-service account record. The stand-in hosts no public
 * services, so none is ever looked up successfully.
 */
public class PublicServiceProfile {
    private final String name;

    public PublicServiceProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
