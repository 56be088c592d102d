package com.google.firebase.remoteconfig.q;

import c.f.c.o;

/**
 * Adds no members to o; j and its builder both implement it.
 */
public interface k extends o {
}
