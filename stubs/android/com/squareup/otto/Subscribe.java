// Stand-in for Otto's @Subscribe (Otto is not served at a usable version): marks a public
// one-parameter method that the Bus stand-in calls with each posted event of that parameter's type.
package com.squareup.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
