/*
 * Registers the result of YanoProducer.createNodeKernel() as an application-scoped NodeKernel
 * bean. Lookups get one cached client proxy from get(CreationalContext). create makes the actual
 * kernel by unwrapping the declaring YanoProducer from its client proxy and calling the producer
 * method. The bean advertises AutoCloseable as well as NodeKernel, so injection points of
 * AutoCloseable can also match it. The constructor's supplier must implement both
 * InjectableReferenceProvider and InjectableBean.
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

import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.kernel.YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy;

// Generated implementation of InjectableBean for producer method: org.ralvizo.app.YanoProducer.createNodeKernel()
public class YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_Bean implements InjectableBean, Supplier {

  /**
   * Three resolution types: AutoCloseable, Object and NodeKernel.
   */
  private final Set types;
  private final Supplier declaringProviderSupplier;
  /**
   * Lazily built client proxy, volatile for cross-thread visibility of the stored reference.
   */
  private volatile YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy proxy;

  /**
   * Reads the field once; when empty, builds a proxy keyed by this bean's identifier and caches
   * it. Without locking, two concurrent first calls may each construct one.
   */
  private YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy proxy() {
    YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy v = proxy;
    if (v == null) {
        v = new YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy("Aft8bHnY2A7BQFWKKI0DJe4Wy9U");
        proxy = v;
    }
    return v;
  }

  public YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_Bean(Supplier declaringBeanSupplier) {
    try {
        // NodeKernel is loaded by name through the context class loader without initialization. A
        // missing class or other throwable escapes unchanged via rethrow.
        this.types = Set.of(AutoCloseable.class, Object.class, Class.forName("org.ralvizo.runtime.kernel.NodeKernel", false, Thread.currentThread().getContextClassLoader()));
        this.declaringProviderSupplier = declaringBeanSupplier;
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  public NodeKernel create(CreationalContext creationalContext) {
    try {
        // Unwrap the client proxy of the declaring bean and call its producer method
        InjectableReferenceProvider provider = (InjectableReferenceProvider) declaringProviderSupplier.get();
        CreationalContextImpl ctx = new CreationalContextImpl(this);
        // The declaring bean arrives as a client proxy, so arc_contextualInstance returns the real
        // YanoProducer before createNodeKernel is called.
        NodeKernel instance = ((YanoProducer) ((ClientProxy) provider.get(ctx)).arc_contextualInstance()).createNodeKernel();
        // Because the kernel is served through a normal-scope proxy, a null product is refused
        // with IllegalProductException.
        if (instance == null) {
            throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createNodeKernel()");
        }
        return instance;
    } catch (Exception e) {
        // Runtime exceptions keep their type; checked exceptions are wrapped in CreationException.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new CreationException(e);
    }
  }

  /**
   * This bean doubles as its own Supplier.
   */
  public Object get() {
    return this;
  }

  /**
   * Hands out the shared proxy, not a new NodeKernel; the argument is ignored.
   */
  @Override
  public NodeKernel get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "Aft8bHnY2A7BQFWKKI0DJe4Wy9U";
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
    return NodeKernel.class;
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
    // Matches on the identifier alone, so any InjectableBean with this identifier is equal.
    return "Aft8bHnY2A7BQFWKKI0DJe4Wy9U".equals(other.getIdentifier());
  }

  /**
   * A fixed constant, unaffected by any state.
   */
  public int hashCode() {
    return 898601960;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // With T inferred as RuntimeException, checked throwables pass without a throws clause. The
    // return type lets the constructor use throw rethrow(t).
    throw (T) thrown;
  }

}
