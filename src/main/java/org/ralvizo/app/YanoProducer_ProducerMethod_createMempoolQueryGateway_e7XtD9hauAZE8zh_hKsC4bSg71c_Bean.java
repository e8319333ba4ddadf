/*
 * Registers the result of YanoProducer.createMempoolQueryGateway() as an application-scoped
 * MempoolQueryGateway bean. Resolution and injection receive the client proxy from
 * get(CreationalContext), which is made once and cached. create is the path that builds the actual
 * gateway: it takes the declaring bean's provider, unwraps the YanoProducer behind its client
 * proxy and calls the producer method. The constructor's supplier stands in for both the declaring
 * bean and its reference provider, and both casts must hold.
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

import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.api.YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_ClientProxy;

// Generated implementation of InjectableBean for producer method: org.ralvizo.app.YanoProducer.createMempoolQueryGateway()
public class YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_Bean implements InjectableBean, Supplier {

  /**
   * Types this bean satisfies: Object and MempoolQueryGateway, built once as an immutable set.
   */
  private final Set types;
  private final Supplier declaringProviderSupplier;
  /**
   * Holds the client proxy once built; volatile so a reference written by one thread is visible to
   * the rest.
   */
  private volatile YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_ClientProxy proxy;

  /**
   * Copies the field to a local, creates the proxy with this bean's identifier if it is still
   * null, then stores it. Without a lock, racing first calls can each build a proxy.
   */
  private YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_ClientProxy proxy() {
    YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_ClientProxy v = proxy;
    if (v == null) {
        v = new YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_ClientProxy("KZiNmF9GKl86lzn5F0U__RKbIpI");
        proxy = v;
    }
    return v;
  }

  public YanoProducer_ProducerMethod_createMempoolQueryGateway_e7XtD9hauAZE8zh_hKsC4bSg71c_Bean(Supplier declaringBeanSupplier) {
    try {
        // Class.forName with false resolves MempoolQueryGateway without initializing it, via the
        // context class loader. Failures are thrown on unchanged by rethrow.
        this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.MempoolQueryGateway", false, Thread.currentThread().getContextClassLoader()));
        this.declaringProviderSupplier = declaringBeanSupplier;
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  public MempoolQueryGateway create(CreationalContext creationalContext) {
    try {
        // Unwrap the client proxy of the declaring bean and call its producer method
        InjectableReferenceProvider provider = (InjectableReferenceProvider) declaringProviderSupplier.get();
        CreationalContextImpl ctx = new CreationalContextImpl(this);
        // The provider returns a client proxy of YanoProducer. arc_contextualInstance yields the
        // underlying instance, on which the producer method is invoked.
        MempoolQueryGateway instance = ((YanoProducer) ((ClientProxy) provider.get(ctx)).arc_contextualInstance()).createMempoolQueryGateway();
        // The product of a normal-scoped producer lives behind a proxy, so a null result is
        // rejected with IllegalProductException.
        if (instance == null) {
            throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createMempoolQueryGateway()");
        }
        return instance;
    } catch (Exception e) {
        // RuntimeExceptions are rethrown untouched; any other exception is wrapped in
        // CreationException.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new CreationException(e);
    }
  }

  /**
   * Implements Supplier by handing back this bean object.
   */
  public Object get() {
    return this;
  }

  /**
   * Returns the shared client proxy, never a new gateway; the creational context passed in goes
   * unused.
   */
  @Override
  public MempoolQueryGateway get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "KZiNmF9GKl86lzn5F0U__RKbIpI";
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
    return MempoolQueryGateway.class;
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
    // Compares identifier strings only, so any InjectableBean reporting this identifier is equal
    // to this one.
    return "KZiNmF9GKl86lzn5F0U__RKbIpI".equals(other.getIdentifier());
  }

  /**
   * A fixed hash independent of any field.
   */
  public int hashCode() {
    return 1661830133;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Because T is inferred as RuntimeException, the compiler accepts throwing a checked throwable
    // here. Returning RuntimeException lets the call site be a throw statement, which satisfies
    // definite assignment of the final fields.
    throw (T) thrown;
  }

}
