/*
 * Wraps StatusResource so that calls to status() pass through one around-invoke interceptor before
 * they reach the real method. The constructor obtains the interceptor instance and pairs it with
 * the /api/v1/status path template as the method's binding. initMetadata then bundles the chain,
 * the reflected method, the bindings and a final action into one metadata object. The override
 * uses that metadata only after arc$markConstructed has set the flag, and until then it calls the
 * superclass directly.
 */
package org.ralvizo.app.api.status;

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

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class StatusResource_Subclass extends org.ralvizo.app.api.status.StatusResource implements Subclass {
    /**
     * Built once, by initMetadata in the constructor, and read on every intercepted call.
     */
    private InterceptedMethodMetadata metadata;
    /**
     * Set only by arc$markConstructed. It is volatile so that a thread serving a request sees the
     * write made by the thread that finished construction.
     */
    private volatile boolean constructed;

    /**
     * Gives the last step of the chain a way to run the superclass body. Calling status() there
     * would land back in this class's override and loop.
     */
    public jakarta.ws.rs.core.Response status$$superforward() {
        return super.status();
    }

    public StatusResource_Subclass(@SuppressWarnings("unused") CreationalContext<StatusResource> ctx,
                                       InjectableInterceptor<StatusResource> interceptor) {
        // The interceptor instance gets a child of this bean's creational context, so it is tied
        // to this bean as a dependent.
        Object outboundInterceptorInstance = interceptor.get(CreationalContextImpl.child(ctx));
        Map<String, List<InterceptorInvocation>> interceptors = new HashMap<>();
        Map<String, Set<Annotation>> bindings = new HashMap<>();

        List<InterceptorInvocation> interceptorChain;
        interceptorChain = List.of(InterceptorInvocation.aroundInvoke(interceptor, outboundInterceptorInstance));
        interceptors.put("i1", interceptorChain);
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/status")));

        initMetadata(interceptors, bindings);
    }

    @Override
    public jakarta.ws.rs.core.Response status() {
        if (constructed) {
            // status takes no parameters, so no argument array is built.
            Object[] args = null;
            try {
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, metadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new io.quarkus.arc.ArcUndeclaredThrowableException("Error invoking subclass method",e);
            }
        } else {
            // Calls made before construction finishes bypass the interceptors
            return (jakarta.ws.rs.core.Response) this.status$$superforward();
        }
    }

    private void initMetadata(Map<String, List<InterceptorInvocation>> interceptors, Map<String, Set<Annotation>> bindings) {
        // This key must match the one used in the constructor, because HashMap.get returns null
        // for an unknown key.
        Object _interceptedMethodFind = interceptors.get("i1");
        List<InterceptorInvocation> _interceptedMethodCallbacks = (List<InterceptorInvocation>) _interceptedMethodFind;
        Method _interceptedMethodMethod = Reflections.findMethod(StatusResource.class, "status", AnnotationLiterals.EMPTY_CLASS_ARRAY);
        Object _interceptedMethodFind2 = bindings.get("b1");
        Set<Annotation> _interceptedMethodBindings = (Set<Annotation>) _interceptedMethodFind2;
        BiFunction<Object, InvocationContext, Object> _interceptedMethodAction;
        _interceptedMethodAction = new BiFunction<Object, InvocationContext, Object>() {
            public Object apply(Object _instance, InvocationContext ctx) {
                return ((StatusResource_Subclass) _instance).status$$superforward();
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
