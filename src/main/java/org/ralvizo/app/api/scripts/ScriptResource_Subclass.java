/*
 * Subclass of ScriptResource that routes getScriptCbor through one around-invoke interceptor once
 * the instance is fully built. The constructor gets the interceptor instance and pairs it with a
 * path-template binding, and initMetadata stores these with the reflected method and a callback in
 * one InterceptedMethodMetadata. A call then runs getScriptCbor, then performAroundInvoke, then
 * the interceptor, then Addition1.apply, then getScriptCbor$$superforward, and ends in
 * ScriptResource.getScriptCbor.
 */
package org.ralvizo.app.api.scripts;

import io.quarkus.arc.ArcUndeclaredThrowableException;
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
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class ScriptResource_Subclass extends ScriptResource implements Subclass {
    private InterceptedMethodMetadata interceptedMethod;
    /**
     * Volatile so the flag set by arc$markConstructed is seen by any thread that later calls
     * getScriptCbor.
     */
    private volatile boolean constructed;

    /**
     * Lets the interceptor chain reach the real implementation directly; calling the overriding
     * method again would re-enter the interceptor.
     */
    public Response getScriptCbor$$superforward(String scriptHash, boolean compat) {
        return super.getScriptCbor(scriptHash, compat);
    }

    public ScriptResource_Subclass(CreationalContext creationalContext, InjectableInterceptor injectableInterceptor) {
        // The interceptor instance gets a child creational context, so it is tied to this object's
        // lifecycle.
        Object i1 = injectableInterceptor.get(CreationalContextImpl.child(creationalContext));
        Map interceptorInstances = new HashMap();
        Map bindings = new HashMap();
        interceptorInstances.put("i1", List.of(InterceptorInvocation.aroundInvoke(injectableInterceptor, i1)));
        // The keys "i1" and "b1" must match the keys read back in initMetadata.
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/scripts/{script_hash}/cbor")));
        this.initMetadata(interceptorInstances, bindings);
    }

    @Override
    public Response getScriptCbor(String scriptHash, boolean compat) {
        // Until construction completes, calls bypass the interceptor chain.
        if (!this.constructed) {
            return super.getScriptCbor(scriptHash, compat);
        } else {
            // compat is boxed to Boolean so the interceptor sees every argument as an object;
            // Addition1 reads the arguments back by position.
            Object[] p = new Object[]{scriptHash, compat};

            try {
                return (Response)InvocationContexts.performAroundInvoke(this, p, this.interceptedMethod);
            } catch (RuntimeException e) {
                // RuntimeExceptions pass unchanged; checked exceptions are wrapped because
                // getScriptCbor declares none.
                throw e;
            } catch (Exception e) {
                throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
            }
        }
    }

    private void initMetadata(Map interceptorInstances, Map bindings) {
        List i1 = (List)interceptorInstances.get("i1");
        // Boolean.TYPE matches the primitive boolean parameter; Boolean.class would not match it.
        Method m1 = Reflections.findMethod(ScriptResource.class, "getScriptCbor", new Class[]{String.class, Boolean.TYPE});
        Set b1 = (Set)bindings.get("b1");

        class Addition1 implements BiFunction {
            Addition1() {
            }

            @Override
            public Object apply(Object _subclass, Object ctx) {
                Object[] params = ((InvocationContext)ctx).getParameters();
                // Arguments come from the invocation context, so any change an interceptor makes
                // to them reaches the real method; a null at index 1 fails when unboxed.
                return ((ScriptResource_Subclass)_subclass).getScriptCbor$$superforward((String)params[0], (Boolean)params[1]);
            }
        }

        this.interceptedMethod = new InterceptedMethodMetadata(i1, m1, b1, new Addition1());
    }

    public void arc$markConstructed() {
        this.constructed = true;
    }
}
