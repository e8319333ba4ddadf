/*
 * Extends EpochResource so each of its ten HTTP handler methods passes through an around-invoke
 * interceptor chain before the real method runs. The constructor obtains the interceptor instance
 * and pairs it with one path-template binding per method. initMetadata then stores one metadata
 * object per method, holding a callback that ends the chain by calling the matching $$superforward
 * method, which calls EpochResource. Each override checks the constructed flag, so interception is
 * active only after arc$markConstructed, which the owning bean calls once injection is done.
 */
package org.ralvizo.app.api.epochs;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class EpochResource_Subclass
  extends EpochResource
  implements Subclass
{
  /**
   * One metadata object per intercepted method, set in initMetadata after the superclass
   * constructor returns; each is null until then.
   */
  private InterceptedMethodMetadata adaPotMetadata;
  private InterceptedMethodMetadata latestAdaPotMetadata;
  private InterceptedMethodMetadata latestEpochMetadata;
  private InterceptedMethodMetadata latestParametersMetadata;
  private InterceptedMethodMetadata latestTotalStakeMetadata;
  private InterceptedMethodMetadata parametersByEpochMetadata;
  private InterceptedMethodMetadata poolStakeMetadata;
  private InterceptedMethodMetadata poolStakeDelegatorsMetadata;
  private InterceptedMethodMetadata totalStakeMetadata;
  private InterceptedMethodMetadata listAdaPotsMetadata;
  /**
   * False until arc$markConstructed; volatile, so a thread that reads true also sees the metadata
   * fields written before it was set.
   */
  private volatile boolean constructed;
  
  
  /**
   * Calls the EpochResource method directly and skips the overrides below; the metadata callbacks
   * use these methods to end the chain without looping back into interception.
   */
  public Response getAdaPot$$superforward(int param0) {
    return super.getAdaPot(param0);
  }
  
  public Response getLatestAdaPot$$superforward() {
    return super.getLatestAdaPot();
  }
  
  public Response getLatestEpoch$$superforward() {
    return super.getLatestEpoch();
  }
  
  public Response getLatestParameters$$superforward() {
    return super.getLatestParameters();
  }
  
  public Response getLatestTotalStake$$superforward() {
    return super.getLatestTotalStake();
  }
  
  public Response getParametersByEpoch$$superforward(int param0) {
    return super.getParametersByEpoch(param0);
  }
  
  public Response getPoolStake$$superforward(int param0, String param1) {
    return super.getPoolStake(param0, param1);
  }
  
  public Response getPoolStakeDelegators$$superforward(int param0, String param1,
      int param2, int param3, String param4) {
    return super.getPoolStakeDelegators(param0, param1, param2, param3,
        param4);
  }
  
  public Response getTotalStake$$superforward(int param0) {
    return super.getTotalStake(param0);
  }
  
  public Response listAdaPots$$superforward(int param0, int param1, int param2,
      int param3, String param4) {
    return super.listAdaPots(param0, param1, param2, param3, param4);
  }
  
  
  /**
   * Before construction completes, including any call made from the superclass constructor, the
   * metadata field is still null, so the call goes straight to EpochResource. After that the
   * argument is boxed into an array, for example 7 becomes {7}, and the chain runs with
   * adaPotMetadata.
   */
  @Override
  public Response getAdaPot(int param0) {
    if (!constructed) {
      return super.getAdaPot(param0);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0 }, adaPotMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * Methods with no arguments pass null rather than an empty array as the parameters.
   */
  @Override
  public Response getLatestAdaPot() {
    if (!constructed) {
      return super.getLatestAdaPot();
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, null, latestAdaPotMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  @Override
  public Response getLatestEpoch() {
    if (!constructed) {
      return super.getLatestEpoch();
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, null, latestEpochMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  @Override
  public Response getLatestParameters() {
    if (!constructed) {
      return super.getLatestParameters();
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, null, latestParametersMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  @Override
  public Response getLatestTotalStake() {
    if (!constructed) {
      return super.getLatestTotalStake();
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, null, latestTotalStakeMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * Works like getAdaPot, using parametersByEpochMetadata, which carries the
   * /api/v1/epochs/{number}/parameters template.
   */
  @Override
  public Response getParametersByEpoch(int param0) {
    if (!constructed) {
      return super.getParametersByEpoch(param0);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0 }, parametersByEpochMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * For getPoolStake(5, "p1") the chain receives {5, "p1"}; the callback later reads index 0 as
   * Integer and index 1 as String.
   */
  @Override
  public Response getPoolStake(int param0, String param1) {
    if (!constructed) {
      return super.getPoolStake(param0, param1);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0, param1 }, poolStakeMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * The five arguments keep their declared order in the array, and the callback in initMetadata
   * reads them back at the same indexes.
   */
  @Override
  public Response getPoolStakeDelegators(int param0, String param1,
      int param2, int param3, String param4) {
    if (!constructed) {
      return super.getPoolStakeDelegators(param0, param1, param2, param3,
          param4);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0, param1, param2, param3, param4 }, poolStakeDelegatorsMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  @Override
  public Response getTotalStake(int param0) {
    if (!constructed) {
      return super.getTotalStake(param0);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0 }, totalStakeMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * Same shape as getPoolStakeDelegators, except that the first four arguments are all ints before
   * the final String.
   */
  @Override
  public Response listAdaPots(int param0, int param1, int param2, int param3,
      String param4) {
    if (!constructed) {
      return super.listAdaPots(param0, param1, param2, param3, param4);
    }
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, new Object[] { param0, param1, param2, param3, param4 }, listAdaPotsMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }
  
  /**
   * Builds each metadata object from the shared interceptor list under key i1 and one
   * path-template set from keys b1 to b10, and finds the target method by name and exact parameter
   * types, where Integer.TYPE means primitive int. Each callback casts the invocation's parameters
   * back and unboxes them. If an interceptor replaced a parameter with null or with a value of
   * another type, the call fails with NullPointerException or ClassCastException before reaching
   * EpochResource.
   */
  private void initMetadata(Map interceptorBindings, Map classLevelBindings) {
    // getAdaPot carries the b1 binding, the template /api/v1/epochs/{number}/adapot.
    adaPotMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getAdaPot", new Class[] {Integer.TYPE}), (Set) classLevelBindings.get("b1"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getAdaPot$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0]);
      }
    });
    latestAdaPotMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getLatestAdaPot", new Class[] {}), (Set) classLevelBindings.get("b2"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getLatestAdaPot$$superforward();
      }
    });
    latestEpochMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getLatestEpoch", new Class[] {}), (Set) classLevelBindings.get("b3"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getLatestEpoch$$superforward();
      }
    });
    latestParametersMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getLatestParameters", new Class[] {}), (Set) classLevelBindings.get("b4"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getLatestParameters$$superforward();
      }
    });
    latestTotalStakeMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getLatestTotalStake", new Class[] {}), (Set) classLevelBindings.get("b5"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getLatestTotalStake$$superforward();
      }
    });
    parametersByEpochMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getParametersByEpoch", new Class[] {Integer.TYPE}), (Set) classLevelBindings.get("b6"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getParametersByEpoch$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0]);
      }
    });
    // Worked case: parameters {5, "p1"} become getPoolStake$$superforward(5, "p1"), which calls
    // EpochResource.getPoolStake with those values.
    poolStakeMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getPoolStake", new Class[] {Integer.TYPE, String.class}), (Set) classLevelBindings.get("b7"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getPoolStake$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0], (String) ((InvocationContext) ctx).getParameters()[1]);
      }
    });
    // Reads the parameters in the order Integer, String, Integer, Integer, String, matching the
    // signature passed to findMethod.
    poolStakeDelegatorsMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getPoolStakeDelegators", new Class[] {Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, String.class}), (Set) classLevelBindings.get("b8"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getPoolStakeDelegators$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0], (String) ((InvocationContext) ctx).getParameters()[1], (Integer) ((InvocationContext) ctx).getParameters()[2], (Integer) ((InvocationContext) ctx).getParameters()[3], (String) ((InvocationContext) ctx).getParameters()[4]);
      }
    });
    totalStakeMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "getTotalStake", new Class[] {Integer.TYPE}), (Set) classLevelBindings.get("b9"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).getTotalStake$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0]);
      }
    });
    // Carries b10, the /api/v1/epochs/adapots template, and reads four Integers followed by a
    // String.
    listAdaPotsMetadata = new InterceptedMethodMetadata((List) interceptorBindings.get("i1"), Reflections.findMethod(EpochResource.class, "listAdaPots", new Class[] {Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class}), (Set) classLevelBindings.get("b10"), new BiFunction() {
      @Override
      public Object apply(Object target, Object ctx) {
        return ((EpochResource_Subclass) target).listAdaPots$$superforward((Integer) ((InvocationContext) ctx).getParameters()[0], (Integer) ((InvocationContext) ctx).getParameters()[1], (Integer) ((InvocationContext) ctx).getParameters()[2], (Integer) ((InvocationContext) ctx).getParameters()[3], (String) ((InvocationContext) ctx).getParameters()[4]);
      }
    });
  }
  
  public EpochResource_Subclass(CreationalContext creationalContext,
      InjectableInterceptor interceptor0) {
    super(
        );
    // One interceptor instance is created here, under a child of the bean's creational context,
    // and shared by the chain of every method.
    Object interceptorInstance = interceptor0.get(CreationalContextImpl.child(
        creationalContext));
    // Every method uses this same single-element list under i1, so each chain holds exactly this
    // one interceptor.
    Map interceptorBindings = new HashMap(1);
    interceptorBindings.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor0, interceptorInstance)));
    // The capacity is only an initial size; the map grows to hold all ten entries.
    Map classLevelBindings = new HashMap(4);
    // Each key maps to one path-template annotation literal for the route of the matching method,
    // in the same order as the metadata fields are filled in initMetadata.
    classLevelBindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/{number}/adapot")));
    classLevelBindings.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/latest/adapot")));
    classLevelBindings.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/latest")));
    classLevelBindings.put("b4", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/latest/parameters")));
    classLevelBindings.put("b5", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/latest/stake/total")));
    classLevelBindings.put("b6", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/{number}/parameters")));
    classLevelBindings.put("b7", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/{number}/stake/pool/{poolId}")));
    // The delegators route uses /stakes/{poolId}, while getPoolStake under b7 uses
    // /stake/pool/{poolId}.
    classLevelBindings.put("b8", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/{number}/stakes/{poolId}")));
    classLevelBindings.put("b9", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/{number}/stake/total")));
    classLevelBindings.put("b10", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/epochs/adapots")));
    // Runs after super() returns, so a call from the superclass constructor finds the metadata
    // null; the constructed check keeps such calls off the interceptor path.
    initMetadata(interceptorBindings, classLevelBindings);
  }
  
  /**
   * Called by the bean's create once all injected fields are set; from then on every override
   * routes through the interceptor chain.
   */
  public void arc$markConstructed() {
    constructed = true;
  }
}
