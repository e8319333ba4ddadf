/*
 * Wraps the scan resource so that scan runs through a single around-invoke interceptor once the
 * instance is fully built. The constructor gets the interceptor instance and, with the path
 * template binding "/api/v1/scan", builds the metadata that scan passes to the invocation chain.
 * That chain ends by calling the plain superclass scan. Until arc$markConstructed is called, scan
 * skips the chain entirely.
 */
package org.ralvizo.app.api.wallet;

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

import org.ralvizo.api.wallet.WalletScanRequest;

public class WalletScanResource_Subclass
extends WalletScanResource
implements Subclass {
    private InterceptedMethodMetadata scan;
    /**
     * The flag is volatile, so when it is set after injection, threads that call scan see it.
     */
    private volatile boolean arcConstructed;

    public Response scan$$superforward(WalletScanRequest walletScanRequest) {
        return super.scan(walletScanRequest);
    }

    public WalletScanResource_Subclass(CreationalContext creationalContext, InjectableInterceptor injectableInterceptor) {
        // The interceptor instance is created in a child of the bean's creational context, so it
        // is released together with this instance.
        Object createdInterceptorInstance = injectableInterceptor.get(CreationalContextImpl.child(creationalContext));
        Map interceptorChains = new HashMap<>();
        Map bindings = new HashMap<>();
        // The keys only pair what is built here with what initMetadata reads back.
        interceptorChains.put("i1", List.of(InterceptorInvocation.aroundInvoke(injectableInterceptor, createdInterceptorInstance)));
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/scan")));
        this.initMetadata(interceptorChains, bindings);
    }

    @Override
    public Response scan(WalletScanRequest walletScanRequest) {
        if (!this.arcConstructed) {
            // Before construction is marked, for example during field injection, the call goes
            // straight to the superclass.
            return this.scan$$superforward(walletScanRequest);
        }
        Object[] objectArray = new Object[]{walletScanRequest};
        try {
            return (Response)InvocationContexts.performAroundInvoke(this, objectArray, this.scan);
        } catch (RuntimeException | Error throwable) {
            throw throwable;
        } catch (Exception exception) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
        }
    }

    private void initMetadata(Map map, Map map2) {
        List list = (List)map.get("i1");
        Class[] classArray = new Class[]{WalletScanRequest.class};
        // The method is found by name and parameter type, so interceptors see the real scan
        // signature.
        Method method = Reflections.findMethod(WalletScanResource.class, "scan", classArray);
        Set set = (Set)map2.get("b1");
        // Forwards the intercepted call to the original scan implementation
        BiFunction bi = new BiFunction() {
            @Override
            public Object apply(Object target, Object invocationContext) {
                // Parameters are read from the invocation context, so if an interceptor replaced
                // the request, the replacement is what gets passed on.
                Object[] parameters = ((InvocationContext)invocationContext).getParameters();
                return ((WalletScanResource_Subclass)target).scan$$superforward((WalletScanRequest)parameters[0]);
            }
        };
        this.scan = new InterceptedMethodMetadata((List)list, method, set, bi);
    }

    public void arc$markConstructed() {
        this.arcConstructed = true;
    }
}
