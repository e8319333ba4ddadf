/*
 * Gives a runtime instance of the QuarkusRestPathTemplate annotation that carries one string
 * value, so that code can build a binding, such as the empty-value one the interceptor bean uses,
 * and compare it with real annotation instances.
 */
package io.quarkus.resteasy.runtime;

public class QuarkusRestPathTemplate_ArcAnnotationLiteral extends io.quarkus.arc.AbstractAnnotationLiteral implements QuarkusRestPathTemplate {
  private final java.lang.String value;

  public QuarkusRestPathTemplate_ArcAnnotationLiteral(java.lang.String value) {

    this.value =  value;
  }

  public java.lang.Class<? extends java.lang.annotation.Annotation> annotationType() {
    return QuarkusRestPathTemplate.class;
  }

  public java.lang.String value() {
    return value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof QuarkusRestPathTemplate)) {
      return false;
    }

    QuarkusRestPathTemplate that = (QuarkusRestPathTemplate) other;

    // Any QuarkusRestPathTemplate implementation can be equal if its value matches; value must not
    // be null, since equals and hashCode dereference it.
    if (!value.equals(that.value())) {
      return false;
    }


    return true;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Follows the Annotation hashCode rule, 127 times the member name's hash XOR the member
    // value's hash, summed over the single member.
    hash += (127 * "value".hashCode()) ^ this.value.hashCode();
    return hash;
  }

  @Override
  public java.lang.String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("@io.quarkus.resteasy.runtime.QuarkusRestPathTemplate(");
        builder.append("value=").append(value);
    builder.append(")");
    return builder.toString();
  }
}
