package com.google.firebase.remoteconfig.q;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Adds no members to MessageLiteOrBuilder; j and its builder both implement it.
 */
public interface k extends MessageLiteOrBuilder {
}
