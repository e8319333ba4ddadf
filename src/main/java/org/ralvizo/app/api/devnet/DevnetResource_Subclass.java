/*
 * Extends DevnetResource so that ten of its endpoint methods run through one around-invoke
 * interceptor. The constructor creates the interceptor instance and builds one shared chain. It
 * also builds a binding set for each method, holding that method's path template, and initMetadata
 * combines these into one InterceptedMethodMetadata per method. Each overriding method checks the
 * constructed flag. Before arc$markConstructed it calls straight into the superclass; after that,
 * InvocationContexts.performAroundInvoke runs the chain. The chain ends in a callback that calls
 * the method's $$superforward twin, which reaches the superclass body. Checked exceptions from the
 * chain are wrapped, because none of the overrides declares any.
 */
package org.ralvizo.app.api.devnet;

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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.ralvizo.app.api.devnet.dto.EpochShiftRequest;
import org.ralvizo.app.api.devnet.dto.FundRequest;
import org.ralvizo.app.api.devnet.dto.RollbackRequest;
import org.ralvizo.app.api.devnet.dto.SnapshotRequest;
import org.ralvizo.app.api.devnet.dto.TimeAdvanceRequest;

public class DevnetResource_Subclass extends DevnetResource implements Subclass
{
   /**
    * One metadata object per intercepted method. Each is set once by initMetadata during
    * construction and read only by its matching override.
    */
   private InterceptedMethodMetadata advanceTimeMetadata;
   private InterceptedMethodMetadata catchUpToWallClockMetadata;
   private InterceptedMethodMetadata createSnapshotMetadata;
   private InterceptedMethodMetadata deleteSnapshotMetadata;
   private InterceptedMethodMetadata downloadGenesisMetadata;
   private InterceptedMethodMetadata fundAddressMetadata;
   private InterceptedMethodMetadata listSnapshotsMetadata;
   private InterceptedMethodMetadata restoreSnapshotMetadata;
   private InterceptedMethodMetadata rollbackMetadata;
   private InterceptedMethodMetadata shiftEpochsMetadata;
   /**
    * Stays false through construction and field injection, so calls made then skip interception.
    * It is volatile so that the true value set on the creating thread is visible to threads that
    * later serve requests.
    */
   private volatile boolean constructed;

