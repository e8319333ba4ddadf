/*
 * Wraps EpochNonceResource so that getCurrentEpochNonce runs through one around-invoke interceptor
 * bound to the "/api/v1/node/epoch-nonce" path template. The constructor builds a one-element
 * interceptor chain and a binding set. initMetadata joins them with the reflected method and a
 * forwarder into the metadata that each call uses. Calls go to the interceptor only after
 * arc$markConstructed; before that they go straight to the superclass.
 */
package org.ralvizo.app.api.nonce;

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
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class EpochNonceResource_Subclass extends EpochNonceResource implements Subclass {
    private InterceptedMethodMetadata interceptedMethod;

    public Response getCurrentEpochNonce$$superforward() {
        return super.getCurrentEpochNonce();
    }

    public EpochNonceResource_Subclass(CreationalContext creationalContext, InjectableInterceptor interceptor) {
        // The interceptor instance gets a child creational context, so it is destroyed along with
        // this object.
        Object interceptorInstance = interceptor.get(CreationalContextImpl.child(creationalContext));
        HashMap interceptorChains = new HashMap();
        HashMap bindings = new HashMap();
        interceptorChains.put("i1", List.of(
            InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)
        ));
        bindings.put(
            "b1",
            Set.of(
                new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/node/epoch-nonce")
            )
        );
        this.initMetadata(interceptorChains, bindings);
    }

    public Response getCurrentEpochNonce() {
        // constructed is volatile, so a thread calling after another thread ran
        // arc$markConstructed sees the flag set.
        if (!this.constructed) {
            return getCurrentEpochNonce$$superforward();
        } else {
            // Null because the method takes no parameters.
            Object[] args = null;

            try {
                return (Response)InvocationContexts.performAroundInvoke(this, args, this.interceptedMethod);
            } catch (RuntimeException e) {
                // Unchecked exceptions from the chain or the method pass through unchanged.
                // Checked ones are wrapped, since getCurrentEpochNonce declares none.
                throw e;
            } catch (Exception e) {
                throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
            }
        }
    }

    private void initMetadata(Map interceptorChains, Map bindings) {
        Object value = interceptorChains.get("i1");
        List chain = (List)value;
        Method method = Reflections.findMethod(
            EpochNonceResource.class, "getCurrentEpochNonce", AnnotationLiterals.EMPTY_CLASS_ARRAY
        );
        value = bindings.get("b1");
        Set bindingSet = (Set)value;
        // Ends the chain. When the interceptor proceeds, this calls the superclass body through
        // $$superforward, not the overriding method, which would loop back into interception.
        BiFunction forward = new BiFunction() {
            @Override
            public Object apply(Object target, Object parameters) {
                return ((EpochNonceResource_Subclass)target).getCurrentEpochNonce$$superforward();
            }
        };
        this.interceptedMethod = new InterceptedMethodMetadata(chain, method, bindingSet, forward);
    }

    private volatile boolean constructed;
    public void arc$markConstructed() {
        this.constructed = true;
    }
}
