// Stand-in for the platform SDK's subscriber annotation (cn.gundam.sdk.shell.even.Subscribe).
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method (any access, 0 or 1 argument) that handles the SDK event {@link #event()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