   public DevnetResource_Subclass(CreationalContext context, InjectableInterceptor interceptor) {
      // The interceptor instance is created in a child of this bean's creational context, making
      // it a dependent of this bean.
      Object interceptorInstance = interceptor.get(CreationalContextImpl.child(context));
      Map interceptorChains = new HashMap();
      Map bindings = new HashMap();
      // The single entry under "i1" is the only chain; initMetadata gives this same list to all
      // ten methods.
      interceptorChains.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
      // Keys b1 to b10 are matched to methods by initMetadata. For example, b4 carries
      // "/api/v1/devnet/snapshot/{name}" and is attached to deleteDevnetSnapshot, so the
      // interceptor sees that template through the bindings.
      bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/time/advance")));
      bindings.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/epochs/catch-up")));
      bindings.put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/snapshot")));
      bindings.put("b4", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/snapshot/{name}")));
      bindings.put("b5", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/genesis/download")));
      bindings.put("b6", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/fund")));
      bindings.put("b7", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/snapshots")));
      bindings.put("b8", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/restore/{name}")));
      bindings.put("b9", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/rollback")));
      bindings.put("b10", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/devnet/epochs/shift")));
      // Runs after the superclass constructor has finished. Any overridden method that the
      // superclass constructor calls finds constructed false and goes directly to super.
      this.initMetadata(interceptorChains, bindings);
   }

   /**
    * Bypasses interception. It is reached from the pre-construction branch below and from the
    * chain's final callback.
    */
   public Response advanceTime$$superforward(TimeAdvanceRequest request) {
      return super.advanceTime(request);
   }

   /**
    * Once constructed, the request is boxed into an array and run through the chain. The
    * interceptor can read or replace it before the callback passes parameters[0] to the
    * superclass.
    */
   public Response advanceTime(TimeAdvanceRequest request) {
      if (!this.constructed) {
         return this.advanceTime$$superforward(request);
      } else {
         Object[] param = new Object[]{request};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.advanceTimeMetadata);
         }
         catch (RuntimeException e) {
            throw e;
         }
         catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response catchUpToWallClock$$superforward() {
      return super.catchUpToWallClock();
   }

   public Response catchUpToWallClock() {
      if (!this.constructed) {
         return this.catchUpToWallClock$$superforward();
      } else {
         // No-argument methods pass a null parameter array; their callbacks never read parameters.
         Object[] param = null;
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.catchUpToWallClockMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response createDevnetSnapshot$$superforward(SnapshotRequest request) {
      return super.createDevnetSnapshot(request);
   }

   /**
    * Same flow as advanceTime, using createSnapshotMetadata and its "/api/v1/devnet/snapshot"
    * binding.
    */
   public Response createDevnetSnapshot(SnapshotRequest request) {
      if (!this.constructed) {
         return this.createDevnetSnapshot$$superforward(request);
      } else {
         Object[] param = new Object[]{request};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.createSnapshotMetadata);
         }
         catch (RuntimeException e) {
            throw e;
         }
         catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response deleteDevnetSnapshot$$superforward(String name) {
      return super.deleteDevnetSnapshot(name);
   }

   /**
    * Same flow. The name string is boxed as the single parameter, and the callback casts it back
    * to String.
    */
   public Response deleteDevnetSnapshot(String name) {
      if (!this.constructed) {
         return this.deleteDevnetSnapshot$$superforward(name);
      } else {
         Object[] param = new Object[]{name};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.deleteSnapshotMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response downloadGenesis$$superforward() {
      return super.downloadGenesis();
   }

   /**
    * Same no-argument flow as catchUpToWallClock, using downloadGenesisMetadata.
    */
   public Response downloadGenesis() {
      if (!this.constructed) {
         return this.downloadGenesis$$superforward();
      } else {
         Object[] param = null;
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.downloadGenesisMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response fundAddress$$superforward(FundRequest request) {
      return super.fundAddress(request);
   }

   /**
    * Same flow, carrying a FundRequest through the chain to the superclass.
    */
   public Response fundAddress(FundRequest request) {
      if (!this.constructed) {
         return this.fundAddress$$superforward(request);
      } else {
         Object[] param = new Object[]{request};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.fundAddressMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response listDevnetSnapshots$$superforward() {
      return super.listDevnetSnapshots();
   }

   /**
    * Same no-argument flow, using listSnapshotsMetadata.
    */
   public Response listDevnetSnapshots() {
      if (!this.constructed) {
         return this.listDevnetSnapshots$$superforward();
      } else {
         Object[] param = null;
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.listSnapshotsMetadata);
         }
         catch (RuntimeException e) {
            throw e;
         }
         catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response restoreDevnetSnapshot$$superforward(String name) {
      return super.restoreDevnetSnapshot(name);
   }

   /**
    * Same flow as deleteDevnetSnapshot, but tied to the "/api/v1/devnet/restore/{name}" binding
    * through restoreSnapshotMetadata.
    */
   public Response restoreDevnetSnapshot(String name) {
      if (!this.constructed) {
         return this.restoreDevnetSnapshot$$superforward(name);
      } else {
         Object[] param = new Object[]{name};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.restoreSnapshotMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response rollback$$superforward(RollbackRequest request) {
      return super.rollback(request);
   }

   /**
    * Same flow, carrying a RollbackRequest through rollbackMetadata.
    */
   public Response rollback(RollbackRequest request) {
      if (!this.constructed) {
         return this.rollback$$superforward(request);
      } else {
         Object[] param = new Object[]{request};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.rollbackMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response shiftEpochs$$superforward(EpochShiftRequest request) {
      return super.shiftEpochs(request);
   }

   /**
    * Same flow, carrying an EpochShiftRequest through shiftEpochsMetadata; this is the last of the
    * ten intercepted methods.
    */
   public Response shiftEpochs(EpochShiftRequest request) {
      if (!this.constructed) {
         return this.shiftEpochs$$superforward(request);
      } else {
         Object[] param = new Object[]{request};
         try {
            return (Response)InvocationContexts.performAroundInvoke(this, param, this.shiftEpochsMetadata);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   /**
    * Each of the ten blocks repeats one pattern. It takes the shared chain, looks up the
    * DevnetResource method by name and parameter types, takes that method's binding set, and
    * stores them with a callback in the matching metadata field. The Method found here is the
    * superclass declaration, which is what interceptors see as the invoked method.
    */
   private void initMetadata(Map interceptorChains, Map bindings) {
      Object chain = interceptorChains.get("i1");
      Class[] paramTypes = new Class[]{TimeAdvanceRequest.class};
      Method method = Reflections.findMethod(DevnetResource.class, "advanceTime", paramTypes);
      Object methodBindings = bindings.get("b1");
      // The callback is the last step of the chain. target is this subclass instance, and
      // invocation is the InvocationContext whose current parameters are unboxed, so any
      // replacement an interceptor made is what reaches super.
      this.advanceTimeMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).advanceTime$$superforward((TimeAdvanceRequest)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      // An empty parameter-type array selects the no-argument overload in the lookup.
      Class[] noParams = AnnotationLiterals.EMPTY_CLASS_ARRAY;
      method = Reflections.findMethod(DevnetResource.class, "catchUpToWallClock", noParams);
      methodBindings = bindings.get("b2");
      this.catchUpToWallClockMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            return ((DevnetResource_Subclass)target).catchUpToWallClock$$superforward();
         }
      });
      chain = interceptorChains.get("i1");
      paramTypes = new Class[]{SnapshotRequest.class};
      method = Reflections.findMethod(DevnetResource.class, "createDevnetSnapshot", paramTypes);
      methodBindings = bindings.get("b3");
      this.createSnapshotMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).createDevnetSnapshot$$superforward((SnapshotRequest)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      // deleteDevnetSnapshot and restoreDevnetSnapshot both take a single String, so each lookup
      // uses the same parameter types.
      paramTypes = new Class[]{String.class};
      method = Reflections.findMethod(DevnetResource.class, "deleteDevnetSnapshot", paramTypes);
      methodBindings = bindings.get("b4");
      this.deleteSnapshotMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            // If an interceptor replaced parameters[0] with a value that is not a String, this
            // cast throws ClassCastException.
            return ((DevnetResource_Subclass)target).deleteDevnetSnapshot$$superforward((String)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      noParams = AnnotationLiterals.EMPTY_CLASS_ARRAY;
      method = Reflections.findMethod(DevnetResource.class, "downloadGenesis", noParams);
      methodBindings = bindings.get("b5");
      this.downloadGenesisMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            return ((DevnetResource_Subclass)target).downloadGenesis$$superforward();
         }
      });
      chain = interceptorChains.get("i1");
      // The lookup uses FundRequest as the parameter type, which must match the superclass method
      // signature exactly.
      paramTypes = new Class[]{FundRequest.class};
      method = Reflections.findMethod(DevnetResource.class, "fundAddress", paramTypes);
      methodBindings = bindings.get("b6");
      this.fundAddressMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).fundAddress$$superforward((FundRequest)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      noParams = AnnotationLiterals.EMPTY_CLASS_ARRAY;
      method = Reflections.findMethod(DevnetResource.class, "listDevnetSnapshots", noParams);
      methodBindings = bindings.get("b7");
      this.listSnapshotsMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            return ((DevnetResource_Subclass)target).listDevnetSnapshots$$superforward();
         }
      });
      chain = interceptorChains.get("i1");
      paramTypes = new Class[]{String.class};
      method = Reflections.findMethod(DevnetResource.class, "restoreDevnetSnapshot", paramTypes);
      methodBindings = bindings.get("b8");
      this.restoreSnapshotMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).restoreDevnetSnapshot$$superforward((String)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      // The RollbackRequest lookup follows the same pattern; the b9 binding pairs it with
      // "/api/v1/devnet/rollback".
      paramTypes = new Class[]{RollbackRequest.class};
      method = Reflections.findMethod(DevnetResource.class, "rollback", paramTypes);
      methodBindings = bindings.get("b9");
      this.rollbackMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).rollback$$superforward((RollbackRequest)parameters[0]);
         }
      });
      chain = interceptorChains.get("i1");
      paramTypes = new Class[]{EpochShiftRequest.class};
      method = Reflections.findMethod(DevnetResource.class, "shiftEpochs", paramTypes);
      methodBindings = bindings.get("b10");
      // This is the last metadata field to be set; after this, all ten fields are non-null before
      // the constructor returns.
      this.shiftEpochsMetadata = new InterceptedMethodMetadata((List)chain, method, (Set)methodBindings, new BiFunction() {
         public Object apply(Object target, Object invocation) {
            Object[] parameters = ((InvocationContext)invocation).getParameters();
            return ((DevnetResource_Subclass)target).shiftEpochs$$superforward((EpochShiftRequest)parameters[0]);
         }
      });
   }

   /**
    * Called by the bean's create method once both fields are injected; from then on every
    * overridden method goes through the interceptor chain.
    */
   public void arc$markConstructed() {
      this.constructed = true;
   }
}
