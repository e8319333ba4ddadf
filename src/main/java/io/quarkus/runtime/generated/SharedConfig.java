package io.quarkus.runtime.generated;

import io.quarkus.jackson.runtime.JacksonBuildTimeConfig;
import io.quarkus.micrometer.runtime.config.MicrometerConfig;
import io.quarkus.resteasy.common.runtime.ResteasyCommonConfig;
import io.quarkus.resteasy.common.runtime.config.ThresholdConverter;
import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.runtime.ApplicationConfig;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.LocalesBuildTimeConfig;
import io.quarkus.runtime.configuration.AbstractConfigBuilder;
import io.quarkus.runtime.configuration.CharsetConverter;
import io.quarkus.runtime.configuration.CidrAddressConverter;
import io.quarkus.runtime.configuration.DurationConverter;
import io.quarkus.runtime.configuration.InetAddressConverter;
import io.quarkus.runtime.configuration.InetSocketAddressConverter;
import io.quarkus.runtime.configuration.LocaleConverter;
import io.quarkus.runtime.configuration.MemorySizeConverter;
import io.quarkus.runtime.configuration.PathConverter;
import io.quarkus.runtime.configuration.RegexConverter;
import io.quarkus.runtime.configuration.ZoneIdConverter;
import io.quarkus.runtime.logging.InheritableLevelConverter;
import io.quarkus.runtime.logging.LevelConverter;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthBuildFixedConfig;
import io.quarkus.vertx.http.runtime.TrustedProxyCheckPartConverter;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.quarkus.virtual.threads.VirtualThreadsConfig;
import io.smallrye.config.ConfigMappings;
import io.smallrye.config.SmallRyeConfig;
import io.smallrye.config.SmallRyeConfigBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.microprofile.config.spi.Converter;

/**
 * Builds the shared configuration and holds the config mappings
 * resolved from it.
 */
public final class SharedConfig extends AbstractConfigBuilder {
    /**
     * Converters are created once as static fields so the same instances are registered on the
     * builder in the static block below; the field order matters because they must be initialized
     * before that block runs.
     */
    static Converter inetSocketAddressConverter = new InetSocketAddressConverter();
    static Converter charsetConverter = new CharsetConverter();
    static Converter cidrAddressConverter = new CidrAddressConverter();
    static Converter inetAddressConverter = new InetAddressConverter();
    static Converter regexConverter = new RegexConverter();
    static Converter pathConverter = new PathConverter();
    static Converter durationConverter = new DurationConverter();
    static Converter memorySizeConverter = new MemorySizeConverter();
    static Converter localeConverter = new LocaleConverter();
    static Converter zoneIdConverter = new ZoneIdConverter();
    static Converter levelConverter = new LevelConverter();
    static Converter inheritableLevelConverter = new InheritableLevelConverter();
    static Converter trustedProxyCheckPartConverter = new TrustedProxyCheckPartConverter();
    static Converter thresholdConverter = new ThresholdConverter();
    /**
     * Static fields and static blocks run in source order, so each ConfigClass is created and its
     * class loaded before the final block reads it.
     */
    static ConfigMappings.ConfigClass prometheusRuntimeConfigClass = configClass(
            "io.quarkus.micrometer.runtime.config.runtime.PrometheusRuntimeConfig",
            "quarkus.micrometer.export.prometheus");
    static {
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.runtime.PrometheusRuntimeConfig");
    }

    static ConfigMappings.ConfigClass httpServerConfigClass;
    static {
        httpServerConfigClass = configClass("io.quarkus.micrometer.runtime.config.runtime.HttpServerConfig",
                "quarkus.micrometer.binder.http-server");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.runtime.HttpServerConfig");
    }

