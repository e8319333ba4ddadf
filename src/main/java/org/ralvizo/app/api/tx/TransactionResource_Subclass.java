/*
 * Wraps TransactionResource so that getTxInfo, getTxStatus and getTxUtxos each run through the
 * same around-invoke chain, which holds one interceptor. The constructor obtains the interceptor
 * instance and stores its chain under key i1, with one path-template binding per method under b1,
 * b2 and b3. initMetadata then builds one metadata object per method from the shared chain, that
 * method's binding, the reflected Method and an action that calls the matching superforward
 * method. Each override uses its metadata only after arc$markConstructed has set the flag; before
 * that, it calls the superclass directly.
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

public class TransactionResource_Subclass extends org.ralvizo.app.api.tx.TransactionResource implements Subclass {
    /**
     * One metadata object per intercepted method. All three hold the same chain list but differ in
     * Method, binding set and final action.
     */
    private InterceptedMethodMetadata txInfoMetadata;
    private InterceptedMethodMetadata txStatusMetadata;
    private InterceptedMethodMetadata txUtxosMetadata;
    /**
     * Written once by arc$markConstructed and read by all three overrides; volatile so that
     * request threads see the write.
     */
    private volatile boolean constructed;

    /**
     * These three methods let each final action reach the superclass body. Calling the overridden
     * method there would re-enter the chain and loop.
     */
    public jakarta.ws.rs.core.Response getTxInfo$$superforward(String txHash) {
        return super.getTxInfo(txHash);
    }

    public jakarta.ws.rs.core.Response getTxStatus$$superforward(String txHash) {
        return super.getTxStatus(txHash);
    }

    public jakarta.ws.rs.core.Response getTxUtxos$$superforward(String txHash) {
        return super.getTxUtxos(txHash);
    }

    public TransactionResource_Subclass(@SuppressWarnings("unused") CreationalContext<TransactionResource> ctx,
                                       InjectableInterceptor<TransactionResource> interceptor) {
        // The interceptor instance is created as a dependent of this bean's creational context.
        Object outboundInterceptorInstance = interceptor.get(CreationalContextImpl.child(ctx));
        Map<String, List<InterceptorInvocation>> interceptors = new HashMap<>();
        Map<String, Set<Annotation>> bindings = new HashMap<>();

        List<InterceptorInvocation> interceptorChain;
        // A single immutable chain list that is reused by all three methods.
        interceptorChain = List.of(InterceptorInvocation.aroundInvoke(interceptor, outboundInterceptorInstance));
        interceptors.put("i1", interceptorChain);
        // Example: getTxStatus is paired with b2, so its binding set holds the
        // /api/v1/txs/{txHash}/status template.
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/txs/{txHash}")));
        bindings.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/txs/{txHash}/status")));
        bindings.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/txs/{txHash}/utxos")));

        initMetadata(interceptors, bindings);
    }

    @Override
    public jakarta.ws.rs.core.Response getTxInfo(String txHash) {
        if (constructed) {
            Object[] args = new Object[1];
            // The one-element array carries txHash into the InvocationContext; the action in
            // initMetadata reads index 0 back.
            args[0] = txHash;
            try {
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, txInfoMetadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // getTxInfo declares no checked exceptions, so a checked one raised in the chain
                // is wrapped; runtime exceptions are rethrown as they are.
                throw new io.quarkus.arc.ArcUndeclaredThrowableException("Error invoking subclass method",e);
            }
        } else {
            // Calls made before construction finishes bypass the interceptors
            return (jakarta.ws.rs.core.Response) this.getTxInfo$$superforward(txHash);
        }
    }

    @Override
    public jakarta.ws.rs.core.Response getTxStatus(String txHash) {
        if (constructed) {
            Object[] args = new Object[1];
            args[0] = txHash;
            try {
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, txStatusMetadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new io.quarkus.arc.ArcUndeclaredThrowableException("Error invoking subclass method",e);
            }
        } else {
            // As in getTxInfo, a call made before construction finishes skips the chain.
            return (jakarta.ws.rs.core.Response) this.getTxStatus$$superforward(txHash);
        }
    }

    @Override
    public jakarta.ws.rs.core.Response getTxUtxos(String txHash) {
        if (constructed) {
            Object[] args = new Object[1];
            args[0] = txHash;
            try {
                return (jakarta.ws.rs.core.Response) InvocationContexts.performAroundInvoke(this, args, txUtxosMetadata);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new io.quarkus.arc.ArcUndeclaredThrowableException("Error invoking subclass method",e);
            }
        } else {
            // Same bypass before construction as the other two methods.
            return (jakarta.ws.rs.core.Response) this.getTxUtxos$$superforward(txHash);
        }
    }

    private void initMetadata(Map<String, List<InterceptorInvocation>> interceptors, Map<String, Set<Annotation>> bindings) {
        Object _interceptedMethodFind = interceptors.get("i1");
        List<InterceptorInvocation> _interceptedMethodCallbacks = (List<InterceptorInvocation>) _interceptedMethodFind;
        // Finds getTxInfo(String) on the superclass; this is the method an interceptor sees
        // through InvocationContext.getMethod.
        Method _interceptedMethodMethod = Reflections.findMethod(TransactionResource.class, "getTxInfo", new Class[]{String.class});
        Object _interceptedMethodFind2 = bindings.get("b1");
        Set<Annotation> _interceptedMethodBindings = (Set<Annotation>) _interceptedMethodFind2;
        BiFunction<Object, InvocationContext, Object> _interceptedMethodAction;
        _interceptedMethodAction = new BiFunction<Object, InvocationContext, Object>() {
            public Object apply(Object _instance, InvocationContext ctx) {
                InvocationContext _ctx = (InvocationContext) ctx;
                // Reading from the context picks up any txHash that an interceptor replaced with
                // setParameters.
                Object[] args = _ctx.getParameters();
                return ((TransactionResource_Subclass) _instance).getTxInfo$$superforward((String) args[0]);
            }
        };

        txInfoMetadata = new InterceptedMethodMetadata(
        	_interceptedMethodCallbacks,
        	_interceptedMethodMethod,
        	_interceptedMethodBindings,
        	_interceptedMethodAction
        );

        // The same i1 chain is looked up again; only the method, the binding key b2 and the action
        // change for getTxStatus.
        Object _interceptedMethodFind3 = interceptors.get("i1");
        List<InterceptorInvocation> _interceptedMethodCallbacks2 = (List<InterceptorInvocation>) _interceptedMethodFind3;
        Method _interceptedMethodMethod2 = Reflections.findMethod(TransactionResource.class, "getTxStatus", new Class[]{String.class});
        Object _interceptedMethodFind4 = bindings.get("b2");
        Set<Annotation> _interceptedMethodBindings2 = (Set<Annotation>) _interceptedMethodFind4;
        BiFunction<Object, InvocationContext, Object> _interceptedMethodAction2;
        _interceptedMethodAction2 = new BiFunction<Object, InvocationContext, Object>() {
            public Object apply(Object _instance, InvocationContext ctx) {
                InvocationContext _ctx = (InvocationContext) ctx;
                Object[] args = _ctx.getParameters();
                return ((TransactionResource_Subclass) _instance).getTxStatus$$superforward((String) args[0]);
            }
        };

        txStatusMetadata = new InterceptedMethodMetadata(
        	_interceptedMethodCallbacks2,
        	_interceptedMethodMethod2,
        	_interceptedMethodBindings2,
        	_interceptedMethodAction2
        );

        // The third block serves getTxUtxos and uses binding key b3, which holds the /utxos
        // template.
        Object _interceptedMethodFind5 = interceptors.get("i1");
        List<InterceptorInvocation> _interceptedMethodCallbacks3 = (List<InterceptorInvocation>) _interceptedMethodFind5;
        Method _interceptedMethodMethod3 = Reflections.findMethod(TransactionResource.class, "getTxUtxos", new Class[]{String.class});
        Object _interceptedMethodFind6 = bindings.get("b3");
        Set<Annotation> _interceptedMethodBindings3 = (Set<Annotation>) _interceptedMethodFind6;
        BiFunction<Object, InvocationContext, Object> _interceptedMethodAction3;
        _interceptedMethodAction3 = new BiFunction<Object, InvocationContext, Object>() {
            public Object apply(Object _instance, InvocationContext ctx) {
                InvocationContext _ctx = (InvocationContext) ctx;
                Object[] args = _ctx.getParameters();
                return ((TransactionResource_Subclass) _instance).getTxUtxos$$superforward((String) args[0]);
            }
        };

        txUtxosMetadata = new InterceptedMethodMetadata(
        	_interceptedMethodCallbacks3,
        	_interceptedMethodMethod3,
        	_interceptedMethodBindings3,
        	_interceptedMethodAction3
        );

    }

    /**
     * Once this flag is set, every override goes through its own metadata instead of calling the
     * superclass directly.
     */
    public void arc$markConstructed() {
        this.constructed = true;
    }
}
