/*
 * Reports each configured app chain's tip height and pause flag in the appchain health group. A
 * chain whose status throws turns the whole check DOWN and adds its error message, while the other
 * chains are still reported.
 */
package org.ralvizo.app.api.appchain;

import io.smallrye.health.api.HealthGroup;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.HealthCheckResponseBuilder;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateways;

/**
 * /q/health/group/appchain: UP with each chain's height and pause state; DOWN when a chain's store
 * cannot be read. UP with enabled=false when no chain runs.
 */
@ApplicationScoped
@HealthGroup("appchain")
public class AppChainHealthGroupCheck implements HealthCheck {
    @Inject
    AppChainGateways appChainGateways;

    @Override
    public HealthCheckResponse call() {
        // The check starts UP. Only a failing chain below switches it to DOWN, and nothing
        // switches it back within the same call.
        HealthCheckResponseBuilder builder = HealthCheckResponse.named("app-chain").up()
                .withData("enabled", !appChainGateways.all().isEmpty());
        for (AppChainGateway chain : appChainGateways.all()) {
            try {
                AppChainGateway.Status status = chain.status();
                builder.withData(chain.chainId() + ".height", status.tipHeight())
                        .withData(chain.chainId() + ".paused", status.paused());
            } catch (RuntimeException e) {
                // String.valueOf writes "null" for an exception that has no message.
                builder.down().withData(chain.chainId() + ".error", String.valueOf(e.getMessage()));
            }
        }
        return builder.build();
    }
}
