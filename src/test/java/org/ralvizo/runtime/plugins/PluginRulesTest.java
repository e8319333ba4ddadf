/*
 * Checks two access rules: which plugin bundles the allow and deny lists admit, and which
 * app-chain HTTP calls DomainApis lets through for a given key. access returns an empty Optional
 * to let a call through and a Denial with a status otherwise. Reads pass without a key, and writes
 * need a chain's write or admin key. Admin paths need the admin key of the chain named in the
 * path, or of the only chain when no chain is named.
 */
package org.ralvizo.runtime.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.config.PluginsOptions;
import org.ralvizo.api.plugin.PluginBundle.State;
import org.ralvizo.api.plugin.YanoPlugin;
import org.ralvizo.api.plugin.domain.DomainApiGateway.Denial;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;
import org.ralvizo.runtime.appchain.AppChainSettings;

class PluginRulesTest {
    /**
     * A bare plugin that reports its own interface's API constants, so only its bundle id "demo"
     * matters to the list rules.
     */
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

    /**
     * Options with plugins enabled and the given lists, with every other argument fixed.
     */
    private static PluginsOptions lists(List<String> allow, List<String> deny) {
        return new PluginsOptions(true, "plugins", allow, deny, false, false);
    }

    @Test
    void allowListAdmitsOnlyItsBundlesAndDenyListWins() {
        // An empty allow list admits every bundle; a null refusal means the bundle is admitted.
        assertNull(PluginHost.refusal(lists(List.of(), List.of()), DEMO));
        assertNull(PluginHost.refusal(lists(List.of("demo"), List.of()), DEMO));
        assertEquals(State.DENIED, PluginHost.refusal(lists(List.of("other"), List.of()), DEMO).state());
        // A bundle on both lists is refused, and the error names the deny-list setting.
        assertEquals("on yano.plugins.deny-list", PluginHost.refusal(lists(List.of("demo"), List.of("demo")), DEMO).error());
    }

    @Test
    void appChainReadsArePublicWritesNeedTheChainsKeyAndAdminPathsItsAdminKey() {
        // A disabled host with no other parts is enough, since only the domain API keys are
        // checked here.
        PluginHost off = new PluginHost(new PluginsOptions(false, "plugins", List.of(), List.of(), false, false),
                null, null, null);
        DomainApis one = new DomainApis(off, List.of(chain("c1", "w", "a")));
        assertEquals(Optional.empty(), one.access("/app-chain/messages", DomainHttpMethod.GET, null));
        // A write gets 401 with no key and 403 with a wrong key.
        assertEquals(401, one.access("/app-chain/messages", DomainHttpMethod.POST, null).orElseThrow().status());
        assertEquals(403, one.access("/app-chain/messages", DomainHttpMethod.POST, "x").orElseThrow().status());
        assertEquals(Optional.empty(), one.access("/app-chain/messages", DomainHttpMethod.POST, "w"));
        // The admin key also works for a plain write.
        assertEquals(Optional.empty(), one.access("/app-chain/messages", DomainHttpMethod.POST, "a"));
        // The write key is refused on admin paths, whether or not the path names a chain.
        assertEquals(403, one.access("/app-chain/admin/pause", DomainHttpMethod.POST, "w").orElseThrow().status());
        assertEquals(403, one.access("/app-chain/chains/c1/admin/pause", DomainHttpMethod.POST, "w").orElseThrow().status());
        assertEquals(Optional.empty(), one.access("/app-chain/chains/c1/admin/pause", DomainHttpMethod.POST, "a"));
        // A chain with neither key refuses writes with 403 instead of letting them through.
        assertEquals(Optional.of(new Denial(403, "no API key configured")), new DomainApis(off,
                List.of(chain("c1", null, null))).access("/app-chain/messages", DomainHttpMethod.POST, null));

        DomainApis two = new DomainApis(off, List.of(chain("c1", "w", "a"), chain("c2", "w2", "a2")));
        // With two chains, a path naming c2 accepts only c2's keys, and c1's write and admin keys
        // get 403.
        assertEquals(403, two.access("/app-chain/chains/c2/messages", DomainHttpMethod.POST, "w").orElseThrow().status());
        assertEquals(403, two.access("/app-chain/chains/c2/admin/pause", DomainHttpMethod.POST, "a").orElseThrow().status());
        assertEquals(Optional.empty(), two.access("/app-chain/chains/c2/admin/pause", DomainHttpMethod.POST, "a2"));
        // With no chains configured, access lets the call through and leaves any refusal to the
        // resource itself.
        assertEquals(Optional.empty(), new DomainApis(off, List.of())
                .access("/app-chain/messages", DomainHttpMethod.POST, null), "disabled: the resource answers 503");
    }

    private static AppChainSettings chain(String id, String apiKey, String adminApiKey) {
        return new AppChainSettings(id, 1000, 500, 100, null, apiKey, adminApiKey);
    }
}
