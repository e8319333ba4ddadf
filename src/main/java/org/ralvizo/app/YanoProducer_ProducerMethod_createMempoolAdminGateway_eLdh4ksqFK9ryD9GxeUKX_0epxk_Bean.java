/*
 * Registers the result of YanoProducer.createMempoolAdminGateway() as an application-scoped
 * MempoolAdminGateway bean. Lookups through get(CreationalContext) all receive one cached client
 * proxy. create, by contrast, produces the real gateway: it unwraps the declaring YanoProducer
 * instance from that bean's own client proxy and invokes the producer method. The supplier given
 * to the constructor is the only link to the declaring bean and is cast to both
 * InjectableReferenceProvider and InjectableBean, so it must implement both.
 */
package org.ralvizo.app;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.IllegalProductException;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.api.YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_ClientProxy;

// Generated implementation of InjectableBean for producer method: org.ralvizo.app.YanoProducer.createMempoolAdminGateway()
public class YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_Bean implements InjectableBean, Supplier {

  /**
   * Bean types used for resolution: Object and MempoolAdminGateway, set once in the constructor.
   */
  private final Set types;
  private final Supplier declaringProviderSupplier;
  /**
   * Lazily created client proxy; volatile gives other threads a safely published reference.
   */
  private volatile YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_ClientProxy proxy;

  /**
   * A single volatile read into v avoids rereading the field. The first call creates the proxy
   * keyed by this bean's identifier, and without locking, concurrent first calls may each create
   * one.
   */
  private YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_ClientProxy proxy() {
    YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_ClientProxy v = proxy;
    if (v == null) {
        v = new YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_ClientProxy("gNt3yW42t41AQ3Y0nOQcVQ8x0xc");
        proxy = v;
    }
    return v;
  }

  public YanoProducer_ProducerMethod_createMempoolAdminGateway_eLdh4ksqFK9ryD9GxeUKX_0epxk_Bean(Supplier declaringBeanSupplier) {
    try {
        // The false argument loads MempoolAdminGateway without initializing it, using the thread's
        // context class loader. Any throwable, checked or not, leaves the constructor unchanged
        // via rethrow.
        this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.MempoolAdminGateway", false, Thread.currentThread().getContextClassLoader()));
        this.declaringProviderSupplier = declaringBeanSupplier;
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  public MempoolAdminGateway create(CreationalContext creationalContext) {
    try {
        // Unwrap the client proxy of the declaring bean and call its producer method
        InjectableReferenceProvider provider = (InjectableReferenceProvider) declaringProviderSupplier.get();
        CreationalContextImpl ctx = new CreationalContextImpl(this);
        // The declaring bean's provider yields a client proxy, not the YanoProducer itself, so
        // arc_contextualInstance unwraps it before the producer method runs.
        MempoolAdminGateway instance = ((YanoProducer) ((ClientProxy) provider.get(ctx)).arc_contextualInstance()).createMempoolAdminGateway();
        // A normal-scoped product is reached through a proxy and cannot be null, so a null return
        // fails creation here.
        if (instance == null) {
            throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createMempoolAdminGateway()");
        }
        return instance;
    } catch (Exception e) {
        // Runtime exceptions keep their type for callers; checked exceptions become a
        // CreationException with the original as cause.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new CreationException(e);
    }
  }

  /**
   * Returning itself lets this bean serve as its own Supplier.
   */
  public Object get() {
    return this;
  }

  /**
   * Every request gets the same cached proxy rather than a newly made gateway; the context is not
   * consulted.
   */
  @Override
  public MempoolAdminGateway get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "gNt3yW42t41AQ3Y0nOQcVQ8x0xc";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return ApplicationScoped.class;
  }

  public InjectableBean getDeclaringBean() {
    return (InjectableBean) declaringProviderSupplier.get();
  }

  public Class getBeanClass() {
    return YanoProducer.class;
  }

  public Class getImplementationClass() {
    return MempoolAdminGateway.class;
  }

  public Kind getKind() {
    return Kind.PRODUCER_METHOD;
  }

  public boolean isSuppressed() {
    return false;
  }

  public boolean equals(Object o) {
    if (this == o) {
        return true;
    }
    if (o == null) {
        return false;
    }
    if (!(o instanceof InjectableBean)) {
        return false;
    }
    InjectableBean other = (InjectableBean) o;
    // Equality rests only on the identifier string, so two bean objects with this identifier
    // compare equal.
    return "gNt3yW42t41AQ3Y0nOQcVQ8x0xc".equals(other.getIdentifier());
  }

  /**
   * A constant that ignores all state, so it stays the same for the bean's lifetime.
   */
  public int hashCode() {
    return -1258604798;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Casting to T, inferred as RuntimeException at the call site, lets checked throwables escape
    // undeclared. The RuntimeException return type lets constructors write throw rethrow(t).
    throw (T) thrown;
  }

}
