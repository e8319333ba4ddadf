/*
 * Registers the result of YanoProducer.createLedgerQuery() as an application-scoped LedgerQuery
 * bean. Injection goes through get(CreationalContext), which hands out one lazily built client
 * proxy. create builds the real product by unwrapping the declaring YanoProducer from its client
 * proxy and calling the producer method. The constructor's supplier must yield an object that is
 * both an InjectableReferenceProvider and an InjectableBean, since it is cast to each.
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

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_ClientProxy;

// Generated implementation of InjectableBean for producer method: org.ralvizo.app.YanoProducer.createLedgerQuery()
public class YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_Bean implements InjectableBean, Supplier {

  /**
   * Bean types that injection points are matched against: Object and LedgerQuery, fixed at
   * construction.
   */
  private final Set types;
  private final Supplier declaringProviderSupplier;
  /**
   * Cached client proxy, volatile so that a proxy written by one thread is seen fully built by
   * others.
   */
  private volatile YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_ClientProxy proxy;

  /**
   * Reads the field once into a local and builds a proxy with this bean's identifier on first use.
   * There is no lock, so two first callers may each build one and the last write stays.
   */
  private YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_ClientProxy proxy() {
    YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_ClientProxy v = proxy;
    if (v == null) {
        v = new YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_ClientProxy("A4Lf-XMR0v_FJsDwlLS8WidCu2o");
        proxy = v;
    }
    return v;
  }

  public YanoProducer_ProducerMethod_createLedgerQuery_yDLzWPT9Iwrof7Em1mLiYaVKMQE_Bean(Supplier declaringBeanSupplier) {
    try {
        // Loads the type through the context class loader without running its static initializers.
        // A failure such as ClassNotFoundException escapes unchanged through rethrow.
        this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.LedgerQuery", false, Thread.currentThread().getContextClassLoader()));
        this.declaringProviderSupplier = declaringBeanSupplier;
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  public LedgerQuery create(CreationalContext creationalContext) {
    try {
        // Unwrap the client proxy of the declaring bean and call its producer method
        InjectableReferenceProvider provider = (InjectableReferenceProvider) declaringProviderSupplier.get();
        CreationalContextImpl ctx = new CreationalContextImpl(this);
        // provider.get returns the declaring bean's client proxy, so arc_contextualInstance is
        // needed to reach the real YanoProducer before its producer method is called.
        LedgerQuery instance = ((YanoProducer) ((ClientProxy) provider.get(ctx)).arc_contextualInstance()).createLedgerQuery();
        // An application-scoped product sits behind a client proxy and must be a real object, so
        // null is refused.
        if (instance == null) {
            throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createLedgerQuery()");
        }
        return instance;
    } catch (Exception e) {
        // Unchecked exceptions pass through as they are; only checked ones are wrapped in
        // CreationException.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new CreationException(e);
    }
  }

  /**
   * As a Supplier the bean returns itself, so it can be passed wherever a supplier of this bean is
   * expected.
   */
  public Object get() {
    return this;
  }

  /**
   * Callers get the shared proxy, not a fresh LedgerQuery, and the context argument is not used.
   */
  @Override
  public LedgerQuery get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "A4Lf-XMR0v_FJsDwlLS8WidCu2o";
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
    return LedgerQuery.class;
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
    // Any InjectableBean with the same identifier counts as equal, whatever its class.
    return "A4Lf-XMR0v_FJsDwlLS8WidCu2o".equals(other.getIdentifier());
  }

  /**
   * A fixed value, so the hash never depends on state.
   */
  public int hashCode() {
    return -729010634;
  }

  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets T be inferred as RuntimeException. The declared return type lets
    // callers write throw rethrow(t), which keeps final fields definitely assigned.
    throw (T) thrown;
  }

}
