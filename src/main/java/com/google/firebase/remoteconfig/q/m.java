package com.google.firebase.remoteconfig.q;

import c.f.c.o;

/**
 * Adds no members to o; l and its builder both implement it.
 */
public interface m extends o {
}
