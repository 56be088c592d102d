package com.google.firebase.remoteconfig.q;

import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with an int e (field 1), a long f (field 2) and a String g (field 3). Bits 1, 2 and 4 of
 * d mark each one as read.
 */
public final class l extends com.google.protobuf.GeneratedMessageLite<l, l.a_2> implements m {
    private static final l h;
    private static volatile Parser<l> i_3;
    private int d;
    private long f;
    private String g = "";
    private int e;

    public static final class a_2 extends com.google.protobuf.GeneratedMessageLite.Builder<l, a_2> implements m {
        private a_2() {
            super(l.h);
        }
    }

    static {
        h = new l();
        h.makeImmutable();
    }

    private l() {
    }

    /**
     * Parser reached through the default instance; j uses it to read each element of its list.
     */
    public static Parser<l> l() {
        return h.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new l();
            case IS_INITIALIZED:
                return h;
            // There are no list fields, so this step has nothing to do.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg1;
                l other = (l) arg2;
                this.e = visitor.visitInt(j(), this.e, other.j(), other.e);
                this.f = visitor.visitLong(h(), this.f, other.h(), other.f);
                this.g = visitor.visitString(i(), this.g, other.i(), other.g);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.d |= other.d;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg1;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 marks the end of the input
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // Tag 8 = (1 << 3) | 0: field 1 as a varint.
                            this.d |= 1;
                            this.e = input.readInt32();
                        } else if (tag == 17) {
                            // Tag 17 = (2 << 3) | 1: field 2 as a fixed 64-bit value.
                            this.d |= 2;
                            this.f = input.readFixed64();
                        } else if (tag == 26) {
                            // Tag 26 = (3 << 3) | 2: field 3 as a string. Bit 4 is set only after
                            // o() returns, so a failed read leaves it clear.
                            String s = input.readStringRequireUtf8();
                            this.d |= 4;
                            this.g = s;
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e2.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (i_3 == null) {
                    synchronized (l.class) {
                        if (i_3 == null) {
                            i_3 = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(h);
                        }
                    }
                }
                return i_3;
            default:
                throw new UnsupportedOperationException();
        }
        return h;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (j()) {
            output.writeInt32(1, this.e);
        }
        if (h()) {
            output.writeFixed64(2, this.f);
        }
        if (i()) {
            output.writeString(3, this.g);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.unknownFields.getSerializedSize();
        if (j()) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, this.e);
        }
        if (h()) {
            size += com.google.protobuf.CodedOutputStream.computeFixed64Size(2, this.f);
        }
        if (i()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(3, this.g);
        }
        return size;
    }

    /**
     * h(), i() and j() report whether f, g and e were read. A value equal to its default still
     * counts once it was read.
     */
    public boolean h() {
        return (this.d & 2) == 2;
    }

    public boolean i() {
        return (this.d & 4) == 4;
    }

    public boolean j() {
        return (this.d & 1) == 1;
    }
}
