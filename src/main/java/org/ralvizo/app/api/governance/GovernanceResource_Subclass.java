/*
 * Extends GovernanceResource so that each of its seven REST handler methods runs through one
 * around-invoke interceptor. The constructor obtains the interceptor instance and builds one chain
 * shared by all methods. It also builds one binding set per method, each holding a path template
 * literal. initMetadata then pairs each method with that chain, its reflected Method, its bindings
 * and a lambda that unpacks the arguments and calls the matching $$superforward method. Each
 * override checks the constructed flag: before GovernanceResource_Bean.create calls
 * arc$markConstructed, calls go straight to the superclass; afterwards they pass through
 * InvocationContexts.performAroundInvoke.
 */
package org.ralvizo.app.api.governance;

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
import jakarta.ws.rs.core.Response;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GovernanceResource_Subclass extends org.ralvizo.app.api.governance.GovernanceResource implements Subclass {


    /**
     * Each metadata field is set once by initMetadata during construction and read only by the
     * override of the same name.
     */
    private InterceptedMethodMetadata getCurrentDRepDistributionMetadata;
    
    private InterceptedMethodMetadata getDRepMetadata;
    
    private InterceptedMethodMetadata getDRepDistributionMetadata;
    
    private InterceptedMethodMetadata getProposalMetadata;
    
    private InterceptedMethodMetadata getProposalVotesMetadata;
    
    private InterceptedMethodMetadata listDRepsMetadata;
    
    private InterceptedMethodMetadata listProposalsMetadata;
    


    /**
     * The $$superforward methods let the metadata lambdas reach the superclass code. Calling the
     * override from a lambda would re-enter the interceptor.
     */
    public Response getCurrentDRepDistribution$$superforward(String arg0) {
         return super.getCurrentDRepDistribution(arg0); 
    }
    
    
    public Response getDRep$$superforward(String arg0) {
         return super.getDRep(arg0); 
    }
    
    
    public Response getDRepDistribution$$superforward(String arg0, int arg1) {
         return super.getDRepDistribution(arg0, arg1); 
    }
    
    
    public Response getProposal$$superforward(String arg0, int arg1) {
         return super.getProposal(arg0, arg1); 
    }
    
    
    public Response getProposalVotes$$superforward(String arg0, int arg1, int arg2, int arg3, String arg4) {
         return super.getProposalVotes(arg0, arg1, arg2, arg3, arg4); 
    }
    
    
    public Response listDReps$$superforward(String arg0, int arg1, int arg2, String arg3) {
         return super.listDReps(arg0, arg1, arg2, arg3); 
    }
    
    
    public Response listProposals$$superforward(String arg0, Integer arg1, int arg2, int arg3, String arg4) {
         return super.listProposals(arg0, arg1, arg2, arg3, arg4); 
    }
    
    
    
    /**
     * While constructed is false, calls skip interception. This covers calls made from the
     * superclass constructor and calls made while fields are still being injected.
     */
    @Override
    public Response getCurrentDRepDistribution(String arg0) {
        if (!constructed) {
            return getCurrentDRepDistribution$$superforward(arg0);
        }
        
        // The lambda reads the arguments back from the invocation context by position, so their
        // order must match the method signature.
        Object[] _args = new Object[1];
        _args[0] = arg0;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, getCurrentDRepDistributionMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * Uses the getDRepMetadata built with binding key b2, the route /dreps/{drepId}.
     */
    @Override
    public Response getDRep(String arg0) {
        if (!constructed) {
            return getDRep$$superforward(arg0);
        }
        
        Object[] _args = new Object[1];
        _args[0] = arg0;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, getDRepMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * Uses binding key b3, the per-epoch distribution route.
     */
    @Override
    public Response getDRepDistribution(String arg0, int arg1) {
        if (!constructed) {
            return getDRepDistribution$$superforward(arg0, arg1);
        }
        
        Object[] _args = new Object[2];
        _args[0] = arg0;
        // The int is boxed to Integer in the array. The lambda unboxes it with an (int) cast.
        _args[1] = arg1;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, getDRepDistributionMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * Routed with binding key b4, the proposal lookup by transaction hash and certificate index.
     */
    @Override
    public Response getProposal(String arg0, int arg1) {
        if (!constructed) {
            return getProposal$$superforward(arg0, arg1);
        }
        
        Object[] _args = new Object[2];
        _args[0] = arg0;
        _args[1] = arg1;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, getProposalMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * Five arguments travel through the interceptor. Both String positions, 0 and 4, are cast back
     * as String in the lambda.
     */
    @Override
    public Response getProposalVotes(String arg0, int arg1, int arg2, int arg3, String arg4) {
        if (!constructed) {
            return getProposalVotes$$superforward(arg0, arg1, arg2, arg3, arg4);
        }
        
        Object[] _args = new Object[5];
        _args[0] = arg0;
        _args[1] = arg1;
        _args[2] = arg2;
        _args[3] = arg3;
        _args[4] = arg4;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, getProposalVotesMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * Uses binding key b6, the DRep list route.
     */
    @Override
    public Response listDReps(String arg0, int arg1, int arg2, String arg3) {
        if (!constructed) {
            return listDReps$$superforward(arg0, arg1, arg2, arg3);
        }
        
        Object[] _args = new Object[4];
        _args[0] = arg0;
        _args[1] = arg1;
        _args[2] = arg2;
        _args[3] = arg3;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, listDRepsMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    
    
    /**
     * arg1 is an Integer and may be null. The lambda casts it back to Integer rather than int, so
     * a null reaches the superclass without an unboxing error.
     */
    @Override
    public Response listProposals(String arg0, Integer arg1, int arg2, int arg3, String arg4) {
        if (!constructed) {
            return listProposals$$superforward(arg0, arg1, arg2, arg3, arg4);
        }
        
        Object[] _args = new Object[5];
        _args[0] = arg0;
        _args[1] = arg1;
        _args[2] = arg2;
        _args[3] = arg3;
        _args[4] = arg4;
       
        try {
            return (Response) InvocationContexts.performAroundInvoke(this, _args, listProposalsMetadata);
        } catch (RuntimeException e) {
            throw e;
        }  catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
        }
    }
    

    /**
     * The keys i1 and b1 to b7 must match those the constructor puts into the maps. An absent key
     * would give null to InterceptedMethodMetadata. Every method uses the same chain i1.
     */
    private void initMetadata(Map<String, java.util.List<InterceptorInvocation>> interceptorChains, Map<String, Set<Annotation>> interceptorBindings) {
        
        {
            // Reflections.findMethod matches by name and exact parameter types, so these must
            // track the superclass signature.
            this.getCurrentDRepDistributionMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "getCurrentDRepDistribution", java.lang.String.class), interceptorBindings.get("b1"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                return ((GovernanceResource_Subclass) target).getCurrentDRepDistribution$$superforward(arg0);
                });
        }
        
        {
            this.getDRepMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "getDRep", java.lang.String.class), interceptorBindings.get("b2"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                return ((GovernanceResource_Subclass) target).getDRep$$superforward(arg0);
                });
        }
        
        {
            this.getDRepDistributionMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "getDRepDistribution", java.lang.String.class, int.class), interceptorBindings.get("b3"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                // Casting Object to int unboxes an Integer. A null here would throw a
                // NullPointerException.
                int arg1 = (int) params[1];
                return ((GovernanceResource_Subclass) target).getDRepDistribution$$superforward(arg0, arg1);
                });
        }
        
        {
            this.getProposalMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "getProposal", java.lang.String.class, int.class), interceptorBindings.get("b4"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                int arg1 = (int) params[1];
                return ((GovernanceResource_Subclass) target).getProposal$$superforward(arg0, arg1);
                });
        }
        
        {
            this.getProposalVotesMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "getProposalVotes", java.lang.String.class, int.class, int.class, int.class, java.lang.String.class), interceptorBindings.get("b5"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                int arg1 = (int) params[1];
                int arg2 = (int) params[2];
                int arg3 = (int) params[3];
                String arg4 = (String) params[4];
                return ((GovernanceResource_Subclass) target).getProposalVotes$$superforward(arg0, arg1, arg2, arg3, arg4);
                });
        }
        
        {
            this.listDRepsMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "listDReps", java.lang.String.class, int.class, int.class, java.lang.String.class), interceptorBindings.get("b6"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                int arg1 = (int) params[1];
                int arg2 = (int) params[2];
                String arg3 = (String) params[3];
                return ((GovernanceResource_Subclass) target).listDReps$$superforward(arg0, arg1, arg2, arg3);
                });
        }
        
        {
            this.listProposalsMetadata = new InterceptedMethodMetadata(interceptorChains.get("i1"), Reflections.findMethod(org.ralvizo.app.api.governance.GovernanceResource.class, "listProposals", java.lang.String.class, java.lang.Integer.class, int.class, int.class, java.lang.String.class), interceptorBindings.get("b7"), (target, ctx) -> {
                Object[] params = ctx.getParameters();
                String arg0 = (String) params[0];
                // This cast keeps a null value, matching the nullable Integer parameter of
                // listProposals.
                Integer arg1 = (Integer) params[1];
                int arg2 = (int) params[2];
                int arg3 = (int) params[3];
                String arg4 = (String) params[4];
                return ((GovernanceResource_Subclass) target).listProposals$$superforward(arg0, arg1, arg2, arg3, arg4);
                });
        }
        
    }

    /**
     * The interceptor instance is created once per subclass instance, under a child of the bean's
     * creational context. All seven methods then share it.
     */
    public GovernanceResource_Subclass(CreationalContext<GovernanceResource> ctx, InjectableInterceptor<GovernanceResource> interceptor) {
        Object interceptorInstance = interceptor.get(CreationalContextImpl.child(ctx));
        Map<String, java.util.List<InterceptorInvocation>> chains = new HashMap<>();
        Map<String, Set<Annotation>> bindings = new HashMap<>();
        // The chain holds a single around-invoke step, so every intercepted call passes through
        // exactly one interceptor before reaching the lambda.
        chains.put("i1", java.util.List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
        // Each binding set carries only the route template of its method. The set is stored in
        // that method's metadata, so the interceptor sees which endpoint was called.
        bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/dreps/{drepId}/distribution")));
        bindings.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/dreps/{drepId}")));
        bindings.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/dreps/{drepId}/distribution/{epoch}")));
        bindings.put("b4", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/proposals/{txHash}/{certIndex}")));
        bindings.put("b5", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/proposals/{txHash}/{certIndex}/votes")));
        bindings.put("b6", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/dreps")));
        bindings.put("b7", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/governance/proposals")));
        // Must run before arc$markConstructed. Otherwise an intercepted call would reach
        // performAroundInvoke with null metadata.
        initMetadata(chains, bindings);
        
    }
    
    /**
     * Starts false and is only ever set to true. Being volatile makes that write visible to
     * threads serving requests on the shared instance.
     */
    private volatile boolean constructed;
    
    /**
     * Called by GovernanceResource_Bean.create after all three fields are injected. From then on
     * every override uses interception.
     */
    public void arc$markConstructed() {
        constructed = true;
    }
    
}
