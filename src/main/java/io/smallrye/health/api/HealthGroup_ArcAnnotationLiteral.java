/*
 * Represents a HealthGroup annotation as an object carrying a single value, for places that need a
 * HealthGroup qualifier instance. equals and hashCode follow the annotation contract, so the
 * object matches any HealthGroup with the same value.
 */
package io.smallrye.health.api;

import io.quarkus.arc.AbstractAnnotationLiteral;

public class HealthGroup_ArcAnnotationLiteral extends AbstractAnnotationLiteral implements HealthGroup {

  private final String value;

  public HealthGroup_ArcAnnotationLiteral(String value) {
    this.value = value;
  }

  public Class annotationType() {
    return HealthGroup.class;
  }

  public String value() {
    return value;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Any HealthGroup implementation is accepted, not only this class.
    if (!(obj instanceof HealthGroup)) {
      return false;
    }
    HealthGroup other = (HealthGroup) obj;
    // A null value makes this line throw NullPointerException, and it makes hashCode throw as
    // well.
    if (!value.equals(other.value())) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    int hash = 0;
    // Per the annotation contract, the hash is 127 times the member name's hash, XOR the value's
    // hash.
    hash += (127 * "value".hashCode()) ^ value.hashCode();
    return hash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("@io.smallrye.health.api.HealthGroup(");
    builder.append("value=");
    builder.append(value);
    builder.append(')');
    return builder.toString();
  }

}
