/*
 * Fills a caller-supplied map with bean objects keyed by fixed string ids, spread over five static
 * methods, addBeans0 to addBeans4. Most constructors take other entries of the same map, fetched
 * by key with beans.get and cast to Supplier, so the map is both the output and the source of
 * dependencies. Because each method from addBeans1 on reads keys put by earlier methods, the
 * methods must run in order 0 to 4 on one shared map. A key read before it is put makes Map.get
 * return null, and that null is passed into the constructor.
 */
package io.quarkus.arc.setup;

import io.netty.channel.EventLoopGroup_a3b9G5N0ykJYNK_I4Ykk8EyknTI_Synthetic_Bean;
import io.netty.channel.EventLoopGroup_kvHDo4zTYet60nqf5jJO26V0iuE_Synthetic_Bean;
import io.quarkus.arc.generator.Object_nGQSPoU0mrMYWLu586fbJU5BNwI_Synthetic_Bean;
import io.quarkus.arc.impl.DefaultAsyncObserverExceptionHandler_Bean;
import io.quarkus.arc.runtime.ConfigStaticInitCheckInterceptor_Bean;
import io.quarkus.arc.runtime.ConfigStaticInitValues_Bean;
import io.quarkus.jackson.customizer.RegisterSerializersAndDeserializersCustomizer_Bean;
import io.quarkus.jackson.runtime.ConfigurationCustomizer_Bean;
import io.quarkus.jackson.runtime.JacksonBuildTimeConfig_dIOoVX2bXE8BFwBfo7Gn6HTF6sM_Synthetic_Bean;
import io.quarkus.jackson.runtime.JacksonSupport_7CdlftOjU7bn_NS0rAbXVTF2YfA_Synthetic_Bean;
import io.quarkus.jackson.runtime.ObjectMapperProducer_Bean;
import io.quarkus.jackson.runtime.ObjectMapperProducer_ProducerMethod_objectMapper_KgqnG0Hv0d6QYgKd_v_HRXlW39Y_Bean;
import io.quarkus.jackson.runtime.VertxHybridPoolObjectMapperCustomizer_Bean;
import io.quarkus.micrometer.runtime.ClockProvider_Bean;
import io.quarkus.micrometer.runtime.ClockProvider_ProducerMethod_clock_iq9HQrbXqlmhKFG45zCXz0CgocY_Bean;
import io.quarkus.micrometer.runtime.CompositeRegistryCreator_Bean;
import io.quarkus.micrometer.runtime.CompositeRegistryCreator_ProducerMethod_produceRootRegistry_hR6wqYYhKdzGzksmX0UdfddFgYs_Bean;
import io.quarkus.micrometer.runtime.binder.HttpBinderConfiguration_lYbWjyol__cPYAny7cymYsqIRIc_Synthetic_Bean;
import io.quarkus.micrometer.runtime.binder.HttpMeterFilterProvider_Bean;
import io.quarkus.micrometer.runtime.binder.HttpMeterFilterProvider_ProducerMethod_metricsHttpClientUriTagFilter_FTdLj_8u7zd6qidkepT8pgbNYJk_Bean;
import io.quarkus.micrometer.runtime.binder.HttpMeterFilterProvider_ProducerMethod_metricsHttpPushUriTagFilter_BOnnPYYaZFFQvWb2E0B1QlbfS04_Bean;
import io.quarkus.micrometer.runtime.binder.HttpMeterFilterProvider_ProducerMethod_metricsHttpServerUriTagFilter_GmW_6ZVm2eDLPYFi5d_k0OWOz5U_Bean;
import io.quarkus.micrometer.runtime.binder.HttpMeterFilterProvider_ProducerMethod_metricsHttpWebSocketsUriTagFilter_mWTlmr8MedE4l02SY2jISA5lLg8_Bean;
import io.quarkus.micrometer.runtime.binder.netty.NettyMetricsProvider_Bean;
import io.quarkus.micrometer.runtime.binder.netty.NettyMetricsProvider_ProducerMethod_pooledByteBufAllocatorMetrics_md4ZIYFpIxRi_PEZyGGl_Wq3xmA_Bean;
import io.quarkus.micrometer.runtime.binder.netty.NettyMetricsProvider_ProducerMethod_unpooledByteBufAllocatorMetrics_MOwCZrWkgQPGY61WJqjorL1mY1E_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyAllocatorMetricsProvider_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyAllocatorMetricsProvider_ProducerMethod_vertxPooledByteBufAllocatorMetrics_SdAS4YOGlnOH4TpwOXsEjD_rrTs_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyAllocatorMetricsProvider_ProducerMethod_vertxUnpooledByteBufAllocatorMetrics_QcXhhnG_YACjfOooXRW3DiuaZI8_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyEventExecutorMetricsProvider_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyEventExecutorMetricsProvider_ProducerMethod_vertxAcceptorEventLoopGroupMetrics_cAe1ccxTzIAa8EQiS7_OJ5Xan_E_Bean;
import io.quarkus.micrometer.runtime.binder.netty.VertxNettyEventExecutorMetricsProvider_ProducerMethod_vertxEventLoopGroupMetrics_6WdxSegPwBQg6RwiLIE_zTMxDDs_Bean;
import io.quarkus.micrometer.runtime.config.MicrometerConfig_8Xkquajq6WZS_MxHbNlr3ddGmlQ_Synthetic_Bean;
import io.quarkus.micrometer.runtime.config.runtime.HttpClientConfig_S5dvxO6w5b0gC5MtFKZg0lBQqGs_Synthetic_Bean;
import io.quarkus.micrometer.runtime.config.runtime.HttpServerConfig_dqr5rqBExq42s9myOTDBaEoZxWE_Synthetic_Bean;
import io.quarkus.micrometer.runtime.config.runtime.PrometheusRuntimeConfig_cUT3L8Ejz0_4MAa1FvralebjouA_Synthetic_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProducer_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProducer_ProducerMethod_registry_HnoK71qRbICQEwWnfhuJlUkNp0o_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider_ProducerMethod_collectorRegistry_Egdb3OFJIHegRtwuSr94DHRxa1M_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider_ProducerMethod_configure_YVxzA3UgI5YIJOOaoKLPSpLgWHc_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider_ProducerMethod_durationNamingConvention_nPsLKvPOUPPJpcxYkryASWnENi4_Bean;
import io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider_ProducerMethod_namingConvention_P1knSmI_2PQ3EyGq5rYPBY9SDL8_Bean;
import io.quarkus.micrometer.runtime.export.exemplars.EmptyExemplarSamplerProvider_Bean;
import io.quarkus.micrometer.runtime.export.exemplars.EmptyExemplarSamplerProvider_ProducerMethod_exemplarSampler_9_BBiuXKu4Tcqx4U4R5aNioM0zw_Bean;
import io.quarkus.micrometer.runtime.export.exemplars.NoopOpenTelemetryExemplarContextUnwrapper_Bean;
import io.quarkus.resteasy.common.runtime.jackson.QuarkusObjectMapperContextResolver_Bean;
import io.quarkus.resteasy.runtime.QuarkusRestPathTemplateInterceptor_Bean;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider_Bean;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_CXanFCUDqo_iyJu37z8mE6Hx6SE_Bean;
import io.quarkus.smallrye.health.runtime.QuarkusAsyncHealthCheckFactory_Bean;
import io.quarkus.smallrye.openapi.runtime.OpenApiDocumentService_Bean;
import io.quarkus.tls.TlsConfigurationRegistry_45amFsmjYOWmkiZNzau51qXx5aw_Synthetic_Bean;
import io.quarkus.value.registry.ValueRegistry_Vjm2hphPTUShgv9MdpQ7IxocVcI_Synthetic_Bean;
import io.quarkus.vertx.http.HttpServer_A5MXmZq84WpdGDzwXrBfMdDdilc_Synthetic_Bean;
import io.quarkus.vertx.http.runtime.CurrentRequestProducer_Bean;
import io.quarkus.vertx.http.runtime.CurrentRequestProducer_ProducerMethod_getCurrentRequest_BflQ6nq5HRIboLrFJbidYvMmGy0_Bean;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest_Bean;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest_ProducerMethod_getCurrent_bcI9FtU7pcNOHntvVCkP17muvXY_Bean;
import io.quarkus.vertx.http.runtime.HttpCertificateUpdateEventListener_Bean;
import io.quarkus.vertx.http.runtime.security.BasicAuthenticationMechanism_8E1DextsDYvcoorm046ap8jZevU_Synthetic_Bean;
import io.quarkus.vertx.runtime.VertxProducer_Bean;
import io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_eventbus_khdKOBPEHxcGAqKhmZje6o9_6xg_Bean;
import io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_mutinyEventBus_Zfz34fPj7emiL2kcpwNmuVZMeq0_Bean;
import io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_mutiny_1b770kSoqIT9CP_xCNF0x_c4wtM_Bean;
import io.smallrye.config.inject.ConfigProducer_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_getConfig_n_zvTozRpf_PuPwlkTMGJziY82k_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_getIntegerValue_dhQE7qVWDdkn_iwoTirb1GnLaWs_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_getLongValue_RpxcpcPhuZFYZcelIYsuy_zhtvE_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceBooleanConfigProperty_vanAxwNEeXT5HCx4jOWn3otsCog_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceOptionalConfigProperty_VHm2mWLGhAnq75zRt_BWyTWu_IE_Bean;
import io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceStringConfigProperty_Slb1_DO4BbQxgDjjOw2BuNv12_I_Bean;
import io.smallrye.context.SmallRyeManagedExecutor_GmZEhoO7TWfgjaVOAj3fHO9IsnA_Synthetic_Bean;
import io.smallrye.health.SmallRyeHealthReporter_Bean;
import io.smallrye.health.registry.HealthRegistries_Bean;
import io.vertx.core.Vertx_Wa8BliJmZ6bLsHmwm1PhPoNydzE_Synthetic_Bean;

