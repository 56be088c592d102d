// Stand-in for a Firebase config message (not served here): no fields; it skips what it reads.
package com.google.firebase.remoteconfig.q;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class b_2 extends GeneratedMessageLite<b_2, b_2.a_2> {
    private static final b_2 DEFAULT_INSTANCE;
    private static final Parser<b_2> PARSER;

    public static final class a_2 extends GeneratedMessageLite.Builder<b_2, a_2> {
        private a_2() {
            super(b_2.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE = new b_2();
        DEFAULT_INSTANCE.makeImmutable();
        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
    }

    private b_2() {
    }

    public static b_2 m() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<b_2> n() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new b_2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 ends the input; any other tag is skipped.
                        if (tag == 0 || !parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (IOException ex) {
                        InvalidProtocolBufferException wrapped = ex instanceof InvalidProtocolBufferException
                                ? (InvalidProtocolBufferException) ex : new InvalidProtocolBufferException(ex.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    // MessageLite needs these; only skipped fields, if any, are written.
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        return this.unknownFields.getSerializedSize();
    }
}
