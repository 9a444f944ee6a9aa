// Stand-in for the android.support.annotation library (Google's repository only): the annotation the code uses.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntDef {
    int[] value() default {};

    boolean flag() default false;
}
