/*
 * Validates TLS certificates at startup and publishes a supplier. The recorder is built from the
 * quarkus.tls configuration mapping, validateCertificates runs with an empty set, the value under
 * proxykey92 and the shutdown context, and only afterwards is getSupplier stored under proxykey95.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.tls.runtime.CertificateRecorder;
import io.quarkus.tls.runtime.config.TlsConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.microprofile.config.ConfigProvider;

public class CertificatesProcessor$initializeCertificate829381569 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("CertificatesProcessor.initializeCertificate");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        CertificateRecorder recorder = new CertificateRecorder(new RuntimeValue(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(TlsConfig.class, "quarkus.tls")));
        Set set = new HashSet();
        // ShutdownContext.class.getName() yields the same key string the other tasks spell out
        // literally. Validation runs before getSupplier on the same recorder instance.
        recorder.validateCertificates(set, (RuntimeValue) context.getValue("proxykey92"), (ShutdownContext) context.getValue(ShutdownContext.class.getName()));
        context.putValue("proxykey95", recorder.getSupplier());
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
