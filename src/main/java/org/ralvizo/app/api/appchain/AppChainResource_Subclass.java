/*
 * Routes each HTTP handler of AppChainResource through one around-invoke interceptor before the
 * inherited code runs. The constructor builds one shared interceptor chain and one path-template
 * binding set per route. The two arc$initMetadata passes then pair each method with its reflected
 * Method, that chain, its bindings and a forwarding function, and store the bundle in an arc$N
 * field. Each override boxes its arguments and hands them, with its arc$N field, to
 * InvocationContexts.performAroundInvoke; that chain ends in the matching $$superforward method,
 * which calls super. Until arc$markConstructed sets arc$constructed, every override skips the
 * chain and calls super directly.
 */
package org.ralvizo.app.api.appchain;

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
import jakarta.ws.rs.sse.Sse;
import jakarta.ws.rs.sse.SseEventSink;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * The class only works when built through the two-argument constructor. Otherwise the arc$N fields
 * stay null, and the overrides read them once arc$constructed is true. Callers holding an
 * AppChainResource reference reach the interception through ordinary virtual dispatch, since each
 * handler is overridden here. Implementing Subclass marks the type for the ArC runtime as an
 * intercepted subclass.
 */
public class AppChainResource_Subclass
  extends AppChainResource
  implements Subclass
{
  /**
   * Per-method interception bundles, one per overridden method, 37 in all. arc$initMetadata0
   * writes arc$0 through arc$29 and arc$initMetadata1 writes arc$30 through arc$36. Each is
   * written once during construction and read afterwards only by the override with the matching
   * index: block reads arc$0 and stream reads arc$36.
   */
  private InterceptedMethodMetadata arc$0;
  private InterceptedMethodMetadata arc$1;
  private InterceptedMethodMetadata arc$2;
  private InterceptedMethodMetadata arc$3;
  private InterceptedMethodMetadata arc$4;
  private InterceptedMethodMetadata arc$5;
  private InterceptedMethodMetadata arc$6;
  private InterceptedMethodMetadata arc$7;
  private InterceptedMethodMetadata arc$8;
  private InterceptedMethodMetadata arc$9;
  private InterceptedMethodMetadata arc$10;
  private InterceptedMethodMetadata arc$11;
  private InterceptedMethodMetadata arc$12;
  private InterceptedMethodMetadata arc$13;
  private InterceptedMethodMetadata arc$14;
  private InterceptedMethodMetadata arc$15;
  private InterceptedMethodMetadata arc$16;
  /**
   * Read by messages. Its binding set is the very Set object that arc$32 also holds, because both
   * are fetched with the same key.
   */
  private InterceptedMethodMetadata arc$17;
  private InterceptedMethodMetadata arc$18;
  private InterceptedMethodMetadata arc$19;
  private InterceptedMethodMetadata arc$20;
  private InterceptedMethodMetadata arc$21;
  private InterceptedMethodMetadata arc$22;
  private InterceptedMethodMetadata arc$23;
  private InterceptedMethodMetadata arc$24;
  private InterceptedMethodMetadata arc$25;
  private InterceptedMethodMetadata arc$26;
  private InterceptedMethodMetadata arc$27;
  private InterceptedMethodMetadata arc$28;
  private InterceptedMethodMetadata arc$29;
  private InterceptedMethodMetadata arc$30;
  private InterceptedMethodMetadata arc$31;
  private InterceptedMethodMetadata arc$32;
  private InterceptedMethodMetadata arc$33;
  private InterceptedMethodMetadata arc$34;
  private InterceptedMethodMetadata arc$35;
  private InterceptedMethodMetadata arc$36;
  /**
   * Gate checked at the top of every override. It is false from object creation until
   * arc$markConstructed runs, and volatile makes the change visible to request threads without
   * locking. While false, calls bypass interception. This also covers overrides reached from
   * AppChainResource's own constructor, which runs before this class's constructor body has filled
   * the arc$N fields.
   */
  private volatile boolean arc$constructed;
  
  /**
   * Order is fixed: Java runs the superclass constructor first, then this body obtains the
   * interceptor, fills two local lookup maps and runs both metadata passes. The maps are scratch
   * space keyed by short strings; only the objects taken out of them survive in the arc$N fields.
   * Any exception thrown here aborts creation of the instance.
   */
  public AppChainResource_Subclass(CreationalContext creationalContext, InjectableInterceptor interceptor)
  {
    // Uses a child of the bean's creational context, so in CDI terms the interceptor's dependent
    // state is tied to this bean's lifecycle. The single instance serves every intercepted method
    // of this object.
    Object interceptorInstance = interceptor.get(CreationalContextImpl.child(creationalContext));
    // Holds interceptor chains by key. Only "i1" is ever stored, so every route ends up with the
    // same chain.
    HashMap<Object, Object> interceptorChains = new HashMap<>();
    // Maps keys "b1" to "b36" to immutable one-element sets of path-template annotations, one key
    // per route template.
    HashMap<Object, Object> bindings = new HashMap<>();
    // An immutable list with one around-invoke step that wraps the given interceptor and its
    // instance. Every arc$N field later receives this exact list object, so changing the chain
    // here changes it for all routes at once.
    interceptorChains.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
    // Templates keep their placeholders. A call for block 42 is labelled
    // "/api/v1/app-chain/blocks/{height}" rather than a path ending in 42, so the number of
    // distinct labels equals the number of routes however many heights are requested.
    bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/blocks/{height}")));
    bindings.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/blocks")));
    bindings.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/anchor/bootstrap")));
    // Five routes share the prefix effects/{height}/{ordinal}, with suffixes none, /cancel,
    // /proof, /report and /requeue. Each gets its own key, and only the bindings.get calls in the
    // metadata passes tie a key to a method.
    bindings.put("b4", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/{height}/{ordinal}/cancel")));
    bindings.put("b5", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/chains")));
    bindings.put("b6", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/claim")));
    bindings.put("b7", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/drain-pool")));
    bindings.put("b8", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/{height}/{ordinal}")));
    bindings.put("b9", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/{height}/{ordinal}/proof")));
    bindings.put("b10", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/stats")));
    bindings.put("b11", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects")));
    bindings.put("b12", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/evidence/{messageIdHex}")));
    bindings.put("b13", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/force-anchor")));
    bindings.put("b14", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/anchor/commitment")));
    bindings.put("b15", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages/{messageIdHex}")));
    bindings.put("b16", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages/{messageIdHex}/proof")));
    bindings.put("b17", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages/{messageIdHex}/proof-package")));
    // This key is fetched twice later, so editing its template changes the label for both methods
    // that read it.
    bindings.put("b18", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages")));
    bindings.put("b19", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages/by-sender/{senderHex}")));
    bindings.put("b20", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/messages/by-topic/{topic}")));
    bindings.put("b21", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/state/oldest-provable")));
    bindings.put("b22", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/pause")));
    bindings.put("b23", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/l1/rebaseline")));
    bindings.put("b24", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/{height}/{ordinal}/report")));
    bindings.put("b25", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/effects/{height}/{ordinal}/requeue")));
    bindings.put("b26", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/admin/resume")));
    bindings.put("b27", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/snapshot")));
    bindings.put("b28", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/state/entry/{keyHex}")));
    bindings.put("b29", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/state/identity")));
    bindings.put("b30", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/state/integrity")));
    bindings.put("b31", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/state/proof/{keyHex}")));
    bindings.put("b32", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/status")));
    bindings.put("b33", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/tip")));
    bindings.put("b34", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/proof/verify")));
    bindings.put("b35", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/chains/{chainId}")));
    // Last key. With "b1" through "b35" this gives 36 binding sets for 37 intercepted methods,
    // because one key is reused.
    bindings.put("b36", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/app-chain/stream")));
    // Must finish before any override runs with arc$constructed true. Otherwise the overrides for
    // arc$0 through arc$29 would hand a null metadata object to performAroundInvoke.
    arc$initMetadata0(interceptorChains, bindings);
    // Reads the same maps and writes only arc$30 through arc$36. The two passes write disjoint
    // fields and do not depend on each other, but both must precede arc$markConstructed.
    arc$initMetadata1(interceptorChains, bindings);
  }
  
  /**
   * Calls the inherited handler with no interception. Two paths reach it: the forwarding function
   * in arc$0 at the end of the chain, and block itself while arc$constructed is false. Either way
   * the superclass code runs exactly once per call.
   */
  public Response block$$superforward(long height)
  {
    return super.block(height);
  }
  
  /**
   * Target of the arc$1 forward. The chain passes from and limit in that order, matching the args
   * array built by blocks.
   */
  public Response blocks$$superforward(long from, int limit)
  {
    return super.blocks(from, limit);
  }
  
  public Response bootstrapScriptAnchor$$superforward()
  {
    return super.bootstrapScriptAnchor();
  }
  
  /**
   * reason arrives as whatever the chain holds in slot 2 when the forward runs. It may be null,
   * since no unboxing is involved.
   */
  public Response cancelEffect$$superforward(long height, int ordinal, String reason)
  {
    return super.cancelEffect(height, ordinal, reason);
  }
  
  /**
   * No-argument route. Both the bypass path and the arc$4 forward end here without reading any
   * parameter array.
   */
  public Response chains$$superforward()
  {
    return super.chains();
  }
  
  /**
   * The request body object passes through unchanged unless an interceptor replaces slot 0 of the
   * invocation parameters before proceeding.
   */
  public Response claimEffects$$superforward(AppChainResource.ChainScopedResource.ClaimRequest request)
  {
    return super.claimEffects(request);
  }
  
  public Response drainPool$$superforward()
  {
    return super.drainPool();
  }
  
  public Response effect$$superforward(long height, int ordinal)
  {
    return super.effect(height, ordinal);
  }
  
  public Response effectProof$$superforward(long height, int ordinal)
  {
    return super.effectProof(height, ordinal);
  }
  
  public Response effectStats$$superforward()
  {
    return super.effectStats();
  }
  
  /**
   * Same (long, int) shape as blocks$$superforward, but it is reached only through arc$10 or the
   * bypass in effects.
   */
  public Response effects$$superforward(long from, int limit)
  {
    return super.effects(from, limit);
  }
  
  public Response evidence$$superforward(String messageIdHex)
  {
    return super.evidence(messageIdHex);
  }
  
  public Response forceAnchor$$superforward()
  {
    return super.forceAnchor();
  }
  
  public Response latestAnchorCommitment$$superforward()
  {
    return super.latestAnchorCommitment();
  }
  
  public Response messageById$$superforward(String messageIdHex)
  {
    return super.messageById(messageIdHex);
  }
  
  public Response messageProof$$superforward(String messageIdHex)
  {
    return super.messageProof(messageIdHex);
  }
  
  /**
   * Reached through arc$16, whose lookup and binding use the proof-package route. It is distinct
   * from messageProof$$superforward, which has the same parameter type.
   */
  public Response messageProofPackage$$superforward(String messageIdHex)
  {
    return super.messageProofPackage(messageIdHex);
  }
  
  /**
   * Parameter order is int then String, the reverse of the String-first sender and topic queries,
   * and the forward casts in that order.
   */
  public Response messages$$superforward(int limit, String cursor)
  {
    return super.messages(limit, cursor);
  }
  
  /**
   * String first, then long from, then int limit. The args array built in messagesBySender follows
   * this order and the forward unpacks it identically.
   */
  public Response messagesBySender$$superforward(String senderHex, long from, int limit)
  {
    return super.messagesBySender(senderHex, from, limit);
  }
  
  public Response messagesByTopic$$superforward(String topic, long from, int limit)
  {
    return super.messagesByTopic(topic, from, limit);
  }
  
  public Response oldestProvableHeight$$superforward()
  {
    return super.oldestProvableHeight();
  }
  
  public Response pause$$superforward()
  {
    return super.pause();
  }
  
  public Response rebaselineL1Delivery$$superforward()
  {
    return super.rebaselineL1Delivery();
  }
  
  public Response reportEffect$$superforward(long height, int ordinal, AppChainResource.ChainScopedResource.ReportRequest request)
  {
    return super.reportEffect(height, ordinal, request);
  }
  
  public Response requeueEffect$$superforward(long height, int ordinal)
  {
    return super.requeueEffect(height, ordinal);
  }
  
  public Response resume$$superforward()
  {
    return super.resume();
  }
  
  public Response snapshot$$superforward(AppChainResource.ChainScopedResource.SnapshotRequest request)
  {
    return super.snapshot(request);
  }
  
  /**
   * Both parameters are Strings, so the forward casts without unboxing and a null in either slot
   * reaches super.stateEntry as null.
   */
  public Response stateEntry$$superforward(String keyHex, String at)
  {
    return super.stateEntry(keyHex, at);
  }
  
  public Response stateIdentity$$superforward()
  {
    return super.stateIdentity();
  }
  
  public Response stateIntegrity$$superforward()
  {
    return super.stateIntegrity();
  }
  
  /**
   * Builds the first 30 bundles in one repeating pattern. For each method it takes the shared
   * chain, describes the parameter types, looks up the method on AppChainResource by name and
   * types, fetches the binding set by key, creates a forwarding function that unpacks the
   * InvocationContext parameters into the matching $$superforward call, and stores all four in the
   * next arc$N field. Because lookup is on the superclass, the Method that interceptors see is the
   * AppChainResource declaration.
   */
  private void arc$initMetadata0(Map interceptorChains, Map bindings)
  {
    // Raw Object from the map, cast to List separately for each method. Each cast yields the same
    // list, so all 30 bundles share one chain.
    Object chainObject = interceptorChains.get("i1");
    // Long.TYPE is primitive long. The lookup must use it to match block(long); Long.class would
    // describe a different signature.
    Class[] blockParams = new Class[1];
    blockParams[0] = Long.TYPE;
    List blockChain = (List)chainObject;
    // Looked up by exact name and parameter types, so renaming or retyping block in
    // AppChainResource requires the same change here.
    Method blockMethod = Reflections.findMethod(AppChainResource.class, "block", blockParams);
    Object blockBindings = bindings.get("b1");
    // Invoked with the target and the InvocationContext once the interceptor proceeds. It reads
    // the current parameters, not the originals, so a change made through setParameters reaches
    // super.block. A null in slot 0 fails on unboxing to long with NullPointerException, and a
    // non-Long value fails with ClassCastException.
    BiFunction blockForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).block$$superforward((Long)parameters[0]);
      }
    };
    // Bundles chain, Method, bindings and forward. block reads this bundle on every intercepted
    // call.
    arc$0 = new InterceptedMethodMetadata(blockChain, blockMethod, (Set)blockBindings, blockForward);
    Class[] blocksParams = new Class[2];
    blocksParams[0] = Long.TYPE;
    blocksParams[1] = Integer.TYPE;
    List blocksChain = (List)chainObject;
    Method blocksMethod = Reflections.findMethod(AppChainResource.class, "blocks", blocksParams);
    Object blocksBindings = bindings.get("b2");
    BiFunction blocksForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        // Slot 0 unboxes to long from and slot 1 to int limit; swapping the slots would fail the
        // casts.
        return ((AppChainResource_Subclass)target).blocks$$superforward((Long)parameters[0], (Integer)parameters[1]);
      }
    };
    arc$1 = new InterceptedMethodMetadata(blocksChain, blocksMethod, (Set)blocksBindings, blocksForward);
    List bootstrapChain = (List)chainObject;
    // No-argument routes use the shared empty Class array for lookup, and their forwarding
    // functions never read the parameter array.
    Method bootstrapMethod = Reflections.findMethod(AppChainResource.class, "bootstrapScriptAnchor", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object bootstrapBindings = bindings.get("b3");
    BiFunction bootstrapForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).bootstrapScriptAnchor$$superforward();
      }
    };
    arc$2 = new InterceptedMethodMetadata(bootstrapChain, bootstrapMethod, (Set)bootstrapBindings, bootstrapForward);
    Class[] cancelParams = new Class[3];
    cancelParams[0] = Long.TYPE;
    cancelParams[1] = Integer.TYPE;
    // Mixed primitive and reference types must match cancelEffect(long, int, String) exactly for
    // the lookup to find it.
    cancelParams[2] = String.class;
    List cancelChain = (List)chainObject;
    Method cancelMethod = Reflections.findMethod(AppChainResource.class, "cancelEffect", cancelParams);
    Object cancelBindings = bindings.get("b4");
    BiFunction cancelForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        // The two numeric slots unbox and so reject null, while reason is cast to String and
        // passes null through.
        return ((AppChainResource_Subclass)target).cancelEffect$$superforward((Long)parameters[0], (Integer)parameters[1], (String)parameters[2]);
      }
    };
    arc$3 = new InterceptedMethodMetadata(cancelChain, cancelMethod, (Set)cancelBindings, cancelForward);
    List chainsChain = (List)chainObject;
    Method chainsMethod = Reflections.findMethod(AppChainResource.class, "chains", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object chainsBindings = bindings.get("b5");
    BiFunction chainsForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).chains$$superforward();
      }
    };
    arc$4 = new InterceptedMethodMetadata(chainsChain, chainsMethod, (Set)chainsBindings, chainsForward);
    Class[] claimParams = new Class[1];
    // The nested type ClaimRequest inside ChainScopedResource must be named exactly as in the
    // claimEffects declaration.
    claimParams[0] = AppChainResource.ChainScopedResource.ClaimRequest.class;
    List claimChain = (List)chainObject;
    Method claimMethod = Reflections.findMethod(AppChainResource.class, "claimEffects", claimParams);
    Object claimBindings = bindings.get("b6");
    BiFunction claimForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        // The cast checks that an interceptor-supplied replacement is still a ClaimRequest before
        // the superclass sees it.
        return ((AppChainResource_Subclass)target).claimEffects$$superforward((AppChainResource.ChainScopedResource.ClaimRequest)parameters[0]);
      }
    };
    arc$5 = new InterceptedMethodMetadata(claimChain, claimMethod, (Set)claimBindings, claimForward);
    List drainChain = (List)chainObject;
    Method drainMethod = Reflections.findMethod(AppChainResource.class, "drainPool", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object drainBindings = bindings.get("b7");
    BiFunction drainForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).drainPool$$superforward();
      }
    };
    arc$6 = new InterceptedMethodMetadata(drainChain, drainMethod, (Set)drainBindings, drainForward);
    Class[] effectParams = new Class[2];
    effectParams[0] = Long.TYPE;
    effectParams[1] = Integer.TYPE;
    List effectChain = (List)chainObject;
    // effect and effectProof share the (long, int) signature and differ only in name and binding
    // key.
    Method effectMethod = Reflections.findMethod(AppChainResource.class, "effect", effectParams);
    Object effectBindings = bindings.get("b8");
    BiFunction effectForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).effect$$superforward((Long)parameters[0], (Integer)parameters[1]);
      }
    };
    arc$7 = new InterceptedMethodMetadata(effectChain, effectMethod, (Set)effectBindings, effectForward);
    Class[] effectProofParams = new Class[2];
    effectProofParams[0] = Long.TYPE;
    effectProofParams[1] = Integer.TYPE;
    List effectProofChain = (List)chainObject;
    Method effectProofMethod = Reflections.findMethod(AppChainResource.class, "effectProof", effectProofParams);
    Object effectProofBindings = bindings.get("b9");
    BiFunction effectProofForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).effectProof$$superforward((Long)parameters[0], (Integer)parameters[1]);
      }
    };
    arc$8 = new InterceptedMethodMetadata(effectProofChain, effectProofMethod, (Set)effectProofBindings, effectProofForward);
    List effectStatsChain = (List)chainObject;
    // Another parameterless lookup. Its bundle's bindings carry the effects/stats template,
    // separate from the plain effects list route.
    Method effectStatsMethod = Reflections.findMethod(AppChainResource.class, "effectStats", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object effectStatsBindings = bindings.get("b10");
    BiFunction effectStatsForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).effectStats$$superforward();
      }
    };
    arc$9 = new InterceptedMethodMetadata(effectStatsChain, effectStatsMethod, (Set)effectStatsBindings, effectStatsForward);
    Class[] effectsParams = new Class[2];
    effectsParams[0] = Long.TYPE;
    effectsParams[1] = Integer.TYPE;
    List effectsChain = (List)chainObject;
    // effects uses the same (long, int) parameter types as blocks, so only the name tells the two
    // lookups apart.
    Method effectsMethod = Reflections.findMethod(AppChainResource.class, "effects", effectsParams);
    Object effectsBindings = bindings.get("b11");
    BiFunction effectsForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).effects$$superforward((Long)parameters[0], (Integer)parameters[1]);
      }
    };
    arc$10 = new InterceptedMethodMetadata(effectsChain, effectsMethod, (Set)effectsBindings, effectsForward);
    Class[] evidenceParams = new Class[1];
    evidenceParams[0] = String.class;
    List evidenceChain = (List)chainObject;
    // One String parameter. The same shape recurs for messageById, messageProof and
    // messageProofPackage, each with its own key.
    Method evidenceMethod = Reflections.findMethod(AppChainResource.class, "evidence", evidenceParams);
    Object evidenceBindings = bindings.get("b12");
    BiFunction evidenceForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).evidence$$superforward((String)parameters[0]);
      }
    };
    arc$11 = new InterceptedMethodMetadata(evidenceChain, evidenceMethod, (Set)evidenceBindings, evidenceForward);
    List forceAnchorChain = (List)chainObject;
    Method forceAnchorMethod = Reflections.findMethod(AppChainResource.class, "forceAnchor", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object forceAnchorBindings = bindings.get("b13");
    BiFunction forceAnchorForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).forceAnchor$$superforward();
      }
    };
    arc$12 = new InterceptedMethodMetadata(forceAnchorChain, forceAnchorMethod, (Set)forceAnchorBindings, forceAnchorForward);
    List commitmentChain = (List)chainObject;
    // The method name differs from the route's last segments, anchor/commitment. The pairing comes
    // from key "b14", not from any name match.
    Method commitmentMethod = Reflections.findMethod(AppChainResource.class, "latestAnchorCommitment", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object commitmentBindings = bindings.get("b14");
    BiFunction commitmentForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).latestAnchorCommitment$$superforward();
      }
    };
    arc$13 = new InterceptedMethodMetadata(commitmentChain, commitmentMethod, (Set)commitmentBindings, commitmentForward);
    Class[] messageByIdParams = new Class[1];
    messageByIdParams[0] = String.class;
    List messageByIdChain = (List)chainObject;
    Method messageByIdMethod = Reflections.findMethod(AppChainResource.class, "messageById", messageByIdParams);
    Object messageByIdBindings = bindings.get("b15");
    BiFunction messageByIdForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messageById$$superforward((String)parameters[0]);
      }
    };
    arc$14 = new InterceptedMethodMetadata(messageByIdChain, messageByIdMethod, (Set)messageByIdBindings, messageByIdForward);
    Class[] messageProofParams = new Class[1];
    messageProofParams[0] = String.class;
    List messageProofChain = (List)chainObject;
    Method messageProofMethod = Reflections.findMethod(AppChainResource.class, "messageProof", messageProofParams);
    Object messageProofBindings = bindings.get("b16");
    BiFunction messageProofForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messageProof$$superforward((String)parameters[0]);
      }
    };
    arc$15 = new InterceptedMethodMetadata(messageProofChain, messageProofMethod, (Set)messageProofBindings, messageProofForward);
    Class[] proofPackageParams = new Class[1];
    proofPackageParams[0] = String.class;
    List proofPackageChain = (List)chainObject;
    Method proofPackageMethod = Reflections.findMethod(AppChainResource.class, "messageProofPackage", proofPackageParams);
    Object proofPackageBindings = bindings.get("b17");
    BiFunction proofPackageForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messageProofPackage$$superforward((String)parameters[0]);
      }
    };
    arc$16 = new InterceptedMethodMetadata(proofPackageChain, proofPackageMethod, (Set)proofPackageBindings, proofPackageForward);
    Class[] messagesParams = new Class[2];
    // int first, then String, so for messages(20, "c1") the chain holds [20, "c1"] and the forward
    // casts slot 0 to Integer.
    messagesParams[0] = Integer.TYPE;
    messagesParams[1] = String.class;
    List messagesChain = (List)chainObject;
    Method messagesMethod = Reflections.findMethod(AppChainResource.class, "messages", messagesParams);
    Object messagesBindings = bindings.get("b18");
    BiFunction messagesForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messages$$superforward((Integer)parameters[0], (String)parameters[1]);
      }
    };
    arc$17 = new InterceptedMethodMetadata(messagesChain, messagesMethod, (Set)messagesBindings, messagesForward);
    // For messagesBySender("ab", 10, 5) the args array is ["ab", 10L, 5], and the forward casts in
    // that same order: String, Long, Integer.
    Class[] bySenderParams = new Class[3];
    bySenderParams[0] = String.class;
    bySenderParams[1] = Long.TYPE;
    bySenderParams[2] = Integer.TYPE;
    List bySenderChain = (List)chainObject;
    Method bySenderMethod = Reflections.findMethod(AppChainResource.class, "messagesBySender", bySenderParams);
    Object bySenderBindings = bindings.get("b19");
    BiFunction bySenderForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messagesBySender$$superforward((String)parameters[0], (Long)parameters[1], (Integer)parameters[2]);
      }
    };
    arc$18 = new InterceptedMethodMetadata(bySenderChain, bySenderMethod, (Set)bySenderBindings, bySenderForward);
    // Same three types as the sender query. Only the method name and key "b20" distinguish the two
    // bundles.
    Class[] byTopicParams = new Class[3];
    byTopicParams[0] = String.class;
    byTopicParams[1] = Long.TYPE;
    byTopicParams[2] = Integer.TYPE;
    List byTopicChain = (List)chainObject;
    Method byTopicMethod = Reflections.findMethod(AppChainResource.class, "messagesByTopic", byTopicParams);
    Object byTopicBindings = bindings.get("b20");
    BiFunction byTopicForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).messagesByTopic$$superforward((String)parameters[0], (Long)parameters[1], (Integer)parameters[2]);
      }
    };
    arc$19 = new InterceptedMethodMetadata(byTopicChain, byTopicMethod, (Set)byTopicBindings, byTopicForward);
    List oldestChain = (List)chainObject;
    Method oldestMethod = Reflections.findMethod(AppChainResource.class, "oldestProvableHeight", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object oldestBindings = bindings.get("b21");
    BiFunction oldestForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).oldestProvableHeight$$superforward();
      }
    };
    arc$20 = new InterceptedMethodMetadata(oldestChain, oldestMethod, (Set)oldestBindings, oldestForward);
    List pauseChain = (List)chainObject;
    Method pauseMethod = Reflections.findMethod(AppChainResource.class, "pause", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object pauseBindings = bindings.get("b22");
    BiFunction pauseForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).pause$$superforward();
      }
    };
    arc$21 = new InterceptedMethodMetadata(pauseChain, pauseMethod, (Set)pauseBindings, pauseForward);
    List rebaselineChain = (List)chainObject;
    // Parameterless, like the other admin routes pause, resume, drainPool and forceAnchor. Each
    // keeps its own bundle and template.
    Method rebaselineMethod = Reflections.findMethod(AppChainResource.class, "rebaselineL1Delivery", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object rebaselineBindings = bindings.get("b23");
    BiFunction rebaselineForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).rebaselineL1Delivery$$superforward();
      }
    };
    arc$22 = new InterceptedMethodMetadata(rebaselineChain, rebaselineMethod, (Set)rebaselineBindings, rebaselineForward);
    Class[] reportParams = new Class[3];
    reportParams[0] = Long.TYPE;
    reportParams[1] = Integer.TYPE;
    // Three parameters end with the nested ReportRequest body type. Both numeric slots are unboxed
    // in the forward.
    reportParams[2] = AppChainResource.ChainScopedResource.ReportRequest.class;
    List reportChain = (List)chainObject;
    Method reportMethod = Reflections.findMethod(AppChainResource.class, "reportEffect", reportParams);
    Object reportBindings = bindings.get("b24");
    BiFunction reportForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).reportEffect$$superforward((Long)parameters[0], (Integer)parameters[1], (AppChainResource.ChainScopedResource.ReportRequest)parameters[2]);
      }
    };
    arc$23 = new InterceptedMethodMetadata(reportChain, reportMethod, (Set)reportBindings, reportForward);
    Class[] requeueParams = new Class[2];
    requeueParams[0] = Long.TYPE;
    requeueParams[1] = Integer.TYPE;
    List requeueChain = (List)chainObject;
    Method requeueMethod = Reflections.findMethod(AppChainResource.class, "requeueEffect", requeueParams);
    Object requeueBindings = bindings.get("b25");
    BiFunction requeueForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).requeueEffect$$superforward((Long)parameters[0], (Integer)parameters[1]);
      }
    };
    arc$24 = new InterceptedMethodMetadata(requeueChain, requeueMethod, (Set)requeueBindings, requeueForward);
    List resumeChain = (List)chainObject;
    Method resumeMethod = Reflections.findMethod(AppChainResource.class, "resume", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object resumeBindings = bindings.get("b26");
    BiFunction resumeForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).resume$$superforward();
      }
    };
    arc$25 = new InterceptedMethodMetadata(resumeChain, resumeMethod, (Set)resumeBindings, resumeForward);
    Class[] snapshotParams = new Class[1];
    snapshotParams[0] = AppChainResource.ChainScopedResource.SnapshotRequest.class;
    List snapshotChain = (List)chainObject;
    // One body parameter of type SnapshotRequest. Replacing it in the chain with another type
    // fails at the forward's cast.
    Method snapshotMethod = Reflections.findMethod(AppChainResource.class, "snapshot", snapshotParams);
    Object snapshotBindings = bindings.get("b27");
    BiFunction snapshotForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).snapshot$$superforward((AppChainResource.ChainScopedResource.SnapshotRequest)parameters[0]);
      }
    };
    arc$26 = new InterceptedMethodMetadata(snapshotChain, snapshotMethod, (Set)snapshotBindings, snapshotForward);
    // The second parameter at is also a String, so neither slot involves unboxing.
    Class[] stateEntryParams = new Class[2];
    stateEntryParams[0] = String.class;
    stateEntryParams[1] = String.class;
    List stateEntryChain = (List)chainObject;
    Method stateEntryMethod = Reflections.findMethod(AppChainResource.class, "stateEntry", stateEntryParams);
    Object stateEntryBindings = bindings.get("b28");
    BiFunction stateEntryForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).stateEntry$$superforward((String)parameters[0], (String)parameters[1]);
      }
    };
    arc$27 = new InterceptedMethodMetadata(stateEntryChain, stateEntryMethod, (Set)stateEntryBindings, stateEntryForward);
    List identityChain = (List)chainObject;
    Method identityMethod = Reflections.findMethod(AppChainResource.class, "stateIdentity", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object identityBindings = bindings.get("b29");
    BiFunction identityForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).stateIdentity$$superforward();
      }
    };
    arc$28 = new InterceptedMethodMetadata(identityChain, identityMethod, (Set)identityBindings, identityForward);
    List integrityChain = (List)chainObject;
    Method integrityMethod = Reflections.findMethod(AppChainResource.class, "stateIntegrity", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object integrityBindings = bindings.get("b30");
    BiFunction integrityForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).stateIntegrity$$superforward();
      }
    };
    // Last bundle of this pass. arc$30 onward is filled by arc$initMetadata1.
    arc$29 = new InterceptedMethodMetadata(integrityChain, integrityMethod, (Set)integrityBindings, integrityForward);
  }
  
  /**
   * Reached through arc$30. Same (String, String) shape as stateEntry$$superforward, with its own
   * key and route.
   */
  public Response stateProof$$superforward(String keyHex, String at)
  {
    return super.stateProof(keyHex, at);
  }
  
  public Response status$$superforward()
  {
    return super.status();
  }
  
  /**
   * Reached through arc$32, whose binding set is shared with the messages route.
   */
  public Response submit$$superforward(AppChainResource.ChainScopedResource.SubmitRequest request)
  {
    return super.submit(request);
  }
  
  public Response tip$$superforward()
  {
    return super.tip();
  }
  
  public Response verifyProof$$superforward(AppChainResource.ChainScopedResource.ProofVerificationRequest request)
  {
    return super.verifyProof(request);
  }
  
  /**
   * Returns the ChainScopedResource from super.chain rather than a Response. The chain passes that
   * object back to the chain override.
   */
  public AppChainResource.ChainScopedResource chain$$superforward(String chainId)
  {
    return super.chain(chainId);
  }
  
  /**
   * void, so the forwarding function in arc$36 returns null after this call instead of a value
   * from it.
   */
  public void stream$$superforward(long from, String topic, Sse sse, SseEventSink sink)
  {
    super.stream(from, topic, sse, sink);
  }
  
  /**
   * Before construction completes it calls super directly. Afterwards it boxes height, runs the
   * shared chain with arc$0, and the forward unboxes the value and calls block$$superforward. The
   * chain's Object result is cast to Response, so an interceptor returning another type makes this
   * cast throw ClassCastException.
   */
  public Response block(long height)
  {
    if (!this.arc$constructed) {
      return block$$superforward(height);
    }
    Object[] args = new Object[1];
    args[0] = Long.valueOf(height);
    try
    {
      // The interceptor decides whether and how often the forward runs. If it returns without
      // proceeding, super.block is never called and its return value is used instead.
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$0);
    }
    catch (RuntimeException runtimeException)
    {
      // Unchecked exceptions from the interceptor or from super.block propagate unchanged, so
      // callers see the original type.
      throw runtimeException;
    }
    catch (Exception exception)
    {
      // performAroundInvoke declares Exception while this override declares nothing checked, so a
      // checked exception is wrapped and kept as the cause.
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Boxes from as Long and limit as Integer into slots 0 and 1, the order that the arc$1 forward
   * expects.
   */
  public Response blocks(long from, int limit)
  {
    if (!this.arc$constructed) {
      return blocks$$superforward(from, limit);
    }
    Object[] args = new Object[2];
    args[0] = Long.valueOf(from);
    args[1] = Integer.valueOf(limit);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$1);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response bootstrapScriptAnchor()
  {
    if (!this.arc$constructed) {
      return bootstrapScriptAnchor$$superforward();
    }
    // No-argument methods pass null instead of an empty array. Their forwarding functions never
    // read parameters.
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$2);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * The String reason is stored without boxing. A null reason still runs through the chain and
   * reaches the superclass.
   */
  public Response cancelEffect(long height, int ordinal, String reason)
  {
    if (!this.arc$constructed) {
      return cancelEffect$$superforward(height, ordinal, reason);
    }
    Object[] args = new Object[3];
    args[0] = Long.valueOf(height);
    args[1] = Integer.valueOf(ordinal);
    args[2] = reason;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$3);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response chains()
  {
    if (!this.arc$constructed) {
      return chains$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$4);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * The request object goes into slot 0 as-is. The interceptor sees the same reference the caller
   * passed.
   */
  public Response claimEffects(AppChainResource.ChainScopedResource.ClaimRequest request)
  {
    if (!this.arc$constructed) {
      return claimEffects$$superforward(request);
    }
    Object[] args = new Object[1];
    args[0] = request;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$5);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response drainPool()
  {
    if (!this.arc$constructed) {
      return drainPool$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$6);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Same shape as effectProof, but it uses arc$7, so the interceptor sees the Method and template
   * of the plain effect route.
   */
  public Response effect(long height, int ordinal)
  {
    if (!this.arc$constructed) {
      return effect$$superforward(height, ordinal);
    }
    Object[] args = new Object[2];
    args[0] = Long.valueOf(height);
    args[1] = Integer.valueOf(ordinal);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$7);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response effectProof(long height, int ordinal)
  {
    if (!this.arc$constructed) {
      return effectProof$$superforward(height, ordinal);
    }
    Object[] args = new Object[2];
    args[0] = Long.valueOf(height);
    args[1] = Integer.valueOf(ordinal);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$8);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response effectStats()
  {
    if (!this.arc$constructed) {
      return effectStats$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$9);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response effects(long from, int limit)
  {
    if (!this.arc$constructed) {
      return effects$$superforward(from, limit);
    }
    Object[] args = new Object[2];
    args[0] = Long.valueOf(from);
    args[1] = Integer.valueOf(limit);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$10);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * A single String argument. Wrong input such as a malformed hex id is left to the superclass,
   * since nothing here inspects the value.
   */
  public Response evidence(String messageIdHex)
  {
    if (!this.arc$constructed) {
      return evidence$$superforward(messageIdHex);
    }
    Object[] args = new Object[1];
    args[0] = messageIdHex;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$11);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response forceAnchor()
  {
    if (!this.arc$constructed) {
      return forceAnchor$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$12);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response latestAnchorCommitment()
  {
    if (!this.arc$constructed) {
      return latestAnchorCommitment$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$13);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Uses arc$14. messageProof and messageProofPackage take the same single String but run with
   * arc$15 and arc$16.
   */
  public Response messageById(String messageIdHex)
  {
    if (!this.arc$constructed) {
      return messageById$$superforward(messageIdHex);
    }
    Object[] args = new Object[1];
    args[0] = messageIdHex;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$14);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response messageProof(String messageIdHex)
  {
    if (!this.arc$constructed) {
      return messageProof$$superforward(messageIdHex);
    }
    Object[] args = new Object[1];
    args[0] = messageIdHex;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$15);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response messageProofPackage(String messageIdHex)
  {
    if (!this.arc$constructed) {
      return messageProofPackage$$superforward(messageIdHex);
    }
    Object[] args = new Object[1];
    args[0] = messageIdHex;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$16);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Slot order is limit then cursor, matching the forward in arc$17. A null cursor passes through
   * untouched.
   */
  public Response messages(int limit, String cursor)
  {
    if (!this.arc$constructed) {
      return messages$$superforward(limit, cursor);
    }
    Object[] args = new Object[2];
    args[0] = Integer.valueOf(limit);
    args[1] = cursor;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$17);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * For senderHex "ab", from 10 and limit 5, args becomes ["ab", 10L, 5] before the chain runs.
   */
  public Response messagesBySender(String senderHex, long from, int limit)
  {
    if (!this.arc$constructed) {
      return messagesBySender$$superforward(senderHex, from, limit);
    }
    Object[] args = new Object[3];
    args[0] = senderHex;
    args[1] = Long.valueOf(from);
    args[2] = Integer.valueOf(limit);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$18);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response messagesByTopic(String topic, long from, int limit)
  {
    if (!this.arc$constructed) {
      return messagesByTopic$$superforward(topic, from, limit);
    }
    Object[] args = new Object[3];
    args[0] = topic;
    args[1] = Long.valueOf(from);
    args[2] = Integer.valueOf(limit);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$19);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response oldestProvableHeight()
  {
    if (!this.arc$constructed) {
      return oldestProvableHeight$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$20);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response pause()
  {
    if (!this.arc$constructed) {
      return pause$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$21);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response rebaselineL1Delivery()
  {
    if (!this.arc$constructed) {
      return rebaselineL1Delivery$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$22);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Three slots, with the body in slot 2. The arc$23 forward casts it back to ReportRequest.
   */
  public Response reportEffect(long height, int ordinal, AppChainResource.ChainScopedResource.ReportRequest request)
  {
    if (!this.arc$constructed) {
      return reportEffect$$superforward(height, ordinal, request);
    }
    Object[] args = new Object[3];
    args[0] = Long.valueOf(height);
    args[1] = Integer.valueOf(ordinal);
    args[2] = request;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$23);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response requeueEffect(long height, int ordinal)
  {
    if (!this.arc$constructed) {
      return requeueEffect$$superforward(height, ordinal);
    }
    Object[] args = new Object[2];
    args[0] = Long.valueOf(height);
    args[1] = Integer.valueOf(ordinal);
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$24);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response resume()
  {
    if (!this.arc$constructed) {
      return resume$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$25);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * The body goes into slot 0. If the bypass path is taken, the superclass receives it without any
   * interceptor seeing it.
   */
  public Response snapshot(AppChainResource.ChainScopedResource.SnapshotRequest request)
  {
    if (!this.arc$constructed) {
      return snapshot$$superforward(request);
    }
    Object[] args = new Object[1];
    args[0] = request;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$26);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Both arguments are Strings placed directly into the array, so no boxing happens here.
   */
  public Response stateEntry(String keyHex, String at)
  {
    if (!this.arc$constructed) {
      return stateEntry$$superforward(keyHex, at);
    }
    Object[] args = new Object[2];
    args[0] = keyHex;
    args[1] = at;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$27);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response stateIdentity()
  {
    if (!this.arc$constructed) {
      return stateIdentity$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$28);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response stateIntegrity()
  {
    if (!this.arc$constructed) {
      return stateIntegrity$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$29);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Uses arc$30, built by the second metadata pass. It is null until that pass has run.
   */
  public Response stateProof(String keyHex, String at)
  {
    if (!this.arc$constructed) {
      return stateProof$$superforward(keyHex, at);
    }
    Object[] args = new Object[2];
    args[0] = keyHex;
    args[1] = at;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$30);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response status()
  {
    if (!this.arc$constructed) {
      return status$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$31);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Runs with arc$32, whose bindings are the same set object as those of messages.
   */
  public Response submit(AppChainResource.ChainScopedResource.SubmitRequest request)
  {
    if (!this.arc$constructed) {
      return submit$$superforward(request);
    }
    Object[] args = new Object[1];
    args[0] = request;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$32);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  public Response tip()
  {
    if (!this.arc$constructed) {
      return tip$$superforward();
    }
    Object[] args = null;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$33);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * The body goes into slot 0. Only the chain's result, cast to Response, is returned.
   */
  public Response verifyProof(AppChainResource.ChainScopedResource.ProofVerificationRequest request)
  {
    if (!this.arc$constructed) {
      return verifyProof$$superforward(request);
    }
    Object[] args = new Object[1];
    args[0] = request;
    try
    {
      return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$34);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * The result is cast to ChainScopedResource, not Response. An interceptor must return what
   * proceed gives it, or an object of that type.
   */
  public AppChainResource.ChainScopedResource chain(String chainId)
  {
    if (!this.arc$constructed) {
      return chain$$superforward(chainId);
    }
    Object[] args = new Object[1];
    args[0] = chainId;
    try
    {
      return (AppChainResource.ChainScopedResource)InvocationContexts.performAroundInvoke(this, args, this.arc$35);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * void method. The chain's result, null from the forward, is discarded. Sse and sink travel as
   * ordinary arguments in slots 2 and 3, so the interceptor can see or replace them.
   */
  public void stream(long from, String topic, Sse sse, SseEventSink sink)
  {
    if (!this.arc$constructed)
    {
      stream$$superforward(from, topic, sse, sink);
      return;
    }
    Object[] args = new Object[4];
    args[0] = Long.valueOf(from);
    args[1] = topic;
    args[2] = sse;
    args[3] = sink;
    try
    {
      InvocationContexts.performAroundInvoke(this, args, this.arc$36);
      return;
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (Exception exception)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", exception);
    }
  }
  
  /**
   * Same pattern as arc$initMetadata0 for the last seven routes, writing arc$30 through arc$36. It
   * reads "i1" again, which yields the same list object, so all 37 bundles still share one chain.
   */
  private void arc$initMetadata1(Map interceptorChains, Map bindings)
  {
    Object chainObject = interceptorChains.get("i1");
    Class[] stateProofParams = new Class[2];
    stateProofParams[0] = String.class;
    stateProofParams[1] = String.class;
    List stateProofChain = (List)chainObject;
    // Two String parameters, the same types as stateEntry. The name picks the method.
    Method stateProofMethod = Reflections.findMethod(AppChainResource.class, "stateProof", stateProofParams);
    Object stateProofBindings = bindings.get("b31");
    BiFunction stateProofForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).stateProof$$superforward((String)parameters[0], (String)parameters[1]);
      }
    };
    arc$30 = new InterceptedMethodMetadata(stateProofChain, stateProofMethod, (Set)stateProofBindings, stateProofForward);
    List statusChain = (List)chainObject;
    // Parameterless status lookup. Its template comes from key "b32".
    Method statusMethod = Reflections.findMethod(AppChainResource.class, "status", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object statusBindings = bindings.get("b32");
    BiFunction statusForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).status$$superforward();
      }
    };
    arc$31 = new InterceptedMethodMetadata(statusChain, statusMethod, (Set)statusBindings, statusForward);
    Class[] submitParams = new Class[1];
    submitParams[0] = AppChainResource.ChainScopedResource.SubmitRequest.class;
    List submitChain = (List)chainObject;
    // The lookup uses the SubmitRequest body type. The template comes from another route's key,
    // not a key of its own.
    Method submitMethod = Reflections.findMethod(AppChainResource.class, "submit", submitParams);
    // submit shares the messages path template
    Object submitBindings = bindings.get("b18");
    BiFunction submitForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).submit$$superforward((AppChainResource.ChainScopedResource.SubmitRequest)parameters[0]);
      }
    };
    arc$32 = new InterceptedMethodMetadata(submitChain, submitMethod, (Set)submitBindings, submitForward);
    List tipChain = (List)chainObject;
    Method tipMethod = Reflections.findMethod(AppChainResource.class, "tip", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    Object tipBindings = bindings.get("b33");
    BiFunction tipForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        return ((AppChainResource_Subclass)target).tip$$superforward();
      }
    };
    arc$33 = new InterceptedMethodMetadata(tipChain, tipMethod, (Set)tipBindings, tipForward);
    Class[] verifyParams = new Class[1];
    verifyParams[0] = AppChainResource.ChainScopedResource.ProofVerificationRequest.class;
    List verifyChain = (List)chainObject;
    // The nested ProofVerificationRequest type must match the verifyProof declaration exactly.
    Method verifyMethod = Reflections.findMethod(AppChainResource.class, "verifyProof", verifyParams);
    Object verifyBindings = bindings.get("b34");
    BiFunction verifyForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).verifyProof$$superforward((AppChainResource.ChainScopedResource.ProofVerificationRequest)parameters[0]);
      }
    };
    arc$34 = new InterceptedMethodMetadata(verifyChain, verifyMethod, (Set)verifyBindings, verifyForward);
    Class[] chainParams = new Class[1];
    chainParams[0] = String.class;
    List chainChain = (List)chainObject;
    // Found by name and one String parameter. The forward passes back the ChainScopedResource
    // object, not a Response.
    Method chainMethod = Reflections.findMethod(AppChainResource.class, "chain", chainParams);
    Object chainBindings = bindings.get("b35");
    BiFunction chainForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        return ((AppChainResource_Subclass)target).chain$$superforward((String)parameters[0]);
      }
    };
    arc$35 = new InterceptedMethodMetadata(chainChain, chainMethod, (Set)chainBindings, chainForward);
    Class[] streamParams = new Class[4];
    streamParams[0] = Long.TYPE;
    streamParams[1] = String.class;
    // Sse and SseEventSink are reference types, so the lookup uses their classes directly. Only
    // from is primitive.
    streamParams[2] = Sse.class;
    streamParams[3] = SseEventSink.class;
    List streamChain = (List)chainObject;
    Method streamMethod = Reflections.findMethod(AppChainResource.class, "stream", streamParams);
    Object streamBindings = bindings.get("b36");
    BiFunction streamForward = new BiFunction()
    {
      public Object apply(Object target, Object context)
      {
        Object[] parameters = ((InvocationContext)context).getParameters();
        ((AppChainResource_Subclass)target).stream$$superforward((Long)parameters[0], (String)parameters[1], (Sse)parameters[2], (SseEventSink)parameters[3]);
        // The wrapped method is void but BiFunction must produce a value, so null is returned to
        // the chain.
        return null;
      }
    };
    arc$36 = new InterceptedMethodMetadata(streamChain, streamMethod, (Set)streamBindings, streamForward);
  }
  
  /**
   * The only code here that sets arc$constructed, and it only ever sets it to true. Nothing here
   * resets it. It is not called from within this class, and until it runs every override bypasses
   * the interceptor.
   */
  public void arc$markConstructed()
  {
    this.arc$constructed = true;
  }
}
