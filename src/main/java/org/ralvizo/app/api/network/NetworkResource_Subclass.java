/*
 * Intercepts NetworkResource.getNetwork. The constructor obtains the interceptor instance and the
 * path-template binding for /api/v1/network. initMetadata combines these with the reflected method
 * and a call to getNetwork$$superforward into getNetworkMetadata. Until arc$markConstructed sets
 * the flag, getNetwork runs the inherited code directly; afterwards each call goes through
 * performAroundInvoke.
 */
package org.ralvizo.app.api.network;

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

public class NetworkResource_Subclass extends NetworkResource implements Subclass {

    private InterceptedMethodMetadata getNetworkMetadata;

    /**
     * volatile, so the flag set at the end of create is visible to threads that call getNetwork
     * later.
     */
    private volatile boolean constructed;

    /**
     * Direct call to the inherited method, used both as the last step of the interceptor chain and
     * before construction is complete.
     */
    public Response getNetwork$$superforward() {
        return super.getNetwork();
    }

    public NetworkResource_Subclass(CreationalContext ctx, InjectableInterceptor it) {
        Object[] interceptorInstance = { it.get(CreationalContextImpl.child(ctx)) };
        Map<String, List<InterceptorInvocation>> itMap = new HashMap<>();
        Map<String, Set<Annotation>> bindingMap = new HashMap<>();
        itMap.put("i1", List.of(InterceptorInvocation.aroundInvoke(it, interceptorInstance[0])));
        bindingMap.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/network")));
        initMetadata(itMap, bindingMap);
    }

    @Override
    public Response getNetwork() {
        if (!this.constructed) {
            return getNetwork$$superforward();
        }
        // getNetwork takes no arguments, so a null parameter array is passed.
        Object[] parameters = null;
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, parameters, this.getNetworkMetadata);
        } catch (RuntimeException e) {
            // Checked exceptions are wrapped in ArcUndeclaredThrowableException since getNetwork
            // declares none; unchecked ones propagate as they are.
            throw e;
        } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }

    private void initMetadata(Map<String, List<InterceptorInvocation>> itMap, Map<String, Set<Annotation>> bindingMap) {
        List<InterceptorInvocation> i1 = (List)itMap.get("i1");
        Method m1 = Reflections.findMethod(NetworkResource.class, "getNetwork", AnnotationLiterals.EMPTY_CLASS_ARRAY);
        Set<Annotation> b1 = (Set)bindingMap.get("b1");
        BiFunction<Object, InvocationContext, Object> f1 = new BiFunction<Object, InvocationContext, Object>() {
            @Override
            public Object apply(Object instance, InvocationContext ctx) {
                return ((NetworkResource_Subclass)instance).getNetwork$$superforward();
            }
        }
        ;
        this.getNetworkMetadata = new InterceptedMethodMetadata(i1, m1, b1, f1);
    }

    public void arc$markConstructed() {
        // Set by NetworkResource_Bean.create once the three fields are injected.
        this.constructed = true;
    }

}
