/*
 * Builds the startup banner supplier. A BannerRecorder is created around the configuration mapped
 * under the quarkus.banner prefix, and the supplier it returns for the fixed banner text is stored
 * under proxykey4.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.BannerRecorder;
import io.quarkus.runtime.BannerRuntimeConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class BannerProcessor$recordBanner921118789 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("BannerProcessor.recordBanner");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        // The cast to SmallRyeConfig fails with ClassCastException if the active configuration is
        // a different implementation. The mapping is wrapped in a RuntimeValue before it reaches
        // the recorder.
        BannerRecorder recorder = new BannerRecorder(new RuntimeValue(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(BannerRuntimeConfig.class, "quarkus.banner")));
        context.putValue("proxykey4", recorder.provideBannerSupplier(" __   __\n \\ \\ / /__ _  _ __    ___\n  \\ V // _` || '_ \\  / _ \\\n   | || (_| || | | || (_) |\n   |_| \\__,_||_| |_| \\___/\n\n  ⚙️  Yano — Yaci-powered Java Cardano Data Node 🚀\n\n\n                        Powered by Quarkus 3.33.2.1\n"));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
