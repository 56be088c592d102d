/*
 * Declares a one-float callback; a_2 in this package forwards calls to one.
 */
package com.heinrichreimersoftware.materialintro.view.b;

public interface b_2 {
    void a(float f);
}
