/*
 * Wraps AddressResource so that its three endpoint methods run through an around-invoke
 * interceptor chain. The constructor gets one interceptor instance, builds a single chain list
 * shared by all three methods and one binding set per method holding that endpoint's path
 * template. initMetadata then pairs each set with the reflected AddressResource method and a
 * forward function that calls the matching $$superforward method. Each override reads the volatile
 * constructed flag: while it is false the call goes straight to super; once arc$markConstructed
 * sets it, arguments are boxed into an array and passed to InvocationContexts.performAroundInvoke
 * with that method's metadata.
 */
package org.ralvizo.app.api.addresses;

import io.quarkus.arc.ArcUndeclaredThrowableException;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.Subclass;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InterceptedMethodMetadata;
import io.quarkus.arc.impl.InterceptorInvocation;
import io.quarkus.arc.impl.InvocationContexts;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.interceptor.InvocationContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class AddressResource_Subclass extends org.ralvizo.app.api.addresses.AddressResource implements Subclass {

    /**
     * One metadata object per intercepted method: 1 summary, 2 transactions, 3 first-seen. Each is
     * written once in initMetadata during construction and then only read.
     */
    private io.quarkus.arc.impl.InterceptedMethodMetadata metadata_1;
    private io.quarkus.arc.impl.InterceptedMethodMetadata metadata_2;
    private io.quarkus.arc.impl.InterceptedMethodMetadata metadata_3;

    /**
     * volatile so that a true written by arc$markConstructed on one thread is seen by threads
     * later calling the endpoint methods.
     */
    private volatile boolean constructed;

    /**
     * Gives the forward functions a way to reach the AddressResource code; calling the overridden
     * getAddressSummary on the target would enter interception again.
     */
    public jakarta.ws.rs.core.Response getAddressSummary$$superforward(String address) {
        return super.getAddressSummary(address);
    }    

    public jakarta.ws.rs.core.Response getAddressTransactions$$superforward(String address, int limit, int offset, String cursor, boolean desc) {
        return super.getAddressTransactions(address, limit, offset, cursor, desc);
    }    

    public jakarta.ws.rs.core.Response getFirstSeen$$superforward(String address) {
        return super.getFirstSeen(address);
    }    

    public AddressResource_Subclass(CreationalContext<?> ctx, InjectableInterceptor interceptor) {
        Map<String, List<InterceptorInvocation>> aroundInvokes = new HashMap<>();
        Map<String, Set<Annotation>> bindings = new HashMap<>();
        // The single interceptor instance is obtained with a child of this bean's creational
        // context, and every method's chain uses it.
        Object interceptorInstance_1 = interceptor.get(CreationalContextImpl.child(ctx));
        // Only the key i1 exists; initMetadata reads i1 for all three methods, so they share one
        // chain.
        aroundInvokes.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance_1)));

        // Keys b1 to b3 line up with summary, transactions and first-seen in initMetadata; each
        // set holds one annotation literal with that endpoint's path template.
        bindings.put("b1", Set.of(new io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/addresses/{address}")));
        bindings.put("b2", Set.of(new io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/addresses/{address}/transactions")));
        bindings.put("b3", Set.of(new io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/addresses/{address}/first-seen")));

        // Runs last because it reads both maps filled above.
        initMetadata(aroundInvokes, bindings);
    }

    // Until construction completes, calls go straight to the superclass without interception
    @Override
    public jakarta.ws.rs.core.Response getAddressSummary(java.lang.String address) {
        if (constructed) {
            // The array order must match the indexes the matching forward function reads, here
            // params[0] as address.
            Object[] args = new Object[]{address};
            try {
                InterceptedMethodMetadata metadata = metadata_1;
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, metadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // The method declares no checked exceptions, so any checked exception from the
                // chain is wrapped; runtime exceptions were rethrown untouched just above.
                throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
            }
        } else {
            return getAddressSummary$$superforward(address);
        }
    }
    @Override
    public jakarta.ws.rs.core.Response getAddressTransactions(java.lang.String address, int limit, int offset, java.lang.String cursor, boolean desc) {
        if (constructed) {
            // The int and boolean arguments are autoboxed here; forward_2 casts them back to
            // Integer and Boolean and unboxes them, so any replacement values set on the
            // invocation context must keep those types and not be null.
            Object[] args = new Object[]{address,limit,offset,cursor,desc};
            try {
                InterceptedMethodMetadata metadata = metadata_2;
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, metadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
            }
        } else {
            return getAddressTransactions$$superforward(address, limit, offset, cursor, desc);
        }
    }
    @Override
    public jakarta.ws.rs.core.Response getFirstSeen(java.lang.String address) {
        if (constructed) {
            Object[] args = new Object[]{address};
            try {
                // Same path as the other two overrides, using metadata_3 and the first-seen
                // forward.
                InterceptedMethodMetadata metadata = metadata_3;
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, metadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
            }
        } else {
            return getFirstSeen$$superforward(address);
        }
    }
    private void initMetadata(Map<String, List<InterceptorInvocation>> aroundInvokes, Map<String, Set<Annotation>> bindings) {

            Object aroundBindings_1 = bindings.get("b1");
            Object aroundInvokeInterceptors_1 = aroundInvokes.get("i1");
            // Finds the method on AddressResource by name and exact parameter types, so a change
            // to the endpoint's signature must be mirrored here.
            Method aroundInvokeMethod_1 = Reflections.findMethod(org.ralvizo.app.api.addresses.AddressResource.class, "getAddressSummary", String.class);
            BiFunction<Object, InvocationContext, Object> forward_1 = new BiFunction<Object, InvocationContext, Object>() {
                @SuppressWarnings("all")
                @Override
                public Object apply(Object target, InvocationContext invocationContext) {
                    // Parameters are read back from the invocation context, not from the original
                    // array, so values changed by an interceptor reach the superclass method.
                    Object[] params = invocationContext.getParameters();
                    return ((AddressResource_Subclass)target).getAddressSummary$$superforward((java.lang.String)params[0]);
                }
            };
            metadata_1 = new InterceptedMethodMetadata((List<InterceptorInvocation>) aroundInvokeInterceptors_1, aroundInvokeMethod_1, ((Set<Annotation>)aroundBindings_1), forward_1);

            Object aroundBindings_2 = bindings.get("b2");
            Object aroundInvokeInterceptors_2 = aroundInvokes.get("i1");
            Method aroundInvokeMethod_2 = Reflections.findMethod(org.ralvizo.app.api.addresses.AddressResource.class, "getAddressTransactions", String.class, int.class, int.class, String.class, boolean.class);
            BiFunction<Object, InvocationContext, Object> forward_2 = new BiFunction<Object, InvocationContext, Object>() {
                @SuppressWarnings("all")
                @Override
                public Object apply(Object target, InvocationContext invocationContext) {
                    Object[] params = invocationContext.getParameters();
                    // For args {"a1", 10, 0, null, true}, params[1] is Integer 10, unboxed to
                    // limit 10, and params[3] passes the null cursor on as it is.
                    return ((AddressResource_Subclass)target).getAddressTransactions$$superforward((java.lang.String)params[0],(java.lang.Integer)params[1],(java.lang.Integer)params[2],(java.lang.String)params[3],(java.lang.Boolean)params[4]);
                }
            };
            metadata_2 = new InterceptedMethodMetadata((List<InterceptorInvocation>) aroundInvokeInterceptors_2, aroundInvokeMethod_2, ((Set<Annotation>)aroundBindings_2), forward_2);

            Object aroundBindings_3 = bindings.get("b3");
            Object aroundInvokeInterceptors_3 = aroundInvokes.get("i1");
            Method aroundInvokeMethod_3 = Reflections.findMethod(org.ralvizo.app.api.addresses.AddressResource.class, "getFirstSeen", String.class);
            BiFunction<Object, InvocationContext, Object> forward_3 = new BiFunction<Object, InvocationContext, Object>() {
                @SuppressWarnings("all")
                @Override
                public Object apply(Object target, InvocationContext invocationContext) {
                    Object[] params = invocationContext.getParameters();
                    return ((AddressResource_Subclass)target).getFirstSeen$$superforward((java.lang.String)params[0]);
                }
            };
            metadata_3 = new InterceptedMethodMetadata((List<InterceptorInvocation>) aroundInvokeInterceptors_3, aroundInvokeMethod_3, ((Set<Annotation>)aroundBindings_3), forward_3);
    }

    /**
     * Called by the bean's create after field injection; nothing here sets the flag back to false.
     */
    public void arc$markConstructed() {
        constructed = true;
    }

}
