/*
 * Loads a SmallRye configuration builder with fixed property values, plus the converters, sources
 * and mappings the application reads at run time. A static initializer runs once, when the class
 * loads, and fills two shared maps. The short one holds logging filters and levels. The large one
 * holds recorded values, many of them profile-qualified with a "%name." prefix. configBuilder
 * passes both maps to the inherited helpers, then registers type converters at priority 200, adds
 * servlet, YAML and location-based sources, and last registers mapping classes, first with
 * prepared instances and then by class alone. Each call reuses the same static maps and
 * SharedConfig fields, so repeated builds share one set of values.
 */
package io.quarkus.runtime.generated;

import io.quarkus.runtime.configuration.AbstractConfigBuilder;
import io.smallrye.config.ConfigSourceFactory;
import io.smallrye.config.PropertiesLocationConfigSourceFactory;
import io.smallrye.config.SmallRyeConfigBuilder;
import io.smallrye.config.SmallRyeConfigBuilderCustomizer;
import io.smallrye.config.source.yaml.YamlConfigSourceLoader;
import io.smallrye.config.source.yaml.YamlLocationConfigSourceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.microprofile.config.spi.ConfigSource;
import org.eclipse.microprofile.config.spi.ConfigSourceProvider;
import org.jboss.resteasy.microprofile.config.FilterConfigSource;
import org.jboss.resteasy.microprofile.config.ServletConfigSource;
import org.jboss.resteasy.microprofile.config.ServletContextConfigSource;

/**
 * Generated SmallRyeConfigBuilderCustomizer that registers the runtime defaults, values,
 * converters, sources and mappings.
 */