import java.util.Map;
import java.util.function.Supplier;

import org.ralvizo.app.ApiPrefixContract_Bean;
import org.ralvizo.app.PluginClassLoaderProducer_Bean;
import org.ralvizo.app.PluginClassLoaderProducer_ProducerMethod_createPluginClassLoader_0_IcwvtT_IEscUNKgPVa_e9xXcs_Bean;
import org.ralvizo.app.YanoHealthCheck_Bean;
import org.ralvizo.app.YanoProducer_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_Bean;
import org.ralvizo.app.YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_Bean;
import org.ralvizo.app.YanoResource_Bean;
import org.ralvizo.app.api.RuntimeMaintenanceGateFilter_Bean;
import org.ralvizo.app.api.RuntimeMaintenanceReadLease_Bean;
import org.ralvizo.app.api.accounts.AccountStateResource_Bean;
import org.ralvizo.app.api.accounts.DebugSnapshotResource_Bean;
import org.ralvizo.app.api.addresses.AddressResource_Bean;
import org.ralvizo.app.api.appchain.AppChainApiKeyFilter_Bean;
import org.ralvizo.app.api.appchain.AppChainHealthGroupCheck_Bean;
import org.ralvizo.app.api.appchain.AppChainMetrics_Bean;
import org.ralvizo.app.api.appchain.AppChainResource_Bean;
import org.ralvizo.app.api.appchain.PluginDomainResource_Bean;
import org.ralvizo.app.api.blocks.BlockResource_Bean;
import org.ralvizo.app.api.devnet.DevnetResource_Bean;
import org.ralvizo.app.api.epochs.EpochResource_Bean;
import org.ralvizo.app.api.events.EventsResource_Bean;
import org.ralvizo.app.api.genesis.GenesisResource_Bean;
import org.ralvizo.app.api.governance.GovernanceResource_Bean;
import org.ralvizo.app.api.history.HistoryResource_Bean;
import org.ralvizo.app.api.network.NetworkResource_Bean;
import org.ralvizo.app.api.nonce.EpochNonceResource_Bean;
import org.ralvizo.app.api.plugin.PluginHealthGroupCheck_Bean;
import org.ralvizo.app.api.plugin.PluginMetrics_Bean;
import org.ralvizo.app.api.plugin.PluginOperationsResource_Bean;
import org.ralvizo.app.api.scripts.ScriptResource_Bean;
import org.ralvizo.app.api.status.NodeMetrics_Bean;
import org.ralvizo.app.api.status.StatusResource_Bean;
import org.ralvizo.app.api.tx.MempoolAdminResource_Bean;
import org.ralvizo.app.api.tx.TransactionResource_Bean;
import org.ralvizo.app.api.tx.TxResource_Bean;
import org.ralvizo.app.api.utils.EvaluationResource_Bean;
import org.ralvizo.app.api.utxos.UtxoResource_Bean;
import org.ralvizo.app.api.wallet.WalletScanResource_Bean;
import org.ralvizo.app.archive.HistoryArchiveService_Bean;
import org.ralvizo.app.archive.ProjectionHistoryMetrics_Bean;
import org.ralvizo.app.archive.ProjectionHistoryService_Bean;

/**
 * Has no fields and no instance members, so all state lives in the map passed to each method. The
 * methods have no access modifier, so only code in io.quarkus.arc.setup can call them. Handing
 * each method a different map would cut the links between methods, because a later method's
 * beans.get calls would find no entries from the earlier ones.
 */
public final class Default_ComponentsProvider_addBeans0 {

