/*
 * Wraps the four HistoryResource endpoint methods so that each call passes through one
 * around-invoke interceptor before reaching the inherited code. The constructor obtains the
 * interceptor instance and pairs it with one path-template binding per method. initMetadata turns
 * these into one InterceptedMethodMetadata per method, each holding the interceptor chain, the
 * reflected Method, the bindings and a function that calls the matching $$superforward method.
 * Every override checks the constructed flag. Before arc$markConstructed, calls go straight to the
 * superclass; after it, they go through InvocationContexts.performAroundInvoke with the arguments
 * packed into an array.
 */
package org.ralvizo.app.api.history;

import io.quarkus.arc.ArcUndeclaredThrowableException;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.Subclass;
import io.quarkus.arc.impl.AnnotationLiterals;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InterceptedMethodMetadata;
import io.quarkus.arc.impl.InterceptorInvocation;
import io.quarkus.arc.impl.InvocationContexts;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.interceptor.InvocationContext;
import jakarta.ws.rs.core.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class HistoryResource_Subclass extends HistoryResource implements Subclass {

    /**
     * Each metadata field is assigned once in initMetadata during construction and only read
     * afterwards.
     */
    private InterceptedMethodMetadata acknowledgeMetadata;

    private InterceptedMethodMetadata coverageMetadata;

    private InterceptedMethodMetadata resumeMetadata;

    private InterceptedMethodMetadata watermarkMetadata;

    /**
     * volatile, so a thread calling an endpoint sees the value written by arc$markConstructed on
     * another thread.
     */
    private volatile boolean constructed;

    /**
     * Superforward methods call the inherited implementation directly and bypass the override.
     * They end the interceptor chain and are also the path taken before construction completes.
     */
    public Response acknowledgeLegacyStagingFailure$$superforward() {
        return super.acknowledgeLegacyStagingFailure();
    }

    public Response coverage$$superforward(String network, java.lang.Integer resultsLimit, java.lang.Integer recentRuns, java.lang.Integer highestHoleRuns, java.lang.Integer oldestOpenRuns) {
        return super.coverage(network, resultsLimit, recentRuns, highestHoleRuns, oldestOpenRuns);
    }

    public Response resume$$superforward(String dataset) {
        return super.resume(dataset);
    }

    public Response watermark$$superforward(String network, java.lang.Long validHeight, java.lang.Long archivedHeight, java.lang.Long visualHorizonHeight) {
        return super.watermark(network, validHeight, archivedHeight, visualHorizonHeight);
    }

    public HistoryResource_Subclass(CreationalContext ctx, InjectableInterceptor it) {
        // The interceptor instance is created with a child of this bean's creational context, so
        // its dependent state is tied to this bean.
        Object[] interceptorInstance = { it.get(CreationalContextImpl.child(ctx)) };
        Map<String, List<InterceptorInvocation>> itMap = new HashMap<>();
        Map<String, Set<Annotation>> bindingMap = new HashMap<>();
        // One list under key i1 holds the single around-invoke step, and every method set up in
        // initMetadata reuses it.
        itMap.put("i1", List.of(InterceptorInvocation.aroundInvoke(it, interceptorInstance[0])));
        // Each binding set holds the path template of one endpoint, keyed b1 to b4 in the order
        // initMetadata reads them.
        bindingMap.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/history/coverage/legacy-staging-failure/acknowledge")));
        bindingMap.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/history/coverage")));
        bindingMap.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/history/coverage/{dataset}/resume")));
        bindingMap.put("b4", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/history/watermark")));
        // initMetadata reads both maps by key, so they must be filled before this call; a missing
        // key would give it null.
        initMetadata(itMap, bindingMap);
    }

    @Override
    public Response acknowledgeLegacyStagingFailure() {
        // While create is still injecting fields, calls skip interception and run the superclass
        // method.
        if (!this.constructed) {
            return acknowledgeLegacyStagingFailure$$superforward();
        }
        // The method takes no arguments, so the parameter array is null rather than empty.
        Object[] parameters = null;
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, parameters, this.acknowledgeMetadata);
        } catch (RuntimeException e) {
            // Unchecked exceptions from the interceptor or the endpoint pass through. Checked ones
            // are wrapped because the override declares none.
            throw e;
        } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }

    @Override
    public Response coverage(String network, java.lang.Integer resultsLimit, java.lang.Integer recentRuns, java.lang.Integer highestHoleRuns, java.lang.Integer oldestOpenRuns) {
        if (!this.constructed) {
            return coverage$$superforward(network, resultsLimit, recentRuns, highestHoleRuns, oldestOpenRuns);
        }
        // The argument order must match the index casts in f2 inside initMetadata: network,
        // resultsLimit, recentRuns, highestHoleRuns, oldestOpenRuns.
        Object[] parameters = new Object[] { network, resultsLimit, recentRuns, highestHoleRuns, oldestOpenRuns };
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, parameters, this.coverageMetadata);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }

    @Override
    public Response resume(String dataset) {
        if (!this.constructed) {
            return resume$$superforward(dataset);
        }
        // The single dataset argument is read back as params[0] by f3.
        Object[] parameters = new Object[] { dataset };
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, parameters, this.resumeMetadata);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }

    @Override
    public Response watermark(String dataset, java.lang.Long requiredValidHeight, java.lang.Long requiredArchivedHeight, java.lang.Long expectedVisualHorizonHeight) {
        if (!this.constructed) {
            return watermark$$superforward(dataset, requiredValidHeight, requiredArchivedHeight, expectedVisualHorizonHeight);
        }
        // The four values are read back by position in f4, so indexes 0 to 3 here must stay as
        // they are.
        Object[] parameters = new Object[] { dataset, requiredValidHeight, requiredArchivedHeight, expectedVisualHorizonHeight };
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, parameters, this.watermarkMetadata);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }

    private void initMetadata(Map<String, List<InterceptorInvocation>> itMap, Map<String, Set<Annotation>> bindingMap) {
        List<InterceptorInvocation> i1 = (List)itMap.get("i1");
        // findMethod locates the method on HistoryResource by name and parameter types; the empty
        // class array selects the no-argument acknowledgeLegacyStagingFailure.
        Method m1 = Reflections.findMethod(HistoryResource.class, "acknowledgeLegacyStagingFailure", AnnotationLiterals.EMPTY_CLASS_ARRAY);
        Set<Annotation> b1 = (Set)bindingMap.get("b1");
        BiFunction<Object, InvocationContext, Object> f1 = new BiFunction<Object, InvocationContext, Object>() {
            @Override
            public Object apply(Object instance, InvocationContext ctx) {
                // ctx is not consulted because there are no arguments to forward.
                return ((HistoryResource_Subclass)instance).acknowledgeLegacyStagingFailure$$superforward();
            }
        }
        ;
        this.acknowledgeMetadata = new InterceptedMethodMetadata(i1, m1, b1, f1);
        List<InterceptorInvocation> i2 = (List)itMap.get("i1");
        // The parameter types must match the declared signature exactly, boxed Integer included,
        // for the lookup to find coverage.
        Method m2 = Reflections.findMethod(HistoryResource.class, "coverage", new Class[] { String.class, Integer.class, Integer.class, Integer.class, Integer.class });
        Set<Annotation> b2 = (Set)bindingMap.get("b2");
        BiFunction<Object, InvocationContext, Object> f2 = new BiFunction<Object, InvocationContext, Object>() {
            @Override
            public Object apply(Object instance, InvocationContext ctx) {
                // Arguments come from ctx.getParameters rather than the original array, so an
                // interceptor that replaces them with setParameters changes what the endpoint
                // receives.
                Object[] params = ctx.getParameters();
                return ((HistoryResource_Subclass)instance).coverage$$superforward((String)params[0], (java.lang.Integer)params[1], (java.lang.Integer)params[2], (java.lang.Integer)params[3], (java.lang.Integer)params[4]);
            }
        }
        ;
        this.coverageMetadata = new InterceptedMethodMetadata(i2, m2, b2, f2);
        // Every method shares the same interceptor list stored under i1.
        List<InterceptorInvocation> i3 = (List)itMap.get("i1");
        Method m3 = Reflections.findMethod(HistoryResource.class, "resume", new Class[] { String.class });
        Set<Annotation> b3 = (Set)bindingMap.get("b3");
        BiFunction<Object, InvocationContext, Object> f3 = new BiFunction<Object, InvocationContext, Object>() {
            @Override
            public Object apply(Object instance, InvocationContext ctx) {
                Object[] params = ctx.getParameters();
                return ((HistoryResource_Subclass)instance).resume$$superforward((String)params[0]);
            }
        }
        ;
        this.resumeMetadata = new InterceptedMethodMetadata(i3, m3, b3, f3);
        List<InterceptorInvocation> i4 = (List)itMap.get("i1");
        // watermark is looked up with one String and three Long parameters, matching the casts in
        // f4.
        Method m4 = Reflections.findMethod(HistoryResource.class, "watermark", new Class[] { String.class, Long.class, Long.class, Long.class });
        Set<Annotation> b4 = (Set)bindingMap.get("b4");
        BiFunction<Object, InvocationContext, Object> f4 = new BiFunction<Object, InvocationContext, Object>() {
            @Override
            public Object apply(Object instance, InvocationContext ctx) {
                Object[] params = ctx.getParameters();
                return ((HistoryResource_Subclass)instance).watermark$$superforward((String)params[0], (java.lang.Long)params[1], (java.lang.Long)params[2], (java.lang.Long)params[3]);
            }
        }
        ;
        this.watermarkMetadata = new InterceptedMethodMetadata(i4, m4, b4, f4);
    }

    public void arc$markConstructed() {
        // Called by HistoryResource_Bean.create after both services are injected; from then on
        // every endpoint call is intercepted.
        this.constructed = true;
    }

}
