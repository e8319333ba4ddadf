/*
 * Sets up static resource serving at startup. It reads the HTTP build-time settings and the HTTP
 * runtime settings, which both live under the quarkus.http prefix, and builds a
 * StaticResourcesRecorder from them. That recorder is then started with a fixed set of web paths:
 * the root index page plus pages, scripts, styles, fonts and JSON files under /ui. Whatever start
 * returns is kept in the StartupContext under one key, where other startup work can read it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import org.eclipse.microprofile.config.ConfigProvider;

public class StaticResourcesProcessor$runtimeInit1742689569 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("StaticResourcesProcessor.runtimeInit");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        org.eclipse.microprofile.config.Config config = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr = (io.smallrye.config.SmallRyeConfig) config;
        // The build-time settings are passed to the recorder directly, while the runtime settings
        // below are wrapped in a RuntimeValue; the constructor expects these two different forms.
        io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig arg0 = (io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig) sr.getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class, "quarkus.http");
        
        org.eclipse.microprofile.config.Config config2 = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr2 = (io.smallrye.config.SmallRyeConfig) config2;
        // The same quarkus.http prefix is mapped a second time onto a different interface, this
        // time holding the runtime settings.
        io.quarkus.vertx.http.runtime.VertxHttpConfig arg1 = (io.quarkus.vertx.http.runtime.VertxHttpConfig) sr2.getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
        io.quarkus.runtime.RuntimeValue<io.quarkus.vertx.http.runtime.VertxHttpConfig> arg1value = new io.quarkus.runtime.RuntimeValue<>(arg1);
        io.quarkus.vertx.http.runtime.StaticResourcesRecorder recorder = new io.quarkus.vertx.http.runtime.StaticResourcesRecorder(arg0, arg1value);
        // A HashSet keeps no order and drops duplicates, so the order of the add calls below has
        // no effect on what start receives.
        java.util.Set set = new java.util.HashSet();
        // Every entry is an absolute path starting with a slash; most sit under /ui, and
        // /index.html is the only one outside it.
        set.add("/ui/_app/immutable/chunks/CzctFdz8.js");
        set.add("/ui/_app/immutable/chunks/DiPDCdZk.js");
        set.add("/ui/_app/immutable/entry/app.DV6CWmSU.js");
        set.add("/ui/_app/immutable/nodes/6.CELJmixq.js");
        set.add("/ui/status/index.html");
        set.add("/ui/_app/immutable/chunks/BTk29rES.js");
        set.add("/ui/_app/immutable/nodes/3.BaRDQ2J_.js");
        set.add("/ui/_app/immutable/assets/space-grotesk-latin-700-normal.CwsQ-cCU.woff");
        set.add("/ui/_app/immutable/chunks/D3PgvYIw.js");
        set.add("/ui/_app/immutable/assets/0.CcP_G1YZ.css");
        set.add("/ui/_app/immutable/chunks/DT1tOpkG.js");
        set.add("/ui/_app/immutable/chunks/3nD-oklT.js");
        set.add("/ui/_app/immutable/chunks/Mi8UuxPD.js");
        set.add("/ui/plugins/index.html");
        set.add("/ui/_app/immutable/chunks/ySfc5fDT.js");
        set.add("/ui/_app/immutable/chunks/XYJ2rq9-.js");
        set.add("/ui/app-chain/eutxo/index.html");
        set.add("/ui/index.html");
        set.add("/ui/_app/immutable/chunks/BsbpWlAW.js");
        set.add("/ui/_app/immutable/nodes/2.BaDud_Gl.js");
        set.add("/ui/_app/immutable/assets/space-grotesk-latin-700-normal.RjhwGPKo.woff2");
        set.add("/ui/_app/immutable/nodes/8.AViM-N8g.js");
        set.add("/ui/_app/immutable/assets/dm-sans-latin-500-normal.B9HHJjqV.woff2");
        set.add("/ui/_app/immutable/chunks/Bjy-W4x2.js");
        set.add("/ui/_app/immutable/chunks/HclGiUj8.js");
        set.add("/ui/_app/immutable/assets/space-grotesk-latin-400-normal.BnQMeOim.woff");
        set.add("/ui/_app/immutable/assets/dm-sans-latin-500-normal.Dr3UlScf.woff");
        set.add("/ui/app-chain/index.html");
        set.add("/ui/observability/index.html");
        set.add("/ui/_app/immutable/nodes/0.BSuu4Q9g.js");
        set.add("/ui/_app/immutable/chunks/xihTtKlq.js");
        set.add("/ui/_app/immutable/nodes/4.BGxy0Att.js");
        set.add("/ui/app-chain/authenticated-map/index.html");
        set.add("/ui/plugins/api-prefix.json");
        set.add("/ui/_app/immutable/chunks/Ax-D2R2o.js");
        set.add("/ui/_app/immutable/chunks/C_uAhwq_.js");
        set.add("/ui/api-prefix.json");
        set.add("/ui/_app/immutable/nodes/7.vx6un2Ns.js");
        set.add("/ui/_app/immutable/nodes/9.B9rS_vYj.js");
        set.add("/ui/app-chain/cardano-history/index.html");
        set.add("/ui/_app/version.json");
        set.add("/ui/_app/immutable/nodes/5.CfN6QFl4.js");
        set.add("/ui/_app/immutable/nodes/1.CXNz00nd.js");
        // The root page sits outside the /ui tree but is part of the same set.
        set.add("/index.html");
        set.add("/ui/_app/immutable/assets/space-grotesk-latin-400-normal.CJ-V5oYT.woff2");
        set.add("/ui/_app/immutable/entry/start.DnOx6z6o.js");
        set.add("/ui/_app/immutable/chunks/CziW09Lz.js");
        // Only a second reference to the same set; no copy is made.
        java.util.Set stringFinalSet = set;
        // start receives the whole set in one call, after all entries have been added.
        var start = recorder.start(stringFinalSet);
        context.putValue("proxykey129", start);
    }

    /**
     * Always returns an empty array, so deploy_0 receives no values through args.
     */
    public Object[] $quarkus$createArray() {
        Object[] args = new Object[0];
        return args;
    }
}
