package org.ralvizo.runtime.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.config.PluginsOptions;
import org.ralvizo.api.plugin.PluginBundle.State;
import org.ralvizo.api.plugin.YanoPlugin;
import org.ralvizo.api.plugin.domain.DomainApiGateway.Denial;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;

class PluginRulesTest {
    private static final YanoPlugin DEMO = new YanoPlugin() {
        public String bundleId() {
            return "demo";
        }

        public String version() {
            return "1";
        }

        public int apiMajor() {
            return API_MAJOR;
        }

        public int apiLevel() {
            return API_LEVEL;
        }
    };

    private static PluginsOptions lists(List<String> allow, List<String> deny) {
        return new PluginsOptions(true, "plugins", allow, deny, false, false);
    }

    @Test
    void allowListAdmitsOnlyItsBundlesAndDenyListWins() {
        assertNull(PluginHost.refusal(lists(List.of(), List.of()), DEMO));
        assertNull(PluginHost.refusal(lists(List.of("demo"), List.of()), DEMO));
        assertEquals(State.DENIED, PluginHost.refusal(lists(List.of("other"), List.of()), DEMO).state());
        assertEquals("on yano.plugins.deny-list", PluginHost.refusal(lists(List.of("demo"), List.of("demo")), DEMO).error());
    }

    @Test
    void appChainReadsArePublicWritesNeedAKeyAndAdminPathsAnAdminKey() {
        PluginHost off = new PluginHost(new PluginsOptions(false, "plugins", List.of(), List.of(), false, false),
                null, null, null);
        DomainApis apis = new DomainApis(off, Set.of("w"), Set.of("a"));
        assertEquals(Optional.empty(), apis.access("/app-chain/messages", DomainHttpMethod.GET, null));
        assertEquals(401, apis.access("/app-chain/messages", DomainHttpMethod.POST, null).orElseThrow().status());
        assertEquals(403, apis.access("/app-chain/messages", DomainHttpMethod.POST, "x").orElseThrow().status());
        assertEquals(Optional.empty(), apis.access("/app-chain/messages", DomainHttpMethod.POST, "w"));
        assertEquals(Optional.empty(), apis.access("/app-chain/messages", DomainHttpMethod.POST, "a"));
        assertEquals(403, apis.access("/app-chain/admin/pause", DomainHttpMethod.POST, "w").orElseThrow().status());
        assertEquals(403, apis.access("/app-chain/chains/c1/admin/pause", DomainHttpMethod.POST, "w").orElseThrow().status());
        assertEquals(Optional.empty(), apis.access("/app-chain/chains/c1/admin/pause", DomainHttpMethod.POST, "a"));
        assertEquals(Optional.of(new Denial(403, "no API key configured")),
                new DomainApis(off, Set.of(), Set.of()).access("/app-chain/messages", DomainHttpMethod.POST, null));
    }
}