    /**
     * The Micrometer mapping pulls in each nested group it is built from, so the loading below
     * covers the interface, its inner types such as MicrometerConfig$BinderConfig, and every group
     * class it refers to.
     */
    static ConfigMappings.ConfigClass micrometerConfigClass;
    static {
        micrometerConfigClass = configClass("io.quarkus.micrometer.runtime.config.MicrometerConfig", "quarkus.micrometer");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.MicrometerConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.MicrometerConfig$BinderConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.GrpcClientConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.MicrometerConfig$CapabilityEnabled");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.GrpcServerConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.HttpClientConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.HttpServerConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.KafkaConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.ReactiveMessagingConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.NettyConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.RedisConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.StorkConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.VertxConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.VirtualThreadsConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.MicrometerConfig$ExportConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.JsonConfigGroup");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.PrometheusConfigGroup");
    }

    static ConfigMappings.ConfigClass httpClientConfigClass;
    static {
        httpClientConfigClass = configClass("io.quarkus.micrometer.runtime.config.runtime.HttpClientConfig",
                "quarkus.micrometer.binder.http-client");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.runtime.HttpClientConfig");
    }

    static ConfigMappings.ConfigClass jacksonBuildTimeConfigClass;
    static {
        jacksonBuildTimeConfigClass = configClass("io.quarkus.jackson.runtime.JacksonBuildTimeConfig", "quarkus.jackson");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.jackson.runtime.JacksonBuildTimeConfig");
    }

    static ConfigMappings.ConfigClass applicationConfigClass;
    static {
        applicationConfigClass = configClass("io.quarkus.runtime.ApplicationConfig", "quarkus.application");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.ApplicationConfig");
    }

    static ConfigMappings.ConfigClass liveReloadConfigClass;
    static {
        liveReloadConfigClass = configClass("io.quarkus.runtime.LiveReloadConfig", "quarkus.live-reload");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.LiveReloadConfig");
    }

    static ConfigMappings.ConfigClass localesBuildTimeConfigClass;
    static {
        // The prefix "quarkus" is the root, so this mapping sees every key under "quarkus.";
        // several other mappings in this file also use that root prefix.
        localesBuildTimeConfigClass = configClass("io.quarkus.runtime.LocalesBuildTimeConfig", "quarkus");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.LocalesBuildTimeConfig");
    }

    static ConfigMappings.ConfigClass logBuildTimeConfigClass;
    static {
        logBuildTimeConfigClass = configClass("io.quarkus.runtime.logging.LogBuildTimeConfig", "quarkus.log");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogBuildTimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogBuildTimeConfig$CategoryBuildTimeConfig");
    }

    static ConfigMappings.ConfigClass vertxHttpBuildTimeConfigClass;
    static {
        vertxHttpBuildTimeConfigClass = configClass("io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig", "quarkus.http");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.AuthConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.HttpStaticDirConfig");
    }

    static ConfigMappings.ConfigClass managementInterfaceBuildTimeConfigClass;
    static {
        managementInterfaceBuildTimeConfigClass = configClass(
                "io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig", "quarkus.management");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.management.ManagementAuthConfig");
    }

    static ConfigMappings.ConfigClass virtualThreadsConfigClass;
    static {
        virtualThreadsConfigClass = configClass("io.quarkus.virtual.threads.VirtualThreadsConfig", "quarkus.virtual-threads");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.virtual.threads.VirtualThreadsConfig");
    }

    static ConfigMappings.ConfigClass resteasyVertxConfigClass;
    static {
        resteasyVertxConfigClass = configClass("io.quarkus.resteasy.runtime.ResteasyVertxConfig", "quarkus.resteasy.vertx");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.resteasy.runtime.ResteasyVertxConfig");
    }

    static ConfigMappings.ConfigClass resteasyCommonConfigClass;
    static {
        resteasyCommonConfigClass = configClass("io.quarkus.resteasy.common.runtime.ResteasyCommonConfig", "quarkus.resteasy");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.resteasy.common.runtime.ResteasyCommonConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.resteasy.common.runtime.ResteasyCommonConfig$ResteasyCommonConfigGzip");
    }

    static ConfigMappings.ConfigClass smallRyeHealthBuildFixedConfigClass;
    static {
        smallRyeHealthBuildFixedConfigClass = configClass("io.quarkus.smallrye.health.runtime.SmallRyeHealthBuildFixedConfig",
                "quarkus.smallrye-health");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.smallrye.health.runtime.SmallRyeHealthBuildFixedConfig");
    }

    static ConfigMappings.ConfigClass bannerRuntimeConfigClass;
    static {
        bannerRuntimeConfigClass = configClass("io.quarkus.runtime.BannerRuntimeConfig", "quarkus.banner");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.BannerRuntimeConfig");
    }

    static ConfigMappings.ConfigClass configConfigClass;
    static {
        configConfigClass = configClass("io.quarkus.runtime.ConfigConfig", "quarkus");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.ConfigConfig");
    }

    static ConfigMappings.ConfigClass launchConfigClass;
    static {
        launchConfigClass = configClass("io.quarkus.runtime.LaunchConfig", "quarkus.launch");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.LaunchConfig");
    }

    static ConfigMappings.ConfigClass threadPoolConfigClass;
    static {
        threadPoolConfigClass = configClass("io.quarkus.runtime.ThreadPoolConfig", "quarkus.thread-pool");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.ThreadPoolConfig");
    }

    static ConfigMappings.ConfigClass consoleRuntimeConfigClass;
    static {
        consoleRuntimeConfigClass = configClass("io.quarkus.runtime.console.ConsoleRuntimeConfig", "quarkus.console");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.console.ConsoleRuntimeConfig");
    }

    static ConfigMappings.ConfigClass initRuntimeConfigClass;
    static {
        initRuntimeConfigClass = configClass("io.quarkus.runtime.init.InitRuntimeConfig", "quarkus");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.init.InitRuntimeConfig");
    }

    static ConfigMappings.ConfigClass logRuntimeConfigClass;
    static {
        logRuntimeConfigClass = configClass("io.quarkus.runtime.logging.LogRuntimeConfig", "quarkus.log");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$CategoryConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$ConsoleConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$AsyncConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$FileConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$FileConfig$RotationConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$CleanupFilterConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$SocketConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.logging.LogRuntimeConfig$SyslogConfig");
    }

    static ConfigMappings.ConfigClass shutdownConfigClass;
    static {
        shutdownConfigClass = configClass("io.quarkus.runtime.shutdown.ShutdownConfig", "quarkus.shutdown");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.runtime.shutdown.ShutdownConfig");
    }

    static ConfigMappings.ConfigClass vertxConfigClass;
    static {
        vertxConfigClass = configClass("io.quarkus.micrometer.runtime.config.runtime.VertxConfig",
                "quarkus.micrometer.binder.vertx");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.micrometer.runtime.config.runtime.VertxConfig");
    }

    /**
     * DefaultAuthConfig, VertxHttpConfig and VertxHttpBuildTimeConfig all use the prefix
     * "quarkus.http"; they share the key space and are told apart by their mapping class.
     */
    static ConfigMappings.ConfigClass defaultAuthConfigClass;
    static {
        // Some group classes, such as AuthRuntimeConfig and PolicyConfig, are loaded again in
        // later blocks; loading an already initialized class again is harmless, so the repeats
        // only keep each block self-contained.
        defaultAuthConfigClass = configClass("io.quarkus.vertx.http.runtime.DefaultAuthConfig", "quarkus.http");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.DefaultAuthConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.DefaultAuthConfig$Defaults");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.AuthRuntimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.FormAuthConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyMappingConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.cors.CORSConfig");
    }

    static ConfigMappings.ConfigClass vertxHttpConfigClass;
    static {
        vertxHttpConfigClass = configClass("io.quarkus.vertx.http.runtime.VertxHttpConfig", "quarkus.http");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.VertxHttpConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.AccessLogConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.AuthRuntimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.FormAuthConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyMappingConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.BodyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.MultiPartConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.cors.CORSConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.FilterConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.HeaderConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ServerLimitsConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ProxyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.SameSiteCookieConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ServerSslConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.CertificateConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.StaticResourcesConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.TrafficShapingConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.WebsocketServerConfig");
    }

    /**
     * ManagementConfig shares the prefix "quarkus.management" with
     * ManagementInterfaceBuildTimeConfig and reuses several HTTP group classes, which are listed
     * again here.
     */
    static ConfigMappings.ConfigClass managementConfigClass;
    static {
        managementConfigClass = configClass("io.quarkus.vertx.http.runtime.management.ManagementConfig", "quarkus.management");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.management.ManagementConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.management.ManagementRuntimeAuthConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyMappingConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.PolicyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.BodyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.MultiPartConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.FilterConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.HeaderConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ServerLimitsConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ProxyConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.ServerSslConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.http.runtime.CertificateConfig");
    }

    static ConfigMappings.ConfigClass tlsConfigClass;
    static {
        tlsConfigClass = configClass("io.quarkus.tls.runtime.config.TlsConfig", "quarkus.tls");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.TlsConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.TlsBucketConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.KeyStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.KeyStoreCredentialProviderConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.JKSKeyStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.P12KeyStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.PemKeyCertConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.PemKeyCertConfig$KeyCertConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.TrustStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.TrustStoreCredentialProviderConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.JKSTrustStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.P12TrustStoreConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.tls.runtime.config.PemCertsConfig");
    }

    static ConfigMappings.ConfigClass vertxConfigurationClass;
    static {
        vertxConfigurationClass = configClass("io.quarkus.vertx.core.runtime.config.VertxConfiguration", "quarkus.vertx");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.VertxConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.ClusterConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.EventBusConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.JksConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.PemKeyCertConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.PfxConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.PemTrustCertConfiguration");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.vertx.core.runtime.config.AddressResolverConfiguration");
    }

    /**
     * This mapping shares "quarkus.smallrye-health" with SmallRyeHealthBuildFixedConfig; only the
     * build-fixed one is registered and read in this class.
     */
    static ConfigMappings.ConfigClass smallRyeHealthRuntimeConfigClass;
    static {
        smallRyeHealthRuntimeConfigClass = configClass("io.quarkus.smallrye.health.runtime.SmallRyeHealthRuntimeConfig",
                "quarkus.smallrye-health");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.smallrye.health.runtime.SmallRyeHealthRuntimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.smallrye.health.runtime.SmallRyeHealthRuntimeConfig$Enabled");
    }

    static ConfigMappings.ConfigClass openApiRuntimeConfigClass;
    static {
        openApiRuntimeConfigClass = configClass("io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig",
                "quarkus.smallrye-openapi");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.smallrye.openapi.runtime.OpenApiDocumentRuntimeConfig");
    }

    static ConfigMappings.ConfigClass swaggerUiRuntimeConfigClass;
    static {
        swaggerUiRuntimeConfigClass = configClass("io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig", "quarkus.swagger-ui");
        // ensure that the class is initialized
        ensureLoaded("io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig");
    }

    /**
     * These fields stay null until the final static block finishes; if building fails, the class
     * does not initialize and they are never readable.
     */
    static ApplicationConfig applicationConfig;
    static LiveReloadConfig liveReloadConfig;
    static LocalesBuildTimeConfig localesBuildTimeConfig;
    static LogBuildTimeConfig logBuildTimeConfig;
    static MicrometerConfig micrometerConfig;
    static VertxHttpBuildTimeConfig vertxHttpBuildTimeConfig;
    static ManagementInterfaceBuildTimeConfig managementInterfaceBuildTimeConfig;
    static VirtualThreadsConfig virtualThreadsConfig;
    static ResteasyVertxConfig resteasyVertxConfig;
    static ResteasyCommonConfig resteasyCommonConfig;
    static JacksonBuildTimeConfig jacksonBuildTimeConfig;
    static SmallRyeHealthBuildFixedConfig smallRyeHealthBuildFixedConfig;

    static {
        // Build the shared config once, in this class's static initializer, so every mapping below
        // must already be declared above this block; a ConfigClass field still null here would be
        // handed to withMapping as null.
        SmallRyeConfigBuilder builder = new SmallRyeConfigBuilder();

        // Apply the shared builder settings first so the converters, mappings and sources added
        // afterwards are layered onto that base.
        withSharedBuilder(builder);

        // All converters share priority 200, so none of these outranks another for its type; each
        // targets a distinct class name, so the equal priority does not create a tie between them.
        withConverter(builder, "java.net.InetSocketAddress", 200, inetSocketAddressConverter);
        withConverter(builder, "java.nio.charset.Charset", 200, charsetConverter);
        withConverter(builder, "io.smallrye.common.net.CidrAddress", 200, cidrAddressConverter);
        withConverter(builder, "java.net.InetAddress", 200, inetAddressConverter);
        withConverter(builder, "java.util.regex.Pattern", 200, regexConverter);
        withConverter(builder, "java.nio.file.Path", 200, pathConverter);
        withConverter(builder, "java.time.Duration", 200, durationConverter);
        withConverter(builder, "io.quarkus.runtime.configuration.MemorySize", 200, memorySizeConverter);
        withConverter(builder, "java.util.Locale", 200, localeConverter);
        withConverter(builder, "java.time.ZoneId", 200, zoneIdConverter);
        withConverter(builder, "java.util.logging.Level", 200, levelConverter);
        // The nested type below is named in binary form with '$', the form class loading expects,
        // not the dotted source form.
        withConverter(builder, "io.quarkus.runtime.logging.InheritableLevel", 200,
                inheritableLevelConverter);
        // The '$' in the target name marks a nested class; writing it with a dot would name a
        // class that does not exist.
        withConverter(builder, "io.quarkus.vertx.http.runtime.TrustedProxyCheck$TrustedProxyCheckPart",
                200, trustedProxyCheckPartConverter);
        withConverter(builder, "org.jboss.resteasy.spi.config.Threshold", 200, thresholdConverter);

        // Only the twelve mappings read back below are registered on this builder; the other
        // ConfigClass fields above are built and their classes loaded, but they are not mapped
        // here.
        withMapping(builder, applicationConfigClass);
        withMapping(builder, liveReloadConfigClass);
        withMapping(builder, localesBuildTimeConfigClass);
        withMapping(builder, logBuildTimeConfigClass);
        withMapping(builder, micrometerConfigClass);
        withMapping(builder, vertxHttpBuildTimeConfigClass);
        withMapping(builder, managementInterfaceBuildTimeConfigClass);
        withMapping(builder, virtualThreadsConfigClass);
        withMapping(builder, resteasyVertxConfigClass);
        withMapping(builder, resteasyCommonConfigClass);
        withMapping(builder, jacksonBuildTimeConfigClass);
        withMapping(builder, smallRyeHealthBuildFixedConfigClass);

        // The fixed build-time/run-time source is added after the mappings and converters; it
        // supplies the values these build-time mappings resolve against.
        withBuilder(builder, new BuildTimeRunTimeFixedConfigSourceBuilder());

        // Only the "prod" profile is allowed here, so profile-specific keys for other profiles are
        // not applied to these mappings.
        List<String> allowedProfiles = new ArrayList<>();
        allowedProfiles.add("prod");
        withProfiles(builder, allowedProfiles);

        // Building is the point where the registered mappings are validated against the sources,
        // so a missing or unconvertible property fails class initialization of SharedConfig and
        // leaves every mapping field below unset.
        SmallRyeConfig config = builder.build();

        // Each lookup must use the same class and prefix that was registered with withMapping
        // above; a prefix that differs, such as "quarkus.http" versus "quarkus.https", would not
        // find the registered mapping.
        applicationConfig = config.getConfigMapping(ApplicationConfig.class, "quarkus.application");
        liveReloadConfig = config.getConfigMapping(LiveReloadConfig.class, "quarkus.live-reload");
        // LocalesBuildTimeConfig is read at the root prefix "quarkus", the same prefix used by
        // ConfigConfig and InitRuntimeConfig, so the prefix alone does not tell these mappings
        // apart; the class does.
        localesBuildTimeConfig = config.getConfigMapping(LocalesBuildTimeConfig.class, "quarkus");
        logBuildTimeConfig = config.getConfigMapping(LogBuildTimeConfig.class, "quarkus.log");
        micrometerConfig = config.getConfigMapping(MicrometerConfig.class, "quarkus.micrometer");
        vertxHttpBuildTimeConfig = config.getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        managementInterfaceBuildTimeConfig = config.getConfigMapping(ManagementInterfaceBuildTimeConfig.class,
                "quarkus.management");
        virtualThreadsConfig = config.getConfigMapping(VirtualThreadsConfig.class, "quarkus.virtual-threads");
        resteasyVertxConfig = config.getConfigMapping(ResteasyVertxConfig.class, "quarkus.resteasy.vertx");
        resteasyCommonConfig = config.getConfigMapping(ResteasyCommonConfig.class, "quarkus.resteasy");
        jacksonBuildTimeConfig = config.getConfigMapping(JacksonBuildTimeConfig.class, "quarkus.jackson");
        // The last lookup ends the static initialization; after this, the twelve fields hold the
        // resolved mappings for the lifetime of the class.
        smallRyeHealthBuildFixedConfig = config.getConfigMapping(SmallRyeHealthBuildFixedConfig.class,
                "quarkus.smallrye-health");
    }
}