@SuppressWarnings("unchecked")
public final class RunTimeConfigCustomizer extends AbstractConfigBuilder
        implements SmallRyeConfigBuilderCustomizer {

    /**
     * Raw, static and shared by all instances and all configBuilder calls. Calling put on this raw
     * type raises unchecked warnings, which the class-level annotation silences. The capacity of
     * 21 rounds up to a 32-slot table with a resize threshold of 24 at the default 0.75 load
     * factor, so the fifteen entries added in the static block never cause a rehash.
     */
    static Map defaults = new HashMap(21);
    /**
     * Stays null until the static block assigns it just after the defaults are filled. Class
     * initialization finishes before any instance method can run, so configBuilder always receives
     * the filled map.
     */
    static Map runtimeValues;

    static {
        // Entries that name the same quoted category work together. if-starts-with picks messages
        // by their opening text, and target-level gives the level those messages are moved to.
        // Here the DNS-provider category has both keys, a pair that is repeated lower down for one
        // more category.
        defaults.put("quarkus.log.filter.\"io.netty.resolver.dns.DnsServerAddressStreamProviders\".target-level", "WARN");
        defaults.put("quarkus.log.filter.\"io.vertx.core.impl.ContextImpl\".if-starts-with", "You have disabled TCCL checks");
        defaults.put("io.smallrye.health.delayChecksInitializations", "true");
        // Category levels set to OFF or ERROR hide everything below that threshold for the named
        // logger, whatever the handler levels allow, so these loggers show nothing at the INFO
        // root level.
        defaults.put("quarkus.log.category.\"io.vertx.core.http.impl.Http1xServerRequest\".level", "OFF");
        // Also present, with the same value, in runtimeValues. Which of the two registered sources
        // outranks the other therefore makes no difference to this key's result.
        defaults.put("quarkus.log.console.darken", "0");
        defaults.put("quarkus.log.filter.\"io.netty.resolver.dns.DnsServerAddressStreamProviders\".if-starts-with", "Can not find io.netty.resolver.dns.macos.MacOSDnsServerAddressStreamProvider in the classpath");
        defaults.put("quarkus.log.filter.\"org.jboss.resteasy.resteasy_jaxrs.i18n\".if-starts-with", "RESTEASY002225");
        defaults.put("quarkus.log.category.\"io.micrometer.core.instrument.composite.CompositeMeterRegistry\".level", "ERROR");
        defaults.put("quarkus.log.filter.\"io.smallrye.openapi.api.OpenApiDocument\".if-starts-with", "OpenAPI document initialized:");
        // The base profile is prod, and runtimeValues repeats it unchanged. With prod active, no
        // "%devnet.", "%mainnet.", "%test." or other "%name." entry below is used. Only the
        // unprefixed keys apply until another profile is selected.
        defaults.put("quarkus.profile", "prod");
        defaults.put("quarkus.log.filter.\"io.netty.resolver.HostsFileParser\".if-starts-with", "Failed to load and parse hosts file");
        defaults.put("quarkus.log.filter.\"io.netty.util.internal.PlatformDependent0\".target-level", "TRACE");
        // This value is a comma-separated list, so after list conversion it gives three separate
        // prefixes. A message that starts with any one of them matches the filter.
        defaults.put("quarkus.log.filter.\"io.netty.util.internal.PlatformDependent0\".if-starts-with", "direct buffer constructor,jdk.internal.misc.Unsafe,sun.misc.Unsafe");
        defaults.put("quarkus.log.filter.\"org.jboss.threads\".if-starts-with", "JBoss Threads version");
        defaults.put("quarkus.log.category.\"io.vertx.core.impl.ContextImpl\".level", "ERROR");
        // Assigned here, not at the declaration, so it is filled in the same static block as the
        // defaults. The capacity of 373 rounds up to a 512-slot table with a threshold of 384. The
        // 279 entries that follow stay below that, so the map never rehashes during
        // initialization.
        runtimeValues = new HashMap(373);
        // A "%name." prefix limits a key to the profile with that name. For example, the
        // unprefixed remote protocol-magic key holds 1, and its "%devnet." twin holds 42. Under
        // prod the lookup returns 1. Start with profile devnet and the same lookup returns 42,
        // because the profiled entry overrides the unprefixed one.
        runtimeValues.put("%devnet.yano.account-state.enabled", "true");
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.header.X-Content-Type-Options", "nosniff");
        runtimeValues.put("quarkus.banner.enabled", "true");
        // A JBoss log-format pattern. It gives the timestamp to the millisecond, the level
        // left-aligned in five columns, the category in brackets, the thread in parentheses, then
        // the message, any exception and a newline. The console and socket formats below use the
        // same string.
        runtimeValues.put("quarkus.log.syslog.format", "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%c] (%t) %s%e%n");
        runtimeValues.put("yano.filters.utxo.payment-credentials", "");
        // Each unprefixed genesis or protocol-parameter path points into the same network
        // directory as the base network key. Each profile that overrides one of these paths swaps
        // in its own directory, so the network key and the files it loads stay consistent for that
        // profile.
        runtimeValues.put("yano.genesis.protocol-parameters-file", "config/network/preprod/protocol-param.json");
        runtimeValues.put("%mainnet.yano.upstream.validation.start.slot", "133660855");
        runtimeValues.put("%devnet.yano.genesis.conway-genesis-file", "config/network/devnet/conway-genesis.json");
        runtimeValues.put("%mainnet.yano.genesis.conway-genesis-file", "config/network/mainnet/conway-genesis.json");
        runtimeValues.put("%devnet-slotleader.yano.genesis.conway-genesis-file", "config/network/devnet/conway-genesis.json");
        runtimeValues.put("yano.block-producer.block-time-millis", "0");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.start-epoch", "0");
        runtimeValues.put("%devnet.yano.block-producer.slot-length-millis", "0");
        runtimeValues.put("%devnet.yano.block-producer.lazy", "false");
        runtimeValues.put("yano.relay.auto-discovery", "false");
        runtimeValues.put("platform.quarkus.native.builder-image", "mandrel");
        runtimeValues.put("%devnet-slotleader.yano.client.enabled", "false");
        runtimeValues.put("%preview.yano.genesis.shelley-genesis-file", "config/network/preview/shelley-genesis.json");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultProduces", "application/json");
        runtimeValues.put("%devnet.yano.block-producer.genesis-timestamp", "0");
        // The per-profile remote host, port and protocol-magic keys change together. Under
        // mainnet, for instance, the remote port resolves to 3001 from its profiled entry instead
        // of the unprefixed 30000.
        runtimeValues.put("%mainnet.yano.remote.protocol-magic", "764824073");
        runtimeValues.put("%mainnet.yano.genesis.shelley-genesis-file", "config/network/mainnet/shelley-genesis.json");
        runtimeValues.put("quarkus.log.console.async.enabled", "false");
        runtimeValues.put("quarkus.log.syslog.protocol", "tcp");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultPrimitivesConsumes", "text/plain");
        runtimeValues.put("%devnet.yano.adapot.enabled", "true");
        runtimeValues.put("yano.block-producer.past-time-travel-mode", "false");
        runtimeValues.put("%sanchonet.yano.remote.host", "sanchonet-node.play.dev.cardano.org");
        runtimeValues.put("%mainnet.yano.genesis.alonzo-genesis-file", "config/network/mainnet/alonzo-genesis.json");
        runtimeValues.put("%preview.yano.genesis.protocol-parameters-file", "config/network/preview/protocol-param.json");
        runtimeValues.put("quarkus.micrometer.export.prometheus.default-registry", "true");
        runtimeValues.put("yano.governance.enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.epoch-snapshot.amounts-enabled", "true");
        runtimeValues.put("yano.tx.mempool.max-utxo-index-entries", "100000");
        runtimeValues.put("yano.tx.diffusion.limits.max-in-flight-txs-per-peer", "100");
        runtimeValues.put("yano.epoch-boundary.reward-mode", "streaming");
        runtimeValues.put("quarkus.log.category.\"com.zenmeren.cardano.yaci\".level", "INFO");
        runtimeValues.put("%devnet-slotleader.yano.genesis.shelley-genesis-hash", "");
        runtimeValues.put("%preview.yano.remote.host", "preview-node.play.dev.cardano.org");
        runtimeValues.put("%sanchonet.yano.remote.protocol-magic", "4");
        runtimeValues.put("%preview.yano.upstream.validation.start.mode", "era");
        runtimeValues.put("yano.auto-sync-start", "true");
        runtimeValues.put("yano.block-producer.slot-length-millis", "0");
        runtimeValues.put("yano.address-first-seen.enabled", "false");
        runtimeValues.put("%mainnet.yano.remote.host", "backbone.cardano.iog.io");
        runtimeValues.put("%devnet-slotleader.yano.genesis.byron-genesis-file", "config/network/devnet/byron-genesis.json");
        runtimeValues.put("%sanchonet.yano.upstream.validation.start.mode", "era");
        // Keys with the "%test." prefix apply only under the test profile. There they turn off
        // plugins, RocksDB storage, auto-sync and the client, and move storage to a separate path,
        // so test runs do not use the default chain state directory.
        runtimeValues.put("%test.yano.plugins.enabled", "false");
        runtimeValues.put("quarkus.log.console.level", "ALL");
        runtimeValues.put("quarkus.micrometer.export.prometheus.path", "metrics");
        runtimeValues.put("%devnet.yano.block-producer.enabled", "true");
        runtimeValues.put("quarkus.log.socket.enabled", "false");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.lazy", "false");
        // The file, console, syslog and socket handlers all have async disabled. The 512-entry
        // queues and the "block" overflow policy only matter if a handler is switched to async. In
        // that case a full queue makes the logging thread wait instead of dropping records.
        runtimeValues.put("quarkus.log.file.async.overflow", "block");
        runtimeValues.put("yano.block-producer.start-epoch", "0");
        runtimeValues.put("%devnet.yano.block-producer.past-time-travel-slot-leader-mode", "false");
        runtimeValues.put("yano.account.stake-balance-index-enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.opcert-file", "config/network/devnet/opcert.cert");
        runtimeValues.put("yaci.events.enabled", "true");
        runtimeValues.put("yano.adapot.enabled", "true");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultStreamingProduces", "application/octet-stream");
        runtimeValues.put("quarkus.http.filter.console-security.header.Referrer-Policy", "no-referrer");
        runtimeValues.put("%devnet.yano.dev-mode", "true");
        runtimeValues.put("yano.upstream.validation.level", "none");
        runtimeValues.put("yano.history.duckdb.steady-state.threads", "1");
        runtimeValues.put("quarkus.profile", "prod");
        runtimeValues.put("yano.tx.mempool.max-txs", "10000");
        runtimeValues.put("%test.yano.storage.rocksdb", "false");
        runtimeValues.put("yano.plugins.directory", "plugins");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.slot-leader-mode", "true");
        runtimeValues.put("%mainnet.yano.genesis.byron-genesis-file", "config/network/mainnet/byron-genesis.json");
        // Block pruning runs every 300 seconds, which is five minutes. It works in batches of up
        // to 500000, the batch-size key set further down.
        runtimeValues.put("yano.chain.block-prune-interval-seconds", "300");
        runtimeValues.put("yano.history.duckdb.max-total-memory", "256MB");
        runtimeValues.put("yano.remote.protocol-magic", "1");
        runtimeValues.put("%devnet-slotleader.yano.auto-sync-start", "true");
        runtimeValues.put("%devnet.yano.genesis.byron-genesis-file", "config/network/devnet/byron-genesis.json");
        runtimeValues.put("quarkus.log.syslog.async.enabled", "false");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultConsumes", "application/json");
        runtimeValues.put("yano.upstream.validation.start.era", "conway");
        runtimeValues.put("quarkus.log.console.darken", "0");
        runtimeValues.put("yano.history.duckdb.max-concurrent-queries", "2");
        runtimeValues.put("%devnet.yano.utxo.enabled", "true");
        runtimeValues.put("quarkus.log.syslog.block-on-reconnect", "false");
        runtimeValues.put("%preview.yano.upstream.validation.start.era", "conway");
        runtimeValues.put("%sanchonet.yano.genesis.shelley-genesis-file", "config/network/sanchonet/shelley-genesis.json");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.enabled", "true");
        runtimeValues.put("yano.history.rollback.retention-blocks", "auto");
        runtimeValues.put("yano.plugins.logging.enabled", "false");
        runtimeValues.put("%devnet.yano.block-producer.opcert-file", "config/network/devnet/opcert.cert");
        runtimeValues.put("yano.server.port", "13337");
        runtimeValues.put("yano.chain.block-prune-batch-size", "500000");
        runtimeValues.put("yano.dev-mode", "false");
        runtimeValues.put("yano.genesis.shelley-genesis-hash", "162d29c4e1cf6b8a84f2d692e67a3ac6bc7851bc3e6e4afe64d15778bed8bd86");
        runtimeValues.put("quarkus.http.test-port", "0");
        runtimeValues.put("quarkus.log.socket.block-on-reconnect", "false");
        runtimeValues.put("%devnet-slotleader.yano.governance.enabled", "true");
        runtimeValues.put("%devnet.yano.genesis.protocol-parameters-file", "config/network/devnet/protocol-param.json");
        // At five seconds, this UTXO prune schedule runs sixty times more often than the
        // 300-second block-prune interval.
        runtimeValues.put("yano.utxo.prune.schedule.seconds", "5");
        runtimeValues.put("yano.history.archive.ducklake.target-file-size", "4MB");
        runtimeValues.put("quarkus.log.syslog.async.overflow", "block");
        runtimeValues.put("%test.yano.plugins.logging.enabled", "false");
        runtimeValues.put("%test.yano.auto-sync-start", "false");
        runtimeValues.put("%devnet.yano.auto-sync-start", "true");
        runtimeValues.put("%preview.yano.upstream.validation.start.hash", "cbc88c5f633ace6671f6cbb54a0913e4d7c57697869e951bc032e093f6db5f46");
        runtimeValues.put("yano.filters.utxo.enabled", "false");
        runtimeValues.put("yano.remote.host", "preprod-node.world.dev.cardano.org");
        runtimeValues.put("%devnet.yano.genesis.shelley-genesis-file", "config/network/devnet/shelley-genesis.json");
        runtimeValues.put("yano.history.archive.finality-blocks", "auto");
        runtimeValues.put("%devnet.yano.block-producer.vrf-skey-file", "config/network/devnet/vrf.skey");
        runtimeValues.put("%preview.yano.genesis.alonzo-genesis-file", "config/network/preview/alonzo-genesis.json");
        runtimeValues.put("yano.utxo.metrics.lag.logSeconds", "10");
        runtimeValues.put("%mainnet.yano.genesis.shelley-genesis-hash", "1a3be38bcbb7911969283716ad7aa550250226b76a61fc51cc9a9a35d9276d81");
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.header.Cache-Control", "no-store");
        runtimeValues.put("quarkus.log.file.level", "ALL");
        // The console handler's level is ALL, and the root level is INFO, so in practice the root
        // level and the category levels decide what reaches the console.
        runtimeValues.put("quarkus.log.console.format", "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%c] (%t) %s%e%n");
        runtimeValues.put("yano.relay.connection.max-inbound-connections", "100");
        runtimeValues.put("quarkus.log.file.async.queue-length", "512");
        runtimeValues.put("%devnet.yano.genesis.shelley-genesis-hash", "");
        runtimeValues.put("%devnet.yano.client.enabled", "false");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.vrf-skey-file", "config/network/devnet/vrf.skey");
        runtimeValues.put("%devnet.yano.network", "devnet");
        runtimeValues.put("yano.block-producer.lazy", "false");
        runtimeValues.put("%devnet-slotleader.yano.genesis.protocol-parameters-file", "config/network/devnet/protocol-param.json");
        runtimeValues.put("yano.epoch-snapshot.amounts-enabled", "true");
        runtimeValues.put("%devnet.yano.rewards.enabled", "true");
        runtimeValues.put("%sanchonet.yano.genesis.conway-genesis-file", "config/network/sanchonet/conway-genesis.json");
        runtimeValues.put("%devnet-slotleader.yano.genesis.shelley-genesis-file", "config/network/devnet/shelley-genesis.json");
        runtimeValues.put("%devnet.yano.genesis.alonzo-genesis-file", "config/network/devnet/alonzo-genesis.json");
        runtimeValues.put("%preview.yano.genesis.byron-genesis-file", "config/network/preview/byron-genesis.json");
        runtimeValues.put("quarkus.http.filter.console-security.header.X-Content-Type-Options", "nosniff");
        runtimeValues.put("yano.mempool.admin.enabled", "false");
        runtimeValues.put("yano.epoch-params.tracking-enabled", "true");
        runtimeValues.put("yano.plugins.deny-list", "");
        runtimeValues.put("quarkus.log.syslog.endpoint", "localhost:514");
        runtimeValues.put("%devnet-slotleader.yano.epoch-params.tracking-enabled", "true");
        runtimeValues.put("yano.storage.path", "./chainstate");
        runtimeValues.put("%mainnet.yano.upstream.validation.start.mode", "era");
        // The negative lookahead matches every path that starts with /ui, unless "/ui" is directly
        // followed by "/plugins/". So /ui/settings matches and /ui/plugins/x does not. /ui/plugins
        // without a trailing slash does match here, because the lookahead needs the slash.
        runtimeValues.put("quarkus.http.filter.console-security.matches", "/ui(?!/plugins/).*");
        runtimeValues.put("yano.upstream.validation.start.hash", "ecde79b23e343becca15618fc26281ba1aaea2eb1b66ab8828d7a127f5dbc30f");
        runtimeValues.put("%test.yaci.events.enabled", "true");
        runtimeValues.put("quarkus.log.level", "INFO");
        runtimeValues.put("yano.block-producer.enabled", "false");
        runtimeValues.put("yano.relay.advertised-port", "0");
        runtimeValues.put("%sanchonet.yano.genesis.shelley-genesis-hash", "f94457ec45a0c6773057a529533cf7ccf746cb44dabd56ae970e1dbfb55bfdb2");
        runtimeValues.put("yano.history.archive.engine", "ducklake");
        runtimeValues.put("yano.relay.advertised-host", "auto");
        // These "%native." keys apply only when the native profile is active. They switch the
        // build from a jar package to a native one.
        runtimeValues.put("%native.quarkus.native.enabled", "true");
        runtimeValues.put("quarkus.log.socket.protocol", "tcp");
        // 168 hours is seven days of snapshot retention. The cleanup grace period further down is
        // 24 hours.
        runtimeValues.put("yano.history.archive.ducklake.snapshot-retention-hours", "168");
        runtimeValues.put("%devnet.yano.remote.protocol-magic", "42");
        runtimeValues.put("quarkus.config.build-time-mismatch-at-runtime", "fail");
        runtimeValues.put("yano.history.duckdb.max-temp-directory-size", "2GB");
        runtimeValues.put("yano.epoch-boundary.max-batch-operations", "10000");
        // With rotation on, files roll over at 10M. Up to five numbered backups are kept next to
        // the live file, and rotate-on-boot starts a fresh file at each start. None of this has
        // effect while the file handler stays disabled.
        runtimeValues.put("quarkus.log.file.rotation.max-backup-index", "5");
        runtimeValues.put("yano.server.enabled", "true");
        runtimeValues.put("yano.utxo.rebuild-unmarked-from-genesis", "false");
        // 10800 seconds is three hours, the time a transaction may stay in the mempool.
        runtimeValues.put("yano.tx.mempool.ttl-seconds", "10800");
        runtimeValues.put("quarkus.log.syslog.facility", "user-level");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.past-time-travel-slot-leader-mode", "false");
        runtimeValues.put("%mainnet.yano.upstream.validation.start.hash", "9aa420cf998dbcceec1abaf83ab26294d278d25527e779050ab334c1fadab16c");
        runtimeValues.put("quarkus.log.socket.async.enabled", "false");
        // A property expression. It resolves to the named environment variable or property when
        // one is set, and otherwise falls back to appchain-chainstate, the text after the colon.
        runtimeValues.put("yano.app-chain.storage.path", "${YANO_APP_CHAIN_STORAGE_PATH:appchain-chainstate}");
        runtimeValues.put("%preview.yano.remote.port", "3001");
        runtimeValues.put("quarkus.log.syslog.use-counting-framing", "protocol-dependent");
        runtimeValues.put("%test.yano.server.enabled", "true");
        runtimeValues.put("yano.history.duckdb.bulk-catch-up.max-concurrent-jobs", "1");
        runtimeValues.put("quarkus.log.syslog.syslog-type", "rfc5424");
        runtimeValues.put("%sanchonet.yano.upstream.validation.start.era", "conway");
        runtimeValues.put("yano.genesis.shelley-genesis-file", "config/network/preprod/shelley-genesis.json");
        runtimeValues.put("%mainnet.yano.upstream.validation.start.era", "conway");
        runtimeValues.put("quarkus.log.syslog.enabled", "false");
        runtimeValues.put("yano.relay.connection.max-connections-per-ip", "5");
        runtimeValues.put("quarkus.log.socket.async.overflow", "block");
        runtimeValues.put("yano.chain.block-body-prune-depth", "0");
        // The base network is preprod. Each network profile sets its own network key along with
        // matching host, port, magic and genesis entries.
        runtimeValues.put("yano.network", "preprod");
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.header.Content-Security-Policy", "connect-src 'self'; img-src 'self' data:; object-src 'none'; base-uri 'none'; frame-ancestors 'none'; form-action 'self'");
        // 1048576 bytes is exactly 1 MiB per peer in flight. The cap on in-flight transactions per
        // peer is 100.
        runtimeValues.put("yano.tx.diffusion.limits.max-in-flight-bytes-per-peer", "1048576");
        runtimeValues.put("yano.utxo.lag.failIfAbove", "-1");
        runtimeValues.put("quarkus.log.socket.endpoint", "localhost:4560");
        runtimeValues.put("yano.validation.default-validator-enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.kes-skey-file", "config/network/devnet/kes.skey");
        runtimeValues.put("quarkus.log.console.async.queue-length", "512");
        runtimeValues.put("quarkus.log.syslog.truncate", "true");
        runtimeValues.put("%native.quarkus.package.jar.enabled", "false");
        runtimeValues.put("yano.client.enabled", "true");
        runtimeValues.put("%devnet.yano.governance.enabled", "true");
        runtimeValues.put("quarkus.log.file.enabled", "false");
        runtimeValues.put("%test.yano.storage.path", "./chainstate-test");
        runtimeValues.put("yano.validation.supplementary-rules-enabled", "false");
        runtimeValues.put("quarkus.log.category.\"com.zenmeren.cardano.yaci.core.network.Session\".level", "OFF");
        runtimeValues.put("yano.genesis.alonzo-genesis-file", "config/network/preprod/alonzo-genesis.json");
        runtimeValues.put("%devnet.yano.epoch-params.tracking-enabled", "true");
        runtimeValues.put("quarkus.log.file.rotation.enabled", "true");
        runtimeValues.put("yano.relay.allow-private-addresses", "false");
        runtimeValues.put("%devnet.yano.block-producer.kes-skey-file", "config/network/devnet/kes.skey");
        runtimeValues.put("quarkus.log.console.stderr", "false");
        runtimeValues.put("yano.plugins.auto-register-annotated", "false");
        runtimeValues.put("yano.upstream.validation.start.mode", "era");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.slot-length-millis", "0");
        runtimeValues.put("quarkus.log.socket.level", "ALL");
        // Unlike the console pattern, the file pattern also writes the host name, the process name
        // and the process id. It shortens the category with the {3.} precision, so each dotted
        // segment before the last three is cut to its first letter.
        runtimeValues.put("quarkus.log.file.format", "%d{yyyy-MM-dd HH:mm:ss,SSS} %h %N[%i] %-5p [%c{3.}] (%t) %s%e%n");
        runtimeValues.put("yano.upstream.validation.body-level", "none");
        runtimeValues.put("quarkus.log.syslog.async.queue-length", "512");
        runtimeValues.put("quarkus.http.filter.console-security.header.X-Frame-Options", "DENY");
        runtimeValues.put("yano.upstream.validation.opcert-counter-mode", "none");
        runtimeValues.put("%devnet.yano.block-producer.block-time-millis", "0");
        runtimeValues.put("yano.rewards.enabled", "true");
        // 4194304 bytes is 4 MiB per epoch-boundary batch. The operation cap per batch is 10000.
        runtimeValues.put("yano.epoch-boundary.max-batch-bytes", "4194304");
        runtimeValues.put("yano.scan.index.enabled", "false");
        runtimeValues.put("%sanchonet.yano.genesis.alonzo-genesis-file", "config/network/sanchonet/alonzo-genesis.json");
        runtimeValues.put("yano.filters.utxo.addresses", "");
        runtimeValues.put("%preview.yano.genesis.shelley-genesis-hash", "363498d1024f84bb39d3fa9593ce391483cb40d479b87233f868d6e57c3a400d");
        runtimeValues.put("yano.history.dir", "./history");
        runtimeValues.put("yano.metrics.enabled", "true");
        runtimeValues.put("yano.genesis.conway-genesis-file", "config/network/preprod/conway-genesis.json");
        runtimeValues.put("yano.metrics.sample.rocksdb.seconds", "30");
        runtimeValues.put("yano.plugins.allow-list", "");
        runtimeValues.put("%mainnet.yano.remote.port", "3001");
        runtimeValues.put("yano.history.archive.wait-warn-seconds", "30");
        runtimeValues.put("yano.history.archive.ducklake.row-group-size", "100000");
        runtimeValues.put("%preview.yano.genesis.conway-genesis-file", "config/network/preview/conway-genesis.json");
        runtimeValues.put("quarkus.log.socket.async.queue-length", "512");
        runtimeValues.put("yano.remote.port", "30000");
        // Matches what the console pattern leaves out, paths under /ui/plugins/, so a given
        // request gets either the plugin-dashboard header set or the console header set. The two
        // header sets are the same except for connect-src, which for the console can be widened
        // through an expression.
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.matches", "/ui/plugins/.*");
        runtimeValues.put("yano.relay.connection.source-port-reuse", "true");
        // 60000 milliseconds is a one-minute cooldown per peer.
        runtimeValues.put("yano.tx.diffusion.limits.peer-cooldown-ms", "60000");
        // 134217728 bytes is 128 MiB. It is one of three mempool limits, next to 10000
        // transactions and 100000 UTXO index entries.
        runtimeValues.put("yano.tx.mempool.max-bytes", "134217728");
        runtimeValues.put("quarkus.log.syslog.level", "ALL");
        runtimeValues.put("%sanchonet.yano.genesis.byron-genesis-file", "config/network/sanchonet/byron-genesis.json");
        runtimeValues.put("quarkus.log.console.async.overflow", "block");
        runtimeValues.put("%preview.yano.upstream.validation.start.slot", "34905604");
        runtimeValues.put("yano.history.duckdb.bulk-catch-up.memory-limit", "128MB");
        // The ${...:} expression inside connect-src is resolved when the property is read.
        // Whatever the named variable holds is inserted directly after 'self', which lets extra
        // origins be added to the console policy without changing this string.
        runtimeValues.put("quarkus.http.filter.console-security.header.Content-Security-Policy", "connect-src 'self'${YANO_CONSOLE_CONNECT_SRC_EXTRA:}; img-src 'self' data:; object-src 'none'; base-uri 'none'; frame-ancestors 'none'; form-action 'self'");
        runtimeValues.put("yano.account-state.enabled", "true");
        runtimeValues.put("yano.history.archive.stuck-operation-seconds", "300");
        runtimeValues.put("quarkus.log.file.rotation.max-file-size", "10M");
        runtimeValues.put("yano.block-producer.genesis-timestamp", "0");
        runtimeValues.put("%devnet-slotleader.yano.adapot.enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.remote.protocol-magic", "42");
        runtimeValues.put("yano.genesis.byron-genesis-file", "config/network/preprod/byron-genesis.json");
        runtimeValues.put("yano.api-prefix", "/api/v1");
        runtimeValues.put("%sanchonet.yano.remote.port", "3001");
        runtimeValues.put("yano.storage.rocksdb", "true");
        runtimeValues.put("%devnet-slotleader.yano.account-state.enabled", "true");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultStreamingConsumes", "application/octet-stream");
        runtimeValues.put("%devnet-slotleader.yano.block-producer.genesis-timestamp", "0");
        runtimeValues.put("%sanchonet.yano.genesis.protocol-parameters-file", "config/network/sanchonet/protocol-param.json");
        runtimeValues.put("%devnet-slotleader.yano.genesis.alonzo-genesis-file", "config/network/devnet/alonzo-genesis.json");
        runtimeValues.put("yano.upstream.validation.start.slot", "69638426");
        runtimeValues.put("%test.yano.client.enabled", "false");
        runtimeValues.put("mp.openapi.extensions.smallrye.defaultPrimitivesProduces", "text/plain");
        runtimeValues.put("%mainnet.yano.network", "mainnet");
        runtimeValues.put("%preview.yano.network", "preview");
        runtimeValues.put("%mainnet.yano.genesis.protocol-parameters-file", "config/network/mainnet/protocol-param.json");
        runtimeValues.put("yano.block-producer.past-time-travel-slot-leader-mode", "false");
        runtimeValues.put("quarkus.log.socket.format", "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%c] (%t) %s%e%n");
        runtimeValues.put("quarkus.log.file.rotation.rotate-on-boot", "true");
        runtimeValues.put("yano.history.archive.ducklake.cleanup-grace-hours", "24");
        runtimeValues.put("yano.history.duckdb.bulk-catch-up.threads", "1");
        runtimeValues.put("yano.block-producer.tx-evaluation", "true");
        runtimeValues.put("quarkus.log.console.enabled", "true");
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.header.Referrer-Policy", "no-referrer");
        runtimeValues.put("quarkus.log.file.path", "quarkus.log");
        runtimeValues.put("yano.plugins.enabled", "true");
        runtimeValues.put("yano.tx.diffusion.enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.utxo.enabled", "true");
        runtimeValues.put("%sanchonet.yano.network", "sanchonet");
        runtimeValues.put("%devnet.yano.epoch-snapshot.amounts-enabled", "true");
        runtimeValues.put("%devnet-slotleader.yano.rewards.enabled", "true");
        runtimeValues.put("%preview.yano.remote.protocol-magic", "2");
        runtimeValues.put("yano.scan.max-concurrent", "2");
        runtimeValues.put("%devnet-slotleader.yano.network", "devnet");
        runtimeValues.put("quarkus.http.filter.console-security.header.Cache-Control", "no-store");
        runtimeValues.put("%devnet-slotleader.yano.dev-mode", "true");
        // CORS is controlled by the named environment variable or property. When neither is set,
        // the expression falls back to false.
        runtimeValues.put("quarkus.http.cors.enabled", "${YANO_HTTP_CORS_ENABLED:false}");
        runtimeValues.put("quarkus.log.file.async.enabled", "false");
        runtimeValues.put("quarkus.http.filter.plugin-dashboard-security.header.X-Frame-Options", "DENY");
        // The application listens on 7070. The test port of 0 makes test runs bind any free port
        // instead.
        runtimeValues.put("quarkus.http.port", "7070");
        runtimeValues.put("yano.history.duckdb.steady-state.memory-limit", "128MB");
    }

    @Override
    public void configBuilder(final SmallRyeConfigBuilder builder) {

        // The defaults map and the runtime-values map go to the builder through separate helpers.
        // The two maps share only two keys, and those hold equal values, so their relative rank
        // never changes a result.
        withDefaultValues(builder, defaults);
        withRuntimeValues(builder, runtimeValues);
        // Each converter is tied to its target type by the fully qualified class name string and
        // registered at priority 200. For that type it is therefore preferred over any converter
        // registered at a lower priority. The converter objects are read from SharedConfig fields.
        withConverter(builder, "java.net.InetSocketAddress", 200, SharedConfig.conv$0);
        withConverter(builder, "java.nio.charset.Charset", 200, SharedConfig.conv$1);
        withConverter(builder, "io.smallrye.common.net.CidrAddress", 200, SharedConfig.conv$2);
        withConverter(builder, "java.net.InetAddress", 200, SharedConfig.conv$3);
        withConverter(builder, "java.util.regex.Pattern", 200, SharedConfig.conv$4);
        withConverter(builder, "java.nio.file.Path", 200, SharedConfig.conv$5);
        withConverter(builder, "java.time.Duration", 200, SharedConfig.conv$6);
        withConverter(builder, "io.quarkus.runtime.configuration.MemorySize", 200, SharedConfig.conv$7);
        withConverter(builder, "java.util.Locale", 200, SharedConfig.conv$8);
        withConverter(builder, "java.time.ZoneId", 200, SharedConfig.conv$9);
        withConverter(builder, "java.util.logging.Level", 200, SharedConfig.conv$10);
        withConverter(builder, "io.quarkus.runtime.logging.InheritableLevel", 200, SharedConfig.conv$11);
        withConverter(builder, "io.quarkus.vertx.http.runtime.TrustedProxyCheck$TrustedProxyCheckPart", 200, SharedConfig.conv$12);
        withConverter(builder, "org.jboss.resteasy.spi.config.Threshold", 200, SharedConfig.conv$13);
        // The casts pick which withSource overload runs. These three objects go in as plain
        // ConfigSource instances, the YAML loaders as ConfigSourceProvider, and the location
        // factories as ConfigSourceFactory.
        withSource(builder, (ConfigSource) new ServletConfigSource());
        withSource(builder, (ConfigSource) new FilterConfigSource());
        withSource(builder, (ConfigSource) new ServletContextConfigSource());
        // The two YAML providers look for YAML configuration on the classpath and in the file
        // system. They are registered as providers, so each one can contribute several sources.
        withSource(builder, (ConfigSourceProvider) new YamlConfigSourceLoader.InClassPath());
        withSource(builder, (ConfigSourceProvider) new YamlConfigSourceLoader.InFileSystem());
        // SmallRye runs factories with a context that can read the values already gathered from
        // the other sources. That is how these two find the extra properties and YAML files to
        // load, which is why they are registered as factories and not as fixed sources.
        withSource(builder, (ConfigSourceFactory) new PropertiesLocationConfigSourceFactory());
        withSource(builder, (ConfigSourceFactory) new YamlLocationConfigSourceFactory());
        // Twelve mapping classes are paired with instances taken from SharedConfig. All twelve
        // also appear in the class-only withMapping list that follows.
        withMappingInstance(builder, SharedConfig.configClass$5, SharedConfig.mapping$0);
        withMappingInstance(builder, SharedConfig.configClass$6, SharedConfig.mapping$1);
        withMappingInstance(builder, SharedConfig.configClass$7, SharedConfig.mapping$2);
        withMappingInstance(builder, SharedConfig.configClass$8, SharedConfig.mapping$3);
        withMappingInstance(builder, SharedConfig.configClass$2, SharedConfig.mapping$4);
        withMappingInstance(builder, SharedConfig.configClass$9, SharedConfig.mapping$5);
        withMappingInstance(builder, SharedConfig.configClass$10, SharedConfig.mapping$6);
        withMappingInstance(builder, SharedConfig.configClass$11, SharedConfig.mapping$7);
        withMappingInstance(builder, SharedConfig.configClass$12, SharedConfig.mapping$8);
        withMappingInstance(builder, SharedConfig.configClass$13, SharedConfig.mapping$9);
        withMappingInstance(builder, SharedConfig.configClass$4, SharedConfig.mapping$10);
        withMappingInstance(builder, SharedConfig.configClass$14, SharedConfig.mapping$11);
        // Registers the mapping classes numbered 0 to 31, in index order, by class alone, with no
        // prepared instance. This is the last step of the method, after defaults, values,
        // converters and sources are in place.
        withMapping(builder, SharedConfig.configClass$0);
        withMapping(builder, SharedConfig.configClass$1);
        withMapping(builder, SharedConfig.configClass$2);
        withMapping(builder, SharedConfig.configClass$3);
        withMapping(builder, SharedConfig.configClass$4);
        withMapping(builder, SharedConfig.configClass$5);
        withMapping(builder, SharedConfig.configClass$6);
        withMapping(builder, SharedConfig.configClass$7);
        withMapping(builder, SharedConfig.configClass$8);
        withMapping(builder, SharedConfig.configClass$9);
        withMapping(builder, SharedConfig.configClass$10);
        withMapping(builder, SharedConfig.configClass$11);
        withMapping(builder, SharedConfig.configClass$12);
        withMapping(builder, SharedConfig.configClass$13);
        withMapping(builder, SharedConfig.configClass$14);
        withMapping(builder, SharedConfig.configClass$15);
        withMapping(builder, SharedConfig.configClass$16);
        withMapping(builder, SharedConfig.configClass$17);
        withMapping(builder, SharedConfig.configClass$18);
        withMapping(builder, SharedConfig.configClass$19);
        withMapping(builder, SharedConfig.configClass$20);
        withMapping(builder, SharedConfig.configClass$21);
        withMapping(builder, SharedConfig.configClass$22);
        withMapping(builder, SharedConfig.configClass$23);
        withMapping(builder, SharedConfig.configClass$24);
        withMapping(builder, SharedConfig.configClass$25);
        withMapping(builder, SharedConfig.configClass$26);
        withMapping(builder, SharedConfig.configClass$27);
        withMapping(builder, SharedConfig.configClass$28);
        withMapping(builder, SharedConfig.configClass$29);
        withMapping(builder, SharedConfig.configClass$30);
        withMapping(builder, SharedConfig.configClass$31);
    }
}
