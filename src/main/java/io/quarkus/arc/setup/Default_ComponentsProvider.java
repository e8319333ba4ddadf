/*
 * Assembles the container's Components from fixed data: bean registrations collected into a map by
 * five helper calls, observers built from that map, an empty interceptor list, sets of annotation
 * and qualifier names, a lazily built list of removed beans, and one context-instance factory per
 * scope. getComponents must run the bean step before the observer step, because the observer
 * helper looks up bean suppliers in the map that the bean helpers fill. Every call builds new
 * collections, so separate calls share no state.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.CurrentContextFactory;
import io.quarkus.arc.generator.Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances;
import io.quarkus.arc.generator.Default_jakarta_enterprise_context_RequestScoped_ContextInstances;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.RequestScoped;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents(CurrentContextFactory currentContextFactory) {

        // -----------------------------------------------------------------------------------------------------------------
        // Beans
        // -----------------------------------------------------------------------------------------------------------------

        Map map = new HashMap();
        // All five helper calls put their registrations into the same map, keyed by bean
        // identifier.
        Default_ComponentsProvider_addBeans0.addBeans0(map);
        Default_ComponentsProvider_addBeans0.addBeans1(map);
        Default_ComponentsProvider_addBeans0.addBeans2(map);
        Default_ComponentsProvider_addBeans0.addBeans3(map);
        Default_ComponentsProvider_addBeans0.addBeans4(map);
        // values() is a view of map, not a copy, so it shows whatever the map holds when
        // Components reads it.
        Collection beanRegistrations = map.values();

        // -----------------------------------------------------------------------------------------------------------------
        // Observers
        // -----------------------------------------------------------------------------------------------------------------

        List list = new ArrayList<>();
        // This must come after the bean calls: observers receive suppliers looked up in map by
        // bean identifier, and a lookup for a bean not yet added would yield null.
        Default_ComponentsProvider_addObservers0.addObservers0(map, list);

        // -----------------------------------------------------------------------------------------------------------------
        // Interceptors
        // -----------------------------------------------------------------------------------------------------------------

        List interceptorRegistrations = new ArrayList<>();

        // -----------------------------------------------------------------------------------------------------------------
        // BeanDeployment
        // -----------------------------------------------------------------------------------------------------------------

        Set ignoredAnnotations = new HashSet<>();
        // Names are stored as fully qualified strings rather than Class objects, and Components
        // receives the set as built here.
        ignoredAnnotations.add("io.quarkus.vertx.SafeVertxContext");
        ignoredAnnotations.add("jakarta.enterprise.context.control.ActivateRequestContext");
        ignoredAnnotations.add("io.quarkus.arc.Lock");
        ignoredAnnotations.add("io.micrometer.core.annotation.Counted");
        ignoredAnnotations.add("io.micrometer.core.annotation.Timed");
        ignoredAnnotations.add("io.smallrye.context.api.CurrentThreadContext");
        ignoredAnnotations.add("io.quarkus.arc.runtime.ConfigStaticInitCheck");
        ignoredAnnotations.add("io.quarkus.resteasy.runtime.QuarkusRestPathTemplate");

        // Passed to Components empty; interceptorBindings below is also left empty.
        Map beanIdentifiers = new HashMap();

        // The removed-bean list is built only when get is called, and every call builds a fresh
        // list, so repeated calls repeat the work.
        Supplier removedBeansSupplier = new Supplier() {

            @Override
            public java.lang.Object get() {
                List list = new ArrayList<>();
                // This map is shared by the fifteen helper calls but discarded afterwards; only
                // the list leaves get.
                Map map = new HashMap<>();
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans0(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans1(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans2(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans3(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans4(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans5(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans6(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans7(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans8(list, map);
                Default_ComponentsProvider_addRemovedBeans0.addRemovedBeans9(list, map);
                // The numbered helpers continue in a second class, and calls 10 to 14 fill the
                // same list and map.
                Default_ComponentsProvider_addRemovedBeans1.addRemovedBeans10(list, map);
                Default_ComponentsProvider_addRemovedBeans1.addRemovedBeans11(list, map);
                Default_ComponentsProvider_addRemovedBeans1.addRemovedBeans12(list, map);
                Default_ComponentsProvider_addRemovedBeans1.addRemovedBeans13(list, map);
                Default_ComponentsProvider_addRemovedBeans1.addRemovedBeans14(list, map);
                return list;
            }

        };

        // A HashSet, so the order in which names are added has no effect.
        Set qualifierNames = new HashSet();
        qualifierNames.add("jakarta.enterprise.inject.Any");
        qualifierNames.add("io.quarkus.virtual.threads.VirtualThreads");
        qualifierNames.add("org.eclipse.microprofile.health.Liveness");
        qualifierNames.add("jakarta.enterprise.inject.Default");
        qualifierNames.add("io.smallrye.context.api.NamedInstance");
        qualifierNames.add("io.smallrye.health.api.Wellness");
        qualifierNames.add("io.quarkus.arc.All");
        qualifierNames.add("io.quarkus.micrometer.runtime.MeterFilterConstraint");
        qualifierNames.add("jakarta.enterprise.inject.Intercepted");
        qualifierNames.add("io.quarkus.netty.BossEventLoopGroup");
        qualifierNames.add("jakarta.enterprise.context.Initialized");
        qualifierNames.add("org.eclipse.microprofile.config.inject.ConfigProperties");
        qualifierNames.add("io.quarkus.arc.impl.Identified");
        qualifierNames.add("org.eclipse.microprofile.health.Startup");
        qualifierNames.add("io.quarkus.micrometer.runtime.MeterRegistryCustomizerConstraint");
        qualifierNames.add("io.smallrye.health.api.HealthGroup");
        qualifierNames.add("jakarta.enterprise.context.BeforeDestroyed");
        qualifierNames.add("io.quarkus.netty.MainEventLoopGroup");
        qualifierNames.add("io.quarkus.arc.log.LoggerName");
        qualifierNames.add("jakarta.enterprise.inject.Decorated");
        qualifierNames.add("io.quarkus.runtime.annotations.CommandLineArguments");
        qualifierNames.add("org.eclipse.microprofile.health.Readiness");
        qualifierNames.add("org.eclipse.microprofile.config.inject.ConfigProperty");
        qualifierNames.add("jakarta.enterprise.context.Destroyed");
        qualifierNames.add("io.smallrye.common.annotation.Identifier");
        qualifierNames.add("jakarta.inject.Named");

        Map interceptorBindings = new HashMap();

        // Keyed by scope annotation class. Each Supplier returns a new ContextInstances object, so
        // every context created from it gets its own empty slots instead of sharing one holder.
        Map contextInstanceSuppliers = new HashMap<>();
        contextInstanceSuppliers.put(ApplicationScoped.class, new Supplier() {

            @Override
            public java.lang.Object get() {
                return new Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances();
            }

        });
        contextInstanceSuppliers.put(RequestScoped.class, new Supplier() {

            @Override
            public java.lang.Object get() {
                // This holder has four fixed slots, and any bean identifier it does not list makes
                // its lookups throw IllegalArgumentException.
                return new Default_jakarta_enterprise_context_RequestScoped_ContextInstances();
            }

        });

        // The arguments are positional and must match the Components constructor's order. list
        // here is the observer list filled above, not the local list inside removedBeansSupplier.
        return new Components(beanRegistrations,
                list,
                interceptorRegistrations,
                ignoredAnnotations,
                beanIdentifiers, removedBeansSupplier, interceptorBindings,
                qualifierNames,
                contextInstanceSuppliers);
    }

}
