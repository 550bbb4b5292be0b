package shared.core.search.module.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit service method for CommonInterceptor, which reads it from the call's
 * invocation when it rebuilds the request's address.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DomainKeyAnnotation {
    String domainKey();
}
