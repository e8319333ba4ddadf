/*
 * For each of six document names, builds a fresh map that has one empty filter list for each of
 * four run stages, and passes it to prepareDocument on an OpenApiRecorder. That recorder is built
 * the same way as the one in the handler task: the OpenAPI runtime settings and the Vert.x HTTP
 * settings are read from the SmallRye config and wrapped in RuntimeValue. deploy sets the step
 * name first and then runs deploy_0. Unlike the handler task, nothing is written to the
 * StartupContext here; the only effect comes from the six prepareDocument calls, made in a fixed
 * order.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import org.eclipse.microprofile.config.ConfigProvider;

public class SmallRyeOpenApiProcessor$prepareDocuments252117661 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeOpenApiProcessor.prepareDocuments");
        deploy_0(context, $quarkus$createArray());
    }

    /**
     * Holds no branches: the same block of map setup followed by one call repeats once for each
     * document name.
     */
    public void deploy_0(StartupContext context, Object[] args) {
        org.eclipse.microprofile.config.Config config = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr = (io.smallrye.config.SmallRyeConfig) config;
        // Both lookups go through getConfigMapping with a fixed prefix; if ConfigProvider returns
        // something other than a SmallRyeConfig, the cast throws before any document is prepared.
        io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig arg0 = (io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig) sr.getConfigMapping(io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig.class, "quarkus.smallrye-openapi");
        
        org.eclipse.microprofile.config.Config config2 = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr2 = (io.smallrye.config.SmallRyeConfig) config2;
        io.quarkus.vertx.http.runtime.VertxHttpConfig arg1 = (io.quarkus.vertx.http.runtime.VertxHttpConfig) sr2.getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
        io.quarkus.runtime.RuntimeValue<io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig> arg0value = new io.quarkus.runtime.RuntimeValue<>(arg0);
        io.quarkus.runtime.RuntimeValue<io.quarkus.vertx.http.runtime.VertxHttpConfig> arg1value = new io.quarkus.runtime.RuntimeValue<>(arg1);
        // One recorder is shared by all six prepareDocument calls below.
        io.quarkus.smallrye.openapi.runtime.OpenApiRecorder recorder = new io.quarkus.smallrye.openapi.runtime.OpenApiRecorder(arg0value, arg1value);
        // A LinkedHashMap keeps insertion order, so walking the map always gives BUILD, RUN,
        // RUNTIME_STARTUP, RUNTIME_PER_REQUEST in that order.
        java.util.Map map = new java.util.LinkedHashMap();
        java.util.List list = new java.util.ArrayList();
        // valueOf throws IllegalArgumentException for a name that matches no RunStage constant,
        // which would stop this step before the first document is prepared.
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        // Every stage gets its own new list, so no two stages share one list object.
        map.put((Object) key, list);
        java.util.List list1 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key1 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map.put((Object) key1, list1);
        java.util.List list2 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key2 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map.put((Object) key2, list2);
        java.util.List list3 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key3 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map.put((Object) key3, list3);
        // Only a second reference to the same map; no copy is made.
        java.util.Map stageFilterMap = map;
    // All four lists are still empty when this call is made, so no stage carries any filter entry
    // at this point.
    recorder.prepareDocument(null, stageFilterMap, "core");
        // A new map and new lists are built for each document, so no filter list object is shared
        // between two documents.
        java.util.Map map1 = new java.util.LinkedHashMap();
        java.util.List list4 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key4 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        map1.put((Object) key4, list4);
        java.util.List list5 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key5 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map1.put((Object) key5, list5);
        java.util.List list6 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key6 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map1.put((Object) key6, list6);
        java.util.List list7 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key7 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map1.put((Object) key7, list7);
        java.util.Map stageFilterMap1 = map1;
    // Same four-stage layout, passed for the devnet document.
    recorder.prepareDocument(null, stageFilterMap1, "devnet");
        java.util.Map map2 = new java.util.LinkedHashMap();
        java.util.List list8 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key8 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        map2.put((Object) key8, list8);
        java.util.List list9 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key9 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map2.put((Object) key9, list9);
        java.util.List list10 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key10 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map2.put((Object) key10, list10);
        java.util.List list11 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key11 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map2.put((Object) key11, list11);
        java.util.Map stageFilterMap2 = map2;
    // The name <default> is passed through as a plain string, like the other names.
    recorder.prepareDocument(null, stageFilterMap2, "<default>");
        java.util.Map map3 = new java.util.LinkedHashMap();
        java.util.List list12 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key12 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        map3.put((Object) key12, list12);
        java.util.List list13 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key13 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map3.put((Object) key13, list13);
        java.util.List list14 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key14 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map3.put((Object) key14, list14);
        java.util.List list15 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key15 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map3.put((Object) key15, list15);
        java.util.Map stageFilterMap3 = map3;
    // Same four-stage layout, passed for the admin document.
    recorder.prepareDocument(null, stageFilterMap3, "admin");
        java.util.Map map4 = new java.util.LinkedHashMap();
        java.util.List list16 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key16 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        map4.put((Object) key16, list16);
        java.util.List list17 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key17 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map4.put((Object) key17, list17);
        java.util.List list18 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key18 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map4.put((Object) key18, list18);
        java.util.List list19 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key19 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map4.put((Object) key19, list19);
        java.util.Map stageFilterMap4 = map4;
    // Same four-stage layout, passed for the history document.
    recorder.prepareDocument(null, stageFilterMap4, "history");
        java.util.Map map5 = new java.util.LinkedHashMap();
        java.util.List list20 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key20 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("BUILD");
        map5.put((Object) key20, list20);
        java.util.List list21 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key21 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUN");
        map5.put((Object) key21, list21);
        java.util.List list22 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key22 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_STARTUP");
        map5.put((Object) key22, list22);
        java.util.List list23 = new java.util.ArrayList();
        io.quarkus.smallrye.openapi.OpenApiFilter.RunStage key23 = io.quarkus.smallrye.openapi.OpenApiFilter.RunStage.valueOf("RUNTIME_PER_REQUEST");
        map5.put((Object) key23, list23);
        java.util.Map stageFilterMap5 = map5;
    // Last of the six calls, in the same order used by the handler task.
    recorder.prepareDocument(null, stageFilterMap5, "app-chain");
    }

    /**
     * Always returns an empty array, so deploy_0 receives no values through args.
     */
    public Object[] $quarkus$createArray() {
        Object[] args = new Object[0];
        return args;
    }
}