    /**
     * Runs first in the chain. Every key it reads, such as "0wi88W9XZ3x1f4JVI9ZRjPmtA1I" or
     * "Wa8BliJmZ6bLsHmwm1PhPoNydzE", is put earlier in this same body, so it needs no prior
     * entries. Many of its entries have no-argument constructors and serve as roots that the later
     * methods read.
     */
    static void addBeans0(Map beans) {
        // Has no arguments. Its key is read by the mutiny, eventbus and mutinyEventBus producer
        // entries, and the last two are in addBeans2 and addBeans4, so this put must stay in a
        // method that runs before those.
        beans.put("0wi88W9XZ3x1f4JVI9ZRjPmtA1I", new VertxProducer_Bean());
        // A synthetic bean with no constructor arguments. Its key equals the class name's suffix
        // except that the key has '-' where the class name has '_'. When looking for readers of a
        // synthetic entry, search for the key form. ConfigurationCustomizer_Bean in addBeans3
        // reads this one.
        beans.put("7CdlftOjU7bn-NS0rAbXVTF2YfA", new JacksonSupport_7CdlftOjU7bn_NS0rAbXVTF2YfA_Synthetic_Bean());
        beans.put("9aNE9ki-VYwJxfZEHAF8dOeVZt4", new NettyMetricsProvider_Bean());
        beans.put("B-JJ59eF42t3CE4BoogZCZgbLTg", new VertxNettyEventExecutorMetricsProvider_Bean());
        beans.put("B4SLvzrmM58sny4JttSaf4ySoDE", new EmptyExemplarSamplerProvider_Bean());
        beans.put("BehQakQvePVSzfpoe9mil2YDNrQ", new PluginClassLoaderProducer_Bean());
        beans.put("Mhc9EYFSu9ECHaliORkAtY_oJfY", new VertxNettyAllocatorMetricsProvider_Bean());
        beans.put("S5dvxO6w5b0gC5MtFKZg0lBQqGs", new HttpClientConfig_S5dvxO6w5b0gC5MtFKZg0lBQqGs_Synthetic_Bean());
        beans.put("TwJ1AFaaKtVBzc5SZrPBvXM671o", new CurrentRequestProducer_Bean());
        // The Vertx synthetic entry is read by the mutiny and eventbus producer entries, by the
        // QuarkusAsyncHealthCheckFactory entry and by both VertxNettyEventExecutorMetricsProvider
        // producer entries. It must be put before the mutiny producer and the health check factory
        // further down this method.
        beans.put("Wa8BliJmZ6bLsHmwm1PhPoNydzE", new Vertx_Wa8BliJmZ6bLsHmwm1PhPoNydzE_Synthetic_Bean());
        // Starts the config chain. The interceptor on "n_nlcnbOE2DR3HKFMS-iFTk3T2U" reads this
        // entry. ConfigProducer_Bean in addBeans1 reads that interceptor, and ConfigProducer_Bean
        // feeds every config-property producer entry. Moving this put after the interceptor's put
        // would hand null into the interceptor's constructor.
        beans.put("WxzLIHPHdOBXTdptDUEqyye3xzs", new ConfigStaticInitValues_Bean());
        // Read by the path template interceptor on "u8LIAIDkPWo5QhciC6_gQpPhfbU" below and by the
        // getCurrent producer entry in addBeans1.
        beans.put("ZMes0Yo6HsWixdWYNWZOvMsRHzQ", new CurrentVertxRequest_Bean());
        beans.put("cUT3L8Ejz0-4MAa1FvralebjouA", new PrometheusRuntimeConfig_cUT3L8Ejz0_4MAa1FvralebjouA_Synthetic_Bean());
        beans.put("dIOoVX2bXE8BFwBfo7Gn6HTF6sM", new JacksonBuildTimeConfig_dIOoVX2bXE8BFwBfo7Gn6HTF6sM_Synthetic_Bean());
        beans.put("ddkRk2_-g3RLOYE6-10AABwaXZ4", new ClockProvider_Bean());
        beans.put("dqr5rqBExq42s9myOTDBaEoZxWE", new HttpServerConfig_dqr5rqBExq42s9myOTDBaEoZxWE_Synthetic_Bean());
        // Takes no arguments. RuntimeMaintenanceGateFilter_Bean in addBeans4 is the only entry in
        // this class that reads its key.
        beans.put("f0kR2uzwM39BbKLps5-RJ_9ff9k", new RuntimeMaintenanceReadLease_Bean());
        // Takes two suppliers in constructor order: the VertxProducer_Bean entry and then the
        // Vertx synthetic entry. Both are cast to the raw Supplier type, so swapping the two keys
        // would still compile and any mix-up would show only at run time. The mutinyEventBus
        // producer in addBeans4 reads this entry's key.
        beans.put("foVxcLITvi8310F4ECsEaBX0a0w", new VertxProducer_ProducerMethod_mutiny_1b770kSoqIT9CP_xCNF0x_c4wtM_Bean((Supplier) beans.get("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"), (Supplier) beans.get("Wa8BliJmZ6bLsHmwm1PhPoNydzE")));
        beans.put("hHkvlriVgWNqyoqIfm-YMVHlxSU", new ObjectMapperProducer_Bean());
        beans.put("lYbWjyol__cPYAny7cymYsqIRIc", new HttpBinderConfiguration_lYbWjyol__cPYAny7cymYsqIRIc_Synthetic_Bean());
        // Reads ConfigStaticInitValues_Bean, put above. Its own key is the single argument of
        // ConfigProducer_Bean in addBeans1, so this entry must exist before addBeans1 runs.
        beans.put("n_nlcnbOE2DR3HKFMS-iFTk3T2U", new ConfigStaticInitCheckInterceptor_Bean((Supplier) beans.get("WxzLIHPHdOBXTdptDUEqyye3xzs")));
        // Takes the Vertx synthetic entry. SmallRyeHealthReporter_Bean in addBeans4 reads this
        // key.
        beans.put("ne2cDK_VixaPGe31LlqNBBRYqVc", new QuarkusAsyncHealthCheckFactory_Bean((Supplier) beans.get("Wa8BliJmZ6bLsHmwm1PhPoNydzE")));
        beans.put("ob2cqXkrubm2Y-whsz_1E55LYDI", new SmallRyeContextPropagationProvider_Bean());
        beans.put("tZgo89oa5i0ZddLUKtzznmYCQ9E", new PrometheusMeterRegistryProvider_Bean());
        // Each ...Resource_Bean entry in this class, from GovernanceResource_Bean in addBeans2 to
        // EventsResource_Bean in addBeans4, takes this entry's key as its last argument. It must
        // therefore be put before all of them. It reads the CurrentVertxRequest_Bean entry put
        // above.
        beans.put("u8LIAIDkPWo5QhciC6_gQpPhfbU", new QuarkusRestPathTemplateInterceptor_Bean((Supplier) beans.get("ZMes0Yo6HsWixdWYNWZOvMsRHzQ")));
        beans.put("wCoZa4V6R0O86eslFfPfS8r9ouM", new CompositeRegistryCreator_Bean());
        beans.put("x3I4FawpoTMnyHeBfMGGOuGu7-o", new PrometheusMeterRegistryProducer_Bean());
        // Reads the HttpBinderConfiguration synthetic entry put just above. Its own key
        // "-2KJQYnBm9anx8H3cKf4KKqi8Xw" is the first argument of the four URI tag filter
        // producers. The server, push and websockets filters pair it with the HttpServerConfig
        // entry, and the client filter pairs it with the HttpClientConfig entry.
        beans.put("-2KJQYnBm9anx8H3cKf4KKqi8Xw", new HttpMeterFilterProvider_Bean((Supplier) beans.get("lYbWjyol__cPYAny7cymYsqIRIc")));
        // Reads PluginClassLoaderProducer_Bean, put above. Its key is the last argument in the
        // YanoProducer_Bean constructor call in addBeans1, which is the only place that reads it.
        beans.put("0G_ZZGrNzWURSzAeX9Dr7bxgw_Q", new PluginClassLoaderProducer_ProducerMethod_createPluginClassLoader_0_IcwvtT_IEscUNKgPVa_e9xXcs_Bean((Supplier) beans.get("BehQakQvePVSzfpoe9mil2YDNrQ")));
        // Reads EmptyExemplarSamplerProvider_Bean. Its key is the fourth of the five arguments to
        // the Prometheus registry producer entry in addBeans3.
        beans.put("0ZfoZ6mwwBI7W8ddVtXQqpaBnfA", new EmptyExemplarSamplerProvider_ProducerMethod_exemplarSampler_9_BBiuXKu4Tcqx4U4R5aNioM0zw_Bean((Supplier) beans.get("B4SLvzrmM58sny4JttSaf4ySoDE")));
    }

