/*
 * Prepares the RESTEasy deployment during static initialisation. A recorder is built with an empty
 * HTTP runtime config holder, and a QuarkusResteasyDeployment is filled through its setters. It
 * gets fixed settings, newly created collections, 39 provider class names and 24 resource class
 * names. The deployment is then handed to the recorder's staticInit together with the root path.
 * Nothing is stored in the startup context, so this step's effect lies only in what staticInit
 * does with the deployment. Every class is named by a string, so renaming or removing a listed
 * class is not caught when compiling and shows up only when the names are resolved.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.resteasy.server.common.runtime.QuarkusResteasyDeployment;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.resteasy.spi.ResteasyDeployment;

public class ResteasyStandaloneBuildStep$staticInit345281060 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.staticInit");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        SmallRyeConfig config = (SmallRyeConfig) ConfigProvider.getConfig();
        ResteasyVertxConfig resteasyVertxConfig = config
                .getConfigMapping(ResteasyVertxConfig.class, "quarkus.resteasy.vertx");
        SmallRyeConfig config3 = (SmallRyeConfig) ConfigProvider.getConfig();
        VertxHttpBuildTimeConfig httpBuildTimeConfig = config3
                .getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        // As in the auth-failure handler step, the holder stays empty; only the boot step fills it
        // with the runtime HTTP mapping.
        RuntimeValue<io.quarkus.vertx.http.runtime.VertxHttpConfig> httpConfig = new RuntimeValue<>();
        ResteasyStandaloneRecorder recorder = new ResteasyStandaloneRecorder(
                resteasyVertxConfig, httpBuildTimeConfig, httpConfig);
        // The deployment is configured only through setters before staticInit. Each collection
        // given to a setter below is created on the spot, so no two settings in this method share
        // a collection.
        QuarkusResteasyDeployment deployment = new QuarkusResteasyDeployment();

        // The actual provider and resource lists start empty; the names to load are given further
        // down in providerClasses and scannedResourceClasses.
        List actualProviderClasses = new ArrayList<>();
        deployment.setActualProviderClasses(actualProviderClasses);
        List actualResourceClasses = new ArrayList<>();
        deployment.setActualResourceClasses(actualResourceClasses);
        Boolean addCharset = true;
        deployment.setAddCharset(addCharset);
        String asyncJobServiceBasePath = "/asynch/jobs";
        deployment.setAsyncJobServiceBasePath(asyncJobServiceBasePath);
        Boolean asyncJobServiceEnabled = false;
        deployment.setAsyncJobServiceEnabled(asyncJobServiceEnabled);
        // The Integer, Long and Boolean locals take primitive literals through autoboxing before
        // each setter call.
        Integer asyncJobServiceMaxJobResults = 100;
        deployment.setAsyncJobServiceMaxJobResults(asyncJobServiceMaxJobResults);
        // The lowercase l makes 300000 a long literal; a plain int literal cannot be boxed to
        // Long, so without the suffix this line would not compile.
        Long asyncJobServiceMaxWait = 300000l;
        deployment.setAsyncJobServiceMaxWait(asyncJobServiceMaxWait);
        Integer asyncJobServiceThreadPoolSize = 100;
        deployment.setAsyncJobServiceThreadPoolSize(asyncJobServiceThreadPoolSize);
        Map constructedDefaultContextObjects = new HashMap<>();
        deployment.setConstructedDefaultContextObjects(constructedDefaultContextObjects);
        Map defaultContextObjects = new HashMap<>();
        deployment.setDefaultContextObjects(defaultContextObjects);
        Boolean deploymentSensitiveFactoryEnabled = false;
        deployment.setDeploymentSensitiveFactoryEnabled(deploymentSensitiveFactoryEnabled);
        // A LinkedHashSet keeps any disabled provider names in insertion order and drops
        // duplicates.
        Set disabledProviderClasses = new LinkedHashSet();
        deployment.setDisabledProviderClasses(disabledProviderClasses);
        // The injector factory is named as a string, so it is resolved by name at runtime, not
        // linked when compiling.
        String injectorFactoryClass = "io.quarkus.resteasy.common.runtime.QuarkusInjectorFactory";
        deployment.setInjectorFactoryClass(injectorFactoryClass);
        List jndiComponentResources = new ArrayList<>();
        deployment.setJndiComponentResources(jndiComponentResources);
        List jndiResources = new ArrayList<>();
        deployment.setJndiResources(jndiResources);
        Map languageExtensions = new HashMap<>();
        deployment.setLanguageExtensions(languageExtensions);
        Map mediaTypeMappings = new HashMap<>();
        deployment.setMediaTypeMappings(mediaTypeMappings);
        // A TreeMap keeps property keys sorted, so iterating over the properties follows key order
        // and not insertion order.
        Map properties = new TreeMap<String, Object>();
        deployment.setProperties(properties);
        // The capacity of 39 equals the number of add calls below, so the list never has to grow.
        // Framework providers are listed together with two classes from the application's own
        // package, in the order the adds run.
        List providerClasses = new ArrayList<>(39);
        providerClasses.add("org.jboss.resteasy.plugins.providers.sse.SseEventProvider");
        providerClasses.add("io.quarkus.resteasy.common.runtime.jackson.QuarkusObjectMapperContextResolver");
        providerClasses.add("org.jboss.resteasy.plugins.providers.DefaultTextPlain");
        providerClasses.add("io.quarkus.resteasy.runtime.vertx.JsonObjectWriter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.ReactiveStreamProvider");
        providerClasses.add("org.jboss.resteasy.plugins.interceptors.CacheControlFeature");
        providerClasses.add("org.jboss.resteasy.plugins.interceptors.ServerContentEncodingAnnotationFeature");
        providerClasses.add("org.jboss.resteasy.plugins.providers.jackson.JsonProcessingExceptionMapper");
        providerClasses.add("org.jboss.resteasy.plugins.providers.CompletionStageProvider");
        providerClasses.add("org.jboss.resteasy.plugins.interceptors.ClientContentEncodingAnnotationFeature");
        providerClasses.add("io.quarkus.resteasy.common.runtime.providers.ServerFormUrlEncodedProvider");
        providerClasses.add("io.quarkus.resteasy.runtime.AuthenticationCompletionExceptionMapper");
        providerClasses.add("org.jboss.resteasy.plugins.providers.DefaultNumberWriter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.jackson.ResteasyJackson2Provider");
        // This is one of the two application classes in the provider list; if it is moved or
        // renamed, this string must change with it or the name no longer resolves.
        providerClasses.add("org.ralvizo.app.api.RuntimeMaintenanceGateFilter");
        providerClasses.add("io.quarkus.resteasy.common.runtime.jackson.QuarkusJacksonSerializer");
        providerClasses.add("io.quarkus.resteasy.runtime.vertx.JsonArrayReader");
        providerClasses.add("io.quarkus.resteasy.runtime.vertx.JsonObjectReader");
        providerClasses.add("org.jboss.resteasy.plugins.providers.FileProvider");
        providerClasses.add("io.quarkus.resteasy.runtime.ForbiddenExceptionMapper");
        providerClasses.add("io.quarkus.resteasy.runtime.CompositeExceptionMapper");
        providerClasses.add("org.jboss.resteasy.plugins.interceptors.MessageSanitizerContainerResponseFilter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.jackson.PatchMethodFilter");
        providerClasses.add("io.quarkus.resteasy.runtime.AuthenticationRedirectExceptionMapper");
        providerClasses.add("org.jboss.resteasy.plugins.providers.MultiValuedParamConverterProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.ByteArrayProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.DefaultBooleanWriter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.StringTextStar");
        providerClasses.add("io.quarkus.resteasy.runtime.vertx.JsonArrayWriter");
        providerClasses.add("io.quarkus.resteasy.runtime.UnauthorizedExceptionMapper");
        providerClasses.add("io.quarkus.resteasy.runtime.AuthenticationFailedExceptionMapper");
        // This is the second application class in the provider list, and it has the same rename
        // rule as the one above.
        providerClasses.add("org.ralvizo.app.api.appchain.AppChainApiKeyFilter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.StreamingOutputProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.ReaderProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.sse.SseEventSinkInterceptor");
        providerClasses.add("org.jboss.resteasy.plugins.providers.DataSourceProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.AsyncStreamingOutputProvider");
        providerClasses.add("org.jboss.resteasy.plugins.providers.FileRangeWriter");
        providerClasses.add("org.jboss.resteasy.plugins.providers.InputStreamProvider");
        deployment.setProviderClasses(providerClasses);
        List providers = new ArrayList<>();
        deployment.setProviders(providers);
        // Built-in provider registration is off, so the providers in use are the ones named
        // explicitly in providerClasses.
        Boolean registerBuiltin = false;
        deployment.setRegisterBuiltin(registerBuiltin);
        List resourceClasses = new ArrayList<>();
        deployment.setResourceClasses(resourceClasses);
        List resourceFactories = new ArrayList<>();
        deployment.setResourceFactories(resourceFactories);
        List resources = new ArrayList<>();
        deployment.setResources(resources);
        List scannedJndiComponentResources = new ArrayList<>();
        deployment.setScannedJndiComponentResources(scannedJndiComponentResources);
        List scannedProviderClasses = new ArrayList<>();
        deployment.setScannedProviderClasses(scannedProviderClasses);
        // The capacity of 24 equals the number of adds below. Each entry is a fully qualified
        // resource class name and must track any rename of that class.
        List scannedResourceClasses = new ArrayList<>(24);
        scannedResourceClasses.add("org.ralvizo.app.api.history.HistoryResource");
        scannedResourceClasses.add("org.ralvizo.app.api.blocks.BlockResource");
        scannedResourceClasses.add("org.ralvizo.app.api.genesis.GenesisResource");
        scannedResourceClasses.add("org.ralvizo.app.api.scripts.ScriptResource");
        scannedResourceClasses.add("org.ralvizo.app.api.events.EventsResource");
        scannedResourceClasses.add("org.ralvizo.app.api.wallet.WalletScanResource");
        scannedResourceClasses.add("org.ralvizo.app.api.epochs.EpochResource");
        scannedResourceClasses.add("org.ralvizo.app.api.status.StatusResource");
        scannedResourceClasses.add("org.ralvizo.app.api.accounts.AccountStateResource");
        scannedResourceClasses.add("org.ralvizo.app.api.nonce.EpochNonceResource");
        scannedResourceClasses.add("org.ralvizo.app.api.accounts.DebugSnapshotResource");
        scannedResourceClasses.add("org.ralvizo.app.api.appchain.AppChainResource");
        scannedResourceClasses.add("org.ralvizo.app.api.devnet.DevnetResource");
        scannedResourceClasses.add("org.ralvizo.app.api.tx.TransactionResource");
        scannedResourceClasses.add("org.ralvizo.app.api.governance.GovernanceResource");
        scannedResourceClasses.add("org.ralvizo.app.api.tx.MempoolAdminResource");
        scannedResourceClasses.add("org.ralvizo.app.api.utils.EvaluationResource");
        scannedResourceClasses.add("org.ralvizo.app.api.tx.TxResource");
        // This is the only entry outside the api subpackages; it sits directly in the
        // application's base package.
        scannedResourceClasses.add("org.ralvizo.app.YanoResource");
        scannedResourceClasses.add("org.ralvizo.app.api.plugin.PluginOperationsResource");
        scannedResourceClasses.add("org.ralvizo.app.api.utxos.UtxoResource");
        scannedResourceClasses.add("org.ralvizo.app.api.addresses.AddressResource");
        scannedResourceClasses.add("org.ralvizo.app.api.appchain.PluginDomainResource");
        scannedResourceClasses.add("org.ralvizo.app.api.network.NetworkResource");
        deployment.setScannedResourceClasses(scannedResourceClasses);
        Map scannedResourceClassesWithBuilder = new HashMap<>();
        deployment.setScannedResourceClassesWithBuilder(scannedResourceClassesWithBuilder);
        Boolean securityEnabled = false;
        deployment.setSecurityEnabled(securityEnabled);
        List unwrappedExceptions = new ArrayList<>();
        deployment.setUnwrappedExceptions(unwrappedExceptions);
        Boolean useContainerFormParams = false;
        deployment.setUseContainerFormParams(useContainerFormParams);
        Boolean widerRequestMatching = false;
        deployment.setWiderRequestMatching(widerRequestMatching);
        // The upcast only matches the parameter type of staticInit; the object is still the
        // QuarkusResteasyDeployment configured above.
        ResteasyDeployment resteasyDeployment = deployment;
        // Passed to staticInit together with the deployment as its root path.
        String rootPath = "/api/v1";
        recorder.staticInit(resteasyDeployment, rootPath);
    }

    /**
     * Returns the zero-length array handed to deploy_0 as heldObjects.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
