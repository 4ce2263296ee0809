// Part of the stand-in for the app's servers: the provisioning service.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.server.StandInServer.ok;

/**
 * GetProvisioningProfile (body AppName, AppVersion, BuildNumber): points the app at this server's
 * API and at a SIP proxy on 127.0.0.1. It also remembers the version of the app that asked last, which
 * GetProductionVersion reports as the store version unless a test set one.
 */
final class ProvisioningEndpoints {

    static final String SIP_URL = "sip:127.0.0.1:5060";

    private final StandInServer server;
    private String productionVersion = "1.0";
    private String storeVersion;

    ProvisioningEndpoints(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.provisioning("GetProvisioningProfile", this::getProvisioningProfile);
    }

    /** "major.minor..." as the app compares it. */
    String productionVersion() {
        return storeVersion != null ? storeVersion : productionVersion;
    }

    /** A store version set by a test; null drops it. */
    void setStoreVersion(String version) {
        storeVersion = version;
    }

    private StandInServer.Reply getProvisioningProfile(Request r) {
        String version = r.str("AppVersion");
        if (version != null && version.matches("\\d+\\.\\d+.*")) {
            productionVersion = version;
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("SIP_URL", SIP_URL);
        profile.put("WS_URL", server.baseUrl() + StandInServer.API_PATH);
        profile.put("WS_URL_BACKUPS", new ArrayList<String>());
        profile.put("SIP_URL_BACKUPS", new ArrayList<String>());
        return ok(profile);
    }
}