    /**
     * Reads seven keys put by addBeans0, among them "hHkvlriVgWNqyoqIfm-YMVHlxSU",
     * "tZgo89oa5i0ZddLUKtzznmYCQ9E" and "n_nlcnbOE2DR3HKFMS-iFTk3T2U", so it must follow
     * addBeans0. Inside the body the order is a dependency chain: ConfigProducer_Bean comes first,
     * then its six producer entries, then ApiPrefixContract_Bean and the two history services,
     * then YanoProducer_Bean, and finally the thirteen YanoProducer producer-method entries that
     * read it.
     */
    static void addBeans1(Map beans) {
        // The ObjectMapper producer entry reads ObjectMapperProducer_Bean. Five entries read its
        // key: PluginDomainResource_Bean, AppChainApiKeyFilter_Bean, WalletScanResource_Bean,
        // PluginOperationsResource_Bean and QuarkusObjectMapperContextResolver_Bean. All of them
        // are in addBeans2 to addBeans4.
        beans.put("9Fvfuds0spd7CDx_63sdZs8utoI", new ObjectMapperProducer_ProducerMethod_objectMapper_KgqnG0Hv0d6QYgKd_v_HRXlW39Y_Bean((Supplier) beans.get("hHkvlriVgWNqyoqIfm-YMVHlxSU")));
        beans.put("B-Ula3shMCMDHaWGRCHMTrs1SVo", new CurrentVertxRequest_ProducerMethod_getCurrent_bcI9FtU7pcNOHntvVCkP17muvXY_Bean((Supplier) beans.get("ZMes0Yo6HsWixdWYNWZOvMsRHzQ")));
        // Takes the PrometheusMeterRegistryProvider_Bean entry and then the
        // PrometheusRuntimeConfig synthetic entry. Its key "T5fH28hX0U_gzCZMMUP1a4ZfbxM" is the
        // second argument of the registry producer in addBeans3.
        beans.put("T5fH28hX0U_gzCZMMUP1a4ZfbxM", new PrometheusMeterRegistryProvider_ProducerMethod_configure_YVxzA3UgI5YIJOOaoKLPSpLgWHc_Bean((Supplier) beans.get("tZgo89oa5i0ZddLUKtzznmYCQ9E"), (Supplier) beans.get("cUT3L8Ejz0-4MAa1FvralebjouA")));
        beans.put("_xo-AQabTAguwfr7XHGbcLZQ1NI", new PrometheusMeterRegistryProvider_ProducerMethod_collectorRegistry_Egdb3OFJIHegRtwuSr94DHRxa1M_Bean((Supplier) beans.get("tZgo89oa5i0ZddLUKtzznmYCQ9E")));
        beans.put("a30XWGrUXfPEI4FJXaPJ9HaHEmY", new ClockProvider_ProducerMethod_clock_iq9HQrbXqlmhKFG45zCXz0CgocY_Bean((Supplier) beans.get("ddkRk2_-g3RLOYE6-10AABwaXZ4")));
        // The root registry entry "ep094l0SL8krop1DoBLkGGwlIEE" is the last argument of
        // ProjectionHistoryMetrics_Bean, AppChainMetrics_Bean, PluginMetrics_Bean and
        // NodeMetrics_Bean. All of them come in later methods.
        beans.put("ep094l0SL8krop1DoBLkGGwlIEE", new CompositeRegistryCreator_ProducerMethod_produceRootRegistry_hR6wqYYhKdzGzksmX0UdfddFgYs_Bean((Supplier) beans.get("wCoZa4V6R0O86eslFfPfS8r9ouM")));
        // Reads the config init check interceptor from addBeans0. This entry is the one argument
        // of each of the six ConfigProducer producer-method entries that follow, so it must
        // precede all six.
        beans.put("iZGYwDBf1UldOm0SA3hiOVDTbQo", new ConfigProducer_Bean((Supplier) beans.get("n_nlcnbOE2DR3HKFMS-iFTk3T2U")));
        // The getConfig entry "tY1INWqLf8Q6NqSlrOvZvaEZMQk" is read by
        // ProjectionHistoryService_Bean, HistoryArchiveService_Bean and
        // OpenApiDocumentService_Bean, and it is passed as one argument in the YanoProducer_Bean
        // constructor call.
        beans.put("tY1INWqLf8Q6NqSlrOvZvaEZMQk", new ConfigProducer_ProducerMethod_getConfig_n_zvTozRpf_PuPwlkTMGJziY82k_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        // Sits before YanoProducer_Bean because that constructor call reads
        // "7Vij7_sKE3pjW8x0LDOlowk3XRw". Later, ProjectionHistoryMetrics_Bean,
        // YanoHealthCheck_Bean, HistoryResource_Bean and StatusResource_Bean read it too.
        beans.put("7Vij7_sKE3pjW8x0LDOlowk3XRw", new ProjectionHistoryService_Bean((Supplier) beans.get("tY1INWqLf8Q6NqSlrOvZvaEZMQk")));
        beans.put("9Ztkc1SdWOFgnwS5F1x1IEq6Onk", new ConfigProducer_ProducerMethod_getLongValue_RpxcpcPhuZFYZcelIYsuy_zhtvE_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        beans.put("C7-z9VomcZ-4mpIBJIN7wb4XuBw", new ConfigProducer_ProducerMethod_produceBooleanConfigProperty_vanAxwNEeXT5HCx4jOWn3otsCog_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        beans.put("SbLI_2TGoQd4TVD4bjtdtzUfpOU", new ConfigProducer_ProducerMethod_produceStringConfigProperty_Slb1_DO4BbQxgDjjOw2BuNv12_I_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        // Like ProjectionHistoryService_Bean, it reads getConfig and must be put before
        // YanoProducer_Bean, which reads "Vm1j6hZNjB_dt_hR2q1sNAT7AMc". YanoHealthCheck_Bean and
        // several resource entries also read it.
        beans.put("Vm1j6hZNjB_dt_hR2q1sNAT7AMc", new HistoryArchiveService_Bean((Supplier) beans.get("tY1INWqLf8Q6NqSlrOvZvaEZMQk")));
        beans.put("bmigeGJuscu33-D0CLn30uXUmZ4", new ConfigProducer_ProducerMethod_getIntegerValue_dhQE7qVWDdkn_iwoTirb1GnLaWs_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        beans.put("cWVrN3RYPrPQJsseWXq4P-RJ4u8", new ConfigProducer_ProducerMethod_produceOptionalConfigProperty_VHm2mWLGhAnq75zRt_BWyTWu_IE_Bean((Supplier) beans.get("iZGYwDBf1UldOm0SA3hiOVDTbQo")));
        // Passes the String config property entry in all three constructor slots, so each
        // parameter receives the same object. This entry is read by YanoProducer_Bean and by
        // AppChainApiKeyFilter_Bean in addBeans2.
        beans.put("hhXDjgBQzTeM0dznoB4Keuulp66", new ApiPrefixContract_Bean((Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU")));
        // The arguments are positional and match the constructor's parameters one for one. Most
        // slots repeat the boolean, integer, long, String and Optional config property entries.
        // The others are ApiPrefixContract_Bean, getConfig, the two history services and, last,
        // the plugin class loader entry. Inserting or dropping one key shifts every later slot.
        // Because each value is cast to raw Supplier, the compiler cannot catch a swap such as the
        // boolean entry for the integer one. Each key read here is put earlier in this method or
        // in addBeans0.
        beans.put("Q11kS8992ViKjXkuK2qjQGY8f1I", new YanoProducer_Bean((Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("hhXDjgBQzTeM0dznoB4Keuulp66"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("tY1INWqLf8Q6NqSlrOvZvaEZMQk"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("7Vij7_sKE3pjW8x0LDOlowk3XRw"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"),
                (Supplier) beans.get("9Ztkc1SdWOFgnwS5F1x1IEq6Onk"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"),
                (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"),
                (Supplier) beans.get("0G_ZZGrNzWURSzAeX9Dr7bxgw_Q")));
        // Each of the thirteen entries here, and the three at the start of addBeans2, takes only
        // the YanoProducer_Bean entry "Q11kS8992ViKjXkuK2qjQGY8f1I". Any of them moved above the
        // YanoProducer_Bean put would receive null from Map.get. The debug ledger state entry is
        // read by DebugSnapshotResource_Bean.
        beans.put("Z6PN84G3ElZFytZP4xc75U_EW-A", new YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The chain query entry "epS6xUWRyzXhO7ZeaIrnYl7BtC8" is the first argument of several
        // resources: Governance, WalletScan, Block, Network, Address, Transaction, Status and
        // Epoch. YanoResource_Bean takes it second.
        beans.put("epS6xUWRyzXhO7ZeaIrnYl7BtC8", new YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read only by MempoolAdminResource_Bean in addBeans3, as its third argument.
        beans.put("gNt3yW42t41AQ3Y0nOQcVQ8x0xc", new YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read by EvaluationResource_Bean in addBeans2.
        beans.put("jKIt8APeMHlAeLhrU5g5ibiDusA", new YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The tx gateway entry "ma0JG8UJDD4LlW11BH0yEyVObOU" is read by TxResource_Bean,
        // TransactionResource_Bean and YanoResource_Bean.
        beans.put("ma0JG8UJDD4LlW11BH0yEyVObOU", new YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read by AppChainResource_Bean and PluginOperationsResource_Bean, both in addBeans3.
        beans.put("olkZbXHFctv6JH5WHs48ttcDYQM", new YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read only by RuntimeMaintenanceGateFilter_Bean in addBeans4, paired there with the read
        // lease entry from addBeans0.
        beans.put("otr6qRFoT8Ype5cQWtUXykoy6sc", new YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read only by EventsResource_Bean in addBeans4.
        beans.put("qxEn_Eah3BZqrKEuT0VobzgUKHo", new YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The app chain gateways entry is read by AppChainMetrics_Bean, AppChainResource_Bean and
        // AppChainHealthGroupCheck_Bean.
        beans.put("t9-X2WB5_ycKnlZOPdIlY0YPeU4", new YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read by DevnetResource_Bean in addBeans3.
        beans.put("yo9KXeJDvlZr2U1DPhVegD-Sir4", new YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The plugin operations view is read by PluginMetrics_Bean, PluginHealthGroupCheck_Bean
        // and PluginOperationsResource_Bean.
        beans.put("zdxZMZC7diFKHG-pttd63nZ3lCQ", new YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The ledger query entry "A4Lf-XMR0v_FJsDwlLS8WidCu2o" has more readers than any other
        // YanoProducer product here. It appears in most resource constructors and in
        // NodeMetrics_Bean.
        beans.put("A4Lf-XMR0v_FJsDwlLS8WidCu2o", new YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Read by YanoHealthCheck_Bean in addBeans2.
        beans.put("Aft8bHnY2A7BQFWKKI0DJe4Wy9U", new YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
    }

    /**
     * Must run after addBeans1, because it reads the YanoProducer_Bean entry, the ObjectMapper
     * producer and the config entries. It starts with the last three YanoProducer producer
     * entries, because resource and filter entries further down this body read the domain API
     * gateway, mempool query gateway and node lifecycle keys.
     */
    static void addBeans2(Map beans) {
        beans.put("B7SqOsGRI-N9gIstBpRyAbKKEjq", new YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        beans.put("KZiNmF9GKl86lzn5F0U__RKbIpI", new YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // The node lifecycle entry "NygnIrhM6_F6HnQqkCI6batLKH4" is read by
        // GovernanceResource_Bean on the very next put, so the two must keep this order. Block,
        // Network, AccountState, Devnet, Epoch and YanoResource also read it, and so do
        // YanoHealthCheck_Bean and NodeMetrics_Bean.
        beans.put("NygnIrhM6_F6HnQqkCI6batLKH4", new YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_Bean((Supplier) beans.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        // Takes the chain query, ledger query, node lifecycle and path template interceptor
        // entries, in that constructor order. The same four-key pattern recurs in
        // BlockResource_Bean, NetworkResource_Bean and EpochResource_Bean.
        beans.put("-8aSVBJZSLu4n4wdLnZtjhbZw_g", new GovernanceResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // The ObjectMapper entry "9Fvfuds0spd7CDx_63sdZs8utoI" is put in addBeans1. Any entry
        // reading it must be in addBeans1 after that line, or in a later method.
        beans.put("-9O47TYnwKeGlu0DTczMWi31-KA", new PluginDomainResource_Bean((Supplier) beans.get("B7SqOsGRI-N9gIstBpRyAbKKEjq"), (Supplier) beans.get("9Fvfuds0spd7CDx_63sdZs8utoI"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // Takes the same pair as the mutiny producer in addBeans0: the VertxProducer_Bean entry
        // and then the Vertx synthetic entry.
        beans.put("-FKKGj8jNqWRkbSaLVoqeZ3rOqw", new VertxProducer_ProducerMethod_eventbus_khdKOBPEHxcGAqKhmZje6o9_6xg_Bean((Supplier) beans.get("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"), (Supplier) beans.get("Wa8BliJmZ6bLsHmwm1PhPoNydzE")));
        beans.put("-McVX5G8aSF30MtvU1fkYd7JQgQ", new NoopOpenTelemetryExemplarContextUnwrapper_Bean());
        // Takes ProjectionHistoryService_Bean and then the root registry, both put by addBeans1.
        beans.put("-xkJS02elBsQAyiYWHDoSjXj5CA", new ProjectionHistoryMetrics_Bean((Supplier) beans.get("7Vij7_sKE3pjW8x0LDOlowk3XRw"), (Supplier) beans.get("ep094l0SL8krop1DoBLkGGwlIEE")));
        // The push and websockets filter entries below take the same two keys: the
        // HttpMeterFilterProvider_Bean entry and the HttpServerConfig entry. The client filter in
        // addBeans3 swaps in the HttpClientConfig entry as its second argument.
        beans.put("0sfp82giqrg3jZx9j5rgWo_zKAw", new HttpMeterFilterProvider_ProducerMethod_metricsHttpServerUriTagFilter_GmW_6ZVm2eDLPYFi5d_k0OWOz5U_Bean((Supplier) beans.get("-2KJQYnBm9anx8H3cKf4KKqi8Xw"), (Supplier) beans.get("dqr5rqBExq42s9myOTDBaEoZxWE")));
        // Takes ApiPrefixContract_Bean, the domain API gateway put at the top of this method, and
        // the ObjectMapper producer entry. The domain gateway put must stay above this line.
        beans.put("2pni37U94676-HGy_BPkBTfUH2Y", new AppChainApiKeyFilter_Bean((Supplier) beans.get("hhXDjgBQzTeM0dznoB4Keuulp66"), (Supplier) beans.get("B7SqOsGRI-N9gIstBpRyAbKKEjq"), (Supplier) beans.get("9Fvfuds0spd7CDx_63sdZs8utoI")));
        beans.put("34RexIbfUHpy8HxPCKAypnoN3cg", new EvaluationResource_Bean((Supplier) beans.get("jKIt8APeMHlAeLhrU5g5ibiDusA"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("45amFsmjYOWmkiZNzau51qXx5aw", new TlsConfigurationRegistry_45amFsmjYOWmkiZNzau51qXx5aw_Synthetic_Bean());
        // Takes HistoryArchiveService_Bean, the node kernel entry, the node lifecycle entry and
        // ProjectionHistoryService_Bean. The lifecycle entry comes from earlier in this method,
        // and the other three come from addBeans1.
        beans.put("5eqxOyfohpRxDuSVxLl2iGTj5CE", new YanoHealthCheck_Bean((Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("Aft8bHnY2A7BQFWKKI0DJe4Wy9U"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("7Vij7_sKE3pjW8x0LDOlowk3XRw")));
        beans.put("6hTwF7vL-llHYpPl44hdOxkEBa4", new DebugSnapshotResource_Bean((Supplier) beans.get("Z6PN84G3ElZFytZP4xc75U_EW-A"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("8E1DextsDYvcoorm046ap8jZevU", new BasicAuthenticationMechanism_8E1DextsDYvcoorm046ap8jZevU_Synthetic_Bean());
        beans.put("8Xkquajq6WZS-MxHbNlr3ddGmlQ", new MicrometerConfig_8Xkquajq6WZS_MxHbNlr3ddGmlQ_Synthetic_Bean());
        beans.put("A5MXmZq84WpdGDzwXrBfMdDdilc", new HttpServer_A5MXmZq84WpdGDzwXrBfMdDdilc_Synthetic_Bean());
        // Differs from the other query resources by also taking the ObjectMapper producer and the
        // integer config property entry, both before the trailing interceptor argument.
        beans.put("BV3_qGPUkELoJf9zZi2al1EvMhQ", new WalletScanResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("9Fvfuds0spd7CDx_63sdZs8utoI"), (Supplier) beans.get("bmigeGJuscu33-D0CLn30uXUmZ4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("C3A2eXoPUtyJ_DBGNzR0t2NMw50", new BlockResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("CVwkO2LC02NsYDdQAEav5_Y-IYI", new HistoryResource_Bean((Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("7Vij7_sKE3pjW8x0LDOlowk3XRw"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("EBmFWlelz8TU5T5aHQ2gFY5LDCE", new HealthRegistries_Bean());
        beans.put("EkMzsm_gmCE92NIJ57LNE_YW7g0", new HttpCertificateUpdateEventListener_Bean());
        beans.put("GmZEhoO7TWfgjaVOAj3fHO9IsnA", new SmallRyeManagedExecutor_GmZEhoO7TWfgjaVOAj3fHO9IsnA_Synthetic_Bean());
        beans.put("I0myvK3FrFWUXtpn7U0ZohwaP60", new HttpMeterFilterProvider_ProducerMethod_metricsHttpPushUriTagFilter_BOnnPYYaZFFQvWb2E0B1QlbfS04_Bean((Supplier) beans.get("-2KJQYnBm9anx8H3cKf4KKqi8Xw"), (Supplier) beans.get("dqr5rqBExq42s9myOTDBaEoZxWE")));
        beans.put("JK2ujS62Zz8fh8hhLl7ZjxS9dM4", new NetworkResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("JkBcXElTGyP-v623TR_7p7CMc2w", new VertxHybridPoolObjectMapperCustomizer_Bean());
        beans.put("K0yb8WWp07orkKf7KmzlSO-l3o4", new TxResource_Bean((Supplier) beans.get("ma0JG8UJDD4LlW11BH0yEyVObOU"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("KR1DueHyHMyvv6PB9iXHcbqsHN4", new HttpMeterFilterProvider_ProducerMethod_metricsHttpWebSocketsUriTagFilter_mWTlmr8MedE4l02SY2jISA5lLg8_Bean((Supplier) beans.get("-2KJQYnBm9anx8H3cKf4KKqi8Xw"), (Supplier) beans.get("dqr5rqBExq42s9myOTDBaEoZxWE")));
        // Takes the boolean config entry, the app chain gateways, the Optional config entry and
        // the root registry. The first three are repeated in no other metrics entry in this class.
        beans.put("Kj0wR9kdemE9rThpilmJaOcxTFY", new AppChainMetrics_Bean((Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("t9-X2WB5_ycKnlZOPdIlY0YPeU4"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("ep094l0SL8krop1DoBLkGGwlIEE")));
        // Reads the mempool query gateway put near the top of this method. ScriptResource_Bean in
        // addBeans3 takes the same three keys.
        beans.put("KlvAnTxT8bobUcwKZHnaRFdWqMc", new UtxoResource_Bean((Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("KZiNmF9GKl86lzn5F0U__RKbIpI"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
    }

    /**
     * Reads keys from each earlier method, for example the mempool query gateway and node
     * lifecycle from addBeans2, so it must run after addBeans2. No put in this body reads a key
     * put in this body, so its lines can be reordered among themselves.
     */
    static void addBeans3(Map beans) {
        beans.put("LqtTv9f1M1m4szHxH_848hi3OG0", new GenesisResource_Bean((Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // Takes CurrentRequestProducer_Bean from addBeans0 and the getCurrent producer entry from
        // addBeans1, so the entry depends on both earlier methods.
        beans.put("MwQBdZVa7qXkttunPJUnI2rPEEI", new CurrentRequestProducer_ProducerMethod_getCurrentRequest_BflQ6nq5HRIboLrFJbidYvMmGy0_Bean((Supplier) beans.get("TwJ1AFaaKtVBzc5SZrPBvXM671o"), (Supplier) beans.get("B-Ula3shMCMDHaWGRCHMTrs1SVo")));
        beans.put("NdMpUU3fW9qS9hhYafkP_m8J0Cs", new AddressResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // This event loop group metrics entry and the acceptor variant below take the same two
        // keys: VertxNettyEventExecutorMetricsProvider_Bean and the Vertx synthetic entry.
        beans.put("Pbh68-SXjb6XIejhPY_ghWYHrYE", new VertxNettyEventExecutorMetricsProvider_ProducerMethod_vertxEventLoopGroupMetrics_6WdxSegPwBQg6RwiLIE_zTMxDDs_Bean((Supplier) beans.get("B-JJ59eF42t3CE4BoogZCZgbLTg"), (Supplier) beans.get("Wa8BliJmZ6bLsHmwm1PhPoNydzE")));
        beans.put("RCPqqIbkkwS4SLeISsEycyabb1M", new ScriptResource_Bean((Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("KZiNmF9GKl86lzn5F0U__RKbIpI"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // Takes the Optional config entry, the boolean config entry, the mempool admin gateway and
        // the interceptor, in that order.
        beans.put("SacNhzU7s9KuQkg1YKRCXpqjwAc", new MempoolAdminResource_Bean((Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("C7-z9VomcZ-4mpIBJIN7wb4XuBw"), (Supplier) beans.get("gNt3yW42t41AQ3Y0nOQcVQ8x0xc"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("V3MHIjecTW3M2YxE0qBri29AJ0o", new PluginMetrics_Bean((Supplier) beans.get("zdxZMZC7diFKHG-pttd63nZ3lCQ"), (Supplier) beans.get("ep094l0SL8krop1DoBLkGGwlIEE")));
        beans.put("Vjm2hphPTUShgv9MdpQ7IxocVcI", new ValueRegistry_Vjm2hphPTUShgv9MdpQ7IxocVcI_Synthetic_Bean());
        // Passes the Optional config entry in two consecutive slots, so both parameters receive
        // the same object. These follow the app chain gateways and plugin catalog view entries.
        beans.put("WDzmxRd1bSkC4jN9Az5JUtzOrAU", new AppChainResource_Bean((Supplier) beans.get("t9-X2WB5_ycKnlZOPdIlY0YPeU4"), (Supplier) beans.get("olkZbXHFctv6JH5WHs48ttcDYQM"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("cWVrN3RYPrPQJsseWXq4P-RJ4u8"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("WSDCxB66YcVp14OYLoo_eUQ0E04", new NodeMetrics_Bean((Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("ep094l0SL8krop1DoBLkGGwlIEE")));
        beans.put("WyZON3bJIwSHO7ANxKjeEt-rSlg", new DevnetResource_Bean((Supplier) beans.get("yo9KXeJDvlZr2U1DPhVegD-Sir4"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // This pooled entry and the unpooled one in addBeans4 both read only
        // VertxNettyAllocatorMetricsProvider_Bean from addBeans0.
        beans.put("Xcuzu9zNfTo97qU5Yy9mQ7i3KsI", new VertxNettyAllocatorMetricsProvider_ProducerMethod_vertxPooledByteBufAllocatorMetrics_SdAS4YOGlnOH4TpwOXsEjD_rrTs_Bean((Supplier) beans.get("Mhc9EYFSu9ECHaliORkAtY_oJfY")));
        // This unpooled entry and the pooled one below both read only NettyMetricsProvider_Bean
        // from addBeans0.
        beans.put("Xk0QyPo9r9siT5M4wP5l9hEXEEE", new NettyMetricsProvider_ProducerMethod_unpooledByteBufAllocatorMetrics_MOwCZrWkgQPGY61WJqjorL1mY1E_Bean((Supplier) beans.get("9aNE9ki-VYwJxfZEHAF8dOeVZt4")));
        beans.put("YqdUGvcaQ8GZwFDX5KAjcKr0G3E", new AppChainHealthGroupCheck_Bean((Supplier) beans.get("t9-X2WB5_ycKnlZOPdIlY0YPeU4")));
        beans.put("a3b9G5N0ykJYNK_I4Ykk8EyknTI", new EventLoopGroup_a3b9G5N0ykJYNK_I4Ykk8EyknTI_Synthetic_Bean());
        beans.put("a8FjmME_V3_6_jPii3qqTz0uUw4", new HttpMeterFilterProvider_ProducerMethod_metricsHttpClientUriTagFilter_FTdLj_8u7zd6qidkepT8pgbNYJk_Bean((Supplier) beans.get("-2KJQYnBm9anx8H3cKf4KKqi8Xw"), (Supplier) beans.get("S5dvxO6w5b0gC5MtFKZg0lBQqGs")));
        beans.put("ajuyD4xWEvfIpycySlY3iTmavE0", new AccountStateResource_Bean((Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("bhEpH5lkIhhl2y78vx_sFjWWwpQ", new VertxNettyEventExecutorMetricsProvider_ProducerMethod_vertxAcceptorEventLoopGroupMetrics_cAe1ccxTzIAa8EQiS7_OJ5Xan_E_Bean((Supplier) beans.get("B-JJ59eF42t3CE4BoogZCZgbLTg"), (Supplier) beans.get("Wa8BliJmZ6bLsHmwm1PhPoNydzE")));
        beans.put("bppkRIG__j4Ez7ZzESqZvP3iHts", new PluginHealthGroupCheck_Bean((Supplier) beans.get("zdxZMZC7diFKHG-pttd63nZ3lCQ")));
        beans.put("dI7qxLPBvAwtWSQ070sRhS4Sfxw", new NettyMetricsProvider_ProducerMethod_pooledByteBufAllocatorMetrics_md4ZIYFpIxRi_PEZyGGl_Wq3xmA_Bean((Supplier) beans.get("9aNE9ki-VYwJxfZEHAF8dOeVZt4")));
        // Takes the plugin catalog view, the ObjectMapper producer, the plugin operations view and
        // the interceptor.
        beans.put("fiDWw1fh-kSSUECvieYiSwbzaXs", new PluginOperationsResource_Bean((Supplier) beans.get("olkZbXHFctv6JH5WHs48ttcDYQM"), (Supplier) beans.get("9Fvfuds0spd7CDx_63sdZs8utoI"), (Supplier) beans.get("zdxZMZC7diFKHG-pttd63nZ3lCQ"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("fqLQgp3d3qdkW0YgYQ-ucX3rV1Q", new EpochNonceResource_Bean((Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("hh-DombErEfoFS8YN4k9lXl8TK4", new SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_CXanFCUDqo_iyJu37z8mE6Hx6SE_Bean((Supplier) beans.get("ob2cqXkrubm2Y-whsz_1E55LYDI")));
        // Takes the getConfig entry from addBeans1.
        beans.put("hhvwViNWcd6tIPluBHpU4L3vUns", new OpenApiDocumentService_Bean((Supplier) beans.get("tY1INWqLf8Q6NqSlrOvZvaEZMQk")));
        // Five arguments in constructor order: PrometheusMeterRegistryProducer_Bean, the configure
        // producer, the collectorRegistry producer, the exemplar sampler and the clock producer.
        // They come from addBeans0 and addBeans1, so this entry needs both of those methods to
        // have run.
        beans.put("jVyS8g4ZtNAyiPbr53fVpC4alhs", new PrometheusMeterRegistryProducer_ProducerMethod_registry_HnoK71qRbICQEwWnfhuJlUkNp0o_Bean((Supplier) beans.get("x3I4FawpoTMnyHeBfMGGOuGu7-o"), (Supplier) beans.get("T5fH28hX0U_gzCZMMUP1a4ZfbxM"), (Supplier) beans.get("_xo-AQabTAguwfr7XHGbcLZQ1NI"), (Supplier) beans.get("0ZfoZ6mwwBI7W8ddVtXQqpaBnfA"), (Supplier) beans.get("a30XWGrUXfPEI4FJXaPJ9HaHEmY")));
        // Takes the JacksonBuildTimeConfig synthetic entry and then the JacksonSupport synthetic
        // entry, both from addBeans0.
        beans.put("jcWMwRKAZbXLN6lZ21FeueWFCU8", new ConfigurationCustomizer_Bean((Supplier) beans.get("dIOoVX2bXE8BFwBfo7Gn6HTF6sM"), (Supplier) beans.get("7CdlftOjU7bn-NS0rAbXVTF2YfA")));
        beans.put("kvHDo4zTYet60nqf5jJO26V0iuE", new EventLoopGroup_kvHDo4zTYet60nqf5jJO26V0iuE_Synthetic_Bean());
        beans.put("lrcpphI5u0ugWIa-iF5xjn_ThLo", new TransactionResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("ma0JG8UJDD4LlW11BH0yEyVObOU"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("nGQSPoU0mrMYWLu586fbJU5BNwI", new Object_nGQSPoU0mrMYWLu586fbJU5BNwI_Synthetic_Bean());
        // Takes the chain query, HistoryArchiveService_Bean, the ledger query,
        // ProjectionHistoryService_Bean and the interceptor.
        beans.put("nJm1zzs9IcsEFBsyyjqT55wIMLk", new StatusResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("7Vij7_sKE3pjW8x0LDOlowk3XRw"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
    }

    /**
     * Runs last. It reads keys from addBeans0, addBeans1 and addBeans2, such as the mutiny
     * producer, the runtime maintenance gate and the node lifecycle. No entry in this class reads
     * a key put here.
     */
    static void addBeans4(Map beans) {
        // Has the longest resource argument list. It starts with the String config property entry
        // and then takes the query, history, lifecycle and tx gateway entries before the
        // interceptor.
        beans.put("ol5zakGNsY0NZXZLh3TLyq5ILFY", new YanoResource_Bean((Supplier) beans.get("SbLI_2TGoQd4TVD4bjtdtzUfpOU"), (Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("ma0JG8UJDD4LlW11BH0yEyVObOU"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("s5knPlqotMvuzYBRSaH6zZMCN9Y", new EpochResource_Bean((Supplier) beans.get("epS6xUWRyzXhO7ZeaIrnYl7BtC8"), (Supplier) beans.get("A4Lf-XMR0v_FJsDwlLS8WidCu2o"), (Supplier) beans.get("NygnIrhM6_F6HnQqkCI6batLKH4"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        beans.put("s8glKiGdHHjEvH3w923QvsLTmpo", new VertxNettyAllocatorMetricsProvider_ProducerMethod_vertxUnpooledByteBufAllocatorMetrics_QcXhhnG_YACjfOooXRW3DiuaZI8_Bean((Supplier) beans.get("Mhc9EYFSu9ECHaliORkAtY_oJfY")));
        // Reads QuarkusAsyncHealthCheckFactory_Bean, put by addBeans0.
        beans.put("tU9uQTc-JBRNPlFglBPEHSNymeU", new SmallRyeHealthReporter_Bean((Supplier) beans.get("ne2cDK_VixaPGe31LlqNBBRYqVc")));
        beans.put("t_uaTp1OQgFiwBUUKsskLHkCJEY", new EventsResource_Bean((Supplier) beans.get("qxEn_Eah3BZqrKEuT0VobzgUKHo"), (Supplier) beans.get("u8LIAIDkPWo5QhciC6_gQpPhfbU")));
        // Takes the runtime maintenance gate from addBeans1 and then the read lease from
        // addBeans0.
        beans.put("uFmtKCbbZTsPG4xfb_GUcH_GdKM", new RuntimeMaintenanceGateFilter_Bean((Supplier) beans.get("otr6qRFoT8Ype5cQWtUXykoy6sc"), (Supplier) beans.get("f0kR2uzwM39BbKLps5-RJ_9ff9k")));
        beans.put("uL7i3Nx1-FkVfxQ4Ta9tyUfGpkQ", new RegisterSerializersAndDeserializersCustomizer_Bean());
        beans.put("vNW1kPsra8rlm9ht4beAKd9l8FI", new DefaultAsyncObserverExceptionHandler_Bean());
        // This entry and the naming convention entry below read only
        // PrometheusMeterRegistryProvider_Bean. The same provider also feeds the configure and
        // collectorRegistry producers in addBeans1.
        beans.put("wHt1TN2w_56dr1ILR4Y51S14rvo", new PrometheusMeterRegistryProvider_ProducerMethod_durationNamingConvention_nPsLKvPOUPPJpcxYkryASWnENi4_Bean((Supplier) beans.get("tZgo89oa5i0ZddLUKtzznmYCQ9E")));
        beans.put("yjC_4p-Bm7P_GWIMhq1r8yjzj4k", new PrometheusMeterRegistryProvider_ProducerMethod_namingConvention_P1knSmI_2PQ3EyGq5rYPBY9SDL8_Bean((Supplier) beans.get("tZgo89oa5i0ZddLUKtzznmYCQ9E")));
        // Reads the ObjectMapper producer entry from addBeans1.
        beans.put("z-hD9y-nc5EtDd98YEsmYuG3jhU", new QuarkusObjectMapperContextResolver_Bean((Supplier) beans.get("9Fvfuds0spd7CDx_63sdZs8utoI")));
        // Unlike the mutiny and eventbus producers, its second argument is the mutiny producer
        // entry "foVxcLITvi8310F4ECsEaBX0a0w", not the Vertx synthetic entry. It therefore relies
        // on that addBeans0 entry, which itself reads the Vertx entry.
        beans.put("zWZ2Rb7zw1WHJoHcfmT7vACgo3Q", new VertxProducer_ProducerMethod_mutinyEventBus_Zfz34fPj7emiL2kcpwNmuVZMeq0_Bean((Supplier) beans.get("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"), (Supplier) beans.get("foVxcLITvi8310F4ECsEaBX0a0w")));
    }

}
