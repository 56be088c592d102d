package com.google.firebase.remoteconfig.q;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Adds no members to MessageLiteOrBuilder; l and its builder both implement it.
 */
public interface m extends MessageLiteOrBuilder {
}
