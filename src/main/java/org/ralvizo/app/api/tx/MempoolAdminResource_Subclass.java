/*
 * Wraps MempoolAdminResource so that evict passes through one around-invoke interceptor, whose
 * binding carries the /api/v1/admin/mempool/transactions/{txHash} path template. The constructor
 * builds the chain and bindings and hands them to initMetadata, which stores one metadata object
 * for evict. Until arc$markConstructed runs, evict calls the superclass directly. After that, the
 * arguments travel as an array through the chain, and the final action reads them back and calls
 * evict$$superforward.
 */
package org.ralvizo.app.api.tx;

import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.Subclass;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InterceptedMethodMetadata;
import io.quarkus.arc.impl.InterceptorInvocation;
import io.quarkus.arc.impl.InvocationContexts;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.interceptor.InvocationContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class MempoolAdminResource_Subclass extends org.ralvizo.app.api.tx.MempoolAdminResource implements Subclass {
    private InterceptedMethodMetadata metadata;
    /**
     * Written once by arc$markConstructed after injection; volatile so that request threads see
     * the write.
     */
    private volatile boolean constructed;

    /**
     * Reaches the superclass evict without re-entering the intercepted override, which would loop.
     */
    public jakarta.ws.rs.core.Response evict$$superforward(String apiKey, String txHash) {
        return super.evict(apiKey, txHash);
    }

    public MempoolAdminResource_Subclass(@SuppressWarnings("unused") CreationalContext<MempoolAdminResource> ctx,
                                       InjectableInterceptor<MempoolAdminResource> interceptor) {
        // The interceptor instance is created as a dependent of this bean's creational context.
        Object outboundInterceptorInstance = interceptor.get(CreationalContextImpl.child(ctx));
        Map<String, List<InterceptorInvocation>> interceptors = new HashMap<>();
        Map<String, Set<Annotation>> bindings = new HashMap<>();

        List<InterceptorInvocation> interceptorChain;
        interceptorChain = List.of(InterceptorInvocation.aroundInvoke(interceptor, outboundInterceptorInstance));
        interceptors.put("i1", interceptorChain);
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/admin/mempool/transactions/{txHash}")));

        initMetadata(interceptors, bindings);
    }

    @Override
    public jakarta.ws.rs.core.Response evict(String apiKey, String txHash) {
        if (constructed) {
            // Order matters here. Index 0 is apiKey and index 1 is txHash, which matches the
            // reflected method's parameters and the casts in the final action.
            Object[] args = new Object[2];
            args[0] = apiKey;
            args[1] = txHash;
            try {
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, metadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // evict declares no checked exceptions, so a checked exception from the chain is
                // wrapped.
                throw new io.quarkus.arc.ArcUndeclaredThrowableException("Error invoking subclass method",e);
            }
        } else {
            // Calls made before construction finishes bypass the interceptors
            return (jakarta.ws.rs.core.Response) this.evict$$superforward(apiKey, txHash);
        }
    }

    private void initMetadata(Map<String, List<InterceptorInvocation>> interceptors, Map<String, Set<Annotation>> bindings) {
        Object _interceptedMethodFind = interceptors.get("i1");
        List<InterceptorInvocation> _interceptedMethodCallbacks = (List<InterceptorInvocation>) _interceptedMethodFind;
        // Finds evict(String, String) on the superclass; this is the method an interceptor sees
        // through InvocationContext.getMethod.
        Method _interceptedMethodMethod = Reflections.findMethod(MempoolAdminResource.class, "evict", new Class[]{String.class, String.class});
        Object _interceptedMethodFind2 = bindings.get("b1");
        Set<Annotation> _interceptedMethodBindings = (Set<Annotation>) _interceptedMethodFind2;
        BiFunction<Object, InvocationContext, Object> _interceptedMethodAction;
        _interceptedMethodAction = new BiFunction<Object, InvocationContext, Object>() {
            public Object apply(Object _instance, InvocationContext ctx) {
                InvocationContext _ctx = (InvocationContext) ctx;
                // The parameters come from the context rather than the original call, so values an
                // interceptor replaced with setParameters are what super.evict receives.
                Object[] args = _ctx.getParameters();
                return ((MempoolAdminResource_Subclass) _instance).evict$$superforward((String) args[0], (String) args[1]);
            }
        };

        metadata = new InterceptedMethodMetadata(
        	_interceptedMethodCallbacks,
        	_interceptedMethodMethod,
        	_interceptedMethodBindings,
        	_interceptedMethodAction
        );
    }

    public void arc$markConstructed() {
        this.constructed = true;
    }
}
