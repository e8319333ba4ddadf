/*
 * Reports plugin health from a single operations snapshot, adding the overall enabled flag and one
 * data entry per bundle.
 */
package org.ralvizo.app.api.plugin;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.HealthCheckResponseBuilder;
import org.ralvizo.api.plugin.PluginBundle;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot;
import org.ralvizo.api.plugin.operations.PluginOperationsView;

import io.smallrye.health.api.HealthGroup;

/**
 * {@code /q/health/group/plugins}: DOWN while a bundle failed (with its error), else UP.
 */
@ApplicationScoped
@HealthGroup("plugins")
public class PluginHealthGroupCheck implements HealthCheck {
    @Inject
    PluginOperationsView operations;

    @Override
    public HealthCheckResponse call() {
        PluginOperationsSnapshot snapshot = operations.snapshot();
        // The check starts UP and a FAILED bundle turns it DOWN; nothing turns it back, so one
        // failed bundle among many is enough.
        HealthCheckResponseBuilder builder = HealthCheckResponse.named("plugins").up()
                .withData("enabled", snapshot.enabled());
        for (PluginOperationsSnapshot.Bundle bundle : snapshot.bundles()) {
            // Each entry is keyed by bundle id and holds the state name, followed by ": " and the
            // error only when one is set.
            builder.withData(bundle.bundleId(), bundle.state() + (bundle.error() == null ? "" : ": " + bundle.error()));
            if (bundle.state() == PluginBundle.State.FAILED) {
                builder.down();
            }
        }
        return builder.build();
    }
}
