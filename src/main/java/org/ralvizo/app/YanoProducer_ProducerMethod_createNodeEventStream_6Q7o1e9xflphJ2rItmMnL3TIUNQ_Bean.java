/*
 * Registers the result of YanoProducer.createNodeEventStream() as an application-scoped
 * NodeEventStream bean. get(CreationalContext) gives every requester the same lazily built client
 * proxy. create builds the real stream: it fetches the declaring bean's provider, unwraps the
 * YanoProducer instance from its client proxy and calls createNodeEventStream. The supplier passed
 * in at construction is cast to InjectableReferenceProvider in create and to InjectableBean in
 * getDeclaringBean, so it has to be both.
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

import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.api.events.stream.YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy;

// Generated implementation of InjectableBean for producer method: org.ralvizo.app.YanoProducer.createNodeEventStream()
public class YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_Bean implements InjectableBean, Supplier {

  /**
   * Resolution types for this bean: Object and NodeEventStream.
   */
  private final Set types;
  private final Supplier declaringProviderSupplier;
  /**
   * Client proxy made on demand; marked volatile so publication across threads is visible.
   */
  private volatile YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy proxy;

  /**
   * One read of the volatile field into v. If it is empty, a proxy tied to this bean's identifier
   * is built and stored. No lock is taken, so simultaneous first calls may build separate proxies.
   */
  private YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy proxy() {
    YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy v = proxy;
    if (v == null) {
        v = new YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy("qxEn_Eah3BZqrKEuT0VobzgUKHo");
        proxy = v;
    }
    return v;
  }

  public YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_Bean(Supplier declaringBeanSupplier) {
    try {
        // Looks up NodeEventStream with the context class loader and leaves it uninitialized. Any
        // exception thrown here propagates as is through rethrow.
        this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.events.stream.NodeEventStream", false, Thread.currentThread().getContextClassLoader()));
        this.declaringProviderSupplier = declaringBeanSupplier;
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  public NodeEventStream create(CreationalContext creationalContext) {
    try {
        // Unwrap the client proxy of the declaring bean and call its producer method
        InjectableReferenceProvider provider = (InjectableReferenceProvider) declaringProviderSupplier.get();
        CreationalContextImpl ctx = new CreationalContextImpl(this);
        // Since the provider hands back a client proxy, arc_contextualInstance is used to get the
        // real YanoProducer whose producer method creates the stream.
        NodeEventStream instance = ((YanoProducer) ((ClientProxy) provider.get(ctx)).arc_contextualInstance()).createNodeEventStream();
        // Proxied application-scoped products must exist, so null from the producer method aborts
        // creation.
        if (instance == null) {
            throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createNodeEventStream()");
        }
        return instance;
    } catch (Exception e) {
        // A RuntimeException is rethrown with its own type; a checked exception is wrapped in
        // CreationException.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new CreationException(e);
    }
  }

  /**
   * The Supplier view of this bean is the bean itself.
   */
  public Object get() {
    return this;
  }

  /**
   * Requests receive the cached proxy rather than a new NodeEventStream; the context parameter
   * plays no part.
   */
  @Override
  public NodeEventStream get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "qxEn_Eah3BZqrKEuT0VobzgUKHo";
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
    return NodeEventStream.class;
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
    // Equality depends only on the identifier, so beans of any class with this identifier match.
    return "qxEn_Eah3BZqrKEuT0VobzgUKHo".equals(other.getIdentifier());
  }

  /**
   * A constant, so the hash is the same on every call.
   */
  public int hashCode() {
    return -403897301;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException, so the compiler allows any throwable to pass undeclared.
    // The RuntimeException return type makes throw rethrow(t) legal in the constructor.
    throw (T) thrown;
  }

}
